/*
 * Binds the first alternative player-control layout, which has the same eight ids as the default
 * one. The constructor maps the views, passes the seven controls to PlayerControlsBaseBinding,
 * keeps the linear-layout root and schedules a rebind. With no variables declared, that rebind
 * only resets the dirty flag.
 */
package com.kh.pisey.khmermusic.databinding;

import android.util.SparseIntArray;
import android.view.View;

import com.kh.pisey.khmermusic.R;

public class PlayerControlsVariantOneBinding extends PlayerControlsBaseBinding {
    
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    
    /**
     * The same id-to-slot table as the other control layouts, with 1 to 7 for the controls and 0
     * for the root.
     */
    private static final SparseIntArray sViewIds;
    static {
        sViewIds = new SparseIntArray();
        sViewIds.put(R.id.ctrl_time_duration, 1);
        sViewIds.put(R.id.ctrl_artist, 2);
        sViewIds.put(R.id.music_title, 3);
        sViewIds.put(R.id.album_title, 4);
        sViewIds.put(R.id.ctrl_skip_prev, 5);
        sViewIds.put(R.id.ctrl_play_pause, 6);
        sViewIds.put(R.id.ctrl_skip_next, 7);
    }
    // views
    private final android.widget.LinearLayout rootLayout;

    public PlayerControlsVariantOneBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Mapping has to finish before super(...) can receive the views, so it runs inside the
        // this(...) argument; eight slots cover the root and the seven ids.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewIds));
    }
    private PlayerControlsVariantOneBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts must use the slots from sViewIds. For example, ctrl_play_pause is 6 and
        // ctrl_skip_next is 7, even though they are listed here in superclass parameter order.
        super(bindingComponent, root, 0
            , (com.kh.pisey.khmermusic.utils.TextViewKhmerNokoraFont) bindings[4]
            , (android.support.v7.widget.AppCompatImageView) bindings[2]
            , (android.support.v7.widget.AppCompatImageButton) bindings[6]
            , (android.support.v7.widget.AppCompatImageButton) bindings[7]
            , (android.support.v7.widget.AppCompatImageButton) bindings[5]
            , (android.widget.ProgressBar) bindings[1]
            , (com.kh.pisey.khmermusic.utils.TextViewKhmerNokoraFont) bindings[3]
            );
        this.rootLayout = (android.widget.LinearLayout) bindings[0];
        // After the lookup the root tag is no longer needed, so it is cleared; setRootTag then
        // attaches this binding.
        this.rootLayout.setTag(null);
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
        // Checked under the same lock that invalidateAll and executeBindings use, so it never sees
        // a half-made change.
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
        // Read and cleared in one locked step, so hasPendingBindings() stays false until invalidateAll runs again.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
}
