/*
 * Builds an overlay of playback controls that sits inside a caller-supplied anchor ViewGroup and
 * drives a MediaPlayerControl: play/pause, seeking, fullscreen, an options callback and a
 * music-volume popup. ControllerBuilder gathers the context, player, surface view, icons and
 * anchor; the constructor inflates the layout into this FrameLayout and hooks touches on the
 * surface view to toggleControls. show adds the controller to the anchor and slides the top and
 * bottom bars in with ViewAnimator, while hide slides them out and detaches the controller when
 * the animation ends. A weak-referenced Handler carries a progress tick (message 2) and a delayed
 * hide (message 1), and both depend on the shared dragging and showing flags.
 */
package com.kh.pisey.khmermusic.customize;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.kh.pisey.khmermusic.R;
import com.kh.pisey.khmermusic.utils.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.Formatter;
import java.util.Locale;

/**
 * A view containing controls for a MediaPlayer. Typically contains the buttons
 * like "Play/Pause" and a progress slider. It takes care of synchronizing the
 * controls with the state of the MediaPlayer.
 * <p/>
 * Instances are created with {@link ControllerBuilder}; touching the surface
 * view toggles the controls.
 */
public class VideoViewController extends FrameLayout {
    /**
     * Playback backend that supplies position, duration and state; it may be null or replaced
     * later, and most methods that use it return early when it is null.
     */
    private MediaPlayerControl playerControl;
    private Context context;
    private ViewGroup anchorView;
    private View inflatedView;
    private ImageButton pauseButton;
    private ImageButton optionButton;
    private ImageButton fullscreenButton;
    private ImageButton volumeButton;
    private PopupWindow volumePopup;
    private AudioManager audioManager;
    /**
     * Drawable resource ids copied from the builder; updatePauseButton and updateFullscreenButton
     * pick which one each button shows.
     */
    private int playDrawable;
    private int pauseDrawable;
    private int fullscreenDrawable;
    private int fullscreenExitDrawable;

    /**
     * True while the user holds the progress thumb; updateProgress then returns 0 without touching
     * the views, and the tick loop stops rescheduling, so the thumb isn't pulled back mid-drag.
     */
    private boolean dragging;
    /**
     * Set true only when the show animation starts and false when the hide animation ends, so it
     * can lag behind the controller being attached to or removed from the anchor.
     */
    private boolean showing;

    private SeekBar seekBar;
    private TextView totalTimeText;
    private TextView currentTimeText;
    /**
     * Shared buffer behind formatter; both are created in bindViews, so formatTime needs bindViews
     * to have run first.
     */
    private StringBuilder formatBuilder;
    private Formatter formatter;
    /**
     * Height of the bottom bar, used to lift the volume popup; it stays 0 until a measured value
     * is read in showVolumePopup.
     */
    private int bottomHeight;
    private SurfaceView surfaceView;
    private View liveLabel;
    private View topLayout;
    private View centerLayout;
    private View bottomLayout;
    /**
     * Bound to the thread that creates the controller; message 1 hides the bars and message 2
     * refreshes progress.
     */
    private Handler handler = new MessageHandler(this);
    /**
     * Auto-hide posted by toggleControls five seconds after showing; it is a Runnable, so
     * removeMessages(1) does not cancel it.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };
    /**
     * Maps the 0–1000 progress scale back to milliseconds and seeks while the thumb moves.
     */
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
            if (playerControl == null || !fromUser)
                // We're not interested in programmatically generated changes to
                // the progress bar's position.
                return;

            // Computed in long because duration times progress passes the int range once duration
            // exceeds about 2,147,483 ms; e.g. duration 240,000 and progress 250 give 60,000 ms.
            long duration = playerControl.getDuration();
            long newPosition = (duration * progress) / 1000L;
            playerControl.seekTo((int) newPosition);
            // The elapsed label is set here directly because the tick loop does not update the
            // views during a drag.
            if (currentTimeText != null) {
                currentTimeText.setText(formatTime((int) newPosition));
                currentTimeText.invalidate();
            }
        }

        public void onStartTrackingTouch(SeekBar bar) {
            show();
            dragging = true;
            // By removing these pending progress messages we make sure
            // that a) we won't update the progress while the user adjusts
            // the seekbar and b) once the user is done dragging the thumb
            // we will post one of these messages to the queue again.
            handler.removeMessages(2);
        }

        // dragging is cleared before the refresh, so updateProgress is not skipped.
        public void onStopTrackingTouch(SeekBar bar) {
            dragging = false;
            updateProgress();
            updatePauseButton();
            show();

            // Ensure that progress is properly updated in the future.
            handler.sendEmptyMessage(2);
        }
    };

    /**
     * Formats milliseconds as mm:ss, or h:mm:ss when there is at least one hour, dropping the part
     * below a second: 3,725,000 ms is 3725 s, which gives 1:02:05, while 65,000 ms gives 01:05.
     */
    private String formatTime(int timeMs) {
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // formatter appends to formatBuilder, so without clearing it the previous result would
        // prefix the new one.
        formatBuilder.setLength(0);
        return hours > 0 ? formatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
                : formatter.format("%02d:%02d", minutes, seconds).toString();
    }

    /**
     * The builder must supply a non-null surface view, since a touch listener is set on it
     * directly; the anchor is stored and the layout inflated here, but nothing is added to the
     * anchor until show.
     */
    public VideoViewController(ControllerBuilder builder) {
        super(builder.context);
        this.context = builder.context;
        this.playerControl = builder.playerControl;
        this.pauseDrawable = builder.pauseDrawable;
        this.playDrawable = builder.playDrawable;
        this.fullscreenExitDrawable = builder.fullscreenExitDrawable;
        this.fullscreenDrawable = builder.fullscreenDrawable;
        this.surfaceView = builder.surfaceView;
        this.setAnchorView(builder.anchorView);
        this.surfaceView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                toggleControls();
                // Returning false leaves the touch unconsumed, so other handlers on the surface
                // still receive it.
                return false;
            }
        });

        // Used by the volume popup to read and set the music stream.
        this.audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Each button click also calls show, which refreshes progress and both icons and keeps the
     * bars on screen.
     */
    private OnClickListener pauseClickListener = new OnClickListener() {
        public void onClick(View v) {
            togglePlayPause();
            show();
        }
    };

    /**
     * Options are handled entirely by the player; the controller keeps no state for them.
     */
    private OnClickListener optionClickListener = new OnClickListener() {
        public void onClick(View v) {
            if (playerControl != null) {
                playerControl.showOptions();
            }
        }
    };

    private OnClickListener fullscreenClickListener = new OnClickListener() {
        public void onClick(View v) {
            toggleFullScreen();
            show();
        }
    };

    private OnClickListener volumeClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            showVolumePopup(view);
            show();
        }
    };

    /**
     * Builds a new popup on each call: a white panel holding a SeekBar tied directly to
     * STREAM_MUSIC, placed relative to the clicked button.
     */
    private void showVolumePopup(View anchorView) {
        LinearLayoutCompat popupView = new LinearLayoutCompat(getContext());
        popupView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        popupView.setBackgroundColor(Color.WHITE);

        // Elevation and a rounded outline are applied only from Lollipop on, so older devices get
        // a flat white panel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            popupView.setElevation(5);
            popupView.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), CommonUtils.dpToPx(getContext(), 10));
                    }
                }
            });
        }

        popupView.setGravity(Gravity.CENTER);
        SeekBar seekBar = new SeekBar(getContext());
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Only user drags change the volume; flags 0 set it without showing the system
                    // volume UI.
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        volumePopup = new PopupWindow(popupView, CommonUtils.dpToPx(getContext(), 120), LinearLayoutCompat.LayoutParams.WRAP_CONTENT);
        // A background drawable together with outside-touchable lets a tap outside the popup
        // dismiss it.
        volumePopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        volumePopup.setOutsideTouchable(true);
        volumePopup.setClippingEnabled(true);

        // The bar's range is the stream's own volume steps, so progress is the volume index with
        // no scaling.
        seekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        seekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        seekBar.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        popupView.addView(seekBar);

        int[] location = new int[2];
        anchorView.getLocationOnScreen(location);

        // bottomLayout has no measured height when bindViews runs, so the value is read here after
        // layout and cached for later opens.
        if (bottomHeight == 0) {
            bottomHeight = bottomLayout.getMeasuredHeight();
        }
        // Shifts the popup left by half its 120 dp width and up by twice the bar height from its
        // default spot below the anchor; e.g. a 48 px bar raises it 96 px.
        int x = -(volumePopup.getWidth() / 2);
        int y = -(bottomHeight * 2);

        volumePopup.showAsDropDown(anchorView, x, y);
    }

    /**
     * Inflates without a parent, so setAnchorView supplies the layout params; bindViews then finds
     * the children in inflatedView.
     */
    private View inflateView() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflatedView = inflater.inflate(R.layout.custom_media_controller, null);
        bindViews();
        return inflatedView;
    }

    /**
     * Buttons, the seek bar and the labels are null-checked where used and may be missing from the
     * layout; bottomLayout is dereferenced here and must exist.
     */
    private void bindViews() {
        topLayout = inflatedView.findViewById(R.id.media_layout_top);

        optionButton = (ImageButton) inflatedView.findViewById(R.id.media_option);
        if (optionButton != null) {
            optionButton.requestFocus();
            optionButton.setOnClickListener(optionClickListener);
        }

        centerLayout = inflatedView.findViewById(R.id.media_layout_center);
        bottomLayout = inflatedView.findViewById(R.id.media_layout_bottom);
        bottomHeight = bottomLayout.getMeasuredHeight();

        pauseButton = (ImageButton) inflatedView.findViewById(R.id.media_pause);
        if (pauseButton != null) {
            pauseButton.requestFocus();
            pauseButton.setOnClickListener(pauseClickListener);
        }

        fullscreenButton = (ImageButton) inflatedView.findViewById(R.id.media_fullscreen);
        if (fullscreenButton != null) {
            fullscreenButton.requestFocus();
            fullscreenButton.setOnClickListener(fullscreenClickListener);
        }

        volumeButton = (ImageButton) inflatedView.findViewById(R.id.media_volume);
        if (volumeButton != null) {
            volumeButton.requestFocus();
            volumeButton.setOnClickListener(volumeClickListener);
        }

        seekBar = (SeekBar) inflatedView.findViewById(R.id.media_seekbar);
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(seekBarListener);
            // A 0–1000 scale makes progress the permille of duration, independent of media length.
            seekBar.setMax(1000);
        }

        totalTimeText = (TextView) inflatedView.findViewById(R.id.media_time);
        liveLabel = inflatedView.findViewById(R.id.media_live);
        currentTimeText = (TextView) inflatedView.findViewById(R.id.media_time_current);
        formatBuilder = new StringBuilder();
        formatter = new Formatter(formatBuilder, Locale.getDefault());
    }

    /**
     * Attaches and animates the bars in only if not already showing, then always refreshes
     * progress and icons and restarts the tick; any exception is printed and swallowed.
     */
    private void show() {
        try {
            if (!showing) {
                // The parent check stops a second addView while showing is still false, as between
                // addView and the start of the animation.
                if (anchorView != null && getParent() == null) {
                    LayoutParams tlp = new LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT
                    );

                    // The controller is attached to the anchor only when not showing and not yet
                    // attached. showing becomes true in the start listener below, once the
                    // animation starts, not here.
                    anchorView.addView(this, tlp);

                    // start waits for the next pre-draw, after layout, so getHeight returns real
                    // bar heights; each bar starts off-screen by its own height and slides to 0
                    // over 300 ms.
                    ViewAnimator.wrap(topLayout)
                            .start(new ViewAnimator.AnimatorCallbacks.AnimatorCallback() {
                                @Override
                                public void apply(ViewAnimator viewAnimator) {
                                    viewAnimator.animate()
                                            .setTranslation(-topLayout.getHeight(), 0)
                                            .setDuration(300)
                                            .then(bottomLayout)
                                            .setTranslation(bottomLayout.getHeight(), 0)
                                            .setDuration(300)
                                            .setStartListener(new ViewAnimator.AnimatorCallbacks.StartListener() {

                                                @Override
                                                public void onStart() {
                                                    showing = true;
                                                    handler.sendEmptyMessage(2);
                                                }
                                            });
                                }
                            });
                }
            }

            updateProgress();
            if (pauseButton != null) {
                pauseButton.requestFocus();
            }
            updatePauseButton();
            updateFullscreenButton();
            // cause the progress bar to be updated even if showing
            // was already true. This happens, for example, if we're
            // paused with the progress bar showing the user hits play.
            handler.sendEmptyMessage(2);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Slides the top bar up and the bottom bar down by their heights; only when the bottom
     * animation ends is the controller detached, the tick stopped and showing cleared.
     */
    private void hide() {
        if (anchorView == null) {
            return;
        }

        ViewAnimator.wrap(topLayout)
                .animate()
                .setTranslationY(-topLayout.getHeight())
                .setDuration(300)
                .then(bottomLayout)
                .setTranslationY(bottomLayout.getHeight())
                .setDuration(300)
                .setEndListener(new ViewAnimator.AnimatorCallbacks.EndListener() {
                    @Override
                    public void onEnd() {
                        anchorView.removeView(VideoViewController.this);
                        handler.removeMessages(2);
                        showing = false;
                    }
                });
    }

    /**
     * Update seekBar and textView with current time of video.
     *
     * @return int, current time
     */
    private int updateProgress() {
        // Returns 0 without touching the views when there is no player or the thumb is being
        // dragged.
        if (playerControl == null || dragging) {
            return 0;
        }

        int position = playerControl.getCurrentPosition();
        int duration = playerControl.getDuration();
        if (seekBar != null) {
            // Skipped for a zero or negative duration, which also avoids division by zero; e.g.
            // position 60,000 and duration 240,000 give progress 250.
            if (duration > 0) {
                long pos = 1000L * position / duration;
                seekBar.setProgress((int) pos);
            }

            int percent = playerControl.getBufferPercentage();
            // A buffer percentage of 0–100 is scaled by 10 to fit the 1000-step bar.
            seekBar.setSecondaryProgress(percent * 10);
        }

        if (totalTimeText != null)
            totalTimeText.setText(formatTime(duration));
        if (currentTimeText != null) {
            Log.e("VideoControllerView", "position:" + position + " -> duration:" + duration);
            currentTimeText.setText(formatTime(position));
            // For live media the elapsed label shows the duration instead of the position.
            if (playerControl.isLive()) {
                currentTimeText.setText(formatTime(duration));
            }
        }

        // The handler uses this position to line the next tick up with a whole second.
        return position;
    }

    /**
     * Update the pause button's icon for the current playback state.
     */
    private void updatePauseButton() {
        if (inflatedView == null) {
            return;
        }
        if (pauseButton == null || playerControl == null) {
            return;
        }
        if (playerControl.isPlaying()) {
            pauseButton.setImageResource(pauseDrawable);
        } else {
            pauseButton.setImageResource(playDrawable);
        }
    }

    /**
     * Decides the direction from the player's own isPlaying, then redraws the icon at once.
     */
    private void togglePlayPause() {
        if (playerControl == null) {
            return;
        }

        if (playerControl.isPlaying()) {
            playerControl.pause();
        } else {
            playerControl.start();
        }
        updatePauseButton();
    }

    /**
     * Only forwards to the player; the icon is refreshed by the show call in the click listener.
     */
    private void toggleFullScreen() {
        if (playerControl == null) {
            return;
        }
        playerControl.toggleFullScreenMode();
    }

    /**
     * Clears any previous children and inflates a fresh layout into this FrameLayout, rebinding
     * every view field; the controller itself is added to the anchor only by show.
     */
    private void setAnchorView(ViewGroup view) {
        anchorView = view;

        LayoutParams frameParams = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
        );

        removeAllViews();
        addView(inflateView(), frameParams);
    }


    /**
     * Hide the controller shortly if it is showing; otherwise show it and
     * hide it again automatically after 5 seconds.
     */
    public void toggleControls() {
        // While showing, queues message 1 so the hide runs 100 ms later; any pending hide message
        // is dropped first, so only one stays queued.
        if (isShowing()) {
            Message msg = handler.obtainMessage(1);
            handler.removeMessages(1);
            handler.sendMessageDelayed(msg, 100);
        } else {
            // Otherwise shows the bars and restarts the 5-second auto-hide, so an earlier touch
            // doesn't cut it short.
            show();
            handler.removeCallbacks(hideRunnable);
            handler.postDelayed(hideRunnable, 5 * 1000);//5s
        }
    }

    public boolean isShowing() {
        return showing;
    }

    /**
     * Shows fullscreenDrawable while the player reports fullscreen and fullscreenExitDrawable
     * otherwise; does nothing before inflation or without a player.
     */
    public void updateFullscreenButton() {
        if (inflatedView == null || fullscreenButton == null || playerControl == null) {
            return;
        }
        if (playerControl.isFullScreen()) {
            fullscreenButton.setImageResource(fullscreenDrawable);
        } else {
            fullscreenButton.setImageResource(fullscreenExitDrawable);
        }
    }

    /**
     * Only the pause button and the progress bar follow the enabled state; the other buttons keep
     * theirs.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (pauseButton != null) {
            pauseButton.setEnabled(enabled);
        }
        if (seekBar != null) {
            seekBar.setEnabled(enabled);
        }
        super.setEnabled(enabled);
    }

    /**
     * Swaps the total-time label for the live label; if either view is missing, the exception is
     * printed and ignored.
     */
    public void setIsLive(boolean isLive) {
        try {
            if (isLive) {
                liveLabel.setVisibility(VISIBLE);
                totalTimeText.setVisibility(GONE);
            } else {
                liveLabel.setVisibility(GONE);
                totalTimeText.setVisibility(VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the player after construction and syncs both icons to its state; with null, the
     * handler ignores every later message.
     */
    public void setMediaPlayerControlListener(MediaPlayerControl playerControl) {
        this.playerControl = playerControl;
        updatePauseButton();
        updateFullscreenButton();
    }

    /**
     * Interface to play Medias.
     */
    public interface MediaPlayerControl {

        /**
         * Start the playback.
         */
        void start();

        /**
         * Pause the playback.
         *
         * @see VideoViewController#updatePauseButton()
         */
        void pause();

        /**
         * @return the total time of the duration in mili-secs.
         */
        int getDuration();

        /**
         * The current position of the player in mili-secs.
         *
         * @return the current position.
         * @see VideoViewController#updateProgress()
         */
        int getCurrentPosition();

        /**
         * Called when the user drags the seekbar.
         *
         * @param pos target position
         */
        void seekTo(int pos);

        /**
         * @return true, if media is playing.
         */
        boolean isPlaying();

        /**
         * Percentage 0–100 of buffered media; updateProgress multiplies it by 10 for the secondary
         * progress.
         */
        int getBufferPercentage();

        /**
         * @return true if media is live.
         */
        boolean isLive();

        /**
         * handle onClick on view: R.id.media_option
         */
        void showOptions();

        /**
         * Read by updateFullscreenButton to choose the fullscreen icon.
         */
        boolean isFullScreen();

        /**
         * handle onClick on view: R.id.media_fullscreen
         */
        void toggleFullScreenMode();
    }

    /**
     * Holds the controller weakly, so queued messages do not keep it alive; messages that arrive
     * after it is collected, or while it has no player, are ignored.
     */
    private static class MessageHandler extends Handler {

        private final WeakReference<VideoViewController> controllerWeakReference;

        MessageHandler(VideoViewController controller) {
            controllerWeakReference = new WeakReference<>(controller);
        }

        @Override
        public void handleMessage(Message msg) {
            VideoViewController controller = controllerWeakReference.get();
            if (controller == null || controller.playerControl == null) {
                return;
            }

            int pos;
            switch (msg.what) {
                case 1://hide view
                    controller.hide();
                    break;
                case 2://update progress
                    pos = controller.updateProgress();
                    // Reschedules only while visible, playing and not dragging; the delay lands
                    // the next tick on a whole second, e.g. position 12,345 ms gives 655 ms, so
                    // the next call sees about 13,000.
                    if (!controller.dragging && controller.showing && controller.playerControl.isPlaying()) {
                        msg = obtainMessage(2);
                        sendMessageDelayed(msg, 1000 - (pos % 1000));
                    }
                    break;
            }
        }
    }

    /**
     * Collects the constructor inputs; a surface view is required, the icons default to light
     * drawables, and the anchor is passed last to build.
     */
    public static class ControllerBuilder {
        private ViewGroup anchorView;
        private SurfaceView surfaceView;
        private Context context;
        private MediaPlayerControl playerControl;
        private int pauseDrawable = R.drawable.ic_media_pause_light;
        private int playDrawable = R.drawable.ic_media_play_light;
        private int fullscreenDrawable = R.drawable.ic_fullscreen_light;
        private int fullscreenExitDrawable = R.drawable.ic_fullscreen_exit_light;

        public ControllerBuilder(Context context, MediaPlayerControl playerControl) {
            this.context = context;
            this.playerControl = playerControl;
        }

        public ControllerBuilder setPauseResId(int pauseResId) {
            this.pauseDrawable = pauseResId;
            return this;
        }

        public ControllerBuilder setSurfaceView(SurfaceView surfaceView) {
            this.surfaceView = surfaceView;
            return this;
        }

        /**
         * Stores the anchor and constructs the controller at once, so setSurfaceView must be
         * called before this.
         */
        public VideoViewController build(ViewGroup anchorView) {
            this.anchorView = anchorView;
            return new VideoViewController(this);
        }

        public ControllerBuilder setPlayResId(int playResId) {
            this.playDrawable = playResId;
            return this;
        }

        public ControllerBuilder setFullscreenResId(int fullscreenResId) {
            this.fullscreenDrawable = fullscreenResId;
            return this;
        }

        public ControllerBuilder setFullscreenExitResId(int fullscreenExitResId) {
            this.fullscreenExitDrawable = fullscreenExitResId;
            return this;
        }
    }
}
