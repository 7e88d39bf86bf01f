/*
 * Holds one video ad entry parsed from server JSON: the remote video, image and link, plus fields
 * for local copies of the files. Parse builds an item, or returns null when the entry cannot be
 * used.
 */
package com.games.gp.sdks.ad.channel.mobigame;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.ad.util.JsonUtils;

import org.json.JSONObject;

/**
 * 描述：[广告视频配置Item]
 */
public class MobiGameVideoItem {
    public int id;

    public boolean isVideoLandscape;

    public String videoUrl = "";
    public String imageUrl = "";
    public String linkPath = "";

    public String localVideoPath = "";
    public String localVideoImagePath="";
    
    int tryLoadTimes = 0;

    /**
     * Joins each label:value pair with no separator between entries; id and orientation are left
     * out.
     */
    public String toString(){
        StringBuffer build = new StringBuffer();
        build.append("videoUrl:"+videoUrl);
        build.append("imageUrl:"+imageUrl);
        build.append("linkPath:"+linkPath);
        build.append("localVideoPath:"+localVideoPath);
        build.append("localVideoImagePath:"+localVideoImagePath);

        return build.toString();
    }

    public static MobiGameVideoItem Parse(JSONObject _json)
    {
        MobiGameVideoItem retVal = new MobiGameVideoItem();
        try {
            retVal.id = JsonUtils.GetInt(_json, "id", 0);

            // Orientation comes from the global GPSDK flag, not from the JSON.
            retVal.isVideoLandscape = GPSDK.staIshorizontal;

            retVal.videoUrl = JsonUtils.GetString(_json, "video_link", "");
            retVal.imageUrl = JsonUtils.GetString(_json, "image", "");
            retVal.linkPath = JsonUtils.GetString(_json, "issue_link", "");

            // An entry missing any of video_link, image or issue_link is dropped as null, as is
            // one whose parsing throws.
            if ("".equals(retVal.videoUrl) || "".equals(retVal.imageUrl) || "".equals(retVal.linkPath)) {
                retVal = null;
            }

        } catch (Exception _e) {
            retVal = null;
            Logger.printStackTrace(_e);
        }
        return retVal;
    }
}
