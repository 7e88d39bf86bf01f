/*
 * Holds one image ad: its image URL, the link in value, and the loaded and retry flags that
 * MobiGame's preload loop reads and sets. Parse fills it from JSON with empty defaults.
 */
package com.games.gp.sdks.ad.channel.mobigame;

import com.games.gp.sdks.ad.util.JsonUtils;

import org.json.JSONObject;

public class MobiGameAdItem {

	public int id;
	public String title;
	public String imageUrl;
	public String logoUrl;
	public String value; // 广告下载链接 || 广告跳转链接
	public String description;
	public boolean isGameToShow;
	public boolean isImageLoaded; // 图片是否已经加载完成

	//返回图片失败，判断是否需要重试加载
	public boolean needTryLoadImage = true;
	
	public static MobiGameAdItem Parse(JSONObject json) {
		MobiGameAdItem item = null;
		if (json == null) {
			return item;
		}
		item = new MobiGameAdItem();
		item.id = JsonUtils.GetInt(json, "id", 0);
		item.title = JsonUtils.GetString(json, "title", "");
		
		item.imageUrl = JsonUtils.GetString(json, "img", "");
		item.logoUrl = JsonUtils.GetString(json, "icon", "");
		item.value = JsonUtils.GetString(json, "download_link", "");
		item.description = JsonUtils.GetString(json, "description", "");
		return item;
	}

}
