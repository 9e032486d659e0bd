/*
 * Two small helpers: dp-to-pixel conversion and a short display form for numeric count strings.
 */
package com.kh.pisey.khmermusic.utils;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.TypedValue;

public class CommonUtils {

    /**
     * Truncates rather than rounds, unlike AppUtils.dpToPx, and returns 0 when there is no
     * context.
     */
    public static int dpToPx(Context context, int dp) {
        if (context == null) return 0;
        Resources r = context.getResources();
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, r.getDisplayMetrics());
    }

    /**
     * Integer division drops the remainder, so 1999 gives 1k. An empty or null count gives 200,
     * and non-numeric text throws NumberFormatException.
     */
    public static String formatCount(String count) {
        String formatedCount = "";

        if (!TextUtils.isEmpty(count)) {
            int finalCount = Integer.parseInt(count);
            if (finalCount >= 1000) {
                formatedCount = (finalCount / 1000) + "k";
            } else {
                formatedCount = "" + finalCount;
            }
        } else {
            formatedCount = "200";
        }

        return formatedCount;
    }
}
