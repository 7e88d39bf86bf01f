/*
 * Checks SDKMainActivity start-up: the application is an SDKApplication, nothing is requested
 * while all permissions are granted, a receiver for ACTION_CLOSE_SYSTEM_DIALOGS is registered,
 * Twitter logs its key, and after 1.5 s the exit prompt is ready. A second activity built after
 * denying READ_PHONE_STATE must ask for exactly that permission under CODE_MULTI_PERMISSION. An
 * empty result must not call the grant callback. A separate test checks that MainActivity's
 * content frame holds one view.
 */
package com.games.gp.sdks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.ViewGroup;

import com.games.gp.sdk.MainActivity;
import com.games.gp.sdks.exit.ExitPushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class SDKMainActivityTest {
    @Test
    public void startWatchesHomePreparesExitAndShareAndAsksOnlyForMissingPermissions() throws Exception {
        Game game = new Game();
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(String.valueOf(app), app instanceof SDKApplication);
        assertNull(shadowOf(game.activity).getLastRequestedPermission()); // all granted: nothing asked
        boolean watchesHome = false;
        // The |= keeps the flag set once any registered filter has the action.
        for (ShadowApplication.Wrapper w : shadowOf(app).getRegisteredReceivers())
            watchesHome |= w.getIntentFilter().hasAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        assertTrue("no Home watcher", watchesHome);
        assertTrue(ShadowLog.getLogsForTag("Twitter").toString().contains("1001twitterkey"));
        game.waitFor(1500);
        assertTrue("exit prompt not prefetched", ExitPushManager.getInstance().canShowExit());

        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        // setup() runs create, start and resume, so the permission request is made during that
        // lifecycle.
        SDKMainActivity again = Robolectric.buildActivity(SDKMainActivity.class).setup().get();
        PermissionsRequest asked = shadowOf(again).getLastRequestedPermission();
        assertEquals(PermissionUtils.CODE_MULTI_PERMISSION, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE}, asked.requestedPermissions);
        // A one-element array lets the lambda write the flag, since a local captured by a lambda
        // must be effectively final.
        final boolean[] granted = {false}; // the request cancelled: empty results grant nothing
        PermissionUtils.requestPermissionsResult(again, PermissionUtils.CODE_MULTI_PERMISSION, new String[0], new int[0],
                code -> granted[0] = true);
        assertFalse(granted[0]);
    }

    @Test
    public void mainActivityStartsWithItsLayout() {
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(1, ((ViewGroup) main.findViewById(android.R.id.content)).getChildCount());
    }
}
