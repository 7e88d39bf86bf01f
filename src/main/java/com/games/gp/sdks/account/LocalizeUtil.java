/*
 * Loads per-locale string tables from an XML stream, by default the asset localize.xml, into a map
 * keyed by language_country, and returns the string for a key in the current locale. One shared
 * instance is built by whichever getInstance runs first; later calls ignore their Context and
 * stream. Lookups use the locale given to setDefaultLocale if there is one, else the device
 * default, and fall back to the en_US table when no table exists for that locale.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.util.Xml;

import com.games.gp.sdks.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;

//多语言支持管理类

public class LocalizeUtil {
    private Context mContext = null;
    /**
     * Outer key is language_country from each language element; the inner map goes from key name
     * to text.
     */
    private HashMap<String, HashMap<String, String>> values = new HashMap<String, HashMap<String, String>>();
    private String defaultLanguageKey = null;
    /**
     * Shared instance, set by whichever getInstance overload runs first.
     */
    private static LocalizeUtil instance = null;

    private LocalizeUtil(Context context) {
        this.mContext = context;

        try {
            // If the asset cannot be opened, the IOException is logged and the tables stay empty.
            InputStream ins = mContext.getAssets().open("localize.xml");
            init(ins);
            ins.close();
        } catch (IOException e) {
            Logger.printStackTrace(e);
            e.printStackTrace();
        }
    }

    /**
     * The caller keeps ownership of the stream; this constructor does not close it.
     */
    private LocalizeUtil(Context context, InputStream ins) {
        this.mContext = context;
        init(ins);
    }

    //设置默认语言(xxx_xx)
    public void setDefaultLocale(Locale lo) {
        // Locale.toString gives language_country, for example zh_CN, matching the keys built in
        // init.
        this.defaultLanguageKey = lo.toString();
    }

    //获取默认语言
    public String getCurrentLanguageKey() {
        String key = "";
        // Unlike getValueByKey, this does not check that a table exists for the key, so it can
        // name a locale with no entries.
        if (this.defaultLanguageKey != null) {
            key = this.defaultLanguageKey;
        } else {
            String country = Locale.getDefault().getCountry();
            String language = Locale.getDefault().getLanguage();
            key = language + "_" + country;
        }
        return key;
    }

    public static LocalizeUtil getInstance(Context context) {
        if (instance == null) {
            instance = new LocalizeUtil(context);
        }
        return instance;
    }

    public static LocalizeUtil getInstance(Context context, InputStream ins) {
        if (instance == null) {
            instance = new LocalizeUtil(context, ins);
        }
        return instance;
    }

    //初始化localize.xml多语言资源文件
    private void init(InputStream ins) {
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(ins, "UTF-8");
            int eventType = parser.getEventType();
            HashMap<String, String> value = null;
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        // The first attribute is read as language and the second as country,
                        // whatever their names; attributes en and US give the key en_US.
                        if (parser.getName().equals("language")) {
                            value = new HashMap<String, String>();
                            String lang = parser.getAttributeValue(0);
                            String country = parser.getAttributeValue(1);
                            String key = lang + "_" + country;
                            values.put(key, value);
                        } else if (parser.getName().equals("key")) {
                            String key = parser.getAttributeValue(0);
                            // Moves to the text inside the key element so getText returns its
                            // content; the next call at the end of the loop then moves past it.
                            parser.next();
                            String v = parser.getText();
                            value.put(key, v);
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        break;
                }
                eventType = parser.next();
            }
        } catch (Exception e) {
            Logger.printStackTrace(e);
            e.printStackTrace();
        }
    }

    // 获取对应的语言-value(message)
    public String getValueByKey(String key) {
        String currentLanguageKey = "";
        if (this.defaultLanguageKey != null) {
            currentLanguageKey = this.defaultLanguageKey;
        } else {
            String lang = Locale.getDefault().getLanguage();
            String country = Locale.getDefault().getCountry();
            currentLanguageKey = lang + "_" + country;
        }
        // Example: device locale fr_FR with no fr_FR table falls back to the en_US table.
        if (!values.containsKey(currentLanguageKey)) {
            currentLanguageKey = Locale.US.toString();
        }
        HashMap<String, String> value = values.get(currentLanguageKey);
        // Returns null when the key is not in the chosen table.
        return value.get(key);
    }
}
