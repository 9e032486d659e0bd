/*
 * Abstract parent that holds the seven player-control views found in all three control layouts:
 * the album and music titles, the artist image, the previous, play/pause and next buttons, and a
 * time progress bar. Each subclass finds these views in its own layout and passes them in, so
 * other code can use any of the variants through this one type.
 */
package com.kh.pisey.khmermusic.databinding;

import android.view.View;

public abstract class PlayerControlsBaseBinding extends android.databinding.ViewDataBinding {
    // views
    public final com.kh.pisey.khmermusic.utils.TextViewKhmerNokoraFont albumTitle;
    public final android.support.v7.widget.AppCompatImageView ctrlArtist;
    public final android.support.v7.widget.AppCompatImageButton ctrlPlayPause;
    public final android.support.v7.widget.AppCompatImageButton ctrlSkipNext;
    public final android.support.v7.widget.AppCompatImageButton ctrlSkipPrev;
    public final android.widget.ProgressBar ctrlTimeDuration;
    public final com.kh.pisey.khmermusic.utils.TextViewKhmerNokoraFont musicTitle;

    /**
     * localFieldCount goes straight to the base binding; all three subclasses pass 0 because they
     * observe nothing.
     */
    protected PlayerControlsBaseBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , com.kh.pisey.khmermusic.utils.TextViewKhmerNokoraFont albumTitle
        , android.support.v7.widget.AppCompatImageView ctrlArtist
        , android.support.v7.widget.AppCompatImageButton ctrlPlayPause
        , android.support.v7.widget.AppCompatImageButton ctrlSkipNext
        , android.support.v7.widget.AppCompatImageButton ctrlSkipPrev
        , android.widget.ProgressBar ctrlTimeDuration
        , com.kh.pisey.khmermusic.utils.TextViewKhmerNokoraFont musicTitle
    ) {
        super(bindingComponent, root, localFieldCount);
        this.albumTitle = albumTitle;
        this.ctrlArtist = ctrlArtist;
        this.ctrlPlayPause = ctrlPlayPause;
        this.ctrlSkipNext = ctrlSkipNext;
        this.ctrlSkipPrev = ctrlSkipPrev;
        this.ctrlTimeDuration = ctrlTimeDuration;
        this.musicTitle = musicTitle;
    }
}
