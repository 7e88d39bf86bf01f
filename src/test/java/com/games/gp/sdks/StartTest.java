/*
 * Checks that building Game on a first run leaves SDKMainActivity as its activity.
 */
package com.games.gp.sdks;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherEntersTheGameOnFirstRun() {
        Game game = new Game();
        assertTrue(String.valueOf(game.activity), game.activity instanceof SDKMainActivity);
    }
}
