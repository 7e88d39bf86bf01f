/*
 * Tests the game wall that a rewarded-video show opens when the server data has no video entries;
 * the SDK starts on edited server data. First it checks that a reused row view keeps the icon of
 * the row it now shows. Then it checks the wall's store link, the button label that moves from
 * INSTALL to ACHIEVED or REWARD, and that an install is rewarded once. Views are found by a
 * depth-first search, and installs are faked in the shadow package manager.
 */
package com.games.gp.sdks;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.games.gp.sdks.account.ImageDownloader;
import com.games.gp.sdks.exit.ExitMoreDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class GameWallTest {
    /**
     * Returns the first view of type cls in depth-first order, the root included, already cast, or
     * null.
     */
    private static <T> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) return cls.cast(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            T f = find(((ViewGroup) v).getChildAt(i), cls);
            if (f != null) return f;
        }
        return null;
    }

    private static Button button(ListView list, int i) {
        // Builds a fresh row view from the adapter on each call, so the label read reflects the
        // adapter's current state rather than a view on screen.
        return find(list.getAdapter().getView(i, null, list), Button.class);
    }

    private static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    @Test
    public void videoWithoutVideoDataOpensTheWallThatRewardsInstallsOnce() throws Exception {
        // the server has no rewarded-video data: a video show opens the game wall
        JSONObject data = Game.data();
        JSONArray ads = data.getJSONObject("adConfig").getJSONArray("data");
        // Removes every ad entry with ad_type 1, counting down so that each removal leaves the
        // entries still to be checked in place.
        for (int i = ads.length() - 1; i >= 0; i--) if (ads.getJSONObject(i).getInt("ad_type") == 1) ads.remove(i);
        // A nanoTime query makes the icon URL new on every run, so no copy stored by an earlier
        // run can match it.
        data.getJSONArray("gmgInfo").getJSONObject(0).put("icon", "http://server.example:8100/files/blank.png?" + System.nanoTime()); // not stored yet
        Game.serve(data);
        Game game = new Game();
        game.call("GPSDK", "initAPI", "activity", "false", "null", "Game");
        game.waitFor(3000);
        game.call("AdSDKApi", "setRewardTipTemplate", "+%d coins", "10");
        // a row's view reused before its icon arrives keeps the new row's icon
        ExitMoreDialog more = new ExitMoreDialog(game.activity, null);
        more.show();
        ListAdapter rows = find(more.getWindow().getDecorView(), ListView.class).getAdapter();
        more.dismiss(); // the adapter alone, used as a scrolled list uses it
        new ImageDownloader(game.activity).getPic("http://server.example:8100/files/blank.png"); // row 1's icon is stored
        // Getting row 0 with no view to reuse starts the download of its new icon; that view is
        // then passed as convertView for row 1, whose icon is already stored and shown at once.
        View row = rows.getView(0, null, null); // row 0's (new) icon downloads
        Bitmap shown = ((BitmapDrawable) find(rows.getView(1, row, null), ImageView.class).getDrawable()).getBitmap();
        game.waitFor(1000);
        // After the download has had time to finish, the reused view must still show row 1's
        // bitmap, so the late icon for row 0 was not written into it.
        assertSame(shown, ((BitmapDrawable) find(row, ImageView.class).getDrawable()).getBitmap());
        // Position -1 with callback object Wall; with no video data, this show opens the wall as
        // the latest dialog.
        game.call("AdSDKApi", "ShowWithCallbackName", "-1", "Wall");
        game.waitFor(200);
        Dialog wall = ShadowDialog.getLatestDialog();
        assertTrue(wall.isShowing());
        ListView list = find(wall.getWindow().getDecorView(), ListView.class);
        assertEquals(2, list.getAdapter().getCount());

        button(list, 0).performClick();
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.example.puzzle&referrer=gmg", store.getDataString());
        // Clicking INSTALL starts the store, and the label stays INSTALL while the package is
        // absent.
        assertEquals("INSTALL", button(list, 0).getText().toString());

        install("com.example.puzzle");           // the game tells the wall an app was installed
        game.call("AdSDKApi", "onInstanll", "com.example.puzzle");
        // The reward message is compared in full; the second onInstanll for the same package must
        // add none, as the final list shows.
        assertEquals("Wall.OnGMGWallReward 3_1.5", game.awaitMessage("Wall.OnGMGWallReward", 1000));
        assertEquals("ACHIEVED", button(list, 0).getText().toString());
        game.call("AdSDKApi", "onInstanll", "com.example.puzzle"); // reinstalled: no second reward

        // The package is installed without an onInstanll call; the row detects it and shows REWARD
        // until it is clicked.
        install("com.example.tower");            // found installed: the user takes the reward
        Button reward = button(list, 1);
        assertEquals("REWARD", reward.getText().toString());
        reward.performClick();
        Button achieved = button(list, 1);
        assertEquals("ACHIEVED", achieved.getText().toString());
        // Clicking a row that is already ACHIEVED sends no further reward, so the wall sends two
        // in all.
        achieved.performClick();
        game.waitFor(1000);
        List<String> rewards = new ArrayList<String>();
        for (String m : game.messages()) if (m.startsWith("Wall.OnGMGWallReward")) rewards.add(m);
        // The order is checked too: the install reward comes first, then the claimed one.
        assertEquals("[Wall.OnGMGWallReward 3_1.5, Wall.OnGMGWallReward 3_1.0]", rewards.toString());
        // The claimed reward also posts a gp_wall_reward log at site 1 for the package.
        assertTrue(game.server.receivedLogs().toString().contains("realAdType=gp_wall_reward site=1 result=com.example.tower"));
    }
}
