package com.kh.pisey.khmermusic.databinding;

import android.util.SparseIntArray;
import android.view.View;

import com.kh.pisey.khmermusic.R;

public class ThaiSongBinding extends android.a.g {
    
    private static final android.a.g.b sIncludes = null;
    
    private static final SparseIntArray sViewIds;
    static {
        sViewIds = new SparseIntArray();
        // Each view id gets its own slot in the bindings array; slot 0 holds the coordinator
        // layout.
        sViewIds.put(R.id.swipeRefresh, 1);
        sViewIds.put(R.id.thai_song_list, 2);
        sViewIds.put(R.id.progressbar, 3);
        sViewIds.put(R.id.img_no_connection, 4);
    }
    // views
    public final android.widget.ImageView imgNoConnection;
    private final android.support.design.widget.CoordinatorLayout coordinatorLayout;
    public final android.widget.ProgressBar progressbar;
    public final android.support.v4.widget.SwipeRefreshLayout swipeRefresh;
    public final android.widget.ListView thaiSongList;

    public ThaiSongBinding(android.a.d bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Size 5 is slot 0 plus the four slots above; adding an id means raising this count too.
        final Object[] bindings = a(bindingComponent, root, 5, sIncludes, sViewIds);
        this.imgNoConnection = (android.widget.ImageView) bindings[4];
        this.coordinatorLayout = (android.support.design.widget.CoordinatorLayout) bindings[0];
        this.coordinatorLayout.setTag(null);
        this.progressbar = (android.widget.ProgressBar) bindings[3];
        this.swipeRefresh = (android.support.v4.widget.SwipeRefreshLayout) bindings[1];
        this.thaiSongList = (android.widget.ListView) bindings[2];
        a(root);
        // rebind dirty flag
        markDirty();
    }
    /**
     * Nonzero from the start, so c() reports true until b() clears it.
     */
    private long dirtyFlags = -1L;
    @Override
    public boolean c() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public void markDirty() {
        synchronized(this) {
            dirtyFlags = 0x1L;
        }
        e();
    }

    @Override
    protected void b(){
        // Read and cleared in one locked step, so c() stays false until markDirty sets the flag
        // again.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
    public static ThaiSongBinding bind(View view, android.a.d bindingComponent) {
        // Calling equals on the literal makes a null tag fail this check instead of throwing
        // NullPointerException.
        if (!"layout/fragment_thai_song_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ThaiSongBinding(bindingComponent, view);
    }
}
