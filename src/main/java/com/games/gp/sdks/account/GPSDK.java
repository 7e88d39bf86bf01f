/*
 * Static facade through which the game, usually a Unity player, drives the SDK. initAPI stores the
 * callback and global context, then fires off a background login and parameter fetch and starts
 * the ad, payment and analytics modules. Server requests run on new threads and report back
 * through SDKCallbacks. UI work is posted as message codes to a main-looper Handler kept per
 * Activity, and results for Unity are sent with UnitySendMessage to a named GameObject. Most
 * members take Global.gameContext and cast it to Activity, so initAPI must run first.
 */
package com.games.gp.sdks.account;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.OnShareResult;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.analysis.Analystics;
import com.games.gp.sdks.exit.ExitPushManager;
import com.games.gp.sdks.pay.Payment;
import com.games.gp.sdks.share.FacebookShareManager;
import com.games.gp.sdks.share.TwitterShareManager;
import com.unity3d.player.UnityPlayer;

import java.io.InputStream;
import java.util.HashMap;

import org.apache.http.util.EncodingUtils;
import org.json.JSONObject;

public class GPSDK {

    /**
     * Message codes handled in getHandler; MSG_SHOW_TOAST is public so other classes can post a
     * toast whose text is msg.obj.toString().
     */
    private static final int MSG_SHOW_INIT_AD = 8;

    private static final int MSG_SHOW_EXIT = 11;
    private static final int MSG_SHOW_MAIL = 12;
    private static final int MSG_SHOW_FULL_PAGE = 31;
    public static final int MSG_SHOW_TOAST = 100;

    public static boolean staIshorizontal = false;
    /**
     * Makes getAdPage do its work at most once per process.
     */
    private static boolean hasRequestedAdPage = false;

    private static OnExitGameListener mListener = null;

    /**
     * Because fastLogin is synchronized, other threads block instead of reading this flag, so it
     * only stops a nested call on the same thread, which then returns null.
     */
    private static boolean isLoging = false;

    private static String helpstr = "";
    private static String aboutstr = "";

    private static final HashMap<Activity, Handler> handlers = new HashMap<Activity, Handler>();


    /**
     * Unity variant: each event becomes a UnitySendMessage to the GameObject named infImplName,
     * and the three data getters go to getter, giving "" or null when getter is null.
     */
    public static void initAPI(Activity context, boolean _isHorizontal, final SDKGetterInf getter, final String infImplName) {
        SDKCallbackInf impl = new SDKCallbackInf() {
            @Override
            public void onMailCountChanged(int mailCount) {
                UnityPlayer.UnitySendMessage(infImplName, "onMailCountChanged", ""+mailCount);
            }
            @Override
            public void giveUserReward(String param) {
                UnityPlayer.UnitySendMessage(infImplName, "giveUserReward", param);
            }
            @Override
            public void reduceUserItems(String param) {
                UnityPlayer.UnitySendMessage(infImplName, "reduceUserItems", param);
            }
            @Override
            public void commonMethod(String method,String param){
                // Builds {"method":…,"param":…}; a failed put is ignored, so Unity may receive a
                // partial object such as {"method":"x"}.
                JSONObject json = new JSONObject();
                try {
                    json.put("method",method);
                    json.put("param",param);
                }catch (Exception e)
                {
                }
                UnityPlayer.UnitySendMessage(infImplName, "commonMethod", json.toString());
            }
            @Override
            public void onGotPackListData(String data){
                UnityPlayer.UnitySendMessage(infImplName, "onGotPackListData", data);
            }
            @Override
            public void onGotCDKey(String data){
                UnityPlayer.UnitySendMessage(infImplName, "onGotCDKey", data);
            }
            @Override
            public void jumpPage(String str){
                UnityPlayer.UnitySendMessage(infImplName, "jumpPage", str);
            }
            @Override
            public String getUserData() {
                return getter == null ? "" : getter.getUserData();
            }
            @Override
            public ActivityData GetActivityNeedData(){
                return getter == null ? null : getter.GetActivityNeedData();
            }
            @Override
            public String GetActivityNeedDataJson(){
                return getter == null ? "" : getter.GetActivityNeedDataJson();
            }
            @Override
            public void UseUIMode(int modeID){
                UnityPlayer.UnitySendMessage(infImplName, "UseUIMode", ""+modeID);
            }
        };
        initAPI(context, _isHorizontal, impl);
    }

    /**
     * The order matters: the callback and Global fields must be set before the login thread and
     * the ad, pay and analytics modules start, because those read them.
     */
    public static void initAPI(final Activity context, boolean _isHorizontal, SDKCallbackInf infImpl) {

        Log.e("Unity","initAPI "+_isHorizontal);
        staIshorizontal = _isHorizontal;
        Logger.initLog(context);

        SDKCallbacks.mInf = infImpl;

        // Only the first Activity passed in is kept, so later calls with another Activity still
        // post UI work through the first one.
        if (Global.gameContext == null) {
            Global.gameContext = context;
        }
        try {
            // A missing or non-numeric app id leaves Global.appId as it was, and gameId copies it
            // either way.
            Global.appId = Integer.parseInt(Utils.getAppId(context));
        } catch (Exception e) {}
        Global.gameId = Global.appId;

        // A value of -1 means the login type has not been loaded yet, so PlaneBiz is asked only
        // once.
        if (Global.loginType == -1) {
            PlaneBiz planeBiz = new PlaneBiz(context);
            Global.loginType = planeBiz.getLoginType();
        }

        PathConfig.init(context);

        // Creates this Activity's main-looper Handler now, so messages posted later by any thread
        // reach the UI thread.
        getHandler(context);
        new Thread() {
            public void run() {
                // getToken on the next line calls fastLogin again when this attempt leaves no
                // current user.
                GPSDK.fastLogin();
                AllParamBiz.getInstance(Global.gameContext).getAllParam(GPSDK.getToken());
            };
        }.start();


        //初始化广告
        AdSDKApi.initAd(context);

        //支付初始化
        Payment.InitPay(context);

        Analystics.Init(context);
        //启动Activity
        Analystics.StartActivity(context);

        // Both calls return quickly: the pack list is fetched on its own thread, and getAdPage
        // only posts messages.
        getPacksList();
        getAdPage();
    }


    /**
     * Uses the logged-in account, falling back to the last saved login record; a null nickname
     * becomes the string "null" because of String.valueOf.
     */
    public static String getNickName() {
        Logger.i("getNickNameT()");
        String nickname = "";
        User user = null;
        if (Global.curAccount != null) {
            user = Global.curAccount;
        } else {
            UserBiz userBiz = new UserBiz(Global.gameContext);
            user = userBiz.getLastLoginRecord();
        }
        if (user != null)
            nickname = String.valueOf(user.nickname);
        return nickname;
    }

    public static String getChannelId() {
        Logger.i("getChannelId()");
        return Utils.getChannelId(Global.gameContext);
    }

    /**
     * Same lookup as getNickName, but any exception and a missing user both give "".
     */
    public static String getUid() {
        Logger.i("getUid()");
        try {
            User user = null;
            if (Global.curAccount != null) {
                user = Global.curAccount;
            } else {
                UserBiz userBiz = new UserBiz(Global.gameContext);
                user = userBiz.getLastLoginRecord();
            }
            if (user != null)
                return String.valueOf(user.uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The token lookup may perform a blocking login, and the CD-key result is delivered to
     * SDKCallbacks from this background thread.
     */
    public static void getCDKey(final String cdkey) {
        Logger.i("getCDKeyT cdkey=" + cdkey);
        new Thread() {
            public void run() {
                String token = getToken();
                PlaneBiz planeBiz = new PlaneBiz(Global.gameContext);
                String data = planeBiz.getCDKey(token, cdkey);

                SDKCallbacks.onGotCDKey(data);
            };
        }.start();
    }

    /**
     * The init ad is posted only when a network is available, while the full-page dialog depends
     * only on Global.isShowFullPage; neither runs on later calls, even if the first call had no
     * network.
     */
    public static void getAdPage() {
        if (!hasRequestedAdPage) {
            hasRequestedAdPage = true;
            Logger.i("getAdPage()");
            if (!Tools.isNetWorking(Global.gameContext)) {
                Logger.i("GameAd no net");
            } else {
                getHandler((Activity) Global.gameContext).sendEmptyMessage(MSG_SHOW_INIT_AD);
            }
            if(Global.isShowFullPage){
                getHandler((Activity) Global.gameContext).sendEmptyMessage(MSG_SHOW_FULL_PAGE);
            }
        }
    }

    private static void getPacksList() {
        Logger.i("getPacksList");
        new Thread() {
            public void run() {
                PlaneBiz planeBiz = new PlaneBiz(Global.gameContext);

                String data = planeBiz.getPacksList();

                SDKCallbacks.onGotPackListData(data);
            };
        }.start();
    }

    private static void showExitGame(OnExitGameListener l) {
        Logger.i("showExitGame");
        mListener = l;
        Message message = new Message();
        message.what = MSG_SHOW_EXIT;
        Handler handler = getHandler((Activity) Global.gameContext);
        handler.sendMessage(message);
    }

    /**
     * Stores the close listener in SDKCallbacks first, then posts MSG_SHOW_MAIL so the MailDialog
     * is created on the main thread.
     */
    public static void showMailDialog(MailCloseListener event) {
        SDKCallbacks.mMailListener = event;
        Message message = new Message();
        message.what = MSG_SHOW_MAIL;
        Handler handler = getHandler((Activity) Global.gameContext);
        handler.sendMessage(message);
    }

    public static int getNeverReadMailNum() {
        Logger.i("getNeverReadMailNum");
        return MailBiz.getInstance().getNeverReadMailNum();
    }

    /**
     * 获取自有服返回的Log
     */
    @Deprecated
    public static String getLogInit() {
        // A non-empty Constants.logInitJson wins; otherwise the value is fetched from PlaneBiz on
        // each call.
        String logInit = "";
        if(!"".equals(Constants.logInitJson)){
            logInit = Constants.logInitJson;
        }else{
            PlaneBiz planeBiz = new PlaneBiz(Global.gameContext);
            logInit = planeBiz.getLogInit();
        }
        return logInit;
    }

    /**
     * 获取token(作用于系统内其他类)
     */
    public static String getToken() {
        // Prefers the current user's token; otherwise it attempts a fast login and returns "" when
        // that is skipped (nested call or no context) or returns no token.
        String token = "";
        User user = UserAPI.getCurrent();
        if (user != null) {
            token = user.token.value;
        } else {
            Protocol<User> data = fastLogin();
            if (data != null && data.body != null && data.body.token != null)
                token = data.body.token.value;
        }
        return token;
    }

    /**
     * 自动登陆
     *
     * @return
     */
    public static synchronized Protocol<User> fastLogin() {
        // Returns null when a login is already running on this thread or no context is set; the
        // flag is reset in finally, so a throwing login does not block later attempts.
        Protocol<User> data = null;
        if (!isLoging) {
            isLoging = true;
            try {
                if (checkIsInit()) {
                    UserBiz userBiz = new UserBiz(Global.gameContext);
                    data = userBiz.fastLogin(null, null);
                }
            } finally {
                isLoging = false;
            }
        }
        return data;
    }

    private static boolean checkIsInit() {
        if (Global.gameContext == null) {
            return false;
        }
        return true;
    }


    /**
     * 显示一个点击后自动消失的Dialog
     * @param content 显示的内容
     */
    public static void showDialog(String content) {
        ShowInfoDialog showInfoDialog = new ShowInfoDialog(Global.gameContext, content);
        showInfoDialog.show();
    }

    /**
     * The silent flag selects the share path and is logged as 1 or 0 under "fb_share"; Unity's
     * OnResult receives "1" on success and "0" on failure.
     */
    public static void shareFBWithCallback(final String objectname,final  boolean slient, final String imagePath) {
        OnShareResult callback = new OnShareResult() {
            @Override
            public void OnSuccess() {
                UnityPlayer.UnitySendMessage(objectname, "OnResult", "1");
                AdController.getInstance().SendLog("fb_share", (slient ? 1 : 0), "1");
            }
            @Override
            public void OnFailed() {
                UnityPlayer.UnitySendMessage(objectname, "OnResult", "0");
                AdController.getInstance().SendLog("fb_share", (slient ? 1 : 0), "0");
            }
        };
        if(slient)
            ShareFBSlient(callback,imagePath);
        else
            shareFB(callback,imagePath);
    }
    public static  void shareFB(OnShareResult callback, String imagePath)
    {
        FacebookShareManager.share(imagePath,callback);
    }
    public static  void ShareFBSlient(OnShareResult callback, String imagePath)
    {
        FacebookShareManager.ShareSlient(callback,imagePath);
    }

    /**
     * Same reporting as the Facebook variant, logged as "twitter_share" with the silent value
     * fixed at 0.
     */
    public static void shareTwitterWithCallback(final String objectname, final  String msg, final String imagePath) {
        OnShareResult callback = new OnShareResult() {
            @Override
            public void OnSuccess() {
                UnityPlayer.UnitySendMessage(objectname,"OnResult","1");
                AdController.getInstance().SendLog("twitter_share",0,"1");
            }
            @Override
            public void OnFailed() {
                UnityPlayer.UnitySendMessage(objectname,"OnResult","0");
                AdController.getInstance().SendLog("twitter_share",0,"0");
            }
        };
        shareTwitter(callback,msg,imagePath);
    }
    public static  void shareTwitter(OnShareResult callback, String msg , String imagePath)
    {
        TwitterShareManager.ShareTwitter(imagePath,msg,callback);
    }

    /**
     * 退出游戏
     */

    public static void exitGame() {
        // Posts the exit to the main thread of the Activity held in Global.gameContext.
        Handler handler = getHandler((Activity) Global.gameContext);
        handler.post(new Runnable() {

            @Override
            public void run() {
                ExitPushManager.getInstance().exitGame();
            }
        });
    }

    /**
     * Reads the whole "helpabout" asset as UTF-8 into a buffer sized by available() and filled by
     * a single read; any error gives null.
     */
    private static String gethelpabout() {
        String result = null;
        InputStream is = null;
        try {
            is = AdSDKApi.GetContext().getAssets().open("helpabout");
            int lenght = is.available();
            byte[] buffer = new byte[lenght];
            is.read(buffer);
            result = EncodingUtils.getString(buffer, "UTF-8");
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Caches the text between "help=" and the first "about"; for "help=Tap.about=v1end" this gives
     * "Tap.". An empty result is not cached, so the asset is read again on the next call, and a
     * missing marker makes substring throw.
     */
    public static String gethelpstr() {
        String helpabout;
        if (TextUtils.isEmpty(helpstr) && (helpabout = gethelpabout()) != null){
            int helpindex = helpabout.indexOf("help=");
            int aboutindex = helpabout.indexOf("about");
            helpstr=helpabout.substring(helpindex+"help=".length(), aboutindex);
        }
        return helpstr;
    }

    /**
     * Caches the text between "about=" and the first "end"; for "help=Tap.about=v1end" this gives
     * "v1".
     */
    public static String getaboutstr() {
        String helpabout;
        if (TextUtils.isEmpty(aboutstr) && (helpabout = gethelpabout()) != null){
            int aboutindex = helpabout.indexOf("about=");
            int endindex = helpabout.indexOf("end");
            aboutstr=helpabout.substring(aboutindex+"about=".length(), endindex);
        }
        return aboutstr;
    }

    /**
     * Lazily creates one Handler per Activity on its main looper; handled messages act on
     * Global.gameContext rather than act, and unknown codes are ignored.
     */
    public static Handler getHandler(Activity act) {
        Handler mHandler = handlers.get(act);
        if (mHandler == null) {
            mHandler = new Handler(act.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_SHOW_INIT_AD:
                            GameAdBiz.getInstance(Global.gameContext).showInitAd();
                            break;
                        case MSG_SHOW_MAIL:
                            new MailDialog(Global.gameContext).show();
                            break;
                        case MSG_SHOW_TOAST:
                            Toast.makeText(Global.gameContext, msg.obj.toString(), Toast.LENGTH_SHORT).show();
                            break;
                        case MSG_SHOW_FULL_PAGE:
                            new FullDialog(Global.gameContext).show();
                            break;

                    }
                }
            };
            handlers.put(act, mHandler);
        }
        return mHandler;
    }
}
