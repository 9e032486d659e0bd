/*
 * Builds a Volley string request from a subclass's endpoint, params and headers, then turns the
 * response into a typed result for a JsonResponseListener. The instance itself is both success and
 * error listener: Volley calls onResponse or onErrorResponse, the text passes through
 * parseResponse (which subclasses override to parse) and the result goes to the stored
 * resultCallback. GET carries the params as an encoded query string. Other methods send them as a
 * form body, along with the headers from addHeaders. One static queue, built by the first
 * instance, serves every request.
 */
package com.kh.pisey.khmermusic.services.base;

import android.content.Context;
import android.net.Uri;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

/**
 * Response.Listener is implemented raw, which is why onResponse receives Object and casts it to
 * String.
 */
public abstract class GenericRequest<T> implements Response.ErrorListener, Response.Listener {
    private Context context;
    /**
     * Created on the first getHeaders call and kept, so each later call runs addHeaders again on
     * the same map, overwriting the same keys.
     */
    private Map<String, String> headers;
    private StringRequest request;
    private static RequestQueue requestQueue;
    private JsonResponseListener<T> resultCallback;

    public GenericRequest(Context context) {
        this.context = context;
        // The queue is static, so only the first instance builds it and every later one shares it.
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this.context);
        }
    }

    // turns the params map into "?key=value&key=value" for GET requests
    private String buildQueryString() {
        Map<String, String> params = new HashMap<>();
        addParams(params);
        if (!params.isEmpty()) {
            // "?a=1&b=2", each key and value URL-encoded, so a space, comma or '&' in a value
            // reaches the server as it was.
            StringBuilder query = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                query.append(query.length() == 0 ? "?" : "&").append(Uri.encode(param.getKey())).append("=").append(Uri.encode(param.getValue()));
            }
            return query.toString();
        }
        return "";
    }

    protected abstract String getEndpoint();

    @Override
    public void onErrorResponse(VolleyError error) {
        if (this.resultCallback != null) {
            this.resultCallback.onError(error);
        }
    }

    public void setResultCallback(JsonResponseListener<T> resultCallback) {
        this.resultCallback = resultCallback;
    }

    @Override
    public void onResponse(Object response) {
        deliverResponse((String) response);
    }

    protected void addParams(Map<String, String> params) {
    }

    protected void addHeaders(Map<String, String> headers) {
    }

    protected T parseResponse(String jsonResponse) {
        // By default the response text is passed through as T unchanged; subclasses that want
        // another type override this.
        return (T) jsonResponse;
    }

    protected int getHttpMethod() {
        return Request.Method.GET;
    }

    public void deliverResponse(String jsonResponse) {
        if (this.resultCallback != null) {
            this.resultCallback.onResult(parseResponse(jsonResponse));
        }
    }

    public void execute() {
        // On GET, buildQueryString runs twice, once for this log line and once for the URL, so
        // addParams is called twice and must give the same entries both times.
        Log.i("URL", getEndpoint() + buildQueryString());
        if (getHttpMethod() == Request.Method.GET) {
            // getEndpoint is used as the whole URL, with no root prepended; no retry policy is
            // set, so Volley's default applies.
            this.request = new StringRequest(getHttpMethod(), getEndpoint() + buildQueryString(), this, this);
            requestQueue.add(this.request);
            return;
        }
        this.request = new StringRequest(getHttpMethod(), getEndpoint(), this, this) {
            @Override
            public Map<String, String> getHeaders() {
                if (GenericRequest.this.headers == null) {
                    GenericRequest.this.headers = new HashMap<>();
                }
                GenericRequest.this.addHeaders(GenericRequest.this.headers);
                return GenericRequest.this.headers;
            }

            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                GenericRequest.this.addParams(params);
                return params;
            }
        };
        requestQueue.add(this.request);
    }
}
