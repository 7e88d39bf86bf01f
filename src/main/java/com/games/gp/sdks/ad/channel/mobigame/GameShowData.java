/*
 * Holds one cross-promotion game entry and converts it to and from JSON. Parse reads each field
 * with a default, derives packageName from download_link and attaches a click callback bound to
 * the entry's id. toJson writes back mostly the same keys, but packageName goes out as
 * "url_scheme" and rewardMul as "multiples", while Parse reads "rewardMul".
 */
package com.games.gp.sdks.ad.channel.mobigame;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.util.JsonUtils;

import org.json.JSONObject;

public class GameShowData {
    public int id;
    public String title;
    public String description;
    public String downloadUrl;
    public String icon;
    public String img;
    public String banner;
    /**
     * A new object starts at 1, but Parse sets 0 when "screen" is absent.
     */
    public int screen = 1;
    public String packageName;
    public String logoFilePath;
    public OnGameShowAdEvt clickEvt;
    /**
     * Neither Parse nor toJson touches logoFilePath or IsLogoReady, so they keep null and true
     * unless set elsewhere.
     */
    public boolean IsLogoReady = true;
    public float rewardMul = 1f;

    public interface OnGameShowAdEvt {
        void OnEvent(int _adid);
    }

    public JSONObject toJson() {
        JSONObject res = new JSONObject();
        // If a put fails, the fields written so far stay and the partly filled object is still
        // returned.
        try {
            res.put("id", id);
            res.put("title", title);
            res.put("description", description);
            res.put("download_link", downloadUrl);
            res.put("icon", icon);
            res.put("img", img);
            res.put("screen", screen);
            res.put("url_scheme", packageName);
            res.put("banner", banner);
            res.put("multiples", rewardMul);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    public static GameShowData Parse(JSONObject _node) {
        GameShowData item = new GameShowData();
        try {
            item.id = JsonUtils.GetInt(_node, "id", 0);
            item.title = JsonUtils.GetString(_node, "title", "");
            item.description = JsonUtils.GetString(_node, "description", "");
            item.downloadUrl = JsonUtils.GetString(_node, "download_link", "");
            item.icon = JsonUtils.GetString(_node, "icon", "");
            item.img = JsonUtils.GetString(_node, "img", "");
            item.banner = JsonUtils.GetString(_node, "banner", "");
            item.screen = JsonUtils.GetInt(_node, "screen", 0);
            item.rewardMul = JsonUtils.GetFloat(_node, "rewardMul", 1f);
            String pkgName = item.downloadUrl;
            if (pkgName.startsWith("http")) {
                pkgName = pkgName.substring(pkgName.lastIndexOf("/"));
            }
            item.packageName = pkgName;
            // Copied into a final local so the callback keeps the id read at parse time, even if
            // item.id changes later.
            final int _id = item.id;
            item.clickEvt = new OnGameShowAdEvt() {
                @Override
                public void OnEvent(int _adid) {
                    AdSDKApi.CallPushEvent(_id, _adid);
                }
            };
        } catch (Exception e) {
            Logger.printStackTrace(e);
        }
        // On an exception the partly filled item is returned, never null.
        return item;
    }
}
