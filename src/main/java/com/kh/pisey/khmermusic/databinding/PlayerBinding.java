/*
 * Holds the player fragment's views: a relative-layout root, the custom aspect-ratio video view, a
 * thumbnail image and a loading bar. The constructor looks them up once from the inflated tree
 * through sViewIds and schedules a first rebind. That rebind only clears the dirty flag, since the
 * layout has no variables. bind checks the root's layout tag before it builds the binding.
 */
package com.kh.pisey.khmermusic.databinding;

import android.util.SparseIntArray;
import android.view.View;

import com.kh.pisey.khmermusic.R;

public class PlayerBinding extends android.databinding.ViewDataBinding {
    
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    
    /**
     * Slots 1 to 3 hold the three child ids; slot 0 is kept for the root.
     */
    private static final SparseIntArray sViewIds;
    static {
        sViewIds = new SparseIntArray();
        sViewIds.put(R.id.videoView, 1);
        sViewIds.put(R.id.video_thumbnail, 2);
        sViewIds.put(R.id.loading, 3);
    }
    // views
    public final android.widget.ProgressBar loading;
    public final android.widget.RelativeLayout rootLayout;
    public final android.support.v7.widget.AppCompatImageView videoThumbnail;
    public final com.kh.pisey.khmermusic.widget.AspectRatioVideoView videoView;

    public PlayerBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Four slots, for the root plus three ids. Each cast below reads the slot its id was
        // given: for example, videoView is at 1 and loading is at 3.
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewIds);
        this.loading = (android.widget.ProgressBar) bindings[3];
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // The root's lookup tag is removed after mapping, then setRootTag links this binding to
        // the root.
        this.rootLayout.setTag(null);
        this.videoThumbnail = (android.support.v7.widget.AppCompatImageView) bindings[2];
        this.videoView = (com.kh.pisey.khmermusic.widget.AspectRatioVideoView) bindings[1];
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
        // A synchronized read, so the answer matches the latest write from invalidateAll or
        // executeBindings.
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
        // Read and cleared in one locked step, so hasPendingBindings() stays false until invalidateAll sets the flag
        // again.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
    /**
     * A view without the player layout's tag, or with no tag at all, is rejected with a
     * RuntimeException.
     */
    public static PlayerBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/fragment_player_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PlayerBinding(bindingComponent, view);
    }
}
