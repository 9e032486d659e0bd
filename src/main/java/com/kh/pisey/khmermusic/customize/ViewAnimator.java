/*
 * Wraps one view and offers a fluent builder over the support library's
 * ViewPropertyAnimatorCompat. animate returns an AnimatorBuilder that sets the target, duration
 * and start delay on the view's animator, and AnimatorListener passes the animator's start, end
 * and cancel events on to optional listeners. then moves the chain to a builder for another view,
 * and start holds a callback until the next pre-draw, so sizes are known before anything animates.
 */
package com.kh.pisey.khmermusic.customize;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Animate views and view groups.
 */
public class ViewAnimator {

    /**
     * Target view; setTranslationX and start check it for null, but animate passes it straight to
     * ViewCompat.
     */
    View view;

    /**
     * Constructor.
     *
     * @param view
     *            the view to be animated
     */
    public ViewAnimator(View view) {
        this.view = view;
    }

    /**
     * Wrap a view.
     *
     * @param view
     *            the view to be animated
     * @return an animator
     */
    public static ViewAnimator wrap(View view) {
        return new ViewAnimator(view);
    }

    /**
     * Each call makes a new builder, and that builder's constructor installs its own listener on
     * the view's animator.
     */
    public AnimatorBuilder animate() {
        return new AnimatorBuilder(this);
    }

    public ViewAnimator setTranslationX(float translationX) {
        if (view != null) {
            ViewCompat.setTranslationX(view, translationX);
        }
        return this;
    }

    public static class AnimatorBuilder{
        AnimatorCallbacks.EndListener endListener;
        AnimatorCallbacks.StartListener startListener;
        AnimatorCallbacks.CancelListener cancelListener;
        final ViewPropertyAnimatorCompat animator;
        final ViewAnimator viewAnimator;

        /**
         * The listener reads this builder's fields only when an event fires, so listeners set
         * after construction are still called.
         */
        AnimatorBuilder(ViewAnimator viewAnimator) {
            this.animator = ViewCompat.animate(viewAnimator.view);
            this.viewAnimator = viewAnimator;
            animator.setListener(new AnimatorListener(this));
        }

         /**
          * Sets only the end value; the animation runs from the view's current Y translation.
          */
         public AnimatorBuilder setTranslationY(float value) {
            animator.translationY(value);
            return this;
        }

        /**
         * start is set as the view's Y translation at once; end goes to setTranslationY on this
         * builder's animator.
         */
        public AnimatorBuilder setTranslation(float start, float end){
            ViewCompat.setTranslationY(viewAnimator.view, start);
            this.setTranslationY(end);
            return this;
        }

        public AnimatorBuilder setDuration(long duration) {
            animator.setDuration(duration);
            return this;
        }

        /**
         * Returns a builder for nextView, so later calls in the chain configure that view; the
         * start delay, equal to this animator's duration, is set through a separate builder for
         * the same view.
         */
        public AnimatorBuilder then(View nextView) {
            ViewAnimator newAnimator = new ViewAnimator(nextView);
            newAnimator.animate().setStartDelay(animator.getDuration());
            return newAnimator.animate();
        }

        /**
         * Only one listener of each kind is kept; a later call replaces the earlier one.
         */
        public AnimatorBuilder setEndListener(AnimatorCallbacks.EndListener endListener) {
            this.endListener = endListener;
            return this;
        }

        public AnimatorBuilder setStartListener(AnimatorCallbacks.StartListener startListener) {
            this.startListener = startListener;
            return this;
        }

        public AnimatorBuilder setStartDelay(long startDelay) {
            this.animator.setStartDelay(startDelay);
            return this;
        }
    }

    /**
     * Passes the animator's events to whichever listeners its builder holds at that moment.
     */
    static class AnimatorListener implements ViewPropertyAnimatorListener {

        AnimatorBuilder builder;

        public AnimatorListener(AnimatorBuilder builder) {
            this.builder = builder;
        }

        /**
         * onAnimationStart, onAnimationEnd and onAnimationCancel forward to the start, end and
         * cancel listeners of the builder; a listener left null is skipped.
         */
        @Override
        public void onAnimationStart(View view) {
            if(builder != null && builder.startListener != null){
                builder.startListener.onStart();
            }
        }

        @Override
        public void onAnimationEnd(View view) {
            if(builder != null && builder.endListener != null){
                builder.endListener.onEnd();
            }
        }

        @Override
        public void onAnimationCancel(View view) {
            if(builder != null && builder.cancelListener != null){
                builder.cancelListener.onCancel();
            }
        }
    }


    /**
     * Runs the callback once, on the next pre-draw of the view's tree, when layout is done and
     * getHeight is valid; the listener removes itself first so later frames skip it, and returning
     * false cancels that one drawing pass.
     */
    public void start(final AnimatorCallbacks.AnimatorCallback callback){
        view.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                if(view != null){
                    view.getViewTreeObserver().removeOnPreDrawListener(this);
                    if(callback != null){
                        callback.apply(ViewAnimator.this);
                    }
                }
                return false;
            }
        });
    }

    /**
     * Groups the callback interfaces: AnimatorCallback is used by start, the others by
     * AnimatorListener.
     */
    public static class AnimatorCallbacks {

        public interface AnimatorCallback {
            void apply(ViewAnimator viewAnimator);
        }

        public interface EndListener{
            void onEnd();
        }

        public interface StartListener{
            void onStart();
        }

        public interface CancelListener{
            void onCancel();
        }
    }
}
