/*
 * Carries one song's data as plain mutable fields, with many getters and setters funnelling into
 * fewer fields. The seven image setters all write image, while setAlbumImage, setImageAlbum and
 * setArtworkUrl write artworkUrl. The five media-address setters all write url, while localPath,
 * filePath and fileUri stay apart. Nothing validates or copies values, and type is a plain int
 * whose codes callers choose.
 */
package com.kh.pisey.khmermusic.model;

/**
 * A song from any source: the server, SoundCloud, a radio station, the device or the downloads.
 * Setters named after one source's field write the same value as their synonyms (the id and the
 * music id, the thumbnail, the media address, the album, the artist, the view count, the source
 * type).
 */
public class Song {
    /**
     * Read by both getId and getMusicId and written by both setters, so a song's id and music id
     * can never differ.
     */
    private String id;
    private String title;
    private String album;
    /**
     * Singer and artist are one value: setSinger and setSingerName overwrite what setArtist
     * stored.
     */
    private String artist;
    private String production;
    private String category;
    private String genre;
    /**
     * Target of all seven image setters, so the last call wins; for example, setThumb("a") then
     * setImageUrl("b") leaves getThumbnail() returning "b".
     */
    private String image;
    /**
     * Written only by the three artwork setters and read only through getArtworkUrl; it has no
     * plain getter.
     */
    private String artworkUrl;
    /**
     * Returned by getUrl, getPath and getSongUrl alike.
     */
    private String url;
    private String localPath;
    /**
     * None of the five address setters touches this; setPath writes url, not filePath.
     */
    private String filePath;
    private String fileUri;
    private String duration;
    /**
     * Kept as text; setViews, setViewCount, setPlayCount and setPlaybackCount all write it, so the
     * last call wins.
     */
    private String viewCount;
    private String videoId;
    /**
     * Stays 0 until setType, setSource, setSourceType or setMediaType runs, and all four write
     * this one field.
     */
    private int type;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMusicId() {
        return id;
    }

    public void setMusicId(String id) {
        this.id = id;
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

    /**
     * Same field as getAlbum; setAlbum, setAlbums and setAlbumName all write it.
     */
    public String getAlbumName() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setAlbums(String album) {
        this.album = album;
    }

    public void setAlbumName(String album) {
        this.album = album;
    }

    public String getArtist() {
        return artist;
    }

    public String getSinger() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setSinger(String artist) {
        this.artist = artist;
    }

    public void setSingerName(String artist) {
        this.artist = artist;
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

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public String getImage() {
        return image;
    }

    public String getThumbnail() {
        return image;
    }

    public String getImageUrl() {
        return image;
    }

    public String getThumbnailUrl() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setThumbnail(String image) {
        this.image = image;
    }

    public void setThumb(String image) {
        this.image = image;
    }

    public void setThumbUrl(String image) {
        this.image = image;
    }

    public void setImageThumb(String image) {
        this.image = image;
    }

    public void setImageUrl(String image) {
        this.image = image;
    }

    public void setThumbnailUrl(String image) {
        this.image = image;
    }

    public void setAlbumImage(String artworkUrl) {
        this.artworkUrl = artworkUrl;
    }

    public void setImageAlbum(String artworkUrl) {
        this.artworkUrl = artworkUrl;
    }

    public void setArtworkUrl(String artworkUrl) {
        this.artworkUrl = artworkUrl;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Unlike LocalSong.getPath, this returns the media address, the same value as getUrl, not a
     * file path.
     */
    public String getPath() {
        return url;
    }

    public String getSongUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setPath(String url) {
        this.url = url;
    }

    public void setMusicPath(String url) {
        this.url = url;
    }

    public void setSongUrl(String url) {
        this.url = url;
    }

    public void setStreamUrl(String url) {
        this.url = url;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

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

    public String getViewCount() {
        return viewCount;
    }

    public void setViews(String viewCount) {
        this.viewCount = viewCount;
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public void setPlayCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public void setPlaybackCount(String viewCount) {
        this.viewCount = viewCount;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setSource(int type) {
        this.type = type;
    }

    public void setSourceType(int type) {
        this.type = type;
    }

    public void setMediaType(int type) {
        this.type = type;
    }

    /**
     * Falls back to the thumbnail when no separate artwork was set.
     */
    public String getArtworkUrl() {
        // With both fields null the result is null; with artworkUrl null and image "x" it returns
        // "x", and once artwork is set, later image setters no longer change this result.
        return artworkUrl != null ? artworkUrl : image;
    }
}
