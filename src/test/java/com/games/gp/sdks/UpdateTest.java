/*
 * Checks the update prompt. A copy of data.json with checkVersion.download set is served before
 * Game starts, and GameUpdateUtil is first created from an already destroyed activity, yet the
 * prompt must show on the game's activity. Accepting it, and then the mobile-data prompt, must
 * download the apk over a file of the same name left in external storage. An installer VIEW intent
 * must then start for that file, holding the served bytes.
 */
package com.games.gp.sdks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.games.gp.sdks.account.Constants;
import com.games.gp.sdks.account.GameUpdateUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;


@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    @Test
    public void newVersionPromptDownloadsTheApk() throws Exception {
        // the server announces a new version: a copy of data.json with checkVersion.download set, started before Game's
        JSONObject data = Game.data();
        data.getJSONObject("allParam").getJSONObject("checkVersion").put("download", "http://server.example:8100/files/game-update.apk");
        Game.serve(data);
        // setup().destroy() yields an activity that is already gone; the context check below shows
        // the prompt uses the game's activity instead.
        GameUpdateUtil.getInstance(Robolectric.buildActivity(Activity.class).setup().destroy().get()); // made by a gone activity

        Game game = new Game();
        game.call("GPSDK", "initAPI", "activity", "false", "null", "Game");
        // Polls up to 100 times at 50 ms for the first alert dialog.
        for (int t = 0; t < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; t++) game.waitFor(50);
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(String.valueOf(prompt), prompt != null && prompt.isShowing());
        // The dialog's context wraps the activity, so its base context is compared by identity.
        assertSame(game.activity, ((ContextWrapper) prompt.getContext()).getBaseContext());
        File apk = new File(Environment.getExternalStorageDirectory(), Constants.PATH_DOWNLOAD + "game-update.apk");
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), "left over".getBytes()); // an apk of that name is left in shared storage

        prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // "free get"; on mobile data it asks again
        game.waitFor(100);
        AlertDialog mobile = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(mobile != prompt && mobile.isShowing());
        mobile.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent install = null;
        // Each pass sleeps to give the download time and idles the main looper so posted work
        // runs, for up to about 5 s.
        for (int t = 0; t < 100 && install == null; t++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
            install = shadowOf(game.activity.getApplication()).getNextStartedActivity();
        }
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());
        // Equal bytes show that the left-over file was overwritten by the served apk rather than
        // kept.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/gameserver/files/game-update.apk")), Files.readAllBytes(apk.toPath()));
    }
}
