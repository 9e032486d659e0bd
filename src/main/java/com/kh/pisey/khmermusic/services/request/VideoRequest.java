/*
 * Fetches video info by GET from get_video_info under rootFor's root, sending the video id and
 * fixed query fields. The URL-encoded key=value reply becomes a JSONObject for the result
 * callback. parseResponse hands the text to buildVideoInfo, which copies status, token and reason
 * and builds a "videos" array. That array holds one entry from hlsvp when present, else one per
 * stream in url_encoded_fmt_stream_map. Set the video id, optionally the format, and the result
 * callback before execute.
 */
package com.kh.pisey.khmermusic.services.request;

import android.content.Context;
import android.text.TextUtils;

import com.kh.pisey.khmermusic.services.base.ApiConfig;
import com.kh.pisey.khmermusic.services.base.GenericRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoRequest extends GenericRequest {
    private static final Pattern commaPattern = Pattern.compile(",");
    private int format;
    private String videoId;

    public VideoRequest(Context context) {
        super(context);
    }

    private HashMap<String, String> parseQuery(String query) {
        HashMap<String, String> params = new HashMap<>();
        for (String param : query.split("&")) {
            // Splits on the first '=' only and URL-decodes the value as UTF-8, so "a=1=2" gives a
            // → "1=2", and a repeated key keeps its last value. A segment without '=' throws
            // ArrayIndexOutOfBoundsException, which this catch does not take. For example, ""
            // yields one empty segment and throws, and buildVideoInfo's outer catch then returns
            // an empty JSONObject.
            String[] pair = param.split("=", 2);
            try {
                params.put(pair[0], URLDecoder.decode(pair[1], "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        return params;
    }

    private JSONObject buildVideoInfo(String videoInfo) {
        JSONObject result = new JSONObject();
        try {
            JSONArray videos = new JSONArray();
            HashMap<String, String> queryMap = parseQuery(videoInfo);
            String token = queryMap.containsKey("token") ? queryMap.get("token") : "";
            String reason = queryMap.containsKey("reason") ? queryMap.get("reason") : "";
            try {
                JSONObject videoObject;
                if (TextUtils.isEmpty(queryMap.get("hlsvp"))) {
                    // Each comma-separated stream is itself a query string, parsed and decoded a
                    // second time. If the map key is missing, split gets null and throws; the
                    // inner catch takes it, and the result keeps status, token and reason with an
                    // empty videos array.
                    for (String queryItem : commaPattern.split(queryMap.get("url_encoded_fmt_stream_map"))) {
                        HashMap<String, String> item = parseQuery(queryItem);
                        // Duplicates are checked on text: an item with quality "q" is skipped when
                        // the serialized array already contains "quality":"q".
                        String compare = videos.toString().replaceAll(" ", "").trim();
                        String quality = "\"quality\":\"" + item.get("quality") + "\"";
                        // skip 3D streams and qualities that are already listed
                        if (item.get("stereo3d") == null && !compare.contains(quality)) {
                            // Every kept stream URL gets the token as a "t" parameter; with no
                            // token it ends in "&t=".
                            item.put("url", item.get("url") + "&t=" + token);
                            videoObject = new JSONObject();
                            for (String key : item.keySet()) {
                                videoObject.put(key, item.get(key));
                            }
                            videos.put(videoObject);
                        }
                    }
                } else {
                    videoObject = new JSONObject();
                    videoObject.put("url", URLDecoder.decode(queryMap.get("hlsvp"), "UTF-8"));
                    videos.put(videoObject);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // A missing status puts null, which org.json's put treats as removing the key, so
            // "status" is then absent; statusCode is always "0".
            result.put("status", queryMap.get("status"));
            result.put("token", token);
            result.put("reason", reason);
            result.put("statusCode", "0");
            result.put("videos", videos);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        return result;
    }

    @Override
    protected String getEndpoint() {
        // A full URL, because GenericRequest prepends no root; rootFor gives this fixed host
        // unless the ApiConfig system property is set, then baseUrl.
        return ApiConfig.rootFor("http://www.youtube.com/") + "get_video_info";
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    /**
     * For GET these values go into the URL, URL-encoded. fmt is 0 unless setFormat was called.
     */
    @Override
    protected void addParams(Map params) {
        params.put("video_id", getVideoId());
        params.put("el", "detailpage");
        params.put("asv", "3");
        params.put("hl", "en_US");
        params.put("sts", "16136");
        params.put("fmt", "" + getFormat());
    }

    public String getVideoId() {
        return videoId;
    }

    protected JSONObject parseVideoInfo(String videoInfo) {
        return buildVideoInfo(videoInfo);
    }

    @Override
    protected void addHeaders(Map headers) {
        headers.put("User-Agent", System.getProperty("http.agent"));
        headers.put("Cookie", "VISITOR_INFO1_LIVE=OnI4GL_xVRM; PREF=f1=50000000&amp;fv=11.7.700");
    }

    public int getFormat() {
        return format;
    }

    @Override
    protected Object parseResponse(String s) {
        return parseVideoInfo(s);
    }
}
