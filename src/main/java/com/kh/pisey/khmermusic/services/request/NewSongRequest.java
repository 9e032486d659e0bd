/*
 * POST request to the getkhmernewmusic endpoint with limit and offset paging strings. The setters
 * store them, and addParams copies them into the parameter map.
 */
package com.kh.pisey.khmermusic.services.request;

import android.content.Context;

import com.android.volley.Request;
import com.kh.pisey.khmermusic.services.base.ApiRequest;

import java.util.Map;

public class NewSongRequest extends ApiRequest {

    private String limit,offset;

    @Override
    protected String getEndpoint(){
        return "getkhmernewmusic";
    }

    public NewSongRequest(Context context){
        super(context);
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    @Override
    protected void addParams(Map<String, String> params) {
        // Both strings are put unchanged; calling addParams before the setters puts nulls.
        params.put("limit", limit);
        params.put("offset",offset);
    }

    @Override
    public int getHttpMethod() {
        return Request.Method.POST;
    }

    public void setOffset(String offset) {
        this.offset = offset;
    }
}
