/*
 * Wraps the media controller layout: top, centre and bottom containers, a seek bar, two time
 * labels, a live label and four image buttons (options, pause, volume, fullscreen) under a
 * relative-layout root. The static table gives each of the eleven ids a slot from 1 to 11.
 * mapBindings fills a 12-slot array, and the constructor casts every slot into a public field. A
 * locked long of dirty flags records whether a rebind is pending. invalidateAll() sets it and
 * requests a rebind, executeBindings() clears it, and hasPendingBindings() reads it.
 */
package com.kh.pisey.khmermusic.databinding;

import android.support.v7.widget.AppCompatImageButton;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.kh.pisey.khmermusic.R;

public class CustomMediaControllerBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Slot numbers follow this table, not the order of the field declarations. For example,
        // media_layout_bottom is slot 3, while bottomLayout is the second field declared.
        sViewsWithIds.put(R.id.media_layout_top, 1);
        sViewsWithIds.put(R.id.media_option, 2);
        sViewsWithIds.put(R.id.media_layout_bottom, 3);
        sViewsWithIds.put(R.id.media_time_current, 4);
        sViewsWithIds.put(R.id.media_seekbar, 5);
        // Two similar ids fill different labels: media_time in slot 6 becomes timeLabel, and
        // media_time_current in slot 4 becomes currentTimeLabel.
        sViewsWithIds.put(R.id.media_time, 6);
        sViewsWithIds.put(R.id.media_live, 7);
        sViewsWithIds.put(R.id.media_volume, 8);
        sViewsWithIds.put(R.id.media_fullscreen, 9);
        sViewsWithIds.put(R.id.media_layout_center, 10);
        sViewsWithIds.put(R.id.media_pause, 11);
    }
    // views
    public final ImageButton fullscreenButton;
    public final LinearLayout bottomLayout;
    public final FrameLayout centerLayout;
    public final TextView liveLabel;
    public final AppCompatImageButton optionButton;
    public final AppCompatImageButton pauseButton;
    public final SeekBar seekBar;
    public final TextView timeLabel;
    public final TextView currentTimeLabel;
    public final ImageButton volumeButton;
    public final FrameLayout topLayout;
    private final RelativeLayout mRoot;
    // runtime
    private long mDirtyFlags = -1;

    public CustomMediaControllerBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // No local fields are observed, so onFieldChange() returning false never blocks a change.
        super(bindingComponent, root, 0);
        // views by the indexes in sViewsWithIds; index 0 is the root
        final Object[] bindings = mapBindings(bindingComponent, root, 12, sIncludes, sViewsWithIds);
        // Field names differ from the ids. fullscreenButton comes from R.id.media_fullscreen in
        // slot 9 and centerLayout from R.id.media_layout_center in slot 10. Each cast must match
        // that view's real type, or construction throws ClassCastException.
        this.fullscreenButton = (ImageButton) bindings[9];
        this.bottomLayout = (LinearLayout) bindings[3];
        this.centerLayout = (FrameLayout) bindings[10];
        this.topLayout = (FrameLayout) bindings[1];
        this.liveLabel = (TextView) bindings[7];
        this.optionButton = (AppCompatImageButton) bindings[2];


        // pauseButton takes slot 11, the highest, which is why the mapped array needs 12 entries
        // with the root at 0.
        this.pauseButton = (AppCompatImageButton) bindings[11];

        this.seekBar = (SeekBar) bindings[5];
        this.timeLabel = (TextView) bindings[6];
        this.currentTimeLabel = (TextView) bindings[4];
        this.volumeButton = (ImageButton) bindings[8];


        this.mRoot = (RelativeLayout) bindings[0];
        // Clearing the root's marker tag means a later bind() on this same view no longer matches
        // and throws.
        this.mRoot.setTag(null);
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
                // Written under the lock because a long field write is not atomic otherwise. hasPendingBindings()
                // and executeBindings() read it under the same lock.
                mDirtyFlags = 1;
        }
        // requestRebind() asks the base class to schedule executeBindings(), which resets the flag
        // set just above.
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
            // Reading and zeroing in one locked step turns hasPendingBindings() false until the
            // next invalidateAll().
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    public static CustomMediaControllerBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // A view with no tag or any other tag is refused with a RuntimeException naming that tag;
        // equals() is called on the literal, so null does not throw NullPointerException.
        if (!"layout/custom_media_controller_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CustomMediaControllerBinding(bindingComponent, view);
    }

}
