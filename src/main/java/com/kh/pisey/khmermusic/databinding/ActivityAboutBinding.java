/*
 * Gives typed access to the four id-tagged views of one inflated layout: a coordinator root
 * holding a logo image and three text views. The static id table fixes which slot of the mapped
 * array each view lands in, and the constructor casts those slots into the final fields. A single
 * long of dirty flags, guarded by the object's lock, is what the base class checks. The
 * constructor and invalidateAll() set it and ask for a rebind, and executeBindings() clears it.
 * The layout has no variables or observed fields, so within this class only invalidateAll() marks
 * it dirty.
 */
package com.kh.pisey.khmermusic.databinding;

import android.support.design.widget.CoordinatorLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.kh.pisey.khmermusic.R;

public class ActivityAboutBinding extends android.databinding.ViewDataBinding {
    
    /**
     * The layout embeds no sub-layouts, so mapBindings receives null for them.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Each number is the array slot that the view with that id is stored in, and the
        // constructor's casts must use the same numbers.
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

    public ActivityAboutBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The third argument is the count of observed local fields; zero matches onFieldChange()
        // returning false for every id.
        super(bindingComponent, root, 0);
        // views by the indexes in sViewsWithIds; index 0 is the root
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        // If a view has the right id but another type, this cast throws ClassCastException during
        // construction.
        this.appDescription = (TextView) bindings[4];
        this.appName = (TextView) bindings[2];
        this.appVersion = (TextView) bindings[3];
        this.logo = (ImageView) bindings[1];
        this.mRoot = (CoordinatorLayout) bindings[0];
        // The root is slot 0, so this clears the root's layout marker. A second bind() on the same
        // root view no longer finds the marker and throws.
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
            mDirtyFlags = 1;
        }
        // The flag is set first, then the base class is asked to schedule executeBindings(), which
        // resets it.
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
        // The flags are read and zeroed in one locked step, so hasPendingBindings() turns false
        // once this runs.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    public static ActivityAboutBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // A view with no tag fails too, because equals() is called on the literal rather than on
        // the tag.
        if (!"layout/activity_about_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityAboutBinding(bindingComponent, view);
    }

}
