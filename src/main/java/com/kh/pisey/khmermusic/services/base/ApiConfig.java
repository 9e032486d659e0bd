package com.kh.pisey.khmermusic.services.base;

import com.kh.pisey.khmermusic.App;
import com.kh.pisey.khmermusic.utils.AppUtils;

public class ApiConfig {
    /**
     * Decoded once at class load. ApiRequest appends endpoint names directly to it.
     */
    public static final String baseUrl = AppUtils.decodeHex(App.getServerPathEncoded());
}
