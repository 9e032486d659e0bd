/*
 * A named playlist stored by Realm with its songs; DatabaseManager.savePlaylist copies it, songs
 * included, into the store.
 */
package com.kh.pisey.khmermusic.model;

import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * A named playlist kept in the Realm store; queries find it by "id".
 */
public class Playlist extends RealmObject {
    private String id;
    private String name;
    /**
     * Starts empty rather than null, so a fresh playlist reports zero songs.
     */
    private RealmList<PlaylistSong> songs = new RealmList<>();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public RealmList<PlaylistSong> getSongs() {
        return songs;
    }

    public void setSongs(RealmList<PlaylistSong> songs) {
        this.songs = songs;
    }
}
