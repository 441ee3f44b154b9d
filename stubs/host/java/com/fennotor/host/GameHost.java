package com.fennotor.host;

import com.zeus.server.ZeusServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start (README): opens AppActivity against the server stand-in, printing the app's log, then
 * makes the game's calls given in -Dgame.calls ("getVer;isOpen:removead;...") one by one, each
 * followed by a few seconds of the app running, and prints what the game receives.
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
                    AppHost.idleUntil(() -> false, Long.getLong("game.wait", 3000));
                }
            }
        } finally {
            server.stop();
        }
    }
}
