/*
 * Pairs an artist name with a track list, both set in the constructor and handed back by the
 * getters exactly as stored.
 */
package com.kh.pisey.khmermusic.model.collection;

import java.util.List;

public class ArtistEntry {

    private String name;
    private List<Track> tracks;

    public ArtistEntry(String name, List<Track> tracks) {
        this.name = name;
        this.tracks = tracks;
    }

    public String getName() {
        return name;
    }

    public List<Track> getTracks() {
        return tracks;
    }

}
