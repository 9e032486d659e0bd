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

public class MediaService extends BasePlaylistService implements com.devbrackets.android.playlistcore.c.a.a_2 {
    /**
     * These flags are static, so they are shared across the process and outlive any one service
     * instance.
     */
    public static boolean repeatAll = false, repeatOne = false, shuffle = false, pausedByUser = false;
    public static int audioSessionId = 0;

    private Picasso picasso;
    /**
     * The targets are held in fields because Picasso keeps only weak references to them, and a
     * local target could be collected before loading ends.
     */
    private ThumbnailTarget thumbnailTarget = new ThumbnailTarget();
    private ArtworkTarget artworkTarget = new ArtworkTarget();
    private Bitmap thumbnailBitmap, defaultBitmap, artworkBitmap;

    /**
     * With repeatOne set, F and G take the same three steps as J and skip the base method
     * entirely.
     */
    @Override
    protected void F() {
        if(repeatOne){
            getPlaylistManager().a(getPlaylistManager().h() + 0);
            o = 0;
            S();
        }
        else super.F();
    }

    @Override
    protected void G() {
        if(repeatOne){
            getPlaylistManager().a(getPlaylistManager().h() + 0);
            o = 0;
            S();
        }
        else super.G();
    }

    /**
     * Toggles repeatAll on every call, after super.H() returns.
     */
    @Override
    protected void H() {
        super.H();
        repeatAll = !repeatAll;
    }

    /**
     * Shuffles the shared AppUtils list in place after the base call; any error is only logged.
     */
    @Override
    protected void I() {
        super.I();
        try {
            Log.i("MediaService","performShuffle triggered ");
            if(shuffle) {
                // Seeding from nanoTime gives a different order on each call.
                Collections.shuffle(AppUtils.getSongList(), new Random(System.nanoTime()));
                int index = 0 + getPlaylistManager().h();
                getPlaylistManager().a(AppUtils.getSongList(), index);
                getPlaylistManager().a((long) getPlaylistManager().h());
            }
        }
        catch (Exception e){
            Log.i("MediaService","performShuffle Error");
        }
    }

    /**
     * Order matters: repeatOne wins over the i() branch, which wins over repeatAll. With none
     * true, nothing happens, and any exception is swallowed.
     */
    @Override
    protected void J() {
        try {
        if (repeatOne) {
            getPlaylistManager().a(getPlaylistManager().h() + 0);
            o = 0;
            S();
        } else if (getPlaylistManager().i()) {
            if(shuffle){
                I();
            }
            G();
            r = false;
        } else if (repeatAll) {
            getPlaylistManager().a(0);
            o = 0;
            S();
        }
        }catch (Exception e){

        }
    }

    /**
     * Throws ClassCastException unless the item is a SongItem.
     */
    @Override
    protected void a(int index, com.devbrackets.android.playlistcore.e.b item) {
        loadThumbnail(index, (SongItem) item);
    }

    /**
     * A null item or an empty URL loads the bundled drawable. Any exception is swallowed, and
     * thumbnailBitmap keeps its last value.
     */
    protected void loadThumbnail(int forIndex, SongItem item) {
        if (thumbnailTarget != null) {
            try {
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
    protected void a(com.devbrackets.android.playlistcore.e.b item) {
        loadArtwork((SongItem) item);
    }

    /**
     * Same fallback as loadThumbnail; artworkBitmap keeps its last value on any exception.
     */
    protected void loadArtwork(SongItem item) {
        try {
            if (artworkTarget != null) {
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
     * v() returns this same object.
     */
    protected AppServices getPlaylistManager() {
        return App.getServices();
    }


    @Override
    protected int b() {
        return 468;
    }

    /**
     * CLEAR_TOP reuses a MainActivity already in the task. The fixed request code 246 with
     * FLAG_UPDATE_CURRENT updates one shared PendingIntent instead of creating new ones.
     */
    @Override
    protected PendingIntent c() {
        Intent openIntent = new Intent(getApplicationContext(), MainActivity.class);
        openIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return PendingIntent.getActivity(getApplicationContext(), 246, openIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Decoded once and cached; both branches decode the same resource, so the SDK level does not
     * change the result.
     */
    @Override
    protected Bitmap d() {
        if (defaultBitmap == null && Build.VERSION.SDK_INT >= 23)
            defaultBitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.ic_music_thumbnail_new);
        else if (defaultBitmap == null)
            defaultBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_music_thumbnail_new);

        return defaultBitmap;
    }

    @Override
    protected int e() {
        return R.drawable.ic_music_thumbnail_new;
    }

    @Override
    protected int f() {
        return R.drawable.ic_music_thumbnail_new;
    }


    @Override
    protected Bitmap g() {
        return thumbnailBitmap;
    }

    @Override
    protected Bitmap i() {
        return null;
    }

    @Override
    protected Bitmap j() {
        return artworkBitmap;
    }

    @Override
    protected void n() {
        super.n();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        picasso = Picasso.with(getApplicationContext());
    }


    /**
     * Only logs; super.onTaskRemoved is not called.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        Log.i("MediaService","onTaskRemoved");
    }

    private class ThumbnailTarget implements Target {
        /**
         * Clearing to null makes g() return null instead of an earlier image.
         */
        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            thumbnailBitmap = null;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            // OutOfMemoryError is caught as well, so a failure while storing or in l() does not
            // escape the callback.
            try {
                thumbnailBitmap = bitmap;
                l();
            } catch (OutOfMemoryError | Exception e) {

            }
        }

        @Override
        public void onPrepareLoad(Drawable drawable) {

        }
    }

    private class ArtworkTarget implements Target {
        @Override
        public void onBitmapFailed(Drawable errorDrawable) {
            // Clearing to null makes j() return null instead of earlier artwork.
            artworkBitmap = null;
        }

        @Override
        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom loadedFrom) {
            try {
                artworkBitmap = bitmap;
                m();
            } catch (Exception e) {

            }
        }

        @Override
        public void onPrepareLoad(Drawable drawable) {

        }
    }

    /**
     * Each call builds a new MediaPlayer and overwrites the static audioSessionId, so it always
     * holds the latest player's session.
     */
    @Override
    protected com.devbrackets.android.playlistcore.a.a t() {
        NativeMediaPlayer mediaPlayer = new NativeMediaPlayer(new MediaPlayer());
        audioSessionId = mediaPlayer.getSessionId();
        return mediaPlayer;
    }

    @Override
    protected float u() {
        return .1f;
    }

    @Override
    protected com.devbrackets.android.playlistcore.e.a v() {
        return getPlaylistManager();
    }

    @Override
    public int w() {
        return 1;
    }
}
