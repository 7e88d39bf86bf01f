/*
 * Passes the log, pack, code and recharge requests straight to PlanNet, and classifies the current
 * launch against the app id, version code and channel id saved from an earlier one. getLoginType
 * reads those values from a private preferences file, compares them with the running package, and
 * saves the current values whenever the result is not the normal case, so a repeated call with
 * nothing changed returns NORMAL_LOGIN_TYPE.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PlaneBiz {

    public Context mContext = null;
    public PlanNet net=null;

    public PlaneBiz(Context context){
        mContext=context;
        net=new PlanNet(context);
    }
    public String getLogInit()
    {
        return net.getLogInit();
    }
    public String getPacksList()
    {
        return net.getPacksList();
    }
    public String getCDKey(String token,String cdkey){
        return net.getCDKey(token,cdkey);
    }
    public String addRechargeLog(String token,String score){
       return net.addRechargeLog(token, score);
    }


    private static final int NORMAL_LOGIN_TYPE = 0;
    private static final int SAME_CHANNELID_UPDATE_TYPE = 1;
    private static final int DIFFERENT_CHANNELID_UPDATE_TYPE = 2;
    private static final int FIRST_LOGIN_TYPE = 3;

    /**
     * Checks run in order: any missing saved value (0 or empty) gives FIRST_LOGIN_TYPE, and a
     * different app id also does; with the same app id, a different channel gives
     * DIFFERENT_CHANNELID_UPDATE_TYPE, and the same channel with a different version code gives
     * SAME_CHANNELID_UPDATE_TYPE. Example: saved version 5, running 6, same app and channel gives
     * 1, and the saved version becomes 6.
     */
    public int getLoginType()
    {
        int curType = NORMAL_LOGIN_TYPE;
        try
        {
            SharedPreferences sp = mContext.getSharedPreferences("login_type_file",Context.MODE_PRIVATE);
            int appId = sp.getInt("login_appid_key",0);
            int versionCode = sp.getInt("login_versioncode_key",0);
            String channelId = sp.getString("login_channelid_key","");

            PackageManager manager = mContext.getPackageManager();
            PackageInfo info = manager.getPackageInfo(mContext.getPackageName(), 0);
            int curVersionCode = info.versionCode;
            String curChannelId = Utils.getChannelId(mContext);
            int curAppId = Global.appId;

            if(appId == 0 || "".equals(channelId)  || versionCode == 0) {
                curType = FIRST_LOGIN_TYPE;
            }
            else if(appId == curAppId) {
                if(curChannelId.equals(channelId)) {
                    if(curVersionCode == versionCode) {
                        curType = NORMAL_LOGIN_TYPE;
                    }
                    else {
                        curType = SAME_CHANNELID_UPDATE_TYPE;
                    }
                }
                else {
                    curType = DIFFERENT_CHANNELID_UPDATE_TYPE;
                }
            }
            else {
                curType = FIRST_LOGIN_TYPE;
            }

            if(curType != NORMAL_LOGIN_TYPE) {
                writeSharedPreferences(sp, curAppId, curVersionCode, curChannelId);
            }
        }
        catch(Exception e)
        {
            // An exception thrown before the comparison leaves curType at NORMAL_LOGIN_TYPE, which
            // is then returned.
            e.printStackTrace();
        }

        return curType;
    }

    /**
     * Stores all three values together in a single commit.
     */
    private void writeSharedPreferences(SharedPreferences sp, int appId, int versionCode, String channelId)
    {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("login_appid_key", appId);
        editor.putInt("login_versioncode_key", versionCode);
        editor.putString("login_channelid_key", channelId);
        editor.commit();
    }
}
