// Stand-in for PlaylistCore's playlist item type: not served here; what the playlist service reads
// from an item to play it and fill its notification.
package com.devbrackets.android.playlistcore.manager;

public interface PlaylistItem {
    String getMediaUrl();

    String getThumbnailUrl();

    String getArtworkUrl();

    String getTitle();

    String getAlbum();

    String getArtist();
}
