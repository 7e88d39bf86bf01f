/*
 * Holds every field that the death, consume, charge and page log records draw on, each with a
 * plain setter, plus a default sendLog and a logging helper. Callers fill fields one at a time on
 * one long-lived instance and then call sendLog. Each subclass overrides sendLog to copy only its
 * own subset of fields into a JSON record. Fields are never cleared after a send, so a value set
 * once is sent again until it is set anew or LogBiz replaces the instance.
 */
package com.games.gp.sdks.account.log;

import com.games.gp.sdks.Logger;

/**
 * Implements LogParam only to reach its key names and type ids without qualifying them.
 */
public abstract class BaseLog implements LogParam {
    /**
     * Each subclass's sendLog sets this to its own type id right before serialising; no setter
     * touches it.
     */
    protected int logid;
    // 死亡参数
    protected int score;
    protected int distance;
    protected int deadRoadName;
    protected int revieveCount;
    protected String itemCosts;
    protected int diamondNum;
    protected int result;
    protected String items;
    protected int gameStar;
    protected int coinCollection;
    protected int gameTime;
    protected int path;
    protected String heroId;

    // 消耗道具参数
    protected int itemId;
    protected int cardNum;
    protected int maxLevel;

    // 充值参数
    protected float money;
    protected int chargeId;
    protected int level;

    // 页面日志
    protected int type;
    protected String from;
    protected String to;
    protected String remark;
    protected int gamemode;
    protected String petId;
    protected int page;
    protected int id;
    /**
     * Both extra strings are optional in every record: subclasses add them only when they differ
     * from the empty string.
     */
    protected String param;
    protected String param2;

    public void setScore(int score) {
        this.score = score;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public void setDeadRoadName(int deadRoadName) {
        this.deadRoadName = deadRoadName;
    }

    public void setRevieveCount(int revieveCount) {
        this.revieveCount = revieveCount;
    }

    public void setItemCosts(String itemCosts) {
        this.itemCosts = itemCosts;
    }

    public void setDiamondNum(int diamondNum) {
        this.diamondNum = diamondNum;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public void setItems(String items) {
        this.items = items;
    }

    public void setGameStar(int gameStar) {
        this.gameStar = gameStar;
    }

    public void setCoinCollection(int coinCollection) {
        this.coinCollection = coinCollection;
    }

    public void setGameTime(int gameTime) {
        this.gameTime = gameTime;
    }

    public void setPath(int path) {
        this.path = path;
    }

    public void setHeroId(String heroId) {
        this.heroId = heroId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public void setCardNum(int cardNum) {
        this.cardNum = cardNum;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public void setChargeId(int chargeId) {
        this.chargeId = chargeId;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public void setParam2(String param2) {
        this.param2 = param2;
    }

    /**
     * This default does nothing and ignores callback, so a subclass that does not override it
     * never sends anything.
     */
    public void sendLog(String callback) {

    }

    /**
     * Routes subclass debug output through the SDK Logger at info level.
     */
    protected void log(String txt) {
        Logger.i(txt);
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setTo(String to) {
        this.to = to;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setGamemode(int gamemode) {
        this.gamemode = gamemode;
    }

    public void setPetId(String petId) {
        this.petId = petId;
    }

    public void setMaxLevel(int maxLevel) {
        this.maxLevel = maxLevel;
    }

}
