package com.kh.pisey.khmermusic.migration;

import android.content.Context;

import com.kh.pisey.khmermusic.model.Playlist;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmResults;

/**
 * Hands out the app's one Realm (schema version 1, with AppMigration) and the playlist queries and
 * saves the screens share.
 */
public class DatabaseManager {
    private static DatabaseManager instance;

    private final Realm realm;

    private DatabaseManager(Context context) {
        Realm.init(context.getApplicationContext());
        RealmConfiguration configuration = new RealmConfiguration.Builder()
                .schemaVersion(1)
                .migration(new AppMigration())
                .build();
        realm = Realm.getInstance(configuration);
    }

    public static synchronized DatabaseManager getInstance(Context context) {
        if (instance == null) {
            instance = new DatabaseManager(context);
        }
        return instance;
    }

    public Realm getRealm() {
        return realm;
    }

    public RealmResults<Playlist> getPlaylists() {
        return realm.where(Playlist.class).findAll();
    }

    /**
     * Stores a playlist together with the songs it already holds.
     */
    public void savePlaylist(final Playlist playlist) {
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealm(playlist);
            }
        });
    }

    /**
     * Stores a new, empty playlist.
     */
    public void addPlaylist(Playlist playlist) {
        savePlaylist(playlist);
    }
}
