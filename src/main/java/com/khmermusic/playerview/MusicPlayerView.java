/*
 * Draws a song picture as a disc that fills the view's shorter side, with an optional translucent
 * ring around it, and spins the whole view with one endless ObjectAnimator on its rotation
 * property. Both cover sources, a URL through Picasso and a resource id, end in setCoverBitmap.
 * That method stores the bitmap, wraps it in a BitmapShader and invalidates the view. onDraw then
 * fits the shader to the current size on every frame. startAnimation and stopAnimation pause and
 * resume the same animator, so the angle is kept between them, and detaching the view cancels it.
 */
package com.khmermusic.playerview;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

/**
 * The player screen's cover: the song picture cut to a circle that turns like a record while
 * startAnimation runs, with an optional ring around it for the progress.
 */
public class MusicPlayerView extends View {

    /**
     * coverPaint gets a new shader for each cover, while shaderMatrix is reused so onDraw
     * allocates nothing per frame.
     */
    private final Paint coverPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();
    private Bitmap cover;
    private boolean progressVisible = true;
    /**
     * Created once in init; it animates this view's own rotation, so the ring turns along with the
     * picture.
     */
    private ObjectAnimator rotation;

    /**
     * Held as a field: Picasso keeps only a weak reference to its target.
     */
    private final Target coverTarget = new Target() {
        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
            // Every successful load replaces the cover through the same path as a resource cover.
            setCoverBitmap(bitmap);
        }

        // On failure the previous cover and its shader stay as they are.
        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
        }

        @Override
        public void onPrepareLoad(Drawable placeHolderDrawable) {
        }
    };

    public MusicPlayerView(Context context) {
        super(context);
        init();
    }

    public MusicPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // The stroke width is also subtracted from the disc radius in onDraw, so changing it
        // changes both the ring and the picture size.
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(6f);
        ringPaint.setColor(Color.argb(120, 255, 255, 255));
        // One turn every 10 seconds, repeated until stopAnimation.
        rotation = ObjectAnimator.ofFloat(this, "rotation", 0f, 360f);
        // 10000 ms per 0 to 360 turn; the linear interpolator keeps the speed constant, and since
        // 0 and 360 look the same each repeat starts without a visible jump.
        rotation.setDuration(10000);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.setRepeatCount(ValueAnimator.INFINITE);
    }

    /**
     * Loads the picture at url in the background; the old cover stays until it arrives.
     */
    public void setCoverURL(String url) {
        // The result arrives through coverTarget.onBitmapLoaded.
        Picasso.with(getContext()).load(url).into(coverTarget);
    }

    public void setCoverDrawable(int resId) {
        Drawable drawable = getResources().getDrawable(resId);
        // A BitmapDrawable already holds a bitmap, so that bitmap is used directly.
        if (drawable instanceof BitmapDrawable) {
            setCoverBitmap(((BitmapDrawable) drawable).getBitmap());
            return;
        }
        // Other drawables are drawn into a new bitmap at their intrinsic size; a drawable without
        // one reports -1, so Math.max makes it 1 px, because createBitmap rejects sizes of zero or
        // less.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        setCoverBitmap(bitmap);
    }

    private void setCoverBitmap(Bitmap bitmap) {
        cover = bitmap;
        // CLAMP repeats edge pixels beyond the bitmap, but onDraw scales the picture to cover the
        // whole disc, so those pixels are not seen; the local matrix is set in onDraw, not here.
        coverPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        invalidate();
    }

    /**
     * Starts turning, or resumes from the angle where stopAnimation left it.
     */
    public void startAnimation() {
        // A paused animator still counts as running, so the paused case is checked first and
        // resumes at the kept angle; only an animator that is neither paused nor running starts
        // again from 0.
        if (rotation.isPaused()) {
            rotation.resume();
        } else if (!rotation.isRunning()) {
            rotation.start();
        }
    }

    public void stopAnimation() {
        // An animator that was never started is left alone, so a later startAnimation starts it.
        if (rotation.isRunning()) {
            rotation.pause();
        }
    }

    public boolean isAnimating() {
        // A paused animator counts as not animating, even though isRunning is still true.
        return rotation.isRunning() && !rotation.isPaused();
    }

    public void setProgressVisibility(boolean visible) {
        progressVisible = visible;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The ring is stroked centred on the disc edge, so taking a full stroke width off half the
        // shorter side keeps it inside the view; for a 300x200 view with a 6 px stroke this gives
        // centre (150, 100) and radius 94.
        float radius = Math.min(getWidth(), getHeight()) / 2f - ringPaint.getStrokeWidth();
        if (cover != null && radius > 0) {
            // Scales the picture so it fills the circle, centred.
            float scale = 2 * radius / Math.min(cover.getWidth(), cover.getHeight());
            shaderMatrix.setScale(scale, scale);
            shaderMatrix.postTranslate(cx - cover.getWidth() * scale / 2f, cy - cover.getHeight() * scale / 2f);
            // The shader is never null here, because cover is only set together with a new shader.
            coverPaint.getShader().setLocalMatrix(shaderMatrix);
            canvas.drawCircle(cx, cy, radius, coverPaint);
        }
        if (progressVisible) {
            // The ring uses the same radius, so half its stroke overlaps the picture's edge.
            canvas.drawCircle(cx, cy, radius, ringPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // A cancelled animator is neither paused nor running, so after the view is attached again
        // startAnimation begins a fresh turn from 0.
        rotation.cancel();
        super.onDetachedFromWindow();
    }
}
