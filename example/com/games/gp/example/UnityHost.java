// Stand-in for the Unity game that carries this plug-in (Unity is not rebuilt): it starts the app from
// its launcher activity under Robolectric, launches each activity the code starts, and then calls the
// plug-in's static methods the way a Unity script does (AndroidJavaClass.CallStatic), one call a line
// from standard input:  <Class> <method> [args...]   ("null" for null, "quoted text" for spaces;
// an Activity or Context parameter gets the running activity), or  wait <ms>  to let background
// threads and posted or delayed messages run. Answers reach the game through UnityPlayer.UnitySendMessage,
// which prints them.
package com.games.gp.example;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UnityHost {
    private static final String[] PACKAGES = {"", "com.games.gp.sdks.", "com.games.gp.sdks.account.",
            "com.games.gp.sdks.account.log.", "com.games.gp.sdks.ad.", "com.games.gp.sdks.pay.",
            "com.games.gp.sdks.share.", "com.games.gp.sdks.analysis.", "com.games.gp.sdks.exit.",
            "com.games.gp.sdks.shell."};

    private static final List<ActivityController<? extends Activity>> running = new ArrayList<>();

    public static void main(String[] args) {
        System.exit(new JUnitCore().run(UnityHost.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        gameserver.GameServer.start(System.getProperty("gameserver.data", "stubs/gameserver/data.json"));
        launch();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            try {
                List<String> words = split(line);
                if (words.get(0).equals("wait")) {
                    waitFor(Long.parseLong(words.get(1)));
                } else {
                    Object result = call(words.get(0), words.get(1), words.subList(2, words.size()));
                    System.out.println("=> " + result);
                }
            } catch (Throwable t) {
                System.out.println("!! " + (t.getCause() != null ? t.getCause() : t));
            }
            settle();
        }
    }

    /** Starts the launcher activity of the manifest and whatever it starts in turn; returns the running activity. */
    public static Activity launch() {
        running.clear();
        Application app = RuntimeEnvironment.getApplication();
        try { // the player has accepted the permissions the manifest asks for
            shadowOf(app).grantPermissions(app.getPackageManager()
                    .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // a phone with its SD card
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        start(main);
        settle();
        return current();
    }

    /** Runs the main looper, then launches each activity the code has started meanwhile, as Android does. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idle();
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            start(next);
            shadowOf(Looper.getMainLooper()).idle();
        }
        for (int i = running.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = running.get(i);
            if (c.get().isFinishing()) {
                c.pause().stop().destroy();
                running.remove(i);
                if (i == running.size() && i > 0) running.get(i - 1).resume();
            }
        }
    }

    /** Lets background threads and posted or delayed messages run for about ms milliseconds. */
    public static void waitFor(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            settle();
        }
    }

    public static Activity current() {
        return running.isEmpty() ? null : running.get(running.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    private static void start(Intent intent) {
        Context app = RuntimeEnvironment.getApplication();
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : null;
        if (name == null) {
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                System.out.println("-- no activity for " + intent);
                return;
            }
            name = info.activityInfo.name;
        }
        try {
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
            if (!running.isEmpty()) running.get(running.size() - 1).pause();
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent);
            running.add(c);
            c.setup();
            System.out.println("-- activity " + cls.getSimpleName());
        } catch (ClassNotFoundException e) {
            System.out.println("-- no activity class " + name);
        }
    }

    /** Calls a public static method of the plug-in by class and method name, converting the arguments. */
    public static Object call(String className, String methodName, List<String> args) throws Exception {
        Class<?> cls = null;
        for (String p : PACKAGES) {
            try {
                cls = Class.forName(p + className);
                break;
            } catch (ClassNotFoundException ignored) {
            }
        }
        if (cls == null) throw new ClassNotFoundException(className);
        for (Method m : cls.getMethods()) {
            if (!m.getName().equals(methodName) || !Modifier.isStatic(m.getModifiers())
                    || m.getParameterCount() != args.size()) continue;
            Object[] values = new Object[args.size()];
            try {
                for (int i = 0; i < values.length; i++) values[i] = convert(args.get(i), m.getParameterTypes()[i]);
            } catch (IllegalArgumentException wrongTypes) {
                continue;
            }
            return m.invoke(null, values);
        }
        throw new NoSuchMethodException(className + "." + methodName + " with " + args.size() + " arguments");
    }

    private static Object convert(String s, Class<?> type) {
        if (Context.class.isAssignableFrom(type)) return current();
        if (s.equals("null") && !type.isPrimitive()) return null;
        if (type == String.class) return s;
        if (type == int.class || type == Integer.class) return Integer.parseInt(s);
        if (type == long.class || type == Long.class) return Long.parseLong(s);
        if (type == float.class || type == Float.class) return Float.parseFloat(s);
        if (type == double.class || type == Double.class) return Double.parseDouble(s);
        if (type == boolean.class || type == Boolean.class) {
            if (!s.equals("true") && !s.equals("false")) throw new IllegalArgumentException(s);
            return Boolean.parseBoolean(s);
        }
        throw new IllegalArgumentException(type.getName());
    }

    private static List<String> split(String line) {
        List<String> words = new ArrayList<>();
        Matcher m = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"|(\\S+)").matcher(line);
        while (m.find()) words.add(m.group(1) != null ? m.group(1).replace("\\\"", "\"") : m.group(2));
        return words;
    }
}
