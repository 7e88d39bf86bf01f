package com.games.gp.sdks;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.games.gp.example.UnityHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import gameserver.GameServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherEntersTheGameOnFirstRun() {
        GameServer.start("stubs/gameserver/data.json");
        Activity running = UnityHost.launch();
        assertTrue(String.valueOf(running), running instanceof SDKMainActivity);
    }
}
