/*
 * Posts a single viewCount form field to "updateview". setViewCount should be called before
 * execute; otherwise a null value goes into the form map.
 */
package com.kh.pisey.khmermusic.services.request;

import android.content.Context;

import com.android.volley.Request;
import com.kh.pisey.khmermusic.services.base.ApiRequest;

import java.util.Map;

public class PlaybackUpdateRequest extends ApiRequest {
    private String viewCount;

    public PlaybackUpdateRequest(Context context) {
        super(context);
    }

    @Override
    protected String getEndpoint() {
        return "updateview";
    }

    public void setViewCount(String viewCount) {
        this.viewCount = viewCount;
    }

    @Override
    protected void addParams(Map<String, String> map) {
        map.put("viewCount", this.viewCount);
    }

    @Override
    public int getHttpMethod() {
        return Request.Method.POST;
    }
}
