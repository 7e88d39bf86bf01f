/*
 * Connects the Unity Ads video SDK to the shared channel base class. DoInitVideoLogic reads the
 * app id and placement id from config, initializes the SDK and turns its listener callbacks into
 * the base class's loaded, display, close, completion, skip and error events for Video. ShowVideo
 * plays the configured placement when the SDK reports it ready, and otherwise hands off to
 * WaitFor. The banner and interstitial init hooks do nothing. The static ids are written during
 * init and read by the listener, ShowVideo, CanPlay and IsReady, so init must run first for those
 * to give real answers.
 */
package com.games.gp.sdks.ad.channel.unity;

import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ShowData;
import com.games.gp.sdks.ad.util.DataCenter;
import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

public class UnityManager extends BaseChannel {

    /**
     * Empty until DoInitVideoLogic runs; it filters ready callbacks and chooses what ShowVideo
     * plays.
     */
    static String placementId = "";
    static String appId = "";
    /**
     * Eagerly created singleton; the private constructor keeps this the only instance.
     */
    private static UnityManager Manager = new UnityManager();

    private UnityManager() {
    }

    public static UnityManager getInstance() {
        return Manager;
    }

    @Override
    protected void DoInitBannerLogic() {

    }

    @Override
    protected void DoInitAdLogic() {

    }

    @Override
    protected void DoInitVideoLogic() {
        placementId = DataCenter.GetStringFromConfig("unityPlacementId", "");

        appId = DataCenter.GetStringFromConfig("unityId", "");
        // Falls back to the secondary key "unityIdG" when "unityId" is absent or empty.
        if ("".equals(appId)) {
            appId = DataCenter.GetStringFromConfig("unityIdG", "");
        }
        if ("".equals(appId)) {
            // With no app id the SDK is never initialized, and appId stays empty, so CanPlay keeps
            // returning false for Video.
            OnParamError(ShowData.PushType.Video);
            return;
        }

        logI("Intialize appId: " + appId);
        logI("Intialize placementId: " + placementId);

        UnityAds.initialize(AdSDKApi.GetContext(), appId, new IUnityAdsListener() {
            @Override
            public void onUnityAdsStart(String zoneId) {
                OnAdDisplay(ShowData.PushType.Video);
            }

            @Override
            public void onUnityAdsReady(String readyPlacementId) {
                // Only readiness of the configured placement counts as a load; ready events for
                // other placements are ignored.
                if (placementId.equals(readyPlacementId)) {
                    OnAdLoaded(ShowData.PushType.Video);
                }
            }

            @Override
            public void onUnityAdsFinish(String zoneId, UnityAds.FinishState finishState) {
                // Close is reported for every finish, before the outcome, so listeners always see
                // close followed by completion, error or skip.
                OnAdClose(ShowData.PushType.Video);
                switch (finishState) {
                    case COMPLETED:
                        OnAdCompletion(ShowData.PushType.Video);
                        break;
                    case ERROR:
                        OnAdPlayError(ShowData.PushType.Video, finishState.name());
                        break;
                    case SKIPPED:
                        OnAdSkip();
                        break;
                }
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {
                OnAdPlayError(ShowData.PushType.Video, unityAdsError.name());
            }
        });

    }

    @Override
    public ChannelType GetChannel() {
        return ChannelType.unity;
    }

    @Override
    public void ShowVideo(int position) {
        super.ShowVideo(position);
        // Guards show: if the placement is not ready, WaitFor defers the request instead of
        // calling the SDK.
        if (UnityAds.isReady(placementId)) {
            UnityAds.show(AdSDKApi.GetContext(), placementId);
        } else {
            WaitFor(ShowData.PushType.Video);
        }
    }

    @Override
    public boolean HasAdType(ShowData.PushType _type) {
        switch (_type) {
            case Banner:
                return false;
            case AD:

                return false;
            case Video:
                return true;
        }
        return false;
    }

    @Override
    public boolean CanPlay(ShowData.PushType _type) {

        switch (_type) {
            case Banner:
                return false;
            case AD:
                return false;
            case Video:
                // Video is playable only when an app id was configured and the base class's error
                // count for this type has not reached its limit.
                return !"".equals(appId) && !IsErrorMax(_type);
        }

        return false;
    }

    @Override
    public boolean IsReady(ShowData.PushType _type) {
        if (CanPlay(_type)) {
            switch (_type) {
                case Banner:
                    return true;
                case AD:
                    return false;
                case Video:
                    // Once the CanPlay checks pass, the Unity SDK's own readiness for the
                    // placement decides.
                    return UnityAds.isReady(placementId);
            }
        }

        return false;
    }
}
