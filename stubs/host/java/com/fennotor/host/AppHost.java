package com.fennotor.host;

import android.net.Uri;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ViewTarget;
import com.fennotor.AppActivity;
import com.fennotor.FennoTorSdk;
import com.zeus.server.ZeusServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app on Robolectric the way a device and the engine would: the server stand-in on the
 * settings' port, AppActivity started, and the game's calls into FennoTorSdk.
 */
public class AppHost {
    private static Map<Field, Object> startValues;

    /**
     * Starts the server stand-in on the port of the server address in the app's settings.
     */
    public static ZeusServer startServer() throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("zeus_sdk.json")) {
            String settings = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            return new ZeusServer(Uri.parse(JSON.parseObject(settings).getString("server")).getPort());
        }
    }

    /**
     * Starts AppActivity and waits until the SDK has handed it to the bridge.
     */
    public static AppActivity launch() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        idleUntil(() -> FennoTorSdk.fennoTorSdk != null, 10000);
        return activity;
    }

    /**
     * Runs the main looper until the condition holds or the time is up; false when it never held.
     */
    public static boolean idleUntil(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /**
     * Calls a FennoTorSdk method as the engine does, from text such as "buyGoods:6,1,gold,a bag";
     * a comma inside [] or {} belongs to its argument (JSON).
     */
    public static Object call(String text) throws Exception {
        int colon = text.indexOf(':');
        String name = colon < 0 ? text.trim() : text.substring(0, colon).trim();
        List<String> parts = new ArrayList<>();
        if (colon >= 0) {
            int depth = 0;
            StringBuilder part = new StringBuilder();
            for (char c : text.substring(colon + 1).toCharArray()) {
                depth += c == '[' || c == '{' ? 1 : c == ']' || c == '}' ? -1 : 0;
                if (c == ',' && depth == 0) {
                    parts.add(part.toString());
                    part.setLength(0);
                } else {
                    part.append(c);
                }
            }
            parts.add(part.toString());
        }
        String[] args = parts.toArray(new String[0]);
        for (Method method : FennoTorSdk.class.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (method.getName().equals(name) && types.length == args.length) {
                Object[] values = new Object[args.length];
                for (int i = 0; i < args.length; i++) {
                    String arg = args[i].trim();
                    values[i] = types[i] == int.class ? (Object) Integer.parseInt(arg)
                            : types[i] == long.class ? (Object) Long.parseLong(arg)
                            : types[i] == double.class ? (Object) Double.parseDouble(arg) : arg;
                }
                return method.invoke(null, values);
            }
        }
        throw new NoSuchMethodException("FennoTorSdk." + name + " with " + args.length + " arguments");
    }

    /**
     * Makes the next launch start like a new process: analytics is released (its upload timer
     * stops), every static field of the app's classes gets back the value it had at start, and
     * Glide's singleton and view tag id are dropped. Robolectric gives each test a new
     * Application but keeps the classes and their statics.
     */
    public static void reset() throws Exception {
        Glide.tearDown();
        ReflectionHelpers.setStaticField(ViewTarget.class, "tagId", null);
        ReflectionHelpers.setStaticField(ViewTarget.class, "isTagUsedAtLeastOnce", false);
        if (startValues == null) {
            startValues = new HashMap<>();
            String marker = "com/zeus/core/ZeusSDK.class";
            String root = AppHost.class.getClassLoader().getResource(marker).getPath().replace(marker, "");
            for (String dir : new String[]{"com/zeus", "com/fennotor", "org/cocos2dx"}) {
                collect(new File(root), new File(root, dir), startValues);
            }
        } else {
            com.zeus.analytics.dispatch.AnalyticsManager.getInstance().release();
        }
        for (Map.Entry<Field, Object> entry : startValues.entrySet()) {
            entry.getKey().set(null, entry.getValue());
        }
    }

    private static void collect(File root, File dir, Map<Field, Object> values) throws Exception {
        File[] files = dir.listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.isDirectory()) {
                collect(root, file, values);
            } else if (file.getName().endsWith(".class")) {
                String name = root.toURI().relativize(file.toURI()).getPath().replace(".class", "").replace('/', '.');
                for (Field field : Class.forName(name, false, AppHost.class.getClassLoader()).getDeclaredFields()) {
                    int modifiers = field.getModifiers();
                    if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)) {
                        field.setAccessible(true);
                        values.put(field, field.get(null));
                    }
                }
            }
        }
    }
}
