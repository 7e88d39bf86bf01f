/*
 * Base for request classes. It assembles the identity parameters every request sends, reads the
 * status and msg header that server replies share, and reports the connection kind. The parameters
 * are read fresh on each call from Utils, GPSDK, Global and the default locale, so Global.appId
 * and Global.regTime must already be set when a request is built.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.games.gp.sdks.Logger;

import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * 网络请求基类：公共参数、协议头解析
 */
public class BaseNet {

	protected Context mContext;

	public BaseNet(Context context) {
		mContext = context;
	}

	/**
	 * 公共参数（与UrlUtils.formatUrl附加的身份参数相同，token由各请求自行添加）
	 */
	public ArrayList<BasicNameValuePair> getBasicParams() {
		// The list order is the order in which the pairs are form-encoded when posted. A caller
		// appends its own token to the returned list.
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		//设备
		params.add(new BasicNameValuePair("uuid", Utils.getUuid()));
		//用户
		params.add(new BasicNameValuePair("uid", GPSDK.getUid()));
		//应用号
		params.add(new BasicNameValuePair("app_id", Global.appId + ""));
		//国家语言
		params.add(new BasicNameValuePair("language", Locale.getDefault().getLanguage()));
		params.add(new BasicNameValuePair("country", Locale.getDefault().getCountry()));
		//渠道号
		params.add(new BasicNameValuePair("channel_id", Utils.getChannelId(mContext)));
		//本游戏版本号
		params.add(new BasicNameValuePair("version", Utils.getVersion(mContext)));
		params.add(new BasicNameValuePair("versionCode", String.valueOf(Utils.getVersionCode(mContext))));
		//运营商
		params.add(new BasicNameValuePair("opName", Utils.getOpName()));
		//注册时间
		params.add(new BasicNameValuePair("regTime", Global.regTime + ""));
		//签名
		params.add(new BasicNameValuePair("singing", UrlUtils.getInstance(mContext).getSingInfo(mContext)));
		return params;
	}

	/**
	 * 请求指定接口时的公共参数
	 */
	public ArrayList<BasicNameValuePair> getBasicParams(String url) {
		Logger.d("request " + url);
		return getBasicParams();
	}

	/**
	 * 解析协议头（status, msg）
	 */
	public ProtocolHead parseProtocolHead(JSONObject json) {
		ProtocolHead head = new ProtocolHead();
		// A missing or non-numeric status keeps the default set by ProtocolHead, and a missing msg
		// becomes an empty string.
		head.status = json.optInt("status", head.status);
		head.msg = json.optString("msg");
		return head;
	}

	/**
	 * 网络类型：0 无网络，1 Wi-Fi，2 其它
	 */
	public static int getNetType(Context context) {
		// getActiveNetworkInfo needs the ACCESS_NETWORK_STATE permission. Mobile, Ethernet or any
		// other connected type counts as 2.
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return 0;
		}
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return 1;
		}
		return 2;
	}
}
