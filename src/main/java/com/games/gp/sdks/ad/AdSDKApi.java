/*
 * Static entry point for ads and in-house game promotion, driven from Unity. initAd posts a
 * one-shot runnable to a main-looper handler, which queues a shell-show log and a data load. Show
 * and ShowBanner run a chain of checks (VIP, server position config, play limit, cooldown, random
 * rate, signed channel) and then post the request to AdController on the main thread. Results go
 * back to Unity through callbacks that also clear the DataCenter playing flags. Promotion entries
 * are filtered for ready logos and uninstalled packages, and single picks rotate through them
 * using curPushDataId.
 */
package com.games.gp.sdks.ad;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.SDKMainActivity;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.mobigame.GameShowData;
import com.games.gp.sdks.ad.channel.mobigame.MobiGame;
import com.games.gp.sdks.ad.inf.AdResultCallback;
import com.games.gp.sdks.ad.models.PushAdConfig;
import com.games.gp.sdks.ad.models.ReverseItem;
import com.games.gp.sdks.ad.models.ShowData.PushType;
import com.games.gp.sdks.ad.net.ADNet;
import com.games.gp.sdks.ad.util.DataCenter;
import com.games.gp.sdks.share.OnResultListener;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;

public class AdSDKApi {

    public static boolean isDebugMode = false;
    /**
     * Posted once by initAd. Only when HasData(PushType.Null) is false does it queue the shell log
     * and then the data load, and the handler handles them in that order.
     */
    private static Runnable run_Init = new Runnable() {

        @Override
        public void run() {
            if (AdController.getInstance().HasData(PushType.Null) == false) {
                GetHandler().sendEmptyMessage(MSG_SEND_CLICK_LOG_DELAY);
                GetHandler().sendEmptyMessage(MSG_LOAD_DATAS);
            }
        }
    };
    /**
     * Created lazily by GetHandler on the main looper, so every message it handles and every
     * runnable posted to it runs on the UI thread.
     */
    private static Handler mHander = null;
    private static boolean isInitialized = false;
    private static final int MSG_LOAD_DATAS = 6;
    private static final int MSG_SEND_CLICK_LOG_DELAY = 4;
    /**
     * Replaced only by SetInnerPushDatas and read by GetPushData and CallPushEvent. allPushDatas
     * is a separate list that only addPushData fills and that is handed out directly.
     */
    private static List<GameShowData> innerPushDatas = new ArrayList<GameShowData>();
    public static List<GameShowData> allPushDatas = new ArrayList<GameShowData>();
    private static List<OnResultListener> mStaInstallPkgListeners = new ArrayList<OnResultListener>();
    public static String mGMGWallRewardTipFormat = "";
    public static int mGMGWallRwardBasicNum = 0;
    /**
     * Id of the promotion last returned in single mode; it starts at 0 and drives the round-robin
     * in GetPushData.
     */
    private static int curPushDataId = 0;

    private static Activity mContext = null;

    public static boolean needSendShellShowLog = false;
    private static String uid = "";

    /**
     * Falls back from the activity given to initAd, to SDKMainActivity.mainAct, to
     * Global.gameContext cast to Activity.
     */
    public static Activity GetContext()
    {
        if (mContext != null)
            return mContext;

        if (SDKMainActivity.mainAct != null)
            return SDKMainActivity.mainAct;

        return (Activity) Global.gameContext;
    }

    /**
     * Only the first call takes effect, including its context; the 1 ms post moves loading off the
     * caller's stack onto a later main-loop pass.
     */
    public static void initAd(Activity context) {
        if (!isInitialized) {
            isInitialized = true;
            Logger.i("initAd");
            mContext = context;
            GetHandler().postDelayed(run_Init, 1); //1ms之后再调用初始化及发送统计
        }
    }

    /**
     * Caches the first non-empty uid; while GPSDK.getUid returns "", every call asks it again.
     */
    private static String getUid(){
        if(!"".equals(uid)){
            return uid;
        }
        uid = GPSDK.getUid();
        Logger.e("uid = " + uid);
        return uid;
    }

    //此方法，如果putDatas有数据，会覆盖掉之前的数据
    public static void SetInnerPushDatas(List<GameShowData> putDatas) {
        // A null or empty list leaves the current entries in place, so this method cannot clear
        // them.
        if (putDatas == null || putDatas.size() == 0) {
            return;
        }
        innerPushDatas.clear();
        innerPushDatas.addAll(putDatas);
    }

    public static void addPushData(GameShowData data)
    {
        allPushDatas.add(data);
    }

    public static List<GameShowData> getAllPushDatas()
    {
        return allPushDatas;
    }

    public static void addInstallPkgListener(OnResultListener l)
    {
        // Null and already-registered listeners are skipped, so each listener is notified at most
        // once per install.
        if (l != null && !mStaInstallPkgListeners.contains(l))
            mStaInstallPkgListeners.add(l);
    }

    public static void removeInstallPkgListener(OnResultListener l)
    {
        if (mStaInstallPkgListeners != null && l != null)
            mStaInstallPkgListeners.remove(l);
    }

    public static void onInstanll(String pkgName)
    {
        // Every registered listener receives OnResult(true, pkgName).
        for (int i = 0; i < mStaInstallPkgListeners.size(); i++)
        {
            OnResultListener l = mStaInstallPkgListeners.get(i);
            if (l != null)
                l.OnResult(true, pkgName);
        }
    }

    public static void setRewardTipTemplate(String tipFormat, int basicNum)
    {
        mGMGWallRewardTipFormat = tipFormat;
        mGMGWallRwardBasicNum = basicNum;
    }

    /**
     * Returns null when there are no entries or none qualify. An entry qualifies when its logo is
     * ready and its package is not installed. In single mode the result is a one-element list
     * holding the entry after curPushDataId, wrapping to the first.
     */
    public static List<GameShowData> GetPushData(boolean isForOnlyOne, int gmgwallShowId) {
        if (innerPushDatas == null || innerPushDatas.size() == 0) {
            Logger.i("没有内推数据");
            return null;
        } else {
            // The request event is logged whenever entries exist, even if filtering then leaves
            // nothing to show.
            AdController.getInstance().SendLog("gp_promote_request",gmgwallShowId,"");
            List<GameShowData> temps = new ArrayList<GameShowData>();
            for (int i = 0; i < innerPushDatas.size(); i++) {
                GameShowData gdata = innerPushDatas.get(i);
                if (gdata.IsLogoReady) {
                    if (Tools.isInstall(GetContext(), gdata.packageName)) {
                        Logger.i(Tools.getRealPackageName(gdata.packageName) + " 本机已经安装，不需要推送");
                    } else {
                        temps.add(gdata);
                    }
                }
            }
            if (temps.size() == 0) {
                Logger.i("没有可推广的内推数据");
                return null;
            }

            if (isForOnlyOne){
                //本次展示的要在上次id之后，如果上次是最后一个，则选第一个
                GameShowData result = null;
                List<GameShowData> results = new ArrayList<GameShowData>();
                boolean isNext = false;
                // Example with qualifying ids [3, 7, 9]: current 7 picks 9; current 9 finds
                // nothing after it and picks 3; current 5 (filtered out or unknown) also picks 3.
                for (int i = 0; i < temps.size(); i++) {
                    GameShowData gdata = temps.get(i);
                    if(isNext){
                        result = gdata;
                        break;
                    }
                    if(gdata.id == curPushDataId){
                        isNext = true;
                    }
                }
                // temps is known to be non-empty here, so result is always set and curPushDataId
                // is always updated.
                if(result == null && temps.size()>0){
                    result = temps.get(0);
                }
                if(result!=null)
                {
                    curPushDataId = result.id;
                }

                results.add(result);
                return results;
            }
            return temps;
        }
    }

    public static String GetPushDataJson(boolean isForOnlyOne, int gmgwallShowId) {
        // A null result from GetPushData becomes the empty array "[]".
        List<GameShowData> datas = GetPushData(isForOnlyOne, gmgwallShowId);
        JSONArray array = new JSONArray();
        if (datas != null) {
            for (int i = 0; i < datas.size(); i++) {
                GameShowData gdata = datas.get(i);
                array.put(gdata.toJson());
            }

        }
        return array.toString();
    }

    public static void SendGamePromotionLog(int gmgwallShowId, String jsonString) {
        AdController.getInstance().SendLog("gp_promote_show", gmgwallShowId, jsonString);
    }

    public static void CallPushEvent(int PushId, int gmgwallShowId) {
        for (int i = 0; i < innerPushDatas.size(); i++) {
            GameShowData gdata = innerPushDatas.get(i);
            if(gdata.id!=PushId)
                continue;
            if (gdata.downloadUrl.startsWith("http")) {
                Tools.callWebBrowser(Global.gameContext, gdata.downloadUrl);
                AdController.getInstance().SendLog("gp_promote_click", gmgwallShowId, "web");
            } else {
                Uri uri = Uri.parse("market://details?id=" + gdata.downloadUrl);
                Tools.startIntent(Global.gameContext, uri, "com.android.vending");
                AdController.getInstance().SendLog("gp_promote_click", gmgwallShowId, "gp");
            }
            break;
        }
    }

    /**
     * Runs on the main thread through the handler. While the uid is empty it re-queues itself
     * every 5 seconds. Once the uid is known it cancels pending retries, sends "shell_show" on a
     * background thread and clears the flag, so the log goes out at most once per true setting.
     */
    private static void SendShellClickLogDelay() {
        if (needSendShellShowLog == true) {
            if("".equals(getUid())){
                GetHandler().sendEmptyMessageDelayed(MSG_SEND_CLICK_LOG_DELAY, 5 * 1000); //5秒之后再调用一次
            } else {
                GetHandler().removeMessages(MSG_SEND_CLICK_LOG_DELAY);
                if (needSendShellShowLog == true) {
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ADNet adNet = new ADNet(AdSDKApi.GetContext());
                            String result = adNet.SendAdResult("shell_show", 0, "");
                            Logger.i("send log result : " + result);
                        }
                    }).start();
                }
                needSendShellShowLog = false;
            }
        }
    }

    /**
     * Removes queued load messages so a pending one does not trigger a second load. The network
     * load runs on a new thread, while MobiGame.LoadGameInfo runs on the calling thread.
     */
    public static void LoadData() {
        Logger.d("LoadData");
        GetHandler().removeMessages(MSG_LOAD_DATAS);
        new Thread(new Runnable() {
            @Override
            public void run() {
                AdController.getInstance().loadNetData();
            }
        }).start();
        MobiGame.LoadGameInfo();
    }

    private static void ShowAd(final PushAdConfig config) {
        // VIP users skip interstitials through OnVIPSkip; otherwise realAdType is set and the
        // request is posted to the main thread.
        if (IsVip()) {
            if (config.callback != null) {
                config.callback.OnVIPSkip(PushType.AD.value);
            }
        } else {
            config.realAdType = PushType.AD;
            GetHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AdController.getInstance().showAd(config);
                }
            }, 1);
        }
    }

    private static void ShowVideo(final PushAdConfig config) {
        // Videos have no VIP check here, so VIP users still get rewarded videos.
        config.realAdType = PushType.Video;
        GetHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AdController.getInstance().showVideo(config);
            }
        }, 1);
    }

    public static void SetIsVip(boolean isVip) {
        // Persisted as 1 or 0 in shared preferences through DataCenter, so the VIP state survives
        // restarts.
        DataCenter.SetIntToSp("is_ad_vip", isVip ? 1 : 0);
    }

    public static boolean IsVip() {
        return DataCenter.GetIntFromSp("is_ad_vip", 0) == 1 ? true : false;
    }

    public static void checkIsDebugMode() {
        ApplicationInfo appInfo = null;
        try {
            // Reads the boolean meta-data "gmg_debug" from the manifest; any exception, including
            // a missing meta-data bundle, leaves debug mode off.
            appInfo = AdSDKApi.GetContext().getPackageManager().getApplicationInfo(AdSDKApi.GetContext().getPackageName(), PackageManager.GET_META_DATA);
            isDebugMode = appInfo.metaData.getBoolean("gmg_debug", false);
        } catch (Exception e) {
            isDebugMode = false;
            if (e == null)
                Logger.e("checkIsDebugMode error");
            else
                Logger.e(e.getMessage());
        }
        Logger.e("isDebugMode:" + isDebugMode);
    }

    public static void ShowWithCallbackName(final int position, String callbackName) {
        // The sign of position picks the type: 0 or more means interstitial, a negative value
        // means video.
        AdResultCallback callback = CreateNewAdResultCallback(position >= 0 ? PushType.AD : PushType.Video, callbackName);
        Show(position, callback);
    }

    public static void ShowWithChannel(final int position, final String channelName) {
        // Skips every check in Show and asks the named channel directly on the UI thread; an
        // unknown or unparsable name only logs an error.
        AdSDKApi.GetContext().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ChannelType type = ChannelType.ParesType(channelName);
                BaseChannel channel = type == ChannelType.Null ? null : ChannelManager.GetChannel(type);
                if (channel == null) {
                    Logger.e(channelName + " 的渠道不存在");
                } else {
                    if (position < 0) {
                        channel.ShowVideo(position);
                    } else {
                        channel.ShowAd(position);
                    }
                }
            }
        });
    }

    /**
     * Each handler clears the DataCenter playing flag for the reported adType and forwards the
     * event to the Unity object callbackName. The payload uses _type, fixed when the callback is
     * created, not the adType reported later.
     */
    private static AdResultCallback CreateNewAdResultCallback(final PushType _type, final String callbackName) {
        return new AdResultCallback() {

            @Override
            public void OnSuccess(int adType) {
                if (adType == PushType.AD.value) {
                    DataCenter.isAdPlaying = false;
                } else {
                    if (adType == PushType.Video.value) {
                        DataCenter.isVideoPlaying = false;
                    }
                }
                UnityPlayer.UnitySendMessage(callbackName, "OnSuccess", "" + _type.value);
            }

            @Override
            public void OnPlaying(int adType) {

            }

            @Override
            public void OnLimit(int adType) {
                if (adType == PushType.AD.value) {
                    DataCenter.isAdPlaying = false;
                } else {
                    if (adType == PushType.Video.value) {
                        DataCenter.isVideoPlaying = false;
                    }
                }
                UnityPlayer.UnitySendMessage(callbackName, "OnLimit", "" + _type.value);
            }

            @Override
            public void OnFail(int adType) {
                if (adType == PushType.AD.value) {
                    DataCenter.isAdPlaying = false;
                } else {
                    if (adType == PushType.Video.value) {
                        DataCenter.isVideoPlaying = false;
                    }
                }
                UnityPlayer.UnitySendMessage(callbackName, "OnFail", "" + _type.value);
            }

            @Override
            public void OnCD(float remain, int adType) {
                if (adType == PushType.AD.value) {
                    DataCenter.isAdPlaying = false;
                } else {
                    if (adType == PushType.Video.value) {
                        DataCenter.isVideoPlaying = false;
                    }
                }
                // Payload is "<type>_<seconds>", e.g. "1_2.5" if the AD type value were 1 with 2.5
                // s remaining.
                UnityPlayer.UnitySendMessage(callbackName, "OnCD", _type.value + "_" + remain);
            }

            @Override
            public void OnNoData(int adType) {
                if (adType == PushType.AD.value) {
                    DataCenter.isAdPlaying = false;
                } else {
                    if (adType == PushType.Video.value) {
                        DataCenter.isVideoPlaying = false;
                    }
                }
                UnityPlayer.UnitySendMessage(callbackName, "OnNoData", "" + _type.value);
            }

            @Override
            public void OnVIPSkip(int adType) {
                if (adType == PushType.AD.value) {
                    DataCenter.isAdPlaying = false;
                } else {
                    if (adType == PushType.Video.value) {
                        DataCenter.isVideoPlaying = false;
                    }
                }
                UnityPlayer.UnitySendMessage(callbackName, "OnVIPSkip", "" + _type.value);
            }

            // Unlike the other handlers, this one picks the flag to clear from _type, and its
            // payload always starts with "3_".
            @Override
            public void OnGMGWallReward(float rewardValue) {
                if (_type == PushType.AD) {
                    DataCenter.isAdPlaying = false;
                } else {
                    if (_type == PushType.Video) {
                        DataCenter.isVideoPlaying = false;
                    }
                }
                UnityPlayer.UnitySendMessage(callbackName, "OnGMGWallReward", "3_" + rewardValue);
            }
        };
    }

    /**
     * Checks run in this order: VIP (non-negative positions only), server config for the position,
     * max plays, cooldown, random rate, then signed-channel fallback. Each early exit reports
     * through callback only when callback is non-null.
     */
    public static void Show(final int position, final AdResultCallback callback) {
        if (IsVip() && position >= 0) {
            if (callback != null) {
                callback.OnVIPSkip(PushType.AD.value);
            }
            return;
        }

        ReverseItem data = AdController.getInstance().CheckTypeOfPosition(position);
        final PushAdConfig config = new PushAdConfig();
        config.callback = callback;
        config.position = position;
        config.isConvert = false;
        config.signChannel = ChannelType.Null;

        // With no server item, a non-negative position fails, while a negative position still
        // plays a video with the default config.
        if (data == null) {
            if (position >= 0)
            {
                Logger.e(String.format("位置%d的广告不能显示(服务器控制)", position));
                if (callback != null) {
                    callback.OnFail(PushType.AD.value);
                }
            } else {
                ShowVideo(config);
            }
            return;
        }

        //检查最大播放数，如果有超过限制的，则直接返回limit
        if (data.maxPlayTime > 0) {
            // A maxPlayTime of 0 or less means unlimited. Example: maxPlayTime 3 with 3 plays
            // already counted returns OnLimit.
            int curTime = AdController.getInstance().getPositionTimes(position);
            if (curTime >= data.maxPlayTime) {
                if (callback != null) {
                    callback.OnLimit(data.mPushType.value);
                }
                return;
            }
        }

        if (data.mPushType == PushType.AD) {
            // isConvert marks an item whose type disagrees with the sign of its own position: an
            // AD at a negative position or a Video at a positive one.
            if (data.position < 0){
                config.isConvert = true;
            }

            // The cooldown is kept in milliseconds and reported in seconds, so 2500 becomes
            // OnCD(2.5); it applies only when the item has useCd set.
            float time = AdController.getInstance().GetReverseBannerInCD();
            if (data.useCd == true && time > 0) {
                if (callback != null) {
                    callback.OnCD(time / 1000.0f, data.mPushType.value);
                }
                return;
            }
        } else {
            if (data.mPushType == PushType.Video) {
                if (data.position > 0){
                    config.isConvert = true;
                }
            }
        }

        //插屏的展示离散化
        if (data.mPushType == PushType.AD) {
            Random rand = new Random();
            // r ranges from 0 to 999 and the ad shows only when r is below mPushRate, which makes
            // the rate per-thousand. For example, 300 shows about 30% of the time, 1000 or more
            // always shows, and 0 never does.
            int r = rand.nextInt(1000);
            if (r >= data.mPushRate) {
                if (callback != null) {
                    Logger.d("概率控制不显示");
                    callback.OnFail(data.mPushType.value);
                }
                return;
            }
        }
        config.signChannel = data.signChannel;
        // A signed channel that lacks this ad type, or has hit its error maximum, is reset to Null
        // so AdController makes its default choice.
        if (config.signChannel != ChannelType.Null) {
            if (ChannelManager.GetChannel(config.signChannel).HasAdType(data.mPushType) == false) {
                Logger.d(config.signChannel + " 没有 " + data.mPushType + " 广告");
                config.signChannel = ChannelType.Null;
            } else {
                if (ChannelManager.GetChannel(config.signChannel).IsErrorMax(data.mPushType) == true) {
                    Logger.d(config.signChannel + " 的 " + data.mPushType + " 广告播放失败次数太多，切换为默认广告");
                    config.signChannel = ChannelType.Null;
                }
            }
        }

        ///////////////////限制条件判断 完成///////////////////////
        //播放广告
        if (data.mPushType == PushType.AD) {
            ShowAd(config);
        } else {
            ShowVideo(config);
        }
    }

    public static void ShowBanner(final int position, String callbackName) {
        AdResultCallback callback = CreateNewAdResultCallback(PushType.Banner, callbackName);
        ShowBanner(position, -1, -1, -1, -1, callback);
    }

    public static void ShowBannerWithConfig(int position, int width, int height, int xOfLeftBottom, int yOfLeftBottom, String callbackName){
        AdResultCallback callback = CreateNewAdResultCallback(PushType.Banner, callbackName);
        ShowBanner(position, width, height, xOfLeftBottom, yOfLeftBottom, callback);
    }

    public static void ShowBanner(final int position,int width, int height, int xOfLeftBottom, int yOfLeftBottom, final AdResultCallback callback) {
        // Banners are skipped for VIP users regardless of position.
        if (IsVip()) {
            if (callback != null) {
                callback.OnVIPSkip(PushType.Banner.value);
            }
            return;
        }

        final PushAdConfig config = new PushAdConfig();
        config.callback = callback;
        config.position = position;
        config.isConvert = false;
        config.signChannel = ChannelType.Null;
        config.realAdType = PushType.Banner;
        // Custom size is used only when both width and height are positive; otherwise the sentinel
        // pair -1/-2 is stored, and the corner coordinates are passed through unchanged.
        if(width>0 && height>0){
            config.width = width;
            config.height = height;
        }else
        {
            config.width = -1;
            config.height = -2;
        }
        config.xOfLeftBottom = xOfLeftBottom;
        config.yOfLeftBottom = yOfLeftBottom;

        GetHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AdController.getInstance().showBanner(config);
            }
        }, 1);

    }

    public static void HideBanner() {
        // The banner controls act on BaseChannel.mCurrentBannerChannel and do nothing when no
        // channel has shown a banner.
        if (BaseChannel.mCurrentBannerChannel != null)
            BaseChannel.mCurrentBannerChannel.HideBanner();
    }

    public static void DestroyBanner() {
        if (BaseChannel.mCurrentBannerChannel != null)
            BaseChannel.mCurrentBannerChannel.DestroyBanner();
    }

    public static void ResumeBanner() {
        if (BaseChannel.mCurrentBannerChannel != null)
            BaseChannel.mCurrentBannerChannel.ResumeBanner();
    }

    public static boolean HasBannerShow() {
        return BaseChannel.mCurrentBannerChannel == null ? false : BaseChannel.mCurrentBannerChannel.HasBannerShow();
    }

    /**
     * Routes message 4 to the delayed shell log and message 6 to LoadData; other message codes are
     * ignored.
     */
    private static Handler GetHandler() {
        if (mHander == null) {
            mHander = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_SEND_CLICK_LOG_DELAY:
                            SendShellClickLogDelay();
                            break;
                        case MSG_LOAD_DATAS:
                            LoadData();
                            break;

                        default:
                            break;
                    }
                    super.handleMessage(msg);
                }
            };
        }
        return mHander;
    }
}
