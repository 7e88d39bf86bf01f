package com.games.gp.sdks.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.UUID;

import org.apache.http.message.BasicNameValuePair;

/**
 * 内部工具类
 * 
 */
public class Utils {
	
	/**
	 * Cached results of getCid and getGameId, where empty means not yet loaded. A null or empty
	 * property value therefore makes every later call read the asset again.
	 */
	private static String chanid = "";
	private static String gameid = "";
	
    /**
     * Returned by getUuid when any device lookup throws.
     */
    public static String DEFAULT_UUID = "00000000-0000-0000-ffff-000000000000";
    /**
     * Maps the SIM operator code to CM, CU or CT. A null or empty code, or any exception, gives
     * NOSIM, and an unrecognised code falls back to CM. For example, 46001 yields CU and 46005
     * yields CT.
     */
    public static String getOpName() { 
        String mOperatorName = "";
        try {
            TelephonyManager mTelephonyManager = (TelephonyManager)AdSDKApi.GetContext().getSystemService(Context.TELEPHONY_SERVICE);
            String mOperatorNumber = mTelephonyManager.getSimOperator();
            
            if (mOperatorNumber == null || "".equals(mOperatorNumber)) {
            	return "NOSIM";
            }
            if (mOperatorNumber.equals("46000") || mOperatorNumber.equals("46002") || mOperatorNumber.equals("46007")) {
                mOperatorName = "CM";
            } else if (mOperatorNumber.equals("46001") || mOperatorNumber.equals("46006")) {
                //中国联通（GSM）
                mOperatorName = "CU";
            } else if (mOperatorNumber.equals("46003") || mOperatorNumber.equals("46005")) {
                //中国电信（CDMA）
                mOperatorName = "CT";
            } else {
            	mOperatorName = "CM";//如果找不到运营商，那么默认是移动运营商
            }
        } catch (Exception e) {
        	mOperatorName = "NOSIM";
            e.printStackTrace();
        }
        
        return mOperatorName;
    }

    /**
     * Returns the device id, or an empty string if the lookup throws. The telephony call itself
     * can still return null.
     */
    public static String getIMEI() {
        String n = "";
        try {
        	TelephonyManager mTelephonyManager = (TelephonyManager)AdSDKApi.GetContext().getSystemService(Context.TELEPHONY_SERVICE);
            n = mTelephonyManager.getDeviceId();
        } catch (Exception ex) {
        }
        return n;
    }

    public static String getSimOperator() {
        String n = "";
        try {
        	TelephonyManager mTelephonyManager = (TelephonyManager)AdSDKApi.GetContext().getSystemService(Context.TELEPHONY_SERVICE);
            n = mTelephonyManager.getSimOperator();
        } catch (Exception ex) {
        }
        return n;
    }

    /**
     * Same pattern as getIMEI, applied to the subscriber id.
     */
    public static String getSubscriberId() {
        String n = "";
        try {
        	TelephonyManager mTelephonyManager = (TelephonyManager)AdSDKApi.GetContext().getSystemService(Context.TELEPHONY_SERVICE);
            n = mTelephonyManager.getSubscriberId();
        } catch (Exception ex) {
        }
        return n;
    }
    
    public static String getSimSerialNumber() {
        String n = "";
        try {
        	TelephonyManager mTelephonyManager = (TelephonyManager)AdSDKApi.GetContext().getSystemService(Context.TELEPHONY_SERVICE);
            n = mTelephonyManager.getSimSerialNumber();
        } catch (Exception ex) {
        }
        return n;
    }
    
    /** 获取唯一标识UUID */
    public static String getUuid() {
        String uuid = "";
        try {
        	TelephonyManager tm = (TelephonyManager) AdSDKApi.GetContext().getSystemService(Context.TELEPHONY_SERVICE);
            final String tmDevice, tmSerial, androidId;
            // Prefixing with an empty string turns a null result into the text "null", so the
            // hashCode calls below never see null.
            tmDevice = "" + tm.getDeviceId();
            tmSerial = "" + tm.getSimSerialNumber();
            androidId = "" + android.provider.Settings.Secure.getString(AdSDKApi.GetContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
            // The most significant bits come from the Android id hash. The device id hash is
            // shifted into the upper 32 bits of the least significant half, with the serial hash
            // ORed in, e.g. hashes 1 and 2 give 0x0000000100000002. The same three inputs always
            // produce the same UUID.
            UUID deviceUuid = new UUID(androidId.hashCode(),
                    ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
            uuid = deviceUuid.toString();
        } catch (Exception e) {
        	// Any failure, such as a missing telephony permission, gives the fixed default.
        	uuid = DEFAULT_UUID;
        }
        return uuid;
    }
    
    /**
     * 获取本地页面地址
     * 如果页面不存在或强制解压，则重新解压zip包
     */
	public static String getLocalUrl(Context context, String downloadUrl, String webpage,boolean isForceUnpkg) {
        // Path of the unpacked page under WebPageDownLoader's storage root.
        String htmlPath = WebPageDownLoader.getWebPagePath(context) + webpage;// 存放解压静态资源的文件夹路径

        File f = new File(htmlPath);
        // Extraction runs when the page file is absent or the caller forces it. The web page
        // record is removed first, then the archive named by downloadUrl is unzipped into the
        // storage root.
        if (!f.exists()||isForceUnpkg) {
            ImageLoadBiz biz = new ImageLoadBiz();
            biz.removeWebPageRecord(context);
            FileUtil.unZip(context, downloadUrl, WebPageDownLoader.getWebPagePath(context));
        }
        // The URL is returned whether or not extraction produced the file.
        return "file://" + htmlPath;
    }
    
    /**
     * 通过包名判断应用是否安装
     * 
     * @param packname
     * @return 如果没有安装返回false
     */
    public static boolean getPackage(Context context, String packname) {
        // True only when the package manager returns info for packname. A missing package, any
        // other exception or an Error all give false.
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(packname,
                            PackageManager.GET_ACTIVITIES);
            if (packageInfo != null) {
                return true;
            } else {
                return false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (Exception E) {
            return false;
        } catch (Error E) {
            return false;
        }
    }
    
    /**
     * URL是否非空
     */
    public static boolean checkisGooglePlayUrl(String url) {
		// Checks only that url is non-null and non-empty; its content is not inspected.
		if (url == null || "".equals(url)) {
			return false;
		}
		return true;
	}
	
    
    /**
	 * 打开GOOGLEPLAY 
	 */
	public static void openGooglePlay(Context mContext, String url) {
		Intent mAppIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		// Limiting the intent to Global.GOOGLE_PLAY_PKG_NAME makes startActivity throw
		// ActivityNotFoundException when that app is absent, so isInstallGooglePlay can be checked
		// first.
		mAppIntent.setPackage(Global.GOOGLE_PLAY_PKG_NAME);
		mContext.startActivity(mAppIntent);
	}
	
	/**
	 * 获取渠道号
	 * 
	 * @param context
	 * @return 获取渠道号
	 */
	public static String getChannelId(Context context) {
		return getChannelId(context, "unknown");
	}
	
	/**
	 * 获取渠道号
	 * 
	 * @param context
	 * @param defaultChannelId
	 *            未使用
	 * @return 获取渠道号，出错时返回空串
	 */
	public static String getChannelId(Context context, String defaultChannelId) {
		// defaultChannelId is ignored. The result is the cached channelId property, or an empty
		// string when getCid throws.
		String chan = "";
		try {
			chan = getCid(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return chan;
	}
	 
	public static String getAppId(Context context){
		// Unlike getChannelId, this falls back to null rather than an empty string on failure.
		String appId = null;
		try {
			appId = getGameId(context);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return appId;
	}
	
	/**
	 * 通过properties获取cid
	 * 
	 * @param context
	 * @return
	 */
	public static String getCid(Context context) {
		if (TextUtils.isEmpty(chanid)) {
			// When getProperties returns null, this call throws, and getChannelId catches it.
			chanid = getProperties(context).getProperty("channelId");
		}
		return chanid;
	}
	 
	public static String getGameId(Context context) {
		if (TextUtils.isEmpty(gameid)) {
			gameid = getProperties(context).getProperty("gameId");
		}
		return gameid;
	}
	
	/**
	 * Loads cha.chg from the app assets as a Properties file and closes the stream in every case.
	 * Returns null when opening or parsing fails.
	 */
	private static Properties getProperties(Context context) {
		Properties props = null;
		InputStream is = null;
		try {
			is = context.getAssets().open("cha.chg");
			props = new Properties();
			props.load(is);
		} catch (Exception e) {
			e.printStackTrace();
			props = null;
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return props;
	}
	
	/**
	 * 查看有没有安装google play
	 */
	public static boolean isInstallGooglePlay(Context mContext) {
		return Tools.isInstall(mContext, Global.GOOGLE_PLAY_PKG_NAME);
	}
	
	/**
	 * 存储文件
	 */
	public static final void saveInfo(Context context, String key, String valule) {
		// commit writes synchronously before returning. getInfo reads the same file_infos file.
		SharedPreferences mPreferences = context.getSharedPreferences("file_infos", Activity.MODE_PRIVATE);
		SharedPreferences.Editor edit = mPreferences.edit();
		edit.putString(key, valule);
		edit.commit();
	}

	/**
	 * 获取文件
	 */
	public static final String getInfo(Context context, String key, String defaultValue) {
		SharedPreferences mPreferences = context.getSharedPreferences("file_infos", Activity.MODE_PRIVATE);
		String info = mPreferences.getString(key, defaultValue);
		return info;
	}
	
	/**
	 * 获取软件版本
	 * @param context
	 * @return
	 */
	public static final String getVersion(Context context) {
		// Reads the running app's versionName, or an empty string if the lookup fails.
		PackageManager packageManager = context.getPackageManager();
		String version;
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			version = packageInfo.versionName;
		} catch (Exception e) {
			Logger.printStackTrace(e);
			version="";
		}
		return version;
	}
	
	/**
	 * 获取软件版本Code
	 */
	public static final int getVersionCode(Context context) {
		// Reads the running app's versionCode, or -1 if the lookup fails.
		PackageManager packageManager = context.getPackageManager();
		int versionCode;
		try {
			PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			versionCode = packageInfo.versionCode;
		} catch (Exception e) {
			Logger.printStackTrace(e);
			versionCode=-1;
		}
		return versionCode;
	}
	
	/**
	 * @param keys：需要获取的meta-data名称
	 * @return HashMap<String,String> : K：keys，V：得到的值，没有的不添加到该K-V中
	 */
	public static HashMap<String, String> getMetaData(Context ctx, String pkgName, ArrayList<String> keys) {
		
		// Keys absent from the meta-data are left out. A present key whose value is not a String
		// is stored with null, since Bundle.getString returns null for other types. An unknown
		// package or missing meta-data gives an empty map.
		HashMap<String, String> result = new HashMap<String, String>();
		PackageManager packageManager = ctx.getPackageManager();
		PackageInfo pInfo;
		try {
			pInfo = packageManager.getPackageInfo(pkgName, PackageManager.GET_META_DATA);
			Bundle bundle = pInfo.applicationInfo.metaData;
			if (bundle != null) {
				int size = keys.size();
				for (int i = 0; i < size; i++) {
					String key = keys.get(i);
					if (bundle.containsKey(key)) {
						String value = bundle.getString(key);
						result.put(key, value);
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 读取配置文件
	 */
	public static List<BasicNameValuePair> getPackageInfo(Context mContext, List<BasicNameValuePair> mList) {
		// Appends key/value pairs from the GBK-encoded asset payment_res/apk_info.txt to mList and
		// returns that same list. If reading fails, the pairs added so far stay in the list.
		InputStream mInput = null;
		BufferedReader mReader = null;
		try {
			mInput = mContext.getAssets().open("payment_res/apk_info.txt");
			mReader = new BufferedReader(new InputStreamReader(mInput, "gbk"));
			String mLine = null;
			while ((mLine = mReader.readLine()) != null) {
				try {
					// Blank lines, comment lines starting with # and lines without = are skipped.
					if ("".equals(mLine) || mLine.startsWith("#") || !mLine.contains("=")) {
						continue;
					}
					// The limit of 2 splits only at the first =, so a=b=c gives key a and value
					// b=c.
					String[] mStrings = mLine.split("=", 2);
					mList.add(new BasicNameValuePair(mStrings[0], mStrings[1]));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		} finally {
			if (mInput != null) {
				try {
					mInput.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (mReader != null) {
				try {
					mReader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return mList;
	}
	
	public static void Alert(Activity act, String message) {
		// Shows the message with an OK button that only dismisses the dialog. Like any dialog, it
		// must be shown on the UI thread.
		AlertDialog.Builder bld = new AlertDialog.Builder(act);
		bld.setMessage(message);
		bld.setNeutralButton("OK", null);
		bld.create().show();
	}
	
	public static int getId(Context context, String name, String deftype) {
		// Resolves a resource id by name and type in the app's own package. A result of 0 means
		// not found, and getString and getDrawable then return their defaults.
		return context.getResources().getIdentifier(name, deftype,
				context.getPackageName());
	}

	public static String getString(Context context, String name, String defval) {
		int id = getId(context, name, "string");
		if (id != 0)
			return context.getResources().getString(id);
		else
			return defval;
	}

	public static Drawable getDrawable(Context context, String name,
			Drawable defval) {
		int id = getId(context, name, "drawable");
		if (id != 0)
			return context.getResources().getDrawable(id);
		else
			return defval;
	}
}
