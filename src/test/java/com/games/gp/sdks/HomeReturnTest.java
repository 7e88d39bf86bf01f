package com.games.gp.sdks;

import static org.junit.Assert.*;

import android.app.Instrumentation;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class HomeReturnTest {
    private static int count(Game game, String log) {
        int n = 0;
        for (String l : game.server.receivedLogs()) if (l.contains(log)) n++;
        return n;
    }

    @Test
    public void comingBackFromHomeShowsAnInterstitial() throws Exception {
        // the server shows interstitials at position 0 (the one the Home return asks for)
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/gameserver/data.json")), "UTF-8"));
        data.getJSONObject("adConfig").getJSONArray("coverParam").put(new JSONObject()
                .put("ext_site", "0").put("ext_type", 0).put("ext_prop", 1000).put("ext_limit", 0).put("ext_cd", 0));
        File file = File.createTempFile("site0", ".json");
        Files.write(file.toPath(), data.toString().getBytes("UTF-8"));
        GameServer.start(file.getPath());
        Game game = new Game();
        game.call("GPSDK", "initAPI", "activity", "false", "null", "Game");
        game.waitFor(3000);
        int shown = count(game, "site=0 result=Ad");
        Instrumentation inst = new Instrumentation();
        inst.callActivityOnPause(game.activity);  // leaving without Home: no ad on return
        inst.callActivityOnResume(game.activity);
        game.waitFor(1000);
        assertEquals(shown, count(game, "site=0 result=Ad"));

        game.activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        game.waitFor(100);
        inst.callActivityOnPause(game.activity);
        inst.callActivityOnResume(game.activity);
        game.waitFor(1000);
        assertEquals(shown + 1, count(game, "site=0 result=Ad"));
    }
}
