package com.kh.pisey.khmermusic.model;

import com.kh.pisey.khmermusic.model.collection.Track;

import java.util.List;

/**
 * A device album in the albums tab. The track list is the entry's own list, not a copy.
 */
public class AlbumItem {

    private String name;
    private List<Track> tracks;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<Track> getTracks() {
        return tracks;
    }

    public void setTracks(List<Track> tracks) {
        this.tracks = tracks;
    }
}
