// Stand-in for Google Mobile Ads' AdView: not served here; an empty banner view whose load reports
// "loaded" to its listener.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private final AdLoader.Holder holder = new AdLoader.Holder();

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAdListener(AdListener listener) {
        holder.listener = listener;
    }

    public void loadAd(AdRequest request) {
        AdLoader.reportLoaded(holder);
    }

    public void pause() {
    }

    public void resume() {
    }

    public void destroy() {
        holder.listener = null;
    }
}
