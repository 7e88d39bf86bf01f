/*
 * Pairs a product id with its result callback for a queued purchase.
 */
package com.games.gp.sdks.pay;

/**
 * 购买的信息数据包
 */
public class BuyInfo {
    public String goodsId;
    public PayCallback callback;

}
