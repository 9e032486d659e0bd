/*
 * Shows productions fetched from a web service in a grid and loads further pages as the user
 * scrolls. loadProductions sends the page size as the limit together with a running offset; on
 * success it adds each result to the adapter and moves the offset on by one page. The scroll
 * listener uses the loading, previousTotal and item-count fields to decide when to ask for the
 * next page, and pull-to-refresh and onStart put these back to their start through resetPaging.
 * Without a network, the no-connection image appears only when no items are loaded yet. Tapping an
 * item opens AlbumActivity for it.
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
import com.kh.pisey.khmermusic.adapter.ProductionAdapter;
import com.kh.pisey.khmermusic.helper.GridSpacingDecoration;
import com.kh.pisey.khmermusic.helper.NetworkUtils;
import com.kh.pisey.khmermusic.listener.ItemClickListener2;
import com.kh.pisey.khmermusic.model.Production;
import com.kh.pisey.khmermusic.services.base.SongResponseListener;
import com.kh.pisey.khmermusic.services.request.ProductionsRequest;
import com.kh.pisey.khmermusic.utils.AppUtils;
import com.kh.pisey.khmermusic.utils.DeviceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProductionActivity extends NavigationDrawerActivity {

    private ProductionAdapter productionAdapter;
    private String title = "ផលិតកម្ម";
    private ProgressBar progressBar;
    private ImageView noConnectionImage;
    /**
     * Sent as the request limit and added to itemOffset after each non-empty page, giving offsets
     * of 0, 30, 60 and so on.
     */
    private int pageSize = 30;
    /**
     * Offset for the next request, which grows only when a page returns at least one item.
     */
    private int itemOffset = 0;
    /**
     * Item count at the time the last load was seen to finish; a higher count means a new page has
     * arrived.
     */
    private int previousTotal = 0;
    /**
     * True while a page is awaited; it starts true so that scrolling waits for the first page to
     * arrive.
     */
    private boolean loading = true;
    /**
     * The next page is requested once no more than this many items remain beyond the visible ones.
     */
    private int visibleThreshold = 5;
    private int currentPage = 1;
    /**
     * Number of grid columns, set in onCreate to 3 on tablets and 2 otherwise, before the layout
     * manager is built.
     */
    private int spanCount = 2;
    /**
     * Scroll measures that onScrolled updates and resetPaging sets back to zero.
     */
    int totalItemCount;
    int firstVisibleItem;
    int visibleItemCount;

    @Override
    protected String getToolbarTitleKey() {
        return title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_production);
        try {
            // If toolbar setup throws, the error is printed and the screen carries on.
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
                swipeRefresh.setRefreshing(false);
                if (NetworkUtils.isNetworkAvailable(ProductionActivity.this)) {
                    // Empties the grid and the paging state first, so the reload starts again at
                    // offset 0 instead of adding to the old items.
                    productionAdapter.clear();
                    resetPaging();
                    setProgressVisible(false);
                    loadProductions();
                    noConnectionImage.setVisibility(View.GONE);
                } else {
                    setProgressVisible(false);
                    Toast.makeText(ProductionActivity.this, getResources().getString(R.string.noInternet), Toast.LENGTH_SHORT).show();
                    // The image appears only when nothing is loaded, so items that are already
                    // shown stay visible offline.
                    if (productionAdapter.getItemCount() > 0) {
                        noConnectionImage.setVisibility(View.GONE);
                    } else {
                        noConnectionImage.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        RecyclerView rvList = findViewById(R.id.recycler_production);
        productionAdapter = new ProductionAdapter(this);
        rvList.setAdapter(productionAdapter);
        productionAdapter.setItemClickListener(new ItemClickListener2<Production>() {
            @Override
            public void onItemClick(Production item) {
                AlbumActivity.start(ProductionActivity.this, item);
            }
        });
        if (DeviceUtils.isTablet(this)) {
            spanCount = 3;
        } else {
            spanCount = 2;
        }
        // onScrolled reads the item count and the first visible position from this manager.
        final GridLayoutManager manager = new GridLayoutManager(this, spanCount);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        rvList.setLayoutManager(manager);
        rvList.addItemDecoration(new GridSpacingDecoration(spanCount, AppUtils.dpToPx(10, this), true));

        rvList.setItemAnimator(new DefaultItemAnimator());

        rvList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Number of item views currently attached to the list, which stands in for the
                // number on screen.
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = manager.getItemCount();
                firstVisibleItem = manager.findFirstVisibleItemPosition();
                // A total above the last one seen means the awaited page's items have arrived, so
                // waiting ends.
                if (loading && (totalItemCount > previousTotal)) {
                    loading = false;
                    previousTotal = totalItemCount;
                }
                // With 30 items, 8 of them on screen and the first visible at 17, 30 - 8 = 22 and
                // 17 + 5 = 22, so the next page is requested.
                if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                    currentPage++;
                    loadProductions();
                    // Set after the call so that further scroll events don't ask for another page
                    // before these items arrive.
                    loading = true;
                }
            }
        });

        // Loads only when a network is present; otherwise a snackbar says so.
        if (NetworkUtils.isNetworkAvailable(this)) {
            loadProductions();
            noConnectionImage.setVisibility(View.GONE);
        } else {
            setProgressVisible(false);
            Snackbar.make(rvList, getResources().getString(R.string.noInternet), Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
            if (productionAdapter.getItemCount() > 0) {
                noConnectionImage.setVisibility(View.GONE);
            } else {
                noConnectionImage.setVisibility(View.VISIBLE);
            }
        }
    }

    private void setProgressVisible(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void loadProductions() {
        // The progress bar stays visible until one of the callbacks below runs.
        setProgressVisible(true);
        ProductionsRequest request = new ProductionsRequest(this);
        request.setLimit(String.valueOf(pageSize));
        request.setOffset(String.valueOf(itemOffset));

        request.setCallback(new SongResponseListener() {
            @Override
            public void onSuccess(String response) {
                setProgressVisible(false);
                try {
                    JSONObject objects = new JSONObject(response);
                    JSONArray jsonArray = objects.getJSONArray("result");
                    if (jsonArray.length() > 0) {
                        // The offset moves on only for a non-empty page. After an empty page the
                        // total never rises above previousTotal, so loading stays true and
                        // scrolling requests no more pages.
                        itemOffset += pageSize;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Production production = new Production();
                            // Each entry must have id, production_name and production_image; a
                            // missing key throws JSONException, which stops the rest of the page
                            // from being added.
                            production.setId(jsonObject.getString("id"));
                            production.setName(jsonObject.getString("production_name"));
                            production.setImage(jsonObject.getString("production_image"));
                            productionAdapter.addProduction(production);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    setProgressVisible(false);
                } catch (OutOfMemoryError error) {
                    error.printStackTrace();
                } catch (Exception exception) {
                    exception.printStackTrace();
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
     * Puts paging back to its starting values; it is called before a refresh load and from onStart
     * while the list is empty.
     */
    private void resetPaging() {
        itemOffset = 0;
        currentPage = 1;
        previousTotal = 0;
        loading = true;
        firstVisibleItem = 0;
        visibleItemCount = 0;
        totalItemCount = 0;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs after onCreate and on each return to view. Paging restarts at offset 0 only while
        // the list is empty, so a return does not fetch the loaded pages again.
        if (productionAdapter.getItemCount() == 0) {
            pageSize = 30;
            itemOffset = 0;
            resetPaging();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_search, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // The search text filters the adapter's items on every change.
                productionAdapter.getFilter().filter(newText);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow behaves like the back button.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
