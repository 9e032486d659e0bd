package com.kh.pisey.khmermusic.databinding;

import android.util.SparseIntArray;
import android.view.View;

import com.kh.pisey.khmermusic.R;

public class PlayerBinding extends android.a.g {
    
    private static final android.a.g.b sIncludes = null;
    
    private static final SparseIntArray sViewIds;
    static {
        // Slots 1 to 3 hold the video view, thumbnail and loading bar; slot 0 is the root relative
        // layout.
        sViewIds = new SparseIntArray();
        sViewIds.put(R.id.videoView, 1);
        sViewIds.put(R.id.video_thumbnail, 2);
        sViewIds.put(R.id.loading, 3);
    }
    // views
    public final android.widget.ProgressBar loading;
    public final android.widget.RelativeLayout rootLayout;
    public final android.support.v7.widget.AppCompatImageView videoThumbnail;
    public final com.kh.pisey.khmermusic.widget.AspectRatioVideoView videoView;

    public PlayerBinding(android.a.d bindingComponent, View root) {
        super(bindingComponent, root, 0);
        // Size 4 must stay one more than the highest slot above.
        final Object[] bindings = a(bindingComponent, root, 4, sIncludes, sViewIds);
        this.loading = (android.widget.ProgressBar) bindings[3];
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.videoThumbnail = (android.support.v7.widget.AppCompatImageView) bindings[2];
        this.videoView = (com.kh.pisey.khmermusic.widget.AspectRatioVideoView) bindings[1];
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
    public static PlayerBinding bind(View view, android.a.d bindingComponent) {
        // Equals on the literal lets a null tag fail here rather than throw NullPointerException.
        if (!"layout/fragment_player_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new PlayerBinding(bindingComponent, view);
    }
}
