/*
 * Playback service built on playlistcore's BasePlaylistService. It takes its playlist manager from
 * App.getServices(), plays through a NativeMediaPlayer, and adds repeat-one, repeat-all and
 * shuffle behaviour driven by public static flags that other classes can read and write.
 * Notification and remote-view images are loaded with Picasso into two Target objects. Their
 * callbacks store the bitmap and ask the base class to refresh, while the getters return whatever
 * bitmap was stored last. Shuffling reorders the list returned by AppUtils.getSongList() and hands
 * it back to the manager at the current index.
 */
package com.kh.pisey.khmermusic.services;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.util.Log;

import com.devbrackets.android.playlistcore.service.BasePlaylistService;
import com.kh.pisey.khmermusic.App;
import com.kh.pisey.khmermusic.R;
import com.kh.pisey.khmermusic.core.AppServices;
import com.kh.pisey.khmermusic.model.SongItem;
import com.kh.pisey.khmermusic.helper.NativeMediaPlayer;
import com.kh.pisey.khmermusic.ui.activity.MainActivity;
import com.kh.pisey.khmermusic.utils.AppUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.Collections;
import java.util.Random;

public class MediaService extends BasePlaylistService implements com.devbrackets.android.playlistcore.helper.AudioFocusHelper.AudioFocusCallback {
    /**
     * These are static, so every instance and outside code share them. In this class performRepeat
     * toggles repeatAll, while repeatOne and shuffle are only read.
     */
    public static boolean repeatAll = false, repeatOne = false, shuffle = false, shuffleChanged = false, pausedByUser = false;
    /**
     * Set in createAudioPlayer to the newest player's session id; it stays 0 until a player is
     * created.
     */
    public static int audioSessionId = 0;

    /**
     * Assigned in onCreate. The load methods catch any exception, so a load attempted before then
     * is silently dropped.
     */
    private Picasso picasso;
    /**
     * The targets are kept in fields because Picasso holds Target objects only weakly, and a
     * target with no other reference could be collected before its load finishes.
     */
    private ThumbnailTarget thumbnailTarget = new ThumbnailTarget();
    private ArtworkTarget artworkTarget = new ArtworkTarget();
    /**
     * Each of these holds the last bitmap delivered. defaultBitmap is decoded on first request and
     * reused afterwards.
     */
    private Bitmap thumbnailBitmap, defaultBitmap, artworkBitmap;

    /**
     * With repeatOne set, performPrevious and performNext take the same three steps as
     * performOnMediaCompletion and skip the base method
     * entirely.
     */
    @Override
    protected void performPrevious() {
        if(repeatOne){
            // Setting the current index to itself re-selects the same item, and seekToPosition 0
            // restarts it from the beginning.
            getPlaylistManager().setCurrentPosition(getPlaylistManager().getCurrentPosition());
            seekToPosition = 0;
            startItemPlayback();
        }
        else super.performPrevious();
    }

    @Override
    protected void performNext() {
        if(repeatOne){
            getPlaylistManager().setCurrentPosition(getPlaylistManager().getCurrentPosition());
            seekToPosition = 0;
            startItemPlayback();
        }
        else super.performNext();
    }

    /**
     * Toggles repeatAll on every call, after super.performRepeat() returns.
     */
    @Override
    protected void performRepeat() {
        super.performRepeat();
        repeatAll = !repeatAll;
    }

    @Override
    protected void performShuffle() {
        // The base call runs first. The list is reordered only if the static shuffle flag is
        // already true, because this method never changes that flag.
        super.performShuffle();
        try {
            Log.i("MediaService","performShuffle triggered ");
            if(shuffle) {
                // Seeding with System.nanoTime gives a different order on each call, and the list
                // that getSongList returns is shuffled in place.
                Collections.shuffle(AppUtils.getSongList(), new Random(System.nanoTime()));
                // The index is kept while the list under it changes. For example, position 2 stays
                // 2 but now points to whichever song the shuffle moved there.
                int index = getPlaylistManager().getCurrentPosition();
                getPlaylistManager().setParameters(AppUtils.getSongList(), index);
                getPlaylistManager().setPlayPosition(getPlaylistManager().getCurrentPosition());
            }
        }
        catch (Exception e){
            // Any exception from the shuffle or the manager calls is logged and ignored, so
            // playback carries on with the earlier order.
            Log.i("MediaService","performShuffle Error");
        }
    }

    /**
     * Order matters: repeatOne wins over the isNextAvailable() branch, which wins over repeatAll. With none
     * true, nothing happens, and any exception is swallowed.
     */
    @Override
    protected void performOnMediaCompletion() {
        try {
        if (repeatOne) {
            getPlaylistManager().setCurrentPosition(getPlaylistManager().getCurrentPosition());
            seekToPosition = 0;
            startItemPlayback();
        } else if (getPlaylistManager().isNextAvailable()) {
            if(shuffle){
                // Reshuffling happens before advancing, so performNext moves through the newly
                // ordered list.
                performShuffle();
            }
            // repeatOne is false in this branch, so performNext goes to the base implementation.
            performNext();
            immediatelyPause = false;
        } else if (repeatAll) {
            // Wraps to the start after the last item. With 10 items, finishing index 9 restarts at
            // index 0.
            getPlaylistManager().setCurrentPosition(0);
            seekToPosition = 0;
            startItemPlayback();
        }
        }catch (Exception e){

        }
    }

    @Override
    protected void updateLargeNotificationImage(int index, com.devbrackets.android.playlistcore.manager.PlaylistItem item) {
        // The cast assumes the manager's items are SongItem instances; a different type throws
        // ClassCastException here.
        loadThumbnail(index, (SongItem) item);
    }

    protected void loadThumbnail(int forIndex, SongItem item) {
        if (thumbnailTarget != null) {
            try {
                // A null item or an empty URL loads the bundled drawable. A URL that fails to load
                // falls back to the same drawable through error().
                if (item != null && !item.getThumbnailUrl().equals("")) {
                    picasso.load(item.getThumbnailUrl())
                            .error(R.drawable.ic_music_thumbnail_new)
                            .into(thumbnailTarget);
                } else
                    picasso.load(R.drawable.ic_music_thumbnail_new)
                            .into(thumbnailTarget);

            } catch (Exception e) {
            }
        }
    }

    @Override
    protected void updateRemoteViewArtwork(com.devbrackets.android.playlistcore.manager.PlaylistItem item) {
        loadArtwork((SongItem) item);
    }

    protected void loadArtwork(SongItem item) {
        try {
            if (artworkTarget != null) {
                // Uses the same fallback rule as loadThumbnail, but the result goes to
                // artworkTarget, which refreshes the remote views rather than the notification's
                // large image.
                if (item != null && !item.getArtworkUrl().equals(""))
                    picasso.load(item.getArtworkUrl())
                            .error(R.drawable.ic_music_thumbnail_new)
                            .into(artworkTarget);
                else
                    picasso.load(R.drawable.ic_music_thumbnail_new)
                            .into(artworkTarget);
            }
        } catch (Exception e) {

        }
    }

    /**
     * providePlaylistManager() returns this same object.
     */
    protected AppServices getPlaylistManager() {
        return App.getServices();
    }


    @Override
    protected int getNotificationId() {
        // A fixed id makes each update replace the same notification instead of posting a new one.
        return 468;
    }

    @Override
    protected PendingIntent getNotificationContentIntent() {
        Intent openIntent = new Intent(getApplicationContext(), MainActivity.class);
        openIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // CLEAR_TOP reuses an existing MainActivity. FLAG_UPDATE_CURRENT with request code 246
        // keeps a single PendingIntent and refreshes its extras.
        return PendingIntent.getActivity(getApplicationContext(), 246, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    protected Bitmap getDefaultLargeNotificationImage() {
        // Both branches decode the same drawable, and only while defaultBitmap is null, so the
        // decode runs once and later calls return the cached bitmap.
        if (defaultBitmap == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            defaultBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.ic_music_thumbnail_new);
        else if (defaultBitmap == null)
            defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_music_thumbnail_new);

        return defaultBitmap;
    }

    @Override
    protected int getNotificationIconRes() {
        return R.drawable.ic_music_thumbnail_new;
    }

    @Override
    protected int getRemoteViewIconRes() {
        return R.drawable.ic_music_thumbnail_new;
    }


    @Override
    protected Bitmap getLargeNotificationImage() {
        // Null until the thumbnail target delivers a bitmap, and null again after a failed load.
        return thumbnailBitmap;
    }

    @Override
    protected Bitmap getLargeNotificationSecondaryImage() {
        return null;
    }

    @Override
    protected Bitmap getRemoteViewArtwork() {
        // Null until the artwork target delivers a bitmap, and null again after a failed load.
        return artworkBitmap;
    }

    @Override
    protected void performStop() {
        super.performStop();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Picasso.with returns the shared instance that both loadThumbnail and loadArtwork use.
        picasso = Picasso.with(getApplicationContext());
    }


    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.i("MediaService","onTaskRemoved");
    }

    /**
     * Picasso callback for the notification's large image; it writes into the enclosing service's
     * thumbnailBitmap.
     */
    private class ThumbnailTarget implements Target {
        /**
         * Clearing to null makes getLargeNotificationImage() return null instead of an earlier image.
         */
        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            thumbnailBitmap = null;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            // OutOfMemoryError is caught as well, so a failure while storing or in onLargeNotificationImageUpdated() does not
            // escape the callback.
            try {
                thumbnailBitmap = bitmap;
                onLargeNotificationImageUpdated();
            } catch (OutOfMemoryError | Exception e) {

            }
        }

        @Override
        public void onPrepareLoad(Drawable drawable) {

        }
    }

    /**
     * Picasso callback for remote-view artwork; it stores into artworkBitmap and then asks the
     * base class to refresh the remote views.
     */
    private class ArtworkTarget implements Target {
        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // Clearing to null makes getRemoteViewArtwork() return null instead of earlier artwork.
            artworkBitmap = null;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            try {
                // The field is set before the refresh call, so anything reading
                // getRemoteViewArtwork during the refresh sees the new bitmap.
                artworkBitmap = bitmap;
                onRemoteViewArtworkUpdated();
            } catch (Exception e) {

            }
        }

        @Override
        public void onPrepareLoad(Drawable drawable) {

        }
    }

    @Override
    protected com.devbrackets.android.playlistcore.api.AudioPlayerApi createAudioPlayer() {
        NativeMediaPlayer mediaPlayer = new NativeMediaPlayer(new MediaPlayer());
        // Copies the new player's session id into the static field so code outside the service can
        // read the current session.
        audioSessionId = mediaPlayer.getSessionId();
        return mediaPlayer;
    }

    @Override
    protected float getAudioDuckVolume() {
        // 0.1 on a 0 to 1 scale, so ducked playback runs at a tenth of full volume.
        return .1f;
    }

    @Override
    protected com.devbrackets.android.playlistcore.manager.BasePlaylistManager providePlaylistManager() {
        return getPlaylistManager();
    }

    @Override
    public int getStartMode() {
        // START_STICKY asks the system to recreate the service after it is killed, passing a null
        // intent.
        return START_STICKY;
    }
}
