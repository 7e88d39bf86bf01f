/*
 * Plain carrier for a single ad request: the resolved type, the requesting position, an optional
 * forced channel (Null means none), a conversion flag, the banner size and bottom-left position,
 * and the result callback.
 */
package com.games.gp.sdks.ad.models;

import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.inf.AdResultCallback;

public class PushAdConfig {

    public ShowData.PushType realAdType;
    public int position;
    public ChannelType signChannel = ChannelType.Null;
    public boolean isConvert = false;
    public int width = 0;
    public int height = 0;
    public int xOfLeftBottom = 0;
    public int yOfLeftBottom = 0;
    public AdResultCallback callback;
}
