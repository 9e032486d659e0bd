/*
 * Builds a letter tile. The Builder collects shape, boldness, case, text and colour, and its build
 * methods pass it to the private constructor, which keeps only the first code point of the text.
 * draw fills the bounds with the shape in the chosen colour, then writes the letter in white,
 * sized to half the shorter side and centred both ways. Alpha reaches both paints, a colour filter
 * only the shape.
 */
package com.kh.pisey.khmermusic.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

/**
 * The first letter of a name, white, centred on a coloured circle or rectangle. Built through
 * builder(), e.g. builder().rect().bold().toUpperCase().buildRect(name, color).
 */
public class TextDrawable extends Drawable {

    private final Paint shapePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;
    private final boolean round;

    private TextDrawable(Builder builder) {
        // offsetByCodePoints keeps a surrogate pair whole. For text made of a base letter plus
        // combining marks, only the base code point is kept. Null or empty text gives an empty
        // letter, so only the shape shows.
        String letter = builder.text == null || builder.text.isEmpty()
                ? "" : builder.text.substring(0, builder.text.offsetByCodePoints(0, 1));
        this.text = builder.toUpperCase ? letter.toUpperCase() : letter;
        // A circle is the default; only the builder's rect flag gives a rectangle.
        this.round = !builder.rect;
        shapePaint.setColor(builder.color);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(builder.bold);
        textPaint.setTypeface(Typeface.create(Typeface.SANS_SERIF, builder.bold ? Typeface.BOLD : Typeface.NORMAL));
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // On bounds that are not square, the oval fills them as an ellipse.
        RectF rect = new RectF(bounds);
        if (round) {
            canvas.drawOval(rect, shapePaint);
        } else {
            canvas.drawRect(rect, shapePaint);
        }
        // For example, bounds of 96 x 64 give a text size of 32 px.
        textPaint.setTextSize(Math.min(bounds.width(), bounds.height()) / 2f);
        // Centres the glyphs vertically around the middle of the bounds.
        float y = bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f;
        canvas.drawText(text, bounds.exactCenterX(), y, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        shapePaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // The letter keeps its white paint whatever the filter.
        shapePaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // The corners around a round shape stay uncovered, and setAlpha can thin both paints.
        return PixelFormat.TRANSLUCENT;
    }

    /**
     * Shape and style first, then build. beginConfig/endConfig only group the style calls; build
     * draws a circle unless rect() was chosen, buildRect always a rectangle.
     */
    public static class Builder {
        private String text;
        private int color;
        private boolean bold;
        private boolean toUpperCase;
        private boolean rect;

        public Builder beginConfig() {
            return this;
        }

        public Builder endConfig() {
            return this;
        }

        /**
         * The style of every letter tile in the app: bold and upper case.
         */
        public Builder applyStyle() {
            return bold().toUpperCase();
        }

        public Builder bold() {
            this.bold = true;
            return this;
        }

        public Builder toUpperCase() {
            this.toUpperCase = true;
            return this;
        }

        public Builder rect() {
            this.rect = true;
            return this;
        }

        /**
         * rect() sets the flag on this Builder, so a later build() on the same Builder also draws
         * a rectangle.
         */
        public TextDrawable buildRect(String text, int color) {
            rect();
            return build(text, color);
        }

        /**
         * Each call makes a new drawable from the Builder's current fields; the style flags stay
         * set for further calls.
         */
        public TextDrawable build(String text, int color) {
            this.text = text;
            this.color = color;
            return new TextDrawable(this);
        }
    }
}
