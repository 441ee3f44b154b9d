package com.fennotor.host;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zeus.server.ZeusServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): opens AppActivity against the server stand-in, printing the app's log, then
 * makes the game's calls given in -Dgame.calls ("getVer;isOpen:removead;...") one by one, each
 * followed by -Dgame.wait ms (default 3000) of the app running, its clock moving on with it, and
 * prints what the game receives.
 * Like the system, it opens the app's own activities that the app starts and prints their text;
 * other apps' intents are only printed.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHost {

    @Test
    public void run() throws Exception {
        ShadowLog.stream = System.out;
        ZeusServer server = AppHost.startServer();
        try {
            AppHost.launch();
            for (String call : System.getProperty("game.calls", "").split(";")) {
                if (!call.trim().isEmpty()) {
                    System.out.println("[engine] " + call.trim());
                    Object result = AppHost.call(call);
                    if (result != null) {
                        System.out.println("[engine] returned " + result);
                    }
                    runFor(Long.getLong("game.wait", 3000));
                    openStarted();
                }
            }
        } finally {
            server.stop();
        }
    }

    /**
     * Runs the app for that many ms of real time; its clock moves on with it, so delayed work on
     * the main and SDK threads runs when it is due.
     */
    private static void runFor(long millis) {
        long[] last = {System.currentTimeMillis()};
        AppHost.idleUntil(() -> {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - last[0]));
            last[0] = now;
            return false;
        }, millis);
    }

    private static void openStarted() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            ComponentName component = intent.getComponent();
            if (component == null || !component.getPackageName().equals(app.getPackageName())) {
                System.out.println("[system] opens " + intent);
                continue;
            }
            Activity activity = Robolectric.buildActivity(Class.forName(component.getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            runFor(Long.getLong("game.wait", 3000));
            List<String> texts = new ArrayList<>();
            collectTexts(activity.getWindow().getDecorView(), texts);
            System.out.println("[screen] " + component.getShortClassName() + ": " + String.join(" | ", texts));
        }
    }

    private static void collectTexts(View view, List<String> texts) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
