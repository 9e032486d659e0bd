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
public class FragmentArtistMusicBinding extends android.a.g {
    
    private static final android.a.g.b sIncludes = null;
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

    public FragmentArtistMusicBinding(android.a.d bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // views by the indexes in sViewsWithIds; index 0 is the root
        final Object[] bindings = a(bindingComponent, root, 3, sIncludes, sViewsWithIds);
        this.mRoot = (LinearLayout) bindings[0];
        this.mRoot.setTag(null);
        this.recyclerArtist = (RecyclerView) bindings[2];
        this.swipeRefresh = (SwipeRefreshLayout) bindings[1];
        a(root);
        // rebind dynamics
        invalidateAll();
    }

    @Override
    public boolean c() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    public void invalidateAll() {
        synchronized(this) {
            // Set to 1 under the lock; c() reports true until b() resets it to 0.
            mDirtyFlags = 1;
        }
        e();
    }

    // only clears the dirty flags; the layout has no bound expressions
    @Override
    protected void b() {
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    public static FragmentArtistMusicBinding bind(View view, android.a.d bindingComponent) {
        // A missing tag fails the same way as a wrong one, since equals is called on the literal.
        if (!"layout/fragment_artist_music_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentArtistMusicBinding(bindingComponent, view);
    }

}
