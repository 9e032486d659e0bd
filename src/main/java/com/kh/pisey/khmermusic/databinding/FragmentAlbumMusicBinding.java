package com.kh.pisey.khmermusic.databinding;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.kh.pisey.khmermusic.R;

/**
 * Binding for "layout/fragment_album_music_0": a swipe-refresh container and the album
 * RecyclerView.
 */
public class FragmentAlbumMusicBinding extends android.databinding.ViewDataBinding {
    
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Two ids at 1 and 2 plus the root at 0 give the count of 3. Adding a view means using the
     * next index and a count of 4.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.swipeRefresh, 1);
        sViewsWithIds.put(R.id.recycler_album, 2);
    }
    // views
    private final LinearLayout mRoot;
    public final RecyclerView recyclerAlbum;
    public final SwipeRefreshLayout swipeRefresh;
    // runtime
    private long mDirtyFlags = -1;

    public FragmentAlbumMusicBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // views by the indexes in sViewsWithIds; index 0 is the root
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mRoot = (LinearLayout) bindings[0];
        this.mRoot.setTag(null);
        this.recyclerAlbum = (RecyclerView) bindings[2];
        this.swipeRefresh = (SwipeRefreshLayout) bindings[1];
        setRootTag(root);
        // rebind dynamics
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        // The flags start at -1 and are then set to 1, so this is true from construction until executeBindings()
        // clears them.
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 1;
        }
        requestRebind();
    }

    // only clears the dirty flags; the layout has no bound expressions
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
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    public static FragmentAlbumMusicBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/fragment_album_music_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentAlbumMusicBinding(bindingComponent, view);
    }

}
