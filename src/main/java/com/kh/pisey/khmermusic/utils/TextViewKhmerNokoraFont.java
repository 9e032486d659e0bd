/*
 * A TextView that sets the Kh-Battambang.ttf font, loaded through TypefaceCache, from each of its
 * constructors.
 */
package com.kh.pisey.khmermusic.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;

public class TextViewKhmerNokoraFont extends AppCompatTextView {

    public TextViewKhmerNokoraFont(Context context) {
        super(context);
        applyFont();
    }

    public TextViewKhmerNokoraFont(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    public TextViewKhmerNokoraFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }

    public void applyFont() {
        // Skipped in layout editor previews, which keep the default font.
        if (!isInEditMode()) {
            // If the asset fails to load, TypefaceCache returns null and the view keeps the
            // default font.
            Typeface myTypeface = TypefaceCache.loadTypeface("Kh-Battambang.ttf", getContext());
            setTypeface(myTypeface);
        }
    }

    /**
     * Underlines the text present now. Text set later is not underlined.
     */
    public void setUnderLine() {
        SpannableString content = new SpannableString(getText());
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        setText(content);
        invalidate();
    }
}
