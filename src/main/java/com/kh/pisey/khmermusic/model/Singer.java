package com.kh.pisey.khmermusic.model;

/**
 * A singer from the server; with no avatar URL the adapters draw a letter tile from the name.
 */
public class Singer {

    private String id;
    private String name;
    private String avatarUrl;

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

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }
}
