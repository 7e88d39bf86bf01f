/*
 * Exercises the start-up popup in portrait. startWithStoredAds seeds the ad list from data.json
 * into the init_ad preference before initAPI, and layout and close reach into fixed child
 * positions of the dialog's content. The test clicks the ad and expects a VIEW intent to the
 * server's h5 page. Closing once leaves the popup up with another image, whose click opens a
 * NewBrowserDialog, and closing again dismisses it. Marking ad 201 as not to be shown must then
 * drop it from the stored list while 202 stays.
 */
package com.games.gp.sdks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.games.gp.example.UnityHost;
import com.games.gp.sdks.account.GameAdBiz;
import com.games.gp.sdks.account.GameAdNewDialog;
import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.NewBrowserDialog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PopupTest {
    /** Starts the game with the start-up ads that getAllParam stored in the previous run, and returns the popup. */
    static Dialog startWithStoredAds(Game game, boolean horizontal) throws Exception {
        // Takes allParam.getAdList from data.json and stores it as the init_ad string under
        // init_ad_file before initAPI runs.
        String ads = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/gameserver/data.json"))))
                .getJSONObject("allParam").getJSONArray("getAdList").toString();
        game.activity.getSharedPreferences("init_ad_file", 0).edit().putString("init_ad", ads).commit();
        UnityHost.call("GPSDK", "initAPI", Arrays.asList("activity", String.valueOf(horizontal), "null", "Game"));
        // a returning player: the account is older than the popup; the main thread runs later
        for (int t = 0; t < 100 && Global.curAccount == null; t++) Thread.sleep(50);
        // The loop above polls up to 100 times at 50 ms (about 5 s) for Global.curAccount. Then
        // 1.1 s more plus Game's 1 s wait give the popup time to appear before the latest dialog
        // is taken.
        Thread.sleep(1100);
        game.waitFor(1000);
        return ShadowDialog.getLatestDialog();
    }

    /** The popup's content [ad image, title bar [title, close]]. */
    static ViewGroup layout(Dialog popup) {
        // The path is content frame, then its first child, then that child's first child, so any
        // change to the dialog's nesting breaks both layout and close.
        return (ViewGroup) ((ViewGroup) ((ViewGroup) popup.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }

    static View close(Dialog popup) {
        // Child 1 of the layout is the title bar, and its child 1 is the close button.
        return ((ViewGroup) layout(popup).getChildAt(1)).getChildAt(1);
    }

    @Test
    public void startUpPopupShowsStoredAdsAndOpensTheirPages() throws Exception {
        Game game = new Game();
        Dialog popup = startWithStoredAds(game, false);
        assertTrue(String.valueOf(popup), popup instanceof GameAdNewDialog && popup.isShowing());
        assertTrue(layout(popup).getChildAt(0).getBackground() instanceof BitmapDrawable);

        layout(popup).getChildAt(0).performClick();
        Intent browser = shadowOf(game.activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The prefix check also fixes screen=1 as the first query parameter.
        assertTrue(browser.getDataString(), browser.getDataString().startsWith("http://server.example:8100/h5?screen=1&"));

        // The first close does not dismiss the popup; it stays showing with another image whose
        // click opens an in-app page instead of a VIEW intent.
        close(popup).performClick();
        game.waitFor(1000);
        assertTrue(popup.isShowing());
        assertTrue(layout(popup).getChildAt(0).getBackground() instanceof BitmapDrawable);
        layout(popup).getChildAt(0).performClick();
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(page), page instanceof NewBrowserDialog && page.isShowing());
        page.dismiss();

        close(popup).performClick();
        game.waitFor(100);
        assertFalse(popup.isShowing());

        // Passing false marks ad 201, and the stored list must then lose id 201 while keeping id
        // 202.
        GameAdBiz.getInstance(game.activity).isShowAd(201, false); // not to be shown again
        String stored = game.activity.getSharedPreferences("init_ad_file", 0).getString("init_ad", "");
        assertTrue(stored, !stored.contains("\"id\":201") && stored.contains("\"id\":202"));
    }
}
