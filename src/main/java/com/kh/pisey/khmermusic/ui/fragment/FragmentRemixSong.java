/*
 * Shows a paged list of remix songs fetched with RemixSongRequest. The user can swipe to refresh
 * it, scroll to the end for the next page, tap a row to play, or open a song's options.
 * onViewCreated binds the views, wires the listeners and sends the first request. loadSongs and
 * its callback then share offset, loadedPages, loading and the adapter. A reply with no songs
 * resets offset to 0 and stops scroll loading until a swipe refresh.
 */
package com.kh.pisey.khmermusic.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.kh.pisey.khmermusic.R;
import com.kh.pisey.khmermusic.adapter.SongAdapter2;
import com.kh.pisey.khmermusic.dialog.SongActionDialog;
import com.kh.pisey.khmermusic.listener.ItemClickListener;
import com.kh.pisey.khmermusic.fragment.BaseFragment;
import com.kh.pisey.khmermusic.model.Song;
import com.kh.pisey.khmermusic.model.SongItem;
import com.kh.pisey.khmermusic.helper.NetworkUtils;
import com.kh.pisey.khmermusic.services.request.RemixSongRequest;
import com.kh.pisey.khmermusic.services.base.SongResponseListener;
import com.kh.pisey.khmermusic.utils.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentRemixSong extends BaseFragment{

    private ProgressBar progressBar;
    /**
     * Host activity from onAttach; it is null when the host is not a ChannelHost, and row clicks
     * check for that.
     */
    private ChannelHost listener;
    private SwipeRefreshLayout swipeRefresh;
    private ListView listView;

    /**
     * Every loaded song across pages, in row order; emptied only by a refresh.
     */
    private SongAdapter2 adapter;

    /**
     * Returned as is by getTitle.
     */
    private String title = "\u1785\u17c6\u179a\u17c0\u1784\u1789\u17b6\u1780\u17cb";

    /**
     * Used both as the request limit and as the amount offset grows after each page that has
     * songs.
     */
    private int pageSize = 25;
    /**
     * Start position of the next request: 0, then 25, then 50 while pages with songs keep
     * arriving.
     */
    private int offset = 0;
    // responses received so far; 0 disables loading more on scroll
    private int loadedPages = 0;
    // true from a page request until its reply or error; holds loading more back meanwhile
    private boolean loading;

    /**
     * Shown only when offline with an empty list.
     */
    private ImageView noConnectionImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false; the fragment manager attaches the view to the container.
        return inflater.inflate(R.layout.fragment_remixsong, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try{
            // If the host does not implement ChannelHost, the ClassCastException is caught and
            // listener keeps its null value.
            listener = (ChannelHost) context;
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private AbsListView.OnScrollListener createScrollListener(){
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                try{
                    int count = listView.getCount();
                    // All four must hold: scrolling has stopped, the last row is visible, a reply
                    // has already come back and nothing is in flight. For 50 rows, a last visible
                    // position of 49 satisfies 49 >= 50-1.
                    if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && listView.getLastVisiblePosition() >= count-1 && loadedPages >= 1 && !loading){
                        Log.i("Load","loading more data..........................");
                        // Uses the fields, so the request continues from the offset left by the
                        // last page with songs.
                        loadSongs(pageSize,offset);
                    }
                }catch (OutOfMemoryError e){
                    e.printStackTrace();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        };
    }

    private void showProgress(boolean show){
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }
    /**
     * The parameters shadow the fields, so the callback updates the field via
     * FragmentRemixSong.this. Raising loading before the request goes out blocks a duplicate
     * request from another idle scroll at the end.
     */
    private void loadSongs(int pageSize,int offset){
        try {
            showProgress(true);
            loading = true;
            RemixSongRequest request = new RemixSongRequest(getContext());
            request.setLimit(String.valueOf(pageSize));
            request.setOffset(String.valueOf(offset));
            request.setCallback(new SongResponseListener() {
                @Override
                public void onError(VolleyError volleyError) {
                    Log.e("Data Error", "" + volleyError.getMessage());
                    // Clearing loading with offset unchanged lets the next idle scroll at the end
                    // retry the same page.
                    loading = false;
                    showProgress(false);
                    swipeRefresh.setRefreshing(false);
                }

                @Override
                public void onSuccess(String response) {
                    // The bar is hidden before parsing, so it also goes away when the reply cannot
                    // be parsed.
                    showProgress(false);
                    loading = false;
                    // Counted even if parsing fails below, which still enables scroll loading.
                    loadedPages++;
                    swipeRefresh.setRefreshing(false);
                    try {
                        JSONObject root = new JSONObject(response);
                        JSONArray array = root.getJSONArray("result");

                        if(array.length()>0) {
                            // Grows by pageSize whatever the array length: 7 songs at offset 25
                            // move offset to 50.
                            FragmentRemixSong.this.offset = FragmentRemixSong.this.offset + FragmentRemixSong.this.pageSize;
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                Song song = new Song();
                                // A missing key makes getString throw JSONException and ends the
                                // loop. Songs added earlier in it remain, and offset has already
                                // grown.
                                song.setId(object.getString("id"));
                                song.setTitle(object.getString("music_title"));
                                song.setThumb(object.getString("image_thumb"));
                                song.setAlbumImage(object.getString("image_album"));
                                song.setPath(object.getString("music_path"));
                                song.setAlbums(object.getString("albums"));
                                song.setSinger(object.getString("singer_name"));
                                song.setDuration(object.getString("music_duration"));
                                song.setViewCount(object.getString("music_view"));
                                song.setVideoId(object.getString("video_id"));
                                adapter.addSong(new SongItem(song));
                            }
                        }else {
                            // An empty page sends offset back to 0 and sets loadedPages to 0, so
                            // scroll loading stops until a refresh, which starts from the first
                            // page anyway.
                            FragmentRemixSong.this.offset = 0;
                            loadedPages = 0;
                            Log.i("hav no data","Have no data no data...");
                        }
                    } catch (JSONException er){
                        er.printStackTrace();
                    }
                    catch (Exception ex){
                        ex.printStackTrace();
                    }catch (OutOfMemoryError e){
                        e.printStackTrace();
                    }
                }
            });
            // The callback set above is the only route by which results reach the adapter.
            request.execute();
        }catch (OutOfMemoryError e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // These fields outlive the view, so a recreated view of the same fragment instance starts
        // from the first page.
        pageSize = 25;
        offset = 0;
        loadedPages = 0;
        noConnectionImage = (ImageView)view.findViewById(R.id.img_no_connection);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);


        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if(NetworkUtils.isNetworkAvailable(getContext())) {
                    // With offset at 0 and the list cleared, the reply rebuilds the list instead
                    // of extending it.
                    FragmentRemixSong.this.offset = 0;
                    adapter.clear();
                    loadSongs(FragmentRemixSong.this.pageSize, FragmentRemixSong.this.offset);
                    // loadSongs has just shown the bar; only the swipe indicator stays up, and the
                    // callback clears it.
                    showProgress(false);
                    noConnectionImage.setVisibility(View.GONE);
                } else
                {
                    showProgress(false);
                    swipeRefresh.setRefreshing(false);
                    Snackbar.make(view, getResources().getString(R.string.noInternet), Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                    // The image covers only an empty list, so songs already loaded stay visible
                    // offline.
                    if(adapter.getCount() >0){
                        noConnectionImage.setVisibility(View.GONE);
                    }else {
                        noConnectionImage.setVisibility(View.VISIBLE);
                    }
                }
            }
        });


        listView = (ListView) view.findViewById(R.id.remixsong_list);
        // The refresh listener above only runs on a later swipe, by which point this adapter
        // exists.
        adapter = new SongAdapter2(getContext());
        listView.setAdapter(adapter);
        listView.setOnScrollListener(createScrollListener());
        // The adapter's own song click opens the options dialog, apart from the row click that
        // plays.
        adapter.setSongClickListener(new ItemClickListener<SongItem>() {
            @Override
            public void onItemClick(SongItem data) {
                new SongActionDialog(getActivity()).showSongOptions(data);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                // The row position matches adapter.getSongs() order, so playback starts at the
                // tapped song within all loaded songs.
                AppUtils.playSongs(adapter.getSongs(),index);
                if(listener != null){
                    listener.onChannelSelected(index);
                }
            }
        });

        // First page. Offline, a snackbar shows, and the image shows only if the list is empty.
        if(NetworkUtils.isNetworkAvailable(getContext())){
            loadSongs(pageSize,offset);
            noConnectionImage.setVisibility(View.GONE);
        }
        else{
            Snackbar.make(view, getResources().getString(R.string.noInternet), Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
            if(adapter.getCount() >0){
                noConnectionImage.setVisibility(View.GONE);
            }else {
                noConnectionImage.setVisibility(View.VISIBLE);
            }

        }
    }

    @Override
    public String getTitle() {
        return title;
    }
}
