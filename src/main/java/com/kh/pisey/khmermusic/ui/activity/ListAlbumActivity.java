/*
 * Paging state is shared by three paths. loadAlbums advances offset after each non-empty page. The
 * scroll listener uses previousTotal, loading and visibleThreshold to decide when the next page is
 * due. resetPaging, called from pull-to-refresh and onStart, returns the counters to the start.
 * The first load and each refresh run only when NetworkUtils reports a connection; otherwise the
 * no-connection image appears while the grid is empty. Search text filters the albums the adapter
 * already holds.
 */
package com.kh.pisey.khmermusic.ui.activity;

import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.kh.pisey.khmermusic.R;
import com.kh.pisey.khmermusic.adapter.AlbumAdapter2;
import com.kh.pisey.khmermusic.helper.GridSpacingDecoration;
import com.kh.pisey.khmermusic.helper.NetworkUtils;
import com.kh.pisey.khmermusic.listener.ItemClickListener2;
import com.kh.pisey.khmermusic.model.Album;
import com.kh.pisey.khmermusic.services.base.SongResponseListener;
import com.kh.pisey.khmermusic.services.request.AlbumsRequest;
import com.kh.pisey.khmermusic.utils.AppUtils;
import com.kh.pisey.khmermusic.utils.DeviceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Album grid filled page by page from AlbumsRequest. The next page loads as the user nears the end
 * of the list, and tapping an album opens its song list.
 */
public class ListAlbumActivity extends NavigationDrawerActivity {
    private ProgressBar progressBar;
    private AlbumAdapter2 albumAdapter;
    private ImageView noConnectionView;
    /**
     * Grid columns: 2 on phones and 3 on tablets, chosen in onCreate before the layout manager is
     * built.
     */
    private int spanCount = 2;
    /**
     * Returned by getToolbarTitleKey for the toolbar title.
     */
    private String title = "អាល់ប៊ុមថ្មីៗ";
    /**
     * Albums requested per call. offset grows by this amount after each page that returns at least
     * one album, so the second request asks for offset 30.
     */
    private int pageSize = 30;
    private int offset = 0;
    /**
     * Item count recorded when the last page arrived; a count above it tells the scroll listener
     * that the pending page has landed.
     */
    private int previousTotal = 0;
    /**
     * True while a page is expected. It starts true so the scroll listener waits for the first
     * page before asking for more.
     */
    private boolean loading = true;
    /**
     * The next page is requested once the last visible item comes within this many items of the
     * end.
     */
    private int visibleThreshold = 5;
    int firstVisibleItem, visibleItemCount, totalItemCount;
    private int page = 1;

    private void setProgressVisible(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Sends one request for pageSize albums starting at offset and appends the parsed albums to
     * the adapter on success. On error, loading is cleared, so the next scroll near the end asks
     * for the same offset again.
     */
    private void loadAlbums() {
        setProgressVisible(true);
        AlbumsRequest albumRequest = new AlbumsRequest(this);
        albumRequest.setLimit(String.valueOf(pageSize));
        albumRequest.setOffset(String.valueOf(offset));
        albumRequest.setCallback(new SongResponseListener() {
            @Override
            public void onError(VolleyError error) {
                setProgressVisible(false);
                loading = false;
                Log.e("Data Error", String.valueOf(error.getMessage()));
            }

            @Override
            public void onSuccess(String response) {
                setProgressVisible(false);
                try {
                    JSONObject data = new JSONObject(response);
                    JSONArray jsonArray = data.getJSONArray("result");
                    // An empty result leaves offset unchanged and adds nothing.
                    if (jsonArray.length() > 0) {
                        // offset moves before parsing, so after a JSON error midway the albums
                        // already added stay and the next request still starts after this page.
                        offset = offset + pageSize;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Album album = new Album();
                            album.setId(jsonObject.getString("id"));
                            album.setTitle(jsonObject.getString("title_album"));
                            album.setImageUrl(jsonObject.getString("images_album"));
                            albumAdapter.addItem(album);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    setProgressVisible(false);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        albumRequest.execute();
    }

    /**
     * Returns every paging counter to its start, with loading true so the scroll listener waits
     * for the count to grow again. Callers clear the adapter first or have found it empty.
     */
    private void resetPaging() {
        offset = 0;
        page = 1;
        previousTotal = 0;
        loading = true;
        firstVisibleItem = 0;
        visibleItemCount = 0;
        totalItemCount = 0;
    }

    @Override
    protected String getToolbarTitleKey() {
        return title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_all_album);

        try {
            setupToolbar();
        } catch (Exception e) {
            e.printStackTrace();
        }

        noConnectionView = (ImageView) findViewById(R.id.img_no_connection);

        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        final SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh.setRefreshing(false);
                // With a connection, the grid is emptied and paging restarts from offset 0.
                // Without one, the loaded albums stay and the no-connection image shows only if
                // the list is empty.
                if (NetworkUtils.isNetworkAvailable(ListAlbumActivity.this)) {
                    albumAdapter.clear();
                    resetPaging();
                    setProgressVisible(false);
                    loadAlbums();
                    noConnectionView.setVisibility(View.GONE);
                } else {
                    setProgressVisible(false);
                    Toast.makeText(ListAlbumActivity.this, getResources().getString(R.string.noInternet), Toast.LENGTH_SHORT)
                            .show();
                    //Check if networks are not available, hide or show the NO_CONNECTION drawable
                    if (albumAdapter.getItemCount() > 0) {
                        noConnectionView.setVisibility(View.GONE);
                    } else {
                        noConnectionView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_all_album);
        albumAdapter = new AlbumAdapter2(this);
        recyclerView.setAdapter(albumAdapter);

        albumAdapter.setOnItemClickListener(new ItemClickListener2<Album>() {
            @Override
            public void onItemClick(Album item) {
                ListMusicInAlbumActivity.launch(ListAlbumActivity.this, item);
            }
        });

        if (DeviceUtils.isTablet(this)) {
            spanCount = 3;
        } else {
            spanCount = 2;
        }

        final GridLayoutManager manager = new GridLayoutManager(this, spanCount);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // Puts 10 dp of spacing, converted to pixels, between grid cells.
        recyclerView.addItemDecoration(new GridSpacingDecoration(spanCount, AppUtils.dpToPx(10, this), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = manager.getItemCount();
                firstVisibleItem = manager.findFirstVisibleItemPosition();

                // loading stays true until the item count grows beyond the last recorded total,
                // which means the previous page arrived, or until a page fails. If a page comes
                // back empty, the count never grows, so no further page is requested until
                // resetPaging.
                if (loading) {
                    if (totalItemCount > previousTotal) {
                        loading = false;
                        previousTotal = totalItemCount;
                    }
                }

                // Worked case: with 30 items, 6 visible and the first visible at 20, 30 - 6 = 24
                // is at most 20 + 5 = 25, so the next page is requested. With the first visible at
                // 18, the right side is 23 and nothing happens.
                if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                    // End has been reached, so load the next page
                    page++;
                    loadAlbums();
                    // Setting loading makes further scroll events wait until this page raises the
                    // item count above previousTotal.
                    loading = true;
                }
            }
        });


        // Loads the first page. Offline, a Snackbar is shown instead, and because the adapter was
        // just created and is empty, the no-connection image appears.
        if (NetworkUtils.isNetworkAvailable(this)) {
            loadAlbums();
            noConnectionView.setVisibility(View.GONE);
        } else {
            setProgressVisible(false);
            Snackbar.make(recyclerView, getResources().getString(R.string.noInternet), Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
            if (albumAdapter.getItemCount() > 0) {
                noConnectionView.setVisibility(View.GONE);
            } else {
                noConnectionView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Each change to the search text filters albumAdapter; returning false keeps the SearchView's
     * default handling.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_search, menu);

        // Filter the albums as the query text changes
        final SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                albumAdapter.getFilter().filter(newText);
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Only an empty list restarts paging; on a return the loaded albums keep their offset.
        if (albumAdapter.getItemCount() == 0) {
            // pageSize returns to its starting value of 30 along with the paging counters.
            pageSize = 30;
            offset = 0;
            resetPaging();
        }
    }
}
