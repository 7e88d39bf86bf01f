package com.games.gp.sdks.ad.inf;

public interface AdResultCallback {

    void OnLimit(int gatherId);

    void OnFail(int gatherId);

    void OnSuccess(int gatherId);

    void OnNoData(int gatherId);

    void OnCD(float leaveTime, int gatherId);

    void OnVIPSkip(int gatherId);

    void OnPlaying(int gatherId);

    void OnGMGWallReward(float rate);
}
