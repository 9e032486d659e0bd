/*
 * Named group of tracks whose list starts empty in the constructor; callers fill it through the
 * live list that getTracks returns.
 */
package com.kh.pisey.khmermusic.model.collection;

import java.util.ArrayList;
import java.util.List;

public class Category {

    private String name;
    private List<Track> tracks;

    public Category(String name) {
        this.name = name;
        tracks = new ArrayList<>();
    }

    public String getName() {
        return name;
    }

    public List<Track> getTracks() {
        return tracks;
    }
}
