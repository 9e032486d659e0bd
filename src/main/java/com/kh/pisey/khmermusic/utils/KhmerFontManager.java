/*
 * A lazily created singleton that loads the Kh-Battambang.ttf asset once and wraps text in a span
 * drawn with that font.
 */
package com.kh.pisey.khmermusic.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;

public class KhmerFontManager {

    private static KhmerFontManager instance = null;
    private Typeface typeface;
    private Context context;

    private KhmerFontManager(Context context) {
        // Keeps the application context of the first caller for the whole process, so no
        // Activity is held; contexts passed later are ignored.
        this.context = context.getApplicationContext();
        this.typeface = Typeface.createFromAsset(context.getAssets(), "Kh-Battambang.ttf");
    }

    /**
     * Not synchronized, so the check-then-create relies on calls coming from one thread.
     */
    public static KhmerFontManager getInstance(Context context) {
        if(instance == null) {
            instance = new KhmerFontManager(context);
        }

        return instance;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    /**
     * Builds a new builder around the text each call, sharing the one cached typeface.
     */
    public SpannableStringBuilder createStyledText(String content) {
        SpannableStringBuilder builder = new SpannableStringBuilder(content);
        CustomTypefaceSpan span = new CustomTypefaceSpan("", typeface);
        // The span covers the whole text, and SPAN_EXCLUSIVE_INCLUSIVE gives text appended at the
        // end the same font.
        builder.setSpan(span, 0, builder.length(), SpannableString.SPAN_EXCLUSIVE_INCLUSIVE);

        return builder;
    }
}
