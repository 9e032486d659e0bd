// Stand-in for PlaylistCore's OnMediaSeekCompletionListener: not served here; reports the end of a seek.
package com.devbrackets.android.playlistcore.listener;

import com.devbrackets.android.playlistcore.api.MediaPlayerApi;

public interface OnMediaSeekCompletionListener {
    void onSeekComplete(MediaPlayerApi mediaPlayerApi);
}
