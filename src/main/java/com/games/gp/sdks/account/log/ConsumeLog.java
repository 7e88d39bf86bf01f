/*
 * Batches consume records in memory instead of posting each one, and flushes them together with
 * the page batch held by PageLog when a HomeWatcher reports the home key. sendLog builds a record
 * from the consume fields and appends it to the static consumeJsonLog; on first use it creates the
 * batch and registers the watcher. sendConsumeLog decides on the calling thread which batches hold
 * records. A background thread then posts each non-empty batch and empties its data array only
 * after a reply whose status is 1.
 */
package com.games.gp.sdks.account.log;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.HomeWatcher;
import com.games.gp.sdks.account.PlaneBiz;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConsumeLog extends BaseLog {

    /**
     * Static batch shared by every ConsumeLog instance, shaped as {logid: consume type id,
     * version: "2", data: [record, ...]}; it survives LogBiz replacing the instance.
     */
    public static JSONObject consumeJsonLog = null;

    /**
     * Created only by the first sendLog, so the home listener is registered and started one time.
     */
    public static HomeWatcher mHomeWatcher = null;

    /**
     * Keeps the callback from the first sendLog that finds it null; later callbacks do not replace
     * it.
     */
    public static String consumeLogCallback = null;

    @Override
    public void sendLog(String callback) {
        try {
            logid = CONSUME_TYPE;
            JSONObject clickJson = new JSONObject();
            clickJson.put(PARAM_LOGID, logid);
            clickJson.put(PARAM_ITEMID, itemId);
            clickJson.put(PARAM_DISTANCE, distance);
            clickJson.put(PARAM_CARDNUM, cardNum);
            clickJson.put(PARAM_DIAMONDNUM, diamondNum);
            clickJson.put(PARAM_HEROID, heroId);
            clickJson.put(PARAM_PATH, path);
            clickJson.put(PARAM_MAXLEVEL, maxLevel);
            if(!"".equals(param)){
                clickJson.put(PARAM_PARAM, param);
            }
            if(!"".equals(param2)){
                clickJson.put(PARAM_PARAM2, param2);
            }

            try {
                if (consumeLogCallback == null) {
                    consumeLogCallback = callback;
                }

                if (mHomeWatcher == null) {
                    mHomeWatcher = new HomeWatcher(Global.gameContext);
                    // 设置监听
                    mHomeWatcher
                            .setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {

                                @Override
                                public void onHomePressed() {
                                    // 有日志数据的时候才发送到后台
                                    sendConsumeLog();
                                }

                                @Override
                                public void onHomeLongPressed() {

                                }

                            });

                    // 开始监听
                    mHomeWatcher.startWatch();
                }

                // Example: the first send creates the batch with a data array of length 1, and a
                // second send appends, giving length 2. After a successful flush, data is an empty
                // array but the object remains, so the next send takes the else branch.
                if (consumeJsonLog == null) {
                    consumeJsonLog = new JSONObject();
                    consumeJsonLog.put(PARAM_LOGID, CONSUME_TYPE);
                    consumeJsonLog.put("version", "2");
                    JSONArray array = new JSONArray();
                    array.put(clickJson);
                    consumeJsonLog.put("data", array);
                } else {
                    JSONArray array = consumeJsonLog.getJSONArray("data");
                    array.put(clickJson);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Set by sendConsumeLog before its thread starts and read inside that thread to choose which
     * batches to post.
     */
    private static boolean consumeBol = false;
    private static boolean pageBol = false;

    /**
     * 监听到退出程序时，发送日志到后台方法
     */
    public static void sendConsumeLog() {
        // Both flags are reset first, so a batch emptied by an earlier flush is not posted again.
        consumeBol = false;
        pageBol = false;
        try {
            if (consumeJsonLog != null) {
                JSONArray consumeArray = consumeJsonLog.getJSONArray("data");
                if (consumeArray != null && consumeArray.length() > 0) {
                    consumeBol = true;
                }
            }

            if (PageLog.pageJsonLog != null) {
                JSONArray pageArray = PageLog.pageJsonLog.getJSONArray("data");
                if (pageArray != null && pageArray.length() > 0) {
                    pageBol = true;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (consumeBol == false && pageBol == false) {
            Logger.i("consume log ----> 不发送日志");
            Logger.i("page log ----> 不发送日志");
        } else {

            Thread t = new Thread() {
                @Override
                public void run() {
                    try {
                        String token = GPSDK.getToken();
                        PlaneBiz biz = new PlaneBiz(Global.gameContext);
                        if (consumeBol) {
                            Logger.i("consume log ----> "
                                    + consumeJsonLog.toString());
                            // The consume batch goes through the same addRechargeLog call that the
                            // other log types use.
                            String ret = biz.addRechargeLog(token, consumeJsonLog.toString());
                            // An empty reply returns from run, so the page batch is not tried on
                            // this flush and the consume records stay queued.
                            if ("".equals(ret)) {
                                return;
                            }
                            // A reply that is not valid JSON throws here, and the catch below ends
                            // the run with both batches untouched.
                            JSONObject retJson = new JSONObject(ret);
                            if (retJson != null && retJson.has("status")) {
                                // Any status other than 1, or a reply without a status, leaves the
                                // records in place to be sent again with later ones on the next
                                // flush.
                                int status = retJson.getInt("status");
                                if (status == 1) {// 日志发送成功，置空以便存新的日志
                                    JSONArray array = new JSONArray();
                                    consumeJsonLog.put("data", array);
                                }
                            }
                        }

                        if (pageBol) {
                            Logger.i("page log ----> "
                                    + PageLog.pageJsonLog.toString());
                            String ret = biz.addRechargeLog(token, PageLog.pageJsonLog.toString());
                            if (!"".equals(ret)) {
                                JSONObject retJson = new JSONObject(ret);
                                if (retJson != null && retJson.has("status")) {
                                    int status = retJson.getInt("status");
                                    if (status == 1) {
                                        JSONArray array = new JSONArray();
                                        PageLog.pageJsonLog.put("data", array);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            };

            t.start();
        }

    }
}
