/*
 * Connects the Vungle publisher SDK to the shared channel base class, for video only.
 * DoInitVideoLogic reads the Vungle id from config, initializes the SDK, enables sound and
 * registers a listener. That listener turns SDK events into the base class's display, loaded,
 * close, completion, skip and error events. ShowVideo plays when the SDK reports an ad is playable
 * and otherwise calls WaitFor. CanPlay and IsReady depend on a non-empty id, which is only stored
 * after the SDK handle has been taken.
 */
package com.games.gp.sdks.ad.channel.vungle;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ShowData;
import com.games.gp.sdks.ad.util.DataCenter;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.EventListener;
import com.vungle.publisher.VunglePub;

public class VungleManager extends BaseChannel {
    private static VungleManager Instance = new VungleManager();


    /**
     * Stays null until DoInitVideoLogic runs. IsReady reaches isAdPlayable only when CanPlay
     * passes, and that needs a non-empty vungleId, which is set after this handle, so the handle
     * is non-null there.
     */
    private VunglePub vunglePub = null;
    private String vungleId = "";

    private VungleManager() {

    }

    public static VungleManager getInstance() {
        return Instance;
    }

    @Override
    protected void DoInitAdLogic() {

    }

    @Override
    protected void DoInitBannerLogic() {

    }

    @Override
    protected void DoInitVideoLogic() {
        vunglePub = VunglePub.getInstance();
        vungleId = DataCenter.GetStringFromConfig("vungleId", "");
        // An empty id reports a parameter error and returns before init, so no listener is
        // registered and CanPlay stays false.
        if ("".equals(vungleId)) {
            OnParamError(ShowData.PushType.Video);
            return;
        }

        logI("vungleId:" + vungleId);
        // The init result is only logged; later steps run whatever it returns.
        boolean flag = vunglePub.init(AdSDKApi.GetContext(), vungleId);
        Logger.e("Vungle 初始化 : " + flag);
        AdConfig globalAdConfig = vunglePub.getGlobalAdConfig();
        // The global config may be null, in which case the sound setting is skipped.
        if (globalAdConfig != null)
            globalAdConfig.setSoundEnabled(true);

        vunglePub.setEventListeners(new EventListener() {
            @Override
            public void onAdEnd(boolean wasSuccessfulView, boolean wasCallToActionClicked) {
                // Close is always sent first. A successful view then counts as completion, and
                // anything else as a skip; the call-to-action flag is not used.
                OnAdClose(ShowData.PushType.Video);
                if (wasSuccessfulView)
                    OnAdCompletion(ShowData.PushType.Video);
                else
                    OnAdSkip();
            }

            @Override
            public void onAdStart() {
                OnAdDisplay(ShowData.PushType.Video);
            }

            @Override
            public void onAdUnavailable(String reason) {
                OnAdPlayError(ShowData.PushType.Video, reason);
            }

            @Deprecated
            @Override
            public void onVideoView(boolean isCompletedView, int watchedMillis, int videoDurationMillis) {
                logI("onVideoView");
            }

            @Override
            public void onAdPlayableChanged(boolean isAdPlayable) {
                logI("onAdPlayableChanged => arg0 = " + isAdPlayable);
                // Only a change to playable is reported as loaded; a change to not playable is
                // just logged.
                if (isAdPlayable)
                    OnAdLoaded(ShowData.PushType.Video);
            }

        });
    }

    @Override
    public ChannelType GetChannel() {
        return ChannelType.vungle;
    }

    @Override
    public void ShowVideo(int position) {
        super.ShowVideo(position);
        // The null check covers calls made before init or after init returned early on an empty
        // id.
        if (vunglePub != null && vunglePub.isAdPlayable()) {
            vunglePub.playAd();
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
                // Video is playable only when an id was configured and the base error count for
                // this type is under its limit.
                return !"".equals(vungleId) && !IsErrorMax(_type);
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
                    return vunglePub.isAdPlayable();
            }
        }

        return false;
    }
}
