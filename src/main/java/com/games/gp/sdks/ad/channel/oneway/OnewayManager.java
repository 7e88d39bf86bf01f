/*
 * Connects the Oneway SDK to the shared channel framework for rewarded video only.
 * DoInitVideoLogic reads the publish id from the config and starts the SDK once with a listener
 * that maps start, ready, error and finish events onto the base class events. ShowVideo plays when
 * the SDK reports a playable ad and otherwise calls WaitFor, and CanPlay and IsReady depend on the
 * stored publish id, the error limit and that same playable check.
 */
package com.games.gp.sdks.ad.channel.oneway;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ShowData;
import com.games.gp.sdks.ad.util.DataCenter;

import mobi.oneway.sdk.OnewaySdk;
import mobi.oneway.sdk.OnewaySdkError;
import mobi.oneway.sdk.OnewaySdkListener;
import mobi.oneway.sdk.OnewayVideoFinishType;

public class OnewayManager extends BaseChannel {
    private static OnewayManager Instance = new OnewayManager();

    public static OnewayManager getInstance(){
        return Instance;
    }

    /**
     * Stays empty until DoInitVideoLogic reads the config; CanPlay refuses Video while it is
     * empty.
     */
    private String onewayPublishId = "";

    @Override
    protected void DoInitAdLogic() {

    }

    @Override
    protected void DoInitBannerLogic() {

    }

    @Override
    protected void DoInitVideoLogic() {
        // If the SDK is already initialised, the method returns before reading the config, so
        // onewayPublishId keeps its current value and no second listener is registered.
        if (OnewaySdk.isInited()) {
            return;
        }

        onewayPublishId = DataCenter.GetStringFromConfig("onewayPublishId", "");
        if ("".equals(onewayPublishId)) {
            OnParamError(ShowData.PushType.Video);
        } else {
            logI("开始初始化Oneway广告=>" + onewayPublishId);

            // Debug logging is switched on only when the host SDK runs in debug mode.
            if(AdSDKApi.isDebugMode){
                OnewaySdk.setDebugMode(true);
            }

            OnewaySdk.init(AdSDKApi.GetContext(), onewayPublishId, new OnewaySdkListener() {
                @Override
                public void onAdStart(String placementId) {
                    OnAdDisplay(ShowData.PushType.Video);
                }

                @Override
                public void onAdReady(String placementId) {
                    //下载广告完成
                    OnAdLoaded(ShowData.PushType.Video);
                }

                @Override
                public void onSdkError(OnewaySdkError error, String message) {
                    // No fill is reported as its own event; every other SDK error becomes a play
                    // error carrying the message.
                    if (OnewaySdkError.CAMPAIGN_NO_FILL == error) {
                        OnAdNoFill(ShowData.PushType.Video);
                    }else {
                        OnAdPlayError(ShowData.PushType.Video, message);
                    }
                }

                @Override
                public void onAdFinish(String placementId, OnewayVideoFinishType result) {
                    // Close is reported for each finish result; skip, completion and error then
                    // add their own event, and any other result value adds nothing.
                    OnAdClose(ShowData.PushType.Video);
                    if (result == OnewayVideoFinishType.SKIPPED) {
                        OnAdSkip();
                    } else if (result == OnewayVideoFinishType.COMPLETED) {
                        OnAdCompletion(ShowData.PushType.Video);
                    } else if (result == OnewayVideoFinishType.ERROR) {
                        Logger.e(result.name()+"==>"+placementId);
                        OnAdPlayError(ShowData.PushType.Video, result.name());
                    }
                }
            });
        }

    }

    @Override
    public void ShowVideo(int position) {
        super.ShowVideo(position);
        // Shows at once when the SDK has a playable ad; otherwise the request is parked with
        // WaitFor.
        if(OnewaySdk.isPlacementAdPlayable()){
            OnewaySdk.showAdVideo(AdSDKApi.GetContext());
        }else{
            Logger.d("Oneway广告还没有准备好");
            WaitFor(ShowData.PushType.Video);
        }
    }

    @Override
    public void ShowAd(int position) {
        // Only the base behaviour runs, as HasAdType reports no AD support.
        super.ShowAd(position);
    }

    @Override
    public ChannelType GetChannel() {
        return ChannelType.oneway;
    }

    @Override
    public boolean HasAdType(ShowData.PushType type) {
        boolean ret = false;
        switch (type){
            case Video:
                ret = true;
                break;
            case AD:
            case Banner:
                ret = false;
                break;
        }
        return ret;
    }

    @Override
    public boolean CanPlay(ShowData.PushType _type) {
        boolean ret = false;

        // Only Video can become playable; AD and Banner keep the default false.
        switch (_type){
            case Video:
                if(!"".equals(onewayPublishId) && !IsErrorMax(_type)){
                    ret = true;
                }else{
                    ret = false;
                }
                break;
        }

        return ret;
    }

    @Override
    public boolean IsReady(ShowData.PushType _type) {

        boolean ret = false;

        // CanPlay is true only for Video, so only the Video case can yield true here.
        if(CanPlay(_type)){
            switch (_type){
                case Video:
                    ret = OnewaySdk.isPlacementAdPlayable();
                    break;
                case AD:
                    ret = false;
                    break;
                case Banner:
                    ret = true;
                    break;
            }
        }

        return ret;
    }
}
