/*
 * Searches songs from one of two sources and lists the results for playback or download. A query
 * comes either from the launching intent, read by handleIntentQuery at the end of onCreate, or
 * from the toolbar SearchView. filterType then routes it to searchKhmerMusic, or to
 * searchSoundCloud with limit 50 and offset 0. Both searches show the progress bar and parse the
 * JSON reply into Song items. They replace the adapter's contents only when the reply array is
 * non-empty; otherwise the previous list stays and a not-found toast appears. Menu filter items
 * and intent extras set filterType and checkedFilterId, which onCreateOptionsMenu reapplies when
 * it builds the menu.
 */
package com.kh.pisey.khmermusic.ui.activity;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.kh.pisey.khmermusic.R;
import com.kh.pisey.khmermusic.adapter.SongListAdapter;
import com.kh.pisey.khmermusic.dialog.SongActionDialog;
import com.kh.pisey.khmermusic.helper.NetworkUtils;
import com.kh.pisey.khmermusic.listener.ItemClickListener;
import com.kh.pisey.khmermusic.model.Song;
import com.kh.pisey.khmermusic.model.SongItem;
import com.kh.pisey.khmermusic.services.base.SongResponseListener;
import com.kh.pisey.khmermusic.services.request.SearchRequest;
import com.kh.pisey.khmermusic.services.request.SearchMusicRequest;
import com.kh.pisey.khmermusic.utils.AppUtils;
import com.kh.pisey.khmermusic.utils.CustomTypefaceSpan;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Search screen with two sources chosen by filterType. 0 uses SearchMusicRequest. Any other value uses
 * SearchRequest with a query string that carries paging.
 */
public class SearchMusicActivity extends NavigationDrawerActivity {

    private int filterType = 0;
    /**
     * -1 means no filter item has been chosen, and applyFilterChecked then leaves the menu
     * untouched.
     */
    private int checkedFilterId = -1;
    private SongListAdapter adapter;
    private ProgressBar progressBar;
    /**
     * Loaded from assets in onCreate and used to style the not-found toast text.
     */
    private Typeface fontTypeface;
    private ImageView noConnectionImage;

    /**
     * Checks the remembered menu item and sets filterType to match it, so the menu and the search
     * routing agree after the menu is rebuilt. An id found in the menu that is neither filter item
     * is checked but leaves filterType unchanged.
     */
    private void applyFilterChecked(Menu menu, int checkedFilterId) {
        if (checkedFilterId != -1) {
            MenuItem item = menu.findItem(checkedFilterId);
            if (item != null) {
                item.setChecked(true);
                switch (checkedFilterId) {
                    case R.id.menu_filter_khmer_music:
                        filterType = 0;
                        item.setCheckable(true);
                        break;
                    case R.id.menu_filter_sound_cloud:
                        filterType = 1;
                        item.setCheckable(true);
                        break;
                }
            }
        }
    }

    /**
     * Sends the keyword as given. onError only hides the progress bar and shows no message, unlike
     * searchSoundCloud.
     */
    private void searchKhmerMusic(String query) {
        try {
            setLoading(true);
            SearchMusicRequest request = new SearchMusicRequest(this);
            request.setKeyword(query);
            request.setCallback(new SongResponseListener() {
                @Override
                public void onError(VolleyError error) {
                    setLoading(false);
                    error.printStackTrace();
                }
                @Override
                public void onSuccess(String response) {
                    setLoading(false);
                    try {
                        JSONObject objectsResult = new JSONObject(response);
                        // The reply must be an object with a "result" array. If a key is missing
                        // mid-loop, the items added before it stay after the list was cleared.
                        JSONArray arrayResult = objectsResult.getJSONArray("result");
                        if (arrayResult.length() > 0) {
                            // The list is cleared only once the reply has entries, so an empty
                            // search keeps the previous results on screen.
                            adapter.clearSongs();
                            for (int i = 0; i < arrayResult.length(); i++) {
                                JSONObject object = arrayResult.getJSONObject(i);
                                Song song = new Song();
                                song.setId(object.getString("id"));
                                song.setTitle(object.getString("music_title"));
                                song.setSongUrl(object.getString("music_path"));
                                song.setImageThumb(object.getString("image_thumb"));
                                song.setImageAlbum(object.getString("image_album"));
                                song.setAlbum(object.getString("albums"));
                                song.setDuration(object.getString("music_duration"));
                                song.setViewCount(object.getString("music_view"));
                                song.setVideoId(object.getString("video_id"));
                                song.setMediaType(0);
                                adapter.addSong(new SongItem(song));
                            }
                            setLoading(false);
                        } else {
                            setLoading(false);
                            SpannableString str = new SpannableString(getString(R.string.message_not_found));
                            // The span covers the whole message so the toast is drawn in the font
                            // loaded in onCreate.
                            str.setSpan(new CustomTypefaceSpan("", fontTypeface), 0, str.length(), 10);
                            Toast.makeText(SearchMusicActivity.this, str, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        setLoading(false);
                        e.printStackTrace();
                    }
                }
            });
            request.execute();
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * limit and offset go into the option string as plain numbers and only the query is
     * URL-encoded, so spaces or ampersands in it cannot split the parameters. With the callers'
     * values the string starts "&limit=50&offset=0&q=".
     */
    private void searchSoundCloud(String query, int limit, int offset) {
        try {
            setLoading(true);
            String urlOption = "&limit=" + limit + "&offset=" + offset + "&q=" + AppUtils.urlEncode(query);
            SearchRequest request = new SearchRequest(this, urlOption);
            request.setCallback(new SongResponseListener() {
                @Override
                public void onError(VolleyError error) {
                    setLoading(false);
                    error.printStackTrace();
                    SpannableString str = new SpannableString(getString(R.string.message_not_found));
                    str.setSpan(new CustomTypefaceSpan("", fontTypeface), 0, str.length(), 10);
                    Toast.makeText(SearchMusicActivity.this, str, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String response) {
                    setLoading(false);
                    try {
                        // This source replies with a top-level JSON array rather than an object
                        // wrapping "result".
                        JSONArray entryArray = new JSONArray(response);
                        if (entryArray.length() > 0) {
                            adapter.clearSongs();
                            for (int i = 0; i < entryArray.length(); i++) {
                                JSONObject entryObject = entryArray.getJSONObject(i);
                                // Entries that are not streamable are skipped. Because the list
                                // was already cleared, a reply of only such entries leaves it
                                // empty with no toast.
                                if (entryObject.getBoolean("streamable")) {
                                    Song song = new Song();
                                    song.setId(entryObject.getString("id"));
                                    song.setTitle(entryObject.getString("title"));
                                    song.setImageThumb(entryObject.getString("artwork_url"));
                                    song.setImageAlbum(entryObject.getString("artwork_url"));
                                    // A consumer_key query parameter is appended to every stream
                                    // URL before it is stored for playback.
                                    song.setSongUrl(entryObject.getString("stream_url") + "?consumer_key=YOUR_SOUNDCLOUD_CLIENT_ID");
                                    song.setAlbum(entryObject.getJSONObject("user").getString("username"));
                                    // getInt throws JSONException if duration or playback_count is
                                    // missing or not a number, which ends the loop and keeps the
                                    // items added so far.
                                    song.setDuration(AppUtils.formatDuration(entryObject.getInt("duration")));
                                    song.setViewCount(Integer.toString(entryObject.getInt("playback_count")));
                                    song.setMediaType(2);
                                    adapter.addSong(new SongItem(song));
                                }
                            }
                            setLoading(false);
                        } else {
                            setLoading(false);
                            SpannableString str = new SpannableString(getString(R.string.message_not_found));
                            str.setSpan(new CustomTypefaceSpan("", fontTypeface), 0, str.length(), 10);
                            Toast.makeText(SearchMusicActivity.this, str, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        setLoading(false);
                        e.printStackTrace();
                    }catch (Exception e){
                        setLoading(false);
                        e.printStackTrace();
                    }
                }
            });
            request.execute();
        } catch (OutOfMemoryError error) {
            setLoading(false);
            error.printStackTrace();
        } catch (Exception e) {
            setLoading(false);
            e.printStackTrace();
        }
    }

    /**
     * This is the only place the progress bar's visibility changes; each search sets it visible
     * and its callbacks hide it again.
     */
    private void setLoading(boolean isLoading) {
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads the query, filterId and filterItemCheckedId extras. A missing filterId gives 0, which
     * selects SearchMusicRequest. A missing filterItemCheckedId gives 0, not -1, so applyFilterChecked
     * then looks up menu id 0. This search starts before the menu exists.
     */
    private void handleIntentQuery() {
        if (getIntent().getExtras() != null) {
            String query = getIntent().getStringExtra("query");
            filterType = getIntent().getIntExtra("filterId", 0);
            checkedFilterId = getIntent().getIntExtra("filterItemCheckedId", 0);
            if (!TextUtils.isEmpty(query)) {
                if (filterType == 0) {
                    searchKhmerMusic(query);
                } else {
                    searchSoundCloud(query, 50, 0);
                }
            }
        }
    }

    private void setupActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        setTitle("\u179f\u17d2\u179c\u17c2\u1784\u179a\u1780");
    }

    /**
     * Returns null; the visible title is set instead by setTitle in setupActionBar.
     */
    @Override
    protected String getToolbarTitleKey() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_music);

        setupActionBar();
        // The font, adapter and progress bar are all assigned before handleIntentQuery at the end
        // of onCreate, because a search started there uses them right away.
        fontTypeface = Typeface.createFromAsset(getAssets(), "Kh-Battambang.ttf");
        adapter = new SongListAdapter(this);
        ListView songResult = (ListView) findViewById(R.id.songresult_list);
        noConnectionImage = (ImageView) findViewById(R.id.img_no_connection);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        songResult.setAdapter(adapter);
        // A tap on the adapter's own click target opens the download flow for that song rather
        // than playing it.
        adapter.setClickListener(new ItemClickListener<SongItem>() {
            @Override
            public void onItemClick(SongItem item) {
                SongActionDialog dialog = new SongActionDialog(SearchMusicActivity.this);
                dialog.requestDownload(SearchMusicActivity.this, item);
            }
        });

        songResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The row position indexes the adapter's filtered songs, so that list must match
                // the row order shown.
                AppUtils.playSongs(adapter.getFilteredSongs(), position);
                onChannelSelected(position);
            }
        });

        handleIntentQuery();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.main, menu);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        searchView.setQueryHint(getString(R.string.search_hint));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                searchView.clearFocus();
                // Blank submissions are ignored, but true is still returned below.
                if (!TextUtils.isEmpty(s) && !s.isEmpty()) {

                    setLoading(false);
                    if (NetworkUtils.isNetworkAvailable(SearchMusicActivity.this)) {
                        noConnectionImage.setVisibility(View.GONE);
                        if (filterType == 0)
                            searchKhmerMusic(s);
                        else {
                            searchSoundCloud(s, 50, 0);
                        }
                    } else {
                        setLoading(false);
                        if (adapter.getCount() > 0) {
                            noConnectionImage.setVisibility(View.GONE);
                        } else {
                            noConnectionImage.setVisibility(View.VISIBLE);
                        }
                    }
                }
                return true;
            }
            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });
        // This runs after inflation so the remembered filter id can be found in this freshly built
        // menu.
        applyFilterChecked(menu, checkedFilterId);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            // Changing the filter does not rerun the current search; the new filterType applies
            // from the next submitted query.
            case R.id.menu_filter_khmer_music:
                filterType = 0;
                checkedFilterId = item.getItemId();
                item.setChecked(true);
                break;
            case R.id.menu_filter_sound_cloud:
                filterType = 1;
                checkedFilterId = item.getItemId();
                item.setChecked(true);
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
