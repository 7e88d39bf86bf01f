/*
 * Builds one page-navigation record from the fields inherited from BaseLog and appends it to a
 * static JSON batch that all instances share, creating the batch on the first call. The first call
 * also sets up the home-button watcher shared with ConsumeLog, whose Home press calls
 * ConsumeLog.sendConsumeLog.
 */
package com.games.gp.sdks.account.log;

import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.HomeWatcher;

import org.json.JSONArray;
import org.json.JSONObject;

public class PageLog extends BaseLog{

	/**
	 * Shared batch shaped as {logid: PAGE_TYPE, version: "2", data: [records]}; it stays null
	 * until the first sendLog and then only grows here.
	 */
	public static JSONObject pageJsonLog = null;
	public static String pageLogCallback = null;
	
	@Override
	public void sendLog(String callback) {
		// Only the first callback ever passed is kept; later values are ignored while this static
		// is non-null.
		if(pageLogCallback == null){
			pageLogCallback = callback;
		}
		try {
			logid = PAGE_TYPE;
			JSONObject clickJson = new JSONObject();
			clickJson.put(PARAM_LOGID,logid);
			clickJson.put(PARAM_TYPE, type);
			clickJson.put(PARAM_FROM, from);
			clickJson.put(PARAM_TO, to);
			clickJson.put(PARAM_REMARK, remark);
			// Empty param and param2 values are left out of the record rather than sent as empty
			// strings.
			if(!"".equals(param)){
				clickJson.put(PARAM_PARAM, param);
			}
			if(!"".equals(param2)){
				clickJson.put(PARAM_PARAM2, param2);
			}
			
			// Whichever code path first finds the watcher null creates it, so it is built and
			// started only once.
			if(ConsumeLog.mHomeWatcher == null){
				ConsumeLog.mHomeWatcher = new HomeWatcher(Global.gameContext);
				ConsumeLog.mHomeWatcher.setOnHomePressedListener(new HomeWatcher.OnHomePressedListener(){
                    @Override
                    public void onHomePressed() {
                    	ConsumeLog.sendConsumeLog();
                    }
                    @Override
                    public void onHomeLongPressed() {
                   	
                    }
				});
				ConsumeLog.mHomeWatcher.startWatch();
			}
			
			// The first record creates the batch with a one-element data array; every later record
			// is appended to that same array.
			if(pageJsonLog == null){
				pageJsonLog = new JSONObject();
				pageJsonLog.put(PARAM_LOGID, PAGE_TYPE);
				pageJsonLog.put("version", "2");
				JSONArray array = new JSONArray();
				array.put(clickJson);
				pageJsonLog.put("data", array);
			}else{
				JSONArray array =pageJsonLog.getJSONArray("data");
				array.put(clickJson);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
