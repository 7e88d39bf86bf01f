/*
 * Singleton channel that connects AdColony interstitial and rewarded-video zones to the
 * BaseChannel callbacks. Both init methods first call ConfigZones, then build a listener that
 * keeps the filled ad and forwards SDK events to the base class. Request sends the zone request
 * with that listener and is limited to one per type every 5 seconds unless forced. IsReady
 * combines CanPlay with a stored, unexpired ad, and the Show methods either play that ad or call
 * WaitFor.
 */
package com.games.gp.sdks.ad.channel.adcolony;

import android.text.TextUtils;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ShowData;
import com.games.gp.sdks.ad.util.DataCenter;

import java.util.ArrayList;

public class AdcolonyManager extends BaseChannel {
    /**
     * Ids start empty; CanPlay reports a type unplayable while the app id or its zone id is still
     * empty.
     */
    private String mAppId = "";
    private String mVideoId = "";
    private String mAdId = "";

    /**
     * Latest filled interstitial and video ads; each stays null until its listener's
     * onRequestFilled runs.
     */
    private AdColonyInterstitial mAdMgr;
    private AdColonyInterstitial mVideoMgr;

    /**
     * Built in the init methods; Request hands these to AdColony, so the matching init must run
     * before any request of that type.
     */
    AdColonyInterstitialListener mVideoListener = null;
    AdColonyInterstitialListener mAdListener = null;

    /**
     * Wall-clock milliseconds of the last request per type, read by canRequest; at 0 the first
     * unforced request always passes.
     */
    private long mLastRequestAdTime = 0;
    private long mLastRequestVideoTime = 0;
    private static AdcolonyManager _instance = new AdcolonyManager();

    private AdcolonyManager() {

    }

    public static AdcolonyManager getInstance() {
        return _instance;
    }

    /**
     * Only acts while both zone ids are empty, so once one id is loaded the second init call does
     * not configure AdColony again; with neither id in config it re-reads config on every call and
     * never configures.
     */
    private void ConfigZones() {
        if (TextUtils.isEmpty(mVideoId) && TextUtils.isEmpty(mAdId)) {
            mAppId = DataCenter.GetStringFromConfig("adcolonyAppId", "");
            mVideoId = DataCenter.GetStringFromConfig("adcolonyVideo", "");
            mAdId = DataCenter.GetStringFromConfig("adcolonyInterstitialId", "");
            ArrayList<String> zoneNames = new ArrayList<>();
            if (!TextUtils.isEmpty(mVideoId)) {
                zoneNames.add(mVideoId);
            }
            if (!TextUtils.isEmpty(mAdId)) {
                zoneNames.add(mAdId);
            }
            // Configures only when at least one zone exists, listing the video zone before the
            // interstitial zone.
            if (zoneNames.size() != 0) {
                String[] ids = new String[zoneNames.size()];
                zoneNames.toArray(ids);
                AdColony.configure(AdSDKApi.GetContext(), mAppId, ids);
            }
        }
    }

    protected void DoInitVideoLogic() {

        // Must come before Request, which reads mVideoId.
        ConfigZones();
        // 视频加载监听
        mVideoListener = new AdColonyInterstitialListener() {
            // 视频请求成功时被调用
            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                logI("Video onRequestFilled:" + ad.getZoneID());
                OnAdLoaded(ShowData.PushType.Video);
                mVideoMgr = ad;
            }

            // 视频请求失败时被调用
            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                logI("Video onRequestNotFilled:" + zone.getZoneID());
                OnAdNoFill(ShowData.PushType.Video);
            }

            @Override
            public void onOpened(AdColonyInterstitial ad) {
                OnAdDisplay(ShowData.PushType.Video);

            }

            @Override
            public void onClosed(AdColonyInterstitial ad) {
                // The video listener does not reload on close; the reward callback below issues
                // the next request.
                super.onClosed(ad);
                logI("Video onClosed:" + ad.getZoneID());
                OnAdClose(ShowData.PushType.Video);


            }

            @Override
            public void onExpiring(AdColonyInterstitial ad) {
                logE("Video onExpiring" + ad.getZoneID());
                // Forced, so an expiring ad is replaced even within 5 seconds of the last request.
                Request(ShowData.PushType.Video, true);

            }
        };

        // 视频奖励回调
        AdColony.setRewardListener(new AdColonyRewardListener() {
            @Override
            public void onReward(AdColonyReward adColonyReward) {
                Logger.e("adcolony Video onReward"
                        + adColonyReward.getRewardName() + " , "
                        + adColonyReward.getRewardAmount() + " , "
                        + adColonyReward.success());
                if (adColonyReward.success()) {

                    OnAdCompletion(ShowData.PushType.Video);
                } else {
                    OnAdSkip();
                }
                Request(ShowData.PushType.Video, true);
            }
        });
        // 请求视频
        Request(ShowData.PushType.Video, true);
    }

    protected void DoInitAdLogic() {

        ConfigZones();
        // 插屏加载监听
        mAdListener = new AdColonyInterstitialListener() {
            @Override
            public void onRequestFilled(AdColonyInterstitial ad) {
                mAdMgr = ad;
                logI("Ad onRequestFilled:" + ad.getZoneID());
                OnAdLoaded(ShowData.PushType.AD);

            }

            @Override
            public void onRequestNotFilled(AdColonyZone zone) {
                logI("Ad onRequestNotFilled:" + zone.getZoneID());
                OnAdNoFill(ShowData.PushType.AD);

            }

            @Override
            public void onOpened(AdColonyInterstitial ad) {
                OnAdDisplay(ShowData.PushType.AD);

            }

            @Override
            public void onClosed(AdColonyInterstitial ad) {
                super.onClosed(ad);
                logE("ad onClosed" + ad.getZoneID());
                OnAdClose(ShowData.PushType.AD);
                // A closed interstitial counts as completed; clearing mAdMgr keeps IsReady false
                // until the forced reload fills again.
                OnAdCompletion(ShowData.PushType.AD);
                mAdMgr = null;
                Request(ShowData.PushType.AD, true);

            }

            @Override
            public void onExpiring(AdColonyInterstitial ad) {
                logE("ad onExpiring" + ad.getZoneID());
                Request(ShowData.PushType.AD, true);

            }
        };

        Request(ShowData.PushType.AD, true);

    }

    @Override
    protected void DoInitBannerLogic() {


    }

    /**
     * IsReady may itself send a throttled re-request when the stored video has expired.
     */
    public void ShowVideo(int interval) {
        super.ShowVideo(interval);

        if (IsReady(ShowData.PushType.Video)) {
            mVideoMgr.show();
        } else {
            WaitFor(ShowData.PushType.Video);
            Logger.d("adcolony 视频还没有加载成功");
        }
    }

    public void ShowAd(int interval) {
        super.ShowAd(interval);
        if (IsReady(ShowData.PushType.AD)) {
            mAdMgr.show();
        } else {
            WaitFor(ShowData.PushType.AD);
            Logger.d("adcolony 插屏还没有加载成功");

        }

    }

    @Override
    public ChannelType GetChannel() {
        return ChannelType.adcolony;
    }


    /**
     * A type is playable only with an app id, its own zone id and IsErrorMax false; Banner is
     * never playable.
     */
    public boolean CanPlay(ShowData.PushType _type) {
        switch (_type) {
            case AD:
                if (TextUtils.isEmpty(mAppId)
                        || TextUtils.isEmpty(mAdId)
                        || IsErrorMax(_type)) {
                    return false;
                } else {
                    return true;
                }
            case Video:
                if (TextUtils.isEmpty(mAppId)
                        || TextUtils.isEmpty(mVideoId) || IsErrorMax(_type)) {
                    return false;
                } else {
                    return true;
                }
            case Banner:
                return false;
        }
        return false;
    }

    /**
     * Example: last request at 10000 ms, now 14000 gives 4000 ≤ 5000, so false; at 15001 it
     * passes. Types other than AD and Video always pass.
     */
    private boolean canRequest(ShowData.PushType type) {
        // 同类请求间隔需超过5秒
        long cur = System.currentTimeMillis();

        if (type == ShowData.PushType.AD) {

            if (cur - mLastRequestAdTime <= 5000) {
                return false;
            }
        } else if (type == ShowData.PushType.Video) {
            if (cur - mLastRequestVideoTime <= 5000) {
                return false;
            }
        }

        return true;
    }

    /**
     * The timestamp is updated only when a request is actually sent, so skipped calls do not
     * extend the 5-second window.
     */
    private void Request(ShowData.PushType type, boolean force) {

        if (force || canRequest(type)) {
            if (type == ShowData.PushType.AD) {
                AdColony.requestInterstitial(mAdId, mAdListener);
                mLastRequestAdTime = System.currentTimeMillis();
            } else if (type == ShowData.PushType.Video) {
                AdColony.requestInterstitial(mVideoId, mVideoListener);
                mLastRequestVideoTime = System.currentTimeMillis();
            }
        }
    }

    /**
     * An expired stored ad is not cleared; it triggers an unforced re-request and returns false,
     * so repeated checks re-request at most every 5 seconds.
     */
    public boolean IsReady(ShowData.PushType _type) {
        if (!CanPlay(_type)) {
            return false;
        }
        switch (_type) {
            case AD:
                if (mAdMgr != null) {
                    if (mAdMgr.isExpired()) {
                        Request(ShowData.PushType.AD, false);
                    } else {
                        return true;
                    }

                }
                break;
            case Video:
                if (mVideoMgr != null) {
                    if (mVideoMgr.isExpired()) {
                        Request(ShowData.PushType.Video, false);
                    } else {
                        return true;
                    }

                }
                break;
            case Banner:
                break;
        }
        return false;
    }

    @Override
    public boolean HasAdType(ShowData.PushType type) {
        switch (type) {
            case AD:
            case Video:
                return true;
            case Banner:
                return false;

        }
        return false;
    }

}
