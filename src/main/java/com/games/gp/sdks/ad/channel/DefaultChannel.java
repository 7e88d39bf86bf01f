/*
 * Fallback channel with no network SDK behind it. Its init hooks only log and never report success
 * or failure, so an InitAd or InitVideo on it stays CALLING until BaseChannel's timeout marks it
 * TIMEOUT. It reports the Null channel type and answers false to every availability and readiness
 * check.
 */
package com.games.gp.sdks.ad.channel;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.models.ShowData;

public class DefaultChannel extends BaseChannel{
    /**
     * Eager singleton returned for ChannelType.Null.
     */
    private static DefaultChannel Instance = new DefaultChannel();


    public static DefaultChannel GetInstance(){
        return Instance;
    }

    @Override
    protected void DoInitAdLogic() {
        // No OnInitSuccess or OnInitFail follows, so an AD init here ends only through the 10 s
        // timeout.
        logI("DoInitAdLogic");
    }

    @Override
    protected void DoInitVideoLogic() {
        logI("DoInitVideoLogic");
    }

    @Override
    protected void DoInitBannerLogic() {
        logI("DoInitBannerLogic");
    }

    @Override
    public void ShowAd(int position) {
        // The base call records the position and may start init; nothing is displayed.
        super.ShowAd(position);
        Logger.i("DefaultChannel ShowAd");
    }

    @Override
    public void ShowVideo(int position) {
        super.ShowVideo(position);
        Logger.i("DefaultChannel ShowVideo");
    }

    @Override
    public ChannelType GetChannel() {
        return ChannelType.Null;
    }

    @Override
    public boolean HasAdType(ShowData.PushType type) {
        // False for every type, so callers always find nothing to play on this channel.
        return false;
    }

    @Override
    public boolean CanPlay(ShowData.PushType _type) {
        return false;
    }

    @Override
    public boolean IsReady(ShowData.PushType _type) {
        return false;
    }
}
