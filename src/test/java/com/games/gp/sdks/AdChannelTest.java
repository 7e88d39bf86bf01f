/*
 * Checks ShowWithChannel against the test server's ad setup after AdShowTest.startAds. The first
 * test plays, for every channel except Null, the interstitial site "7" and the video site "-7"
 * wherever that channel's manager carries the type. Each show must leave a played log on the
 * server. The second test checks an unknown channel name, a repeated Mobvista video and an
 * IronSource close without reward. The third checks that an OneWay ad activity destroyed late does
 * not unregister its successor.
 */
package com.games.gp.sdks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.models.ShowData.PushType;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.lang.reflect.Field;

import mobi.oneway.sdk.AdShowActivity;
import mobi.oneway.sdk.g.EventDispatcher;
import mobi.oneway.sdk.port.Unit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/** ShowWithChannel through each channel and type it carries (job 14); the server sees each one played. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdChannelTest {
    @Test
    public void showWithChannelPlaysThroughEachChannel() throws Exception {
        Game game = AdShowTest.startAds(false);
        for (ChannelType t : ChannelType.values()) {
            if (t == ChannelType.Null) continue;
            for (String site : new String[] {"7", "-7"}) {
                // Site "7" is checked against PushType.AD and "-7" against PushType.Video. A
                // channel without that type is skipped rather than failed.
                if (!t.Manager().HasAdType(site.equals("7") ? PushType.AD : PushType.Video)) continue;
                AdShowTest.show(game, "ShowWithChannel", site, t.name());
                // Example: for admob at site 7 the server must have received "realAdType=admob
                // site=7 result=1".
                String log = "realAdType=" + t.name() + " site=" + site + " result=1";
                assertTrue(log, game.server.receivedLogs().toString().contains(log));
            }
        }
    }

    @Test
    public void showWithChannelTakesUnknownNamesReloadsAndRewardsOnlyFullViews() throws Exception {
        Game game = AdShowTest.startAds(false);
        // Counts taken before the shows, so the assertions below measure only the logs these shows
        // add.
        int mobvista = HomeReturnTest.count(game, "realAdType=mobvista site=-7 result=1"), ironsource = HomeReturnTest.count(game, "realAdType=ironsource site=-7 result=1");
        // Only the absence of an exception is checked here; no answer is awaited.
        game.call("AdSDKApi", "ShowWithChannel", "7", "nosuch"); // the error path, no crash
        // Mobvista's next video is loaded after one is watched, so a second request plays too
        AdShowTest.show(game, "ShowWithChannel", "-7", "mobvista");
        AdShowTest.show(game, "ShowWithChannel", "-7", "mobvista");
        assertEquals(mobvista + 2, HomeReturnTest.count(game, "realAdType=mobvista site=-7 result=1"));
        // IronSource: a video closed before its end (closed, no reward) is not reported as played
        AdShowTest.show(game, "ShowWithChannel", "-7", "ironsource");
        // The IronSource class holds its video listener in a private static field. It is read by
        // reflection so the test can fire the close callback itself, as the SDK would for a video
        // left early.
        Field f = IronSource.class.getDeclaredField("sVideoListener");
        f.setAccessible(true);
        ((RewardedVideoListener) f.get(null)).onRewardedVideoAdClosed();
        game.waitFor(500);
        // The show above adds one played log. The extra close, with no reward, must add none, so
        // the count rises by exactly one.
        assertEquals(ironsource + 1, HomeReturnTest.count(game, "realAdType=ironsource site=-7 result=1"));
    }

    @Test
    public void anOldAdActivityDestroyedLateLeavesTheNewOneRegistered() {
        // The dispatcher must exist before either activity is created.
        EventDispatcher.create(RuntimeEnvironment.getApplication()); // the next ad's activity starts before the old one is destroyed
        Unit.setCurrentAd(2, "placement");
        // The old activity (id 1) is only created, and stays alive while the new one (id 2, the
        // current ad) is created. Destroying the old one afterwards must leave id 2 registered.
        ActivityController<AdShowActivity> old =
                Robolectric.buildActivity(AdShowActivity.class, new Intent().putExtra("activityId", 1)).create();
        AdShowActivity current = Robolectric.buildActivity(AdShowActivity.class, new Intent().putExtra("activityId", 2)).create().get();
        old.destroy();
        assertSame(current, Unit.getAdShowActivity());
    }
}
