package com.games.gp.sdks.account;

import android.content.Context;

/**
 * 业务类
 */
public class ImageLoadBiz {
    String type = URLConfig.getFlag();

    public void writeAdRecord(Context mContext, String adPicURL) {
        String owner_temp = "adpic_" + type;
        RecordUtil.writeRecord(mContext, owner_temp,
                "ad_pic_resource", adPicURL);
    }

    public String readAdRecord(Context mContext) {
        String owner_temp = "adpic_" + type;
        return RecordUtil.readRecord(mContext, owner_temp,
                "ad_pic_resource");
    }

    public void writeShowAdRecord(Context mContext, String adPicURL) {
        String owner_temp = "adpic_" + type;
        RecordUtil.writeRecord(mContext, owner_temp, "show_ad",
                adPicURL);
    }

    public String readShowAdRecord(Context mContext) {
        String owner_temp = "adpic_" + type;
        return RecordUtil.readRecord(mContext, owner_temp,
                "show_ad");
    }

    public void removeShowAdRecord(Context mContext) {
        String owner_temp = "adpic_" + type;
        RecordUtil.removeRecord(mContext, owner_temp, "show_ad");
    }

    public void writeWebPageRecord(Context mContext, String webPage) {
        String owner_temp = "webpage_" + type;
        RecordUtil.writeRecord(mContext, owner_temp,
                "web_page", webPage);
    }

    public String readWebPageRecord(Context mContext) {
        String owner_temp = "webpage_" + type;
        return RecordUtil.readRecord(mContext, owner_temp,
                "web_page");
    }

    public void removeWebPageRecord(Context mContext) {
        String owner_temp = "webpage_" + type;
        RecordUtil.removeRecord(mContext, owner_temp,
                "web_page");
    }
}
