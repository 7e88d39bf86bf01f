/*
 * Checks that an interstitial is shown on resume only after the Home key. A plain pause and resume
 * leaves the count of logs matching site=0 result=Ad unchanged. The same pair after a homekey
 * close-system-dialogs broadcast adds exactly one.
 */
package com.games.gp.sdks;

import static org.junit.Assert.*;

import android.app.Instrumentation;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;



@RunWith(RobolectricTestRunner.class)
public class HomeReturnTest {
    /**
     * Counts the server log lines that contain log anywhere, so a baseline is taken first and
     * later counts are compared with it.
     */
    static int count(Game game, String log) {
        int n = 0;
        for (String l : game.server.receivedLogs()) if (l.contains(log)) n++;
        return n;
    }

    @Test
    public void comingBackFromHomeShowsAnInterstitial() throws Exception {
        // the server's data shows interstitials at position 0, the one the Home return asks for
        Game game = new Game();
        game.call("GPSDK", "initAPI", "activity", "false", "null", "Game");
        game.waitFor(3000);
        int shown = count(game, "site=0 result=Ad");
        Instrumentation inst = new Instrumentation();
        inst.callActivityOnPause(game.activity);  // leaving without Home: no ad on return
        inst.callActivityOnResume(game.activity);
        game.waitFor(1000);
        assertEquals(shown, count(game, "site=0 result=Ad"));

        // The reason extra homekey marks the broadcast as a Home press; it is sent before the
        // pause.
        game.activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        game.waitFor(100);
        inst.callActivityOnPause(game.activity);
        inst.callActivityOnResume(game.activity);
        game.waitFor(1000);
        assertEquals(shown + 1, count(game, "site=0 result=Ad"));
    }
}
