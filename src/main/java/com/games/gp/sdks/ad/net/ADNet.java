/*
 * Sends ad-related requests to one fixed HTTP server and returns each reply body as a string. Each
 * method takes the shared parameter list from getBasicParams, adds the "adversion" value and its
 * own fields, and posts them with HttpClientUtil.postString. Any exception during the post is
 * printed and the method returns an empty string, so a failed request looks the same to the caller
 * as an empty reply. The methods share no state except the fixed version string.
 */
package com.games.gp.sdks.ad.net;

import android.content.Context;

import com.games.gp.sdks.account.BaseNet;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.account.HttpClientUtil;
import com.games.gp.sdks.ad.AdSDKApi;

import java.util.ArrayList;

import org.apache.http.message.BasicNameValuePair;

public class ADNet extends BaseNet{
	/**
	 * Sent as "adversion" on every request from this class.
	 */
	private String adVersion = "6";
	public ADNet(Context ctx) {
		super(ctx);
	}

	public String LoadServerAdConfig() {
		ArrayList<BasicNameValuePair> uploadParams = getBasicParams();
		uploadParams.add(new BasicNameValuePair("adversion",adVersion));
		String result = "";
        try 
        {
        	// Server config request; it carries only the base parameters and the version.
        	String url = "http://server.example:8100/apporder/IosAdnew";
            result = HttpClientUtil.postString(url, uploadParams);
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }
        return result;
	}
	
	public String GetGMGInfo(boolean isHorizontal){

		ArrayList<BasicNameValuePair> uploadParams = getBasicParams();
		uploadParams.add(new BasicNameValuePair("adversion",adVersion));
		// Orientation is encoded as "1" for horizontal and "2" for anything else.
		uploadParams.add(new BasicNameValuePair("screen",(isHorizontal?"1":"2")));
		String result = "";
        try 
        {
        	String url = "http://server.example:8100/apporder/getGmginfo";
            result = HttpClientUtil.postString(url, uploadParams);
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }
        return result;
	}

	public String LoadGMGAd(boolean isHorizontal){
		ArrayList<BasicNameValuePair> uploadParams = getBasicParams();
		uploadParams.add(new BasicNameValuePair("adversion",adVersion));
		uploadParams.add(new BasicNameValuePair("screen",(isHorizontal?"1":"2")));
		String result = "";
        try 
        {
        	String url = "http://server.example:8100/apporder/gmgadissue";
            result = HttpClientUtil.postString(url, uploadParams);
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }
        return result;
	}

	public String SendAdResult(String channelName,int position,String message) {
		// In debug mode no report is sent, no network call is made, and the empty string is
		// returned at once.
		if(AdSDKApi.isDebugMode){
			return "";
		}
		
		ArrayList<BasicNameValuePair> uploadParams = getBasicParams();
		uploadParams.add(new BasicNameValuePair("adversion",adVersion));
		uploadParams.add(new BasicNameValuePair("realAdType",channelName));
		uploadParams.add(new BasicNameValuePair("result",message));
		// The position is sent as its decimal text, so position 3 is sent as "3".
		uploadParams.add(new BasicNameValuePair("site",""+position));
		// The token is read at call time, so it is the token GPSDK holds when the report is sent.
		uploadParams.add(new BasicNameValuePair("token",GPSDK.getToken()));
		String json = "";
        try 
        {
            String url = "http://server.example:8100/apporder/addIosLog";
            json = HttpClientUtil.postString(url, uploadParams);
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }
        return json;
	}

	public String GetExitData(){
		ArrayList<BasicNameValuePair> uploadParams = getBasicParams();
		uploadParams.add(new BasicNameValuePair("adversion",adVersion));
		// Unlike the other methods, orientation comes from GPSDK's stored horizontal flag and not
		// from a parameter.
		uploadParams.add(new BasicNameValuePair("screen",GPSDK.staIshorizontal?"1":"2"));
		String result = "";
        try 
        {
            String url = "http://server.example:8100/apporder/gmgADIssue3";
            result = HttpClientUtil.postString(url, uploadParams);
        } 
        catch (Exception e) 
        {
            e.printStackTrace();
        }
        return result;
	}
}
