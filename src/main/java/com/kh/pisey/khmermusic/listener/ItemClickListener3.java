package com.kh.pisey.khmermusic.listener;

/**
 * Tap on a row of the queue sheet: the row's item and its position in the list.
 */
public interface ItemClickListener3 {
    void onItemClick(Object data, int position);
}
