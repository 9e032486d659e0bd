// Stand-in for PlaylistCore's BasePlaylistService: not served here; plays the manager's current item
// through the player from createAudioPlayer(), moves next/previous, reports item, state and progress
// (on a Handler tick) to the manager, and shows a media notification while playing.
package com.devbrackets.android.playlistcore.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.PowerManager;

import com.devbrackets.android.playlistcore.api.AudioPlayerApi;
import com.devbrackets.android.playlistcore.api.MediaPlayerApi;
import com.devbrackets.android.playlistcore.event.MediaProgress;
import com.devbrackets.android.playlistcore.helper.AudioFocusHelper;
import com.devbrackets.android.playlistcore.listener.OnMediaBufferUpdateListener;
import com.devbrackets.android.playlistcore.listener.OnMediaCompletionListener;
import com.devbrackets.android.playlistcore.listener.OnMediaErrorListener;
import com.devbrackets.android.playlistcore.listener.OnMediaPreparedListener;
import com.devbrackets.android.playlistcore.listener.OnMediaSeekCompletionListener;
import com.devbrackets.android.playlistcore.manager.BasePlaylistManager;
import com.devbrackets.android.playlistcore.manager.PlaylistItem;

public abstract class BasePlaylistService extends PlaylistServiceCore implements AudioFocusHelper.AudioFocusCallback,
        OnMediaBufferUpdateListener, OnMediaCompletionListener, OnMediaErrorListener, OnMediaPreparedListener,
        OnMediaSeekCompletionListener {
    private static final String CHANNEL_ID = "PlaylistCoreMediaNotificationChannel";
    private static final long PROGRESS_INTERVAL = 500;

    protected AudioPlayerApi audioPlayer;
    protected PlaylistItem currentPlaylistItem;
    /**
     * Where the next prepared item starts, in ms; cleared once used.
     */
    protected long seekToPosition;
    /**
     * Set, the next prepared item stays paused instead of playing.
     */
    protected boolean immediatelyPause;
    protected boolean pausedForFocusLoss;

    private AudioFocusHelper audioFocusHelper;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTick = new Runnable() {
        @Override
        public void run() {
            if (currentState == PlaybackState.PLAYING) {
                reportProgress();
                handler.postDelayed(this, PROGRESS_INTERVAL);
            }
        }
    };

    protected abstract int getNotificationId();

    protected abstract PendingIntent getNotificationContentIntent();

    protected abstract Bitmap getDefaultLargeNotificationImage();

    protected abstract int getNotificationIconRes();

    protected abstract int getRemoteViewIconRes();

    protected abstract Bitmap getLargeNotificationImage();

    protected abstract Bitmap getLargeNotificationSecondaryImage();

    protected abstract Bitmap getRemoteViewArtwork();

    protected abstract AudioPlayerApi createAudioPlayer();

    protected abstract float getAudioDuckVolume();

    protected abstract BasePlaylistManager providePlaylistManager();

    /**
     * The value onStartCommand returns.
     */
    public abstract int getStartMode();

    @Override
    public void onCreate() {
        super.onCreate();
        audioFocusHelper = new AudioFocusHelper(getApplicationContext(), this);
        providePlaylistManager().registerService(this);
    }

    @Override
    public void onDestroy() {
        performStop();
        providePlaylistManager().unRegisterService(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getAction() != null) {
            if (ACTION_PLAY.equals(intent.getAction())) {
                startPlayback(intent.getLongExtra(EXTRA_POSITION, 0), intent.getBooleanExtra(EXTRA_START_PAUSED, false));
            } else {
                handleAction(intent.getAction(), intent.getLongExtra(EXTRA_POSITION, 0));
            }
        }
        return getStartMode();
    }

    /**
     * Plays the manager's current item from seekPosition (ms).
     */
    public void startPlayback(long seekPosition, boolean startPaused) {
        seekToPosition = seekPosition;
        immediatelyPause = startPaused;
        startItemPlayback();
    }

    /**
     * Runs one of the manager's commands (the ACTION_ constants).
     */
    public void handleAction(String action, long position) {
        if (ACTION_PLAY_PAUSE.equals(action)) {
            performPlayPause();
        } else if (ACTION_NEXT.equals(action)) {
            performNext();
        } else if (ACTION_PREVIOUS.equals(action)) {
            performPrevious();
        } else if (ACTION_SHUFFLE.equals(action)) {
            performShuffle();
        } else if (ACTION_SEEK_STARTED.equals(action)) {
            performSeekStarted();
        } else if (ACTION_SEEK_ENDED.equals(action)) {
            performSeekEnded(position);
        } else if (ACTION_STOP.equals(action)) {
            performStop();
        }
    }

    /**
     * Prepares the manager's current item; onPrepared then seeks and plays (or pauses).
     */
    protected void startItemPlayback() {
        BasePlaylistManager manager = providePlaylistManager();
        currentPlaylistItem = manager.getItem(manager.getCurrentPosition());
        manager.onPlaylistItemChanged(currentPlaylistItem, manager.isNextAvailable(), manager.isPreviousAvailable());
        if (currentPlaylistItem == null || currentPlaylistItem.getMediaUrl() == null) {
            performStop();
            return;
        }

        updateLargeNotificationImage(getResources().getDisplayMetrics().densityDpi, currentPlaylistItem);
        updateRemoteViewArtwork(currentPlaylistItem);

        if (audioPlayer == null) {
            audioPlayer = createAudioPlayer();
            audioPlayer.setOnMediaBufferUpdateListener(this);
            audioPlayer.setOnMediaCompletionListener(this);
            audioPlayer.setOnMediaErrorListener(this);
            audioPlayer.setOnMediaPreparedListener(this);
            audioPlayer.setOnMediaSeekCompletionListener(this);
        } else {
            audioPlayer.reset();
        }

        setPlaybackState(PlaybackState.PREPARING);
        audioPlayer.setStreamType(AudioManager.STREAM_MUSIC);
        audioPlayer.setWakeMode(getApplicationContext(), PowerManager.PARTIAL_WAKE_LOCK);
        audioPlayer.setDataSource(getApplicationContext(), Uri.parse(currentPlaylistItem.getMediaUrl()));
        audioPlayer.prepareAsync();
    }

    protected void performPlay() {
        if (audioPlayer != null && !audioPlayer.isPlaying()) {
            audioFocusHelper.requestFocus();
            audioPlayer.play();
            setPlaybackState(PlaybackState.PLAYING);
        }
    }

    protected void performPause() {
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.pause();
        }
        setPlaybackState(PlaybackState.PAUSED);
    }

    protected void performPlayPause() {
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            performPause();
        } else if (currentState == PlaybackState.PAUSED) {
            performPlay();
        } else {
            startItemPlayback();
        }
    }

    protected void performNext() {
        BasePlaylistManager manager = providePlaylistManager();
        if (manager.isNextAvailable()) {
            manager.next();
            seekToPosition = 0;
            startItemPlayback();
        }
    }

    protected void performPrevious() {
        BasePlaylistManager manager = providePlaylistManager();
        if (manager.isPreviousAvailable()) {
            manager.previous();
            seekToPosition = 0;
            startItemPlayback();
        }
    }

    /**
     * Left to the subclass; the base does nothing.
     */
    protected void performRepeat() {
    }

    /**
     * Left to the subclass; the base does nothing.
     */
    protected void performShuffle() {
    }

    /**
     * The item ended: moves on to the next one and plays it.
     */
    protected void performOnMediaCompletion() {
        performNext();
        immediatelyPause = false;
    }

    protected void performSeekStarted() {
        if (audioPlayer != null && audioPlayer.isPlaying()) {
            audioPlayer.pause();
            immediatelyPause = false;
            setPlaybackState(PlaybackState.SEEKING);
        } else {
            immediatelyPause = true;
        }
    }

    protected void performSeekEnded(long position) {
        if (audioPlayer != null) {
            audioPlayer.seekTo(position);
        }
    }

    /**
     * Stops and releases the player, removes the notification and stops the service.
     */
    protected void performStop() {
        handler.removeCallbacks(progressTick);
        if (audioPlayer != null) {
            audioPlayer.stop();
            audioPlayer.release();
            audioPlayer = null;
        }
        if (audioFocusHelper != null) {
            audioFocusHelper.abandonFocus();
        }
        setPlaybackState(PlaybackState.STOPPED);
        stopForeground(true);
        stopSelf();
    }

    /**
     * Left to the subclass: load the notification image, then call onLargeNotificationImageUpdated.
     */
    protected void updateLargeNotificationImage(int size, PlaylistItem playlistItem) {
    }

    /**
     * Left to the subclass: load the artwork, then call onRemoteViewArtworkUpdated.
     */
    protected void updateRemoteViewArtwork(PlaylistItem playlistItem) {
    }

    protected void onLargeNotificationImageUpdated() {
        updateNotification();
    }

    protected void onRemoteViewArtworkUpdated() {
        updateNotification();
    }

    @Override
    public void onPrepared(MediaPlayerApi mediaPlayerApi) {
        if (seekToPosition > 0) {
            audioPlayer.seekTo(seekToPosition);
            seekToPosition = 0;
        }
        if (immediatelyPause) {
            immediatelyPause = false;
            setPlaybackState(PlaybackState.PAUSED);
        } else {
            performPlay();
        }
        reportProgress();
    }

    @Override
    public void onCompletion(MediaPlayerApi mediaPlayerApi) {
        performOnMediaCompletion();
    }

    @Override
    public boolean onError(MediaPlayerApi mediaPlayerApi) {
        setPlaybackState(PlaybackState.ERROR);
        return false;
    }

    @Override
    public void onBufferingUpdate(MediaPlayerApi mediaPlayerApi, int percent) {
    }

    @Override
    public void onSeekComplete(MediaPlayerApi mediaPlayerApi) {
        if (immediatelyPause) {
            immediatelyPause = false;
            setPlaybackState(PlaybackState.PAUSED);
        } else {
            performPlay();
        }
        reportProgress();
    }

    @Override
    public boolean onAudioFocusGained() {
        if (audioPlayer != null) {
            audioPlayer.setVolume(1f, 1f);
            if (pausedForFocusLoss) {
                pausedForFocusLoss = false;
                performPlay();
            }
        }
        return true;
    }

    @Override
    public boolean onAudioFocusLost(boolean canDuckAudio) {
        if (audioPlayer != null) {
            if (canDuckAudio) {
                audioPlayer.setVolume(getAudioDuckVolume(), getAudioDuckVolume());
            } else if (audioPlayer.isPlaying()) {
                pausedForFocusLoss = true;
                performPause();
            }
        }
        return true;
    }

    private void reportProgress() {
        if (audioPlayer != null) {
            providePlaylistManager().onProgressUpdated(new MediaProgress(audioPlayer.getCurrentPosition(),
                    audioPlayer.getBufferedPercent(), audioPlayer.getDuration()));
        }
    }

    private void setPlaybackState(PlaybackState state) {
        currentState = state;
        providePlaylistManager().onPlaybackStateChanged(state);
        handler.removeCallbacks(progressTick);
        if (state == PlaybackState.PLAYING) {
            handler.postDelayed(progressTick, PROGRESS_INTERVAL);
        }
        updateNotification();
    }

    /**
     * Shows the media notification in the foreground while playing, as a plain notification while
     * paused.
     */
    private void updateNotification() {
        if (currentPlaylistItem == null || (currentState != PlaybackState.PLAYING && currentState != PlaybackState.PAUSED)) {
            return;
        }
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Playback", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        Bitmap largeImage = getLargeNotificationImage();
        // This stub builds a plain notification with only the title, album, artist, icons and
        // content intent, and no playback buttons. PlaylistCore's own service shows a media
        // notification with playback controls. getRemoteViewArtwork and
        // getLargeNotificationSecondaryImage are never read here, and getRemoteViewIconRes only
        // supplies the paused small icon.
        builder.setSmallIcon(currentState == PlaybackState.PLAYING ? getNotificationIconRes() : getRemoteViewIconRes())
                .setLargeIcon(largeImage != null ? largeImage : getDefaultLargeNotificationImage())
                .setContentTitle(currentPlaylistItem.getTitle())
                .setContentText(currentPlaylistItem.getAlbum())
                .setSubText(currentPlaylistItem.getArtist())
                .setContentIntent(getNotificationContentIntent())
                .setOngoing(currentState == PlaybackState.PLAYING);
        Notification notification = builder.build();
        if (currentState == PlaybackState.PLAYING) {
            startForeground(getNotificationId(), notification);
        } else {
            stopForeground(false);
            notificationManager.notify(getNotificationId(), notification);
        }
    }
}
