/*
 * Posts a song request form to "requestsong" with three fields: music_title, singer_name and
 * description, each filled through its setter. Set all three before execute; an unset field is put
 * into the form map as null.
 */
package com.kh.pisey.khmermusic.services.request;

import android.content.Context;

import com.android.volley.Request;
import com.kh.pisey.khmermusic.services.base.ApiRequest;

import java.util.Map;

public class SongRequest extends ApiRequest {
    private String description;
    private String musicTitle;
    private String singerName;

    public SongRequest(Context context) {
        super(context);
    }

    @Override
    protected String getEndpoint() {
        return "requestsong";
    }

    public void setMusicTitle(String musicTitle) {
        this.musicTitle = musicTitle;
    }

    @Override
    protected void addParams(Map<String, String> map) {
        // Keys are the form field names sent. Values come through the getters, so a subclass
        // overriding a getter changes what is posted.
        map.put("music_title", getMusicTitle());
        map.put("singer_name", getSingerName());
        map.put("description", getDescription());
    }

    @Override
    public int getHttpMethod() {
        return Request.Method.POST;
    }

    public void setSingerName(String singerName) {
        this.singerName = singerName;
    }

    public String getMusicTitle() {
        return musicTitle;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSingerName() {
        return singerName;
    }

    public String getDescription() {
        return description;
    }
}
