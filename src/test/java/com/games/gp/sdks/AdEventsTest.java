/*
 * Covers two ad features after a full initAPI. The first is the VIP flag, which must survive a
 * cleared DataCenter cache and make a banner request answer OnVIPSkip. The second is SendLog,
 * whose events reach both the test server and the Analytics log tag unless the app's metadata
 * marks a debug build.
 */
package com.games.gp.sdks;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.games.gp.sdks.ad.AdSDKApi;
import com.games.gp.sdks.ad.biz.AdController;
import com.games.gp.sdks.ad.util.DataCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AdEventsTest {
    /**
     * Each test starts a new game and gives the startup requests 3 s to finish before anything is
     * checked.
     */
    private static Game start() throws Exception {
        Game game = new Game();
        game.call("GPSDK", "initAPI", "activity", "false", "null", "Game");
        game.waitFor(3000);
        return game;
    }

    @Test
    public void vipIsKeptAcrossARestartAndSkipsAds() throws Exception {
        Game game = start();
        game.call("AdSDKApi", "SetIsVip", "true");
        Field sp = DataCenter.class.getDeclaredField("adSpf");  // the statics start over, as in a new process
        sp.setAccessible(true);
        sp.set(null, null);
        // With adSpf cleared, the answer must come from what SetIsVip stored, not from the cached
        // value.
        assertEquals(true, game.call("AdSDKApi", "IsVip"));
        game.call("AdSDKApi", "ShowBanner", "1", "Vip");
        game.waitFor(100);
        // The answer is awaited by its "Vip." prefix, the callback name passed to ShowBanner.
        assertEquals("Vip.OnVIPSkip 2", game.awaitMessage("Vip.", 1000));
        game.call("AdSDKApi", "SetIsVip", "false");
        assertEquals(false, game.call("AdSDKApi", "IsVip"));
    }

    @Test
    public void eventLogGoesToTheServerAndAnalyticsButNotInDebugMode() throws Exception {
        Game game = start();
        AdController.getInstance().SendLog("gp_event", 7, "hello");
        game.waitFor(1000);
        assertTrue(game.server.receivedLogs().toString().contains("realAdType=gp_event site=7 result=hello"));
        assertTrue(ShadowLog.getLogsForTag("GAv4").toString().contains("&ea=gp_event"));

        // Sets gmg_debug in the installed package's application metadata in place.
        // checkIsDebugMode is then called so the new flag is read before the next log.
        shadowOf(game.activity.getPackageManager()).getInternalMutablePackageInfo(game.activity.getPackageName())
                .applicationInfo.metaData.putBoolean("gmg_debug", true);
        AdSDKApi.checkIsDebugMode();
        AdController.getInstance().SendLog("gp_debug", 7, "hello");
        game.waitFor(1000);
        // Only the debug-mode log is checked for absence; the earlier "gp_event" log stays on the
        // server.
        assertFalse(game.server.receivedLogs().toString().contains("gp_debug"));
    }
}
