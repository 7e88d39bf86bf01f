/*
 * Plays four requests on a game started as a VIP and checks the answer each one gets. A VIP gets
 * OnVIPSkip. After VIP is cleared, site 0 gets OnNoData. Site -6 gets OnSuccess once and then
 * OnLimit, since its cap is reached after one show.
 */
package com.games.gp.sdks;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The rules Show applies: VIP, no data (a VIP's config holds no interstitials), the daily cap of a site. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdRulesTest {
    @Test
    public void showAnswersVipNoDataAndLimit() throws Exception {
        // VIP is set before initAPI, so the config loaded at startup is the VIP one.
        Game game = AdShowTest.startAds(true);
        assertEquals("[Ad.OnVIPSkip 0]", AdShowTest.show(game, "ShowWithCallbackName", "0", "Ad").toString());
        game.call("AdSDKApi", "SetIsVip", "false");
        assertEquals("[Ad.OnNoData 0]", AdShowTest.show(game, "ShowWithCallbackName", "0", "Ad").toString());
        assertEquals("[Ad.OnSuccess 1]", AdShowTest.show(game, "ShowWithCallbackName", "-6", "Ad").toString());
        // Same site straight after a success, so the number of shows already counts this one.
        assertEquals("[Ad.OnLimit 1]", AdShowTest.show(game, "ShowWithCallbackName", "-6", "Ad").toString());
    }
}
