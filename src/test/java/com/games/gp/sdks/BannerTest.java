/*
 * Drives the banner ad API after init: one banner is shown, hidden, resumed and destroyed, and
 * HasBannerShow is checked after each step. The AdMob view is found by walking the window's view
 * tree. Two shows with a config follow, and each is checked for which ad view class appears and
 * for its margin or its size.
 */
package com.games.gp.sdks;

import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;

import com.games.gp.sdks.ad.AdSDKApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {
    /**
     * Depth-first search that returns the first view of class cls, the root included, or null when
     * none matches; children are searched in index order, so the earliest match in that order
     * wins.
     */
    private static View find(View v, Class<?> cls) {
        if (cls.isInstance(v)) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), cls);
            if (f != null) return f;
        }
        return null;
    }

    @Test
    public void bannerShowsHidesAndGoes() throws Exception {
        Game game = new Game();
        PackageInfo fb = new PackageInfo();
        fb.packageName = "com.facebook.katana";
        // The Facebook app is registered as installed before init runs, so the SDK's startup
        // already sees it.
        shadowOf(game.activity.getPackageManager()).installPackage(fb);
        game.call("GPSDK", "initAPI", "activity", "false", "null", "Game");
        game.waitFor(3000);
        game.call("AdSDKApi", "ShowBanner", "1", "Banner");
        assertEquals("Banner.OnSuccess 2", game.awaitMessage("Banner.OnSuccess", 5000));
        View root = game.activity.getWindow().getDecorView();
        View banner = find(root, com.google.android.gms.ads.AdView.class);
        assertNotNull(banner);
        assertTrue(AdSDKApi.HasBannerShow());
        game.call("AdSDKApi", "HideBanner");
        assertFalse(AdSDKApi.HasBannerShow());
        game.call("AdSDKApi", "ResumeBanner");
        assertTrue(AdSDKApi.HasBannerShow());
        game.call("AdSDKApi", "DestroyBanner");
        assertFalse(AdSDKApi.HasBannerShow());
        // Destroying the banner must also detach the view: the AdView found earlier no longer has
        // a parent.
        assertNull(banner.getParent());
        // the next banner goes to the other channel (order), placed at the asked size and offset
        game.call("AdSDKApi", "ShowBannerWithConfig", "1", "320", "50", "10", "20", "Banner2");
        assertEquals("Banner2.OnSuccess 2", game.awaitMessage("Banner2.OnSuccess", 5000));
        View fbBanner = find(root, com.facebook.ads.AdView.class);
        // The last number passed, 20, is read back as the bottom margin in the Facebook view's
        // layout params.
        assertEquals(20, ((ViewGroup.MarginLayoutParams) fbBanner.getLayoutParams()).bottomMargin);
        assertTrue(AdSDKApi.HasBannerShow());
        // back to AdMob at a given size: its width and height in the same units, so the banner keeps its shape
        game.call("AdSDKApi", "ShowBannerWithConfig", "1", "640", "160", "0", "0", "Banner3");
        assertEquals("Banner3.OnSuccess 2", game.awaitMessage("Banner3.OnSuccess", 5000));
        View sized = find(root, com.google.android.gms.ads.AdView.class);
        // 640 by 160 is a 4:1 ratio, so the minimum width must be exactly four times the minimum
        // height.
        assertEquals(4 * sized.getMinimumHeight(), sized.getMinimumWidth());
    }
}
