/*
 * Shared constants for the account SDK: SharedPreferences file and key names, asset and zip names
 * for the local web pages, and storage paths built under a hidden root folder named after the app
 * package. It also holds a few mutable static settings. Literal string constants are inlined by
 * the compiler, but reading any value derived from PKG_NAME (PKG_NAME itself and every PATH_
 * value) first runs this class's static initializer, which reads Global.gameContext.
 */
package com.games.gp.sdks.account;

public class Constants {
	/**
	 * Evaluated once when the class initializes, so Global.gameContext must already be set; if it
	 * is null, the NullPointerException surfaces as an ExceptionInInitializerError, and every
	 * later use of the class fails.
	 */
	public static final String PKG_NAME = Global.gameContext.getPackageName();

	public static final String RECORD_SUFFIX = ".rd";// 下载记录的文件后缀

	// SharedPreference
	//information
	public static final String SP_LOGIN_RECORD = "splr";								// 用户登录记录
	public static final String SP_KEY_LAST_LOGIN_USERNAME = "spllu";					// 上次登陆用户key
	public static final String SP_KEY_WEBPAGE = "web_page";
	public static final String SP_WEBPAGE_FILE = "webpage";
	public static final String FILE_INFOS = "file_infos";
	public static final String USER_SEX_KEY = "user_sex";						//性别
	public static final String USER_SEX_FILE = "user_sex_file";						//性别
	
	//mail
	public static final String SP_MAIL_FILE = "mail_file";
	public static final String SP_DELETE_MAIL_ID_KEY = "delete_mail_id";
	public static final String SP_MAIL_KEY = "mail";									//邮件信息key

	//ad
	public static final String INIT_AD_KEY = "init_ad";
	public static final String INIT_AD_FILE = "init_ad_file";
	
	public static final String SP_VARIABLE = "spv";
	//token文件名		
	public static final String SP_TOKEN_RECORD = "sptr";	

	//activity的ad信息
	public static final String ACTIVITY_AD_KEY = "activity_ad";
	public static final String ACTIVITY_AD_FILE = "activity_ad_file";
	public static final String AD_PIC_RESOURCE = "ad_pic_resource";						//广告图片资源地址

	//自有服返回的应用参数信息
	public static final String LOGIN_APPID_KEY = "login_appid_key";
	public static final String LOGIN_CHANNELID_KEY = "login_channelid_key";
	public static final String LOGIN_VERSIONCODE_KEY = "login_versioncode_key";
	public static final String LOGIN_TYPE_FILE = "login_type_file";
	//拼接后的参数字符串
	public static final String PARAM_KEYS = "param_key";
	public static final String PARAM_VALUES = "param_values";
	public static final String HOME_PAGE_URL = "home_page_url";

	/**
	 * Example: for package "com.example.game" this is ".globalmobigame/com.example.game", so
	 * PATH_APP_ICON becomes ".globalmobigame/com.example.game/app/icon/".
	 */
	private static final String PATH_ROOT = ".globalmobigame" + "/" + PKG_NAME;

	private static final String PATH_BASE = PATH_ROOT + "/" + "users" + "/";
	private static final String PATH_APP = PATH_ROOT + "/" + "app" + "/";
	private static final String ICON = "icon/";
	private static final String VIDEO = "video";
	private static final String PIC = "pic/";
	private static final String WEBPAGE = "webPage/";
	public static final String SHOW_AD = "show_ad";

	/**
	 * The four app paths below append folder names to PATH_APP; icon, pic and webPage already end
	 * in "/", but video does not.
	 */
	public static final String PATH_APP_ICON = PATH_APP + ICON;
	public static final String PATH_APP_VIDEO = PATH_APP + VIDEO;
	public static final String PATH_AD_PIC = PATH_APP + PIC;
	public static final String PATH_WEB_PAGE = PATH_APP + WEBPAGE;
	
	
	public static final String ASSETS = "/assets/";
	public static final String URL_AWARD_DEFAULT_PAGE = "award/shiwu.html"; // 本地默认的奖励网页
	public static final String URL_LOAD_ERROR = "error/error.html"; // 网页加载失败
	public static final String ZIP_AWARD_DEFAULT = "award.zip"; // 本地默认的奖励网页压缩包
	public static final String ZIP_LOAD_ERROR = "error.zip"; // 网页加载失败压缩包


	/**
	 * Records, configs and downloads sit under the per-package "users/" folder, for example
	 * ".globalmobigame/<package>/users/records/".
	 */
	public static final String PATH_RECORD = PATH_BASE + "records" + "/";
	public static final String PATH_CONFIG = PATH_BASE + "configs" + "/";
	public static final String PATH_DOWNLOAD = PATH_BASE + "download" + "/";

	/**
	 * The fields from here on are mutable statics shared by the whole process and are not final,
	 * unlike the names above.
	 */
	public static int api = 2;     //API等级
	public static boolean isNeedFrame = true;
	/**
	 * GPSDK.getLogInit returns this string when it is non-empty, and otherwise asks PlaneBiz for
	 * the value without storing it here.
	 */
	public static String logInitJson = "";     //log开关游戏
	public static int[] arrLogInit = null;			//转码后的log_json数组
	
}
