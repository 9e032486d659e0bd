/*
 * Raw Comparator that orders ArtistEntry objects by name using String.compareTo, so uppercase and
 * lowercase letters sort apart.
 */
package com.kh.pisey.khmermusic.model.collection;

import java.util.Comparator;

public class ArtistNameComparator implements Comparator {

    public ArtistNameComparator() {
    }

    public int compareByName(ArtistEntry a, ArtistEntry b) {
        String aName = a.getName();
        String bName = b.getName();
        return aName.compareTo(bName);
    }

    @Override
    public int compare(Object o1, Object o2) {
        // A non-ArtistEntry argument fails the cast with ClassCastException, and a null name
        // throws NullPointerException inside compareByName.
        return compareByName((ArtistEntry)o1, (ArtistEntry)o2);
    }
}
