/*
 * Holds one downloaded song as a Realm-stored object, each private field becoming a stored String
 * column named exactly as the field. Two accessor pairs reach one field: getAlbum and getAlbumName
 * share album, and getFilePath and getPath share filePath. Every value, duration included, is kept
 * as text, and nothing here checks or parses it.
 */
package com.kh.pisey.khmermusic.model;

import io.realm.RealmObject;

/**
 * A downloaded song kept in the Realm store; queries find it by "music_id".
 */
public class LocalSong extends RealmObject {
    /**
     * The accessors call this MusicId, but the stored column keeps the field's own name; renaming
     * it renames the column, and stores are opened at schema version 1 through AppMigration.
     */
    private String music_id;
    private String title;
    private String album;
    private String artist;
    private String image;
    private String thumbnail;
    private String url;
    /**
     * Unlike Song, where both names reach one field, url and songUrl are two separate values here.
     */
    private String songUrl;
    private String category;
    private String genre;
    private String videoId;
    private String filePath;
    private String fileUri;
    /**
     * Plain text with no checked format; callers parse it themselves.
     */
    private String duration;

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

    /**
     * Same field as getAlbum, so setAlbum and setAlbumName overwrite each other.
     */
    public String getAlbumName() {
        return album;
    }

    public void setAlbumName(String album) {
        this.album = album;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSongUrl() {
        return songUrl;
    }

    public void setSongUrl(String songUrl) {
        this.songUrl = songUrl;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    /**
     * getPath returns this same field; fileUri is a separate value that neither reads.
     */
    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileUri() {
        return fileUri;
    }

    public void setFileUri(String fileUri) {
        this.fileUri = fileUri;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    /**
     * The downloaded file's path.
     */
    public String getPath() {
        return filePath;
    }
}
