/*
 * Holds the five views of the Thai song fragment layout: a coordinator root, a swipe-refresh
 * container, a song list, a progress bar and a no-connection image. They are found once in the
 * constructor through sViewIds, and then a rebind is scheduled. The layout has no variables, so
 * that rebind only clears the dirty flag. bind accepts only a view tagged with this layout.
 */
package com.kh.pisey.khmermusic.databinding;

import android.util.SparseIntArray;
import android.view.View;

import com.kh.pisey.khmermusic.R;

public class ThaiSongBinding extends android.databinding.ViewDataBinding {
    
    /**
     * No included layouts, so mapBindings has no nested bindings to fill.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    
    /**
     * Gives each view id its slot in the bindings array, from 1 to 4; slot 0 is the root's.
     */
    private static final SparseIntArray sViewIds;
    static {
        sViewIds = new SparseIntArray();
        sViewIds.put(R.id.swipeRefresh, 1);
        sViewIds.put(R.id.thai_song_list, 2);
        sViewIds.put(R.id.progressbar, 3);
        sViewIds.put(R.id.img_no_connection, 4);
    }
    // views
    public final android.widget.ImageView imgNoConnection;
    private final android.support.design.widget.CoordinatorLayout coordinatorLayout;
    public final android.widget.ProgressBar progressbar;
    public final android.support.v4.widget.SwipeRefreshLayout swipeRefresh;
    public final android.widget.ListView thaiSongList;

    public ThaiSongBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Five slots: the root plus four ids. The casts below must read the same slots, for
        // example thaiSongList at 2 and imgNoConnection at 4.
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewIds);
        this.imgNoConnection = (android.widget.ImageView) bindings[4];
        this.coordinatorLayout = (android.support.design.widget.CoordinatorLayout) bindings[0];
        // Removes the root's layout tag once the views are mapped; setRootTag then puts this
        // binding on the root.
        this.coordinatorLayout.setTag(null);
        this.progressbar = (android.widget.ProgressBar) bindings[3];
        this.swipeRefresh = (android.support.v4.widget.SwipeRefreshLayout) bindings[1];
        this.thaiSongList = (android.widget.ListView) bindings[2];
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
        // Read under the lock, so it agrees with whatever invalidateAll or executeBindings last
        // wrote.
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writing 1 under the lock and then calling requestRebind means a later executeBindings will
     * find the flag set and clear it.
     */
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
        // Read and cleared in one locked step, so hasPendingBindings() stays false until invalidateAll sets the flag
        // again.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
    /**
     * A view with another layout's tag, or with none, gets a RuntimeException whose message shows
     * that tag, or null when there is none.
     */
    public static ThaiSongBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/fragment_thai_song_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ThaiSongBinding(bindingComponent, view);
    }
}
