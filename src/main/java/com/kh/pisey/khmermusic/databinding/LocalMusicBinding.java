/*
 * Gives the local music fragment direct references to its swipe-refresh container and its song
 * list, under a linear-layout root. The views are found once in the constructor through sViewIds.
 * The layout declares no variables, so a rebind only resets the dirty flag, and bind checks the
 * layout tag before it wraps an inflated view.
 */
package com.kh.pisey.khmermusic.databinding;

import android.util.SparseIntArray;
import android.view.View;

import com.kh.pisey.khmermusic.R;

public class LocalMusicBinding extends android.databinding.ViewDataBinding {
    
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    
    /**
     * Slot 0 is the root, so the two ids take slots 1 and 2.
     */
    private static final SparseIntArray sViewIds;
    static {
        sViewIds = new SparseIntArray();
        sViewIds.put(R.id.swipeRefresh, 1);
        sViewIds.put(R.id.local_song_list, 2);
    }
    // views
    public final android.widget.ListView localSongList;
    private final android.widget.LinearLayout linearLayout;
    public final android.support.v4.widget.SwipeRefreshLayout swipeRefresh;

    public LocalMusicBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Three slots, for the root plus two ids; the index in each cast below must match
        // sViewIds.
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewIds);
        this.localSongList = (android.widget.ListView) bindings[2];
        this.linearLayout = (android.widget.LinearLayout) bindings[0];
        // Drops the root's layout tag after mapping; setRootTag then stores this binding on the
        // root.
        this.linearLayout.setTag(null);
        this.swipeRefresh = (android.support.v4.widget.SwipeRefreshLayout) bindings[1];
        setRootTag(root);
        // rebind dirty flag
        invalidateAll();
    }
    /**
     * Nonzero from the start, so hasPendingBindings() reports true until executeBindings() clears it.
     */
    private long dirtyFlags = -1L;
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void invalidateAll() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    /**
     * The layout declares no variables, so no id is taken.
     */
    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    /**
     * Nothing is observed, so no field change asks for a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings(){
        // The copy and the reset happen under one lock, so hasPendingBindings turns false at once.
        // Nothing else runs here, because no view takes a bound value.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
    /**
     * Any view whose tag is not this layout's, including a view with no tag, gets a
     * RuntimeException instead of a binding.
     */
    public static LocalMusicBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/fragment_local_music_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LocalMusicBinding(bindingComponent, view);
    }
}
