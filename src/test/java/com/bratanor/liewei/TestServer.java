package com.bratanor.liewei;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import apistandin.ApiServer;

/** Starts the API stand-in once per test JVM, on the port that the proxy setting names. */
public final class TestServer {
    private TestServer() {
    }

    public static void start() {
        // a system property, not a static field: each Robolectric sandbox has its own statics
        if (System.getProperty("apistandin.started") == null) {
            ApiServer.start(Integer.getInteger("http.proxyPort"));
            System.setProperty("apistandin.started", "true");
        }
    }

    /** Runs the main looper until the condition holds (Volley answers arrive on it), 10 s at most. */
    public static boolean idleUntil(java.util.concurrent.Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.call()) {
                return true;
            }
            Thread.sleep(50);
        }
        return false;
    }
}
