/*
 * Callback a host implements to learn which channel index was selected.
 */
package com.kh.pisey.khmermusic.ui.fragment;

public interface ChannelHost {
    void onChannelSelected(int index);
}
