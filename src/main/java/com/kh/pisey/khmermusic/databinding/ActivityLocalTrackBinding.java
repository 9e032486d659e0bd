/*
 * Exposes the views of a track-list layout: a list view, a text view for the empty case, a
 * progress bar and a controller card, under a linear-layout root. mapBindings fills a five-slot
 * array guided by the static id table, and the constructor casts each slot into its final field. A
 * long of dirty flags, shared under the object's lock by hasPendingBindings(), invalidateAll() and
 * executeBindings(), tracks whether a rebind is owed. Construction leaves it set and requests a
 * rebind.
 */
package com.kh.pisey.khmermusic.databinding;

import android.support.v7.widget.CardView;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kh.pisey.khmermusic.R;

public class ActivityLocalTrackBinding extends android.databinding.ViewDataBinding {
    
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.local_song_list, 1);
        // The view with id R.id.emptysong_item lands in slot 2 and becomes emptySongItem.
        // R.id.progressbar in slot 3 becomes progressBar.
        sViewsWithIds.put(R.id.emptysong_item, 2);
        sViewsWithIds.put(R.id.progressbar, 3);
        sViewsWithIds.put(R.id.controller_container, 4);
    }
    // views
    public final CardView controllerContainer;
    public final TextView emptySongItem;
    public final ListView localSongList;
    private final LinearLayout mRoot;
    public final ProgressBar progressBar;
    // runtime
    private long mDirtyFlags = -1;

    public ActivityLocalTrackBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Zero observed local fields, which matches onFieldChange() returning false.
        super(bindingComponent, root, 0);
        // views by the indexes in sViewsWithIds; index 0 is the root
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        // Each cast must agree with the slot numbers in the static table; a type mismatch throws
        // ClassCastException during construction.
        this.controllerContainer = (CardView) bindings[4];
        this.emptySongItem = (TextView) bindings[2];
        this.localSongList = (ListView) bindings[1];
        this.mRoot = (LinearLayout) bindings[0];
        // The root's marker tag is cleared after mapping, so a repeated bind() on this view no
        // longer matches and throws.
        this.mRoot.setTag(null);
        this.progressBar = (ProgressBar) bindings[3];
        setRootTag(root);
        // rebind dynamics
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // This is true from construction until the first executeBindings(), because the flags
            // start at -1 and invalidateAll() then sets them to 1.
            return mDirtyFlags != 0;
        }
    }

    public void invalidateAll() {
        synchronized(this) {
            mDirtyFlags = 1;
        }
        // After flagging, requestRebind() lets the base class schedule executeBindings().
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
            // Because the swap to zero happens under the lock, an invalidateAll() on another
            // thread either lands before the reset and is cleared with it, or lands after and
            // stays pending.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    public static ActivityLocalTrackBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // The tag must equal this layout marker; otherwise a RuntimeException names the tag it
        // found.
        if (!"layout/activity_local_track_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityLocalTrackBinding(bindingComponent, view);
    }

}
