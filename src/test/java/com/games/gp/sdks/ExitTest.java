/*
 * Tests the exit dialog: the data fetched at startup, the promoted game's store link, the More
 * games button that opens a web page, and the logs posted for show, click and more. Views are
 * found by id on the dialog and through ShellTest.find.
 */
package com.games.gp.sdks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.games.gp.sdks.account.NewBrowserDialog;
import com.games.gp.sdks.exit.ExitDialog;
import com.games.gp.sdks.exit.ExitPushData;
import com.games.gp.sdks.exit.ExitPushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {
    @Test
    public void exitGameShowsThePromotedGameWithStoreAndMoreGames() throws Exception {
        Game game = new Game(); // SDKMainActivity fetches the exit data and its image
        // No init call is made; the 1.5 s wait gives the startup fetch time to finish before the
        // data is read.
        game.waitFor(1500);
        ExitPushData data = ExitPushManager.getInstance().getData(); // the more-games entries are kept apart
        // There are two promoted items, and the more-games entries sit in mores, whose first link
        // is a package name.
        assertEquals(2, data.items.size());
        assertEquals("com.example.racing", data.mores.get(0).linkUrl);
        game.call("GPSDK", "exitGame");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(dialog), dialog instanceof ExitDialog && dialog.isShowing());
        ViewGroup center = dialog.findViewById(2); // the promoted game's image and the close image

        center.getChildAt(0).performClick();
        // Clicking the image starts a store intent: a market URL for the promoted package, limited
        // to the Play Store package.
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.example.puzzle", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());

        // Clicks every Button under view 3 whose label is More games.
        for (Button b : ShellTest.find(dialog.findViewById(3), Button.class))
            if (b.getText().toString().equals("More games")) b.performClick();
        game.waitFor(500);
        WebView page = ShellTest.find(NewBrowserDialog.instance.getWindow().getDecorView(), WebView.class).get(0);
        assertTrue(shadowOf(page).getLastLoadedUrl(),
                shadowOf(page).getLastLoadedUrl().startsWith("http://account.portal.example:8100/h5?screen=2&"));
        String logs = game.server.receivedLogs().toString();
        // Each log is matched as realAdType=<type> site=0 result=<value>; the more click logs an
        // empty result.
        for (String log : new String[] {"exit_show site=0 result=com.example.puzzle",
                "exit_click site=0 result=com.example.puzzle", "exit_more site=0 result="})
            assertTrue(logs, logs.contains("realAdType=" + log));

        // The second child, the close image, dismisses the dialog.
        center.getChildAt(1).performClick();
        assertFalse(dialog.isShowing());
    }
}
