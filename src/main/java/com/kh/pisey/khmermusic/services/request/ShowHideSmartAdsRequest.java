/*
 * POST request to the showhidesmartads endpoint that carries no parameters: addParams leaves the
 * map exactly as the ApiRequest base passes it in.
 */
package com.kh.pisey.khmermusic.services.request;

import android.content.Context;

import com.android.volley.Request;
import com.kh.pisey.khmermusic.services.base.ApiRequest;

import java.util.Map;

public class ShowHideSmartAdsRequest extends ApiRequest {
    @Override
    protected String getEndpoint(){
        return "showhidesmartads";
    }

    public ShowHideSmartAdsRequest(Context context){
        super(context);
    }

    @Override
    protected void addParams(Map<String, String> params) {
    }

    @Override
    public int getHttpMethod() {
        return Request.Method.POST;
    }
}
