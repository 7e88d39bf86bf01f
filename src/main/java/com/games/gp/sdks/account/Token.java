package com.games.gp.sdks.account;

/**
 * 类名: 用户Token标记(记录Token信息的时间)
 */
public class Token {
	
	public String value; /*Token*/
	
	/**
	 * The time at which this login lapses.
	 */
	public long expiredTime; /*登录过期时间*/

}
