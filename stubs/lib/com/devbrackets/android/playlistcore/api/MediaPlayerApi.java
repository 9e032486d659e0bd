// Stand-in for PlaylistCore's MediaPlayerApi: not served here; the listener side of a player the
// playlist service drives.
package com.devbrackets.android.playlistcore.api;

import com.devbrackets.android.playlistcore.listener.OnMediaBufferUpdateListener;
import com.devbrackets.android.playlistcore.listener.OnMediaCompletionListener;
import com.devbrackets.android.playlistcore.listener.OnMediaErrorListener;
import com.devbrackets.android.playlistcore.listener.OnMediaPreparedListener;
import com.devbrackets.android.playlistcore.listener.OnMediaSeekCompletionListener;

public interface MediaPlayerApi {
    void setOnMediaBufferUpdateListener(OnMediaBufferUpdateListener listener);

    void setOnMediaCompletionListener(OnMediaCompletionListener listener);

    void setOnMediaErrorListener(OnMediaErrorListener listener);

    void setOnMediaPreparedListener(OnMediaPreparedListener listener);

    void setOnMediaSeekCompletionListener(OnMediaSeekCompletionListener listener);
}
