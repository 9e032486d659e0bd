/*
 * Posts one song_id form field to "updatedownload". setSongId should be called before execute;
 * otherwise the form map holds a null value for that key.
 */
package com.kh.pisey.khmermusic.services.request;

import android.content.Context;

import com.android.volley.Request;
import com.kh.pisey.khmermusic.services.base.ApiRequest;

import java.util.Map;

public class SongUpdateRequest extends ApiRequest {
    private String songId;

    public SongUpdateRequest(Context context) {
        super(context);
    }

    @Override
    protected String getEndpoint() {
        return "updatedownload";
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    @Override
    protected void addParams(Map<String, String> map) {
        map.put("song_id", getSongId());
    }

    @Override
    public int getHttpMethod() {
        return Request.Method.POST;
    }

    public String getSongId() {
        return songId;
    }
}
