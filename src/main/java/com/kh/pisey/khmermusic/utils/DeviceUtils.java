/*
 * Decides whether the device counts as a tablet by combining the screen size class with the
 * display density.
 */
package com.kh.pisey.khmermusic.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

public class DeviceUtils {

    /**
     * Casts the context to Activity to reach the window manager, so any other Context throws
     * ClassCastException.
     */
    public static boolean isTablet(Context context) {
        // Because the comparison is >=, both large and xlarge screen layouts count as large.
        boolean large = (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        boolean is_tablet = false;

        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = ((Activity) context).getWindowManager();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(metrics);

        // Only the listed density buckets set is_tablet. Any other, such as low density, returns
        // false even on a large screen.
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_TV:
                is_tablet = true;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                is_tablet = true;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                is_tablet = true;
                break;
            case DisplayMetrics.DENSITY_XHIGH:
                is_tablet = true;
                break;
            case DisplayMetrics.DENSITY_280:
                is_tablet = true;
                break;
            case DisplayMetrics.DENSITY_400:
                is_tablet = true;
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                is_tablet = true;
                break;
            case DisplayMetrics.DENSITY_560:
                is_tablet = true;
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                is_tablet = true;
                break;
        }

        // Both tests must pass.
        return (large && is_tablet);
    }
}
