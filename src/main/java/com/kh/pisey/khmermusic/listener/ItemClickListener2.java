package com.kh.pisey.khmermusic.listener;

/**
 * Tap on a grid or list item (album, singer, production, channel, playlist, radio); the adapters
 * hand over the tapped item.
 */
public interface ItemClickListener2<T> {
    void onItemClick(T item);
}
