package com.kh.pisey.khmermusic;

import com.kh.pisey.khmermusic.server.StandInServer;
import com.kh.pisey.khmermusic.services.base.ApiConfig;

import android.os.Looper;

import com.android.volley.NetworkDispatcher;
import com.bumptech.glide.Glide;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;
import java.nio.charset.StandardCharsets;

/**
 * Starts the stand-in server once and points the app at it through the setting in ApiConfig (the
 * server's root, hex-encoded like App.getEncodedString()). Call start() before any request class
 * loads, e.g. first thing in a test's @Before. Each call also drops Glide's singleton, so a test
 * does not join a picture load that an earlier test left unfinished.
 */
public final class TestServer {
    private static StandInServer server;

    private TestServer() {
    }

    public static synchronized StandInServer start() {
        ReflectionHelpers.callStaticMethod(Glide.class, "tearDown");
        if (server == null) {
            try {
                server = StandInServer.start();
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server did not start", e);
            }
            System.setProperty(ApiConfig.SERVER_SETTING, hex(server.baseUrl()));
        }
        return server;
    }

    /**
     * Runs the paused main looper, with short real waits for Volley's network thread, until done
     * holds or about ten seconds have passed; then runs it once more.
     */
    public static void until(BooleanSupplier done) {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Volley's network threads alive now: a queue that each request starts adds four.
     */
    public static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    private static String hex(String text) {
        StringBuilder hex = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}
