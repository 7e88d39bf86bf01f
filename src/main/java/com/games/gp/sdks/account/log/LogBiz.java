/*
 * A lazily built singleton that owns one record object per supported log type and dispatches by
 * type id. initLog replaces the record for a type, sendLog calls that record's sendLog, and each
 * setter writes one field on one particular record. Only the death, consume, charge and page ids
 * are handled; any other id falls to default and does nothing. Records start as null, so initLog
 * for a type must come before its setters or sendLog, which otherwise throw a
 * NullPointerException.
 */
package com.games.gp.sdks.account.log;

/**
 * 以日志类型区分业务
 *
 */
public class LogBiz {

    /**
     * Created on the first getInstance call and kept in this static field from then on.
     */
    private static LogBiz instance = null;

    /**
     * The four records are separate instances, so fields set on one never reach another, even when
     * they share a name such as path or heroId.
     */
    private BaseLog chargeLog = null;

    private BaseLog consumeLog = null;

    private BaseLog deathLog = null;

    private BaseLog pageLog = null;

    private LogBiz() {
    }

    public static LogBiz getInstance() {
        if (instance == null) {
            instance = new LogBiz();
        }
        return instance;
    }

    /**
     * Replaces any existing record with a new one whose fields are 0 or null; for consume, the
     * static batch and watcher in ConsumeLog are kept.
     */
    public void initLog(int logType) {
        switch (logType) {
            case BaseLog.DEATH_TYPE:
                deathLog = new DeathLog();
                break;
            case BaseLog.CONSUME_TYPE:
                consumeLog = new ConsumeLog();
                break;
            case BaseLog.CHARGE_TYPE:
                chargeLog = new ChargeLog();
                break;
            case BaseLog.PAGE_TYPE:
                pageLog = new PageLog();
                break;
            // OUTPUT_TYPE, SNAP_TYPE and CLICK_TYPE land here and are ignored.
            default:
                break;
        }

    }

    /**
     * Passes an empty string as callback; for consume records, that string becomes the stored
     * consumeLogCallback if no callback is stored yet.
     */
    public void sendLog(int logType) {
        sendLog(logType, "");
    }

    public void sendLog(int logType, String callback) {
        switch (logType) {
            case BaseLog.DEATH_TYPE:
                // Throws a NullPointerException if this type was never initialised; LogAPI catches
                // it around this call.
                deathLog.sendLog(callback);
                break;
            case BaseLog.CONSUME_TYPE:
                consumeLog.sendLog(callback);
                break;
            case BaseLog.CHARGE_TYPE:
                chargeLog.sendLog(callback);
                break;
            case BaseLog.PAGE_TYPE:
                pageLog.sendLog(callback);
                break;
            default:
                break;
        }
    }

    /**
     * 死亡日志分数
     *
     * @param score
     */
    public void setDeathScore(int score) {
        // Each death setter below writes to deathLog and, like all setters here, throws if
        // initLog(DEATH_TYPE) has not run.
        deathLog.setScore(score);
    }

    /**
     * 距离参数
     *
     * @param distance
     */
    public void setDeathDistance(int distance) {
        deathLog.setDistance(distance);
    }

    /**
     * 地点
     *
     * @param deadRoadName
     */
    public void setDeadRoadName(int deadRoadName) {
        deathLog.setDeadRoadName(deadRoadName);
    }

    /**
     * 复活次数
     *
     * @param revieveCount
     */
    public void setDeathRevieveCount(int revieveCount) {
        deathLog.setRevieveCount(revieveCount);
    }

    /**
     * 使用道具
     *
     * @param itemCosts
     */
    public void setDeathItemCosts(String itemCosts) {
        deathLog.setItemCosts(itemCosts);
    }

    /**
     * 钻石数量参数
     *
     * @param diamondNum
     */
    public void setDeathDiamondNum(int diamondNum) {
        deathLog.setDiamondNum(diamondNum);
    }

    /**
     * 游戏结果 0. 失败； 1 成功
     *
     * @param result
     */
    public void setDeathResult(int result) {
        deathLog.setResult(result);
    }

    /**
     * 杀死怪兽列表
     *
     * @param items
     */
    public void setDeathItems(String items) {
        deathLog.setItems(items);
    }

    /**
     * 星星数量参数 通关才有
     *
     * @param gameStar
     */
    public void setDeathGameStar(int gameStar) {
        deathLog.setGameStar(gameStar);
    }

    /**
     * 收集属性数量参数
     *
     * @param coinCollection
     */
    public void setDeathCoinCollection(int coinCollection) {
        deathLog.setCoinCollection(coinCollection);
    }

    /**
     * 游戏时间
     *
     * @param gameTime
     */
    public void setDeathGameTime(int gameTime) {
        deathLog.setGameTime(gameTime);
    }

    /**
     * 游戏地图
     *
     * @param path
     */
    public void setDeathPath(int path) {
        deathLog.setPath(path);
    }

    /**
     * 英雄
     *
     * @param heroId
     */
    public void setDeathHeroId(String heroId) {
        deathLog.setHeroId(heroId);
    }

    public void setDeathParam(String param) {
        deathLog.setParam(param);
    }

    public void setDeathParam2(String param2) {
        deathLog.setParam2(param2);
    }

    /**
     * Consume setters write to the per-instance fields that ConsumeLog copies into a new record on
     * each send; the batch itself lives in a static field.
     */
    public void setConsumeItemId(int itemId) {
        consumeLog.setItemId(itemId);
    }

    public void setConsumeDistance(int distance) {
        consumeLog.setDistance(distance);
    }

    public void setConsumeMaxLevel(int maxLevel) {
        consumeLog.setMaxLevel(maxLevel);
    }

    public void setConsumeCardNum(int cardNum) {
        consumeLog.setCardNum(cardNum);
    }

    public void setConsumeDiamondNum(int diamondNum) {
        consumeLog.setDiamondNum(diamondNum);
    }

    public void setConsumePath(int path) {
        consumeLog.setPath(path);
    }

    public void setConsumeHeroId(String heroId) {
        consumeLog.setHeroId(heroId);
    }

    public void setConsumeParam(String param) {
        consumeLog.setParam(param);
    }

    public void setConsumeParam2(String param2) {
        consumeLog.setParam2(param2);
    }

    /**
     * Charge setters fill chargeLog, and values stay until set again or until initLog(CHARGE_TYPE)
     * replaces the record. A charge sent twice without new setter calls therefore repeats the
     * previous fields.
     */
    public void setChargeMoney(float money) {
        chargeLog.setMoney(money);
    }

    public void setChargeId(int chargeId) {
        chargeLog.setChargeId(chargeId);
    }

    public void setChargeLevel(int level) {
        chargeLog.setLevel(level);
    }

    /**
     * Writes maxLevel, not level, despite the parameter name.
     */
    public void setChargeMaxLevel(int level) {
        chargeLog.setMaxLevel(level);
    }

    public void setChargePath(int path) {
        chargeLog.setPath(path);
    }

    public void setChargeHeroId(String heroId) {
        chargeLog.setHeroId(heroId);
    }

    public void setChargeParam(String param) {
        chargeLog.setParam(param);
    }

    public void setChargeParam2(String param2) {
        chargeLog.setParam2(param2);
    }

    /**
     * Page setters go to the PageLog record; type is stored in BaseLog's type field.
     */
    public void setPageType(int type) {
        pageLog.setType(type);
    }

    public void setPageFrom(String from) {
        pageLog.setFrom(from);
    }

    public void setPageTo(String to) {
        pageLog.setTo(to);
    }

    public void setPageRemark(String remark) {
        pageLog.setRemark(remark);
    }

    public void setPageParam(String param) {
        pageLog.setParam(param);
    }

    public void setPageParam2(String param2) {
        pageLog.setParam2(param2);
    }
}
