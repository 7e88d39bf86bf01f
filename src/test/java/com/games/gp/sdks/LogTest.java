/*
 * Tests which game logs reach the server and when. The server's getLogInit flags are set with the
 * eighth one off, and log types 1, 2, 3 and 8 are set up and sent. The addRechargeLog lines
 * received are then counted and their JSON read. Types 1 and 3 arrive after a short wait, type 2
 * only after a Home broadcast, and type 8 not at all.
 */
package com.games.gp.sdks;

import static org.junit.Assert.*;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LogTest {
    /** Jobs 5, 6: death and charge logs post at once, consume logs wait for Home, page logs are switched off by the server. */
    @Test
    public void logsPostAtOnceOrOnHomeUnlessSwitchedOff() throws Exception {
        JSONObject data = Game.data();
        data.getJSONObject("allParam").put("getLogInit", new JSONArray("[1,1,1,1,1,1,1,0]"));
        Game.serve(data);
        Game game = new Game();
        game.call("GPSDK", "initAPI", "activity", "false", "null", "Game");
        // Waits for the pack list message as a sign that init's server calls are done before the
        // flags are read.
        game.awaitMessage("Game.onGotPackListData", 10000);
        game.waitFor(1000);
        // The SDK returns the flags in the same order, wrapped with status 1.
        assertEquals("{\"status\":1,\"data\":[1,1,1,1,1,1,1,0]}", game.call("GPSDK", "getLogInit"));

        for (String type : new String[] {"1", "2", "3", "8"}) game.call("LogAPI", "initLogT", type);
        game.call("LogAPI", "setDeathScore", "1200");
        game.call("LogAPI", "setDeathHeroId", "h7");
        game.call("LogAPI", "sendLog", "1");
        game.call("LogAPI", "setChargeMoney", "0.99");
        game.call("LogAPI", "setChargeId", "5");
        game.call("LogAPI", "sendLogT", "3", "cb");
        game.call("LogAPI", "setConsumeItemId", "101");
        game.call("LogAPI", "sendLog", "2");
        game.call("LogAPI", "setPageFrom", "shop");
        game.call("LogAPI", "sendLog", "8");
        game.waitFor(1500);
        List<String> logs = gameLogs(game);
        // So far only death (logid 1) and charge (logid 3) have arrived.
        assertEquals(logs.toString(), 2, logs.size());
        JSONObject death = score(logs, "\"logid\":1"), charge = score(logs, "\"logid\":3");
        assertEquals(1200, death.getInt("score"));
        assertEquals("h7", death.getString("HeroID"));
        assertEquals(0.99, charge.getDouble("money"), 1e-6);
        assertEquals(5, charge.getInt("chargeId"));

        // The Home broadcast releases the held consume log, so the total reaches 3 and type 8 is
        // still absent.
        game.activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        game.waitFor(1500);
        logs = gameLogs(game);
        assertEquals(logs.toString(), 3, logs.size());
        JSONObject consume = score(logs, "\"logid\":2");
        assertEquals(101, consume.getJSONArray("data").getJSONObject(0).getInt("itemId"));
    }

    private static List<String> gameLogs(Game game) {
        List<String> logs = new ArrayList<String>();
        for (String l : game.server.receivedLogs()) if (l.startsWith("addRechargeLog")) logs.add(l);
        return logs;
    }

    private static JSONObject score(List<String> logs, String mark) throws Exception {
        // Parses everything after " score=" (7 characters) as JSON; the first line that contains
        // mark wins.
        for (String l : logs) if (l.contains(mark)) return new JSONObject(l.substring(l.indexOf(" score=") + 7));
        throw new AssertionError("no log with " + mark + " in " + logs);
    }
}
