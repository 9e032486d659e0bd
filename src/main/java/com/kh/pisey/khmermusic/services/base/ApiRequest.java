/*
 * Sends a form request to an endpoint appended to ApiConfig.baseUrl and hands the raw response
 * text to a SongResponseListener. A subclass names the endpoint, fills form fields in addParams
 * and may switch the method. A caller sets the callback, then calls execute. Every instance shares
 * one static Volley queue, and a request executed with no callback is still sent, but its result
 * is dropped.
 */
package com.kh.pisey.khmermusic.services.base;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

public abstract class ApiRequest {
    private SongResponseListener callback;
    private Context context;
    private static RequestQueue requestQueue;

    public ApiRequest(Context context) {
        this.context = context;
    }

    /**
     * Lazily created once; every request object that executes shares this Volley queue.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this.context);
        }
        return requestQueue;
    }

    private String buildUrl() {
        // The endpoint is appended as is, with no separator added between the root and the path.
        return ApiConfig.baseUrl + getEndpoint();
    }

    protected abstract String getEndpoint();

    public void setCallback(SongResponseListener callback) {
        this.callback = callback;
    }

    protected abstract void addParams(Map<String, String> map);

    /**
     * Volley's GET never calls getParams. The subclasses here return POST so their form fields are
     * sent.
     */
    public int getHttpMethod() {
        return Request.Method.GET;
    }

    public void execute() {
        StringRequest request = new StringRequest(getHttpMethod(), buildUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (ApiRequest.this.callback != null) {
                    ApiRequest.this.callback.onSuccess(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (ApiRequest.this.callback != null) {
                    try {
                        // Any exception thrown by the listener's onError is swallowed, so it never
                        // propagates out of the error callback.
                        ApiRequest.this.callback.onError(error);
                    } catch (Exception e) {
                    }
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley asks for these params when it builds the request body, so addParams reads
                // the subclass's fields at send time, not at the moment execute is called.
                Map<String, String> params = new HashMap<>();
                ApiRequest.this.addParams(params);
                return params;
            }
        };
        // 20000 ms timeout, zero retries, backoff multiplier 1.0: a request that fails or times
        // out is reported once through onError and is not resent.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        getRequestQueue().add(request);
    }
}
