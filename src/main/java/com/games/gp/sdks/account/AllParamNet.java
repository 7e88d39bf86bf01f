/*
 * Builds and posts the all-parameter request. It sends the base parameters plus the token, a
 * per-day call counter and a bucket for days since registration. Both of the latter are computed
 * from Global.curTime and Global.regTime, which are in seconds.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.message.BasicNameValuePair;

public class AllParamNet extends BaseNet {
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
	public AllParamNet(Context context) {
		super(context);
	}
	
	public String getAllParam(String token){
		// Stays empty when building or sending the request throws.
		String result = "";
		try {

			ArrayList<BasicNameValuePair> params = getBasicParams();
			params.add(new BasicNameValuePair("token", token));
			params.add(new BasicNameValuePair("day_count", String.valueOf(getDayCount())));
		    params.add(new BasicNameValuePair("reg_count", String.valueOf(getRegCount())));
			result = HttpClientUtil.postString("http://account.example:8100/game/getAllParam", params);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return result;
	}
	
	private int getDayCount(){
		SharedPreferences spf = mContext.getSharedPreferences("day_count_file", Context.MODE_PRIVATE);
		
		// Counts calls on the same calendar date. The first call on a date stores 1 and that date,
		// and each later call that date adds 1; for example, a third call today returns 3.
		String curTime =format.format(new Date(Global.curTime * 1000L));
		String dayLoginTime = spf.getString("login_time", "");
		boolean loginDay = false;
		if("".equals(dayLoginTime)){
			loginDay = false;
		}else {
			if(curTime.equals(dayLoginTime)){
				loginDay = true;
			}else{
				loginDay = false;
			}
			
		}
		
		SharedPreferences.Editor edit = spf.edit();
		int day_count = 1;
		if(loginDay){
			day_count = spf.getInt("day_count", 0) + 1;
			edit.putInt("day_count", day_count);
		}else{
			edit.putInt("day_count", 1);
			edit.putString("login_time", curTime);
		}
		edit.commit();
		return day_count;
	}
	
	/**
	 * 获取注册第几天的标记
	 */
	private int getRegCount(){
		// Both times are truncated to yyyy-MM-dd before subtracting, so the difference counts
		// calendar dates.
		String beginDate = format.format(new Date(Global.regTime * 1000L));
		String endDate = format.format(new Date(Global.curTime * 1000L));
		
		long diff = 0;
		long day = 0;
		try {
			diff = format.parse(endDate).getTime() - format.parse(beginDate).getTime();
			day = diff/(24*60*60*1000);
		} catch (Exception e) {
			 e.printStackTrace();
		}
		
		// Buckets: 0 or less, including a parse failure, gives 0; days 1 to 3 give themselves; 4
		// to 7 give 4; more give 5.
		if (day <= 0) {
			return 0;
		} else if (day == 1) {
			return 1;
		} else if (day == 2) {
			return 2;
		} else if (day == 3) {
			return 3;
		} else if (day > 3 && day <= 7) {
			return 4;
		} 
		return 5;
	}
}
