/*
 * Shows the songs of one singer, loaded from the network, in a list that supports pull-to-refresh,
 * search filtering and tap-to-play. start() puts the singer's "Id" and "SingerName" into the
 * intent, and both onCreate and the refresh listener read them back and call loadSongs. loadSongs
 * sends a SingerByIdRequest and parses the "result" JSON array into SongItems in the adapter. The
 * search box and row taps both work on that same adapter. When the network is down, a toast
 * appears, and the no-connection image shows only if the adapter has nothing to display.
 */
package com.kh.pisey.khmermusic.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.util.Log;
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
import com.kh.pisey.khmermusic.model.Singer;
import com.kh.pisey.khmermusic.model.Song;
import com.kh.pisey.khmermusic.model.SongItem;
import com.kh.pisey.khmermusic.services.base.SongResponseListener;
import com.kh.pisey.khmermusic.services.request.SingerByIdRequest;
import com.kh.pisey.khmermusic.utils.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MusicListActivity extends NavigationDrawerActivity {

    /**
     * Refilled by loadSongs and narrowed by the search box. Row taps read its filtered list, so a
     * tapped position matches what is on screen.
     */
    private SongListAdapter musicAdapter;
    private ProgressBar progressBar;
    private SwipeRefreshLayout refreshLayout;
    private ImageView noConnectionView;

    /**
     * The extra keys "Id" and "SingerName" must match the keys read back in onCreate and in the
     * refresh listener.
     */
    public static void start(Activity activity, Singer singer) {
        Intent intent = new Intent(activity, MusicListActivity.class);
        intent.putExtra("Id", singer.getId());
        intent.putExtra("SingerName", singer.getName());
        activity.startActivity(intent);
    }

    /**
     * Shows the progress bar, then sends the request asynchronously. The callbacks below hide the
     * progress bar again and stop the swipe spinner.
     */
    private void loadSongs(String singerId) {
        setLoading(true);
        SingerByIdRequest request = new SingerByIdRequest(this);
        request.setKey(singerId);
        request.setCallback(new SongResponseListener() {
            @Override
            public void onError(VolleyError error) {
                // On error the adapter is left as it was, so a previously loaded list stays
                // visible.
                setLoading(false);
                refreshLayout.setRefreshing(false);
                Log.e("Data Error", String.valueOf(error.getMessage()));
            }

            @Override
            public void onSuccess(String response) {
                refreshLayout.setRefreshing(false);
                setLoading(true);
                try {
                    JSONObject jsonObj = new JSONObject(response);
                    JSONArray jsonArray = jsonObj.getJSONArray("result");
                    // The adapter is cleared only when the array is non-empty, so an empty result
                    // keeps the songs already shown.
                    if (jsonArray.length() > 0) {
                        musicAdapter.clearSongs();
                        // getString throws JSONException when a key is missing. That ends the
                        // loop, keeps the songs added so far and hides the progress bar in the
                        // catch below.
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jObj = jsonArray.getJSONObject(i);
                            Song song = new Song();
                            song.setId(jObj.getString("id"));
                            song.setTitle(jObj.getString("music_title"));
                            song.setPath(jObj.getString("music_path"));
                            song.setThumb(jObj.getString("image_thumb"));
                            song.setAlbumImage(jObj.getString("image_album"));
                            song.setAlbums(jObj.getString("albums"));
                            song.setSingerName(jObj.getString("singer_name"));
                            song.setDuration(jObj.getString("music_duration"));
                            song.setViewCount(jObj.getString("music_view"));
                            // MusicPlayerActivity checks type 0 to offer single-song options
                            // rather than playlist options.
                            song.setType(0);
                            musicAdapter.addSong(new SongItem(song));
                        }
                        setLoading(false);
                    } else {
                        setLoading(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    setLoading(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        request.execute();
    }

    /**
     * Only toggles the progress bar. The swipe spinner is stopped separately through
     * refreshLayout.setRefreshing(false).
     */
    private void setLoading(boolean loading) {
        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    protected String getToolbarTitleKey() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_list);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        noConnectionView = (ImageView) findViewById(R.id.img_no_connection);
        progressBar = (ProgressBar) findViewById(R.id.progressbarMusiclist);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        // Reloads from the intent's "Id" on each pull. loadSongs shows the progress bar again
        // right after the setLoading(false) call here.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (NetworkUtils.isNetworkAvailable(MusicListActivity.this)) {
                    if (getIntent().getExtras() != null) {
                        setLoading(false);
                        loadSongs(getIntent().getExtras().getString("Id"));
                        noConnectionView.setVisibility(View.GONE);
                    }
                } else {
                    setLoading(false);
                    refreshLayout.setRefreshing(false);
                    Toast.makeText(MusicListActivity.this, getResources().getString(R.string.noInternet), Toast.LENGTH_LONG).show();
                    // A list that is already loaded stays visible offline; the no-connection image
                    // replaces it only when the adapter holds zero items.
                    if (musicAdapter.getCount() > 0)
                        noConnectionView.setVisibility(View.GONE);
                    else
                        noConnectionView.setVisibility(View.VISIBLE);
                }
            }
        });

        // Created before the first loadSongs call, whose callbacks fill it.
        musicAdapter = new SongListAdapter(MusicListActivity.this);
        ListView musicList = (ListView) findViewById(R.id.music_list);
        musicList.setAdapter(musicAdapter);
        // The adapter's own item listener opens the action dialog for one song. This is separate
        // from the list row tap below, which starts playback.
        musicAdapter.setClickListener(new ItemClickListener<SongItem>() {
            @Override
            public void onItemClick(SongItem item) {
                SongActionDialog songActionDialog = new SongActionDialog(MusicListActivity.this);
                songActionDialog.showSongOptions(item);
            }
        });

        musicList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Passes the filtered list, not the full one, so after a search the position still
                // points at the row the user tapped.
                AppUtils.playSongs(musicAdapter.getFilteredSongs(), position);
                onChannelSelected(position);
            }
        });

        // Same branch as the refresh listener, but it also sets the title from "SingerName" on
        // first load.
        if (NetworkUtils.isNetworkAvailable(this)) {
            if (getIntent().getExtras() != null) {
                setLoading(false);
                setTitle(getIntent().getExtras().getString("SingerName"));
                loadSongs(getIntent().getExtras().getString("Id"));
                noConnectionView.setVisibility(View.GONE);
            }
        } else {
            setLoading(false);
            refreshLayout.setRefreshing(false);
            Toast.makeText(MusicListActivity.this, getResources().getString(R.string.noInternet), Toast.LENGTH_LONG).show();
            if (musicAdapter.getCount() > 0)
                noConnectionView.setVisibility(View.GONE);
            else
                noConnectionView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_search, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) searchItem.getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Filters on every keystroke. Returning false leaves the SearchView's default
                // handling in place.
                musicAdapter.getFilter().filter(query);
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow behaves like the back button.
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
