/*
 * Bridges calls made by page script in the embedded WebView into the app. Each exposed method
 * logs, wraps its argument in a Message tagged with one of the int codes, and posts it to a
 * Handler on the main looper. The work itself (account updates, SDK callbacks, closing or
 * reloading the page, writing preferences) therefore runs on the UI thread, not on the thread that
 * delivered the script call. Payload types are fixed per code: a String for most, an Integer for
 * UPDATE_SEX and a two-element String array for CALL_BACK. isInstall alone answers synchronously,
 * returning "1" or "0" to the script.
 */
package com.games.gp.sdks.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.games.gp.sdks.Logger;

import java.io.File;

public class JavaScriptInterface {

	/**
	 * Message codes; handleMessage dispatches on msg.what alone, so every code must stay distinct
	 * from the others.
	 */
	private static final int CLOSE_PAGE = 1;

	private static final int MODIFY_PASSWORD = 3;
	private static final int MODIFY_USERNAME = 4;

	private static final int ONEDIT_USER_INFO_SUCCESS = 5;

	private static final int BACK_TO_HOME = 6;

	private static final int HELLO_WORLD = 7;
	private static final int SHOW_MSG = 8;
	private static final int UPDATE_NICKNAME = 9;

	private static final int SHOW_DIALOG = 10;

	private static final int SHARE_SUCCESS = 13;
	private static final int SHARE_FAILED = 14;
	private static final int ADD_MONEY = 15;
	private static final int GIVE_USER_REWARD = 16;
	private static final int REDUCE_USER_ITEMS = 17;
	private static final int MY_GOODS = 18;
	private static final int OPEN_QQT = 19;
	private static final int START_CHALLENGE = 20;
	private static final int START_CHARGE = 21;
	private static final int START_NORMAL_LEVEL = 22;
	private static final int START_PROMOT_ACTIVITY = 23;
	private static final int ADD_ITEM = 24;
	private static final int RE_LOAD = 26;
	private static final int SHOW_ERROR_PAGE = 27;
	private static final int CALL_BACK = 28;
	private static final int IS_INSTALL = 30;
	private static final int SHARE_WX = 31;
	private static final int UPDATE_SEX = 32;
	private static final int ADD_DIDMOND = 25;

	/**
	 * Owning view; the handler calls back into it to close the page and to reload the last failed
	 * URL.
	 */
	private LTWebView ltWebView = null;
	/**
	 * Read from ltWebView in the constructor, so LTWebView must build its WebView before creating
	 * this bridge, which its init does.
	 */
	private WebView mWebView;

	/**
	 * Cast to Activity when finishing or starting an activity, so those paths require an Activity
	 * context.
	 */
	private Context mContext;

	/**
	 * Built lazily by getHandler and then reused for every message this bridge posts.
	 */
	private Handler mHandler = null;
	private String url;
	private String pkgname;
	private String type;

	/**
	 * Written by shareWx just before it posts SHARE_WX; they keep only the most recent share
	 * request.
	 */
	private boolean isShareFriend;
	private String shareContent;
	private String shareReward;
	private String shareUrl;
	private int shareType;

	public JavaScriptInterface(Context context, LTWebView ltWebView) {
		mContext = context;
		this.ltWebView = ltWebView;
		this.mWebView = this.ltWebView.getWebView();
	}

	@JavascriptInterface
	public void modifyPassword(String password) {
		Logger.i("modifyPassword");
		// Handled on the main thread, where the password is stored for Global.curAccount; the
		// message is dropped when there is no current account.
		Message msg = new Message();
		msg.what = MODIFY_PASSWORD;
		msg.obj = password;
		getHandler().sendMessage(msg);
	}

	@JavascriptInterface
	public void modifyUsername(String username) {
		// Same flow as modifyPassword, but through UserBiz.updateUsername keyed by the current
		// account's username.
		Logger.i("modifyUsername " + username);
		Message msg = new Message();
		msg.what = MODIFY_USERNAME;
		msg.obj = username;
		getHandler().sendMessage(msg);
	}

	@JavascriptInterface
	public void onEditUserInfoSuccess(String username) {
		Logger.i("onEditUserInfoSuccess " + username);
		Message msg = new Message();
		msg.what = ONEDIT_USER_INFO_SUCCESS;
		msg.obj = username;
		getHandler().sendMessage(msg);
	}

	@JavascriptInterface
	public void backToHome() {
		Logger.i("backToHome");
		getHandler().sendEmptyMessage(BACK_TO_HOME);
	}

	@JavascriptInterface
	public void helloWorld() {
		Logger.i("helloWorld");
		getHandler().sendEmptyMessage(HELLO_WORLD);
	}

	@JavascriptInterface
	public void showMsg(String msg) {
		Logger.i("showMsg " + msg);
		Message message = new Message();
		message.what = SHOW_MSG;
		message.obj = msg;
		getHandler().sendMessage(message);
	}

	@JavascriptInterface
	public void updateNickname(String nickname) {
		Logger.i("updateNickname " + nickname);
		Message message = new Message();
		message.what = UPDATE_NICKNAME;
		message.obj = nickname;
		getHandler().sendMessage(message);
	}

	@JavascriptInterface
	public void updateSex(int sex) {
		Logger.i("updateSex " + sex);
		Message message = new Message();
		message.what = UPDATE_SEX;
		// The int is autoboxed to Integer here; the UPDATE_SEX case unboxes it and saves it under
		// "user_sex" in the "user_sex_file" preferences.
		message.obj = sex;
		getHandler().sendMessage(message);
	}

	@JavascriptInterface
	public void showDialog(String message) {
		Logger.i("showDialog " + message);
		Message msg = new Message();
		msg.what = SHOW_DIALOG;
		msg.obj = message;
		getHandler().sendMessage(msg);
	}

	@JavascriptInterface
	public void updateAvatar(File avatarFile) {
		Logger.i("updateAvatar");
	}

	@JavascriptInterface
	private void selectAvatar(int requestCode) {
		Logger.i("selectAvatar");
		Intent intent = new Intent();
		intent.setType("image/*");
		intent.setAction(Intent.ACTION_GET_CONTENT);
		((Activity) mContext).startActivityForResult(intent, requestCode);
	}

	@JavascriptInterface
	public void shareSuccess() {
		Logger.i("shareSuccess");
		getHandler().sendEmptyMessage(SHARE_SUCCESS);
	}

	@JavascriptInterface
	public void shareFailed() {
		Logger.i("shareSuccess");
		getHandler().sendEmptyMessage(SHARE_FAILED);
	}

	@JavascriptInterface
	public void closePage() {
		// closePage and close post the same code, so both end in LTWebView.onPageClose and its
		// listener.
		Logger.i("close web page");
		getHandler().sendEmptyMessage(CLOSE_PAGE);
	}

	@JavascriptInterface
	public void close() {
		Logger.i("close web page");
		getHandler().sendEmptyMessage(CLOSE_PAGE);
	}

	@JavascriptInterface
	public void addMoney(String money) {
		Logger.i("addMoney " + money);
		Message msg = new Message();
		msg.what = ADD_MONEY;
		msg.obj = money;
		getHandler().sendMessage(msg);
	}

	@JavascriptInterface
	public void giveUserReward(String rewards) {
		Logger.i("giveUserReward " + rewards);
		Message msg = new Message();
		msg.what = GIVE_USER_REWARD;
		msg.obj = rewards;
		getHandler().sendMessage(msg);
	}

	@JavascriptInterface
	public void reduceUserItems(String rewards) {
		Logger.i("reduceUserItems " + rewards);
		Message msg = new Message();
		msg.what = REDUCE_USER_ITEMS;
		msg.obj = rewards;
		getHandler().sendMessage(msg);
	}

	@JavascriptInterface
	public void myGoods() {
		Logger.i("myGoods");
		getHandler().sendEmptyMessage(MY_GOODS);
	}

	/**
	 * Ends in a call to showMsg with a fixed text, which posts a second message, SHOW_MSG, back
	 * onto the same queue.
	 */
	@JavascriptInterface
	public void openQQT() {
		Logger.i("openQQT");
		getHandler().sendEmptyMessage(OPEN_QQT);
	}

	@JavascriptInterface
	public void startChallenge(String value) {
		Logger.i("startChallenge " + value);
		// A null from script becomes "", so handlers of this code never receive a null obj; the
		// same normalisation repeats in the following start and add methods.
		String msg = "";
		if (value == null) {
			msg = "";
		} else {
			msg = value;
		}
		Message message = new Message();
		message.what = START_CHALLENGE;
		message.obj = msg;
		getHandler().sendMessage(message);
	}

	@JavascriptInterface
	public void startCharge(String value) {
		Logger.i("startCharge " + value);
		String msg = "";
		if (value == null) {
			msg = "";
		} else {
			msg = value;
		}
		Message message = new Message();
		message.what = START_CHARGE;
		message.obj = msg;
		getHandler().sendMessage(message);
	}

	@JavascriptInterface
	public void startNormalLevel(String value) {
		Logger.i("startNormalLevel " + value);
		String msg = "";
		if (value == null) {
			msg = "";
		} else {
			msg = value;
		}
		Message message = new Message();
		message.what = START_NORMAL_LEVEL;
		message.obj = msg;
		getHandler().sendMessage(message);
	}

	@JavascriptInterface
	public void startPromotActivity(String value) {
		Logger.i("startPromotActivity " + value);
		String msg = "";
		if (value == null) {
			msg = "";
		} else {
			msg = value;
		}
		Message message = new Message();
		message.what = START_PROMOT_ACTIVITY;
		message.obj = msg;
		getHandler().sendMessage(message);
	}

	@JavascriptInterface
	public void addItem(String value) {
		Logger.i("addItem " + value);
		String msg = "";
		if (value == null) {
			msg = "";
		} else {
			msg = value;
		}
		Message message = new Message();
		message.what = ADD_ITEM;
		message.obj = msg;
		getHandler().sendMessage(message);
	}

	@JavascriptInterface
	public void AddDidmond(String value) {
		Logger.i("AddDidmond " + value);
		String msg = "";
		if (value == null) {
			msg = "";
		} else {
			msg = value;
		}
		Message message = new Message();
		message.what = ADD_DIDMOND;
		message.obj = msg;
		getHandler().sendMessage(message);
	}

	@JavascriptInterface
	public void reload() {
		Logger.i("reload");
		getHandler().sendEmptyMessage(RE_LOAD);
	}

	@JavascriptInterface
	public void showErrorPage() {
		Logger.i("showErrorPage");
		getHandler().sendEmptyMessage(SHOW_ERROR_PAGE);
	}

	@JavascriptInterface
	public void callback(String method, String value) {
		Logger.i("callback");
		String msg = "";
		if (value == null) {
			msg = "";
		} else {
			msg = value;
		}
		Message message = new Message();
		message.what = CALL_BACK;
		// Element 0 is the method name, element 1 the value, which is the order
		// SDKCallbacks.commonMethod receives them in; only value is turned from null into "",
		// method is passed as given.
		message.obj = new String[] { method, msg };
		getHandler().sendMessage(message);
	}

	@JavascriptInterface
	public String isInstall(String packageName) {
		// Runs on the calling thread and returns directly, because script needs the answer; any
		// exception from Tools.isInstall leaves the default "0".
		Logger.i("isInstall");
		String result = "0";
		try {
			boolean isInstall = Tools.isInstall(mContext, packageName);
			if (isInstall) {
				result = "1";
			} else {
				result = "0";
			}
		} catch (Exception ex) {
		}
		return result;
	}

	@JavascriptInterface
	public void shareWx(boolean isShareFriend, int shareType, String shareTo,
			String shareUrl, String shareReward) {
		Logger.i("shareWx");
		this.isShareFriend = isShareFriend;
		this.shareType = shareType;
		// shareTo is kept as shareContent, and shareUrl is stored only after UrlUtils.formatUrl
		// has rewritten it.
		this.shareContent = shareTo;
		this.shareReward = shareReward;
		this.shareUrl = UrlUtils.getInstance(mContext).formatUrl(shareUrl);
		Message msg = new Message();
		msg.what = SHARE_WX;
		getHandler().sendMessage(msg);
	}

	/**
	 * Returns one Handler bound to the main looper, created on first call, so messages run on the
	 * UI thread in the order they were posted.
	 */
	private Handler getHandler() {
		if (mHandler == null) {
			mHandler = new Handler(Looper.getMainLooper()) {

				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case CLOSE_PAGE:
						if (ltWebView != null) {
							ltWebView.onPageClose();
						}
						break;
					case MODIFY_PASSWORD: {
						String password = (String) msg.obj;
						// A fresh UserBiz per message; nothing is carried over between messages
						// except Global.curAccount.
						UserBiz accountBiz = new UserBiz(mContext);
						User mAccount = Global.curAccount;
						if (mAccount != null) {
							accountBiz.updatePassword(password, mAccount.username);
						}
						break;
					}
					case MODIFY_USERNAME: {
						String username = (String) msg.obj;
						UserBiz accountBiz = new UserBiz(mContext);
						User mAccount = Global.curAccount;
						if (mAccount != null) {
							accountBiz.updateUsername(username, mAccount.username);
						}
						break;
					}
					// Finishing the hosting Activity requires mContext to be one, otherwise this
					// cast throws.
					case BACK_TO_HOME:
						((Activity)mContext).finish();
						break;
					case HELLO_WORLD:
						Toast.makeText(mContext, "hello", Toast.LENGTH_SHORT)
								.show();
						break;
					case SHOW_MSG:
						String txt = (String) msg.obj;
						SDKGameboxToast.getInstance(mContext).show(txt);
						break;
					case UPDATE_NICKNAME:
						// Final so that the background thread below can capture it.
						final String nickname = (String) msg.obj;
						UserBiz mBiz = new UserBiz(mContext);
						User mAccount = Global.curAccount;
						if (mAccount != null) {
							// Saves the nickname locally with the current account's username and
							// password, skipped when there is no current account.
							mBiz.updateNickname(nickname, mAccount.username,
									mAccount.password);
						}
						// The server update runs off the UI thread using the GPSDK token and
						// Global.gameContext; it is started even when curAccount is null.
						new Thread(){

							@Override
							public void run() {
								String token = GPSDK.getToken();
								new UserBiz(Global.gameContext).updateUser(nickname, "", token);
							}
							
						}.start();
						break;
					case SHOW_DIALOG:
						String message = (String) msg.obj;
						GPSDK.showDialog(message);
						break;
					case CALL_BACK:
						String[] call = (String[]) msg.obj;
						SDKCallbacks.commonMethod(call[0], call[1]);
						break;
					case GIVE_USER_REWARD:
						String rewards = (String) msg.obj;
						SDKCallbacks.giveUserReward(rewards);
						break;
					case REDUCE_USER_ITEMS:
						String items = (String) msg.obj;
						SDKCallbacks.reduceUserItems(items);
						break;
					case SHARE_FAILED:
						break;
					case SHARE_SUCCESS:
						break;
					case MY_GOODS:
						SDKCallbacks.synchronizeDataToServer();
						break;
					case OPEN_QQT:
						showMsg("该功能已关闭");
						break;
					case START_CHALLENGE:
						break;
					case START_CHARGE:
						break;
					case START_NORMAL_LEVEL:
						break;
					case START_PROMOT_ACTIVITY:
						break;
					case RE_LOAD:
						// Rebuilds and reloads the URL that LTWebView last recorded as failed.
						ltWebView.reloadFailedUrl();
						break;
					case SHOW_ERROR_PAGE:
						// Loads the bundled error page into the same WebView that the bridge is
						// attached to.
						Tools.openWebPage(mContext, mWebView, "error.zip",
								"error/error.html", false);
						break;
					case UPDATE_SEX:
						int sex = (Integer) msg.obj;
						SharedPreferences.Editor editor = mContext.getSharedPreferences("user_sex_file",
								Context.MODE_PRIVATE).edit();
						editor.putInt("user_sex", sex);
						// commit writes synchronously on the main thread before the next message
						// is processed.
						editor.commit();
						break;
					default:
						break;
					}
				}

			};
		}

		return mHandler;
	}
}
