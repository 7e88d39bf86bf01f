/*
 * Connects Facebook Audience Network interstitial and banner ads to the BaseChannel event
 * callbacks through one shared instance. The constructor records once whether the Facebook app is
 * installed. Interstitial setup needs that app and a configured placement id, and otherwise
 * reports OnParamError. Interstitial loads, banner creation and banner loads run on a main-looper
 * Handler. Banner setup only reads the id. ShowBanner posts a load that creates the AdView the
 * first time, sized and placed from the inherited mBanner* values, and OnDestroyBanner drops the
 * view so the next show builds a new one. Video is not supported.
 */
package com.games.gp.sdks.ad.channel.fb;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.widget.RelativeLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.Tools;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ShowData;
import com.games.gp.sdks.ad.util.DataCenter;

import java.util.ArrayList;

/**
 * Facebook广告管理
 */
public class FacebookManager extends BaseChannel {
    /**
     * Created eagerly, so the installed-app check in the constructor runs when the class is first
     * loaded, with whatever context AdSDKApi holds at that moment.
     */
    private static FacebookManager _instance = new FacebookManager();
    /**
     * Created only after DoInitAdLogic passes both checks; until then placementId stays empty,
     * which keeps CanPlay(AD), and so IsReady(AD), from reaching it.
     */
    private InterstitialAd interstitialAd;
    private AdView bannerView;
    /**
     * Set only in the constructor and never checked again, so installing or removing the app later
     * has no effect.
     */
    private boolean hasFB = false;
    /**
     * An empty value means no interstitial is configured; CanPlay(AD) relies on this.
     */
    String placementId = "";
    /**
     * An empty value means no banner is configured; CanPlay(Banner) and RequestBanner both check
     * this.
     */
    private String bannerId = "";

    public static FacebookManager getInstance() {
        return _instance;
    }

    private FacebookManager() {
        hasFB = Tools.isInstall(AdSDKApi.GetContext(), "com.facebook.katana");
    }

    @Override
    protected void DoInitVideoLogic() {
    }

    /**
     * Message codes handled by the dispatchMessage switch in GetHandler.
     */
    private static final int MSG_LOAD_AD = 1;
    private static final int MSG_LOAD_BANNER = 2;
    private static final int MSG_INIT_BANNER_VIEW = 4;
    /**
     * Created lazily by GetHandler and reused for every message after that.
     */
    private Handler mHandler = null;

    /**
     * Two checks return early with OnParamError: the Facebook app is missing, or fbPlacementId is
     * absent or empty in the config.
     */
    @Override
    protected void DoInitAdLogic() {
        if (!hasFB) {
            logE("没有安装Facebook客户端");
            OnParamError(ShowData.PushType.AD);
            return;
        }
        placementId = DataCenter.GetStringFromConfig("fbPlacementId", "");
        if ("".equals(placementId)) {
            OnParamError(ShowData.PushType.AD);
            return;
        }
        logE("插屏开始初始化 placementId:" + placementId);
        ArrayList<String> devices = new ArrayList<String>();
        // Passes an empty list, so no test device ids are added.
        AdSettings.addTestDevices(devices);

        interstitialAd = new InterstitialAd(AdSDKApi.GetContext(), placementId);
        interstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                OnAdDisplay(ShowData.PushType.AD);
            }

            // Dismissal reports close and then completion, the same order the other channels use
            // for interstitials.
            @Override
            public void onInterstitialDismissed(Ad ad) {
                OnAdClose(ShowData.PushType.AD);
                OnAdCompletion(ShowData.PushType.AD);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                logE("onError:" + ad.getPlacementId() + " , " + adError.getErrorCode() + " , " + adError.getErrorMessage());
                // Only Facebook's NO_FILL code becomes a no-fill event; every other error goes to
                // OnAdPlayError with its numeric code as text.
                if (AdError.NO_FILL.getErrorCode() == adError.getErrorCode()) {
                    OnAdNoFill(ShowData.PushType.AD);
                } else {
                    OnAdPlayError(ShowData.PushType.AD, "" + adError.getErrorCode());
                }
            }

            @Override
            public void onAdLoaded(Ad ad) {
                OnAdLoaded(ShowData.PushType.AD);
            }

            @Override
            public void onAdClicked(Ad ad) {
                logI("onAdClicked");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                logI("onLoggingImpression");
            }

        });
        // The first load is posted to the main-looper handler, not called directly, so loadAd runs
        // on the UI thread whatever thread started init.
        GetHandler().sendEmptyMessage(MSG_LOAD_AD);
    }

    /**
     * Only checks and stores the banner id; the AdView itself is created later, in RequestBanner
     * on the handler thread.
     */
    @Override
    protected void DoInitBannerLogic() {
        if (!hasFB) {
            logE("没有安装Facebook客户端");
            OnParamError(ShowData.PushType.Banner);
        } else {
            bannerId = DataCenter.GetStringFromConfig("facebookBanner", "");
            if ("".equals(bannerId)) {
                OnParamError(ShowData.PushType.Banner);
            } else {
                logE("banner开始初始化 bannerId:" + bannerId);
            }
        }
    }

    /**
     * Builds the AdView at mBannerWidth by mBannerHeight and adds it to the banner container.
     * Explicit positive dimensions take precedence over the configured bannerPos.
     */
    private void DoInitBanner() {
        Logger.d("DoInitBanner " + mBannerWidth + " , " + mBannerHeight + " , " + mBannerXOffset + " , " + mBannerYOffset);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        AdSize adSize = new AdSize(mBannerWidth, mBannerHeight);
        bannerView = new AdView(AdSDKApi.GetContext(), bannerId, adSize);
        bannerView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                logE("Banner onLoggingImpression : " + ad.getPlacementId() + " , " + adError.getErrorCode() + " , " + adError.getErrorMessage());
                OnAdPlayError(ShowData.PushType.Banner, adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                logE("Banner onLoggingImpression : " + ad.getPlacementId());
                OnAdLoaded(ShowData.PushType.Banner);
                // A loaded banner counts as both loaded and completed, because it is already
                // visible in the container when it loads.
                OnAdCompletion(ShowData.PushType.Banner);
            }

            @Override
            public void onAdClicked(Ad ad) {
                logE("Banner onLoggingImpression : " + ad.getPlacementId());
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                logE("Banner onLoggingImpression : " + ad.getPlacementId());
            }
        });
        // Integer.parseInt throws if the config holds a non-numeric bannerPos; a missing value
        // falls back to "0", which means bottom.
        int bannerPos = Integer.parseInt(DataCenter.GetStringFromConfig("bannerPos", "0"));
        if (mBannerHeight > 0 && mBannerWidth > 0) {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            DisplayMetrics dm = AdSDKApi.GetContext().getResources().getDisplayMetrics();
            // The right margin is whatever width remains after the left offset and the banner. For
            // example, a 1080 px wide screen, a 320 px banner and an x offset of 100 give margins
            // of 100 left and 660 right, so the banner fills exactly 320 px from the bottom-left
            // corner, lifted by mBannerYOffset.
            int margin = dm.widthPixels - mBannerWidth - mBannerXOffset;
            params.setMargins(mBannerXOffset, 0, margin, mBannerYOffset);
        } else if (bannerPos == 1) {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        GetBannerContainer().addView(bannerView, params);
    }

    @Override
    public void ShowAd(int position) {
        super.ShowAd(position);
        if (interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        } else {
            WaitFor(ShowData.PushType.AD);
        }
    }

    /**
     * Loading is posted with a 10 ms delay, after super.ShowBanner has run, so RequestBanner sees
     * the values the base class has just set.
     */
    @Override
    public void ShowBanner(int _pos, int width, int height, int xOffset, int yOffset) {
        super.ShowBanner(_pos, width, height, xOffset, yOffset);
        logI("ShowBanner : " + _pos);
        GetHandler().sendEmptyMessageDelayed(MSG_LOAD_BANNER, 10);
    }

    @Override
    public void OnDestroyBanner() {
        super.OnDestroyBanner();
        if (null != bannerView) {
            // The view is destroyed and set to null, so the next RequestBanner builds a new one
            // with the current size and position.
            bannerView.destroy();
            bannerView = null;
        }
    }

    private void RequestAd() {
        interstitialAd.loadAd();
    }

    /**
     * Checks bannerId again because ShowBanner can be called even when banner init failed; the
     * view is created only when none exists.
     */
    private void RequestBanner() {
        if ("".equals(bannerId)) {
            OnParamError(ShowData.PushType.Banner);
        } else {
            if (null == bannerView) {
                DoInitBanner();
            }
            Logger.d("RequestBanner");
            bannerView.loadAd();
        }
    }

    /**
     * Bound to the main looper, so every message runs on the UI thread. dispatchMessage is
     * overridden but still calls super, so normal callback and handleMessage handling continues
     * after the switch.
     */
    private Handler GetHandler() {
        if (null == mHandler) {
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void dispatchMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_LOAD_AD:
                            RequestAd();
                            break;
                        case MSG_INIT_BANNER_VIEW:
                            DoInitBanner();
                            break;
                        case MSG_LOAD_BANNER:
                            RequestBanner();
                            break;
                    }
                    super.dispatchMessage(msg);
                }
            };
        }
        return mHandler;
    }

    @Override
    public ChannelType GetChannel() {
        return ChannelType.facebook;
    }

    /**
     * AD depends on the installed app. Banner is reported even without the app, but then
     * DoInitBannerLogic reports OnParamError.
     */
    @Override
    public boolean HasAdType(ShowData.PushType _type) {
        boolean bRet = false;
        switch (_type) {
            case AD:
                bRet = hasFB;
                break;
            case Banner:
                bRet = true;
                break;
            default:
                break;
        }
        return bRet;
    }

    /**
     * Video never plays. AD and Banner need a non-empty configured id, and the error limit for
     * that type must not be reached.
     */
    @Override
    public boolean CanPlay(ShowData.PushType _type) {
        boolean bRet = true;
        switch (_type) {
            case Video:
                bRet = false;
                break;
            case AD:
                bRet = !("".equals(placementId) || IsErrorMax(_type));
                break;
            case Banner:
                bRet = !("".equals(bannerId) || IsErrorMax(_type));
                break;
            default:
                bRet = false;
                break;
        }
        return bRet;
    }

    /**
     * Banner counts as ready as soon as CanPlay passes, whether or not an ad has loaded. AD asks
     * the interstitial, which exists because DoInitAdLogic creates it right after placementId is
     * set.
     */
    @Override
    public boolean IsReady(ShowData.PushType _type) {
        boolean bRet = false;
        if (CanPlay(_type)) {
            switch (_type) {
                case Video:
                    bRet = false;
                    break;
                case AD:
                    bRet = interstitialAd.isAdLoaded();
                    break;
                case Banner:
                    bRet = true;
                    break;
            }
        }
        return bRet;
    }
}
