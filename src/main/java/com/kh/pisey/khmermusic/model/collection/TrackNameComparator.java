/*
 * Raw Comparator that orders Track objects by title using String.compareTo, which is
 * case-sensitive; a non-Track argument throws ClassCastException at the cast.
 */
package com.kh.pisey.khmermusic.model.collection;

import java.util.Comparator;

public class TrackNameComparator implements Comparator {
    public TrackNameComparator() {
    }

    public int compareByTitle(Track a, Track b) {
        String aName = a.getTitle();
        String bName = b.getTitle();
        return aName.compareTo(bName);
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareByTitle((Track)o1, (Track)o2);
    }
}
