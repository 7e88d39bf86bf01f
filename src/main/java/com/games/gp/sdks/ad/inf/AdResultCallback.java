/*
 * Reports the result of an ad request for an integer ad type, including limit, failure, success,
 * no data, cooldown with remaining time, VIP skip, already playing and a wall reward rate.
 */
package com.games.gp.sdks.ad.inf;

public interface AdResultCallback {

    void OnLimit(int adType);

    void OnFail(int adType);

    void OnSuccess(int adType);

    void OnNoData(int adType);

    void OnCD(float leaveTime, int adType);

    void OnVIPSkip(int adType);

    void OnPlaying(int adType);

    void OnGMGWallReward(float rate);
}
