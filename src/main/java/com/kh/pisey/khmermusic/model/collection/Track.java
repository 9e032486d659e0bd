package com.kh.pisey.khmermusic.model.collection;

/**
 * One audio file from the device's media store: its _ID, title, artist, album, file path (DATA)
 * and duration in milliseconds.
 */
public class Track {

    private long id;
    private String title;
    private String artist;
    private String album;
    private String path;
    private long duration;

    public Track(long id, String title, String artist, String album, String path, long duration) {
        this.id = id;
        this.title = title;
        this.artist = artist;
        this.album = album;
        this.path = path;
        this.duration = duration;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getAlbum() {
        return album;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }
}
