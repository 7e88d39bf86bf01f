/*
 * Holds one channel entry of an ad slot config: the channel name and its parsed ChannelType, an
 * order or rate value, and the maximum number of shows. ShowData compares that maximum against the
 * recorded show count.
 */
package com.games.gp.sdks.ad.models;

import com.games.gp.sdks.ad.channel.ChannelType;

public class AdInfo {

    //广告名
    private String name;
    private ChannelType channel;
    //按弹出方式代表顺序或概率
    private int orderOrRate;
    //广告总额度
    private int maxTimes;

    public int weight = 0;

    public void setName(String _name) {
        this.name = _name;
        // The channel is derived from the name on every set, so the two always match.
        channel = ChannelType.ParesType(_name);

    }

    public ChannelType GetChannel() {
        return channel;
    }

    public int getOrderOrRate() {
        return orderOrRate;
    }

    public void setOrderOrRate(int _value) {
        this.orderOrRate = _value;
    }

    public int getMaxTimes() {
        return maxTimes;
    }

    public void setMaxTimes(int _times) {
        maxTimes = _times;
    }
}
