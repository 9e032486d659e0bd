/*
 * Lists the albums of one production, fetched by the id that start puts in the "Id" extra.
 * onCreate and a swipe refresh both check the network. With a connection, they fire an
 * AlbumByIdRequest, and its AlbumResponseListener fills the adapter from the JSON "result" array.
 * Without one, they show a no-internet toast and a no-connection image that appears only when the
 * list is empty. Tapping a row opens ListMusicInAlbumActivity with that Album.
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
import com.kh.pisey.khmermusic.adapter.AlbumAdapter;
import com.kh.pisey.khmermusic.helper.NetworkUtils;
import com.kh.pisey.khmermusic.model.Album;
import com.kh.pisey.khmermusic.model.Production;
import com.kh.pisey.khmermusic.services.base.SongResponseListener;
import com.kh.pisey.khmermusic.services.request.AlbumByIdRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AlbumActivity extends NavigationDrawerActivity {
    private AlbumAdapter albumAdapter;
    private ImageView noConnectionImage;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefresh;

    class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            // With a connection, the list is emptied first and stays blank until the reply
            // arrives; an empty reply array leaves it blank. Without one, the spinner stops and a
            // long toast warns.
            if (NetworkUtils.isNetworkAvailable(AlbumActivity.this)) {
                if (AlbumActivity.this.getIntent() != null) {
                    AlbumActivity.this.albumAdapter.clearAlbums();
                    AlbumActivity.this.loadAlbums(AlbumActivity.this.getIntent().getExtras().getString("Id"));
                    AlbumActivity.this.noConnectionImage.setVisibility(View.GONE);
                    return;
                }
                return;
            }
            AlbumActivity.this.setLoading(false);
            AlbumActivity.this.swipeRefresh.setRefreshing(false);
            Toast.makeText(AlbumActivity.this, AlbumActivity.this.getResources().getString(R.string.noInternet), Toast.LENGTH_LONG).show();
            if (AlbumActivity.this.albumAdapter.getCount() > 0) {
                AlbumActivity.this.noConnectionImage.setVisibility(View.GONE);
            } else {
                AlbumActivity.this.noConnectionImage.setVisibility(View.VISIBLE);
            }
        }
    }

    class AlbumClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // The tapped position indexes straight into albumAdapter, so the list must be backed
            // by that adapter.
            ListMusicInAlbumActivity.launch(AlbumActivity.this, (Album) AlbumActivity.this.albumAdapter.getItem(position));
        }
    }

    class AlbumResponseListener extends SongResponseListener {
        @Override
        public void onError(VolleyError error) {
            // On a failed request only the spinner stops; rows already shown stay.
            AlbumActivity.this.swipeRefresh.setRefreshing(false);
            // the error message may be null, which Log rejects
            Log.e("Data Error", String.valueOf(error.getMessage()));
        }

        @Override
        public void onSuccess(String response) {
            Log.i("Data", response);
            try {
                JSONObject json = new JSONObject(response);
                // The spinner stops only after the body parses as a JSON object; a body that does
                // not parse throws first, lands in a catch below and leaves the spinner running.
                AlbumActivity.this.swipeRefresh.setRefreshing(false);
                JSONArray data = json.getJSONArray("result");
                // An empty "result" array keeps the current rows; a non-empty one replaces them
                // all. For example, two items clear the adapter, add two Albums and re-attach the
                // adapter.
                if (data.length() > 0) {
                    AlbumActivity.this.albumAdapter.clearAlbums();
                    for (int i = 0; i < data.length(); i++) {
                        JSONObject jObject = data.getJSONObject(i);
                        Album album = new Album();
                        // A missing id, title_album or images_album key throws JSONException
                        // mid-loop; albums added so far stay in the adapter, and setAdapter below
                        // is skipped.
                        album.setId(jObject.getString("id"));
                        album.setTitle(jObject.getString("title_album"));
                        album.setImageUrl(jObject.getString("images_album"));
                        AlbumActivity.this.albumAdapter.addAlbum(album);
                    }
                    ((ListView) AlbumActivity.this.findViewById(R.id.album_list)).setAdapter(AlbumActivity.this.albumAdapter);
                }
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
            } catch (OutOfMemoryError oomError) {
                oomError.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void start(Activity activity, Production item) {
        Intent intent = new Intent(activity, AlbumActivity.class);
        // The production's id travels as the "Id" string extra that onCreate and the refresh read
        // back with getString.
        intent.putExtra("Id", item.getId());
        activity.startActivity(intent);
    }

    /**
     * Each call builds a new AlbumByIdRequest, which starts its own Volley queue.
     */
    private void loadAlbums(String productionId) {
        AlbumByIdRequest request = new AlbumByIdRequest(this);
        request.setKey(productionId);
        request.setCallback(new AlbumResponseListener());
        request.execute();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album);
        try {
            // Toolbar setup errors are printed and ignored, so onCreate carries on to the action
            // bar calls.
            setupToolbar();
        } catch (Exception e) {
            e.printStackTrace();
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        this.noConnectionImage = (ImageView) findViewById(R.id.img_no_connection);
        this.progressBar = (ProgressBar) findViewById(R.id.progressbar);
        this.swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        this.swipeRefresh.setOnRefreshListener(new RefreshListener());
        this.albumAdapter = new AlbumAdapter(getApplicationContext());
        // Same network branch as onRefresh, minus clearing the adapter, which was just created.
        if (NetworkUtils.isNetworkAvailable(this)) {
            if (getIntent() != null) {
                loadAlbums(getIntent().getExtras().getString("Id"));
                this.noConnectionImage.setVisibility(View.GONE);
            }
        } else {
            setLoading(false);
            this.swipeRefresh.setRefreshing(false);
            // A short toast here, unlike the long one shown on refresh.
            Toast.makeText(this, getResources().getString(R.string.noInternet), Toast.LENGTH_SHORT).show();
            if (this.albumAdapter.getCount() > 0) {
                this.noConnectionImage.setVisibility(View.GONE);
            } else {
                this.noConnectionImage.setVisibility(View.VISIBLE);
            }
        }
        ((ListView) findViewById(R.id.album_list)).setOnItemClickListener(new AlbumClickListener());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow acts like Back, and the item still goes on to super.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setLoading(boolean loading) {
        this.progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
    }

    @Override
    protected String getToolbarTitleKey() {
        // A fixed Khmer literal, not a string resource.
        return "អាល់ប៊ុម";
    }
}
