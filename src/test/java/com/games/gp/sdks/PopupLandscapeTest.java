/*
 * Runs the start-up ad popup under the land qualifier with the horizontal flag set, where the
 * stored ads appear as a two-page ViewPager in a GameAdDialog. Clicking the first page starts a
 * VIEW intent, and clicking the second opens a NewBrowserDialog. Finally the popup is closed
 * through the first ImageView of its window, and the executor held in its private
 * scheduledExecutorService field must then be shut down.
 */
package com.games.gp.sdks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.games.gp.sdks.account.GameAdDialog;
import com.games.gp.sdks.account.NewBrowserDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class PopupLandscapeTest {
    @Test
    public void landscapeGameShowsTheAdsAsPages() throws Exception {
        Game game = new Game();
        Dialog popup = PopupTest.startWithStoredAds(game, true);
        assertTrue(String.valueOf(popup), popup instanceof GameAdDialog && popup.isShowing());
        ViewPager pager = MailTest.first(popup, ViewPager.class);
        assertEquals(2, pager.getAdapter().getCount());
        // MailTest.find fills the list passed in with the pager's ImageViews, and index 0 is taken
        // as the first page's image.
        java.util.List<ImageView> pages = MailTest.find(pager, ImageView.class, new ArrayList<ImageView>());
        assertNotNull(pages.get(0).getDrawable());

        pages.get(0).performClick();
        Intent browser = shadowOf(game.activity.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        // The second page is brought in first so that its ImageView is laid out before it is
        // clicked.
        pager.setCurrentItem(1);
        MailTest.find(pager, ImageView.class, new ArrayList<ImageView>()).get(1).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof NewBrowserDialog);
        ShadowDialog.getLatestDialog().dismiss();

        // The executor is read by reflection before closing, because it is only reachable through
        // the private field and the popup is gone afterwards.
        Field timer = GameAdDialog.class.getDeclaredField("scheduledExecutorService");
        timer.setAccessible(true);
        ExecutorService pageTimer = (ExecutorService) timer.get(popup); // turns the pages
        MailTest.find(popup.getWindow().getDecorView(), ImageView.class, new ArrayList<ImageView>()).get(0).performClick();
        assertFalse(popup.isShowing());
        assertTrue(pageTimer.isShutdown());
    }
}
