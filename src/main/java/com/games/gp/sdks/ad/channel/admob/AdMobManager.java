/*
 * Singleton channel that connects AdMob interstitial, rewarded video and banner ads to the
 * BaseChannel callbacks. The init methods read unit ids from config and report OnParamError when
 * one is missing. Each SDK listener forwards events to the base class and posts a reload after a
 * close. Every load goes through a main-looper Handler keyed by message code. The banner view is
 * created lazily on its first request, sized and placed from the base banner fields and the
 * bannerPos config. CanPlay and IsReady gate the Show methods.
 */
package com.games.gp.sdks.ad.channel.admob;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ShowData;
import com.games.gp.sdks.ad.util.DataCenter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class AdMobManager extends BaseChannel {
    private static AdMobManager _instance = new AdMobManager();
    private String videoId = "";
    private String interstitialId = "";
    private String bannerId = "";
    private String admobId = "";

    /**
     * Message codes the handler from GetHandler maps to the matching load or banner-creation step.
     */
    private static final int MSG_LOAD_AD = 1;
    private static final int MSG_LOAD_VIDEO = 2;
    private static final int MSG_LOAD_BANNER = 3;
    private static final int MSG_INIT_BANNER_VIEW = 4;

    private RewardedVideoAd mVideo;
    private AdView bannerView = null;
    /**
     * Static so the static RequestNewInterstitial can reach it.
     */
    private static InterstitialAd mInterstitialAd;
    /**
     * Created on first use by GetHandler.
     */
    private Handler mHandler = null;

    private AdMobManager() {
    }

    public static AdMobManager getInstance() {
        return _instance;
    }

    /**
     * An empty video id reports a parameter error and returns before mVideo is created.
     */
    protected void DoInitVideoLogic() {
        videoId = DataCenter.GetStringFromConfig("admobVideo", "");
        if ("".equals(videoId)) {
            this.OnParamError(ShowData.PushType.Video);
            return;
        }
        // 初始化admob视频
        mVideo = MobileAds.getRewardedVideoAdInstance(this.getActivity());
        mVideo.setRewardedVideoAdListener(new RewardedVideoAdListener() {

            @Override
            public void onRewardedVideoAdLoaded() {
                OnAdLoaded(ShowData.PushType.Video);
            }

            @Override
            public void onRewardedVideoAdOpened() {
                OnAdDisplay(ShowData.PushType.Video);
            }

            @Override
            public void onRewardedVideoStarted() {
                logI("onRewardedVideoStarted");
            }

            @Override
            public void onRewardedVideoAdClosed() {

                OnAdClose(ShowData.PushType.Video);
                // The next video load is posted to the main-looper handler rather than run inside
                // the callback.
                GetHandler().sendEmptyMessage(MSG_LOAD_VIDEO);
            }

            @Override
            public void onRewarded(RewardItem rewardItem) {

                // Completion is reported on the reward itself; closing is reported separately in
                // onRewardedVideoAdClosed.
                OnAdCompletion(ShowData.PushType.Video);

            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
                logI("onRewardedVideoAdLeftApplication");
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                logI("onRewardedVideoAdFailedToLoad : " + errorCode);
                // No-fill is reported as OnAdNoFill; any other code goes to OnAdPlayError with the
                // code as text.
                if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                    OnAdNoFill(ShowData.PushType.Video);
                } else {
                    OnAdPlayError(ShowData.PushType.Video, errorCode + "");
                }


            }
        });

        GetHandler().sendEmptyMessage(MSG_LOAD_VIDEO);
    }

    /**
     * Requires both the app id and the interstitial unit id, in that order; MobileAds.initialize
     * runs only in this method.
     */
    protected void DoInitAdLogic() {
        admobId = DataCenter.GetStringFromConfig("admobId", "");
        logI("admobId:" + admobId);
        if ("".equals(admobId)) {
            this.OnParamError(ShowData.PushType.AD);
            return;
        }
        interstitialId = DataCenter.GetStringFromConfig("admobAd", "");
        if ("".equals(interstitialId)) {
            this.OnParamError(ShowData.PushType.AD);
            return;
        }

        logI("插屏开始初始化 interstitialId:" + interstitialId);

        MobileAds.initialize(AdSDKApi.GetContext(), admobId);
        mInterstitialAd = new InterstitialAd(AdSDKApi.GetContext());
        mInterstitialAd.setAdUnitId(interstitialId);
        mInterstitialAd.setAdListener(new AdListener() {


            @Override
            public void onAdClosed() {
                super.onAdClosed();
                OnAdClose(ShowData.PushType.AD);
                // Closing an interstitial counts as completed and queues the next load.
                OnAdCompletion(ShowData.PushType.AD);

                GetHandler().sendEmptyMessage(MSG_LOAD_AD);

            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                // Unlike video, every load failure here, no-fill included, goes to OnAdPlayError.
                OnAdPlayError(ShowData.PushType.AD, errorCode + "");
            }

            @Override
            public void onAdLeftApplication() {
                super.onAdLeftApplication();
                logE("onAdLeftApplication");
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                OnAdLoaded(ShowData.PushType.AD);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
                OnAdDisplay(ShowData.PushType.AD);
            }
        });

        GetHandler().sendEmptyMessage(MSG_LOAD_AD);

    }

    @Override
    protected void DoInitBannerLogic() {
        // Only stores the id; the view is built later by RequestNewBanner through DoInitBanner.
        bannerId = DataCenter.GetStringFromConfig("admobBanner", "");
        logI("bannerId:" + bannerId);
    }

    private void DoInitBanner() {
        Logger.d("DoInitBanner");
        // When both sizes are positive they are rewritten in place through convertToBannerSize
        // before the AdSize is built.
        if (mBannerHeight > 0 && mBannerWidth > 0) {
            mBannerWidth = convertToBannerSize(mBannerWidth);
            mBannerHeight = convertToBannerSize(mBannerHeight);
        }
        bannerView = new AdView(AdSDKApi.GetContext());
        bannerView.setAdUnitId(bannerId);
        bannerView.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                logI("Banner onAdClosed");
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                OnAdPlayError(ShowData.PushType.Banner, errorCode + "");
            }

            @Override
            public void onAdLeftApplication() {
                logI("Banner onAdLeftApplication");
            }

            @Override
            public void onAdOpened() {
                logI("Banner onAdOpened");
            }

            @Override
            public void onAdLoaded() {
                Logger.d(AdMobManager.this.GetChannel().GetName() + " Banner onAdLoaded");
                OnAdLoaded(ShowData.PushType.Banner);
                // A loaded banner is reported both as loaded and as completed.
                OnAdCompletion(ShowData.PushType.Banner);
            }

            @Override
            public void onAdClicked() {
                logI("Banner onAdClicked");
            }

            @Override
            public void onAdImpression() {
                logI("Banner onAdImpression");
            }
        });
        // layout大小

        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Integer.parseInt throws NumberFormatException if bannerPos holds non-numeric text.
        int pos = Integer.parseInt(DataCenter.GetStringFromConfig("bannerPos",
                "0"));

        bannerView.setAdSize(new AdSize(mBannerWidth, mBannerHeight));

        // With an explicit size the banner sits at the bottom-left corner, with the x offset as
        // left margin and the y offset as bottom margin; otherwise bannerPos 1 puts it at the top
        // and any other value at the bottom.
        if (mBannerHeight > 0 && mBannerWidth > 0) {
            // 指定尺寸时以左下角为基准，按偏移量定位
            param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            param.setMargins(mBannerXOffset, 0, 0, mBannerYOffset);
        } else {
            if (pos == 1) {
                param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            } else {
                param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }

        }
        GetBannerContainer().addView(bannerView, param);
    }

    /**
     * Every request built here and in the other two loaders registers the same fixed test-device
     * id.
     */
    private static void RequestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("0B27845CF656EEB826B61A0B56B07FBA")
                .build();
        mInterstitialAd.loadAd(adRequest);
    }

    private void RequestNewVideo() {

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("0B27845CF656EEB826B61A0B56B07FBA")
                .build();
        mVideo.loadAd(videoId, adRequest);
    }

    public void ShowVideo(int position) {
        super.ShowVideo(position);

        // Plays only when the SDK reports the video loaded; otherwise WaitFor records the pending
        // request.
        if (mVideo.isLoaded()) {
            mVideo.show();
        } else {
            WaitFor(ShowData.PushType.Video);
            Logger.d("admob视频还没有加载成功");
        }
    }

    public void ShowAd(int position) {
        super.ShowAd(position);
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {

            WaitFor(ShowData.PushType.AD);
            Logger.d("admob插屏还没有加载成功");
        }

    }

    @Override
    public void ShowBanner(int position, int width, int height, int xOffset,
                           int yOffset) {
        Logger.d("ShowBanner : " + position);
        super.ShowBanner(position, width, height, xOffset, yOffset);
        // The load is posted with a 10 ms delay, so RequestNewBanner runs on the main looper after
        // super.ShowBanner returns.
        GetHandler().sendEmptyMessageDelayed(MSG_LOAD_BANNER, 10);

    }

    /**
     * Nulling the view makes the next RequestNewBanner build a new one through DoInitBanner.
     */
    public void OnDestroyBanner() {
        super.OnDestroyBanner();
        if (bannerView != null) {
            bannerView.destroy();
            bannerView = null;
        }
    }

    private void RequestNewBanner() {
        if ("".equals(bannerId)) {
            this.OnParamError(ShowData.PushType.Banner);
            return;
        }
        if (bannerView == null) {
            DoInitBanner();
        }
        logI("RequestNewBanner");
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("0B27845CF656EEB826B61A0B56B07FBA")
                .build();
        bannerView.loadAd(adRequest);
    }

    @Override
    public ChannelType GetChannel() {
        return ChannelType.admob;
    }


    public boolean HasAdType(ShowData.PushType type) {
        switch (type) {
            case AD:
            case Video:
            case Banner:
                return true;

        }
        return false;
    }


    public boolean CanPlay(ShowData.PushType _type) {
        switch (_type) {
            case AD:
                if ("".equals(interstitialId) || this.IsErrorMax(_type)) {
                    return false;
                } else {
                    return true;
                }
            case Video:
                if ("".equals(videoId) || this.IsErrorMax(_type)) {
                    return false;
                } else {
                    return true;
                }
            case Banner:
                if ("".equals(bannerId) || this.IsErrorMax(_type)) {
                    return false;
                } else {
                    return true;
                }
        }
        return false;
    }

    /**
     * Banner reports ready once CanPlay passes, without checking any load state; AD and Video
     * defer to the SDK's isLoaded.
     */
    public boolean IsReady(ShowData.PushType _type) {
        if (!CanPlay(_type)) {
            return false;
        }
        switch (_type) {
            case AD:
                return mInterstitialAd.isLoaded();
            case Video:

                return mVideo.isLoaded();
            case Banner:
                return true;

        }
        return false;
    }

    /**
     * Runs on the main looper; after its own dispatch it calls super.dispatchMessage so normal
     * message callbacks still run, and unknown codes only reach super.
     */
    private Handler GetHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {

                @Override
                public void dispatchMessage(Message msg) {
                    switch (msg.what) {

                        case MSG_LOAD_AD:
                            RequestNewInterstitial();
                            break;
                        case MSG_LOAD_BANNER:
                            RequestNewBanner();
                            break;
                        case MSG_LOAD_VIDEO:
                            RequestNewVideo();
                            break;
                        case MSG_INIT_BANNER_VIEW:
                            DoInitBanner();
                            break;
                    }
                    super.dispatchMessage(msg);
                }

            };
        }
        return mHandler;
    }

    /**
     * Scales a pixel length to a 360-wide scale based on screen width and truncates; a 540 px
     * value on a 1080 px wide screen gives 540/1080×360 = 180. Heights are scaled by the width as
     * well.
     */
    private static int convertToBannerSize(int px) {
        DisplayMetrics dm = AdSDKApi.GetContext().getResources().getDisplayMetrics();
        return (int) (1.0f * px / dm.widthPixels * 360);
    }
}
