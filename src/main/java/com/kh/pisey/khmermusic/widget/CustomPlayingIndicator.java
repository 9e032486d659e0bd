/*
 * Draws three bars along the bottom of the padded area, with equal gaps between them, whose
 * heights follow a sine wave. start() builds a ValueAnimator that sweeps phase from 0 to 2π each
 * second and invalidates on every update. onDraw reads phase to set each bar's height. Detaching
 * cancels the animator. Bars are white until setDrawColor changes the paint.
 */
package com.kh.pisey.khmermusic.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The "now playing" mark of the queue rows: three bars that rise and fall once start is called.
 */
public class CustomPlayingIndicator extends View {

    private static final int BAR_COUNT = 3;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;
    private float phase;

    public CustomPlayingIndicator(Context context) {
        super(context);
        paint.setColor(Color.WHITE);
    }

    public CustomPlayingIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void setDrawColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    /**
     * Repeats until the view is detached; calling it again while running does nothing.
     */
    public void start() {
        // After a detach has cancelled the animator, it is no longer running, so start builds a
        // fresh one.
        if (animator != null && animator.isRunning()) {
            return;
        }
        animator = ValueAnimator.ofFloat(0f, (float) (2 * Math.PI));
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // phase is the only state onDraw reads, and invalidate makes the next frame use
                // it.
                phase = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // animator is still null if start was never called.
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // The content width splits into 2*3-1 = 5 slots: bar, gap, bar, gap, bar. For example, 50
        // px gives 10 px bars at offsets 0, 20 and 40.
        float slot = width / (BAR_COUNT * 2 - 1);
        float bottom = getPaddingTop() + height;
        // At phase 0 the three levels come to 0.6, about 0.95 and about 0.25 of the height.
        for (int i = 0; i < BAR_COUNT; i++) {
            // Each bar runs a third of a turn behind the one before it, between 20% and 100%.
            float level = 0.6f + 0.4f * (float) Math.sin(phase + i * 2 * Math.PI / BAR_COUNT);
            float left = getPaddingLeft() + i * 2 * slot;
            // Bars grow up from the bottom edge, so a level of 1 fills the whole padded height.
            canvas.drawRect(left, bottom - height * level, left + slot, bottom, paint);
        }
    }
}
