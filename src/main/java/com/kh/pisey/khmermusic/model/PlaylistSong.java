/*
 * One song entry stored inside a Playlist's song list, kept by Realm with one String column per
 * field, named as the field. Unlike Song, artist and singer are separate fields here, so setting
 * one leaves the other unchanged. Every field stays null until its setter runs.
 */
package com.kh.pisey.khmermusic.model;

import io.realm.RealmObject;

/**
 * A song kept in a playlist; queries find it by "music_id".
 */
public class PlaylistSong extends RealmObject {
    /**
     * The accessors call this MusicId, yet the stored column keeps this field's name, so renaming
     * the field changes what the stored data is read by.
     */
    private String music_id;
    private String title;
    private String album;
    private String artist;
    private String singer;
    private String production;
    private String category;
    private String image;
    /**
     * Stored alongside videoId; nothing here ties the two together or checks either one.
     */
    private String url;
    private String videoId;

    public String getMusicId() {
        return music_id;
    }

    public void setMusicId(String music_id) {
        this.music_id = music_id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getSinger() {
        return singer;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public String getProduction() {
        return production;
    }

    public void setProduction(String production) {
        this.production = production;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }
}
