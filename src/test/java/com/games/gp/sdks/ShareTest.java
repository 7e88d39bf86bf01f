/*
 * Tests Facebook share answers through helpers that TwitterShareTest reuses. started runs initAPI;
 * results issues each share call and waits for the answer text to grow; answers joins what follows
 * every "Share.OnResult " message; assertLogged turns the server's logs of one type into sorted
 * "<site><result>" tokens. The test also expects a later share to answer its own listener, and
 * GAv4 lines for activity start, stop and the fb_share event.
 */
package com.games.gp.sdks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    /**
     * Absolute path to a PNG in the app's assets, used as an image file that exists.
     */
    static final String IMAGE = new File("src/main/resources/assets/adImg/ad_close_landscape.png").getAbsolutePath();

    static Game started() throws Exception {
        Game game = new Game();
        game.call("GPSDK", "initAPI", "activity", "false", "null", "Game");
        game.waitFor(500);
        return game;
    }

    /** The game's Share.OnResult answers, one awaited after each share call. */
    static String results(Game game, String[]... calls) throws Exception {
        for (String[] call : calls) {
            // Waits until the answer text grows, polling 40 times at 50 ms (about 2 s). If nothing
            // arrives it moves on, and the final string comes out shorter.
            int before = answers(game).length();
            game.call("GPSDK", call[0], call[1], call[2], call[3]);
            for (int t = 0; t < 40 && answers(game).length() == before; t++) game.waitFor(50);
        }
        return answers(game);
    }

    private static String answers(Game game) {
        StringBuilder got = new StringBuilder();
        // 15 is the length of "Share.OnResult ", so only the result text is kept.
        for (String m : game.messages()) if (m.startsWith("Share.OnResult ")) got.append(m.substring(15));
        return got.toString();
    }

    /** The server's logs of this type as "<site><result>", sorted (they are sent from threads). */
    static void assertLogged(Game game, String type, String logs) throws Exception {
        game.waitFor(500);
        List<String> got = new ArrayList<String>();
        for (String log : game.server.receivedLogs())
            if (log.contains("realAdType=" + type)) got.add(log.replaceAll(".*site=(.*) result=(.*)", "$1$2"));
        Collections.sort(got);
        assertEquals(game.server.receivedLogs().toString(), logs, String.join(" ", got));
    }

    @Test
    public void facebookShareAndSilentPhotoPostAnswerTheGameAndAreLoggedAndTracked() throws Exception {
        Game game = started();
        // Answers join in call order. The third argument shows up as the site (false 0, true 1),
        // so the four logs sort to "01 01 10 11".
        assertEquals("1110", results(game,
                new String[]{"shareFBWithCallback", "Share", "false", ""},
                new String[]{"shareFBWithCallback", "Share", "false", IMAGE},
                new String[]{"shareFBWithCallback", "Share", "true", IMAGE},
                new String[]{"shareFBWithCallback", "Share", "true", ""}));
        assertLogged(game, "fb_share", "01 01 10 11");
        game.call("GPSDK", "shareFBWithCallback", "Other", "false", ""); // a later share answers its own listener
        assertEquals("Other.OnResult 1", game.awaitMessage("Other.OnResult", 2000));
        // analytics: the activity's start and stop are reported, and each log reaches the tracker
        game.activity.finish();
        game.waitFor(50);
        String hits = ShadowLog.getLogsForTag("GAv4").toString();
        assertTrue(hits, hits.contains("activity start: " + SDKMainActivity.class.getName()));
        assertTrue(hits, hits.contains("activity stop: " + SDKMainActivity.class.getName()));
        assertTrue(hits, hits.contains("&ea=fb_share"));
    }
}
