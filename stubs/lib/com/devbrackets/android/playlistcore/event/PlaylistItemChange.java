// Stand-in for PlaylistCore's PlaylistItemChange: not served here; the current item and whether it
// has neighbours.
package com.devbrackets.android.playlistcore.event;

import com.devbrackets.android.playlistcore.manager.PlaylistItem;

public class PlaylistItemChange<I extends PlaylistItem> {
    private final I currentItem;
    private final boolean hasNext;
    private final boolean hasPrevious;

    public PlaylistItemChange(I currentItem, boolean hasPrevious, boolean hasNext) {
        this.currentItem = currentItem;
        this.hasPrevious = hasPrevious;
        this.hasNext = hasNext;
    }

    public I getCurrentItem() {
        return currentItem;
    }

    public boolean hasNext() {
        return hasNext;
    }

    public boolean hasPrevious() {
        return hasPrevious;
    }
}
