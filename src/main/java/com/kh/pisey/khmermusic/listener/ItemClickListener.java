package com.kh.pisey.khmermusic.listener;

/**
 * Tap on a song row; the song adapters hand over the tapped item.
 */
public interface ItemClickListener<T> {
    void onItemClick(T item);
}
