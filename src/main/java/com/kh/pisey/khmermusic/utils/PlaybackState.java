/*
 * Static fields holding an hour, a minute and an am/pm marker, starting at zero and empty.
 */
package com.kh.pisey.khmermusic.utils;

public class PlaybackState {

    public static String amPm = null;
    public static int hour = 0;
    public static int minute = 0;

    static {
        amPm = "";
        hour = 0;
        minute = 0;
    }
}
