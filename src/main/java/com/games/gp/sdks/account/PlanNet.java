/*
 * Sends requests to the account server. Each method starts from the basic parameters supplied by
 * BaseNet, adds its own fields and posts them with HttpClientUtil.postJSON to a fixed endpoint.
 * The string methods return the response JSON as text, or the empty string when anything throws;
 * getMailList returns the JSONObject itself, or null on an exception.
 */
package com.games.gp.sdks.account;

import android.content.Context;

import com.games.gp.sdks.Logger;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class PlanNet extends BaseNet {
    public PlanNet(Context context) {
        super(context);
    }

    public String getLogInit(){
        List<BasicNameValuePair> params = getBasicParams();
        try {
            JSONObject resJson = HttpClientUtil.postJSON(
                    "http://account.sdkserver.example:8100/bigbear/getLogInit", params);

            return resJson.toString();
        } catch (Exception e) {
            Logger.printStackTrace(e);
            return "";
        }
    }
    public String getPacksList(){
        // Uses the getBasicParams overload that takes the endpoint address; the other calls use
        // the no-argument form.
        List<BasicNameValuePair> params = getBasicParams("http://account.sdkserver.example:8100/bigbear/getPacksList");
        try {
            JSONObject resJson = HttpClientUtil.postJSON(
                    "http://account.sdkserver.example:8100/bigbear/getPacksList", params);

            return resJson.toString();
        } catch (Exception e) {
            Logger.printStackTrace(e);
            return "";
        }
    }
    /**
     * Adds the user token and the entered code to the basic parameters.
     */
    public String getCDKey(String token,String cdkey){
        List<BasicNameValuePair> params = getBasicParams();
        params.add(new BasicNameValuePair("token",token));
        params.add(new BasicNameValuePair("cdkey",cdkey));
        try{
             JSONObject resJson = HttpClientUtil.postJSON(
                     "http://account.sdkserver.example:8100/bigbear/getCDKey", params);
            return resJson.toString();
        }catch (Exception e){
            Logger.printStackTrace(e);
            return "";
        }
    }
    /**
     * Adds the token and score fields to the basic parameters.
     */
    public String addRechargeLog(String token,String score){
        List<BasicNameValuePair> params = getBasicParams();
        params.add(new BasicNameValuePair("token",token));
        params.add(new BasicNameValuePair("score",score));
        try{
            JSONObject resJson = HttpClientUtil.postJSON(
                    "http://account.sdkserver.example:8100/bigbear/addRechargeLog", params);
            return resJson.toString();
        }catch (Exception e){
            Logger.printStackTrace(e);
            return "";
        }
    }

    public JSONObject getMailList(String token) {
        try {
            List<BasicNameValuePair> param = getBasicParams();
            param.add(new BasicNameValuePair("token", token));
            return HttpClientUtil.postJSON(
                    "http://account.sdkserver.example:8100/game/getMailList", param);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

}
