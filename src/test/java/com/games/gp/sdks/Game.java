package com.games.gp.sdks;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.games.gp.example.UnityHost;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import gameserver.GameServer;

/** The game's side in a test: the server stand-in, the app started from its launcher, and what reaches the game. */
public class Game {
    private static final String DATA = "stubs/gameserver/data.json";
    /**
     * Started in a field initializer, so it runs before the constructor launches the app. A server
     * started earlier by serve() is found already running.
     */
    public final GameServer server = GameServer.start(DATA);
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    public final Activity activity;

    public Game() {
        final PrintStream console = System.out;
        // Output goes to both the buffer and the real console. messages() parses the buffer, so
        // the redirect must come before the launch.
        System.setOut(new PrintStream(out, true) {
            @Override
            public void write(byte[] b, int off, int len) {
                super.write(b, off, len);
                console.write(b, off, len);
            }
        });
        activity = UnityHost.launch();
    }

    /** The server stand-in's data, for a test to change and serve before its Game starts. */
    public static JSONObject data() throws Exception {
        // Read fresh each call, so changes to the returned object never touch the file.
        return new JSONObject(new String(Files.readAllBytes(Paths.get(DATA)), "UTF-8"));
    }

    /** Starts the server stand-in on changed data; the Game's own start then finds it running. */
    public static void serve(JSONObject data) throws Exception {
        // Changed data goes to a temp file, which leaves the shared data file as other tests
        // expect it.
        File file = File.createTempFile("data", ".json");
        Files.write(file.toPath(), data.toString().getBytes("UTF-8"));
        GameServer.start(file.getPath());
    }

    /** Calls the plug-in as a Unity script does, then lets the main looper run. */
    public Object call(String cls, String method, String... args) throws Exception {
        Object result = UnityHost.call(cls, method, java.util.Arrays.asList(args));
        UnityHost.settle();
        return result;
    }

    public void waitFor(long ms) throws InterruptedException {
        UnityHost.waitFor(ms);
    }

    /** The messages "<object>.<method> <message>" sent to the game so far. */
    public synchronized List<String> messages() {
        List<String> found = new ArrayList<String>();
        // Parses the whole buffer each call, so earlier messages stay in the result.
        for (String line : out.toString().split("\n")) {
            if (line.startsWith("UnitySendMessage ")) found.add(line.substring("UnitySendMessage ".length()));
        }
        return found;
    }

    /** Waits up to ms for a message that starts with prefix, and returns it. */
    public String awaitMessage(String prefix, long ms) throws InterruptedException {
        // Polls every 50 ms, both ends included. With ms = 1000 that is 21 checks.
        for (long t = 0; t <= ms; t += 50) {
            for (String m : messages()) if (m.startsWith(prefix)) return m;
            UnityHost.waitFor(50);
        }
        // Always fails here with the messages seen so far; the return is never reached.
        assertTrue("no message " + prefix + " in " + messages(), false);
        return null;
    }
}
