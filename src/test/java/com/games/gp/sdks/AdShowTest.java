/*
 * Drives the ad SDK in the way a device and a player would. startAds installs a fake Facebook app,
 * hooks MediaPlayer creation, runs initAPI, and advances the main looper until the channels'
 * startup and timeouts have run. show calls an AdSDKApi method, plays or closes whatever it opened
 * (a house video or a house ad page), and returns only the messages added meanwhile. Other tests
 * reuse both helpers. The rest test the config's channels, the callback answers per site, and
 * house video and page failures.
 */
package com.games.gp.sdks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.games.gp.example.UnityHost;
import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.ad.channel.BaseChannel;
import com.games.gp.sdks.ad.channel.ChannelType;
import com.games.gp.sdks.ad.channel.mobigame.MobiAdGamePage;
import com.games.gp.sdks.ad.channel.mobigame.MobiGame;
import com.games.gp.sdks.ad.channel.mobigame.MobiGameAdItem;
import com.games.gp.sdks.ad.channel.mobigame.MobiVideoActivity;
import com.games.gp.sdks.ad.models.ShowData.PushType;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

/** Ads through the config (jobs 12, 13). Native graphics: BitmapFactory answers as on a device (MobiGame's checks). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdShowTest {
    /**
     * Set by the create listener in startAds to the most recently created MediaPlayer, so show can
     * report that player as prepared.
     */
    private static MediaPlayer player;

    /** A device with the Facebook app, the game started, initAPI, and the channels' start run out (timeouts included). */
    static Game startAds(boolean vip) throws Exception {
        // the native graphics' JNI set up on this thread first (a background thread cannot find java.nio there)
        android.graphics.Bitmap.createBitmap(1, 1, android.graphics.Bitmap.Config.ARGB_8888).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(4));
        // An installed package named "com.facebook.katana", so code that checks for the Facebook
        // app finds it.
        PackageInfo fb = new PackageInfo();
        fb.packageName = "com.facebook.katana";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(fb);
        // Every media source gets duration 0 and preparation delay 0, so a prepared video ends at
        // once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(0, 0));
        ShadowMediaPlayer.setCreateListener((p, shadow) -> player = p);
        Game game = new Game();
        // VIP must be stored before initAPI so the startup config request already sees it.
        if (vip) game.call("AdSDKApi", "SetIsVip", "true");
        game.call("GPSDK", "initAPI", "activity", "false", "null", "Game");
        // Ten rounds of 300 ms plus 5 s of main-looper time, about 53 s in all, so delayed startup
        // timeouts also fire.
        for (int i = 0; i < 10; i++) {
            game.waitFor(300);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        }
        return game;
    }

    /** Calls the plug-in, plays out what it shows (as the user and the device would), returns the new answers. */
    static List<String> show(Game game, String method, String... args) throws Exception {
        // Size before the call; only messages after this index are returned.
        int before = game.messages().size();
        game.call("AdSDKApi", method, args);
        game.waitFor(500);
        Activity a = UnityHost.current();
        // The test fires surfaceCreated on each registered callback so the video starts as if its
        // surface had appeared. It then reports the player prepared, waits for the zero-length
        // video to end, and clicks close.
        if (a instanceof MobiVideoActivity) { // the surface appears, the player reports prepared, the video ends, close
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) field(a, "mAdView")).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback c : holder.getCallbacks()) c.surfaceCreated(holder);
            shadowOf(player).invokePreparedListener();
            game.waitFor(300);
            ((View) field(a, "imgClose")).performClick();
        } else if (MobiAdGamePage.Instance != null && MobiAdGamePage.Instance.isShowing()) { // the house ad: close
            ((View) field(MobiAdGamePage.Instance, "ivClose")).performClick();
        }
        game.waitFor(500);
        return game.messages().subList(before, game.messages().size());
    }

    /**
     * getDeclaredField searches only the object's own class, so the name must be declared in the
     * concrete class, not a superclass.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    @Test
    public void configStartsChannelsAndShowWithCallbackNameAnswers() throws Exception {
        Game game = startAds(false);
        for (ChannelType t : ChannelType.values()) {
            for (PushType type : new PushType[] {PushType.AD, PushType.Video}) {
                // Every channel and type the config carries must be ready once startup has run.
                if (t != ChannelType.Null && t.Manager().HasAdType(type)) assertTrue(t + " " + type, t.Manager().IsReady(type));
            }
        }
        // Banners only need to have started, that is, have left NOCALL; being ready is not
        // required.
        for (ChannelType t : new ChannelType[] {ChannelType.admob, ChannelType.facebook}) // the config's banner channels
            assertNotEquals(t.name(), BaseChannel.InitizeStatus.NOCALL, t.Manager().GetStatus(PushType.Banner).mStatus);
        // A plain Show with a null callback name, whose answer is not checked.
        game.call("AdSDKApi", "Show", "0", "null");
        game.waitFor(500);
        assertEquals("[Ad.OnSuccess 0]", show(game, "ShowWithCallbackName", "0", "Ad").toString());
        assertEquals("[Ad.OnSuccess 1]", show(game, "ShowWithCallbackName", "-1", "Ad").toString());
        // site -5: a video request the server turns into an interstitial under the cooldown (ad_cd 30 s)
        assertEquals("[Ad.OnSuccess 1]", show(game, "ShowWithCallbackName", "-5", "Ad").toString());
        // Only the prefix is compared, since the rest of the cooldown answer is not fixed.
        assertTrue(show(game, "ShowWithCallbackName", "-5", "Ad").toString().startsWith("[Ad.OnCD 1_2"));
        // after a converted show the played kind shows again: -5 played an interstitial, site 2 (an interstitial site) a video
        assertEquals("[Ad.OnSuccess 0]", show(game, "ShowWithCallbackName", "0", "Ad").toString());
        assertEquals("[Ad.OnSuccess 0]", show(game, "ShowWithCallbackName", "2", "Ad").toString());
        assertEquals("[Ad.OnSuccess 1]", show(game, "ShowWithCallbackName", "-1", "Ad").toString());
    }

    /** A player whose video cannot be prepared. */
    @Implements(MediaPlayer.class)
    public static class PrepareFails extends ShadowMediaPlayer {
        /**
         * Makes every prepare throw, to test how the house video activity handles a video it
         * cannot play.
         */
        @Implementation
        protected void prepare() {
            throw new IllegalStateException("cannot prepare");
        }
    }

    @Test
    @Config(shadows = PrepareFails.class)
    public void houseVideoThatCannotBePreparedEnds() throws Exception {
        // Other tests may already have set the game context; it is only filled in when missing.
        if (Global.gameContext == null) Global.gameContext = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(0, 0));
        // Both paths point to files that do not exist; with prepare throwing, only the activity's
        // reaction is tested.
        Intent intent = new Intent().putExtra("video_path", "/sdcard/none/video.mp4").putExtra("img_path", "/sdcard/none/image.png");
        Activity a = Robolectric.buildActivity(MobiVideoActivity.class, intent).setup().get();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) field(a, "mAdView")).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback c : holder.getCallbacks()) c.surfaceCreated(holder);
        // A failed prepare must finish the activity rather than leave it open.
        assertTrue(a.isFinishing());
    }

    @Test
    public void houseVideoResumedAfterPauseReleasesItsPausedPlayer() throws Exception {
        if (Global.gameContext == null) Global.gameContext = RuntimeEnvironment.getApplication();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(0, 0));
        List<MediaPlayer> players = new ArrayList<MediaPlayer>();
        ShadowMediaPlayer.setCreateListener((p, shadow) -> players.add(p));
        Intent intent = new Intent().putExtra("video_path", "/sdcard/none/video.mp4").putExtra("img_path", "/sdcard/none/image.png");
        ActivityController<MobiVideoActivity> c = Robolectric.buildActivity(MobiVideoActivity.class, intent).setup();
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) field(c.get(), "mAdView")).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback cb : holder.getCallbacks()) cb.surfaceCreated(holder);
        // The player's pending messages are dropped so that the test, not the shadow, decides when
        // the player is prepared.
        shadowOf(players.get(0)).getHandler().removeCallbacksAndMessages(null);
        shadowOf(players.get(0)).invokePreparedListener(); // playing
        shadowOf(players.get(0)).getHandler().removeCallbacksAndMessages(null);
        c.pause().resume(); // the user leaves the app and comes back
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // Resuming must create a second player, and the first one must reach END, which
        // Robolectric's shadow enters once a player is released.
        assertEquals(2, players.size());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
    }

    @Test
    public void houseAdPageWithoutItsImageAnswersFail() throws Exception {
        if (Global.gameContext == null) Global.gameContext = RuntimeEnvironment.getApplication();
        MobiGameAdItem item = new MobiGameAdItem();
        // An image address that cannot be loaded, so the page has nothing to show.
        item.imageUrl = "http://server.example:8100/files/none.png";
        final List<String> heard = new ArrayList<String>();
        // A proxy listener records the name of each method called on it, in order.
        MobiGame.MobiAdListener listener = (MobiGame.MobiAdListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {MobiGame.MobiAdListener.class}, (p, m, args) -> {
                    heard.add(m.getName());
                    return null;
                });
        new MobiAdGamePage(Robolectric.buildActivity(Activity.class).setup().get(), item, listener).show();
        // Exactly one call, OnAdFail, and no other listener method.
        assertEquals("[OnAdFail]", heard.toString());
    }
}
