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

/**
 * Binding for "layout/activity_sound_cloud_music_0". It has the same ids, indexes and view fields
 * as ActivityLocalMusicViewPagerBinding; only the tag differs.
 */
public class ActivitySoundCloudMusicBinding extends android.databinding.ViewDataBinding {
    
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Five ids at indexes 1 to 5 plus the root at 0 make the count of 6.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.toolbar, 1);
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

    public ActivitySoundCloudMusicBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // views by the indexes in sViewsWithIds; index 0 is the root
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.controllerContainer = (CardView) bindings[4];
        this.drawerLayout = (DrawerLayout) bindings[0];
        // Clears drawerLayout's tag; bind() rejects a view whose tag is null.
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
            return mDirtyFlags != 0;
        }
    }

    public void invalidateAll() {
        synchronized(this) {
                // Set under the lock because a long field write is not atomic otherwise. hasPendingBindings() and
                // executeBindings() read it under the same lock.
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
    public static ActivitySoundCloudMusicBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // An untagged or differently tagged view throws RuntimeException.
        if (!"layout/activity_sound_cloud_music_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivitySoundCloudMusicBinding(bindingComponent, view);
    }

}
