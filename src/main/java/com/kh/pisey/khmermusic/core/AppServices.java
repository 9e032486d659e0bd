package com.kh.pisey.khmermusic.core;

import com.devbrackets.android.playlistcore.event.MediaProgress;
import com.devbrackets.android.playlistcore.event.PlaylistItemChange;
import com.devbrackets.android.playlistcore.listener.PlaylistListener;
import com.devbrackets.android.playlistcore.listener.ProgressListener;
import com.devbrackets.android.playlistcore.manager.ListPlaylistManager;
import com.devbrackets.android.playlistcore.service.PlaylistServiceCore;
import com.kh.pisey.khmermusic.App;
import com.kh.pisey.khmermusic.model.SongItem;
import com.kh.pisey.khmermusic.services.MediaService;

import java.util.List;

/**
 * The app's playlist manager. It is bound to MediaService, which it starts on the first play, and
 * is created once by App.
 */
public class AppServices extends ListPlaylistManager<SongItem> {

    public AppServices() {
        super(App.getInstance(), MediaService.class);
    }

    /**
     * Keeps the list itself, so AppUtils.getSongList() and the playlist are the same object.
     */
    public void setPlaylist(List<SongItem> songs, int position) {
        setParameters(songs, position);
    }

    /**
     * Sets the playlist, moves to playIndex and plays it from the start.
     */
    public void startPlayback(List<SongItem> songs, int startIndex, int playIndex, boolean startPaused) {
        setParameters(songs, startIndex);
        setPlayPosition(playIndex);
        play(0, startPaused);
    }

    /**
     * Null when nothing is queued.
     */
    public SongItem getCurrentSong() {
        return getItem(getCurrentPosition());
    }

    public int getCurrentIndex() {
        return getCurrentPosition();
    }

    public PlaylistItemChange<SongItem> getCurrentItem() {
        return getCurrentItemChange();
    }

    public PlaylistServiceCore.PlaybackState getPlaybackState() {
        return getCurrentPlaybackState();
    }

    public MediaProgress getProgress() {
        return getCurrentProgress();
    }

    public void togglePlayPause() {
        invokePausePlay();
    }

    public void playNext() {
        invokeNext();
    }

    public void playPrevious() {
        invokePrevious();
    }

    public void toggleShuffle() {
        invokeShuffle();
    }

    public void startSeek() {
        invokeSeekStarted();
    }

    /**
     * Ends a seek at position (ms).
     */
    public void seekTo(int position) {
        invokeSeekEnded(position);
    }

    public void addItemListener(PlaylistListener<SongItem> listener) {
        registerPlaylistListener(listener);
    }

    public void removeItemListener(PlaylistListener<SongItem> listener) {
        unRegisterPlaylistListener(listener);
    }

    public void addProgressListener(ProgressListener listener) {
        registerProgressListener(listener);
    }

    public void removeProgressListener(ProgressListener listener) {
        unRegisterProgressListener(listener);
    }
}
