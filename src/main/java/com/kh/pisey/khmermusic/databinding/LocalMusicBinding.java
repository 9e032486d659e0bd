package com.kh.pisey.khmermusic.databinding;

import android.util.SparseIntArray;
import android.view.View;

import com.kh.pisey.khmermusic.R;

public class LocalMusicBinding extends android.a.g {
    
    private static final android.a.g.b sIncludes = null;
    
    private static final SparseIntArray sViewIds;
    static {
        sViewIds = new SparseIntArray();
        // Slots for the two ids; slot 0 holds the linear layout.
        sViewIds.put(R.id.swipeRefresh, 1);
        sViewIds.put(R.id.local_song_list, 2);
    }
    // views
    public final android.widget.ListView localSongList;
    private final android.widget.LinearLayout linearLayout;
    public final android.support.v4.widget.SwipeRefreshLayout swipeRefresh;

    public LocalMusicBinding(android.a.d bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Size 3 is slot 0 plus slots 1 and 2; a new id needs a larger size here.
        final Object[] bindings = a(bindingComponent, root, 3, sIncludes, sViewIds);
        this.localSongList = (android.widget.ListView) bindings[2];
        this.linearLayout = (android.widget.LinearLayout) bindings[0];
        this.linearLayout.setTag(null);
        this.swipeRefresh = (android.support.v4.widget.SwipeRefreshLayout) bindings[1];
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
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
    }
    public static LocalMusicBinding bind(View view, android.a.d bindingComponent) {
        // A null tag fails this check too, since equals runs on the literal.
        if (!"layout/fragment_local_music_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LocalMusicBinding(bindingComponent, view);
    }
}
