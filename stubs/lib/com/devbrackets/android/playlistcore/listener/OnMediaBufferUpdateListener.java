// Stand-in for PlaylistCore's OnMediaBufferUpdateListener: not served here; reports the buffered percent.
package com.devbrackets.android.playlistcore.listener;

import com.devbrackets.android.playlistcore.api.MediaPlayerApi;

public interface OnMediaBufferUpdateListener {
    void onBufferingUpdate(MediaPlayerApi mediaPlayerApi, int percent);
}
