/*
 * Decides which ad network channel should show a full-screen ad, video or banner at a numbered
 * position, and reports the outcome back to the caller's callback. loadNetData reads the server
 * configuration into per-type ShowData entries, position reverse items and
 * DataCenter.serverControl. showAd, showVideo and showBanner store the caller's PushAdConfig and
 * post a message to a main-looper Handler, whose MSG_PLAY case runs TryShowAd. TryShowAd picks a
 * channel through getNextShowChannel, which checks daily play counts kept in shared preferences.
 * Channel results come back through OnPlaySuccess and OnPlayFailed, which find the stored config
 * by type and position and post the matching callback message; DataCenter.isAdPlaying and
 * isVideoPlaying are shared busy flags.
 */
package com.games.gp.sdks.ad.biz;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelManager;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.AdInfo;
import com.games.gp.sdks.ad.models.PushAdConfig;
import com.games.gp.sdks.ad.models.ReverseItem;
import com.games.gp.sdks.ad.models.ShowData;
import com.games.gp.sdks.ad.net.ADNet;
import com.games.gp.sdks.ad.util.DataCenter;
import com.games.gp.sdks.ad.util.JsonUtils;
import com.games.gp.sdks.analysis.Analystics;
import com.games.gp.sdks.exit.ExitMoreDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Singleton hub that holds loaded ad data, per-request configs and the main-thread message
 * handler.
 */
public class AdController {


    /**
     * Created on the first getInstance call and reused for the life of the process.
     */
    private static AdController instance = null;

    /**
     * 反转
     */
    private HashMap<Integer, ReverseItem> ReverseList = new HashMap<>();
    /**
     * 数据
     */
    private HashMap<ShowData.PushType, ShowData> Datas = null;
    /**
     * 广告控制
     */
    private HashMap<String, PushAdConfig> mConfigMap = new HashMap<String, PushAdConfig>();

    public static AdController getInstance() {
        if (instance == null) {
            instance = new AdController();
        }
        return instance;
    }

    private AdController() {
    }

    /**
     * Guards loadNetData against overlapping runs; it is set at the start of a load and cleared in
     * its finally block.
     */
    private boolean isLoadingData = false;
    /**
     * Set to true as soon as a server reply contains a "status" key, whatever its value; after
     * that, CheckTypeOfPosition and the MSG_NO_DATA handler stop starting reloads.
     */
    private boolean isServerNoConfig = false;//服务器是否没有配置

    /**
     * 根据位置返回当前位置应该执行放视频/弹窗/反转
     *
     * @param _position
     * @return
     */
    public ReverseItem CheckTypeOfPosition(int _position) {
        // Gives the reverse item stored for this position, or null when the server sent none for
        // it.
        ReverseItem rItem = null;
        if (ReverseList.containsKey(_position)) {
            rItem = ReverseList.get(_position);
        }

        // Side effect: while no reply with a status has arrived, no load is running and no data is
        // held, each lookup starts a background load, so early calls can return null until data
        // arrives.
        if (!isServerNoConfig && !isLoadingData && !HasData(ShowData.PushType.Null)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getInstance().loadNetData();
                }
            }).start();
        }

        return rItem;
    }

    /**
     * 获取所有数据
     *
     * @return
     */
    public HashMap<ShowData.PushType, ShowData> GetDatas() {
        // The live map is returned, and it is null until AddData has run at least once.
        return Datas;
    }

    /**
     * 获取所有反转
     *
     * @return
     */
    public HashMap<Integer, ReverseItem> GetReverts() {
        // Returns the live map that loadNetData fills; entries are only added or replaced, never
        // cleared.
        return ReverseList;
    }

    /**
     * 添加广告控制
     *
     * @param _config
     */
    private void AddPushConfig(PushAdConfig _config) {
        if (_config != null) {
            // The key joins the type's string form and the position with an underscore, matching
            // GetConfig, so a later success or failure for the same type and position finds this
            // config; a newer config for the same pair replaces the older one.
            String key = _config.realAdType + "_" + _config.position;
            mConfigMap.put(key, _config);
        }
    }

    /**
     * 根据广告类型和位置获取广告控制
     *
     * @param _adType
     * @param _position
     * @return
     */
    private PushAdConfig GetConfig(ShowData.PushType _adType, int _position) {
        // Must be built exactly like the key in AddPushConfig, or callbacks cannot find their
        // config.
        String key = _adType + "_" + _position;
        if (mConfigMap.containsKey(key)) {
            return mConfigMap.get(key);
        }
        return null;
    }

    public long GetReverseBannerInCD() {
        // Milliseconds left in the reverse-ad cooldown, negative once it has passed. Example: with
        // a cooldown of 30000 and the last converted ad 10000 ms ago, 30000 - 10000 = 20000.
        return ReverseBannerCD - (System.currentTimeMillis() - lastReverseAdTime);
    }

    /**
     * Set by loadNetData from the AD entry's "ad_cd" in seconds times 1000, and stays 0 until
     * then.
     */
    private long ReverseBannerCD = 0;
    private long lastReverseAdTime = 0;

    /**
     * 添加数据
     *
     * @param _data
     */
    public void AddData(ShowData _data) {
        if (Datas == null) {
            Datas = new HashMap<ShowData.PushType, ShowData>();
        }
        // Holds one ShowData per type, so a later entry of the same type replaces the earlier one.
        Datas.put(_data.getType(), _data);
    }

    /**
     * 判断是否有数据
     *
     * @return
     */
    public boolean HasData(ShowData.PushType _type) {
        if (Datas == null || Datas.isEmpty()) {
            return false;
        }
        // The Null type means "any data loaded" and is true whenever the map has any entry, even
        // one with an empty ad list.
        if (_type != ShowData.PushType.Null) {
            return Datas.containsKey(_type) && Datas.get(_type).getAdInfos().size() > 0;
        } else {
            return true;
        }
    }

    /**
     * 显示广告
     */
    public void showAd(PushAdConfig _config) {
        // Only one full-screen ad runs at a time: while the flag is set, the caller just gets an
        // OnPlaying callback.
        Logger.e("showAd : " + _config.position + "=>" + _config.isConvert + " , " + DataCenter.isAdPlaying);
        if (DataCenter.isAdPlaying) {
            OnPlaying(_config);
        } else {
            AddPushConfig(_config);
            // The busy flag is set only when there is a callback to report to, so calls without a
            // callback never block later ones.
            DataCenter.isAdPlaying = _config.callback != null;
            Message msg = new Message();
            msg.obj = _config;
            if (HasData(ShowData.PushType.AD)) {
                msg.what = MSG_PLAY;
                GetHandler().sendMessage(msg);
            } else {
                msg.what = MSG_NO_DATA;
                GetHandler().sendMessage(msg);
            }
        }
    }

    /**
     * 显示视频
     *
     * @param _config
     */
    public void showVideo(PushAdConfig _config) {
        // Unlike showAd, the video busy flag is set whether or not a callback exists.
        Logger.e("showVideo : " + _config.position + "=>" + _config.isConvert + " , " + DataCenter.isVideoPlaying);
        if (DataCenter.isVideoPlaying) {
            OnPlaying(_config);
        } else {
            AddPushConfig(_config);
            DataCenter.isVideoPlaying = true;
            Message msg = new Message();
            msg.obj = _config;
            if (HasData(ShowData.PushType.Video)) {
                msg.what = MSG_PLAY;
                GetHandler().sendMessage(msg);
            } else {
                // With no video data, a dialog gets the callback instead of a MSG_NO_DATA message
                // being posted.
                ExitMoreDialog dialog = new ExitMoreDialog(AdSDKApi.GetContext(), _config.callback);
                dialog.show();
            }
        }
    }

    /**
     * 显示Banner
     *
     * @param _config
     */
    public void showBanner(PushAdConfig _config) {
        // Banners have no busy flag, so each call is stored and dispatched at once.
        Logger.e("showBanner : " + _config.position + "=>" + _config.isConvert);
        AddPushConfig(_config);
        Message msg = new Message();
        msg.obj = _config;
        if (HasData(ShowData.PushType.Banner)) {
            msg.what = MSG_PLAY;
            GetHandler().sendMessage(msg);
        } else {
            msg.what = MSG_NO_DATA;
            GetHandler().sendMessage(msg);
        }
    }

    /**
     * 尝试显示广告
     *
     * @param _config
     */
    private void TryShowAd(PushAdConfig _config) {
        // Runs on the main thread from the MSG_PLAY case and either shows through a chosen channel
        // or reports why it could not.
        Logger.d("TryShowAd:" + _config.realAdType);
        if (_config != null) {
            // The config's signChannel is preferred if it is still ready and under its daily
            // limit.
            PushData tmp = getNextShowChannel(_config.realAdType, _config.signChannel);
            //未转换过的视频请求，视频不可用时尝试转为广告
            if (_config.realAdType == ShowData.PushType.Video && !_config.isConvert) {
                if (tmp.channel == ChannelType.Null) { //视频显示不出
                    // Turning an unavailable video into an ad is allowed at most once per 35
                    // seconds. Example: after a conversion at time t, a failure at t+20s only
                    // shows the toast and then reports through the video result below, while one
                    // at t+40s tries an AD channel again.
                    if (System.currentTimeMillis() - lastVideoToAdTime < 35 * 1000L) {
                        Message msg = new Message();
                        msg.what = MSG_SHOW_TOAST;
                        msg.obj = "The AD is in preparation！";
                        GetHandler().sendMessage(msg);
                    } else {
                        // The fallback ad ignores the signed channel and takes whatever AD channel
                        // is ready.
                        tmp = getNextShowChannel(ShowData.PushType.AD, ChannelType.Null);
                        if (tmp.channel != ChannelType.Null) {
                            // The config is moved to the AD type and re-stored under the AD key so
                            // that OnPlaySuccess(AD, position) finds it; the busy flags move from
                            // video to ad.
                            _config.realAdType = ShowData.PushType.AD;
                            DataCenter.isVideoPlaying = false;
                            DataCenter.isAdPlaying = _config.callback != null;
                            AddPushConfig(_config);
                            lastVideoToAdTime = System.currentTimeMillis();
                        }
                    }
                } else {
                    // A video that can play clears the window, so the next video failure may
                    // convert at once.
                    lastVideoToAdTime = -1;
                }
            }
            if (tmp.channel == ChannelType.Null) {
                Message msg = new Message();
                msg.obj = _config;
                // hasAD with no channel means ads exist but none can play: isLimit marks that
                // every channel used up its daily count, otherwise some were under the limit but
                // not ready.
                if (tmp.hasAD) {
                    if (tmp.isLimit) {
                        msg.what = MSG_PLAY_MAX_LIMIT;
                    } else {
                        msg.what = MSG_PLAY_FAILED;
                    }
                    GetHandler().sendMessage(msg);
                } else {
                    msg.what = MSG_NO_DATA;
                    GetHandler().sendMessage(msg);
                }
            } else {
                ChannelType findlChannel = tmp.channel;
                // tmp.type matches the config's type here, including after a conversion to AD.
                ShowData.PushType finalType = tmp.type;
                String typeName = "";
                BaseChannel baseChannel = ChannelManager.GetChannel(findlChannel);
                switch (finalType) {
                    case AD:
                        typeName = "Ad";
                        ChannelManager.GetChannel(findlChannel).ShowAd(_config.position);
                        break;
                    case Video:
                        typeName = "Video";
                        baseChannel.ShowVideo(_config.position);
                        break;
                    case Banner:
                        typeName = "Banner";
                        ChannelManager.GetChannel(findlChannel)
                                .ShowBanner(_config.position, _config.width, _config.height, _config.xOfLeftBottom, _config.yOfLeftBottom);
                        break;
                }
                // Each dispatch is logged with the channel, position and a readable type name.
                getInstance().SendLog(findlChannel, _config.position, typeName);
            }
        }
    }

    /**
     * Static time of the last video-to-ad conversion; 0 or -1 leaves the next conversion
     * unthrottled.
     */
    private static long lastVideoToAdTime = 0L;

    /**
     * Runs on a background thread when started from CheckTypeOfPosition, and its results reach the
     * main thread through MSG_DATA_COMPLETED.
     */
    public void loadNetData() {
        Logger.d("loadNetData...:" + isLoadingData);
        if (isLoadingData) {
            Logger.d("正在请求数据中，不需要重复请求...");
            return;
        }
        isLoadingData = true;
        try {
            ADNet adNet = new ADNet(AdSDKApi.GetContext());
            String jsonStr = adNet.LoadServerAdConfig();
            Logger.e("loadNetData => " + jsonStr);
            // An empty reply returns before isServerNoConfig is set, so later lookups will start
            // another load.
            if ("".equals(jsonStr)) { //没有获取到数据
                Logger.d("没有获取到服务器数据");
                return;
            }
            JSONObject jsonObject = new JSONObject(jsonStr);
            {
                // A reply with no status key is ignored and leaves reloads enabled.
                if (!jsonObject.has("status")) {
                    return;
                }
                // Set before the status check, so even a reply with a status other than 1 stops
                // the automatic reloads.
                isServerNoConfig = true;
                int status = JsonUtils.GetInt(jsonObject, "status", 0);
                if (status != 1) {
                    return;
                }
            }

            {
                if (jsonObject.has("ad_control")) {
                    JSONObject adOrderJson = jsonObject.optJSONObject("ad_control");
                    // "scheme" becomes the forced config id, default -1, and each non-empty key
                    // and value of ad_control, "scheme" included, is also copied into
                    // serverControl as a string.
                    DataCenter.forceConfigId = JsonUtils.GetInt(adOrderJson, "scheme", -1);
                    if (adOrderJson != null) {
                        Iterator<String> iterator = adOrderJson.keys();
                        if (iterator != null) {
                            while (iterator.hasNext()) {
                                String key = iterator.next();
                                if (!"".equals(key)) {
                                    String value = adOrderJson.getString(key);
                                    if (!"".equals(value)) {
                                        DataCenter.serverControl.put(key, value);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Reverse items are keyed by position, so a later item for the same position
            // overwrites an earlier one; items from earlier loads stay in the map.
            if (jsonObject.has("coverParam")) {
                JSONArray rArray = jsonObject.optJSONArray("coverParam");
                if (rArray != null && rArray.length() > 0) {
                    for (int i = 0; i < rArray.length(); i++) {
                        JSONObject temp = rArray.getJSONObject(i);
                        List<ReverseItem> items = ReverseItem.Parse(temp);
                        if (items == null || items.size() == 0)
                            continue; //不要放弃，继续解析，但是不要把空的数据丢进List
                        for (int j = 0; j < items.size(); j++) {
                            ReverseList.put(items.get(j).position, items.get(j));
                        }
                    }
                }
            }
            // Without a data array the load ends here and MSG_DATA_COMPLETED is not posted.
            JSONArray dArray = jsonObject.optJSONArray("data");
            if (dArray == null || dArray.length() <= 0)
                return;
            for (int i = 0; i < dArray.length(); i++) {
                ShowData oneData = new ShowData();
                JSONObject temp = dArray.getJSONObject(i);
                Logger.e("parse data:" + temp.toString());
                oneData.Parse(temp);
                if (oneData.getType() == ShowData.PushType.AD) {
                    // VIP users get no AD entry, so HasData(AD) stays false and showAd reports no
                    // data, while other types still load.
                    if (AdSDKApi.IsVip()) continue; //这里判断了ad类型，就干掉就好，不影响其他类型的数据
                    // Example: "ad_cd" of 30 gives a cooldown of 30000 ms.
                    ReverseBannerCD = JsonUtils.GetInt(temp, "ad_cd", 0) * 1000;
                }
                AddData(oneData);
            }
            // Posted only after every data entry is parsed; the handler then calls
            // AdSDKApi.Show(0, null) and ChannelManager.StartInit on the main thread.
            GetHandler().sendEmptyMessage(MSG_DATA_COMPLETED);
        } catch (Exception e) {
            // A parse error stops the load, but entries already added stay in place.
            Logger.printStackTrace(e);
        } finally {
            // The finally block also runs on the early returns above, so a failed or empty load
            // never leaves the flag stuck.
            isLoadingData = false;
        }
    }

    /**
     * 获取下一个要显示的渠道
     */
    public PushData getNextShowChannel(ShowData.PushType type, ChannelType _signChannel) {
        // Starts from "no channel, no ads" and fills in hasAD, isLimit and channel from the AdInfo
        // list for this type, taking daily counts and channel readiness into account.
        PushData result = new PushData();
        result.channel = ChannelType.Null;
        result.type = type;
        result.hasAD = false;
        //数据存在
        if (HasData(type)) {
            ShowData data = Datas.get(type);
            ArrayList<AdInfo> adInfos = data.getAdInfos();
            result.hasAD = adInfos.size() > 0;
            ArrayList<AdInfo> readyAdInfos = new ArrayList<AdInfo>();
            //指定了广告渠道，次数用完则取消指定
            if (_signChannel != ChannelType.Null) {
                for (AdInfo info : adInfos) {
                    ChannelType _type = info.GetChannel();
                    if (_type == _signChannel) //匹配到渠道了
                    {
                        int _channel_played_times = getChannelTimes(_signChannel, type);
                        int _channel_total_times = info.getMaxTimes();
                        if (_channel_played_times >= _channel_total_times) {
                            _signChannel = ChannelType.Null;
                        }
                        break;
                    }
                }
            }
            // Any channel under its daily limit clears isLimit, even one skipped below because it
            // is not ready.
            result.isLimit = true; //先假定所有渠道都已达到次数上限
            ArrayList<ChannelType> readyChannels = new ArrayList<ChannelType>();
            //遍历所有渠道，保留可用的渠道
            for (AdInfo info : adInfos) {
                ChannelType _type = info.GetChannel();
                //渠道有效，并且播放次数没有达到最大值
                if (_type != ChannelType.Null && getChannelTimes(_type, type) < info.getMaxTimes()) {
                    result.isLimit = false;
                    // Banners skip the readiness check, so any banner channel under its limit can
                    // be chosen.
                    if (type != ShowData.PushType.Banner) {
                        //检查渠道是否可用
                        if (!ChannelManager.GetChannel(_type).IsReady(type)) continue; //1>判断广告是否准备就绪了
                        Logger.d(_type + " isReady");
                    }
                    readyChannels.add(_type);
                }
            }
            //选出可用渠道
            if (readyChannels.size() > 0) {

                // A signed channel that is ready and under its limit wins over weighted selection.
                if (readyChannels.contains(_signChannel)) {
                    result.channel = _signChannel;
                    return result;
                } else {
                    //计算某个需要参与播放的渠道的总概率
                    int allWeight = 0;
                    // 999 is the starting ceiling for the smallest round-robin weight among ready
                    // channels.
                    int minWeight = 999;
                    for (AdInfo adInfo : adInfos) {
                        ChannelType _type = adInfo.GetChannel();
                        if (readyChannels.contains(_type)) {
                            // readyAdInfos keeps the server's list order, and for AD type the
                            // first ready channel in that order is taken without using weights.
                            allWeight += adInfo.getOrderOrRate();
                            readyAdInfos.add(adInfo);
                            minWeight = Math.min(minWeight, adInfo.weight);
                        }
                    }
                    //广告类型直接取第一个可用渠道
                    if (type == ShowData.PushType.AD) result.channel = readyChannels.get(0);
                    else {
                        //根据算法，从可用的渠道中选择一个渠道进行播放
                        if (data.getPopType() == ShowData.PopType.概率) {
                            // Weighted random choice. Example: ready rates 20, 30 and 50 give
                            // allWeight 100; a draw of 0-19 picks the first, 20-49 the second and
                            // 50-99 the third.
                            int random = new Random().nextInt(allWeight);
                            int tempRE = 0;
                            for (AdInfo info : readyAdInfos) {
                                tempRE += info.getOrderOrRate();
                                if (random < tempRE) {
                                    result.channel = info.GetChannel();
                                    break;
                                }
                            }
                        } else {
                            // Otherwise this is round robin: among ready entries with the lowest
                            // weight, the one with the smallest order value is picked and its
                            // weight raised. Example: A (order 1) and B (order 2) at weight 0 give
                            // A, then B, then A again.
                            int value = 999;
                            ArrayList<AdInfo> temps = new ArrayList<>();
                            for (int i = 0; i < readyAdInfos.size(); i++) {
                                AdInfo adInfo = readyAdInfos.get(i);
                                if (adInfo.weight <= minWeight) {
                                    temps.add(adInfo);
                                    value = Math.min(value, adInfo.getOrderOrRate());
                                }
                            }
                            for (AdInfo temp : temps) {
                                if (value == temp.getOrderOrRate()) {
                                    result.channel = temp.GetChannel();
                                    // The weight lives on the in-memory AdInfo, so the rotation
                                    // lasts as long as this ShowData and restarts after a reload
                                    // replaces it.
                                    temp.weight++;
                                    break;
                                }
                            }
                        }

                    }
                }
            }
            Logger.d(result.channel + " is intent to play");
        }
        return result;
    }

    /**
     * 某个渠道是否超过了限制次数
     *
     * @param _channel
     * @return
     */
    public boolean IsChannelHasShowTimes(ChannelType _channel, ShowData.PushType zType) {
        // The first AdInfo for the channel decides the answer; an unlisted channel or a type with
        // no data gives false.
        if (HasData(zType)) {
            ShowData data = Datas.get(zType);
            ArrayList<AdInfo> adInfos = data.getAdInfos();

            for (AdInfo adInfo : adInfos) {
                if (adInfo.GetChannel() == _channel) {
                    int _channel_played_times = getChannelTimes(_channel, zType);
                    int _channel_total_times = adInfo.getMaxTimes();
                    if (_channel_played_times < _channel_total_times) {
                        return true;
                    } else {
                        return false;
                    }
                }
            }
        }
        return false;

    }

    /**
     * 获取渠道播放次数
     */
    public int getChannelTimes(ChannelType _channel, ShowData.PushType _type) {
        // Counts are per channel name and type per calendar day: a stored date that differs from
        // today's yyyy-MM-dd resets the count to 0 and stores today's date.
        try {
            String tag = _channel.GetName();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String curTime = sdf.format(new Date());
            tag += "_" + _type.name();
            String localTime = DataCenter.GetStringFromSp("ad_info_time_" + tag, "");
            if (localTime.equals(curTime)) {
                return DataCenter.GetIntFromSp("ad_info_" + tag, 0);
            } else {
                DataCenter.SetStringToSp("ad_info_time_" + tag, curTime);
                DataCenter.SetIntToSp("ad_info_" + tag, 0);
                return 0;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 增加渠道播放次数
     */
    public void addChannelTimes(ChannelType _channel, ShowData.PushType _type, int position) {
        try {
            // Reading the count first also rolls it over to today before adding one, and the
            // position's daily count is raised too.
            int times = getInstance().getChannelTimes(_channel, _type);
            String tag = _channel + "_" + _type.name();
            DataCenter.SetIntToSp("ad_info_" + tag, times + 1);
            addPositionTimes(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取位置播放次数
     */
    public int getPositionTimes(int position) {
        // The date is part of the key, so each day starts at 0 without any reset step.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String curTime = sdf.format(new Date());
            return DataCenter.GetIntFromSp("position_" + position + "_" + curTime, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * 增加位置播放次数
     */
    public int addPositionTimes(int position) {
        try {
            int times = getPositionTimes(position);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            String curTime = sdf.format(new Date());
            String key = "position_" + position + "_" + curTime;
            DataCenter.SetIntToSp(key, times + 1);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The return value is 0 whether or not the increment succeeded.
        return 0;
    }

    /**
     * 数据上报
     *
     * @param _channelType 广告渠道
     * @param message      信息
     */
    public void SendLog(final ChannelType _channelType, final int position, final String message) {
        // Sends the analytics event on the calling thread, while the server report runs on a new
        // thread and its reply is only logged.
        Analystics.Send("广告", _channelType.GetName(), message + " at position " + position);
        new Thread(new Runnable() {
            @Override
            public void run() {
                ADNet net = new ADNet(AdSDKApi.GetContext());
                String result = net.SendAdResult(_channelType.GetName(), position, message);
                Logger.i("send log result : " + result);
            }
        }).start();

    }

    /**
     * Same as the overload above, but takes the channel name as a raw string.
     */
    public void SendLog(final String _channelType, final int position, final String message) {
        Analystics.Send("广告", _channelType, message + " at position " + position);
        new Thread(new Runnable() {
            @Override
            public void run() {
                ADNet net = new ADNet(AdSDKApi.GetContext());
                String result = net.SendAdResult(_channelType, position, message);
                Logger.i("send log result : " + result);
            }
        }).start();
    }

    /**
     * 数据回调类，hasAD==false表示没有广告，hasAD==true&&channel==ChannelType.Null表示有广告但都播放了
     */
    private class PushData {
        /**
         * For example, hasAD true with channel Null means ads exist but none can play right now.
         */
        public ChannelType channel;
        public ShowData.PushType type;
        public boolean hasAD = true;
        public boolean isLimit = false;
    }

    /**
     * 统一派发回调
     *
     * @param _type
     * @param position
     */
    public void OnPlayFailed(ShowData.PushType _type, int position) {
        // Config is null when none was stored for this type and position; the handler then skips
        // the callback.
        PushAdConfig config = GetConfig(_type, position);
        Message msg = new Message();
        msg.what = MSG_PLAY_FAILED;
        msg.obj = config;
        GetHandler().sendMessage(msg);
    }

    /**
     * 统一派发回调
     *
     * @param _adType
     * @param position
     */
    public void OnPlaySuccess(ShowData.PushType _adType, int position) {
        PushAdConfig config = GetConfig(_adType, position);
        if (config != null) {
            // Only a success on a video request that was turned into an ad restarts the
            // reverse-banner cooldown.
            if (config.realAdType == ShowData.PushType.AD && config.isConvert) {
                lastReverseAdTime = System.currentTimeMillis();
            }
        }
        Message msg = new Message();
        msg.what = MSG_PLAY_SUCCESS;
        msg.obj = config;
        GetHandler().sendMessage(msg);
    }


    /**
     * 广告播放中
     *
     * @param _config
     */
    public void OnPlaying(PushAdConfig _config) {
        // Lets a caller blocked by a busy flag learn that an ad is already running.
        Message msg = new Message();
        msg.what = MSG_PLAY_PLAYING;
        msg.obj = _config;
        GetHandler().sendMessage(msg);
    }


    /**
     * Handler message codes; 3 and 7 are unused.
     */
    private static final int MSG_NO_DATA = 1;
    private static final int MSG_PLAY = 2;
    private static final int MSG_DATA_COMPLETED = 4;
    /**
     * 没有可以的广告播放
     */
    private static final int MSG_PLAY_FAILED = 5;
    /**
     * 广告播放成功回调
     */
    private static final int MSG_PLAY_SUCCESS = 6;
    /**
     * 广告播放中
     */
    private static final int MSG_PLAY_PLAYING = 8;
    /**
     * 超过最大限制
     */
    private static final int MSG_PLAY_MAX_LIMIT = 9;
    /**
     * 显示Toast
     */
    private static final int MSG_SHOW_TOAST = 10;
    /**
     * 消息轮询
     */
    private Handler mHandler = null;

    /**
     * The Handler is created lazily on the main looper, so every callback to a PushAdConfig runs
     * on the UI thread, whichever thread posted the message.
     */
    private Handler GetHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    PushAdConfig config = null;
                    if (msg.obj instanceof PushAdConfig) {
                        config = (PushAdConfig) msg.obj;
                    }

                    Logger.d("handleMessage:" + msg.what);
                    switch (msg.what) {
                        case MSG_NO_DATA:
                            if (config != null) {
                                if (config.callback != null)
                                    config.callback.OnNoData(config.realAdType.value);
                            }
                            // A request with no data also starts a load through AdSDKApi, unless a
                            // server reply was already handled or some data is held.
                            if (!isServerNoConfig && !HasData(ShowData.PushType.Null))
                                AdSDKApi.LoadData();
                            break;
                        case MSG_PLAY:
                            TryShowAd(config);
                            break;
                        case MSG_SHOW_TOAST:
                            // Here msg.obj carries the toast text rather than a config.
                            Toast.makeText(AdSDKApi.GetContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
                            break;
                        case MSG_PLAY_MAX_LIMIT:
                            if (config != null) {
                                if (config.callback != null)
                                    config.callback.OnLimit(config.realAdType.value);
                            }
                            break;
                        case MSG_PLAY_PLAYING:
                            if (config != null) {
                                if (config.callback != null)
                                    config.callback.OnPlaying(config.realAdType.value);
                            }
                            break;
                        case MSG_PLAY_SUCCESS:
                            if (config != null) {
                                if (config.callback != null) {
                                    Logger.d("播放成功");
                                    config.callback.OnSuccess(config.realAdType.value);
                                }
                            }
                            break;
                        case MSG_PLAY_FAILED: {
                            if (config != null) {
                                if (config.callback != null) {
                                    Logger.d("播放失败");
                                    config.callback.OnFail(config.realAdType.value);
                                }
                            }
                            break;
                        }
                        case MSG_DATA_COMPLETED:
                            // Runs once loaded data arrives, before the ad channels are
                            // initialized.
                            AdSDKApi.Show(0, null);
                            ChannelManager.StartInit();
                            break;
                    }
                    super.handleMessage(msg);
                }
            };
        }
        return mHandler;
    }
}
