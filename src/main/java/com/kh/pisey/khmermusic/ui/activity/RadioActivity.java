/*
 * Shows a paged, searchable list of live radio channels on the navigation drawer screen. onCreate
 * wires up the views and, when a network is available, calls loadRadios for the first page.
 * loadRadios sends a KhmerRadioRequest with the current limit and offset. Its success callback
 * appends each parsed channel to the adapter, advances offset by pageSize and bumps page. The
 * scroll listener requests the next page when the list settles on its last row, and
 * pull-to-refresh resets offset and empties the adapter before reloading. The offset and page
 * fields and the progress bar's visibility are shared by these callbacks and decide whether
 * another page may be requested.
 */
package com.kh.pisey.khmermusic.ui.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.kh.pisey.khmermusic.R;
import com.kh.pisey.khmermusic.adapter.RadioAdapter;
import com.kh.pisey.khmermusic.helper.NetworkUtils;
import com.kh.pisey.khmermusic.listener.ItemClickListener;
import com.kh.pisey.khmermusic.model.Song;
import com.kh.pisey.khmermusic.model.SongItem;
import com.kh.pisey.khmermusic.services.base.SongResponseListener;
import com.kh.pisey.khmermusic.services.request.KhmerRadioRequest;
import com.kh.pisey.khmermusic.utils.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public  class RadioActivity extends NavigationDrawerActivity {

    private RadioAdapter adapter;
    private ListView radioList;
    private String title = "Live \u179c\u17b7\u1791\u17d2\u1799\u17bb\u1781\u17d2\u1798\u17c2\u179a";


    /**
     * offset is the first row of the next request and page tracks whether the last response had
     * rows. Example: a first page of 25 rows leaves offset 25 and page 1. If the next response is
     * empty, offset stays 25 and page drops to 0, so scrolling stops asking for more.
     */
    private int pageSize = 25, offset = 0, page = 0;

    private SwipeRefreshLayout swipeRefresh;
    private ImageView noConnectionImage;

    private ProgressBar progressBar;

    @Override
    protected String getToolbarTitleKey() {
        return title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio);
        try{
            setupToolbar();
        }catch (Exception e){
            e.printStackTrace();
        }

        noConnectionImage = (ImageView) findViewById(R.id.img_no_connection);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        // Paging restarts from row 0, so the first request below asks for rows 0 to 24.
        pageSize = 25;
        offset = 0;
        page = 0;

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);

        // Refresh resets offset to 0 and clears the adapter before the request, so the reloaded
        // rows replace the old ones instead of being appended after them.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (NetworkUtils.isNetworkAvailable(RadioActivity.this)) {
                    offset = 0;
                    adapter.clear();
                    loadRadios(pageSize, offset);
                    // This hides the progress bar right after the request is queued. The swipe
                    // indicator stays on until onSuccess or onError turns it off.
                    setLoading(false);
                    noConnectionImage.setVisibility(View.GONE);
                } else {
                    setLoading(false);
                    Toast.makeText(RadioActivity.this, getResources().getString(R.string.noInternet), Toast.LENGTH_SHORT).show();
                    // When offline, rows already on screen stay visible, and the no-connection
                    // image appears only when there is nothing to show.
                    if (adapter.getCount() > 0)
                        noConnectionImage.setVisibility(View.GONE);
                    else
                        noConnectionImage.setVisibility(View.VISIBLE);
                }
            }
        });
        radioList = (ListView) findViewById(R.id.radio_list);
        adapter = new RadioAdapter(this);
        radioList.setAdapter(adapter);
        radioList.setOnScrollListener(createScrollListener());

        adapter.setOnItemClickListener(new ItemClickListener<SongItem>() {
            @Override
            public void onItemClick(SongItem item) {

            }
        });

        // The ListView position is used as an index into the adapter's filtered items, so the
        // visible rows and getFilteredItems must share one order for the tapped channel to start
        // playing.
        radioList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    AppUtils.playSongs(adapter.getFilteredItems(), position);
                    onChannelSelected(position);
            }
        });
        // The first page is requested only when a network is reported; otherwise the list stays
        // empty and the no-connection image is shown.
        if (NetworkUtils.isNetworkAvailable(this)) {
            loadRadios(pageSize, offset);
            noConnectionImage.setVisibility(View.GONE);
        } else {
            setLoading(false);
            Toast.makeText(this, getResources().getString(R.string.noInternet), Toast.LENGTH_SHORT).show();

            if (adapter.getCount() > 0){
                noConnectionImage.setVisibility(View.GONE);
            }else{
                noConnectionImage.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The parameter offset shadows the field of the same name. The progress bar turns visible here
     * and stays visible until a callback hides it, and the scroll listener treats that visibility
     * as "a page is in flight".
     */
    private void loadRadios(int limit, int offset){
        try {
            setLoading(true);
            KhmerRadioRequest request = new KhmerRadioRequest(this);
            request.setLimit(String.valueOf(limit));
            request.setOffset(String.valueOf(offset));
            request.setCallback(new SongResponseListener() {
                @Override
                public void onError(VolleyError error) {
                    // offset and page are left as they were. If the very first load fails, page is
                    // still 0, so scrolling cannot retry and only a pull-to-refresh will.
                    setLoading(false);
                    swipeRefresh.setRefreshing(false);
                    error.printStackTrace();
                }
                @Override
                public void onSuccess(String response) {
                    setLoading(false);
                    // page is incremented on every successful reply, including an empty one, where
                    // the else branch below resets it.
                    page++;
                    swipeRefresh.setRefreshing(false);
                    try {
                        JSONObject objectsData = new JSONObject(response);
                        // A reply without a top-level "result" array throws JSONException and is
                        // caught below, leaving the adapter unchanged.
                        JSONArray arrayData = objectsData.getJSONArray("result");

                        if(arrayData.length() > 0){
                            // The qualified field is needed because the parameter shadows it.
                            // offset advances by pageSize rather than by the number of rows
                            // received, so a short page of 10 rows still moves offset from 25 to
                            // 50.
                            RadioActivity.this.offset = RadioActivity.this.offset + pageSize;
                            for (int i=0; i < arrayData.length();i++){
                                // A missing key throws mid-loop, so the rows added before it stay
                                // in the adapter. avatar fills both images and en_title is stored
                                // as the album. Media type 1 differs from the 0 and 2 set in
                                // SearchMusicActivity.
                                JSONObject object = arrayData.getJSONObject(i);
                                Song song = new Song();
                                song.setId(object.getString("id"));
                                song.setTitle(object.getString("kh_title"));
                                song.setImageThumb(object.getString("avatar"));
                                song.setImageAlbum(object.getString("avatar"));
                                song.setSongUrl(object.getString("radio_url"));
                                song.setAlbum(object.getString("en_title"));
                                song.setMediaType(1);
                                adapter.updateItem( new SongItem(song));
                            }
                        }else {
                            // no more pages: stop loading more on scroll
                            page = 0;
                            Log.i("hav no data", "Have no data no data...");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    catch (Exception e){
                        e.printStackTrace();
                    }catch (OutOfMemoryError error){
                        error.printStackTrace();
                    }
                }
            });
            request.execute();
        }catch (OutOfMemoryError error){
            error.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Besides showing progress, this visibility is the in-flight flag that the scroll listener
     * checks before requesting another page.
     */
    private void setLoading(boolean isLoading) {
        progressBar.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    private AbsListView.OnScrollListener createScrollListener(){
        // Only onScrollStateChanged acts, so the load-more check runs once each time scrolling
        // stops, not on every scroll frame.
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                try {
                    int count = radioList.getCount();
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
                        // Loads more only when scrolling stops with the last row visible, at
                        // least one page has arrived and no page is pending (the progress bar is
                        // shown until it arrives). page >= 1 also blocks this on an empty list,
                        // where count - 1 is -1.
                        if (radioList.getLastVisiblePosition() >= count - 1 && page >= 1
                                && progressBar.getVisibility() != View.VISIBLE) {
                            Log.i("Load", "loading more data..........................");
                            loadRadios(pageSize, offset);
                        }
                    }
                }catch (OutOfMemoryError error){
                    error.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        };
    }
    /**
     * Search text filters the adapter's rows already loaded and sends no request. Returning false
     * from both callbacks leaves the SearchView's own handling in place.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_search, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                adapter.getFilter().filter(newText);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The home arrow behaves like the back button, and every item is still passed to the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
