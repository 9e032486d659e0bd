package com.kh.pisey.khmermusic;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The device's part for the music on it: a media store (authority "media") whose audio rows are
 * the tracks given to install(), and media info so the player can open any of their files.
 */
public class DeviceMusic extends ContentProvider {
    /** What the start puts on the device: title, artist, album, file, duration (ms). */
    public static final Object[][] SAMPLE = {
            {"Pka Proheam", "Sinn Sisamouth", "Golden Voice", "/sdcard/Music/Khmer/pka_proheam.mp3", 185000L},
            {"Champa Battambang", "Sinn Sisamouth", "Battambang", "/sdcard/Music/Khmer/champa.mp3", 201000L},
            {"Ringtone", "Phone", "Tones", "/sdcard/Notifications/ring.mp3", 4000L},
            {"Bopha Angkor", "Ros Sereysothea", "Golden Voice", "/sdcard/Music/Oldies/bopha.mp3", 243000L},
    };
    private static Object[][] tracks = {};
    /** The last row put into the media store (a ringtone). */
    public static ContentValues inserted;

    public static void install(Object[]... given) {
        tracks = given;
        Robolectric.setupContentProvider(DeviceMusic.class, MediaStore.AUTHORITY);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(185000, 0));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Audio.Media._ID, MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DURATION});
        for (int i = 0; i < tracks.length; i++) {
            cursor.addRow(new Object[]{i + 1, tracks[i][0], tracks[i][1], tracks[i][2], tracks[i][3], tracks[i][4]});
        }
        return cursor;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        inserted = values;
        return Uri.parse("content://media/1");
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
