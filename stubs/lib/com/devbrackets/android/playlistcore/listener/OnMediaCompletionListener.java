// Stand-in for PlaylistCore's OnMediaCompletionListener: not served here; reports the end of the media.
package com.devbrackets.android.playlistcore.listener;

import com.devbrackets.android.playlistcore.api.MediaPlayerApi;

public interface OnMediaCompletionListener {
    void onCompletion(MediaPlayerApi mediaPlayerApi);
}
