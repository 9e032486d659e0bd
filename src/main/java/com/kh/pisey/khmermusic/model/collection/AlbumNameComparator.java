/*
 * Raw Comparator that orders AlbumEntry objects by name using String.compareTo, so ordering is
 * case-sensitive and follows UTF-16 code units.
 */
package com.kh.pisey.khmermusic.model.collection;

import java.util.Comparator;

public class AlbumNameComparator implements Comparator {

    public AlbumNameComparator() {
    }

    public int compareByName(AlbumEntry a, AlbumEntry b) {
        String aName = a.getName();
        String bName = b.getName();
        return aName.compareTo(bName);
    }

    @Override
    public int compare(Object o1, Object o2) {
        // A non-AlbumEntry argument fails the cast with ClassCastException, and a null name throws
        // NullPointerException inside compareByName.
        return compareByName((AlbumEntry)o1, (AlbumEntry)o2);
    }
}
