/*
 * Checks Twitter sharing with ShareTest's helpers: an existing image answers 1 and a path with
 * ".missing" appended answers 0. The server must log twitter_share for site 0 with results 0 and
 * 1, which sort to "00 01".
 */
package com.games.gp.sdks;

import static com.games.gp.sdks.ShareTest.IMAGE;
import static com.games.gp.sdks.ShareTest.assertLogged;
import static com.games.gp.sdks.ShareTest.results;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TwitterShareTest {
    @Test
    public void twitterShareLogsInComposesAndAnswersFromTheBroadcast() throws Exception {
        Game game = ShareTest.started();
        assertEquals("10", results(game,
                new String[]{"shareTwitterWithCallback", "Share", "Hello ", IMAGE},
                new String[]{"shareTwitterWithCallback", "Share", "Hello ", IMAGE + ".missing"}));
        assertLogged(game, "twitter_share", "00 01");
    }
}
