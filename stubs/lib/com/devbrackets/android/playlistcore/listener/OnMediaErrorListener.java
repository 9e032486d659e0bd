// Stand-in for PlaylistCore's OnMediaErrorListener: not served here; reports a player error; true when handled.
package com.devbrackets.android.playlistcore.listener;

import com.devbrackets.android.playlistcore.api.MediaPlayerApi;

public interface OnMediaErrorListener {
    boolean onError(MediaPlayerApi mediaPlayerApi);
}
