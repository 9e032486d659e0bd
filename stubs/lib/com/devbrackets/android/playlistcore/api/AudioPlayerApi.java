// Stand-in for PlaylistCore's AudioPlayerApi: not served here; the audio player the playlist service
// creates through its createAudioPlayer() hook.
package com.devbrackets.android.playlistcore.api;

import android.content.Context;
import android.net.Uri;

public interface AudioPlayerApi extends MediaPlayerApi {
    void prepareAsync();

    void setVolume(float left, float right);

    void setStreamType(int streamType);

    void seekTo(long milliseconds);

    void setWakeMode(Context context, int mode);

    void setDataSource(Context context, Uri uri);

    boolean isPlaying();

    void play();

    void pause();

    void stop();

    void reset();

    void release();

    long getCurrentPosition();

    long getDuration();

    int getBufferedPercent();
}
