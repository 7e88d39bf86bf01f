package com.games.gp.sdks;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.webkit.WebView;
import android.widget.TextView;

import com.games.gp.sdks.account.JavaScriptInterface;
import com.games.gp.sdks.account.NewBrowserDialog;
import com.games.gp.sdks.account.ShowInfoDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    @Test
    public void webPageGetsItsParametersAndItsBridgeReachesTheGame() throws Exception {
        Game game = new Game();
        Dialog popup = PopupTest.startWithStoredAds(game, false);
        PopupTest.close(popup).performClick();
        game.waitFor(200);
        PopupTest.layout(popup).getChildAt(0).performClick(); // the WEBVIEW ad
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(page), page instanceof NewBrowserDialog && page.isShowing());

        WebView web = MailTest.first(page, WebView.class);
        String url = shadowOf(web).getLastLoadedUrl();
        String token = (String) game.call("GPSDK", "getToken");
        assertTrue(url, url.startsWith("http://account.portal.example:8100/h5?screen=1&") && url.contains("&id=202")
                && url.contains("&appid=") && !token.isEmpty() && url.contains("&token=" + token));

        JavaScriptInterface jsi = (JavaScriptInterface) shadowOf(web).getJavascriptInterface("jsi");
        jsi.giveUserReward("[{\"id\":101,\"num\":50}]");
        jsi.callback("openShop", "gems");
        jsi.showDialog("Thanks for playing");
        game.waitFor(100);
        game.awaitMessage("Game.giveUserReward [{\"id\":101,\"num\":50}]", 0);
        game.awaitMessage("Game.commonMethod {\"method\":\"openShop\",\"param\":\"gems\"}", 0);
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(info), info instanceof ShowInfoDialog && info.isShowing());
        boolean shown = false;
        for (TextView t : MailTest.find(info.getWindow().getDecorView(), TextView.class, new ArrayList<TextView>()))
            shown |= t.getText().toString().equals("Thanks for playing");
        assertTrue(shown);

        jsi.closePage();
        game.waitFor(100);
        assertFalse(page.isShowing());
    }
}
