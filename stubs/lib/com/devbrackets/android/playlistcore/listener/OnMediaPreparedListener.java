// Stand-in for PlaylistCore's OnMediaPreparedListener: not served here; reports that the media is ready to play.
package com.devbrackets.android.playlistcore.listener;

import com.devbrackets.android.playlistcore.api.MediaPlayerApi;

public interface OnMediaPreparedListener {
    void onPrepared(MediaPlayerApi mediaPlayerApi);
}
