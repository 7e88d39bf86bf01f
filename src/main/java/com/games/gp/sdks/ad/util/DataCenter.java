/*
 * Holds static ad state: config groups read from asset property files, a server override map and a
 * SharedPreferences store. GetStringFromConfig first calls loadCha, which fills propertyMaps once
 * from cha.chg (group 1) and cha2.chg, cha3.chg, and so on. It then resolves a key from
 * serverControl, then from a group chosen by the user id, then from any group, and finally from
 * the caller's default. The Sp helpers read and write the "ad_info_file" preferences, opened
 * lazily from AdSDKApi's context or earlier through InitSp.
 */
package com.games.gp.sdks.ad.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.ad.AdSDKApi;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

public class DataCenter {
	public static boolean isVideoPlaying = false;
    public static boolean isAdPlaying = false;
	
	private static SharedPreferences adSpf = null;
	public static int forceConfigId = -1;
	/**
	 * Maps a group number to its trimmed key/value pairs: group 1 comes from cha.chg and group n
	 * from cha<n>.chg.
	 */
	private static HashMap<Integer, HashMap<String, String>> propertyMaps = new HashMap<Integer, HashMap<String,String>>();
	/**
	 * When this map has the key, its value is returned as it is, even when empty, and the files
	 * and the default are skipped.
	 */
	public static HashMap<String, String> serverControl = new HashMap<String, String>();


	public static String GetStringFromConfig(String key, String defaultVal) {
    	try
    	{    		
    		String result = "";
    		
    		// Only loads when nothing is cached yet, so after the first successful load this call
    		// costs nothing.
    		loadCha(false);
    		
    		if (serverControl != null && serverControl.containsKey(key)) {
    			result = serverControl.get(key);
    		} else {
    			String uid = GPSDK.getUid();
    			
    			// The group comes from the last character of the uid: an odd digit picks group 1
    			// and an even digit picks group 2, so "...7" gives 1 and "...4" gives 2. An empty
    			// uid or a non-digit last character leaves isOdd true, which picks group 1.
    			boolean isOdd = true;
    			if (uid.length() > 0) {
    				String lastString = uid.substring(uid.length() - 1, uid.length());
    				try {
    					int lastInt = Integer.parseInt(lastString);
    					isOdd = (lastInt % 2 == 1 ? true : false);
    				}catch (Exception e) {
    					Logger.printStackTrace(e);	
    				}
    				
    			}
    			
    			Logger.d("uid:" + uid + " , isOdd?" + isOdd);
    			
    			
    			int _index = isOdd ? 1 : 2;
    			// 强制指定分组时优先使用
    			if (forceConfigId > 0 && propertyMaps.containsKey(forceConfigId)) {
    				_index = forceConfigId;
    			}
    			
    			// A group that was never loaded falls back to group 1. For example, a uid ending
    			// in 4 with only cha.chg present reads from group 1.
    			if (!propertyMaps.containsKey(_index)) {
    				_index = 1;
    			}
    			
    			HashMap<String, String> properties = propertyMaps.get(_index);
    			result = "";
    			if (properties != null && properties.containsKey(key)) {
    				result = properties.get(key);
    			}
    			
    			Logger.d(key + " 从 " + _index + " 获取到值为：" + result);
    			
    			// 本文件中没取到，从其他地方取值
    			if ("".equals(result)) {
    				// The first group in HashMap iteration order that has the key wins, even if
    				// its value is empty. An empty value there still falls through to the default
    				// below.
    				Set<Integer> keys = propertyMaps.keySet();
    				Iterator<Integer> ite = keys.iterator();
    				_index = -1;
    				while (ite.hasNext()) {
    					_index = ite.next();
    					properties = propertyMaps.get(_index);
    					if (properties != null && properties.containsKey(key)) {
    	    				result = properties.get(key);
    	    				break;
    	    			}
    				}
    				
    				Logger.d(key + " 从 " + _index + " 从新获取到值为：" + result);
    			}
    			
    			// An empty result, whether the key is missing or blank in the files, is replaced
    			// by defaultVal.
    			if("".equals(result)){
    				result = defaultVal;
    			}
    			Logger.d(key + " 最终为 " + result);
    		}
    		
    		return result;
    	}catch (Exception e) {
    		Logger.printStackTrace(e);
    		// Any exception during the lookup also yields defaultVal.
    		return defaultVal;
    	}
    }

	public static void loadCha(boolean isForceUpdate) {
		// A forced update clears the cache so that the asset files are read again.
		if (isForceUpdate && propertyMaps != null) {
			propertyMaps.clear();
		}
		
		if(propertyMaps != null && propertyMaps.size() > 0) {
			return;
		}
		try {
			InputStream stream = AdSDKApi.GetContext().getAssets().open("cha.chg");
			Properties prop =new Properties();
			
			prop.load(stream);
			stream.close();
			Enumeration<?> eu = prop.propertyNames(); 
			// If cha.chg has no entries, nothing is cached, so the next call tries to load again.
			if (eu == null || !eu.hasMoreElements()) {
				return;
			}
			HashMap<String, String> configMap = new HashMap<String, String>();
			while (eu.hasMoreElements()) {
				try {
					String key = eu.nextElement().toString();
					String value = prop.getProperty(key, "");
					// Keys and values are trimmed, so lookups must use the trimmed key.
					configMap.put(key.trim(), value.trim());
					Logger.d("cha.chg:" + key + " = " + value);
				} catch (Exception ex) {
					Logger.printStackTrace(ex);
				}
			}
			propertyMaps.put(1, configMap);
			
			int _index = 2;
			// Reads cha2.chg, cha3.chg, and so on until one is empty. AssetManager.open throws
			// when an asset is missing, which ends the loop through the catch below while keeping
			// the groups already stored.
			while (true) {
				InputStream stream1 = AdSDKApi.GetContext().getAssets().open("cha" + _index + ".chg");
				if (stream1 == null) {
					break;
				}
				Properties prop1 =new Properties();
				
				prop1.load(stream1);
				stream1.close();
				Enumeration<?> eu1 = prop1.propertyNames(); 
				if (eu1 == null || !eu1.hasMoreElements()) {
					break;
				}
				HashMap<String, String> configMap1 = new HashMap<String, String>();
				while (eu1.hasMoreElements()) {
					try {
						String key1 = eu1.nextElement().toString();
						String value1 = prop1.getProperty(key1, "");
						configMap1.put(key1.trim(), value1.trim());
						Logger.d("cha" + _index + ".chg:" + key1 + " = " + value1);
					} catch (Exception ex) {
						Logger.printStackTrace(ex);
					}
				}
				propertyMaps.put(_index, configMap1);
				_index++;		
			}
		} catch (Exception e) { 
			e.printStackTrace(); 
		}
		
	}
	
	private static SharedPreferences getAdSpf() {
		if (adSpf == null) {
			// Opens the preferences lazily with AdSDKApi's context when InitSp has not already
			// done so.
			adSpf = AdSDKApi.GetContext().getSharedPreferences("ad_info_file", Context.MODE_PRIVATE);
		}
		return adSpf;
	}

	public static void InitSp(Context ctx) {
		if (adSpf == null) {
			// Lets a caller open the preferences with its own context ahead of time; it does
			// nothing if they are already open.
			adSpf = ctx.getSharedPreferences("ad_info_file", Context.MODE_PRIVATE);
		}
	}
	
	public static void SetIntToSp(String key, int data) {
    	adSpf = getAdSpf();
    	if (adSpf != null) {
    		SharedPreferences.Editor edit = adSpf.edit();
    		edit.putInt(key, data);
    		// commit writes synchronously, so the value is stored before this method returns.
    		edit.commit();
    	}
	}

	public static int GetIntFromSp(String key, int defaultValue) {
    	adSpf = getAdSpf();
    	if (adSpf != null) {
	        return  adSpf.getInt(key, defaultValue);
    	} else {
    		return defaultValue;
    	}
	}

	public static void SetStringToSp(String key, String data) {
    	adSpf = getAdSpf();
    	if (adSpf != null) {
    		SharedPreferences.Editor edit = adSpf.edit();
    		edit.putString(key, data);
    		edit.commit();
    	}
	}

	public static String GetStringFromSp(String key, String defaultValue) {
    	adSpf = getAdSpf();
    	if (adSpf != null) {
    		return adSpf.getString(key, defaultValue);
    	} else {
    		return defaultValue;
    	}
	}
	
}
