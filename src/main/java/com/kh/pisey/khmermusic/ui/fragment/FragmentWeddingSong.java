/*
 * Shows a paged list of wedding songs fetched with WeddingSongRequest. The user can swipe to
 * refresh it, scroll to the end to fetch more, tap a row to play, or open a song's options.
 * onViewCreated binds the views, installs the listeners and requests the first page. loadSongs and
 * its callback then share offset, loadedPages, loading and the adapter. A reply without songs
 * sends offset back to 0 and halts scroll loading until a swipe refresh.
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
import com.kh.pisey.khmermusic.services.request.WeddingSongRequest;
import com.kh.pisey.khmermusic.utils.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentWeddingSong extends BaseFragment{

    private ProgressBar progressBar;
    /**
     * Host activity set in onAttach; it is null if the host lacks ChannelHost, which the row click
     * checks.
     */
    private ChannelHost listener;
    private SwipeRefreshLayout swipeRefresh;
    private ListView listView;

    /**
     * Accumulates the songs of every loaded page in row order; only a refresh empties it.
     */
    private SongAdapter2 adapter;

    /**
     * Returned by getTitle.
     */
    private String title = "ភ្លេងការ";

    /**
     * The request limit, and the amount added to offset after each page that has songs.
     */
    private int pageSize = 25;
    /**
     * Start position for the next request; it steps 0, 25, 50 as pages with songs arrive.
     */
    private int offset = 0;
    // responses received so far; 0 disables loading more on scroll
    private int loadedPages = 0;
    // true from a page request until its reply or error; holds loading more back meanwhile
    private boolean loading;

    /**
     * Visible only when there is no network and nothing has loaded.
     */
    private ImageView noConnectionImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager places the view in the container.
        return inflater.inflate(R.layout.fragment_weddingsong, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try{
            // A host without ChannelHost throws ClassCastException, which is caught, leaving
            // listener null.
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
                    // Needs all of these: scrolling idle, the last row visible, one reply received
                    // and no request pending. For 75 rows, a last visible position of 74 passes 74
                    // >= 75-1.
                    if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && listView.getLastVisiblePosition() >= count-1 && loadedPages >= 1 && !loading){
                        Log.i("Load","loading more data..........................");
                        // Uses the field offset, which the last page with songs has already
                        // advanced.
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
     * The parameters shadow the fields, hence the callback's FragmentWeddingSong.this qualifier
     * when it updates offset. loading goes true before the request is sent, so a second idle
     * scroll at the end cannot fetch the same page twice.
     */
    private void loadSongs(int pageSize,int offset){
        try {
            showProgress(true);
            loading = true;
            WeddingSongRequest request = new WeddingSongRequest(getContext());
            request.setLimit(String.valueOf(pageSize));
            request.setOffset(String.valueOf(offset));
            request.setCallback(new SongResponseListener() {
                @Override
                public void onError(VolleyError volleyError) {
                    Log.e("Data Error", "" + volleyError.getMessage());
                    // offset is untouched on error, so scrolling to the end again repeats the same
                    // page.
                    loading = false;
                    showProgress(false);
                    swipeRefresh.setRefreshing(false);
                }

                @Override
                public void onSuccess(String response) {
                    // Hidden up front, so an unparseable reply does not leave the bar showing.
                    showProgress(false);
                    loading = false;
                    // Incremented before parsing; even a bad reply turns scroll loading on.
                    loadedPages++;
                    swipeRefresh.setRefreshing(false);
                    try {
                        JSONObject root = new JSONObject(response);
                        JSONArray array = root.getJSONArray("result");

                        if(array.length()>0) {
                            // Steps by pageSize regardless of how many songs came back: 3 songs at
                            // offset 50 still give 75.
                            FragmentWeddingSong.this.offset = FragmentWeddingSong.this.offset + FragmentWeddingSong.this.pageSize;
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                Song song = new Song();
                                // getString throws JSONException when a key is absent, ending the
                                // loop. Earlier songs stay in the list, and offset has already
                                // stepped.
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
                            // No songs: offset returns to 0 and loadedPages to 0, so scroll
                            // loading stops until a refresh.
                            FragmentWeddingSong.this.offset = 0;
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
            // The callback above must be set first, as it is the only path from the reply into the
            // list.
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
        // Fields survive view recreation for the same fragment instance, so paging restarts here.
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
                    // Resetting offset and emptying the list make the reply replace the old rows,
                    // not append to them.
                    FragmentWeddingSong.this.offset = 0;
                    adapter.clear();
                    loadSongs(FragmentWeddingSong.this.pageSize, FragmentWeddingSong.this.offset);
                    // This hides the bar loadSongs has just shown; only the swipe indicator stays,
                    // and onSuccess or onError clears it.
                    showProgress(false);
                    noConnectionImage.setVisibility(View.GONE);
                } else
                {
                    showProgress(false);
                    swipeRefresh.setRefreshing(false);
                    Snackbar.make(view, getResources().getString(R.string.noInternet), Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                    // Loaded songs remain visible offline; the image covers only an empty list.
                    if(adapter.getCount() >0){
                        noConnectionImage.setVisibility(View.GONE);
                    }else {
                        noConnectionImage.setVisibility(View.VISIBLE);
                    }
                }
            }
        });


        listView = (ListView) view.findViewById(R.id.weddingsong_list);
        // Built after the refresh listener is set, which is fine because that listener only fires
        // on a later swipe.
        adapter = new SongAdapter2(getContext());
        listView.setAdapter(adapter);
        listView.setOnScrollListener(createScrollListener());
        // The adapter reports a song click that opens the options dialog, distinct from the row
        // click that plays.
        adapter.setSongClickListener(new ItemClickListener<SongItem>() {
            @Override
            public void onItemClick(SongItem data) {
                new SongActionDialog(getActivity()).showSongOptions(data);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                // Row position and adapter.getSongs() share the same order, so playback starts at
                // the tapped song among all loaded ones.
                AppUtils.playSongs(adapter.getSongs(),index);
                if(listener != null){
                    listener.onChannelSelected(index);
                }
            }
        });

        // First page. Offline, only a snackbar shows, plus the image when the list is empty.
        if(NetworkUtils.isNetworkAvailable(getContext())){
            loadSongs(pageSize,offset);
            noConnectionImage.setVisibility(View.GONE);
        }
        else
        {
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
