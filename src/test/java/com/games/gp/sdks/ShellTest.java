/*
 * Follows the shell screen across launches. The first Game start shows no shell, and each later
 * UnityHost.launch shows ShellMainActivity until its showings are used up, after which launch
 * leaves SDKMainActivity current. The first showing is checked for a one-page ViewPager, six
 * ImageButtons, a store intent and a shell_click log. The second closes itself after 5 s of
 * main-looper time. The third loses its page once the promoted package is installed and is closed
 * by its button. find collects views of one type recursively.
 */
package com.games.gp.sdks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.games.gp.example.UnityHost;
import com.games.gp.sdks.shell.ShellMainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShellTest {
    @Test
    public void laterLaunchesShowTheCachedShellUpToShowTimes() throws Exception {
        Game game = new Game(); // first launch: no shell yet; caches the server's shell data and images
        game.waitFor(1500);

        Activity shell = UnityHost.launch();
        assertTrue(String.valueOf(shell), shell instanceof ShellMainActivity);
        ViewPager pager = find(shell.getWindow().getDecorView(), ViewPager.class).get(0);
        assertEquals(1, pager.getAdapter().getCount()); // big_images: one
        List<ImageButton> images = find(shell.getWindow().getDecorView(), ImageButton.class);
        assertEquals(6, images.size()); // one big image, the 2x2 grid of small ones, close
        ImageButton big = find(pager, ImageButton.class).get(0);
        assertNotNull(((BitmapDrawable) big.getBackground()).getBitmap());
        // In traversal order the big image is first, so index 4 is the last of the four small grid
        // images.
        assertNotNull(((BitmapDrawable) images.get(4).getBackground()).getBitmap());

        big.performClick(); // opens the store on the promoted game and logs shell_click
        Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=com.example.puzzle", store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
        game.waitFor(500);
        assertTrue(game.server.receivedLogs().toString(),
                game.server.receivedLogs().toString().contains("realAdType=shell_click site=0 result=com.example.puzzle"));

        // Back goes straight to onKeyDown, and settle lets the finish and the return to the game
        // activity run before current() is read.
        shell.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        UnityHost.settle();
        assertTrue(String.valueOf(UnityHost.current()), UnityHost.current() instanceof SDKMainActivity);

        assertTrue(UnityHost.launch() instanceof ShellMainActivity); // second showing closes itself after cd (5 s)
        // idleFor moves the main looper's clock on 5 s, so the timed close runs without a real
        // wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        UnityHost.settle();
        assertTrue(String.valueOf(UnityHost.current()), UnityHost.current() instanceof SDKMainActivity);

        shell = UnityHost.launch(); // third showing (show_times 3), closed by its close button
        // The close button is taken before the page is removed, at index 5 after the big image and
        // the four small ones.
        ImageButton close = find(shell.getWindow().getDecorView(), ImageButton.class).get(5);
        PackageInfo puzzle = new PackageInfo(); // the promoted game gets installed: its page goes, past the 4 s page step
        puzzle.packageName = "com.example.puzzle";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(puzzle);
        ((ShellMainActivity) shell).adapter.OnInstall();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(0, find(shell.getWindow().getDecorView(), ViewPager.class).get(0).getAdapter().getCount());
        close.performClick();
        UnityHost.settle();
        assertTrue(String.valueOf(UnityHost.current()), UnityHost.current() instanceof SDKMainActivity);

        // A fourth launch, past show_times, must leave the game activity current.
        assertTrue(String.valueOf(UnityHost.launch()), UnityHost.current() instanceof SDKMainActivity);
    }

    static <T extends View> List<T> find(View v, Class<T> type) {
        List<T> found = new ArrayList<>();
        // The view itself is checked before its children, giving depth-first pre-order, and a
        // ViewGroup of the type is included along with its descendants.
        if (type.isInstance(v)) found.add(type.cast(v));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) found.addAll(find(((ViewGroup) v).getChildAt(i), type));
        return found;
    }
}
