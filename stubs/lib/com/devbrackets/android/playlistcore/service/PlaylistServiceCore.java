// Stand-in for PlaylistCore's PlaylistServiceCore: not served here; the service base holding the
// playback state and the actions the playlist manager sends.
package com.devbrackets.android.playlistcore.service;

import android.app.Service;

public abstract class PlaylistServiceCore extends Service {
    public static final String ACTION_PLAY = "playlistcore.action.PLAY";
    public static final String ACTION_PLAY_PAUSE = "playlistcore.action.PLAY_PAUSE";
    public static final String ACTION_NEXT = "playlistcore.action.NEXT";
    public static final String ACTION_PREVIOUS = "playlistcore.action.PREVIOUS";
    public static final String ACTION_SHUFFLE = "playlistcore.action.SHUFFLE";
    public static final String ACTION_SEEK_STARTED = "playlistcore.action.SEEK_STARTED";
    public static final String ACTION_SEEK_ENDED = "playlistcore.action.SEEK_ENDED";
    public static final String ACTION_STOP = "playlistcore.action.STOP";
    public static final String EXTRA_POSITION = "playlistcore.extra.POSITION";
    public static final String EXTRA_START_PAUSED = "playlistcore.extra.START_PAUSED";

    public enum PlaybackState {
        RETRIEVING, PREPARING, PLAYING, PAUSED, SEEKING, STOPPED, ERROR
    }

    protected PlaybackState currentState = PlaybackState.STOPPED;

    public PlaybackState getCurrentPlaybackState() {
        return currentState;
    }
}
