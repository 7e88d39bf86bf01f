/*
 * Holds one cold-start ad entry read from a JSON object and turns a list of entries back into a
 * JSON array string with the same keys. adToJson writes every field except index, so its output
 * can be read back by the constructor, with the caller supplying each index.
 */
package com.games.gp.sdks.account;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 冷启动广告数据(getAdList 的一项)
 */
public class AdData {
	private int index;
	private int id;
	private int type;
	private String image = "";
	private String value = "";
	private int pay;
	private int payTime;

	public AdData() {
	}

	/**
	 * Each key is optional, and a missing key leaves the default of 0 or an empty string. A value
	 * of the wrong type throws and its trace is printed; fields read before it keep their values
	 * and later ones stay at their defaults. Value is trimmed but image is not.
	 */
	public AdData(int index, JSONObject jsonObject) {
		this.index = index;
		try {
			if (jsonObject.has("id")) {
				id = jsonObject.getInt("id");
			}
			if (jsonObject.has("type")) {
				type = jsonObject.getInt("type");
			}
			if (jsonObject.has("image")) {
				image = jsonObject.getString("image");
			}
			if (jsonObject.has("value")) {
				value = jsonObject.getString("value").trim();
			}
			if (jsonObject.has("pay")) {
				pay = jsonObject.getInt("pay");
			}
			if (jsonObject.has("pay_time")) {
				payTime = jsonObject.getInt("pay_time");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Entries are written in list order without index. An empty list gives "[]". A null list
	 * throws inside the try and gives an empty string.
	 */
	public static String adToJson(ArrayList<AdData> dataList) {
		String strData = "";
		try {
			JSONArray array = new JSONArray();
			for (int i = 0; i < dataList.size(); i++) {
				AdData ad = dataList.get(i);
				JSONObject obj = new JSONObject();
				obj.put("id", ad.id);
				obj.put("type", ad.type);
				obj.put("image", ad.image);
				obj.put("value", ad.value);
				obj.put("pay", ad.pay);
				obj.put("pay_time", ad.payTime);
				array.put(obj);
			}
			strData = array.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return strData;
	}

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getImage() {
		return image;
	}

	public String getValue() {
		return value;
	}

	public int getPay() {
		return pay;
	}

	public int getPayTime() {
		return payTime;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}
}
