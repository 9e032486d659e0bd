package com.kh.pisey.khmermusic.model;

import com.devbrackets.android.playlistcore.manager.PlaylistItem;

/**
 * The playlist item wrapping a Song, as the adapters and the playback service read it.
 */
public class SongItem implements PlaylistItem {
    private final Song song;

    public SongItem(Song song) {
        this.song = song;
    }

    public Song getSong() {
        return song;
    }

    public String getId() {
        return song.getId();
    }

    public String getMusicId() {
        return song.getMusicId();
    }

    @Override
    public String getTitle() {
        return song.getTitle();
    }

    /**
     * A radio station's Khmer name, kept as its title.
     */
    public String getKhmerTitle() {
        return song.getTitle();
    }

    /**
     * A radio station's English name, kept as its album.
     */
    public String getEnglishTitle() {
        return song.getAlbum();
    }

    @Override
    public String getAlbum() {
        return song.getAlbum();
    }

    public String getAlbumName() {
        return song.getAlbumName();
    }

    @Override
    public String getArtist() {
        return song.getArtist();
    }

    public String getSinger() {
        return song.getSinger();
    }

    public String getProduction() {
        return song.getProduction();
    }

    public String getCategory() {
        return song.getCategory();
    }

    public String getGenre() {
        return song.getGenre();
    }

    public String getImage() {
        return song.getImage();
    }

    public String getThumbnail() {
        return song.getThumbnail();
    }

    public String getImageUrl() {
        return song.getImageUrl();
    }

    /**
     * Empty rather than null, as MediaService compares it with "".
     */
    @Override
    public String getThumbnailUrl() {
        return song.getThumbnailUrl() != null ? song.getThumbnailUrl() : "";
    }

    @Override
    public String getArtworkUrl() {
        return song.getArtworkUrl() != null ? song.getArtworkUrl() : "";
    }

    public String getUrl() {
        return song.getUrl();
    }

    public String getSongUrl() {
        return song.getSongUrl();
    }

    /**
     * A downloaded or device file plays from its local path, anything else from its address.
     */
    @Override
    public String getMediaUrl() {
        return song.getLocalPath() != null ? song.getLocalPath() : song.getUrl();
    }

    public String getFilePath() {
        return song.getFilePath();
    }

    public String getFileUri() {
        return song.getFileUri();
    }

    public String getDuration() {
        return song.getDuration();
    }

    public String getViewCount() {
        return song.getViewCount();
    }

    public String getTotalView() {
        return song.getViewCount();
    }

    public String getVideoId() {
        return song.getVideoId();
    }

    public int getType() {
        return song.getType();
    }
}
