package com.kh.pisey.khmermusic.helper;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

/**
 * Wraps a native {@link MediaPlayer} so that it can be driven by the playlist player API.
 */
public class NativeMediaPlayer extends BaseMediaPlayer implements com.devbrackets.android.playlistcore.api.AudioPlayerApi {
    private MediaPlayer player;

    /**
     * Registers this wrapper for all five native callbacks so that BaseMediaPlayer can forward
     * them to the playlist listeners.
     */
    public NativeMediaPlayer(MediaPlayer player) {
        this.player = player;

        player.setOnErrorListener(this);
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnSeekCompleteListener(this);
        player.setOnBufferingUpdateListener(this);
    }

    /**
     * Starts asynchronous preparation. Completion is reported through onPrepared, which sets
     * isPrepared.
     */
    @Override
    public void prepareAsync() {
        // This ensures that multiple prepare calls won't break the native MediaPlayer
        try {
            if (player != null) {
                player.prepareAsync();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void setVolume(float left, float right) {
        player.setVolume(left, right);
    }

    @Override
    public void setStreamType(int type) {
        player.setAudioStreamType(type);
    }

    /**
     * The cast truncates to int, so positions above Integer.MAX_VALUE milliseconds (about 24.8
     * days) wrap around.
     */
    @Override
    public void seekTo(long milliseconds) {
        player.seekTo((int) milliseconds);
    }

    @Override
    public void setWakeMode(Context context, int mode) {
        player.setWakeMode(context, mode);
    }

    /**
     * Clears the prepared flag and buffer percent before switching sources, so position and
     * duration read 0 until the new source fires onPrepared. A failure is printed and reported
     * to the error listener.
     */
    @Override
    public void setDataSource(Context context, Uri uri) {
        try {
            //Makes sure the previous is no longer true
            isPrepared = false;

            //Resets the buffer percent
            bufferPercent = 0;

            //Sets the data source
            player.setDataSource(context, uri);
        } catch (Exception e) {
            e.printStackTrace();
            onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    @Override
    public boolean isPlaying() {
        return player.isPlaying();
    }

    @Override
    public void play() {
        player.start();
    }

    @Override
    public void pause() {
        player.pause();
    }

    @Override
    public void stop() {
        player.stop();
    }

    @Override
    public void reset() {
        player.reset();
    }

    @Override
    public void release() {
        player.release();
    }

    /**
     * Reports 0 until the current source is prepared, so the native player is never asked for a
     * position before that.
     */
    @Override
    public long getCurrentPosition() {
        return isPrepared ? player.getCurrentPosition() : 0;
    }

    /**
     * Reports 0 until prepared, in the same way as the position.
     */
    @Override
    public long getDuration() {
        return isPrepared ? player.getDuration() : 0;
    }

    @Override
    public int getBufferedPercent() {
        return bufferPercent;
    }

    public int getSessionId() {
        return player.getAudioSessionId();
    }
}
