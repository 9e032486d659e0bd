/*
 * Shows a paged list of popular songs fetched with PopularSongRequest. The user can swipe to
 * refresh it, scroll to the end to load the next page, tap a row to play, or open a song's
 * options. onViewCreated binds the views, wires the listeners and makes the first request.
 * loadSongs and its callback then share offset, loadedPages, loading and the adapter. The views
 * must be bound before loadSongs runs, because its callbacks touch the progress bar and the swipe
 * layout.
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
import com.kh.pisey.khmermusic.services.base.SongResponseListener;
import com.kh.pisey.khmermusic.services.request.PopularSongRequest;
import com.kh.pisey.khmermusic.utils.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentPopularSong extends BaseFragment{

    private ProgressBar progressBar;
    /**
     * Host activity, set in onAttach; it stays null when the host does not implement ChannelHost,
     * so row clicks check it before use.
     */
    private ChannelHost listener;
    private SwipeRefreshLayout swipeRefresh;
    private ListView listView;

    /**
     * Holds every song loaded so far across pages, in display order; only a refresh clears it.
     */
    private SongAdapter2 adapter;

    /**
     * Returned unchanged by getTitle.
     */
    private String title = "ចំរៀងពេញនិយម";

    /**
     * Sent as the request limit, and also the step by which offset advances after each non-empty
     * page.
     */
    private int pageSize = 25;
    /**
     * Start position sent with the next request; it goes 0, 25, 50 and so on while pages with
     * songs arrive.
     */
    private int offset = 0;
    // responses received so far; 0 disables loading more on scroll
    private int loadedPages = 0;
    // true from a page request until its reply or error; holds loading more back meanwhile
    private boolean loading;

    /**
     * Made visible only when there is no network and the list is still empty.
     */
    private ImageView noConnectionImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_popularsong, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try{
            // A host that is not a ChannelHost throws ClassCastException here; it is caught and
            // listener stays null.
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
                    // Loads more only when all four hold: scrolling has stopped, the last row is
                    // on screen, at least one reply has arrived and no request is running. With 25
                    // rows, a last visible position of 24 meets 24 >= 25-1.
                    if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && listView.getLastVisiblePosition() >= count-1 && loadedPages >= 1 && !loading){
                        Log.i("Load","loading more data..........................");
                        // Passes the field values, so the request starts where the previous
                        // non-empty page left off.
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
     * The parameters shadow the fields of the same names, which is why the callback writes the
     * field through FragmentPopularSong.this. loading is set before the request goes out, so
     * another idle scroll at the end cannot start a second request for the same offset.
     */
    private void loadSongs(int pageSize,int offset){
        try {
            showProgress(true);
            loading = true;
            PopularSongRequest request = new PopularSongRequest(getContext());
            request.setLimit(String.valueOf(pageSize));
            request.setOffset(String.valueOf(offset));
            request.setCallback(new SongResponseListener() {
                @Override
                public void onError(VolleyError volleyError) {
                    Log.e("Data Error", "" + volleyError.getMessage());
                    // offset is left untouched, so the next idle scroll at the end asks for the
                    // same page again.
                    loading = false;
                    showProgress(false);
                    swipeRefresh.setRefreshing(false);
                }

                @Override
                public void onSuccess(String response) {
                    swipeRefresh.setRefreshing(false);
                    loading = false;
                    // Counted before parsing, so even a reply that fails to parse lets scroll
                    // loading start.
                    loadedPages++;
                    try {
                        JSONObject root = new JSONObject(response);
                        JSONArray array = root.getJSONArray("result");

                        if(array.length()>0) {
                            // Advances by pageSize, not by the number of items returned: 10 items
                            // at offset 0 still move offset to 25.
                            FragmentPopularSong.this.offset = FragmentPopularSong.this.offset + FragmentPopularSong.this.pageSize;
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                Song song = new Song();
                                // getString throws JSONException when a key is missing, which ends
                                // the loop. Songs already added stay in the list, and offset has
                                // already advanced.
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
                            showProgress(false);
                        }else {
                            showProgress(false);
                            // Setting loadedPages to 0 stops scroll loading; offset is kept as it
                            // is, and a refresh starts again from 0.
                            loadedPages = 0;
                            Log.i("hav no data","Have no data no data...");
                        }
                    } catch (JSONException er){
                        er.printStackTrace();
                        // A reply that is not the expected JSON hides the bar here.
                        showProgress(false);
                    }
                    catch (Exception ex){
                        ex.printStackTrace();
                    }catch (OutOfMemoryError e){
                        e.printStackTrace();
                    }
                }
            });
            // The callback must be set before this call, as it is the only path by which results
            // reach the list.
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
        // Fields outlive the view, so these are reset each time the view is created again for the
        // same fragment instance.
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
                    // Clearing the list and resetting offset to 0 make the reply replace the list
                    // instead of appending to it.
                    adapter.clear();
                    FragmentPopularSong.this.offset = 0;
                    loadSongs(FragmentPopularSong.this.pageSize, FragmentPopularSong.this.offset);
                    // This hides the bar that loadSongs has just shown. During a refresh only the
                    // swipe indicator shows, and onSuccess clears it.
                    showProgress(false);
                    noConnectionImage.setVisibility(View.GONE);
                } else
                {
                    showProgress(false);
                    swipeRefresh.setRefreshing(false);
                    Snackbar.make(view, getResources().getString(R.string.noInternet), Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                    // Songs already shown stay on screen while offline; the image appears only
                    // over an empty list.
                    if(adapter.getCount() >0){
                        noConnectionImage.setVisibility(View.GONE);
                    }else {
                        noConnectionImage.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        listView = (ListView) view.findViewById(R.id.popularsong_list);
        // Created here, after the refresh listener is registered; that listener only runs on a
        // later gesture, by which time the adapter exists.
        adapter = new SongAdapter2(getContext());
        listView.setAdapter(adapter);
        listView.setOnScrollListener(createScrollListener());
        // A song click reported by the adapter opens the options dialog; this is separate from the
        // row click below, which plays.
        adapter.setSongClickListener(new ItemClickListener<SongItem>() {
            @Override
            public void onItemClick(SongItem data) {
                new SongActionDialog(getActivity()).showSongOptions(data);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                // index is the row position, which matches the order of adapter.getSongs() since
                // this list's rows come from that adapter; playback starts there within the whole
                // loaded list.
                AppUtils.playSongs(adapter.getSongs(),index);
                if(listener != null){
                    listener.onChannelSelected(index);
                }
            }
        });

        // First page. With no network, the same offline handling as a failed refresh runs, and the
        // user can retry by swiping.
        if(NetworkUtils.isNetworkAvailable(getContext())) {
            loadSongs(pageSize, offset);
        }
        else{
            showProgress(false);
            swipeRefresh.setRefreshing(false);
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
