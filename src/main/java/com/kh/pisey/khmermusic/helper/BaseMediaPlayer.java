package com.kh.pisey.khmermusic.helper;

import android.media.MediaPlayer;

/**
 * Base player that forwards the native {@link MediaPlayer} callbacks
 * to the registered playlist listeners.
 */
public abstract class BaseMediaPlayer implements
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, com.devbrackets.android.playlistcore.a.b {


    // Listeners
    protected com.devbrackets.android.playlistcore.d.d preparedListener;
    /**
     * Any listener may stay null. Each callback checks for null before forwarding.
     */
    protected com.devbrackets.android.playlistcore.d.b completionListener;
    protected com.devbrackets.android.playlistcore.d.c errorListener;
    protected com.devbrackets.android.playlistcore.d.a bufferingListener;
    protected com.devbrackets.android.playlistcore.d.e seekCompleteListener;

    // Other
    protected int bufferPercent;
    protected boolean isPrepared;

    @Override
    public void a(com.devbrackets.android.playlistcore.d.a listener) {
        bufferingListener = listener;
    }

    @Override
    public void a(com.devbrackets.android.playlistcore.d.b listener) {
        completionListener = listener;
    }

    @Override
    public void a(com.devbrackets.android.playlistcore.d.c listener) {
        errorListener = listener;
    }

    @Override
    public void a(com.devbrackets.android.playlistcore.d.d listener) {
        preparedListener = listener;
    }

    @Override
    public void a(com.devbrackets.android.playlistcore.d.e listener) {
        seekCompleteListener = listener;
    }

    /**
     * Stores the percent before notifying, so a listener that reads it back sees the new value.
     */
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        this.bufferPercent = percent;
        if (bufferingListener != null) {
            bufferingListener.a(this, percent);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (completionListener != null) {
            completionListener.a(this);
        }
    }

    /**
     * Returns false when no listener is set or the listener declines. Android then treats the
     * error as unhandled and calls onCompletion.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        return errorListener != null && errorListener.b(this);
    }

    /**
     * Sets the flag before notifying, so the listener can already read the real position and
     * duration.
     */
    @Override
    public void onPrepared(MediaPlayer mp) {
        isPrepared = true;
        if (preparedListener != null) {
            preparedListener.c(this);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (seekCompleteListener != null) {
            seekCompleteListener.d(this);
        }
    }
}
