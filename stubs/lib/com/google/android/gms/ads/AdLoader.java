// Stand-in for Google Mobile Ads' ad loading: not served here; a load tells the listener "loaded",
// posted on the main looper, so the app's own gating decides what shows.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

final class AdLoader {

    private AdLoader() {
    }

    /**
     * Reads the listener when the post runs, so one set right after loadAd still hears of it.
     */
    static void reportLoaded(final Holder holder) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                holder.loaded = true;
                if (holder.listener != null) {
                    holder.listener.onAdLoaded();
                }
            }
        });
    }

    static final class Holder {
        AdListener listener;
        boolean loaded;
    }
}
