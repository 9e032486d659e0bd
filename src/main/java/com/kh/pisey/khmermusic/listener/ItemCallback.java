package com.kh.pisey.khmermusic.listener;

/**
 * Hands a chosen item, such as a video ready to play, to the screen that hosts the list.
 */
public interface ItemCallback<T> {
    void onItemSelected(T item);
}
