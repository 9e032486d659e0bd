/*
 * Callback for ApiRequest subclasses: receives the raw response text on success, or the Volley
 * error.
 */
package com.kh.pisey.khmermusic.services.base;

import com.android.volley.VolleyError;

public abstract class SongResponseListener {
    public abstract void onError(VolleyError error);

    public abstract void onSuccess(String response);
}
