package com.kh.pisey.khmermusic.services.base;

import android.content.Context;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

/**
 * Same flow as ApiRequest, but every endpoint is appended to the SoundCloud API root instead of
 * ApiConfig.baseUrl (the setting in ApiConfig replaces that root too).
 */
public abstract class ApiUrlRequest {
    private SongResponseListener callback;
    private Context context;
    private static RequestQueue requestQueue;

    public ApiUrlRequest(Context context) {
        this.context = context;
    }

    /**
     * Created lazily, once, so every request object that executes shares one Volley queue.
     */
    private RequestQueue getRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this.context);
        }
        return requestQueue;
    }

    private String buildUrl() {
        Log.i("URL Request", ApiConfig.rootFor("https://api.soundcloud.com/") + getEndpoint());
        return ApiConfig.rootFor("https://api.soundcloud.com/") + getEndpoint();
    }

    protected abstract String getEndpoint();

    public void setCallback(SongResponseListener callback) {
        this.callback = callback;
    }

    protected abstract void addParams(Map<String, String> map);

    /**
     * For GET Volley never calls getParams, so addParams only takes effect when a subclass returns
     * a body method such as POST.
     */
    public int getHttpMethod() {
        return Request.Method.GET;
    }

    public void execute() {
        StringRequest request = new StringRequest(getHttpMethod(), buildUrl(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (ApiUrlRequest.this.callback != null) {
                    ApiUrlRequest.this.callback.onSuccess(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (ApiUrlRequest.this.callback != null) {
                    try {
                        // Any exception thrown by the listener's onError is swallowed here and
                        // goes no further.
                        ApiUrlRequest.this.callback.onError(error);
                    } catch (Exception e) {
                    }
                }
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                ApiUrlRequest.this.addParams(params);
                return params;
            }
        };
        // 20 s timeout, 0 retries, backoff 1.0: the request is sent once and fails after 20
        // seconds with no reply.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
        getRequestQueue().add(request);
    }
}
