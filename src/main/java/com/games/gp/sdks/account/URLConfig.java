/*
 * Holds the server root and every API endpoint as constants. Each endpoint joins the root, an
 * optional controller prefix and an action name, for example SERVER_ROOT + ACCOUNT_CONTROL +
 * "login". getFlag derives a short marker from the root's host part.
 */
package com.games.gp.sdks.account;

/**
 * 类名: API访问接口配置类
 */
public class URLConfig {
	
	/**
	 * Every endpoint below is built from this value when the class loads, so changing it moves all
	 * requests.
	 */
	public static final String SERVER_ROOT = "http://account.sdkhost.example:8100/";
	
	private static final String BIG_BEAR_CONTROL = "bigbear/";
	private static final String ACCOUNT_CONTROL = "user/";	
	
	/***获取版本渠道信息和密钥信息*/
	public static final String URL_GMG_GAME_INFO = SERVER_ROOT + "apporder/getGmginfo";
	
	/***快速注册*/
	public static final String URL_QUICK_REG = SERVER_ROOT + ACCOUNT_CONTROL + "quickReg";
	/***更新用户帐号信息*/
	public static final String URL_UPDATE_USER = SERVER_ROOT + ACCOUNT_CONTROL + "updateUser";
	/***用户登录*/
	public static final String URL_USER_LOGIN = SERVER_ROOT + ACCOUNT_CONTROL + "login";
	
	/***获取配置信息*/
	public static final String URL_GET_LOG_INIT = SERVER_ROOT + BIG_BEAR_CONTROL + "getLogInit";
	/***添加充值日志*/
	public static final String URL_ADD_RECHARGE_LOG = SERVER_ROOT + BIG_BEAR_CONTROL + "addRechargeLog";
	/***获取CD key物品*/
	public static final String URL_GET_CDKEY_GOODS = SERVER_ROOT + BIG_BEAR_CONTROL + "getCDKey";
	/***获取礼包列表*/
	public static final String URL_GET_PACKS_LIST = SERVER_ROOT + BIG_BEAR_CONTROL + "getPacksList";

	/***获取游戏所有配置数据*/
	public static final String URL_GET_ALL_PARAM = SERVER_ROOT + "game/getAllParam";
	/***获取离线物品数据*/
	public static final String URL_GET_MAIL_LIST = SERVER_ROOT + "game/getMailList";
	
	/***获取镶嵌版本信息*/
	public static final String URL_GMA_AD = SERVER_ROOT + "apporder/gmgadissue";
	/***发送镶嵌版信息*/
	public static final String URL_SHELL_DATA = SERVER_ROOT + "apporder/gmgADIssue2";
	/***检查是否有退出数据*/
	public static final String URL_EXIT_DATA = SERVER_ROOT + "apporder/gmgADIssue3";
	
	/***发送推送数据*/
	public static final String URL_PUSH_DATA = SERVER_ROOT + "apporder/IosAdnew";
	
	/***发送日志*/
	public static final String URL_LOGGER = SERVER_ROOT + "apporder/addIosLog";
	
	/**
	 * 标识符
	 * @return
	 */
	public static final String getFlag() {
		// 预存资源唯一标识
		int firstIndex = SERVER_ROOT.indexOf("//") + "//".length();
		int lastIndex = SERVER_ROOT.indexOf(".") + 1;
		return SERVER_ROOT.substring(firstIndex, lastIndex);
	}
}
