/*
 * Settable bag of activity figures that toJson turns into a JSON object with keys score,
 * dropCount, dayCharge, level, totalPrice and data.
 */
package com.games.gp.sdks.account;

import org.json.JSONObject;

public class ActivityData {
	private int score;
	private  String dropCount;
	private int dayCharge;
	private int level;
	private int totalPrice;
	private String data;
	public void setData(String data) {
		this.data = data;
	}
	public void setScore(int score) {
		this.score = score;
	}
	public void setDropCount(String dropCount) {
		this.dropCount = dropCount;
	}
	public void setDayCharge(int dayCharge) {
		this.dayCharge = dayCharge;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public void setTotalPrice(int totalPrice) {
		this.totalPrice = totalPrice;
	}
	public String toJson(){
		try {
			JSONObject objJson = new JSONObject();
			objJson.put("score", score);
			objJson.put("dropCount", dropCount);
			objJson.put("dayCharge", dayCharge);
			objJson.put("level", level);
			objJson.put("totalPrice", totalPrice);
			// A null dropCount or data is left out of the output, because org.json put with a null
			// value removes the key.
			objJson.put("data", data);
			
			return objJson.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returned only when building the JSON throws.
		return "";
	}
}
