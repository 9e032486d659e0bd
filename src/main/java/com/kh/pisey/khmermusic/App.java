/*
 * Application subclass that exposes itself and one AppServices through static getters, set in
 * onCreate and nulled in onTerminate, so getServices() returns null outside that window and
 * callers such as PlayingSongAdapter check for it.
 */
package com.kh.pisey.khmermusic;

import android.app.Application;

import com.kh.pisey.khmermusic.core.AppServices;

public class App extends Application {

    private static App instance;
    private static AppServices services;

    public static boolean interstitialShown = false;

    public static AppServices getServices() {
        return services;
    }

    public static App getInstance() {
        return instance;
    }

    public static String getEncodedString() {
        return "687474703A2F2F3138382E3136362E3138322E3230372F6D75736963736572766963652F7765625F7365727665722F";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        services = new AppServices();
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        instance = null;
        services = null;
    }
}
