/*
 * Stores, reads and removes string records through RecordUtil: the ad picture URL, the URL of the
 * ad to show, and a web page value. Each record is filed under an owner name made of a fixed
 * prefix plus the flag from URLConfig.getFlag().
 */
package com.games.gp.sdks.account;

import android.content.Context;

/**
 * 业务类
 */
public class ImageLoadBiz {
    /**
     * Read once when the object is built, so records use the flag current at construction. For a
     * flag value f, ad records go to owner adpic_f and web page records to webpage_f.
     */
    String type = URLConfig.getFlag();

    /**
     * The ad picture URL and the shown-ad URL share the adpic_ owner but use separate keys
     * (AD_PIC_RESOURCE and SHOW_AD), so removeShowAdRecord leaves the stored ad picture URL in
     * place.
     */
    public void writeAdRecord(Context mContext, String adPicURL) {
        String owner_temp = "adpic_" + type;
        RecordUtil.writeRecord(mContext, owner_temp,
                Constants.AD_PIC_RESOURCE, adPicURL);
    }

    public String readAdRecord(Context mContext) {
        String owner_temp = "adpic_" + type;
        return RecordUtil.readRecord(mContext, owner_temp,
                Constants.AD_PIC_RESOURCE);
    }

    public void writeShowAdRecord(Context mContext, String adPicURL) {
        String owner_temp = "adpic_" + type;
        RecordUtil.writeRecord(mContext, owner_temp, Constants.SHOW_AD,
                adPicURL);
    }

    public String readShowAdRecord(Context mContext) {
        String owner_temp = "adpic_" + type;
        return RecordUtil.readRecord(mContext, owner_temp,
                Constants.SHOW_AD);
    }

    public void removeShowAdRecord(Context mContext) {
        String owner_temp = "adpic_" + type;
        RecordUtil.removeRecord(mContext, owner_temp, Constants.SHOW_AD);
    }

    public void writeWebPageRecord(Context mContext, String webPage) {
        String owner_temp = "webpage_" + type;
        RecordUtil.writeRecord(mContext, owner_temp,
                Constants.SP_KEY_WEBPAGE, webPage);
    }

    public String readWebPageRecord(Context mContext) {
        String owner_temp = "webpage_" + type;
        return RecordUtil.readRecord(mContext, owner_temp,
                Constants.SP_KEY_WEBPAGE);
    }

    public void removeWebPageRecord(Context mContext) {
        String owner_temp = "webpage_" + type;
        RecordUtil.removeRecord(mContext, owner_temp,
                Constants.SP_KEY_WEBPAGE);
    }
}
