/*
 * Packs the charge fields into one JSON object tagged with the charge type id. It logs the record
 * and posts it at once from a new thread, with the SDK token, through PlaneBiz; the reply is
 * ignored and callback is unused.
 */
package com.games.gp.sdks.account.log;

import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.PlaneBiz;

import org.json.JSONObject;

public class ChargeLog extends BaseLog {

    @Override
    public void sendLog(String callback) {
        try {
            logid = CHARGE_TYPE;
            JSONObject clickJson = new JSONObject();
            clickJson.put(PARAM_LOGID, logid);
            // A NaN or infinite money makes org.json's put throw; the catch below absorbs it, so
            // no record is sent.
            clickJson.put(PARAM_MONEY, money);
            clickJson.put(PARAM_CHARGEID, chargeId);
            clickJson.put(PARAM_LEVEL, level);
            clickJson.put(PARAM_HEROID, heroId);
            clickJson.put(PARAM_PATH, path);
            clickJson.put(PARAM_MAXLEVEL, maxLevel);
            // A null param passes this check, but org.json removes a key that is put with a null
            // value, so null and empty both leave the key out.
            if(!"".equals(param)){
                clickJson.put(PARAM_PARAM, param);
            }
            if(!"".equals(param2)){
                clickJson.put(PARAM_PARAM2, param2);
            }

            final String strClick = clickJson.toString();
            log("charge log ----> " +strClick);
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
