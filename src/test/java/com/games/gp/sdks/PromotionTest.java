/*
 * Checks promoted games after initAPI and a 3 s wait, with com.example.puzzle registered on the
 * package manager. GetPushDataJson then returns one game, Tower Rush. CallPushEvent with index 1
 * opens the Play Store market URL with referrer gmg, and index 2 opens the server's file URL.
 * SendGamePromotionLog reports a show, and the server must hold the request, both clicks and the
 * show for site 5.
 */
package com.games.gp.sdks;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import com.games.gp.sdks.ad.AdSDKApi;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PromotionTest {
    @Test
    public void promotedGamesNotInstalledOpenStoreOrBrowserAndAreLogged() throws Exception {
        Game game = new Game();
        game.call("GPSDK", "initAPI", "activity", "false", "null", "Game");
        game.waitFor(3000);
        PackageInfo puzzle = new PackageInfo();
        puzzle.packageName = "com.example.puzzle";
        shadowOf(game.activity.getPackageManager()).installPackage(puzzle);

        // Arguments go through the string call as "false" and "5", and GetPushData(true, 5) called
        // directly must give the same count of one.
        JSONArray games = new JSONArray((String) game.call("AdSDKApi", "GetPushDataJson", "false", "5"));
        assertEquals(1, games.length());
        assertEquals("Tower Rush", games.getJSONObject(0).getString("title"));
        assertEquals(1, AdSDKApi.GetPushData(true, 5).size());

        AdSDKApi.CallPushEvent(1, 5);
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.puzzle&referrer=gmg", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
        AdSDKApi.CallPushEvent(2, 5);
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("http://server.example:8100/files/com.example.tower", web.getDataString());

        game.call("AdSDKApi", "SendGamePromotionLog", "5", "[2]");
        game.waitFor(1000);
        String logs = game.server.receivedLogs().toString();
        // Each expected line is matched as a substring of the server's joined log list.
        for (String log : new String[] {"gp_promote_request site=5", "realAdType=gp_promote_click site=5 result=gp",
                "realAdType=gp_promote_click site=5 result=web", "realAdType=gp_promote_show site=5 result=[2]"})
            assertTrue(log + " in " + logs, logs.contains(log));
    }
}
