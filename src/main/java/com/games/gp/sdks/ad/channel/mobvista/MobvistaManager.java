/*
 * Plugs the Mobvista SDK into the shared channel framework for rewarded video and interstitial
 * ads; banners are not offered. The init steps read unit ids from the config, start the SDK once
 * through TryInitSDK, create a handler per ad type and post a load request to a main-looper
 * Handler. SDK callbacks turn loads, shows, closes and errors into the base class events, and
 * closing an ad posts the next load. ShowVideo and ShowAd play at once when content is loaded and
 * otherwise call WaitFor, while CanPlay and IsReady answer from the stored ids, the error limit
 * and the load state.
 */
package com.games.gp.sdks.ad.channel.mobvista;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ShowData;
import com.games.gp.sdks.ad.util.DataCenter;
import com.mobvista.msdk.MobVistaSDK;
import com.mobvista.msdk.out.InterstitialListener;
import com.mobvista.msdk.out.MVInterstitialHandler;
import com.mobvista.msdk.out.MVRewardVideoHandler;
import com.mobvista.msdk.out.MobVistaSDKFactory;
import com.mobvista.msdk.out.RewardVideoListener;

import java.util.HashMap;
import java.util.Map;

public class MobvistaManager extends BaseChannel {
    /**
     * Single shared instance; the constructor is private, so getInstance is the only way to reach
     * it.
     */
    private static MobvistaManager _instance = new MobvistaManager();

    private MobvistaManager(){}

    public static MobvistaManager getInstance(){
        return _instance;
    }

    /**
     * Empty strings mean not configured; CanPlay treats an empty app id or key as unusable.
     */
    private String mAppId = "";
    private String mAppKey = "";
    private String mRewardId = "";
    private String mVideoId = "";
    private String mInterstitialId = "";

    private MVInterstitialHandler mInterstitialHandler;
    /**
     * Tracks interstitial load state: set on load success, cleared once shown, and read by ShowAd
     * and IsReady.
     */
    private boolean isInterstitialReady = false;

    private static final int MSG_INIT_SDK = 1;
    private static final int MSG_REQUARE_VIDEO = 2;
    private static final int MSG_REQUARE_AD = 3;

    private MVRewardVideoHandler mMvRewardVideoHandler;

    private Handler mHandler = null;

    /**
     * An empty app key means the SDK has not been started yet; once the key is set, later calls
     * skip straight to true, so the SDK init runs at most once after a successful configuration.
     * Returns false when the app id or key is missing from the config.
     */
    private boolean TryInitSDK(){
        if(TextUtils.isEmpty(mAppKey)){
            mAppId = DataCenter.GetStringFromConfig("mobvistaAppId","");
            if (TextUtils.isEmpty(mAppId)){
                return false;
            }
            mAppKey = DataCenter.GetStringFromConfig("mobvistaAppKey","");
            if (TextUtils.isEmpty(mAppKey)){
                return false;
            }
            // The reward id may stay empty; it is only passed to show and is not checked.
            mRewardId = DataCenter.GetStringFromConfig("mobvistaRewardId","");

            MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
            Map<String, String> map = sdk.getMVConfigurationMap(mAppId, mAppKey);
            sdk.init(map, AdSDKApi.GetContext());
        }
        return true;
    }

    @Override
    protected void DoInitVideoLogic() {
        mVideoId = DataCenter.GetStringFromConfig("mobvistaVideoId","");
        // The unit id check comes first, so a missing video id reports a parameter error without
        // starting the SDK.
        if ("".equals(mVideoId) || !TryInitSDK()){
            OnParamError(ShowData.PushType.Video);
            return;
        }

        mMvRewardVideoHandler = new MVRewardVideoHandler(AdSDKApi.GetContext(), mVideoId);
        mMvRewardVideoHandler.setRewardVideoListener(new RewardVideoListener() {
            @Override
            public void onVideoLoadSuccess(String s) {
                OnAdLoaded(ShowData.PushType.Video);
            }

            @Override
            public void onVideoLoadFail(String message) {
                OnAdPlayError(ShowData.PushType.Video, message);
            }

            @Override
            public void onShowFail(String message) {
                OnAdPlayError(ShowData.PushType.Video, message);
            }

            @Override
            public void onAdShow() {
                OnAdDisplay(ShowData.PushType.Video);
            }

            @Override
            public void onAdClose(boolean isCompleteView, String rewardName, float rewardAmount) {
                OnAdClose(ShowData.PushType.Video);
                // Close is reported first, then completion when the video was watched through,
                // otherwise a skip.
                if(isCompleteView) {
                    OnAdCompletion(ShowData.PushType.Video);
                }else{
                    OnAdSkip();
                }
                // A fresh load is queued after every close so the next ShowVideo can find a ready
                // video.
                GetHandler().sendEmptyMessage(MSG_REQUARE_VIDEO);
            }

            @Override
            public void onVideoAdClicked(String s) {
                logI("Video onVideoAdClicked");
            }
        });


        // Loading goes through the main-looper handler, so load runs on the main thread whichever
        // thread called init.
        GetHandler().sendEmptyMessage(MSG_REQUARE_VIDEO);
    }

    @Override
    protected void DoInitAdLogic() {
        mInterstitialId = DataCenter.GetStringFromConfig("mobvistaInterstitialId","");
        if ("".equals(mInterstitialId) || !TryInitSDK()){
            OnParamError(ShowData.PushType.AD);
            return;
        }

        HashMap<String, Object> preloadMap = new HashMap<String, Object>();
        preloadMap.put("unit_id", mInterstitialId);

        mInterstitialHandler = new MVInterstitialHandler(AdSDKApi.GetContext(), preloadMap);
        mInterstitialHandler.setInterstitialListener(new InterstitialListener() {
            @Override
            public void onInterstitialShowSuccess() {
                // Clearing the flag on show makes ShowAd wait until the next preload succeeds
                // instead of reusing a consumed ad.
                isInterstitialReady  = false;
                OnAdDisplay(ShowData.PushType.AD);
            }

            @Override
            public void onInterstitialShowFail(String message) {
                OnAdPlayError(ShowData.PushType.AD,message);
            }

            @Override
            public void onInterstitialLoadSuccess() {
                isInterstitialReady = true;
                OnAdLoaded(ShowData.PushType.AD);
            }

            @Override
            public void onInterstitialLoadFail(String message) {
                OnAdPlayError(ShowData.PushType.AD,message);
            }

            @Override
            public void onInterstitialClosed() {
                OnAdClose(ShowData.PushType.AD);
                OnAdCompletion(ShowData.PushType.AD);
                // Another preload is requested only while the controller still reports remaining
                // show times for this channel and type.
                if(AdController.getInstance().IsChannelHasShowTimes(GetChannel(),ShowData.PushType.AD)){
                    GetHandler().sendEmptyMessage(MSG_REQUARE_AD);
                }
            }

            @Override
            public void onInterstitialAdClick() {
                Logger.e("Mobvista AD onInterstitialAdClick");
            }
        });

        GetHandler().sendEmptyMessage(MSG_REQUARE_AD);
    }

    @Override
    protected void DoInitBannerLogic() {

    }

    @Override
    public void ShowVideo(int position) {
        super.ShowVideo(position);

        // When nothing is loaded the request is parked with WaitFor; a loaded rewarded video is
        // shown with mRewardId.
        if(mMvRewardVideoHandler.isReady()){
            mMvRewardVideoHandler.show(mRewardId);
        }else{
            WaitFor(ShowData.PushType.Video);
            Logger.d("mobvista 视频还没有加载成功");
        }
    }

    @Override
    public void ShowAd(int position) {
        super.ShowAd(position);
        if(isInterstitialReady){
            mInterstitialHandler.show();
        }else{
            WaitFor(ShowData.PushType.AD);
            Logger.d("mobvista 插屏还没有加载成功");
        }
    }

    @Override
    public ChannelType GetChannel() {
        return ChannelType.mobvista;
    }

    @Override
    public boolean CanPlay(ShowData.PushType _type) {

        // Both values are set only by a TryInitSDK run that found them in the config, so this
        // check fails until the SDK has been configured.
        if(TextUtils.isEmpty(mAppId)||TextUtils.isEmpty(mAppKey)){
            return false;
        }

        boolean ret = false;

        switch (_type){
            case Video:
                // A type stops being playable once IsErrorMax reports its error limit; Banner and
                // other types fall through to false.
                ret = !"".equals(mVideoId) && !IsErrorMax(_type);
                break;
            case AD:
                ret = !"".equals(mInterstitialId) && !IsErrorMax(_type);
                break;
        }
        return ret;
    }

    @Override
    public boolean IsReady(ShowData.PushType _type) {
        boolean ret = false;
        // Going through CanPlay first means the load state is queried only once ids and keys are
        // present.
        if(CanPlay(_type)){
            switch (_type){
                case Video:
                    ret = mMvRewardVideoHandler.isReady();
                    break;
                case AD:
                    ret = isInterstitialReady;
                    break;
            }
        }
        return ret;
    }

    @Override
    public boolean HasAdType(ShowData.PushType type) {
        boolean ret = false;
        // AD and Video share one branch; Banner and any other type report false, matching the
        // empty DoInitBannerLogic.
        switch (type){
            case AD:
            case Video:
                ret = true;
                break;
            case Banner:
            default:
                ret = false;
                break;
        }
        return ret;
    }

    /**
     * Creates the handler lazily on first use and reuses it afterwards; it is bound to the main
     * looper, so load and preload run on the main thread.
     */
    private Handler GetHandler(){
        if(mHandler == null){
            mHandler = new Handler(Looper.getMainLooper()){
                @Override
                public void dispatchMessage(Message msg) {

                    // Requests are handled in dispatchMessage itself; super.dispatchMessage then
                    // still runs the default message dispatch.
                    switch (msg.what){
                        case MSG_INIT_SDK:
                        {
                            MobVistaSDK sdk = MobVistaSDKFactory.getMobVistaSDK();
                            Map<String, String> map = sdk.getMVConfigurationMap(mAppId, mAppKey);
                            Activity act = AdSDKApi.GetContext();
                            Logger.d("act = "+act);
                            sdk.init(map, act);
                            break;
                        }
                        case MSG_REQUARE_VIDEO:
                            mMvRewardVideoHandler.load();
                            break;
                        case MSG_REQUARE_AD:
                            mInterstitialHandler.preload();
                            break;
                    }

                    super.dispatchMessage(msg);
                }
            };
        }
        return mHandler;
    }
}
