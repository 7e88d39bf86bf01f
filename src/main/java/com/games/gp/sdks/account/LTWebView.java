/*
 * A full-size layout holding a JavaScript-enabled WebView, with a centred spinner shown while
 * pages load. init creates a JavaScriptInterface and exposes it to script as "jsi"; its handler
 * calls back into onPageClose and reloadFailedUrl. The WebViewClient sends market links to an
 * external app and loads other non-tel links inside the view. When a non-file load fails, it
 * records the URL and shows either a local award page or an error page. reloadFailedUrl rebuilds
 * that URL with a current token, first logging in on a background thread when no user exists, and
 * a Handler retries it once login finishes.
 */
package com.games.gp.sdks.account;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.games.gp.sdks.Logger;

public class LTWebView extends RelativeLayout {

	/**
	 * Codes for mHandler, which toggles the spinner around the background login in
	 * reloadFailedUrl.
	 */
	private static final int MSG_SHOW_LOAD = 1;
	private static final int MSG_HIDE_LOAD = 2;

	private WebView ltWebView;
	private Context mContext;
	private onPageClose listener;
	private ProgressBar pbLoading;
	private ProgressDialog pdLoading;
	/**
	 * Set only in onReceivedError; it is null until a non-file load fails, and reloadFailedUrl
	 * reads it.
	 */
	private String failedUrl = null;

	public JavaScriptInterface caller = null;
	private CookieManager manager = null;

	public LTWebView(Context context, onPageClose listener) {
		super(context);
		this.mContext = context;
		this.listener = listener;
		CookieSyncManager.createInstance(context);
		manager = CookieManager.getInstance();
		// Turns on cookie acceptance on the process-wide CookieManager, so it affects every
		// WebView in the app, not just this one.
		manager.setAcceptCookie(true);
		init();
	}

	private WebChromeClient ltWebChromeClient = new WebChromeClient() {

    };

	public WebView getWebView() {
		return ltWebView;
	}

	/**
	 * Any Exception or Error, including the lookup failure for an absent package, is reported as
	 * not installed.
	 */
	public boolean IsPackInstalled(String packageName) {
		boolean isInstalled = false;

		try {
			PackageInfo packageInfo = mContext.getPackageManager()
					.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			if (packageInfo != null) {
				isInstalled = true;
			} else {
				isInstalled = false;
			}
		} catch (Exception e) {
		} catch (Error e) {
		}

		return isInstalled;
	}

	public boolean OpenTaobaoTmallLink(String id) {
		boolean opened = false;
		try {
			// Sends the raw string as a browsable VIEW intent; returns false when parsing fails or
			// no activity accepts it.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			Uri uri = Uri.parse(id);
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
			intent.addCategory(Intent.CATEGORY_DEFAULT);
			intent.setData(uri);
			mContext.startActivity(intent);
			opened = true;
		} catch (Exception ep) {
			ep.printStackTrace();
			opened = false;
		} catch (Error e) {
			e.printStackTrace();
			opened = false;
		}

		return opened;
	}

	public JavaScriptInterface getCaller() {
		return this.caller;
	}

	@SuppressLint("NewApi")
	private void init() {
		pbLoading = new ProgressBar(mContext, null,
				android.R.attr.progressBarStyleLarge);
		RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		pbLoading.setLayoutParams(loadingParams);
		// This still applies after setLayoutParams because pbLoading holds this same params
		// object.
		loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);

		ltWebView = new WebView(mContext);
		ltWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

		try {
			// Forces software rendering; the catch covers older systems that lack this method.
			ltWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		} catch (NoSuchMethodError e) {
			// 仅限3.0以上系统
			e.printStackTrace();
		}

		WebSettings webSettings = ltWebView.getSettings();
		webSettings.setUseWideViewPort(true);

		webSettings.setLoadWithOverviewMode(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(false);
		webSettings.setJavaScriptEnabled(true);

		// Overrides the style set just after construction; the later call is the one in effect.
		ltWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY); // WebView滚动条留白
		ltWebView.setWebChromeClient(ltWebChromeClient);
		ltWebView.setWebViewClient(ltWebViewClient);

		// Must come after the WebView exists, because the JavaScriptInterface constructor reads
		// getWebView.
		caller = new JavaScriptInterface(mContext, this);
		ltWebView.addJavascriptInterface(caller, "jsi");

		RelativeLayout.LayoutParams ltWebViewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		ltWebView.setLayoutParams(ltWebViewParams);

		RelativeLayout.LayoutParams ltWebViewLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		this.setLayoutParams(ltWebViewLayoutParams);

		this.addView(ltWebView);
		// Added after the WebView so the spinner draws on top of it.
		this.addView(pbLoading);
		ltWebView.requestFocus();
	}

	private static final String PREFIX_MARKET = "market://";

	private boolean isMarketUrl(String url) {
		String value = url.toLowerCase();
		if (value.indexOf(PREFIX_MARKET) != -1) {
			return true;
		}
		return false;
	}

	private void openWithMarket(String url) {
		Tools.callWebBrowser(mContext, url);
	}

	private WebViewClient ltWebViewClient = new WebViewClient() {

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			pbLoading.setVisibility(View.VISIBLE);
			pbLoading.bringToFront();
		}

		@Override
		public void doUpdateVisitedHistory(WebView view, String url,
				boolean isReload) {
			super.doUpdateVisitedHistory(view, url, isReload);
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			Logger.d("shouldOverrideUrlLoading L " + url);
			// 跳转打开market apk
			if (isMarketUrl(url)) {
				pbLoading.setVisibility(View.VISIBLE);
				pbLoading.bringToFront();
				openWithMarket(url);
				// Hidden right after the external app is launched, since nothing loads in the view
				// and onPageFinished will not run.
				pbLoading.setVisibility(View.GONE);
			} else {
				// 如果该url不是电话类型，保留访问历史记录，以支持重定向--回退
				if (url.indexOf("tel:") < 0) {
					pbLoading.setVisibility(View.VISIBLE);
					pbLoading.bringToFront();
					view.loadUrl(url);
				}
			}

			return true;
		}

		@Override
		public void onReceivedError(WebView view, int errorCode,
				String description, String failingUrl) {

			Logger.d("errorCode : " + errorCode + " failingUrl : " + failingUrl);
			// Failures of local file pages, including the error page itself, are ignored so they
			// cannot trigger a further error page.
			if (!failingUrl.contains("file:///")) {
				failedUrl = failingUrl;
				String value = getUrlParam(failingUrl, "flag");
				if(value != null) {
					String url = Utils.getLocalUrl(mContext,
							"award.zip",
							"award/shiwu.html", true);
					url += "?" + getUrlParamValue(failingUrl, "data");
					view.loadUrl(url);
				} else {
					Tools.openWebPage(mContext, ltWebView,
							"error.zip",
							"error/error.html", false);
				}
			}

		}

		@Override
		public void onPageFinished(WebView view, String url) {
			pbLoading.setVisibility(View.GONE);
		}

	};

	public void reloadFailedUrl() {
		try {
			boolean isLoad = true;
			String[] data = failedUrl.split("[?]");
			String[] temp = null;
			if (data.length > 1) {
				String param = data[1];
				if (param.startsWith("&"))
					param = param.substring(1);
				if (param.endsWith("&"))
					param = param.substring(0, param.length() - 1);
				temp = param.split("[&]");
			}
			String[][] argus = new String[temp.length][2];
			if (temp != null && temp.length > 0) {
				for (int i = 0; i < temp.length; i++) {
					String[] argu = temp[i].split("[=]");
					String key = argu[0];
					argus[i][0] = key;
					String value = "";
					// Substring match, so any key containing "token" gets the current user's token
					// instead of its own value.
					if (key.contains("token")) {

						try {
							User account = UserAPI.getCurrent();
							if (account != null) {
								isLoad = true;
								value = account.token.value;
							} else {
								// Loading is skipped here; after fastLogin, MSG_HIDE_LOAD calls
								// this method again if a user now exists.
								isLoad = false;
								mHandler.sendEmptyMessage(MSG_SHOW_LOAD);
								new Thread() {

									@Override
									public void run() {
										GPSDK.fastLogin();
										mHandler.sendEmptyMessage(MSG_HIDE_LOAD);
									}

								}.start();
							}
						} catch (Exception ex) {
							Logger.printStackTrace(ex);
						}

					} else {
						if (argu.length > 1) {
							value = argu[1];
						} else {
							value = "";
						}
					}
					argus[i][1] = value;
				}
				String url = formatUrl(data[0], argus);
				if (url != null) {
					if(isLoad == true) {
						ltWebView.loadUrl(url);
					}
					// Returns even when the load is skipped, so the raw failedUrl below is not
					// loaded while login is still pending.
					return;
				}
			}
		} catch (Exception ex) {
			Logger.printStackTrace(ex);
		}
		ltWebView.loadUrl(failedUrl);
	}

	/**
	 * Built with no Looper argument, so it binds to the thread that constructs the view; that
	 * thread must have a Looper, normally the UI thread.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SHOW_LOAD:
				pbLoading.setVisibility(View.VISIBLE);
				break;
			case MSG_HIDE_LOAD:
				pbLoading.setVisibility(View.GONE);
				// Retries only when login produced a user, so a failed login stops here instead of
				// starting another login.
				if (UserAPI.getCurrent() != null) { // 后台登录完成，重新加载失败的页面
					reloadFailedUrl();
				}
				break;
			default:
				break;
			}
		}

	};

	public String formatUrl(String url, String[][] value) {
		if (value != null && value.length > 0) {
			if (!url.contains("?")) {
				url += "?";
			}
			for (int i = 0; i < value.length; i++) {
				String[] item = value[i];
				String key = item[0];
				String content = "";
				if (item.length > 1) {
					content = item[1];
				}
				String result = "";
				if (url.endsWith("?")) {
					result = "";
				} else if (url.endsWith("&")) {
					result = "";
				} else {
					result = "&";
				}
				url += result;
				result = key + "=" + content;
				url += result;
			}
		}
		return url;
	}
	
	/**
	 * Returns the whole "key=value" piece, not just the value; matching is by substring, a later
	 * match replaces an earlier one, and a URL without "?" gives null.
	 */
	private String getUrlParam(String url, String key) {
		String value = null;
		String[] temp = url.split("[?]");
		if (temp.length < 2) {
			return null;
		}
		temp = temp[1].split("[&]");
		for (int i = 0; i < temp.length; i++) {
			String item = temp[i];
			if(item.contains(key)) {
				value = item;
			}
		}
		return value;
	}
	
	/**
	 * Reads the query the same way as getUrlParam, then returns the text after the first "=" of
	 * the last matching piece, so "data=abc" gives "abc". It returns null when no piece matches or
	 * the piece has no value.
	 */
	private String getUrlParamValue(String url, String key) {
		String value = null;
		String[] temp = url.split("[?]");
		temp = temp[1].split("[&]");
		for (int i = 0; i < temp.length; i++) {
			String item = temp[i];
			if(item.contains(key)) {
				value = item;
			}
		}
		if (value == null) {
			return null;
		}
		temp = value.split("[=]");
		if(temp.length > 1) {
			value = temp[1];
		} else {
			value = null;
		}
		return value;
	}

	public void onPageClose() {
		// Forwards to the listener given at construction; without one, closing the page has no
		// effect.
		if (listener != null)
			listener.onClose();
	}

	public interface onPageClose {
		public void onClose();
	}
}
