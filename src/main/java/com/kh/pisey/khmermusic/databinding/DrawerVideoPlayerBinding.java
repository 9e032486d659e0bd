/*
 * Fills the shared drawer view set for the layout that contains a video player, including
 * videoPlayer. The public constructor maps the view tree into a seven-slot array and hands it to a
 * private constructor. That constructor casts each slot into the base constructor's arguments,
 * clears the root tag and marks the binding dirty. Dirty state is one long under the object's
 * lock: invalidateAll() sets it, executeBindings() clears it and hasPendingBindings() reads it.
 */
package com.kh.pisey.khmermusic.databinding;

import android.util.SparseIntArray;
import android.view.View;

import com.kh.pisey.khmermusic.R;

public class DrawerVideoPlayerBinding extends DrawerLayoutBinding {
    
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        // Putting the video player in slot 2 shifts the tab to 3, the pager to 4, the controller
        // card to 5 and the navigation view to 6, so the array size is 7.
        sViewsWithIds.put(R.id.video_player, 2);
        sViewsWithIds.put(R.id.tab, 3);
        sViewsWithIds.put(R.id.viewPager, 4);
        sViewsWithIds.put(R.id.controller_container, 5);
        sViewsWithIds.put(R.id.nav_view, 6);
    }
    // runtime
    private long mDirtyFlags = -1;

    public DrawerVideoPlayerBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // mapBindings runs inside the this(...) call because a constructor's first statement must
        // be this or super. The private constructor then uses the mapped array in its own super
        // call.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }private DrawerVideoPlayerBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Argument order follows the base constructor, not the slot numbers: card 5, drawer 0,
        // navigation 6, tab 3, toolbar 1, video player 2, pager 4.
        super(bindingComponent, root, 0
            , (android.support.v7.widget.CardView) bindings[5]
            , (android.support.v4.widget.DrawerLayout) bindings[0]
            , (android.support.design.widget.NavigationView) bindings[6]
            , (com.kh.pisey.khmermusic.widget.MyTabLayout) bindings[3]
            , (android.support.v7.widget.Toolbar) bindings[1]
            , (com.kh.pisey.khmermusic.customize.MyJZVideoPlayerStandard) bindings[2]
            , (android.support.v4.view.ViewPager) bindings[4]
            );
        // drawerLayout is slot 0, the root, so this clears the root's layout marker before
        // setRootTag() ties the binding to the root.
        this.drawerLayout.setTag(null);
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
            // The flags are read and reset in one locked step; a later invalidateAll() is needed
            // to make hasPendingBindings() true again.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
}
