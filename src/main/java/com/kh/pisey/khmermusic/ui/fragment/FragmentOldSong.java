/*
 * Fragment that shows a paged list of old songs from OldSongRequest, with endless scrolling and
 * swipe-to-refresh. onViewCreated resets the paging state, builds the adapter and listeners and,
 * when a network is available, asks for 25 songs from offset 0. Each successful reply turns its
 * "result" array into SongItem rows on SongAdapter2 and advances offset by pageSize. An empty
 * array sets loadedPageCount to 0, and together with the loading flag this decides whether an idle
 * stop at the list's end requests another page. A tapped row starts playback through AppUtils and
 * reports its index to the host through ChannelHost.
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
import com.kh.pisey.khmermusic.helper.NetworkUtils;
import com.kh.pisey.khmermusic.fragment.BaseFragment;
import com.kh.pisey.khmermusic.model.Song;
import com.kh.pisey.khmermusic.model.SongItem;
import com.kh.pisey.khmermusic.services.request.OldSongRequest;
import com.kh.pisey.khmermusic.services.base.SongResponseListener;
import com.kh.pisey.khmermusic.listener.ItemClickListener;
import com.kh.pisey.khmermusic.dialog.SongActionDialog;
import com.kh.pisey.khmermusic.utils.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentOldSong extends BaseFragment {
    private ListView listView;
    /**
     * Fixed text returned by getTitle.
     */
    private String title = "ចំរៀងពីដើម";
    private SongAdapter2 adapter;
    /**
     * Request limit per page, also the step by which offset grows; reset to 25 in onViewCreated.
     */
    private int pageSize = 25;
    /**
     * Offset of the next page to ask for, for example 0, 25, 50 after two non-empty replies.
     */
    private int offset = 0;
    /**
     * Successful replies since the last empty one. Scroll loading needs at least 1, so it waits
     * for the first page and stops after an empty page.
     */
    private int loadedPageCount = 0;
    /**
     * True from a page request until its reply or error, so resting at the end again meanwhile
     * asks for nothing.
     */
    private boolean loading;

    /**
     * Set in onAttach when the host implements ChannelHost; otherwise the failed cast is caught
     * and the field stays null.
     */
    private ChannelHost songSelectListener;
    private ProgressBar progressBar;
    private SwipeRefreshLayout swipeRefreshLayout;

    /**
     * Visible only when there is no network and the adapter is empty.
     */
    private ImageView noConnectionView;

    public FragmentOldSong() {
        // Required empty public constructor
    }

    private AbsListView.OnScrollListener createScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {
                try {

                    // load the next page once the list stops at its last item
                    int threshold = 1;
                    int count = listView.getCount();
                    if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                        // For a list of 25 rows, an idle stop with position 24 visible passes,
                        // since 24 >= 25 - 1, and loads the page at the current offset.
                        if (listView.getLastVisiblePosition() >= count
                                - threshold && loadedPageCount >= 1 && !loading) {
                            Log.i("Load", "loading more data..........................");
                            loadSongs(pageSize, offset);
                        }
                    }

                } catch (OutOfMemoryError e) {
                    e.printStackTrace();

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        };
    }


    private void showProgress(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);

    }

    /**
     * The parameters hide the fields of the same name; the callback changes the real fields
     * through FragmentOldSong.this.
     */
    private void loadSongs(int pageSize, int offset) {
        try {

            showProgress(true);
            loading = true;
            OldSongRequest oldSongRequest = new OldSongRequest(getContext());
            oldSongRequest.setLimit(String.valueOf(pageSize));
            oldSongRequest.setOffset(String.valueOf(offset));

            oldSongRequest
                    .setCallback(new SongResponseListener() {

                        @Override
                        public void onError(VolleyError err) {
                            // An error leaves offset and loadedPageCount unchanged, so the same
                            // page is asked for again at the next idle stop at the end.
                            Log.e("Data Error", "" + err.getMessage());
                            loading = false;
                            showProgress(false);
                            swipeRefreshLayout.setRefreshing(false);

                        }

                        @Override
                        public void onSuccess(String resultStr) {
                            showProgress(false);
                            loading = false;
                            // Counted before the JSON is parsed, so even an unparsable reply turns
                            // scroll loading on.
                            loadedPageCount++;
                            swipeRefreshLayout.setRefreshing(false);

                            // check if we get the data from server or not
                            JSONArray result;
                            try {
                                JSONObject root = new JSONObject(resultStr);
                                result = root.getJSONArray("result");
                                if (result.length() > 0) {
                                    // The step is pageSize whatever the reply length: 7 items at
                                    // offset 50 still move offset to 75.
                                    FragmentOldSong.this.offset = FragmentOldSong.this.offset + FragmentOldSong.this.pageSize;

                                    for (int i = 0; i < result.length(); i++) {
                                        JSONObject c = result.getJSONObject(i);
                                        Song _song = new Song();
                                        // A missing key makes getString throw JSONException.
                                        // Earlier songs from this reply remain in the adapter, and
                                        // the remaining ones are dropped.
                                        _song.setId(c.getString("id"));
                                        _song.setTitle(c.getString("music_title"));

                                        _song.setAlbumImage(c.getString("image_album"));
                                        _song.setThumbnail(c.getString("image_thumb"));

                                        _song.setPath(c.getString("music_path"));
                                        _song.setAlbum(c.getString("albums"));
                                        _song.setSinger(c.getString("singer_name"));
                                        _song.setDuration(c.getString("music_duration"));
                                        _song.setViews(c.getString("music_view"));

                                        _song.setVideoId(
                                                c.getString("video_id"));
                                        adapter.addSong(new SongItem(_song));

                                    }

                                } else {
                                    // Offset is kept, and scroll loading halts until a refresh
                                    // gets a successful reply.
                                    FragmentOldSong.this.loadedPageCount = 0;
                                    Log.i("hav no data", "Have no data no data...");
                                    // have no data
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            } catch (OutOfMemoryError e) {
                                e.printStackTrace();
                            }
                        }

                    });
            oldSongRequest.execute();
        } catch (OutOfMemoryError e2) {
            e2.printStackTrace();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                  Bundle savedInstanceState) {
        //Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_oldsong, container, false);
    }

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            // Any Context can arrive here; only a ChannelHost host makes the cast succeed.
            songSelectListener = (ChannelHost) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Reset so that a new view of this fragment starts paging from the first page again, with
        // a new empty adapter.
        pageSize = 25;
        offset = 0;
        loadedPageCount = 0;
        noConnectionView = (ImageView) view.findViewById(R.id.img_no_connection);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);

        // create swipe refresh
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With a network, the adapter is emptied and paging restarts at offset 0. Without
                // one, the spinner stops, a snackbar appears and the current rows are kept.
                if (NetworkUtils.isNetworkAvailable(getContext())) {
                    adapter.clear();
                    offset = 0;
                    loadSongs(pageSize, offset);
                    showProgress(false);
                    noConnectionView.setVisibility(View.GONE);
                } else {
                    showProgress(false);
                    swipeRefreshLayout.setRefreshing(false);
                    Snackbar.make(view, getResources().getString(R.string.noInternet), Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                    if (adapter.getCount() > 0) {
                        noConnectionView.setVisibility(View.GONE);
                    } else {
                        noConnectionView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });


        listView = (ListView) view.findViewById(R.id.oldsong_list);
        // create the adapter
        adapter = new SongAdapter2(getContext());
        listView.setAdapter(adapter);

        listView.setOnScrollListener(createScrollListener());

        adapter.setSongClickListener(new ItemClickListener<SongItem>() {
            @Override
            public void onItemClick(SongItem item) {
                new SongActionDialog(getActivity()).showSongOptions(item);
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {
                //Starts playback of the song in the activity
                AppUtils.playSongs(adapter.getSongs(), index);
                // The ListView position is reported so the host can show its controls with that
                // index selected.
                if (songSelectListener != null) {
                    songSelectListener.onChannelSelected(index);
                }

            }
        });

        // The first page is loaded only with a network; otherwise the no-connection image shows
        // while the adapter is empty.
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            loadSongs(pageSize, offset);
        } else {
            Snackbar.make(view, getResources().getString(R.string.noInternet), Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();

            if (adapter.getCount() > 0) {
                noConnectionView.setVisibility(View.GONE);
            } else {
                noConnectionView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public String getTitle() {
        // Returns the fixed title field.
        return title;
    }

}
