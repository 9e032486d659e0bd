/*
 * Posts an empty form to the "get_youtube_data" endpoint under ApiConfig.baseUrl; the listener
 * gets the raw response text.
 */
package com.kh.pisey.khmermusic.services.request;

import android.content.Context;

import com.android.volley.Request;
import com.kh.pisey.khmermusic.services.base.ApiRequest;

import java.util.Map;

public class MvListRequest extends ApiRequest {
    public MvListRequest(Context context) {
        super(context);
    }

    @Override
    protected String getEndpoint() {
        return "get_youtube_data";
    }

    /**
     * No fields are added, so the POST body is empty.
     */
    @Override
    protected void addParams(Map<String, String> map) {
    }

    @Override
    public int getHttpMethod() {
        return Request.Method.POST;
    }
}
