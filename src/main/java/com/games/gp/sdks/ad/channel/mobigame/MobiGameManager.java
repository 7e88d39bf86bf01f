/*
 * Connects the MobiGame ad and video calls to the shared BaseChannel event flow, through one
 * eagerly created gmg channel instance. The init methods register a listener once each. Each
 * listener turns MobiGame callbacks into BaseChannel events tagged AD or Video. The show methods
 * call the BaseChannel version first, then display the loaded ad or pass the type to WaitFor.
 * CanPlay decides whether a type is available, and IsReady adds MobiGame's loaded check on top of
 * it. Banner is declared here but never served.
 */
package com.games.gp.sdks.ad.channel.mobigame;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ShowData;

/**
 * 描述：[广告管理器，主要控制广告初始化和广告、视频播放等功能]
 */
public class MobiGameManager extends BaseChannel{
    /**
     * Created when the class loads; with the private constructor, getInstance is the only way to
     * reach it.
     */
    private static MobiGameManager Instance = new MobiGameManager();

    /**
     * Stops the ad listener from being registered twice. It is set before InitAd runs, so an
     * InitAd that throws is not retried on a later call.
     */
    private boolean isAlreadInitAd = false;
    private boolean mIsVideoInited = false;

    private MobiGameManager(){}

    public static MobiGameManager getInstance(){
        return Instance;
    }
    /**=============================================================================
     * [广告初始化]***[Starting advert initialization]
     * =============================================================================
     */
    //[初始化广告]***[Initializing advertisements]
    @Override
    protected void DoInitAdLogic(){
        if(!isAlreadInitAd) {
            isAlreadInitAd = true;
            Logger.d("开始初始化Mobi广告");

            // Orientation is read from the global GPSDK flag once, at init time.
            MobiGame.InitAd(GPSDK.staIshorizontal, new MobiGame.MobiAdListener() {

                @Override
                public void OnAdReady() {
                    OnAdLoaded(ShowData.PushType.AD);
                }

                @Override
                public void OnAdFail(String _message) {
                    OnAdPlayError(ShowData.PushType.AD, _message);
                }

                @Override
                public void OnNoFill() {
                    OnAdNoFill(ShowData.PushType.AD);
                }

                @Override
                public void OnAdStart() {
                    OnAdDisplay(ShowData.PushType.AD);
                }

                @Override
                public void OnAdClose() {
                    // The qualified super call is needed because this anonymous listener has its
                    // own OnAdClose(), which would hide the channel's OnAdClose(type). For AD,
                    // closing also counts as completion.
                    MobiGameManager.super.OnAdClose(ShowData.PushType.AD);
                    OnAdCompletion(ShowData.PushType.AD);
                }

                @Override
                public void OnAdClick() {
                    Logger.d(GetChannel().GetName()+" Ad OnClick");
                }

                @Override
                public void ImageNotLoaded() {
                    Logger.d(GetChannel().GetName()+" Ad ImageNotLoaded");
                }
            });
        }
    }

    //[初始化视频]***[Initialization of video]
    @Override
    protected void DoInitVideoLogic(){
        // Same one-shot guard, for the video listener.
        if(!mIsVideoInited) {
            mIsVideoInited = true;
            Logger.d("开始初始化Mobi视频");
            MobiGame.InitVideo(GPSDK.staIshorizontal, new MobiGame.MobiVideoListener() {

                @Override
                public void OnVideoReady() {
                    OnAdLoaded(ShowData.PushType.Video);
                }

                @Override
                public void OnVideoFail(String _message) {
                    OnAdPlayError(ShowData.PushType.Video, _message);
                }

                @Override
                public void OnNoFill() {
                    OnAdNoFill(ShowData.PushType.Video);
                }

                @Override
                public void OnVideoStart() {
                    OnAdDisplay(ShowData.PushType.Video);
                }

                @Override
                public void OnVideoClose() {
                    OnAdClose(ShowData.PushType.Video);
                }

                @Override
                public void OnVideoClick() {
                    Logger.d(GetChannel().GetName()+" Video OnClick");
                }

                @Override
                public void OnVideoEnd(boolean _isSkip) {
                    // A skipped video reports OnAdSkip instead of OnAdCompletion, so only a video
                    // watched to the end counts as completed.
                    if (_isSkip) {
                        OnAdSkip();
                    } else {
                        OnAdCompletion(ShowData.PushType.Video);
                    }
                }
            });
        }
    }

    //[初始化Banner]***[Initializing Banner]
    @Override
    protected void DoInitBannerLogic() {
    }

    //[显示广告]***[show AD]
    @Override
    public void ShowAd(final int _index){
        // The base call runs first on both paths. If MobiGame has nothing loaded, WaitFor takes
        // the AD type instead of a show.
        super.ShowAd(_index);
        if(MobiGame.IsAdReady()) {
            MobiGame.ShowAd();
        }else{
            WaitFor(ShowData.PushType.AD);
        }
    }

    //[显示视频]***[show video]
    @Override
    public void ShowVideo(final int _index) {
        super.ShowVideo(_index);
        if(MobiGame.IsVideoReady()) {
            MobiGame.ShowVideo();
        }else{
            WaitFor(ShowData.PushType.Video);
        }
    }

    //[通道标识]***[Channel identity]
    @Override
    public ChannelType GetChannel() {
        return ChannelType.gmg;
    }

    //是否有该类型广告
    @Override
    public boolean HasAdType(ShowData.PushType _type) {
        // Only AD and Video are offered. Banner, and any PushType constant not listed in the
        // switch, gives false.
        boolean retVal = false;
        switch (_type) {
            case AD:
            case Video:
                retVal = true;
                break;

            case Banner:
                retVal = false;
                break;
        }
        return retVal;
    }

    /**=============================================================================
     * [逻辑实现]
     * =============================================================================
     */
    @Override
    public boolean CanPlay(ShowData.PushType _type) {
        boolean retVal = false;
        switch (_type) {
            case AD:
                retVal = MobiGame.CanShowAd();
                // While a MobiAdGamePage is on screen, AD reports unplayable, so no new AD show
                // starts while one is displayed.
                if(MobiAdGamePage.Instance!=null ){
                    if(MobiAdGamePage.Instance.isShowing())
                        retVal = false;
                }
                break;

            case Video:
                // Video also becomes unplayable once BaseChannel's error limit for this type is
                // reached.
                retVal = MobiGame.CanShowVideo() && !IsErrorMax(_type);
                break;

            case Banner:
                retVal = false;
                break;
        }
        return retVal;
    }

    @Override
    public boolean IsReady(ShowData.PushType _type) {
        boolean retVal = false;
        // CanPlay must pass first. CanPlay(Banner) always returns false, so IsReady(Banner) ends
        // as false despite the true in its case.
        if(CanPlay(_type)){
            switch (_type) {
                case AD:
                    retVal = MobiGame.IsAdReady();
                    break;

                case Video:
                    retVal = MobiGame.IsVideoReady();
                    break;

                case Banner:
                    retVal = true;
                    break;
            }
        }
        return retVal;
    }

}
