package com.kh.pisey.khmermusic.utils;

/**
 * Process-wide mutable state with no synchronization. Its values are reset only when the class
 * first loads.
 */
public class PlaybackState {

    public static String lastQuery = null;
    public static int position = 0;
    public static int count = 0;

    static {
        lastQuery = "";
        position = 0;
        count = 0;
    }
}
