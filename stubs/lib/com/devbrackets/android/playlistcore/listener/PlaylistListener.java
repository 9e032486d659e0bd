// Stand-in for PlaylistCore's PlaylistListener: not served here; told of item and playback-state
// changes by the playlist manager.
package com.devbrackets.android.playlistcore.listener;

import com.devbrackets.android.playlistcore.manager.PlaylistItem;
import com.devbrackets.android.playlistcore.service.PlaylistServiceCore;

public interface PlaylistListener<I extends PlaylistItem> {
    boolean onPlaylistItemChanged(I currentItem, boolean hasNext, boolean hasPrevious);

    boolean onPlaybackStateChanged(PlaylistServiceCore.PlaybackState playbackState);
}
