package com.kh.pisey.khmermusic.services.base;

import com.kh.pisey.khmermusic.App;
import com.kh.pisey.khmermusic.utils.AppUtils;

public class ApiConfig {
    /**
     * The one setting that points the app at another server (a stand-in): a system property
     * holding that server's root URL hex-encoded like App.getEncodedString(), read in its place.
     * Unset, every address keeps its default. It must be set before the request classes load.
     */
    public static final String SERVER_SETTING = "khmermusic.server";

    /**
     * Decoded once at class load. ApiRequest appends endpoint names directly to it.
     */
    public static final String baseUrl = AppUtils.decodeHex(System.getProperty(SERVER_SETTING, App.getEncodedString()));

    /**
     * The root that stands for another service's fixed root (SoundCloud's API, YouTube's): baseUrl
     * while the setting is set, else defaultRoot itself.
     */
    public static String rootFor(String defaultRoot) {
        return System.getProperty(SERVER_SETTING) == null ? defaultRoot : baseUrl;
    }
}
