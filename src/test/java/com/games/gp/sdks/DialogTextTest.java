/*
 * Checks the plain text dialog and the help and about strings. After init, showDialog must show a
 * dialog whose view tree holds a TextView with the given text and a Button that dismisses it.
 * gethelpstr and getaboutstr must each return a fixed text.
 */
package com.games.gp.sdks;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogTextTest {
    /** Jobs 9, 10: showDialog shows the text and its button closes it; help and about come from the asset. */
    @Test
    public void showDialogAndHelpAbout() throws Exception {
        Game game = new Game();
        game.call("GPSDK", "initAPI", "activity", "false", "null", "Game");
        game.call("GPSDK", "showDialog", "Saved!");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        List<View> views = new ArrayList<View>();
        collect(dialog.getWindow().getDecorView(), views);
        Button button = null;
        boolean text = false;
        // The loop keeps the last Button in tree order; if none is found, the click below throws
        // NullPointerException.
        for (View v : views) {
            if (v instanceof Button) button = (Button) v;
            else if (v instanceof TextView && "Saved!".equals(((TextView) v).getText().toString())) text = true;
        }
        assertTrue(text);
        button.performClick();
        // The dismiss is checked only after the looper has run for 100 ms.
        game.waitFor(100);
        assertFalse(dialog.isShowing());
        assertEquals("Tap the screen to play. Collect coins and stars to unlock new levels, and open the mail box for gifts.",
                game.call("GPSDK", "gethelpstr"));
        assertEquals("Version 1.0. Contact us: support@example.com", game.call("GPSDK", "getaboutstr"));
    }

    /**
     * Adds v and then all of its descendants depth-first, so the list starts with the decor view
     * itself.
     */
    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
    }
}
