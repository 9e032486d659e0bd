package com.kh.pisey.khmermusic.model;

/**
 * A video or TV channel entry. For music videos the url holds a bare youtube_id; for TV channels a full link.
 */
public class Channel {

    private String id;
    private String title;
    private String url;
    private String thumbnail;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
