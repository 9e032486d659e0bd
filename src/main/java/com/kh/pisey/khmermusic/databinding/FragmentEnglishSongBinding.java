/*
 * Exposes the views of a song-list fragment layout: a swipe-to-refresh container, a list view, a
 * progress bar and a no-connection image under a coordinator root. The static id table fixes a
 * slot for each id, mapBindings fills a five-slot array, and the constructor casts the slots into
 * final fields. One long of dirty flags under the object's lock says whether a rebind is owed.
 * Construction sets it through invalidateAll(), and executeBindings() clears it.
 */
package com.kh.pisey.khmermusic.databinding;

import android.support.design.widget.CoordinatorLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.kh.pisey.khmermusic.R;

public class FragmentEnglishSongBinding extends android.databinding.ViewDataBinding {
    
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slots follow this table: swipeRefresh 1, english_song_list 2, progressbar 3,
        // img_no_connection 4. The constructor's casts must use the same numbers.
        sViewsWithIds.put(R.id.swipeRefresh, 1);
        sViewsWithIds.put(R.id.english_song_list, 2);
        sViewsWithIds.put(R.id.progressbar, 3);
        sViewsWithIds.put(R.id.img_no_connection, 4);
    }
    // views
    public final ListView englishSongList;
    public final ImageView imgNoConnection;
    private final CoordinatorLayout mRoot;
    public final ProgressBar progressBar;
    public final SwipeRefreshLayout swipeRefresh;
    // runtime
    private long mDirtyFlags = -1;

    public FragmentEnglishSongBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Zero observed local fields, consistent with onFieldChange() returning false for every
        // id.
        super(bindingComponent, root, 0);
        // views by the indexes in sViewsWithIds; index 0 is the root
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        // A view with one of these ids but another type makes its cast throw ClassCastException
        // during construction.
        this.englishSongList = (ListView) bindings[2];
        this.imgNoConnection = (ImageView) bindings[4];
        this.mRoot = (CoordinatorLayout) bindings[0];
        // The root is slot 0; clearing its marker tag means a later bind() on this same view no
        // longer matches and throws.
        this.mRoot.setTag(null);
        this.progressBar = (ProgressBar) bindings[3];
        this.swipeRefresh = (SwipeRefreshLayout) bindings[1];
        setRootTag(root);
        // rebind dynamics
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // This is true from construction until executeBindings() first runs, because the flags
            // start at -1 and are then set to 1.
            return mDirtyFlags != 0;
        }
    }

    public void invalidateAll() {
        synchronized(this) {
                // The value is written under the lock so this 64-bit write cannot interleave with
                // the locked reads in hasPendingBindings() and executeBindings().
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
            // Reading and zeroing in one locked step leaves hasPendingBindings() false until
            // invalidateAll() runs again.
            mDirtyFlags = 0;
        }
    }
    public static FragmentEnglishSongBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // A view with no tag fails this check too, because equals() is called on the literal, and
        // the thrown message then ends with "null".
        if (!"layout/fragment_english_song_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentEnglishSongBinding(bindingComponent, view);
    }

}
