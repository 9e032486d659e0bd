// Stand-in for PlaylistCore's ListPlaylistManager: not served here; a playlist manager over a List.
package com.devbrackets.android.playlistcore.manager;

import android.app.Application;
import android.app.Service;

import java.util.ArrayList;
import java.util.List;

public abstract class ListPlaylistManager<I extends PlaylistItem> extends BasePlaylistManager<I> {
    private List<I> items = new ArrayList<>();

    public ListPlaylistManager(Application application, Class<? extends Service> mediaServiceClass) {
        super(application, mediaServiceClass);
    }

    /**
     * Keeps the list itself (not a copy) and moves to startIndex.
     */
    public void setParameters(List<I> items, int startIndex) {
        this.items = items != null ? items : new ArrayList<I>();
        setCurrentPosition(startIndex);
    }

    @Override
    public I getItem(int position) {
        return position >= 0 && position < items.size() ? items.get(position) : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
