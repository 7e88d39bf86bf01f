/*
 * Reads typed values from a JSONObject with a fallback: a null object, a missing key or any
 * conversion failure returns the given default. Each value is converted through its toString, so
 * GetString returns numbers as text, and GetInt and GetFloat accept both numeric values and
 * numeric strings.
 */
package com.games.gp.sdks.ad.util;

import org.json.JSONObject;

public class JsonUtils {

    public static String GetString(JSONObject json, String key, String defaultValue) {
        if (json == null || !json.has(key)) {
            return defaultValue;
        }

        try {
        	Object result = json.get(key);
        	if (result != null) {
        		return result.toString();
        	}
        	return defaultValue;
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }
    
    public static int GetInt(JSONObject json, String key, int defaultValue) {
        if (json == null || !json.has(key)) {
            return defaultValue;
        }

        try {
        	Object result = json.get(key);
        	if (result != null) {
        		// Both 12 and "12" give 12, while "12.5" or "abc" throws NumberFormatException and
        		// the default is returned.
        		return Integer.parseInt(result.toString());
        	}
        	return defaultValue;
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }
    
    public static float GetFloat(JSONObject json, String key, float defaultValue) {
        if (json == null || !json.has(key)) {
            return defaultValue;
        }

        try {
        	Object result = json.get(key);
        	if (result != null) {
        		// Both "2.5" and the number 2.5 parse to 2.5; text that is not a number returns
        		// the default.
        		return Float.parseFloat(result.toString());
        	}
        	return defaultValue;
        } catch (Exception e) {
            e.printStackTrace();
            return defaultValue;
        }
    }
}
