package com.games.gp.sdks.account;

import android.content.Context;

/**
 * 类名: 用户相关API
 */
public class UserAPI {
	
	/**
	 * 方法名: getCurrent
	 * 功能：获取当前用户信息
	 * 输入值：无
	 * 返回值：{@link User}实例 
	 */
	public static User getCurrent() {
		// Null when no account is current; callers such as formatUrl check for it.
		return Global.curAccount;
	}
	
	/**
	 * 方法名: quickReg
	 * 功能：快速注册
	 * 输入值：context
	 * 返回值：{@link Protocol} 实例，携带注册完成后{@link User}信息
	 */
	public static Protocol<User> quickReg(Context context) {
		// Each call builds a fresh UserBiz for the given context, so no state is held here between
		// calls.
		UserBiz biz = new UserBiz(context);
		return biz.quickReg();
	}
	
	/**
	 * 方法名: login
	 * 功能：登录平台账号
	 * 输入值：
	 * 1.用户名
	 * 2.密码
	 * 3.是否自动登录
	 * 4.是否记住密码
	 * 返回值：{@link Protocol} 实例，携带登录完成后{@link User}信息
	 */
	public static Protocol<User> login(Context context, String username, String password, boolean isAutoLogin, boolean isRemeberPwd) {
		UserBiz biz = new UserBiz(context);
		return biz.login(username, password, isAutoLogin, isRemeberPwd);
	}
	
	/**
	 * 方法名: getLastLoginRecord
	 * 功能：最近一次的登录记录
	 * 输入值：context
	 * 返回值：{@link User} 实例
	 */
	public static User getLastLoginRecord(Context context) {
		UserBiz biz = new UserBiz(context);
		return biz.getLastLoginRecord();
	}
}
