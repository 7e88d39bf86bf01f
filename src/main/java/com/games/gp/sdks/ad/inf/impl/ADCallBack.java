/*
 * Singleton AdPlayCallback that passes only completion and error on to AdController; start and
 * close do nothing. On completion it first records a play for the channel, type and position, then
 * reports success, so the count is already updated when success is handled. Errors are logged with
 * the channel and reported as a failure for the position.
 */
package com.games.gp.sdks.ad.inf.impl;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.inf.AdPlayCallback;
import com.games.gp.sdks.ad.models.ShowData;

public class ADCallBack implements AdPlayCallback {
    private static ADCallBack _intance = null;

    private ADCallBack() {
    }

    public static ADCallBack getInstance() {
        // Created lazily on the first call and reused afterwards.
        if (_intance == null)
            _intance = new ADCallBack();

        return _intance;
    }

    @Override
    public void onStart(ChannelType _channel, ShowData.PushType _type) {
    }

    @Override
    public void onCompletion(final ChannelType _channel, ShowData.PushType _adType, int position) {
        // Recording the play before OnPlaySuccess means the success logic sees the new count, and
        // ShowData's quota check uses these counts.
        AdController.getInstance().addChannelTimes(_channel, _adType, position);
        AdController.getInstance().OnPlaySuccess(_adType, position);

    }

    @Override
    public void onClose(ChannelType _channel, ShowData.PushType _type) {
    }

    @Override
    public void onError(final ChannelType _channel, final ShowData.PushType _type, String errorMessage, int position) {
        Logger.d(_channel + " , " + errorMessage);
        AdController.getInstance().OnPlayFailed(_type, position);

    }
}
