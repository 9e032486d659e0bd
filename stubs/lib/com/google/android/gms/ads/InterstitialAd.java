// Stand-in for Google Mobile Ads' InterstitialAd: not served here; a load reports "loaded" to the
// listener, and show() shows nothing real.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    private final AdLoader.Holder holder = new AdLoader.Holder();
    private String adUnitId;
    private boolean shown;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener listener) {
        holder.listener = listener;
    }

    public void loadAd(AdRequest request) {
        AdLoader.reportLoaded(holder);
    }

    /**
     * Shows nothing; records that a loaded ad was asked to show, for a test to read.
     */
    public void show() {
        if (holder.loaded) {
            shown = true;
        }
    }

    public boolean isShown() {
        return shown;
    }
}
