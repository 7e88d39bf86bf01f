/*
 * Receives a purchase outcome: the product id, plus a message on failure.
 */
package com.games.gp.sdks.pay;

/**
 * 购买的回调接口
 */
public interface PayCallback {
     void OnSuccess(String goodid);
     void OnFail(String goodid,String msg);
}
