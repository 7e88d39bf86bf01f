/*
 * Parses one ad slot config JSON into an id, pop type, ad type, price, channel list, display flag
 * and AdInfo entries. While reading "ad_detail", it also registers with ChannelManager each
 * channel whose show count in AdController is still below its maximum, under the slot's ad type.
 * So parsing has side effects and depends on those counts being available. PushType maps the codes
 * 0, 1 and 2 to AD, Video and Banner, and any other code to Null.
 */
package com.games.gp.sdks.ad.models;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.util.JsonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowData {

    private int id;
    private PopType mPopType;
    private PushType type;
    private float adPrice;
    private ArrayList<String> channls = null;


    private boolean display = true;
    private ArrayList<AdInfo> adInfos;

    public int getId() {
        return id;
    }

    public void setId(int _id) {
        this.id = _id;
    }

    public PopType getPopType() {
        return mPopType;
    }

    private void setPopType(int _type) {
        // 0 selects 概率; every other value, including negatives, selects 顺序.
        if (_type == 0)
            mPopType = PopType.概率;
        else
            mPopType = PopType.顺序;
    }

    public PushType getType() {
        return type;
    }

    public void setType(int _type) {
        this.type = PushType.Parse(_type);
    }

    public void setChannels(ArrayList<String> _channels) {
        // Copies into a new list, so later changes to the caller's list do not reach this object.
        channls = new ArrayList<>();
        channls.addAll(_channels);
    }

    public void setDisplay(int _d) {
        // Any positive value shows the slot; 0 or a negative value hides it. Parse defaults to 1
        // when the key is missing.
        this.display = _d > 0;
    }

    public ArrayList<AdInfo> getAdInfos() {
        return adInfos;
    }

    public void setAdInfos(ArrayList<AdInfo> adInfos) {
        this.adInfos = adInfos;
    }

    public float getAdPrice() {
        return adPrice;
    }

    public void setAdPrice(float adPrice) {
        this.adPrice = adPrice;
    }

    public void Parse(JSONObject json) {
        try {
            setId(JsonUtils.GetInt(json, "id", 0));
            setPopType(JsonUtils.GetInt(json, "pop_type", 0));
            // The ad type must be set before "ad_detail" is read, because channel registration
            // below branches on getType().
            setType(JsonUtils.GetInt(json, "ad_type", 0));
            setAdPrice(JsonUtils.GetFloat(json, "ad_price", 0));

            if (json.has("channel_id")) {
                String channelStr = json.getString("channel_id");
                if (!"".equals(channelStr)) {
                    // Channel ids are pipe-separated, so "a|b" gives two entries. The pipe is
                    // escaped because split takes a regex.
                    String[] channels = channelStr.split("\\|");
                    if (channels != null && channels.length != 0) {
                        ArrayList<String> channelList = new ArrayList<>();
                        for (int i = 0; i < channels.length; i++) {
                            channelList.add(channels[i]);
                        }

                        setChannels(channelList);
                    }
                }
            }

            setDisplay(JsonUtils.GetInt(json, "display", 1));

            if (json.has("ad_detail")) {
                JSONArray adArray = json.getJSONArray("ad_detail");
                if (adArray != null && adArray.length() > 0) {
                    ArrayList<AdInfo> adInfoList = new ArrayList<>();
                    for (int i = 0; i < adArray.length(); i++) {
                        String adDetail = adArray.getString(i);
                        // Entries without "_" are skipped. An entry with "_" but fewer than three
                        // parts is still added, with a null name and channel and zero values.
                        if (adDetail.contains("_")) {
                            AdInfo adInfo = new AdInfo();
                            adInfoList.add(adInfo);
                            // For example, "unity_1_5" gives name "unity", order or rate 1, and
                            // max 5 shows.
                            String[] _infos = adDetail.split("_");
                            if (_infos.length >= 3) {
                                adInfo.setName(_infos[0]);
                                // A non-numeric part throws to the outer catch, which stops all
                                // further parsing, and adInfos keeps its previous value.
                                adInfo.setOrderOrRate(Integer.parseInt(_infos[1]));
                                adInfo.setMaxTimes(Integer.parseInt(_infos[2]));

                                int alreadyShowTimes = AdController.getInstance().getChannelTimes(adInfo.GetChannel(), this.getType());
                                // With max 5, a channel already shown 4 times is registered and
                                // one shown 5 times is not. A Null slot type registers nothing.
                                if (alreadyShowTimes < adInfo.getMaxTimes()) {
                                    if (this.getType() == PushType.Video) {
                                        ChannelManager.AddChannel(PushType.Video, adInfo.GetChannel());
                                    } else if (this.getType() == PushType.AD) {
                                        ChannelManager.AddChannel(PushType.AD, adInfo.GetChannel());
                                    } else if (this.getType() == PushType.Banner) {
                                        ChannelManager.AddChannel(PushType.Banner, adInfo.GetChannel());
                                    }
                                }
                            }

                        }
                    }
                    // Set only when the array is non-empty; otherwise adInfos keeps its previous
                    // value, which is null on a new object.
                    setAdInfos(adInfoList);
                }

            }
        } catch (Exception e) {
            Logger.e(e.getMessage());
            e.printStackTrace();
        }
    }

    public enum PopType {
        概率, 顺序
    }

    public enum PushType {
        Null(-1), AD(0), Video(1), Banner(2);

        public int value = 0;

        PushType(int _value) {
            value = _value;
        }

        public static PushType Parse(int type) {
            // For example, 2 maps to Banner, and 3 or -1 map to Null.
            return type == 0 ? AD : type == 1 ? Video : type == 2 ? Banner : Null;
        }
    }
}
