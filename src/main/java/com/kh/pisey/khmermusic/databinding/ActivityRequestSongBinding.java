package com.kh.pisey.khmermusic.databinding;

import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatEditText;
import android.util.SparseIntArray;
import android.view.View;

import com.kh.pisey.khmermusic.R;

/**
 * Binding for "layout/activity_request_song_0": three text fields and a button, with no bound
 * expressions.
 */
public class ActivityRequestSongBinding extends android.databinding.ViewDataBinding {
    
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Indexes 1 to 4 plus the root's 0 give the count of 5 below. edt_title takes 1, edt_singer 2,
     * edt_description 3 and btn_request 4.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.edt_title, 1);
        sViewsWithIds.put(R.id.edt_singer, 2);
        sViewsWithIds.put(R.id.edt_description, 3);
        sViewsWithIds.put(R.id.btn_request, 4);
    }
    // views
    public final AppCompatButton btnRequest;
    public final AppCompatEditText edtDescription;
    public final AppCompatEditText edtSinger;
    public final AppCompatEditText edtTitle;
    private final CoordinatorLayout mRoot;
    // runtime
    private long mDirtyFlags = -1;

    public ActivityRequestSongBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // views by the indexes in sViewsWithIds; index 0 is the root
        final Object[] bindings = mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.btnRequest = (AppCompatButton) bindings[4];
        this.edtDescription = (AppCompatEditText) bindings[3];
        this.edtSinger = (AppCompatEditText) bindings[2];
        this.edtTitle = (AppCompatEditText) bindings[1];
        this.mRoot = (CoordinatorLayout) bindings[0];
        // Clears the root's tag; bind() rejects a view whose tag is null.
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
            // Any nonzero value makes hasPendingBindings() report true, and it stays true until executeBindings() clears it.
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
    public static ActivityRequestSongBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/activity_request_song_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityRequestSongBinding(bindingComponent, view);
    }

}
