/*
 * Plays a video in the layout's AspectRatioVideoView and serves as the MediaPlayerControl behind a
 * VideoViewController, so the controller's buttons call start, pause and seekTo here, which
 * forward each action to a listening child fragment. A playback position survives pauses and
 * recreation: onCreate reads it from the arguments, onViewCreated overrides it from saved state,
 * onPause captures it and onSaveInstanceState stores it under "currentPosition". When the media is
 * prepared, onPrepared hides the loading view, seeks to that position and starts playing. The
 * binding from onCreateView must exist before onViewCreated runs, and once onDestroyView drops the
 * view every query falls back to 0 or false.
 */
package com.kh.pisey.khmermusic.ui.fragment.media;

import android.content.res.Configuration;
import android.databinding.DataBindingUtil;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.kh.pisey.khmermusic.R;
import com.kh.pisey.khmermusic.customize.VideoViewController;
import com.kh.pisey.khmermusic.databinding.PlayerBinding;
import com.kh.pisey.khmermusic.fragment.BaseFragment;
import com.kh.pisey.khmermusic.widget.AspectRatioVideoView;

public class PlayerFragment extends BaseFragment implements
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener,
        VideoViewController.MediaPlayerControl {

    private AspectRatioVideoView videoView;
    private VideoViewController controller;
    /**
     * Set when playback reaches the end and cleared by start and onPrepared; isLive reports it.
     */
    private boolean completed;
    /**
     * Position in milliseconds to seek to when the media is prepared; 0 means play from the
     * beginning, since onPrepared seeks only for values above 0.
     */
    private int savedPosition;
    private PlayerBinding binding;
    /**
     * Set only when a child fragment attaches, and a later child replaces the earlier one; while
     * it is null, play, pause and seek notify no one.
     */
    private MediaControllerListener mediaControllerListener;

    /**
     * With 0 the thumbnail is hidden once the video is prepared; any other value keeps it visible.
     */
    private int mode = 0;

    private boolean fullScreen = false;

    private int thumbDrawable = R.drawable.ic_thumb_video;


    /**
     * A null bundle leaves savedPosition unchanged, while a bundle without the key resets it to 0.
     */
    private void restorePosition(Bundle bundle) {
        if (bundle != null) {
            savedPosition = bundle.getInt("currentPosition", 0);
        }
    }

    /**
     * Stops playback and drops the reference, so the accessors below answer 0 or false instead of
     * touching a destroyed view.
     */
    private void releaseVideoView() {
        if (videoView != null) {
            videoView.stopPlayback();
            videoView = null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_player, container, false);
        return binding.getRoot();
    }

    @Override
    public void showOptions() {

    }

    public interface MediaControllerListener {
        void onPlay();

        void onPause();

        void onSeek(int time);
    }


    @Override
    public void seekTo(int time) {
        if (videoView != null) {
            videoView.seekTo(time);
            if (mediaControllerListener != null)
                mediaControllerListener.onSeek(time);
        }
    }

    @Override
    public void onAttachFragment(Fragment childFragment) {
        // Each child fragment attached here must implement MediaControllerListener; any other
        // child makes this throw a ClassCastException that carries a message naming the child.
        try {
            mediaControllerListener = (MediaControllerListener) childFragment;
        } catch (ClassCastException e) {
            throw new ClassCastException(childFragment.toString()
                    + " must implement OnMediaController");
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreate has read the arguments, so a position from saved state, when
        // present, takes precedence.
        restorePosition(savedInstanceState);
        videoView = binding.videoView;
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);

        // The controller receives this fragment as its control, so its play, pause and seek
        // actions come back through the overrides below and reach the listener.
        controller = new VideoViewController.ControllerBuilder(getContext(), this)
                .setSurfaceView(videoView)
                .setPauseResId(R.drawable.ic_media_pause_light)
                .setPlayResId(R.drawable.ic_media_play_light)
                .setFullscreenResId(R.drawable.ic_fullscreen_exit_light)
                .setFullscreenExitResId(R.drawable.ic_fullscreen)
                .build(binding.rootLayout);

        videoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (controller != null)
                    controller.toggleControls();
                // Returning false leaves the touch unconsumed, so a tap toggles the controls and
                // still reaches the view's own touch handling.
                return false;
            }
        });
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void start() {
        if (videoView != null) {
            videoView.start();
            completed = false;
            if (mediaControllerListener != null)
                mediaControllerListener.onPlay();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restorePosition(getArguments());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes only when a positive position was captured; onPrepared then seeks back to it.
        if (savedPosition > 0 && videoView != null)
            videoView.resume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The position is read before pausing; with no view it becomes 0.
        savedPosition = getCurrentPosition();
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // After onDestroyView the view is null, so the position captured in onPause is saved.
        int currentPos = videoView != null ? getCurrentPosition() : savedPosition;
        outState.putInt("currentPosition", currentPos);
    }

    @Override
    public int getDuration() {
        return videoView != null ? videoView.getDuration() : 0;
    }

    @Override
    public int getCurrentPosition() {
        return videoView != null ? videoView.getCurrentPosition() : 0;
    }

    @Override
    public int getBufferPercentage() {
        return videoView != null ? videoView.getBufferPercentage() : 0;
    }

    @Override
    public boolean isPlaying() {
        return videoView != null ? videoView.isPlaying() : false;
    }

    @Override
    public boolean isLive() {
        // True after the video has played to its end, until start or a new preparation clears it.
        return completed;
    }

    @Override
    public void pause() {
        if (videoView != null) {
            videoView.pause();
            if (mediaControllerListener != null)
                mediaControllerListener.onPause();
        }
    }

    @Override
    public boolean isFullScreen() {
        return fullScreen;
    }

    @Override
    public void toggleFullScreenMode() {
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        completed = true;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        return false;
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        binding.loading.setVisibility(View.GONE);
        if (mode == 0) {
            binding.videoThumbnail.setVisibility(View.GONE);
        } else {
            binding.videoThumbnail.setVisibility(View.VISIBLE);
        }
        // A saved or given position is sought first. This starts the player directly, so
        // MediaControllerListener.onPlay is not called for this automatic start.
        if (savedPosition > 0)
            mediaPlayer.seekTo(savedPosition);
        mediaPlayer.start();
        completed = false;
    }

    @Override
    public void onDestroyView() {
        releaseVideoView();
        super.onDestroyView();
    }
}
