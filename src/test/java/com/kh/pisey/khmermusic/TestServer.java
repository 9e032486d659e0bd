package com.kh.pisey.khmermusic;

import com.kh.pisey.khmermusic.server.StandInServer;
import com.kh.pisey.khmermusic.services.base.ApiConfig;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Starts the stand-in server once and points the app at it through the setting in ApiConfig (the
 * server's root, hex-encoded like App.getEncodedString()). Call start() before any request class
 * loads, e.g. first thing in a test's @Before.
 */
public final class TestServer {
    private static StandInServer server;

    private TestServer() {
    }

    public static synchronized StandInServer start() {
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

    private static String hex(String text) {
        StringBuilder hex = new StringBuilder();
        for (byte b : text.getBytes(StandardCharsets.UTF_8)) {
            hex.append(String.format("%02X", b));
        }
        return hex.toString();
    }
}
