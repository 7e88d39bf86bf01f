/*
 * Adapts the IronSource mediation SDK to the BaseChannel contract for rewarded video and
 * interstitials; banners are never offered. Setup is lazy and shared: whichever of
 * DoInitVideoLogic or DoInitAdLogic runs first reads the app key from config, registers one
 * rewarded-video listener and one interstitial listener, and then calls IronSource.init. Those
 * listeners turn SDK events into the BaseChannel callbacks OnAdLoaded, OnAdDisplay,
 * OnAdCompletion, OnAdClose and OnAdPlayError, tagged with a PushType. ShowVideo and ShowAd call
 * the SDK only when IsReady passes, which first requires CanPlay (a non-empty key and the error
 * limit not reached); otherwise they hand the request to WaitFor.
 */
package com.games.gp.sdks.ad.channel.ironsource;

import android.text.TextUtils;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ShowData.PushType;
import com.games.gp.sdks.ad.util.DataCenter;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

public class IronsourceManager extends BaseChannel {
    /**
     * Doubles as the setup guard: while it is empty, TryInit redoes its whole setup and CanPlay
     * refuses every type.
     */
    private String mAppKey = "";
    /**
     * Eager singleton built at class load; the private constructor keeps it the only instance.
     */
    private static IronsourceManager _instance = new IronsourceManager();

    private IronsourceManager() {
    }

    public static IronsourceManager getInstance() {
        return _instance;
    }

    private void TryInit() {
        // If the config has no "ironsourceKey", the "" default leaves mAppKey empty, so the next
        // init call re-registers the listeners and runs init again.
        if (TextUtils.isEmpty(mAppKey)) {
            mAppKey = DataCenter.GetStringFromConfig("ironsourceKey", "");
            IntegrationHelper.validateIntegration(getActivity());
            // Listeners are set before IronSource.init below, so events raised once the SDK starts
            // reach this channel.
            IronSource.setRewardedVideoListener(new RewardedVideoListener() {
                @Override
                public void onRewardedVideoAdOpened() {
                    Logger.d("Video onRewardedVideoAdOpened");
                }

                @Override
                public void onRewardedVideoAdClosed() {
                    Logger.d("Video onRewardedVideoAdClosed");
                    OnAdClose(PushType.Video);
                }

                @Override
                public void onRewardedVideoAvailabilityChanged(boolean available) {
                    Logger.d("Video onRewardedVideoAvailabilityChanged:" + available);
                    // Only gaining availability is reported; losing it raises no callback, which
                    // is why IsReady asks the SDK live each time.
                    if (available) {
                        OnAdLoaded(PushType.Video);
                    }
                }

                @Override
                public void onRewardedVideoAdStarted() {
                    Logger.d("Video onRewardedVideoAdStarted");
                    OnAdDisplay(PushType.Video);
                }

                @Override
                public void onRewardedVideoAdEnded() {
                    Logger.d("Video onRewardedVideoAdEnded");
                }

                @Override
                public void onRewardedVideoAdRewarded(Placement placement) {
                    Logger.d("Video onRewardedVideoAdRewarded:" + placement.getRewardName() + " , " + placement.getRewardAmount());//当视频完整播放完的时候调用
                    // Video completion comes from the reward callback, not from
                    // onRewardedVideoAdEnded, so a video counts as completed only when IronSource
                    // grants the reward.
                    OnAdCompletion(PushType.Video);
                }

                @Override
                public void onRewardedVideoAdShowFailed(IronSourceError e) {
                    Logger.d("Video onRewardedVideoAdShowFailed:" + e.getErrorMessage() + " , " + e.getErrorCode());
                    OnAdPlayError(PushType.Video, e.getErrorCode() + "");
                }

                @Override
                public void onRewardedVideoAdClicked(Placement placement) {
                    Logger.d("Video onRewardedVideoAdClicked:" + placement.getRewardName() + " , " + placement.getRewardAmount());

                }
            });

            IronSource.setInterstitialListener(new InterstitialListener() {
                @Override
                public void onInterstitialAdReady() {
                    Logger.d("AD onInterstitialAdReady");
                    OnAdLoaded(PushType.AD);
                }

                @Override
                public void onInterstitialAdLoadFailed(IronSourceError e) {
                    Logger.d("AD onInterstitialAdLoadFailed:" + e.getErrorMessage() + " , " + e.getErrorCode());
                    // Load failures go through the same OnAdPlayError path as show failures, with
                    // the numeric error code turned into a string.
                    OnAdPlayError(PushType.AD, e.getErrorCode() + "");
                }

                @Override
                public void onInterstitialAdOpened() {
                    Logger.d("AD onInterstitialAdOpened");
                    OnAdDisplay(PushType.AD);
                }

                @Override
                public void onInterstitialAdClosed() {
                    Logger.d("AD onInterstitialAdClosed");
                    // Interstitials have no reward event, so a close is reported as both close and
                    // completion, in that order.
                    OnAdClose(PushType.AD);
                    OnAdCompletion(PushType.AD);
                    // Requests the next interstitial right away so one can be ready for the
                    // following ShowAd.
                    IronSource.loadInterstitial();
                }

                @Override
                public void onInterstitialAdShowSucceeded() {
                    Logger.d("AD onInterstitialAdShowSucceeded");
                }

                @Override
                public void onInterstitialAdShowFailed(IronSourceError e) {
                    Logger.d("AD onInterstitialAdShowFailed:" + e.getErrorMessage() + " , " + e.getErrorCode());
                    OnAdPlayError(PushType.AD, e.getErrorCode() + "");
                }

                @Override
                public void onInterstitialAdClicked() {
                    Logger.d("AD onInterstitialAdClicked");
                }
            });
            IronSource.init(getActivity(), mAppKey);
        }
    }

    @Override
    protected void DoInitVideoLogic() {
        TryInit();
    }

    @Override
    protected void DoInitAdLogic() {
        TryInit();
        // Interstitials are requested explicitly once setup has run; after that, the close
        // listener requests each next one.
        IronSource.loadInterstitial();
    }

    @Override
    protected void DoInitBannerLogic() {

    }

    @Override
    public void ShowVideo(int position) {
        super.ShowVideo(position);
        if (IsReady(PushType.Video)) {
            IronSource.showRewardedVideo();
        } else {
            // When nothing is loaded, the request is left to WaitFor instead of calling the SDK.
            WaitFor(PushType.Video);
            Logger.d("ironsource 视频还没有加载成功");
        }
    }

    @Override
    public void ShowAd(int position) {
        super.ShowAd(position);
        if (IsReady(PushType.AD)) {
            IronSource.showInterstitial();
        } else {
            WaitFor(PushType.AD);
            Logger.d("ironsource 插屏还没有加载成功");
        }
    }

    @Override
    public ChannelType GetChannel() {
        return ChannelType.ironsource;
    }

    @Override
    public boolean CanPlay(PushType _type) {
        boolean res = false;
        // There is no default branch, so any PushType other than the three listed stays false;
        // Banner is false, matching the empty DoInitBannerLogic.
        switch (_type) {
            case Video:
                res = !TextUtils.isEmpty(mAppKey) && !IsErrorMax(_type);
                break;
            case AD:
                res = !TextUtils.isEmpty(mAppKey) && !IsErrorMax(_type);
                break;
            case Banner:
                res = false;
                break;
        }
        return res;
    }

    @Override
    public boolean IsReady(PushType _type) {
        boolean res = false;
        // CanPlay goes first, so the SDK is not asked about availability before a key is loaded or
        // once the error limit is hit.
        if (CanPlay(_type)) {
            switch (_type) {
                case Video:
                    res = IronSource.isRewardedVideoAvailable();
                    break;
                case AD:
                    res = IronSource.isInterstitialReady();
                    break;
            }
        }
        return res;
    }

    @Override
    public boolean HasAdType(PushType _type) {
        boolean res = false;
        // Supported types are fixed here and do not depend on whether setup has run.
        switch (_type) {
            case Video:
            case AD:
                res = true;
                break;
            case Banner:
                res = false;
                break;
            default:
                res = false;
                break;
        }
        return res;
    }
}
