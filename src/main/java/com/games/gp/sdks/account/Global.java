/*
 * Process-wide mutable static state shared across the SDK: game context, app and game ids,
 * timestamps, login type, accumulated payment and current account.
 */
package com.games.gp.sdks.account;

import android.content.Context;

/**
 * 全局参数
 */
public class Global {
	public static final String GOOGLE_PLAY_PKG_NAME = "com.android.vending";

	public static Context gameContext = null;
	public static int appId = -1;
	public static int gameId = -1;
	
	public static long regTime = 1;
	public static long curTime = 1;
	
	public static boolean isShowFullPage = false;
	
	// 登陆方式
	public static int loginType = -1;
	
	// 累计支付金额
	public static int totalPrice = 0;
	
	public static User curAccount = null;
}
