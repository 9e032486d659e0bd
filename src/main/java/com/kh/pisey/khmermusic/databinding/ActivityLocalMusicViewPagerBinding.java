/*
 * Wraps an inflated drawer screen and exposes its toolbar, tab strip, pager, controller card,
 * navigation view and drawer root as typed final fields. The static id table assigns each view an
 * array slot. The constructor hands that table to mapBindings and casts slot by slot, so the table
 * and the casts must change together. Binding state is one long of dirty flags under the object's
 * lock. The constructor and invalidateAll() set it and request a rebind, executeBindings() zeroes
 * it, and hasPendingBindings() reports whether it is nonzero.
 */
package com.kh.pisey.khmermusic.databinding;

import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.util.SparseIntArray;
import android.view.View;

import com.kh.pisey.khmermusic.R;
import com.kh.pisey.khmermusic.widget.MyTabLayout;

public class ActivityLocalMusicViewPagerBinding extends android.databinding.ViewDataBinding {
    
    /**
     * null is passed to mapBindings as the include table because the layout embeds no sub-layouts.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
        // The tabLayout field is filled from the view whose id is R.id.tab in slot 2, not from an
        // id named after the field.
        sViewsWithIds.put(R.id.tab, 2);
        sViewsWithIds.put(R.id.viewPager, 3);
        sViewsWithIds.put(R.id.controller_container, 4);
        sViewsWithIds.put(R.id.nav_view, 5);
    }
    // views
    public final CardView controllerContainer;
    public final DrawerLayout drawerLayout;
    public final NavigationView navView;
    public final MyTabLayout tabLayout;
    public final Toolbar toolbar;
    public final ViewPager viewPager;
    // runtime
    private long mDirtyFlags = -1;

    public ActivityLocalMusicViewPagerBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // No local fields are observed, which is why onFieldChange() returns false for every id.
        super(bindingComponent, root, 0);
        // views by the indexes in sViewsWithIds; index 0 is the root
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.controllerContainer = (CardView) bindings[4];
        // The drawer is the root, so it takes slot 0 and has its layout marker cleared. A later
        // bind() on the same view then fails the tag check.
        this.drawerLayout = (DrawerLayout) bindings[0];
        this.drawerLayout.setTag(null);
        this.navView = (NavigationView) bindings[5];
        this.tabLayout = (MyTabLayout) bindings[2];
        this.toolbar = (Toolbar) bindings[1];
        this.viewPager = (ViewPager) bindings[3];
        setRootTag(root);
        // rebind dynamics
        invalidateAll();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // mDirtyFlags starts at -1, so this is true until executeBindings() first runs.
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
            // The flags are read and reset in one locked step, leaving hasPendingBindings() false
            // until invalidateAll() runs again.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    public static ActivityLocalMusicViewPagerBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Only a view whose tag is exactly this layout marker is accepted. Any other tag,
        // including null, throws a RuntimeException that names the tag it found.
        if (!"layout/activity_local_music_view_pager_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityLocalMusicViewPagerBinding(bindingComponent, view);
    }

}
