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
public class ActivityRequestSongBinding extends android.a.g {
    
    private static final android.a.g.b sIncludes = null;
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

    public ActivityRequestSongBinding(android.a.d bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // views by the indexes in sViewsWithIds; index 0 is the root
        final Object[] bindings = a(bindingComponent, root, 5, sIncludes, sViewsWithIds);
        this.btnRequest = (AppCompatButton) bindings[4];
        this.edtDescription = (AppCompatEditText) bindings[3];
        this.edtSinger = (AppCompatEditText) bindings[2];
        this.edtTitle = (AppCompatEditText) bindings[1];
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
            // Any nonzero value makes c() report true, and it stays true until b() clears it.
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
    public static ActivityRequestSongBinding bind(View view, android.a.d bindingComponent) {
        if (!"layout/activity_request_song_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityRequestSongBinding(bindingComponent, view);
    }

}
