/*
 * Shows the songs of one online album and lets the user play them or open options for a song.
 * launch() passes the album id and title as the "Id" and "AbumName" extras, and onCreate() reads
 * those same keys to set the title and call loadAlbumMusic(), which runs again on each
 * swipe-to-refresh. loadAlbumMusic() sends a MusicAlbumByIdRequest whose callback turns the
 * "result" JSON array into SongItem rows in the shared adapter, with the progress bar shown while
 * the rows are parsed. Without a network a toast appears, and the no-connection image is shown
 * only while the list is empty.
 */
package com.kh.pisey.khmermusic.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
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
import com.kh.pisey.khmermusic.model.Album;
import com.kh.pisey.khmermusic.model.Song;
import com.kh.pisey.khmermusic.model.SongItem;
import com.kh.pisey.khmermusic.services.base.SongResponseListener;
import com.kh.pisey.khmermusic.services.request.MusicAlbumByIdRequest;
import com.kh.pisey.khmermusic.utils.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListMusicInAlbumActivity extends NavigationDrawerActivity {
    private SongListAdapter adapter;
    private ProgressBar progressBar;
    private SwipeRefreshLayout refreshLayout;
    private ImageView noConnectionImage;


    /**
     * The extra keys written here must match the ones read in onCreate() and in the refresh
     * listener, or the title and album id come back null.
     */
    public static void launch(Activity activity, Album album) {
        Intent intent = new Intent(activity, ListMusicInAlbumActivity.class);

        intent.putExtra("Id", album.getId());
        intent.putExtra("AbumName", album.getTitle());
        activity.startActivity(intent);
    }

    /**
     * Stops the swipe spinner at once, then loads asynchronously, so the list changes only from
     * the callback.
     */
    private void loadAlbumMusic(String albumId) {
        refreshLayout.setRefreshing(false);
        MusicAlbumByIdRequest request = new MusicAlbumByIdRequest(this);
        request.setKey(albumId);
        request.setCallback(new SongResponseListener() {
            @Override
            public void onError(VolleyError error) {
                // On a network error the list keeps what it showed before, and only the progress
                // bar is hidden. Concatenating with an empty string logs a null message as the
                // text null.
                setLoading(false);
                Log.e("Data Error", "" + error.getMessage());
            }

            @Override
            public void onSuccess(String response) {
                setLoading(true);
                refreshLayout.setRefreshing(false);
                try {

                    // Expects a JSON object holding a "result" array; a missing key or malformed
                    // body throws JSONException, which hides the progress bar.
                    JSONArray jsonArray = new JSONObject(response).getJSONArray("result");
                    // An empty result keeps the previous list. A non-empty one replaces it: the
                    // adapter is cleared, then one SongItem is appended per element in response
                    // order. If element 3 of 10 lacks a field, getString throws after two songs
                    // were added, so the list shows only those two.
                    if (jsonArray.length() > 0) {
                        adapter.clearSongs();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Song song = new Song();
                            song.setId(jsonObject.getString("id"));
                            song.setTitle(jsonObject.getString("music_title"));
                            song.setMusicPath(jsonObject.getString("music_path"));
                            song.setThumbUrl(jsonObject.getString("image_thumb"));
                            song.setAlbumImage(jsonObject.getString("image_album"));
                            song.setAlbums(jsonObject.getString("albums"));
                            song.setDuration(jsonObject.getString("music_duration"));
                            song.setViews(jsonObject.getString("music_view"));
                            // These songs get type 0, while LocalTrackActivity gives device tracks
                            // type 3.
                            song.setType(0);

                            adapter.addSong(new SongItem(song));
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
     * Uses GONE rather than INVISIBLE, so the hidden bar takes no layout space.
     */
    private void setLoading(boolean loading) {

        progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }


    /**
     * Returns null; the toolbar title comes from the "AbumName" extra through setTitle() in
     * onCreate().
     */
    @Override
    protected String getToolbarTitleKey() {
        return null;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_music_in_album);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        noConnectionImage = (ImageView) findViewById(R.id.img_no_connection);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);

        // A refresh reloads the same album from the launching intent's "Id" extra. Offline, the
        // spinner stops and the no-connection image shows only when the adapter holds no songs, so
        // a list loaded earlier stays usable: with 0 songs the image appears, with 12 it stays
        // hidden.
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (NetworkUtils.isNetworkAvailable(ListMusicInAlbumActivity.this)) {
                    if (getIntent() != null) {
                        setLoading(false);
                        loadAlbumMusic(getIntent().getExtras().getString("Id"));
                        noConnectionImage.setVisibility(View.GONE);
                    }
                } else {
                    setLoading(false);
                    refreshLayout.setRefreshing(false);
                    Toast.makeText(ListMusicInAlbumActivity.this,
                            getResources().getString(R.string.noInternet), Toast.LENGTH_LONG).show();
                    if (adapter.getCount() > 0) {
                        noConnectionImage.setVisibility(View.GONE);
                    } else {
                        noConnectionImage.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        adapter = new SongListAdapter(this);
        ListView listView = (ListView) findViewById(R.id.musicalbum_list);
        listView.setAdapter(adapter);
        // Handles the adapter's own per-item control by opening the song options dialog, apart
        // from the row click below.
        adapter.setClickListener(new ItemClickListener<SongItem>() {
            @Override
            public void onItemClick(SongItem item) {

                SongActionDialog dialog = new SongActionDialog(ListMusicInAlbumActivity.this);
                dialog.showSongOptions(item);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Passes the adapter's filtered song list, with the tapped position as the start
                // index into it.
                AppUtils.playSongs(adapter.getFilteredSongs(), position);
                onChannelSelected(position);
            }
        });

        // The first load follows the same online and offline branches as the refresh listener, and
        // also sets the title from the extras.
        if (NetworkUtils.isNetworkAvailable(this)) {
            if (getIntent() != null) {
                setLoading(false);
                refreshLayout.setRefreshing(false);
                setTitle(getIntent().getExtras().getString("AbumName"));
                loadAlbumMusic(getIntent().getExtras().getString("Id"));
                noConnectionImage.setVisibility(View.GONE);
            }
        } else {
            setLoading(false);
            refreshLayout.setRefreshing(false);
            Toast.makeText(ListMusicInAlbumActivity.this,
                    getResources().getString(R.string.noInternet), Toast.LENGTH_LONG).show();
            if (adapter.getCount() > 0) {
                noConnectionImage.setVisibility(View.GONE);
            } else {
                noConnectionImage.setVisibility(View.VISIBLE);
            }
        }

    }


    /**
     * The home (up) button acts like Back and closes this screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
