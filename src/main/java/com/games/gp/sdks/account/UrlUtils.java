/*
 * Builds request URLs by appending device, user, app and signing parameters as a query string.
 * getUrlConfig adds only the parameters whose names are not already in the URL. formatUrl appends
 * a fixed set through addParam and takes the token from the current user or the last login record.
 * The signing value is the serial number of the app's first signing certificate.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Locale;

public class UrlUtils {
	/**
	 * Created once; the Context from the first getInstance call is kept and used by formatUrl and
	 * the signature lookup.
	 */
	private static UrlUtils instance = null;
	private Context context = null;

	private UrlUtils(Context context){
		this.context = context;
	}
	
	public static UrlUtils getInstance(Context context) {
		if(instance == null) {
			instance = new UrlUtils(context);
		}
		return instance;
	}
	
	public String getUrlConfig(String url) {
		// Presence is a plain substring test, so a name found anywhere in the URL, such as "uid"
		// inside "uuid", counts as already set. A URL with no "?" gets "?&uid=..." appended.
		if(!url.contains("?")) {
			url += "?";
		}
		if(!url.contains("uid")) {
			url += ("&uid=" + GPSDK.getUid());
		}
		if(!url.contains("channel_id")) {
			url += ("&channel_id=" + GPSDK.getChannelId());
		}
		if(!url.contains("app_id")) {
			url += ("&app_id=" + Global.appId);
		}
		if(!url.contains("token")) {
			url += ("&token=" + GPSDK.getToken());
		}
		if(!url.contains("uuid")) {
			url += ("&uuid=" + Utils.getUuid());
		}
		
		return url;
	}
	
	
	public String formatUrl(String url) {
		if(!url.contains("?")) {
			url += "?";
		}
		
		//设备
		url = addParam(url, "uuid", Utils.getUuid());
		//用户
		url = addParam(url, "uid", GPSDK.getUid());
		//应用号
		url = addParam(url, "app_id", Global.appId + "");
		//国家语言
		url = addParam(url, "language", Locale.getDefault().getLanguage());
		url = addParam(url, "country", Locale.getDefault().getCountry());
		//渠道号
		url = addParam(url, "channel_id", Utils.getChannelId(context));
		//本游戏版本号
		url = addParam(url, "version", Utils.getVersion(context));
		url = addParam(url, "versionCode", String.valueOf(Utils.getVersionCode(context)));
		//操作系统 ios,android,wp
		url = addParam(url, "opName", Utils.getOpName());
		
		//时间戳
		url = addParam(url, "regTime", Global.regTime + "");
		//sign
		url = addParam(url, "singing", getSinging());
		
		// The token comes from the current user, else from the last login record, else stays
		// empty. In the last two cases a background fast login is started and not awaited, so this
		// URL still carries the older or empty token.
		User account = UserAPI.getCurrent();
		String token = "";
		if (account!=null) {
			token = account.token.value;
		} else {
			if (UserAPI.getLastLoginRecord(context)==null) {
				token = "";
			} else {
				token = UserAPI.getLastLoginRecord(context).token.value;
			}
			
			new Thread() {
				@Override
				public void run() {
					GPSDK.fastLogin();
				}
			}.start();
			
		}
		
		//TOKEN
		url = addParam(url, "token", token);
		return url;
	}
	
	private String getSinging() {
		return getSingInfo(context);
	}
	
	/**
	 * Any failure, such as a missing package or certificate, is printed and leaves the result as
	 * an empty string.
	 */
	public String getSingInfo(Context act) {     
        String singnature = ""; 
        try {
			PackageInfo packageInfo = act.getPackageManager().getPackageInfo(act.getPackageName(), PackageManager.GET_SIGNATURES);
			Signature sign = packageInfo.signatures[0];
			singnature = parseSignature(sign.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
		}
        return singnature;
    } 

    public String parseSignature(byte[] signature) { 
        String singNumber = "";
        try {      
            CertificateFactory certFactory = CertificateFactory.getInstance("X.509"); 
            X509Certificate cert = (X509Certificate) certFactory.generateCertificate(new ByteArrayInputStream(signature)); 
            singNumber = cert.getSerialNumber().toString(); 
            System.out.println("signNumber:" + singNumber); 
        } catch (CertificateException e) {
            e.printStackTrace();
        }
        
        return singNumber; 
    }
	
	/**
	 * Adds "&" only when the URL does not already end with "&" or "?", so "a?" becomes "a?uuid=1"
	 * and then "a?uuid=1&uid=2". Values are appended as given, without encoding.
	 */
	private String addParam(String url, String keyStr, String valueStr) {
		StringBuilder res = new StringBuilder(url);
		if(!url.endsWith("&") && !url.endsWith("?")) {
			res.append("&");
		}
		res.append(keyStr);
		res.append("=");
		res.append(valueStr);
		return res.toString();
	}
}
