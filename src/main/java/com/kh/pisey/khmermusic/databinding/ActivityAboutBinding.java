package com.kh.pisey.khmermusic.databinding;

import android.support.design.widget.CoordinatorLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kh.pisey.khmermusic.R;

/**
 * Binding for "layout/activity_about_0", with four views and no bound expressions.
 */
public class ActivityAboutBinding extends android.a.g {
    
    private static final android.a.g.b sIncludes = null;
    /**
     * Indexes run 1 to 4 and the root takes 0, which gives the count of 5 passed below. A new id
     * needs the next index and a larger count.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.logo, 1);
        sViewsWithIds.put(R.id.app_name, 2);
        sViewsWithIds.put(R.id.app_version, 3);
        sViewsWithIds.put(R.id.app_description, 4);
    }
    // views
    public final TextView appDescription;
    public final TextView appName;
    public final TextView appVersion;
    public final ImageView logo;
    private final CoordinatorLayout mRoot;
    // runtime
    private long mDirtyFlags = -1;

    public ActivityAboutBinding(android.a.d bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // views by the indexes in sViewsWithIds; index 0 is the root
        final Object[] bindings = a(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.appDescription = (TextView) bindings[4];
        this.appName = (TextView) bindings[2];
        this.appVersion = (TextView) bindings[3];
        this.logo = (ImageView) bindings[1];
        this.mRoot = (CoordinatorLayout) bindings[0];
        // Clears the root's tag; bind() rejects a view whose tag is null.
        this.mRoot.setTag(null);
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
    public static ActivityAboutBinding bind(View view, android.a.d bindingComponent) {
        // equals is called on the literal, so an untagged view is rejected here instead of causing
        // a NullPointerException.
        if (!"layout/activity_about_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityAboutBinding(bindingComponent, view);
    }

}
