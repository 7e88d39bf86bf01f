/*
 * Static helpers the account code uses for the network and storage state, for installed and
 * launchable apps, and for opening addresses. Addresses can open in a browser, in a given app, in
 * a WebView, or in a web dialog on the activity that AdSDKApi.GetContext returns. App checks
 * accept either a bare package name or a link ending in one, reduced by getRealPackageName.
 */
package com.games.gp.sdks.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import com.games.gp.sdks.ad.AdSDKApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 公共工具类
 */
public class Tools {

	/**
	 * 是否有可用网络
	 */
	public static boolean isNetWorking(Context context) {
		// A net type of 0 from BaseNet counts as no network.
		return BaseNet.getNetType(context) != 0;
	}

	/**
	 * 字符串的MD5值
	 */
	public static String MD5(String str) {
		return MD5Util.getMD5String(str);
	}

	/**
	 * 外部存储是否已挂载
	 */
	public static boolean hasSdCard(Context context) {
		return Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED);
	}

	/**
	 * 应用是否已安装（可传包名或以包名结尾的链接）
	 */
	public static boolean isInstall(Context context, String pkgOrLink) {
		return Utils.getPackage(context, getRealPackageName(pkgOrLink));
	}

	/**
	 * 取真实包名："…/pkg" 取最后一段，"pkg&referrer=…" 去掉"&"之后的部分
	 */
	public static String getRealPackageName(String pkg) {
		// Example: "store/com.a.b&referrer=c" gives "com.a.b&referrer=c" after the last '/', then
		// "com.a.b" before the '&'. A plain package name comes back unchanged.
		String name = pkg.substring(pkg.lastIndexOf('/') + 1);
		int index = name.indexOf('&');
		if (index >= 0) {
			name = name.substring(0, index);
		}
		return name;
	}

	/**
	 * 用浏览器打开网址
	 */
	public static void callWebBrowser(Context context, String url) {
		if (url.startsWith("www")) {
			url = "http://" + url;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		context.startActivity(intent);
	}

	/**
	 * 用指定的应用（如应用商店）打开Uri
	 */
	public static void startIntent(Context context, Uri uri, String storePackage) {
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.setPackage(storePackage);
		context.startActivity(intent);
	}

	/**
	 * 在网页对话框中打开url，params为附加参数（可为null）
	 */
	public static void showWebViewByDialog(final String url, final HashMap<String, String> params) {
		// The activity must already be set in AdSDKApi. The dialog is built inside runOnUiThread
		// because views may only be created on the UI thread.
		final Activity activity = AdSDKApi.GetContext();
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Bundle bundle = new Bundle();
				bundle.putString(Constants.HOME_PAGE_URL, url);
				if (params != null) {
					// Keys and values are filled in the same loop, so index i of one list pairs
					// with index i of the other. When params is null neither list is added.
					ArrayList<String> keys = new ArrayList<String>();
					ArrayList<String> values = new ArrayList<String>();
					for (Map.Entry<String, String> entry : params.entrySet()) {
						keys.add(entry.getKey());
						values.add(entry.getValue());
					}
					bundle.putStringArrayList(Constants.PARAM_KEYS, keys);
					bundle.putStringArrayList(Constants.PARAM_VALUES, values);
				}
				Intent intent = new Intent();
				intent.putExtras(bundle);
				new NewBrowserDialog(activity, intent).show();
			}
		});
	}

	/**
	 * 在WebView中打开本地网页（zip包解压后的页面）
	 */
	public static void openWebPage(Context context, WebView webView, String zip, String page, boolean force) {
		webView.loadUrl(Utils.getLocalUrl(context, zip, page, force));
	}

	/**
	 * 启动指定包名的应用
	 */
	public static void openApp(String pkg, Context context) {
		// getLaunchIntentForPackage returns null when the package is not installed or has no
		// launcher activity; nothing is started then.
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(getRealPackageName(pkg));
		if (intent != null) {
			context.startActivity(intent);
		}
	}

	public static DisplayMetrics getDisplayMetrics(Context context) {
		return context.getResources().getDisplayMetrics();
	}
}
