/*
 * Request built on ApiUrlRequest whose endpoint is a fixed tracks query string with the keyword
 * added in the constructor. It puts no parameters into the map.
 */
package com.kh.pisey.khmermusic.services.request;

import android.content.Context;

import com.kh.pisey.khmermusic.services.base.ApiUrlRequest;

import java.util.Map;

public class SearchRequest extends ApiUrlRequest {

    private String url = "tracks?client_id=YOUR_CLIENT_ID";

    @Override
    protected String getEndpoint(){
        return url;
    }

    public SearchRequest(Context context,String keyword){
        super(context);

        // The keyword is appended unchanged to the end of the fixed string, and getEndpoint
        // returns the combined value.
        url += keyword;
    }

    @Override
    protected void addParams(Map<String, String> params) {


    }


}
