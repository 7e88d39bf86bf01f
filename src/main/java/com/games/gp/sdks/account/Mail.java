/*
 * Holds one mail record built from a server or cached JSON object, and writes a list of records to
 * a JSON array string with the same key names, so the constructor can read the cached string back.
 * The type field is stored under the JSON key realAdType.
 */
package com.games.gp.sdks.account;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Mail {
	public int id;
	public String title;
	public String content;
	public int type;
	public String value;
	public String icon;
	public int isRead = 0;
	public int isReward = 0;
	
	public Mail() {
	}
	
	/**
	 * Missing keys leave defaults; a value of the wrong type stops parsing, keeping the fields
	 * already set.
	 */
	public Mail(JSONObject jsonObject) {
		try {
			if (jsonObject.has("id")) {
				id = jsonObject.getInt("id");
			}
			if (jsonObject.has("title")) {
				title = jsonObject.getString("title");
			}
			if (jsonObject.has("content")) {
				content = jsonObject.getString("content");
			}
			if (jsonObject.has("realAdType")) {
				type = jsonObject.getInt("realAdType");
			}
			if (jsonObject.has("value")) {
				value = jsonObject.getString("value").trim();
			}
			if (jsonObject.has("icon")) {
				icon = jsonObject.getString("icon");
			}
			if (jsonObject.has("isRead")) {
				isRead = jsonObject.getInt("isRead");
			}
			if (jsonObject.has("isReward")) {
				isReward = jsonObject.getInt("isReward");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads only the given list, not this object; returns an empty string when the list is null or
	 * building fails.
	 */
	public String toJson(ArrayList<Mail> mailList) {
		String strData = "";
		try {
			JSONArray array = new JSONArray();
			for(int i=0; i<mailList.size(); i++){
				Mail info = mailList.get(i);
				JSONObject obj = new JSONObject();
				obj.put("id", info.id);
				obj.put("title", info.title);
				obj.put("content", info.content);
				obj.put("realAdType", info.type);
				obj.put("value", info.value);
				obj.put("icon", info.icon);
				obj.put("isRead", info.isRead);
				obj.put("isReward", info.isReward);
				array.put(obj);
			}
			strData = array.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strData;
	}
}
