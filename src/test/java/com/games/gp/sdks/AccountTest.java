package com.games.gp.sdks;

import static org.junit.Assert.*;

import android.content.Context;

import com.games.gp.sdks.account.Global;
import com.games.gp.sdks.account.PathConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /** Jobs 1, 2, 3: first run registers and logs in, remote parameters and packs reach the game; a later run logs in again. */
    @Test
    public void initApiLogsInAppliesParamsAndLaterRunReusesAccount() throws Exception {
        Game game = new Game();
        game.call("GPSDK", "initAPI", "activity", "false", "null", "Game");
        assertEquals("Game.UseUIMode 1", game.awaitMessage("Game.UseUIMode", 10000));
        // Each message is the method name and a space followed by JSON, so the prefix is cut off
        // before parsing.
        JSONObject packs = new JSONObject(game.awaitMessage("Game.onGotPackListData ", 10000).substring("Game.onGotPackListData ".length()));
        assertEquals("Starter pack", packs.getJSONArray("data").getJSONObject(0).getString("name"));
        // Gives the background login time to finish before the account getters are read.
        game.waitFor(1000);
        String uid = (String) game.call("GPSDK", "getUid");
        assertTrue(uid, uid.matches("\\d+"));
        assertEquals("Player" + uid, game.call("GPSDK", "getNickName"));
        assertEquals("1", game.call("GPSDK", "getChannelId"));
        String token = (String) game.call("GPSDK", "getToken");
        assertEquals(32, token.length());
        assertEquals(3, game.call("GPSDK", "getNeverReadMailNum"));
        assertEquals("{\"status\":1,\"data\":[1,1,1,1,1,1,1,1]}", game.call("GPSDK", "getLogInit"));
        assertTrue(game.activity.getSharedPreferences("init_ad_file", 0).getString("init_ad", "").contains("\"id\":201"));
        assertEquals(PathConfig.PATH_DOWNLOAD + "/app", PathConfig.PATH_DOWNLOAD_APP);

        Global.curAccount = null; // a later run: only what was stored remains
        game.call("GPSDK", "initAPI", "activity", "false", "null", "Game");
        game.waitFor(1500);
        // The second login has only stored data to work from, yet it must give back the same uid
        // and token.
        assertNotNull("not logged in again", Global.curAccount);
        assertEquals(uid, game.call("GPSDK", "getUid"));
        assertEquals(token, game.call("GPSDK", "getToken"));

        // job 3: a valid key rewards once; reuse and an unknown key get the server's error
        JSONObject first = cdKey(game, "WELCOME2024");
        // Status 1 marks success, and the data array lists the rewarded amounts.
        assertEquals(1, first.getInt("status"));
        assertEquals(300, first.getJSONArray("data").getJSONObject(0).getInt("num"));
        assertEquals("cd key already used", cdKey(game, "WELCOME2024").getString("msg"));
        assertEquals("invalid cd key", cdKey(game, "NOSUCHKEY").getString("msg"));

        // a login tried before the game context is set does not block later logins,
        // and a key asked for with no current user is sent with that login's token
        Context context = Global.gameContext;
        // With no game context, fastLogin must return null rather than throw. It must also leave
        // login usable once the context is restored.
        Global.gameContext = null;
        assertNull(game.call("GPSDK", "fastLogin"));
        Global.gameContext = context;
        Global.curAccount = null;
        // With curAccount cleared, the key request logs in first and is sent with that login's
        // token.
        assertEquals(1, cdKey(game, "GOLDPACK").getInt("status"));
        assertEquals(uid, game.call("GPSDK", "getUid"));
    }

    private static JSONObject cdKey(Game game, String key) throws Exception {
        int before = answers(game).size();
        game.call("GPSDK", "getCDKey", key);
        // Polls up to 100 times at 50 ms each (about 5 s) for a new onGotCDKey answer. Exactly one
        // new answer is required, so a duplicate callback also fails.
        for (int t = 0; t < 100 && answers(game).size() == before; t++) game.waitFor(50);
        List<String> all = answers(game);
        assertEquals(before + 1, all.size());
        // Answers keep their arrival order, so the one at index "before" belongs to this request.
        return new JSONObject(all.get(before).substring("Game.onGotCDKey ".length()));
    }

    private static List<String> answers(Game game) {
        List<String> found = new ArrayList<String>();
        for (String m : game.messages()) if (m.startsWith("Game.onGotCDKey ")) found.add(m);
        return found;
    }
}
