/*
 * Singleton that manages the list of startup ads. loadNetData stores the server's JSON array in
 * SharedPreferences, parses it into AdData and starts the image downloads; getLocalData rebuilds
 * the list from that stored JSON. showInitAd keeps only the ads whose delay since registration and
 * payment condition are met, and shows them in a GameAdNewDialog. isShowAd queues ads to hide by
 * id, and once showInitAd has run it removes them and rewrites the stored JSON.
 */
package com.games.gp.sdks.account;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class GameAdBiz {
    private static GameAdBiz instance = null;
    /**
     * Null means no ads are loaded; each load replaces the whole list.
     */
    private ArrayList<AdData> dataList = null;
    private Context context = null;
    private ImageDownloader downloader = null;
    private SharedPreferences spf = null;
    /**
     * Ads waiting to be removed; they are held here until showInitAd has finished (isCheckEnd).
     */
    private ArrayList<AdData> adsToDrop = new ArrayList<AdData>();
    /**
     * Set at the end of a showInitAd run that did not throw, even if nothing was shown.
     */
    private boolean isCheckEnd = false;

    private GameAdBiz(Context context) {
        this.context = context;
        this.spf = context.getSharedPreferences(Constants.INIT_AD_FILE, Context.MODE_PRIVATE);
    }

    /**
     * The context from the first call is kept, and later contexts are ignored.
     */
    public static GameAdBiz getInstance(Context context) {
        if (null == instance) {
            instance = new GameAdBiz(context);
        }
        return instance;
    }

    /**
     * 加载网络数据,保存到本地,加载图片
     */
    public void loadNetData(JSONArray adArray) {
        // The raw array is committed before parsing, so a parse error sets dataList to null while
        // the prefs still hold the JSON; a null or empty array stores "" instead.
        try {
            if (adArray != null && adArray.length() > 0) {
                dataList = new ArrayList<AdData>();
                SharedPreferences.Editor editor = spf.edit();
                editor.putString(Constants.INIT_AD_KEY, adArray.toString());
                editor.commit();
                for (int i = 0; i < adArray.length(); i++) {
                    JSONObject jsonObject = adArray.getJSONObject(i);
                    // The index given to each AdData is its position in the server array;
                    // showInitAd later renumbers the ads it shows.
                    AdData ad = new AdData(i, jsonObject);
                    dataList.add(ad);
                }
                if (dataList.size() > 0) {
                    loadPic();
                }
            } else {
                SharedPreferences.Editor editor = spf.edit();
                editor.putString(Constants.INIT_AD_KEY, "");
                editor.commit();
                dataList = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            dataList = null;
        }
    }

    /**
     * 加载图片
     */
    private void loadPic() {
        // A new downloader is made on each load, and each ad's image is requested once.
        downloader = new ImageDownloader(context);
        for (AdData ad : dataList) {
            downloader.getPic(ad.getImage());
        }
    }

    public ArrayList<AdData> getDataList() {
        return dataList;
    }

    /**
     * A stored "" clears the list, but a stored empty array such as "[]" leaves dataList as it
     * was.
     */
    public void getLocalData() {
        try {
            String json = spf.getString(Constants.INIT_AD_KEY, "");
            if ("".equals(json)) {
                dataList = null;
            } else {
                JSONArray adArray = new JSONArray(json);
                if (adArray != null && adArray.length() > 0) {
                    dataList = new ArrayList<AdData>();
                    for (int i = 0; i < adArray.length(); i++) {
                        JSONObject jsonObject = adArray.getJSONObject(i);
                        AdData ad = new AdData(i, jsonObject);
                        dataList.add(ad);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            dataList = null;
        }
    }

    /**
     * Global.regTime is compared in seconds. An ad qualifies once its getPayTime() days have
     * passed since registration: pay < 0 only for users with totalPrice <= 0, pay == 0 for
     * everyone, pay > 0 when totalPrice >= pay. For example, payTime 3 and pay 6 need at least
     * 259200 seconds and a total of at least 6.
     */
    public void showInitAd() {
        try {
            long curTime = System.currentTimeMillis() / 1000;
            long spaceTime = curTime - Global.regTime;
            ArrayList<AdData> dataList = GameAdBiz.getInstance(Global.gameContext).getDataList();
            if (null != dataList && dataList.size() > 0) {
                ArrayList<AdData> needShowList = new ArrayList<AdData>();
                for (AdData ad : dataList) {
                    if (spaceTime >= ad.getPayTime() * 24 * 60 * 60) {
                        if (ad.getPay() < 0) {
                            if (Global.totalPrice <= 0) {
                                needShowList.add(ad);
                            }
                        } else if (ad.getPay() == 0) {
                            needShowList.add(ad);
                        } else {
                            if (Global.totalPrice >= ad.getPay()) {
                                needShowList.add(ad);
                            }
                        }
                    }
                }
                if (null != needShowList && needShowList.size() > 0) {
                    // Renumbers the chosen ads 0..n-1; setIndex changes the same AdData objects
                    // held in dataList.
                    for (int i = 0; i < needShowList.size(); i++) {
                        needShowList.get(i).setIndex(i);
                    }
                    new GameAdNewDialog(Global.gameContext, needShowList).show();
                }
            } else {
                // With no list in memory, this falls back to the copy saved in SharedPreferences
                // and applies the same filter.
                GameAdBiz.getInstance(Global.gameContext).getLocalData();
                ArrayList<AdData> localDataList = GameAdBiz.getInstance(Global.gameContext).getDataList();
                if (null != localDataList && localDataList.size() > 0) {
                    ArrayList<AdData> needShowList = new ArrayList<AdData>();
                    for (AdData ad : localDataList) {
                        if (spaceTime >= ad.getPayTime() * 24 * 60 * 60) {
                            if (ad.getPay() < 0) {
                                if (Global.totalPrice <= 0) {
                                    needShowList.add(ad);
                                }
                            } else if (ad.getPay() == 0) {
                                needShowList.add(ad);
                            } else {
                                if (Global.totalPrice >= ad.getPay()) {
                                    needShowList.add(ad);
                                }
                            }
                        }
                    }
                    if (null != needShowList && needShowList.size() > 0) {
                        for (int i = 0; i < needShowList.size(); i++) {
                            needShowList.get(i).setIndex(i);
                        }
                        new GameAdNewDialog(Global.gameContext, needShowList).show();
                    }
                }

            }
            isCheckEnd = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void checkData() {

    }

    /**
     * Only isShow == false has an effect: the first ad with a matching id is queued. Removal
     * happens only after showInitAd has completed; the remaining list is then written back to
     * prefs through AdData.adToJson. If no ads exist even after reloading from prefs, the call
     * does nothing.
     */
    public synchronized void isShowAd(int id, boolean isShow) {
        if (!isShow) {
            if (dataList == null || dataList.size() == 0) {
                getLocalData();
            }
            if (dataList != null && dataList.size() > 0) {
                for (AdData adData : dataList) {
                    if (adData.getId() == id) {
                        adsToDrop.add(adData);
                        break;
                    }
                }
            } else {
                return;
            }

            if (isCheckEnd && adsToDrop != null && adsToDrop.size() > 0) {
                dataList.removeAll(adsToDrop);
                adsToDrop.clear();
                String json = AdData.adToJson(dataList);
                SharedPreferences.Editor editor = spf.edit();
                editor.putString(Constants.INIT_AD_KEY, json);
                editor.commit();
            }
        }

    }

}
