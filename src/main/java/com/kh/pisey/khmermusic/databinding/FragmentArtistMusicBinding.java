package com.kh.pisey.khmermusic.databinding;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import com.kh.pisey.khmermusic.R;

/**
 * Same shape as FragmentAlbumMusicBinding, with recycler_artist in place of recycler_album and its
 * own tag.
 */
public class FragmentArtistMusicBinding extends android.databinding.ViewDataBinding {
    
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * swipeRefresh takes 1 and recycler_artist takes 2; with the root at 0 the count is 3.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.swipeRefresh, 1);
        sViewsWithIds.put(R.id.recycler_artist, 2);
    }
    // views
    private final LinearLayout mRoot;
    public final RecyclerView recyclerArtist;
    public final SwipeRefreshLayout swipeRefresh;
    // runtime
    private long mDirtyFlags = -1;

    public FragmentArtistMusicBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // views by the indexes in sViewsWithIds; index 0 is the root
        final Object[] bindings = mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mRoot = (LinearLayout) bindings[0];
        this.mRoot.setTag(null);
        this.recyclerArtist = (RecyclerView) bindings[2];
        this.swipeRefresh = (SwipeRefreshLayout) bindings[1];
        setRootTag(root);
        // rebind dynamics
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    public void invalidateAll() {
        synchronized(this) {
            // Set to 1 under the lock; hasPendingBindings() reports true until executeBindings() resets it to 0.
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
    public static FragmentArtistMusicBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // A missing tag fails the same way as a wrong one, since equals is called on the literal.
        if (!"layout/fragment_artist_music_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentArtistMusicBinding(bindingComponent, view);
    }

}
