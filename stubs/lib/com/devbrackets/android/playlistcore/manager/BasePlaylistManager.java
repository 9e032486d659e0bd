// Stand-in for PlaylistCore's BasePlaylistManager: not served here; keeps the play position, hands
// commands to the playlist service (directly once it has registered, else by an Intent that starts
// it) and passes the service's item, state and progress changes to the registered listeners.
package com.devbrackets.android.playlistcore.manager;

import android.app.Application;
import android.app.Service;
import android.content.Intent;

import com.devbrackets.android.playlistcore.event.MediaProgress;
import com.devbrackets.android.playlistcore.event.PlaylistItemChange;
import com.devbrackets.android.playlistcore.listener.PlaylistListener;
import com.devbrackets.android.playlistcore.listener.ProgressListener;
import com.devbrackets.android.playlistcore.service.BasePlaylistService;
import com.devbrackets.android.playlistcore.service.PlaylistServiceCore;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePlaylistManager<I extends PlaylistItem> {
    protected final Application application;
    protected final Class<? extends Service> mediaServiceClass;

    private final List<PlaylistListener<I>> playlistListeners = new ArrayList<>();
    private final List<ProgressListener> progressListeners = new ArrayList<>();

    private BasePlaylistService service;
    private PlaylistItemChange<I> currentItemChange;
    private MediaProgress currentProgress;
    protected int currentPosition = -1;

    public BasePlaylistManager(Application application, Class<? extends Service> mediaServiceClass) {
        this.application = application;
        this.mediaServiceClass = mediaServiceClass;
    }

    public abstract I getItem(int position);

    public abstract int getItemCount();

    /**
     * Called by the service when it is created, so later commands reach it directly.
     */
    public void registerService(BasePlaylistService service) {
        this.service = service;
    }

    public void unRegisterService(BasePlaylistService service) {
        if (this.service == service) {
            this.service = null;
        }
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int position) {
        currentPosition = Math.min(position, getItemCount() - 1);
    }

    public void setPlayPosition(long position) {
        setCurrentPosition((int) position);
    }

    public boolean isNextAvailable() {
        return currentPosition + 1 < getItemCount();
    }

    public boolean isPreviousAvailable() {
        return currentPosition > 0;
    }

    public I next() {
        if (isNextAvailable()) {
            currentPosition++;
        }
        return getItem(currentPosition);
    }

    public I previous() {
        if (isPreviousAvailable()) {
            currentPosition--;
        }
        return getItem(currentPosition);
    }

    /**
     * Plays the current item from seekPosition (ms); with startPaused it stops once prepared.
     */
    public void play(long seekPosition, boolean startPaused) {
        if (service != null) {
            service.startPlayback(seekPosition, startPaused);
        } else {
            Intent intent = serviceIntent(PlaylistServiceCore.ACTION_PLAY);
            intent.putExtra(PlaylistServiceCore.EXTRA_POSITION, seekPosition);
            intent.putExtra(PlaylistServiceCore.EXTRA_START_PAUSED, startPaused);
            application.startService(intent);
        }
    }

    public void invokePausePlay() {
        send(PlaylistServiceCore.ACTION_PLAY_PAUSE, 0);
    }

    public void invokeNext() {
        send(PlaylistServiceCore.ACTION_NEXT, 0);
    }

    public void invokePrevious() {
        send(PlaylistServiceCore.ACTION_PREVIOUS, 0);
    }

    public void invokeShuffle() {
        send(PlaylistServiceCore.ACTION_SHUFFLE, 0);
    }

    public void invokeSeekStarted() {
        send(PlaylistServiceCore.ACTION_SEEK_STARTED, 0);
    }

    public void invokeSeekEnded(long seekPosition) {
        send(PlaylistServiceCore.ACTION_SEEK_ENDED, seekPosition);
    }

    private void send(String action, long position) {
        if (service != null) {
            service.handleAction(action, position);
        } else {
            Intent intent = serviceIntent(action);
            intent.putExtra(PlaylistServiceCore.EXTRA_POSITION, position);
            application.startService(intent);
        }
    }

    private Intent serviceIntent(String action) {
        Intent intent = new Intent(application, mediaServiceClass);
        intent.setAction(action);
        return intent;
    }

    public PlaylistItemChange<I> getCurrentItemChange() {
        return currentItemChange;
    }

    public PlaylistServiceCore.PlaybackState getCurrentPlaybackState() {
        return service != null ? service.getCurrentPlaybackState() : PlaylistServiceCore.PlaybackState.STOPPED;
    }

    public MediaProgress getCurrentProgress() {
        return currentProgress;
    }

    public void registerPlaylistListener(PlaylistListener<I> listener) {
        playlistListeners.add(listener);
    }

    public void unRegisterPlaylistListener(PlaylistListener<I> listener) {
        playlistListeners.remove(listener);
    }

    public void registerProgressListener(ProgressListener listener) {
        progressListeners.add(listener);
    }

    public void unRegisterProgressListener(ProgressListener listener) {
        progressListeners.remove(listener);
    }

    /**
     * Called by the service when it moves to another item; every listener hears of it.
     */
    public void onPlaylistItemChanged(I currentItem, boolean hasNext, boolean hasPrevious) {
        currentItemChange = new PlaylistItemChange<>(currentItem, hasPrevious, hasNext);
        for (PlaylistListener<I> listener : new ArrayList<>(playlistListeners)) {
            listener.onPlaylistItemChanged(currentItem, hasNext, hasPrevious);
        }
    }

    public void onPlaybackStateChanged(PlaylistServiceCore.PlaybackState state) {
        for (PlaylistListener<I> listener : new ArrayList<>(playlistListeners)) {
            listener.onPlaybackStateChanged(state);
        }
    }

    public void onProgressUpdated(MediaProgress progress) {
        currentProgress = progress;
        for (ProgressListener listener : new ArrayList<>(progressListeners)) {
            listener.onProgressUpdated(progress);
        }
    }
}
