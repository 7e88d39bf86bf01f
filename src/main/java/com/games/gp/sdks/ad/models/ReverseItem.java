/*
 * Builds per-position ad rules from one JSON object. Parse splits "ext_site" into positions and
 * creates one item per position. Every item gets the same type, rate, play limit, optional forced
 * channel and cooldown flag from that object.
 */
package com.games.gp.sdks.ad.models;

import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.util.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ReverseItem {
    public int position;
    public ShowData.PushType mPushType;
    public int maxPlayTime;
    public int mPushRate = 0;
    public ChannelType signChannel = ChannelType.Null;
    public boolean useCd = false;

    public static List<ReverseItem> Parse(JSONObject json) {
        List<ReverseItem> results = new ArrayList<>();

        try {

            String positions = JsonUtils.GetString(json, "ext_site", "");
            List<String> list = new ArrayList<>();
            // For example, "3,7" gives positions 3 and 7, and "5" gives a single position 5.
            if (positions.contains(",")) {
                String[] strs = positions.split(",");
                for (int i = 0; i < strs.length; i++) {
                    list.add(strs[i]);
                }
            } else {
                list.add(positions);
            }

            for (int i = 0; i < list.size(); i++) {
                ReverseItem item = new ReverseItem();
                // A position that fails to parse, such as the empty default when "ext_site" is
                // missing, throws here, and only that item is dropped; the others are kept.
                try {
                    item.position = Integer.parseInt(list.get(i));
                    item.mPushType = ShowData.PushType.Parse(JsonUtils.GetInt(json, "ext_type", 0));
                    item.mPushRate = JsonUtils.GetInt(json, "ext_prop", 0);
                    item.maxPlayTime = JsonUtils.GetInt(json, "ext_limit", 0);
                    String channelName = JsonUtils.GetString(json, "ext_plat", "");
                    // The channel is overridden only when "ext_plat" is non-empty; otherwise it
                    // stays Null.
                    if (!"".equalsIgnoreCase(channelName)) {
                        item.signChannel = ChannelType.ParesType(channelName);
                    }
                    // Only the exact value 1 turns on cooldown; 0, 2 or a missing key leave it
                    // off.
                    item.useCd = JsonUtils.GetInt(json, "ext_cd", 0) == 1;
                    results.add(item);
                } catch (Exception ex) {

                }

            }


        } catch (Exception ex) {
            // An outer failure returns null rather than a list, so callers must handle both null
            // and an empty list.
            results = null;
        }
        return results;
    }
}
