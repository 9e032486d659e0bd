/*
 * Keeps one Typeface per asset path, so views that ask for the same font share one loaded
 * instance.
 */
package com.kh.pisey.khmermusic.utils;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

public class TypefaceCache {

    private static HashMap<String, Typeface> cache = new HashMap<String, Typeface>();

    /**
     * A failed load returns null and is not cached, so the next call tries again. The map is not
     * synchronized.
     */
    public static Typeface loadTypeface(String assetFont, Context context) {
        Typeface typeface = cache.get(assetFont);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), assetFont);
                cache.put(assetFont, typeface);
            } catch (Exception e) {
                return null;
            }
        }
        return typeface;
    }
}
