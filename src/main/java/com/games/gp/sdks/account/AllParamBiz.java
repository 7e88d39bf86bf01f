/*
 * Process-wide singleton that fetches the combined parameter payload through AllParamNet and hands
 * its data object out. The data feeds the update check, the cold-start ad list, the recharge
 * activity list, the mail list, the log-init array and the full-page flag. Results land in
 * SharedPreferences, Constants and Global. A status other than 1, or any failure while fetching or
 * parsing, clears only the stored recharge list.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllParamBiz {
	private static AllParamBiz instance = null;
	private Context context = null;
	
	private AllParamBiz(Context context) {
		this.context = context;
	}
	
	/**
	 * The first caller's context is kept; contexts passed later are ignored.
	 */
	public static AllParamBiz getInstance(Context context) {
		if (instance == null) {
			instance = new AllParamBiz(context);
		}
		return instance;
	}
	
	/**
	 * 获取所有参数
	 */
	public void getAllParam(String token) {
		try {
			String ret = new AllParamNet(context).getAllParam(token);
			// An empty or malformed response makes the JSONObject constructor throw, which ends in
			// the clear below.
			JSONObject retJson = new JSONObject(ret);
			if (retJson.has("status") && retJson.getInt("status") == 1) {
				JSONObject dataJson = retJson.getJSONObject("data");
				
				//版本更新
				checkVersion(dataJson);
				
				//冷启动广告
				getAdList(dataJson);
				
				//活动参数初始化
				getRechargeList(dataJson);
				
				//邮件列表
				getMailList(dataJson);
				
				//日志初始化
				getLogInit(dataJson);
				
				//全屏广告开关 0为关闭 1为开启
				getOtherParams(dataJson);
				// Returning here skips the clear, so on success only getRechargeList decides the
				// stored recharge list.
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		clearRechargeList();
	}
	
	
	/**
	 * 其他参数
	 */
	private void getOtherParams(JSONObject dataJson){
		if(dataJson.has("otherParam")){
			try {
				int otherParam = dataJson.getInt("otherParam");
				// Any value other than 1 turns the flag off; a missing key leaves it unchanged.
				Global.isShowFullPage = otherParam == 1;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		
	}
	/**
	 * 日志初始化参数
	 */
	private void getLogInit(JSONObject dataJson){
		try{
			if(dataJson.has("getLogInit")){
				// The value is a string holding a JSON array of ints. For example, "[3,5]" sets
				// arrLogInit to {3,5} and logInitJson to status 1 with data [3,5]. An empty string
				// stores status 0 with an empty array, and an empty array leaves arrLogInit as it
				// was.
				String logInitStr = dataJson.getString("getLogInit");
				if(logInitStr!=null&&!"".equals(logInitStr)){
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("status",1);
					JSONArray dataArr = new JSONArray(logInitStr);
					jsonObject.put("data",dataArr);
					if(dataArr!=null&&dataArr.length()>0) {
						Constants.arrLogInit = new int[dataArr.length()];
						for(int i = 0;i< dataArr.length();i++){
							Constants.arrLogInit[i] = dataArr.getInt(i);
						}
					}
					Constants.logInitJson = jsonObject.toString();
				}else{
					JSONObject jsonObject = new JSONObject();
					JSONArray dataArr = new JSONArray();
					jsonObject.put("status", 0);
					jsonObject.put("data", dataArr);
					Constants.logInitJson = jsonObject.toString();
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 版本更新接口
	 */
	private void checkVersion(JSONObject dataJson) {
		try {
			if (dataJson.has("checkVersion")) {
				JSONObject checkJson = dataJson.getJSONObject("checkVersion");
				if (checkJson != null) {
					String downloadUrl = "";
					int is_update = 0;
					if (checkJson.has("download")) {				
						downloadUrl = checkJson.getString("download");
					}

					if (checkJson.has("is_update")) {
						is_update = checkJson.getInt("is_update");
					}

					// The update starts only when a download URL is present and not empty;
					// is_update defaults to 0.
					if (!"".equals(downloadUrl)) {
						GameUpdateUtil.getInstance(Global.gameContext).updateGame(downloadUrl, is_update);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 冷启动广告 
	 */
	private void getAdList(JSONObject dataJson) {
		try {
			//冷启动广告
			if (dataJson.has("getAdList")) {
				JSONArray jsonArray = dataJson.getJSONArray("getAdList");
				// A non-empty list goes to GameAdBiz. An empty list or any parse error stores an
				// empty string under the cold-start ad key, and a missing key leaves the stored
				// value alone.
				if (jsonArray != null && jsonArray.length() > 0) {
					GameAdBiz.getInstance(context).loadNetData(jsonArray);
				} else {
					SharedPreferences spf = context.getSharedPreferences(Constants.INIT_AD_FILE, Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = spf.edit();
					edit.putString(Constants.INIT_AD_KEY, "");
					edit.commit();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			SharedPreferences spf = context.getSharedPreferences(Constants.INIT_AD_FILE, Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = spf.edit();
			edit.putString(Constants.INIT_AD_KEY, "");
			edit.commit();
		}
	}
	
	/**
	 * 活动参数初始化
	 */
	private void getRechargeList(JSONObject dataJson) {
		// A non-empty getRecharge array is stored as its JSON text; a missing, empty or unparsable
		// one clears the stored value.
		SharedPreferences spf = context.getSharedPreferences(Constants.ACTIVITY_AD_FILE, Context.MODE_PRIVATE);
		try {
			if (dataJson.has("getRecharge")) {
				JSONArray activityArray = dataJson.getJSONArray("getRecharge");
				if (activityArray != null && activityArray.length() > 0) {
					SharedPreferences.Editor edit = spf.edit();
					edit.putString(Constants.ACTIVITY_AD_KEY, activityArray.toString());
					edit.commit();
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		clearRechargeList();
	}
	
	/**
	 * 清除活动参数列表
	 */
	private void clearRechargeList() {
		SharedPreferences spf = context.getSharedPreferences(Constants.ACTIVITY_AD_FILE, Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = spf.edit();
		edit.putString(Constants.ACTIVITY_AD_KEY, "");
		edit.commit();
	}
	
	/**
	 * 邮件列表
	 */
	private void getMailList(JSONObject dataJson) {
		try {
			if (dataJson.has("getMailList")) {
				JSONArray infos = dataJson.getJSONArray("getMailList");
				MailBiz.getInstance().getMailList(infos);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
