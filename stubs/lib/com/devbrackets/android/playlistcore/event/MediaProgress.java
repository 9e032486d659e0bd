// Stand-in for PlaylistCore's MediaProgress: not served here; position, duration and buffer of the
// playing item.
package com.devbrackets.android.playlistcore.event;

public class MediaProgress {
    private final long position;
    private final long duration;
    private final int bufferPercent;

    public MediaProgress(long position, int bufferPercent, long duration) {
        this.position = position;
        this.bufferPercent = bufferPercent;
        this.duration = duration;
    }

    public long getPosition() {
        return position;
    }

    public long getDuration() {
        return duration;
    }

    public int getBufferPercent() {
        return bufferPercent;
    }

    /**
     * The buffer percent as a fraction, 0 to 1.
     */
    public float getBufferPercentFloat() {
        return bufferPercent / 100f;
    }
}
