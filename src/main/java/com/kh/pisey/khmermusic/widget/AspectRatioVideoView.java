/*
 * Sizes the video from the parent's width alone: the height spec is ignored and the height is
 * derived from the width, without calling the superclass measure, so the video's own size plays no
 * part.
 */
package com.kh.pisey.khmermusic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * A VideoView that keeps a 16:9 frame: the height follows the measured width.
 */
public class AspectRatioVideoView extends VideoView {

    public AspectRatioVideoView(Context context) {
        super(context);
    }

    public AspectRatioVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Integer division rounds down: a width of 1080 gives 9720 / 16 = 607, not 607.5.
        int height = width * 9 / 16;
        setMeasuredDimension(width, height);
    }
}
