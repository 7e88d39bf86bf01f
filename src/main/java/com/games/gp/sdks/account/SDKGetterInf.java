/*
 * Contract for supplying activity data, as an object or as JSON, and user data.
 */
package com.games.gp.sdks.account;

/** SDK调用接口  */
public interface SDKGetterInf {

	public ActivityData GetActivityNeedData();
	
	public String GetActivityNeedDataJson();
	
	/** 获取用户数据 */
	public String getUserData();
}
