/*
 * Tests the in-game web page dialog. The first test opens it from the stored WEBVIEW ad in the
 * popup. It checks the query of the loaded URL, and that each call on the JavaScript bridge named
 * jsi reaches the game, the log or a dialog. The second test opens a page directly through Tools,
 * then checks how extra parameters are encoded and what is loaded after an error. Views are found
 * with MailTest's helpers and the popup with PopupTest's.
 */
package com.games.gp.sdks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.JavaScriptInterface;
import com.games.gp.sdks.account.NewBrowserDialog;
import com.games.gp.sdks.account.ShowInfoDialog;
import com.games.gp.sdks.account.Tools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    @Test
    public void webPageGetsItsParametersAndItsBridgeReachesTheGame() throws Exception {
        Game game = new Game();
        Dialog popup = PopupTest.startWithStoredAds(game, false);
        PopupTest.close(popup).performClick();
        game.waitFor(200);
        PopupTest.layout(popup).getChildAt(0).performClick(); // the WEBVIEW ad
        // The page is the latest dialog created after the ad click, and it must be a
        // NewBrowserDialog that is showing.
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(page), page instanceof NewBrowserDialog && page.isShowing());

        WebView web = MailTest.first(page, WebView.class);
        String url = shadowOf(web).getLastLoadedUrl();
        String token = (String) game.call("GPSDK", "getToken");
        // The token is read with the same call the game uses; requiring it to be non-empty keeps
        // the &token= check from passing on an empty value.
        assertTrue(url, url.startsWith("http://account.portal.example:8100/h5?screen=1&") && url.contains("&id=202")
                && url.contains("&appid=") && !token.isEmpty() && url.contains("&token=" + token));

        JavaScriptInterface jsi = (JavaScriptInterface) shadowOf(web).getJavascriptInterface("jsi");
        jsi.giveUserReward("[{\"id\":101,\"num\":50}]");
        jsi.callback("openShop", "gems");
        jsi.callback("openBag", "coins"); // before the first is handled
        // Logging is switched on before modifyPassword, so the scan of every log entry below would
        // catch the new password if it were written out.
        Logger.openLogging();
        jsi.modifyPassword("n3w-Secret");
        jsi.showDialog("Thanks for playing");
        // One wait runs the main looper over all the queued bridge calls; each awaitMessage with 0
        // ms then checks its message once without waiting, and both commonMethod messages must be
        // present.
        game.waitFor(100);
        game.awaitMessage("Game.giveUserReward [{\"id\":101,\"num\":50}]", 0);
        game.awaitMessage("Game.commonMethod {\"method\":\"openShop\",\"param\":\"gems\"}", 0);
        game.awaitMessage("Game.commonMethod {\"method\":\"openBag\",\"param\":\"coins\"}", 0);
        for (ShadowLog.LogItem log : ShadowLog.getLogs()) assertFalse(log.msg, log.msg.contains("n3w-Secret"));
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(info), info instanceof ShowInfoDialog && info.isShowing());
        boolean shown = false;
        // The showDialog text may sit in any TextView of the info dialog, so every TextView is
        // searched and any exact match counts.
        for (TextView t : MailTest.find(info.getWindow().getDecorView(), TextView.class, new ArrayList<TextView>()))
            shown |= t.getText().toString().equals("Thanks for playing");
        assertTrue(shown);

        // Calling closePage from the page side must dismiss the browser dialog once the looper
        // runs.
        jsi.closePage();
        game.waitFor(100);
        assertFalse(page.isShowing());
    }

    @Test
    public void failedPagesReloadAndParametersKeepTheirText() throws Exception {
        Game game = new Game();
        game.call("GPSDK", "initAPI", "activity", "false", "null", "Game");
        // Polls up to 100 times at 50 ms, about five seconds, until Global.curAccount is set.
        for (int t = 0; t < 100 && Global.curAccount == null; t++) game.waitFor(50);
        HashMap<String, String> params = new HashMap<String, String>();
        // The value has a space, an ampersand and an equals sign, so each must be percent-encoded,
        // with the space as %20 rather than +.
        params.put("name", "Anna & Bo=1");
        Tools.showWebViewByDialog("http://account.portal.example:8100/h5?screen=1", params);
        game.waitFor(100);
        WebView web = MailTest.first(ShadowDialog.getLatestDialog(), WebView.class);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.contains("?screen=1&name=Anna%20%26%20Bo%3D1&"));

        WebViewClient client = shadowOf(web).getWebViewClient();
        // For this failing URL the client loads award/shiwu.html in its place.
        client.onReceivedError(web, -2, "offline", "http://account.portal.example:8100/h5?screen=1&flag=1"); // no data
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("award/shiwu.html?"));
        // This failing URL, which has id=7, is not replaced; after the bridge's reload the WebView
        // loads it again exactly as given.
        client.onReceivedError(web, -2, "offline", "http://account.portal.example:8100/h5?screen=1&id=7"); // no token
        ((JavaScriptInterface) shadowOf(web).getJavascriptInterface("jsi")).reload();
        game.waitFor(100);
        assertEquals("http://account.portal.example:8100/h5?screen=1&id=7", shadowOf(web).getLastLoadedUrl());
    }
}
