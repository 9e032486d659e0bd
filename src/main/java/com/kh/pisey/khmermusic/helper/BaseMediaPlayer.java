/*
 * Adapts the native MediaPlayer callbacks to the playlist-core listener interfaces. A subclass
 * registers this object on a MediaPlayer, and each native callback is forwarded to the playlist
 * listener last set for it. The listener receives this object rather than the native player. Two
 * callbacks also record state for subclasses: onBufferingUpdate keeps the latest percent and
 * onPrepared sets isPrepared. With no listener set, an event is dropped, and setting a listener
 * again replaces the earlier one.
 */
package com.kh.pisey.khmermusic.helper;

import android.media.MediaPlayer;

/**
 * Base player that forwards the native {@link MediaPlayer} callbacks
 * to the registered playlist listeners.
 */
public abstract class BaseMediaPlayer implements
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, com.devbrackets.android.playlistcore.api.MediaPlayerApi {


    // Listeners
    protected com.devbrackets.android.playlistcore.listener.OnMediaPreparedListener preparedListener;
    protected com.devbrackets.android.playlistcore.listener.OnMediaCompletionListener completionListener;
    protected com.devbrackets.android.playlistcore.listener.OnMediaErrorListener errorListener;
    protected com.devbrackets.android.playlistcore.listener.OnMediaBufferUpdateListener bufferingListener;
    protected com.devbrackets.android.playlistcore.listener.OnMediaSeekCompletionListener seekCompleteListener;

    // Other
    protected int bufferPercent;
    /**
     * Only onPrepared sets this, and nothing in this class clears it, so a subclass must reset it
     * when it switches sources.
     */
    protected boolean isPrepared;

    @Override
    public void setOnMediaBufferUpdateListener(com.devbrackets.android.playlistcore.listener.OnMediaBufferUpdateListener listener) {
        bufferingListener = listener;
    }

    @Override
    public void setOnMediaCompletionListener(com.devbrackets.android.playlistcore.listener.OnMediaCompletionListener listener) {
        completionListener = listener;
    }

    @Override
    public void setOnMediaErrorListener(com.devbrackets.android.playlistcore.listener.OnMediaErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public void setOnMediaPreparedListener(com.devbrackets.android.playlistcore.listener.OnMediaPreparedListener listener) {
        preparedListener = listener;
    }

    @Override
    public void setOnMediaSeekCompletionListener(com.devbrackets.android.playlistcore.listener.OnMediaSeekCompletionListener listener) {
        seekCompleteListener = listener;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        // Stored before the listener check, so the percent is kept even when no listener is
        // registered.
        this.bufferPercent = percent;
        if (bufferingListener != null) {
            bufferingListener.onBufferingUpdate(this, percent);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (completionListener != null) {
            completionListener.onCompletion(this);
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning false tells MediaPlayer the error was not handled, and MediaPlayer then goes
        // on to call onCompletion. That happens when no error listener is set or when the listener
        // returns false.
        return errorListener != null && errorListener.onError(this);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Set before the listener is notified, so code run from the listener already sees the
        // source as prepared.
        isPrepared = true;
        if (preparedListener != null) {
            preparedListener.onPrepared(this);
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        if (seekCompleteListener != null) {
            seekCompleteListener.onSeekComplete(this);
        }
    }
}
