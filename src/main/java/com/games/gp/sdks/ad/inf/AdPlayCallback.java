/*
 * Receives playback lifecycle events from a channel for one ad type: start, close, completion and
 * error. Completion and error also carry the requesting position.
 */
package com.games.gp.sdks.ad.inf;

import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ShowData;

public interface AdPlayCallback {

    void onStart(ChannelType _channel, ShowData.PushType _type);

    void onCompletion(ChannelType _channel, ShowData.PushType _adType, int position);

    void onClose(ChannelType _channel, ShowData.PushType _type);

    void onError(ChannelType _channel, ShowData.PushType _type, String errorMessage, int position);
}
