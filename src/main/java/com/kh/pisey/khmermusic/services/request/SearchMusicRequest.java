/*
 * POST request to the searchmusic endpoint that sends the value stored by setKeyword under the
 * parameter name search.
 */
package com.kh.pisey.khmermusic.services.request;

import android.content.Context;

import com.android.volley.Request;
import com.kh.pisey.khmermusic.services.base.ApiRequest;

import java.util.Map;

public class SearchMusicRequest extends ApiRequest {

    private String keyword;

    @Override
    protected String getEndpoint(){
        return "searchmusic";
    }

    public SearchMusicRequest(Context context){
        super(context);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    protected void addParams(Map<String, String> params) {
        // The keyword is put unchanged, and it is null if setKeyword was not called first.
        params.put("search", keyword);
    }

    @Override
    public int getHttpMethod() {
        return Request.Method.POST;
    }
}
