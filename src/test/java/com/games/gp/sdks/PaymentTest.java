/*
 * Checks the purchase flow driven through Game.call. A Buy for gem_100 first answers Shop.OnFail
 * with the goods id and a non-empty message. Once IabHelper is set to report a successful
 * purchase, the same Buy answers Shop.OnSuccess, and the GPSDK log then shows that the sku was
 * consumed.
 */
package com.games.gp.sdks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.games.gp.sdks.pay.util.IabHelper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
    @Test
    public void buyFailsWhileUnpaidAndSucceedsAndConsumesWhenPaid() throws Exception {
        Game game = new Game();
        game.call("GPSDK", "initAPI", "activity", "false", "null", "Game");
        game.waitFor(500);

        game.call("Payment", "Buy", "gem_100", "Shop");
        // awaitMessage returns the whole message line, so the "Shop.OnFail " prefix is cut off
        // before the rest is parsed as JSON.
        JSONObject fail = new JSONObject(game.awaitMessage("Shop.OnFail", 2000).substring("Shop.OnFail ".length()));
        assertEquals("gem_100", fail.getString("goodsId"));
        assertTrue(fail.toString(), fail.getString("msg").length() > 0);

        IabHelper.setTestPurchaseResult(true);
        game.call("Payment", "Buy", "gem_100", "Shop");
        assertEquals("Shop.OnSuccess gem_100", game.awaitMessage("Shop.OnSuccess", 2000));
        // The short wait lets the consume step log after the success answer.
        game.waitFor(100);
        assertTrue(ShadowLog.getLogsForTag("GPSDK").toString().contains("consumed sku: gem_100"));
    }
}
