/*
 * Shared constants for the log records: the JSON key each field is written under, and the numeric
 * id of each log type. The type id is also the logid that the death, consume and charge records
 * write, and minus one it is the index into Constants.arrLogInit.
 */
package com.games.gp.sdks.account.log;

public interface LogParam {
    // 死亡参数
    String PARAM_SCORE = "score";
    String PARAM_DISTANCE = "distance";
    String PARAM_DEADROADNAME = "deadRoadName";
    String PARAM_REVIEVECOUNT = "revieveCount";
    String PARAM_ITEMCOSTS = "itemCosts";
    String PARAM_DIAMONDNUM = "diamondNum";
    String PARAM_RESULT = "result";
    String PARAM_ITEMS = "items";
    String PARAM_GAMESTAR = "gameStar";
    String PARAM_COINCOLLECTION = "coinCollection";
    String PARAM_GAMETIME = "gameTime";
    String PARAM_PATH = "path";
    /**
     * The hero key is HeroID with capital letters, unlike the camel-case keys around it.
     */
    String PARAM_HEROID = "HeroID";
    String PARAM_PARAM = "param";
    String PARAM_PARAM2 = "param2";
    String PARAM_LOGID = "logid";


    // 消耗道具参数
    String PARAM_ITEMID = "itemId";
    String PARAM_CARDNUM = "cardNum";
    String PARAM_MAXLEVEL = "maxLevel";

    // 充值参数
    String PARAM_MONEY = "money";
    String PARAM_CHARGEID = "chargeId";
    String PARAM_LEVEL = "level";

    /**
     * PARAM_TYPE writes under realAdType, not type.
     */
    String PARAM_TYPE = "realAdType";
    String PARAM_FROM = "from";
    String PARAM_TO = "to";
    String PARAM_REMARK = "remark";
    String PARAM_GAMEMODE = "gamemode";
    String PARAM_PETID = "petId";
    String PARAM_PAGE = "page";
    String PARAM_ID = "id";

     /**
      * Only ids 1, 2, 3 and 8 have record classes that LogBiz builds.
      */
     int DEATH_TYPE = 1;// 死亡日志
     int CONSUME_TYPE = 2;// 消耗道具日志
     int CHARGE_TYPE = 3;// 充值日志
     int OUTPUT_TYPE = 5;// 产出日志
     int SNAP_TYPE = 6;//截屏快照
     int PAGE_TYPE = 8;// 页面日志
     int CLICK_TYPE = 7;// 页面点击日志
}
