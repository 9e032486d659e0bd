/*
 * POST request to the getalbumbyid endpoint that sends a single parameter, key, which must be set
 * through setKey before the parameters are gathered.
 */
package com.kh.pisey.khmermusic.services.request;

import android.content.Context;

import com.android.volley.Request;
import com.kh.pisey.khmermusic.services.base.ApiRequest;

import java.util.Map;

public class AlbumByIdRequest extends ApiRequest {

    private String key;

    @Override
    protected String getEndpoint(){
        return "getalbumbyid";
    }

    public AlbumByIdRequest(Context context){
        super(context);
    }

    public void setKey(String key) {
        this.key = key;
    }

    @Override
    protected void addParams(Map<String, String> params) {
        // The key is put exactly as given, so a key that was never set goes into the map as null.
        params.put("key", key);
    }

    @Override
    public int getHttpMethod() {
        return Request.Method.POST;
    }
}
