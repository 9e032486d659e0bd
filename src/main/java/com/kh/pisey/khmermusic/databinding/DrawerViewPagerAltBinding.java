/*
 * Fills the shared drawer view set for a layout without a video player. Five id-tagged views plus
 * the drawer root fill a six-slot array, and the base class gets null for videoPlayer. A public
 * constructor maps the tree and passes the array to a private one, which casts slots into the base
 * constructor's arguments, clears the root tag, ties the binding to the root and marks it dirty. A
 * single long of dirty flags under the object's lock records a pending rebind.
 */
package com.kh.pisey.khmermusic.databinding;

import android.util.SparseIntArray;
import android.view.View;

import com.kh.pisey.khmermusic.R;

public class DrawerViewPagerAltBinding extends DrawerLayoutBinding {
    
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Without a video player the ids occupy slots 1 to 5: toolbar 1, tab 2, pager 3,
        // controller card 4, navigation view 5.
        sViewsWithIds.put(R.id.toolbar, 1);
        sViewsWithIds.put(R.id.tab, 2);
        sViewsWithIds.put(R.id.viewPager, 3);
        sViewsWithIds.put(R.id.controller_container, 4);
        sViewsWithIds.put(R.id.nav_view, 5);
    }
    // runtime
    private long mDirtyFlags = -1;

    public DrawerViewPagerAltBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // Mapping happens inside the this(...) argument because the mapped array is needed by the
        // super call, which must come first.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }private DrawerViewPagerAltBinding(android.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The sixth argument, videoPlayer, is null, so code that reaches this binding through the
        // base type must not dereference videoPlayer.
        super(bindingComponent, root, 0
                , (android.support.v7.widget.CardView) bindings[4]
                , (android.support.v4.widget.DrawerLayout) bindings[0]
                , (android.support.design.widget.NavigationView) bindings[5]
                , (com.kh.pisey.khmermusic.widget.MyTabLayout) bindings[2]
                , (android.support.v7.widget.Toolbar) bindings[1]
                , null
                , (android.support.v4.view.ViewPager) bindings[3]
        );
        // The drawer is the root in slot 0; its layout marker is cleared before setRootTag() ties
        // the binding to it.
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
            // executeBindings() does no more than reset the flags, since the layout has no
            // variables.
            mDirtyFlags = 0;
        }
    }
}
