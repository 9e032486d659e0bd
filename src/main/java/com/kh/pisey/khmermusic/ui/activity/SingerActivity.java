/*
 * Loads singers from the server in pages and appends each page to SingerAdapter. A scroll listener
 * and the two callbacks share the paging state: the listener starts a load and sets loading,
 * onSuccess advances offset, and onError clears loading so a later scroll can try again.
 * Pull-to-refresh clears the adapter, resets the paging state with resetPaging and then loads
 * again from offset 0. Search only filters singers that are already loaded.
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
import com.kh.pisey.khmermusic.adapter.SingerAdapter;
import com.kh.pisey.khmermusic.helper.GridSpacingDecoration;
import com.kh.pisey.khmermusic.helper.NetworkUtils;
import com.kh.pisey.khmermusic.listener.ItemClickListener2;
import com.kh.pisey.khmermusic.model.Singer;
import com.kh.pisey.khmermusic.services.base.SongResponseListener;
import com.kh.pisey.khmermusic.services.request.SingersRequest;
import com.kh.pisey.khmermusic.utils.AppUtils;
import com.kh.pisey.khmermusic.utils.DeviceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Grid of singers filled page by page from SingersRequest, with pull-to-refresh, search and a
 * placeholder image when offline with nothing loaded. Tapping a singer opens their songs in
 * MusicListActivity.
 */
public class SingerActivity extends NavigationDrawerActivity {

    private SingerAdapter singerAdapter;
    /**
     * Shown as the toolbar title through getToolbarTitleKey.
     */
    private String title = "អ្នកចំរៀង";
    private ProgressBar progressBar;
    private ImageView noConnectionImage;
    /**
     * Used both as the limit of each request and as the step by which offset advances.
     */
    private int pageSize = 30;
    /**
     * Index of the next singer to ask for: 0, then 30, then 60, and so on.
     */
    private int offset = 0;
    /**
     * The adapter's item count at the moment the last page was taken to have arrived.
     */
    private int previousTotal = 0;
    /**
     * Starts true, so scroll events that come before the first page arrives start no second load.
     */
    private boolean loading = true;
    private int visibleThreshold = 5;
    /**
     * Replaced in onCreate by the device check; the grid and the spacing decoration both read it,
     * so their column counts always match.
     */
    private int spanCount = 2;
    /**
     * Scratch values recomputed on every scroll event.
     */
    int firstVisibleItem, visibleItemCount, totalItemCount;

    @Override
    protected String getToolbarTitleKey() {
        return title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_singer);
        try {
            // A failure here is only logged, and the screen still opens.
            setupToolbar();
        } catch (Exception e) {
            e.printStackTrace();
        }

        noConnectionImage = findViewById(R.id.img_no_connection);
        progressBar = findViewById(R.id.progressbar);
        final SwipeRefreshLayout swipeRefresh = findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is hidden at once; the progress bar shows the load instead.
                swipeRefresh.setRefreshing(false);
                if (NetworkUtils.isNetworkAvailable(SingerActivity.this)) {
                    // Clearing the adapter and then the paging state makes the grid restart from
                    // offset 0.
                    singerAdapter.clear();
                    resetPaging();
                    loadSingers();
                    noConnectionImage.setVisibility(View.GONE);
                } else {
                    setProgressVisible(false);
                    Toast.makeText(SingerActivity.this, getResources().getString(R.string.noInternet), Toast.LENGTH_SHORT).show();
                    // The offline placeholder appears only when nothing has loaded.
                    if (singerAdapter.getItemCount() > 0) {
                        noConnectionImage.setVisibility(View.GONE);
                    } else {
                        noConnectionImage.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        RecyclerView recyclerView = findViewById(R.id.recycler_singer);
        singerAdapter = new SingerAdapter(this);
        recyclerView.setAdapter(singerAdapter);
        singerAdapter.setItemClickListener(new ItemClickListener2<Singer>() {
            @Override
            public void onItemClick(Singer item) {
                MusicListActivity.start(SingerActivity.this, item);
            }
        });

        // Tablets get three columns and phones get two.
        if (DeviceUtils.isTablet(this)) {
            spanCount = 3;
        } else {
            spanCount = 2;
        }
        final GridLayoutManager manager = new GridLayoutManager(this, spanCount);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(spanCount, AppUtils.dpToPx(10, this), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Counts the children that are currently laid out, which stands in for the number
                // of visible items.
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = manager.getItemCount();
                firstVisibleItem = manager.findFirstVisibleItemPosition();
                // loading stays true until the item count grows past previousTotal, which means
                // the previous page arrived.
                if (loading && (totalItemCount > previousTotal)) {
                    loading = false;
                    previousTotal = totalItemCount;
                }
                // The next page loads when the end of the grid is within visibleThreshold items
                // of the screen.
                if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                    // Example: with 30 items, 8 children and the first visible item at 17, 30 - 8
                    // = 22 and 17 + 5 = 22, so the page at offset 30 is requested.
                    loadSingers();
                    // Blocks further loads until the item count grows past previousTotal.
                    loading = true;
                }
            }
        });

        // The first page loads only when a network is available; otherwise a snackbar and the
        // placeholder image appear instead.
        if (NetworkUtils.isNetworkAvailable(this)) {
            loadSingers();
            noConnectionImage.setVisibility(View.GONE);
        } else {
            setProgressVisible(false);
            Snackbar.make(recyclerView, getResources().getString(R.string.noInternet), Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
            noConnectionImage.setVisibility(View.VISIBLE);
        }
    }

    private void setProgressVisible(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void loadSingers() {
        // Shown for every page and hidden again in both callbacks.
        setProgressVisible(true);
        SingersRequest request = new SingersRequest(this);
        // Limit and offset are passed as strings.
        request.setLimit(String.valueOf(pageSize));
        request.setOffset(String.valueOf(offset));
        request.setCallback(new SongResponseListener() {
            @Override
            public void onSuccess(String response) {
                // The bar is hidden before parsing, so a parse error cannot leave it showing.
                setProgressVisible(false);
                try {
                    // Expects an object whose "result" array holds objects with "id",
                    // "singer_name" and "singer_image". A missing key throws and ends the loop,
                    // but singers already added stay.
                    JSONArray jsonArray = new JSONObject(response).getJSONArray("result");
                    // An empty page leaves both offset and the item count unchanged, so loading
                    // stays true and scrolling asks for no further pages.
                    if (jsonArray.length() > 0) {
                        // The offset advances by pageSize only when the page had items.
                        offset += pageSize;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Singer singer = new Singer();
                            singer.setId(jsonObject.getString("id"));
                            singer.setName(jsonObject.getString("singer_name"));
                            singer.setAvatarUrl(jsonObject.getString("singer_image"));
                            // Singers are appended one at a time as they are parsed.
                            singerAdapter.addSinger(singer);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(VolleyError error) {
                setProgressVisible(false);
                // A later scroll asks for the page again.
                loading = false;
                // the error message may be null, which Log rejects
                Log.e("Data Error", String.valueOf(error.getMessage()));
            }
        });
        request.execute();
    }

    /**
     * Puts the scroll state back to its starting values. Because loading is true again, no
     * scroll-triggered load can start until the new first page makes the count exceed zero.
     */
    private void resetPaging() {
        offset = 0;
        previousTotal = 0;
        loading = true;
        firstVisibleItem = 0;
        visibleItemCount = 0;
        totalItemCount = 0;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_search, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Filters the singers already loaded as the query text changes.
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves the submit to the SearchView's default handling.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Android's Filter runs the filtering in the background and then publishes the
                // filtered list to the grid.
                singerAdapter.getFilter().filter(newText);
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up acts like back.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
