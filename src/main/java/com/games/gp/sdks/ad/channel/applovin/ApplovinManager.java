/*
 * Connects AppLovin rewarded video and interstitial ads to the BaseChannel event callbacks through
 * one shared instance. For video, DoInitVideoLogic starts the SDK once, creates the incentivized
 * interstitial and preloads it, and every time a video is hidden another preload starts. For
 * interstitials, DoInitAdLogic creates the dialog and turns its display and load events into
 * BaseChannel events. ShowVideo and ShowAd show an ad only when IsReady passes, which needs
 * CanPlay (error limit not reached) and a loaded ad, and otherwise call WaitFor. Banners are not
 * supported.
 */
package com.games.gp.sdks.ad.channel.applovin;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ShowData;

import java.util.Map;

/**
 * Applovin管理
 *
 */
public class ApplovinManager extends BaseChannel {
    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static ApplovinManager _instance = new ApplovinManager();
    /**
     * Stays null until DoInitVideoLogic runs; IsReady checks for null before using it.
     */
    private AppLovinIncentivizedInterstitial mVideoMgr;
    private AppLovinInterstitialAdDialog mAdMgr = null;
    //避免初始化两次
    private boolean isAlreadyInit = false;

    public static ApplovinManager getInstance() {
        return _instance;
    }

    private ApplovinManager() {
    }

    /**
     * The flag is set before the SDK call, so any later call skips initialization, whichever init
     * path reaches it first.
     */
    private void InitSDK() {
        if (!isAlreadyInit) {
            isAlreadyInit = true;
            AppLovinSdk.initializeSdk(getActivity());
        }
    }

    /**
     * The SDK is initialized before the video manager is created, and the first preload starts at
     * once so an ad may already be loaded by the first ShowVideo.
     */
    @Override
    protected void DoInitVideoLogic() {
        InitSDK();
        mVideoMgr = AppLovinIncentivizedInterstitial.create(getActivity());
        RequestVideo();
    }

    /**
     * Only logs each reward outcome; completion versus skip is reported from mPlayListener's
     * fullyWatched flag instead.
     */
    private AppLovinAdRewardListener mRewadListener = new AppLovinAdRewardListener() {
        @Override
        public void userRewardVerified(AppLovinAd appLovinAd, Map<String, String> map) {
            Logger.e("applovin userRewardVerified:" + appLovinAd.getType());
        }

        @Override
        public void userOverQuota(AppLovinAd appLovinAd, Map<String, String> map) {
            Logger.e("applovin userOverQuota:" + appLovinAd.getType());
        }

        @Override
        public void userRewardRejected(AppLovinAd appLovinAd, Map<String, String> map) {
            Logger.e("applovin userRewardRejected:" + appLovinAd.getType());
        }

        @Override
        public void validationRequestFailed(AppLovinAd appLovinAd, int responseCode) {
            Logger.e("applovin validationRequestFailed:" + appLovinAd.getType());
        }

        @Override
        public void userDeclinedToViewAd(AppLovinAd appLovinAd) {
            Logger.e("applovin userDeclinedToViewAd:" + appLovinAd.getType());
        }
    };

    /**
     * Maps playback to channel events: the start counts as the display, and the end reports
     * completion or skip.
     */
    private AppLovinAdVideoPlaybackListener mPlayListener = new AppLovinAdVideoPlaybackListener() {
        @Override
        public void videoPlaybackBegan(AppLovinAd appLovinAd) {
            Logger.e("applovin videoPlaybackBegan:" + appLovinAd.getType());
            OnAdDisplay(ShowData.PushType.Video);
        }

        @Override
        public void videoPlaybackEnded(AppLovinAd appLovinAd, double percentViewed, boolean fullyWatched) {
            Logger.e("applovin videoPlaybackEnded:" + appLovinAd.getType() + " , " + percentViewed + " , " + fullyWatched);
            // For example, a video closed at 60 percent arrives with fullyWatched false and is
            // reported through OnAdSkip, not OnAdCompletion.
            if (fullyWatched) {
                OnAdCompletion(ShowData.PushType.Video);
            } else {
                OnAdSkip();
            }
        }
    };

    /**
     * Attached to each video show; adDisplayed only logs because the display event already comes
     * from videoPlaybackBegan.
     */
    private AppLovinAdDisplayListener mDisplayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd appLovinAd) {
            Logger.e("applovin adDisplayed:" + appLovinAd.getType());
        }

        @Override
        public void adHidden(AppLovinAd appLovinAd) {
            OnAdClose(ShowData.PushType.Video);
            // Preloads the next video right after closing, so each shown video is replaced by a
            // fresh load.
            RequestVideo();
        }
    };

    /**
     * Load results come back only through the listener: success goes to OnAdLoaded, code 204 to
     * OnAdNoFill, any other code to OnAdPlayError with the code as text (for example -1 becomes
     * "-1").
     */
    private void RequestVideo() {
        mVideoMgr.preload(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                Logger.e("applovin Video adReceived : " + appLovinAd.getAdIdNumber());
                OnAdLoaded(ShowData.PushType.Video);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                Logger.e("applovin Video failedToReceiveAd : " + errorCode);
                // 204 表示无填充
                if (errorCode == 204) {
                    OnAdNoFill(ShowData.PushType.Video);
                } else {
                    OnAdPlayError(ShowData.PushType.Video, "" + errorCode);
                }
            }
        });
    }

    /**
     * Builds the interstitial dialog from the SDK instance tied to the activity; these listeners
     * are the only path by which the interstitial reports events to the channel.
     */
    @Override
    protected void DoInitAdLogic() {
        mAdMgr = AppLovinInterstitialAd.create(AppLovinSdk.getInstance(getActivity()), getActivity());
        mAdMgr.setAdDisplayListener(new AppLovinAdDisplayListener() {
            @Override
            public void adDisplayed(AppLovinAd appLovinAd) {
                Logger.d("AD adDisplayed:" + appLovinAd.getZoneId());
                OnAdDisplay(ShowData.PushType.AD);
            }

            @Override
            public void adHidden(AppLovinAd appLovinAd) {
                Logger.d("AD adHidden:" + appLovinAd.getZoneId());
                // An interstitial has no skip outcome, so hiding it reports close and then
                // completion, in that order.
                OnAdClose(ShowData.PushType.AD);
                OnAdCompletion(ShowData.PushType.AD);
            }
        });
        mAdMgr.setAdLoadListener(new AppLovinAdLoadListener() {
            @Override
            public void adReceived(AppLovinAd appLovinAd) {
                Logger.d("AD adReceived:" + appLovinAd.getZoneId());
                OnAdLoaded(ShowData.PushType.AD);
            }

            @Override
            public void failedToReceiveAd(int errorCode) {
                Logger.e("AD  failedToReceiveAd : " + errorCode);
                // 204 表示无填充
                if (errorCode == 204) {
                    OnAdNoFill(ShowData.PushType.AD);
                } else {
                    OnAdPlayError(ShowData.PushType.AD, "" + errorCode);
                }
            }
        });
    }

    /**
     * Left empty because banners are not offered: CanPlay and HasAdType both return false for
     * Banner.
     */
    @Override
    protected void DoInitBannerLogic() {

    }

    @Override
    public void ShowVideo(int position) {
        // The base class handles the request first; the show or WaitFor choice comes after it.
        super.ShowVideo(position);
        Logger.e("applovin mVideoMgr.isAdReadyToDisplay() = " + mVideoMgr.isAdReadyToDisplay());
        if (IsReady(ShowData.PushType.Video)) {
            // The same three listeners go with every show, so playback, reward and hide events for
            // all videos go through the shared listener fields.
            mVideoMgr.show(AdSDKApi.GetContext(), mRewadListener, mPlayListener, mDisplayListener);
        } else {
            WaitFor(ShowData.PushType.Video);
            Logger.d("applovin 视频还没有加载成功");
        }
    }

    @Override
    public void ShowAd(int position) {
        super.ShowAd(position);
        if (IsReady(ShowData.PushType.AD)) {
            mAdMgr.show();
        } else {
            WaitFor(ShowData.PushType.AD);
            Logger.d("applovin 插屏还没有加载成功");
        }
    }

    @Override
    public ChannelType GetChannel() {
        return ChannelType.applovin;
    }

    /**
     * Video and AD can play until IsErrorMax reports the error limit for that type; Banner never
     * can.
     */
    @Override
    public boolean CanPlay(ShowData.PushType _type) {
        boolean bRet = false;
        switch (_type) {
            case Video:
                bRet = !IsErrorMax(_type);
                break;
            case AD:
                bRet = !IsErrorMax(_type);
                break;
            case Banner:
                bRet = false;
                break;
        }
        return bRet;
    }

    /**
     * CanPlay is checked first, and the null checks make IsReady return false, without throwing,
     * if it is called before the matching DoInit method.
     */
    @Override
    public boolean IsReady(ShowData.PushType _type) {
        boolean bRet = false;
        if (CanPlay(_type)) {
            switch (_type) {
                case Video:
                    bRet = mVideoMgr != null && mVideoMgr.isAdReadyToDisplay();
                    break;
                case AD:
                    bRet = mAdMgr != null && mAdMgr.isAdReadyToDisplay();
                    break;
                case Banner:
                    break;
            }
        }
        return bRet;
    }

    /**
     * Reports Video and AD as offered whether or not they have been initialized; only Banner is
     * missing.
     */
    @Override
    public boolean HasAdType(ShowData.PushType _type) {
        boolean bRet = false;
        switch (_type) {
            case Video:
                bRet = true;
                break;
            case AD:
                bRet = true;
                break;
            case Banner:
                break;
        }
        return bRet;
    }
}
