/*
 * Static entry points through which the game drives logging, all by way of the LogBiz singleton:
 * initLogT creates the record for a type, the setters fill fields on it, and sendLog or sendLogT
 * serialise and send it. Sending is gated by Constants.arrLogInit, where a 1 at index logType
 * minus 1 enables that type; the setters are not gated. sendPageLogT skips LogBiz entirely and
 * posts a ready-made string. A type must go through initLogT before its setters or its send are
 * called.
 */
package com.games.gp.sdks.account.log;

import com.games.gp.sdks.Logger;
import com.games.gp.sdks.account.Constants;
import com.games.gp.sdks.account.GPSDK;
import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.PlaneBiz;

public class LogAPI {

    /**
     * 初始化日志类型
     * @param logType
     */
    public static void initLogT(int logType){
        Logger.i("initLogT : logType = " + logType);
        // Each call builds a fresh record, so any fields set earlier for this type are lost.
        LogBiz.getInstance().initLog(logType);
    }

    /**
     * 上传日志，必须在初始化的基础上调用此方法
     * @param logType 日志类型，具体看日志说明文档
     */
    public static void sendLog(int logType){
        Logger.i("sendLogT : logType = " + logType);
        try {
            // Death, type 1, reads index 0, and page, type 8, reads index 7. A type of 0, or one
            // beyond the array length, throws, and the catch turns that into a silent no-op.
            if (Constants.arrLogInit != null && Constants.arrLogInit[logType - 1] == 1) {
                // On this path LogBiz sends with an empty callback string.
                LogBiz.getInstance().sendLog(logType);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传日志, 必须在初始化基础上调用此方法
     *
     * @param logType
     *            日志类型
     * @param callback
     *            回调
     */
    public static void sendLogT(int logType, String callback) {
        Logger.i("sendLogT : logType = " + logType +"callback = "+callback);
        try {
            if (Constants.arrLogInit != null
                    && Constants.arrLogInit[logType - 1] == 1) {
                // If the type is enabled but was never passed to initLogT, LogBiz holds no record,
                // so this call throws a NullPointerException that is caught and printed below.
                LogBiz.getInstance().sendLog(logType, callback);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 发送页面日志，不缓存，直接发送给后台服务器
     * @param logType  log类型
     * @param data  data数据
     * @param callback  回调方法
     */
    public static void sendPageLogT(int logType, final String data, String callback) {
        Logger.i("sendLogT : logType = " + logType + "  data= + " + data +"  callback = "+callback);
        try {
            // Uses the same enable flag as sendLog, but data is posted as given, at once, on its
            // own thread. It is neither batched with PageLog's records nor checked, and callback
            // is only logged.
            if (Constants.arrLogInit != null && Constants.arrLogInit[logType - 1] == 1) {
                Thread t = new Thread() {
                    @Override
                    public void run() {
                        try {
                            Logger.i("new page log ----> " + data);
                            String token = GPSDK.getToken();
                            PlaneBiz biz = new PlaneBiz(Global.gameContext);
                            biz.addRechargeLog(token, data);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                };
                t.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 设置死亡日志分数
     * @param score
     */
    public static void setDeathScore(int score) {
        // Like every setter below, this throws a NullPointerException when initLogT was not called
        // for the matching type, since nothing here catches it.
        LogBiz.getInstance().setDeathScore(score);
    }

    /**
     * 设置死亡日志距离参数
     * @param distance
     */
    public static void setDeathDistance(int distance) {
        LogBiz.getInstance().setDeathDistance(distance);
    }

    /**
     * 设置死亡日志地点
     * @param deadRoadName
     */
    public static void setDeathRoadName(int deadRoadName) {
        // Forwards to LogBiz.setDeadRoadName, whose name differs from this method's.
        LogBiz.getInstance().setDeadRoadName(deadRoadName);
    }

    /**
     * 设置复活次数介绍
     * @param revieveCount
     */
    public static void setDeathRevieveCount(int revieveCount) {
        LogBiz.getInstance().setDeathRevieveCount(revieveCount);
    }

    /**
     * 设置使用道具参数
     * @param itemCosts
     */
    public static void setDeathItemCosts(String itemCosts) {
        LogBiz.getInstance().setDeathItemCosts(itemCosts);
    }

    /**
     * 设置钻石数量参数
     * @param diamondNum
     */
    public static void setDeathDiamondNum(int diamondNum) {
        LogBiz.getInstance().setDeathDiamondNum(diamondNum);
    }

    /**
     * 设置游戏结果 0. 失败； 1 成功
     * @param result
     */
    public static void setDeathResult(int result) {
        // Only 0 and 1 are described, but any int is stored and sent unchanged.
        LogBiz.getInstance().setDeathResult(result);
    }

    /**
     * 设置杀死怪兽列表
     * @param items
     */
    public static void setDeathItems(String items) {
        LogBiz.getInstance().setDeathItems(items);
    }

    /**
     * 设置星星数量参数,通关才有
     * @param gameStar
     */
    public static void setDeathGameStar(int gameStar) {
        LogBiz.getInstance().setDeathGameStar(gameStar);
    }

    /**
     * 设置收集属性数量参数
     * @param coinCollection
     */
    public static void setDeathCoinCollection(int coinCollection) {
        LogBiz.getInstance().setDeathCoinCollection(coinCollection);
    }

    /**
     * 设置游戏时间
     * @param gameTime
     */
    public static void setDeathGameTime(int gameTime) {
        LogBiz.getInstance().setDeathGameTime(gameTime);
    }

    /**
     * 设置游戏地图
     * @param path
     */
    public static void setDeathPath(int path) {
        // path is kept per record, so the death, consume and charge records each need their own
        // setter call.
        LogBiz.getInstance().setDeathPath(path);
    }

    /**
     * 设置英雄
     * @param heroId
     */
    public static void setDeathHeroId(String heroId) {
        LogBiz.getInstance().setDeathHeroId(heroId);
    }

    /**
     * 设置消耗道具日志道具id
     * @param itemId
     */
    public static void setConsumeItemId(int itemId) {
        LogBiz.getInstance().setConsumeItemId(itemId);
    }

    /**
     * 设置消耗道具日志距离
     * @param distance
     */
    public static void setConsumeDistance(int distance) {
        // Consume and death records each hold their own distance; setting one does not touch the
        // other.
        LogBiz.getInstance().setConsumeDistance(distance);
    }

    /**
     * 设置消耗跟其他日志日志最大等级
     * @param maxLevel
     */
    public static void setConsumeMaxLevel(int maxLevel) {
        // Sets maxLevel only on the consume record. The charge record has its own through
        // setChargeMaxLevel, and the death record sends no maxLevel.
        LogBiz.getInstance().setConsumeMaxLevel(maxLevel);
    }

    /**
     * 设置消耗道具日志消耗金币数量
     * @param cardNum
     */
    public static void setConsumeCardNum(int cardNum) {
        LogBiz.getInstance().setConsumeCardNum(cardNum);
    }

    /**
     * 设置消耗道具日志消耗钻石数量参数
     * @param diamondNum
     */
    public static void setConsumeDiamondNum(int diamondNum) {
        LogBiz.getInstance().setConsumeDiamondNum(diamondNum);
    }

    /**
     * 设置消耗道具日志游戏地图
     * @param path
     */
    public static void setConsumePath(int path) {
        LogBiz.getInstance().setConsumePath(path);
    }

    /**
     * 设置消耗道具日志英雄
     * @param heroId
     */
    public static void setConsumeHeroId(String heroId) {
        // Serialised under the key HeroID, with that capitalisation, as in the charge and death
        // records.
        LogBiz.getInstance().setConsumeHeroId(heroId);
    }

    /**
     * 设置充值日志支付的钱数，以元为单位
     * @param money
     */
    public static void setChargeMoney(float money) {
        // Yuan per the doc; it is sent as a double, and NaN or infinity makes the later send throw
        // inside ChargeLog, which catches it.
        LogBiz.getInstance().setChargeMoney(money);
    }

    /**
     * 设置充值日志最大等级
     * @param maxLevel
     */
    public static void setChargeMaxLevel(int maxLevel) {
        LogBiz.getInstance().setChargeMaxLevel(maxLevel);
    }

    /**
     * 设置充值日志物品id
     * @param chargeId
     */
    public static void setChargeId(int chargeId) {
        LogBiz.getInstance().setChargeId(chargeId);
    }

    /**
     * 设置充值日志主角当前等级
     * @param level
     */
    public static void setChargeLevel(int level) {
        LogBiz.getInstance().setChargeLevel(level);
    }

    /**
     * 设置充值日志游戏地图
     * @param path
     */
    public static void setChargePath(int path) {
        LogBiz.getInstance().setChargePath(path);
    }

    /**
     * 设置充值日志英雄
     * @param heroId
     */
    public static void setChargeHeroId(String heroId) {
        LogBiz.getInstance().setChargeHeroId(heroId);
    }

    /**
     * 设置充值日志备注参数
     * @param param
     */
    public static void setChargeParam(String param) {
        // Kept out of the JSON when empty, because ChargeLog adds it only when it differs from the
        // empty string.
        LogBiz.getInstance().setChargeParam(param);
    }

    /**
     * 设置充值日志备注参数2
     * @param param2
     */
    public static void setChargeParam2(String param2) {
        LogBiz.getInstance().setChargeParam2(param2);
    }

    /**
     * 设置消耗道具日志备注参数
     * @param param
     */
    public static void setConsumeParam(String param) {
        LogBiz.getInstance().setConsumeParam(param);
    }

    /**
     * 设置消耗道具日志备注参数2
     * @param param2
     */
    public static void setConsumeParam2(String param2) {
        LogBiz.getInstance().setConsumeParam2(param2);
    }

    /**
     * 设置死亡日志备注参数
     * @param param
     */
    public static void setDeathParam(String param) {
        LogBiz.getInstance().setDeathParam(param);
    }

    /**
     * 设置死亡日志备注参数2
     * @param param2
     */
    public static void setDeathParam2(String param2) {
        LogBiz.getInstance().setDeathParam2(param2);
    }

    /**
     * The page setters fill the PageLog record that initLogT creates for type 8; on send, LogBiz
     * routes that type to PageLog.sendLog.
     */
    public static void setPageType(int type) {
        LogBiz.getInstance().setPageType(type);
    }

    public static void setPageFrom(String from) {
        LogBiz.getInstance().setPageFrom(from);
    }

    public static void setPageTo(String to) {
        LogBiz.getInstance().setPageTo(to);
    }

    public static void setPageRemark(String remark) {
        LogBiz.getInstance().setPageRemark(remark);
    }

    public static void setPageParam(String param) {
        LogBiz.getInstance().setPageParam(param);
    }

    public static void setPageParam2(String param2) {
        LogBiz.getInstance().setPageParam2(param2);
    }

}
