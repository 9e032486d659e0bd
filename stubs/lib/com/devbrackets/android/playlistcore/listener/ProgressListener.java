// Stand-in for PlaylistCore's ProgressListener: not served here; told of playback progress.
package com.devbrackets.android.playlistcore.listener;

import com.devbrackets.android.playlistcore.event.MediaProgress;

public interface ProgressListener {
    boolean onProgressUpdated(MediaProgress mediaProgress);
}
