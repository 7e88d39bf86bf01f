/*
 * Packs the death fields, the largest subset of the shared record, into one JSON object tagged
 * with the death type id. It logs the record and posts it immediately from a new background thread
 * through PlaneBiz, with the current SDK token; neither the reply nor the callback is used.
 */
package com.games.gp.sdks.account.log;

import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.PlaneBiz;

import org.json.JSONObject;

public class DeathLog extends BaseLog {

    @Override
    public void sendLog(String callback) {
        try {
            logid = DEATH_TYPE;
            JSONObject clickJson = new JSONObject();
            clickJson.put(PARAM_LOGID, logid);
            clickJson.put(PARAM_SCORE, score);
            clickJson.put(PARAM_DISTANCE, distance);
            clickJson.put(PARAM_DEADROADNAME, deadRoadName);
            clickJson.put(PARAM_REVIEVECOUNT, revieveCount);
            // itemCosts and items are free-form strings; a null one is simply absent from the
            // JSON, since org.json removes keys put with null values.
            clickJson.put(PARAM_ITEMCOSTS, itemCosts);
            clickJson.put(PARAM_DIAMONDNUM, diamondNum);
            clickJson.put(PARAM_RESULT, result);
            clickJson.put(PARAM_ITEMS, items);
            clickJson.put(PARAM_GAMESTAR, gameStar);
            clickJson.put(PARAM_COINCOLLECTION, coinCollection);
            clickJson.put(PARAM_GAMETIME, gameTime);
            clickJson.put(PARAM_PATH, path);
            clickJson.put(PARAM_HEROID, heroId);
            if(!"".equals(param)){
                clickJson.put(PARAM_PARAM, param);
            }
            if(!"".equals(param2)){
                clickJson.put(PARAM_PARAM2, param2);
            }

            // The string is fixed here on the calling thread, so setters called after sendLog
            // returns cannot change what the thread posts.
            final String strClick = clickJson.toString();
            log("death log ----> " +strClick);
            Thread t = new Thread() {
                @Override
                public void run() {
                    String token = GPSDK.getToken();
                    PlaneBiz biz = new PlaneBiz(Global.gameContext);
                    biz.addRechargeLog(token, strClick);
                }
            };
            t.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
