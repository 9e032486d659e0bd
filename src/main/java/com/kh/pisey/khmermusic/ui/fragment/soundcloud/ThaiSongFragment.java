/*
 * Shows a paged list of tracks fetched by a search with the fixed term thai, adding only
 * streamable tracks to a SongAdapter2. onViewCreated resets the paging state, wires the refresh,
 * scroll and click listeners, and then asks for the first page if a network is available.
 * loadSongs sends a SearchRequest whose callback turns the JSON reply into Song objects, moves
 * offset on by pageSize and counts the page. When the list comes to rest on its last row, the
 * scroll listener asks for the next page. The fields requesting, pageCount and offset are shared
 * between these callbacks and decide when another page may be asked for.
 */
package com.kh.pisey.khmermusic.ui.fragment.soundcloud;

import android.content.Context;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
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
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.kh.pisey.khmermusic.R;
import com.kh.pisey.khmermusic.adapter.SongAdapter2;
import com.kh.pisey.khmermusic.databinding.ThaiSongBinding;
import com.kh.pisey.khmermusic.helper.NetworkUtils;
import com.kh.pisey.khmermusic.dialog.SongActionDialog;
import com.kh.pisey.khmermusic.listener.ItemClickListener;
import com.kh.pisey.khmermusic.fragment.BaseFragment;
import com.kh.pisey.khmermusic.model.Song;
import com.kh.pisey.khmermusic.model.SongItem;
import com.kh.pisey.khmermusic.services.request.SearchRequest;
import com.kh.pisey.khmermusic.services.base.SongResponseListener;
import com.kh.pisey.khmermusic.ui.fragment.ChannelHost;
import com.kh.pisey.khmermusic.utils.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ThaiSongFragment extends BaseFragment {

    /**
     * Counts pages received since the last reset. It is 0 both before the first reply and after an
     * empty page, and scroll paging stays off while it is 0.
     */
    private int pageCount = 0;
    /** True from a request until its reply or error, so scrolling asks for no page twice. */
    private boolean requesting = false;
    private String query = "";
    private ListView songList;
    private ImageView noConnectionImage;
    private ChannelHost host;

    private SwipeRefreshLayout swipeRefresh;
    private ProgressBar progressBar;
    private SongAdapter2 adapter;
    private ThaiSongBinding binding;
    /**
     * Sent as the limit, and also the step added to offset after each non-empty page, even when
     * some tracks in that page are skipped.
     */
    private int pageSize = 25;
    /**
     * Offset of the next page to ask for. The success callback compares it with the offset its
     * request was sent with.
     */
    private int offset = 0;

    public static ThaiSongFragment newInstance() {
        return new ThaiSongFragment();
    }

    private void setLoading(boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Only the idle state is checked, so a fling loads at most once, when it stops, rather than on
     * every scroll frame.
     */
    private AbsListView.OnScrollListener createScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                try {
                    int threshold = 1;
                    int count = songList.getCount();

                    if (scrollState == SCROLL_STATE_IDLE) {
                        // With threshold 1 and 25 rows, paging starts when row 24, the last one,
                        // is visible.
                        if (songList.getLastVisiblePosition() >= count - threshold) {
                            // No paging before the first response arrives, after an empty page or
                            // while a page is on its way.
                            if (pageCount >= 1 && !requesting) {
                                Log.i("Load", "loading more data..........................");
                                loadSongs(pageSize, offset);
                            }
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

    /**
     * Marks a request as in flight and sends limit, offset and the fixed search term as query
     * parameters. The offset parameter shadows the field, which lets the callback compare its own
     * request's offset with the current one.
     */
    private void loadSongs(int limit, int offset) {
        try {
            setLoading(true);
            requesting = true;
            String param = "&limit=" + limit + "&offset=" + offset + "&q=thai";

            SearchRequest request = new SearchRequest(getContext(), param);
            request.setCallback(new SongResponseListener() {
                @Override
                public void onError(VolleyError error) {
                    Log.e("Data Error", String.valueOf(error.getMessage()));
                    // offset is unchanged on error, so clearing requesting lets a later scroll
                    // retry the same page.
                    requesting = false;
                    setLoading(false);
                    swipeRefresh.setRefreshing(false);
                    Toast.makeText(songList.getContext(), R.string.no_connection, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String response) {
                    // A reply for an offset that a refresh or a new view has left behind is
                    // dropped.
                    if (offset != ThaiSongFragment.this.offset) {
                        return;
                    }
                    requesting = false;
                    setLoading(false);
                    // pageCount rises even for an empty reply, but the else branch below sets it
                    // back to 0.
                    pageCount++;
                    swipeRefresh.setRefreshing(false);

                    try {
                        // The response is a json array of tracks
                        JSONArray jsonArray = new JSONArray(response);

                        if (jsonArray.length() > 0) {
                            // offset moves by pageSize, not by the number of rows added, so
                            // skipping unstreamable tracks keeps the server paging in step: after
                            // three non-empty pages, offset is 75.
                            ThaiSongFragment.this.offset = ThaiSongFragment.this.offset + pageSize;
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject item = jsonArray.getJSONObject(i);
                                // A track that lacks any key read here throws JSONException. That
                                // ends the loop and keeps the tracks added so far, while offset
                                // has already advanced.
                                boolean isStreamed = item.getBoolean("streamable");

                                // skip the songs that can't stream
                                if (isStreamed) {
                                    Song song = new Song();
                                    song.setId(item.getString("id"));
                                    song.setTitle(item.getString("title"));
                                    song.setArtworkUrl(item.getString("artwork_url"));
                                    song.setThumbnailUrl(item.getString("artwork_url"));
                                    song.setStreamUrl(item.getString("stream_url") + "?consumer_key=YOUR_SOUNDCLOUD_CLIENT_ID");
                                    song.setArtist(item.getJSONObject("user").getString("username"));
                                    // duration is in milliseconds, so formatDuration turns 245000
                                    // into 04:05.
                                    song.setDuration(AppUtils.formatDuration(item.getInt("duration")));
                                    song.setSourceType(2);
                                    song.setPlaybackCount(Integer.toString(item.getInt("playback_count")));
                                    // Add song to adapter
                                    adapter.addSong(new SongItem(song));
                                }
                            }
                        } else {
                            // No data from server for the current song list

                            // Set the page count to 0 again to prevent it load new data
                            pageCount = 0;
                            Log.i("hav no data", "Have no data no data...");
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (OutOfMemoryError e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            request.execute();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_thai_song, container, false);
        return binding.getRoot();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host activity is not a ChannelHost, the cast fails, the exception is logged
            // and host stays null, which the row click handler checks.
            this.host = (ChannelHost) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // query, pageCount and offset are reset for each new view, so its new adapter fills from
        // the first page and scroll paging waits for the first response.
        this.query = "";
        pageCount = 0;
        offset = 0;
        noConnectionImage = (ImageView) view.findViewById(R.id.img_no_connection);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh clears the list and restarts at offset 0. A reply still pending for an
                // older offset then fails the offset check and is dropped.
                if(NetworkUtils.isNetworkAvailable(getContext())){
                    adapter.clear();
                    query = "";
                    offset = 0;
                    loadSongs(pageSize, offset);
                    setLoading(false);
                    noConnectionImage.setVisibility(View.GONE);
                } else {
                    setLoading(false);
                    swipeRefresh.setRefreshing(false);
                    Toast.makeText(getContext(), getResources().getString(R.string.noInternet), Toast.LENGTH_SHORT).show();
                    // With no network, the no-connection image shows only when the list is empty,
                    // so rows already loaded stay visible.
                    if (adapter.getCount() > 0) {
                        noConnectionImage.setVisibility(View.GONE);
                    } else {
                        noConnectionImage.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        songList = (ListView) view.findViewById(R.id.thai_song_list);

        adapter = new SongAdapter2(getContext());
        songList.setAdapter(adapter);
        songList.setOnScrollListener(createScrollListener());

        adapter.setSongClickListener(new ItemClickListener<SongItem>() {
            @Override
            public void onItemClick(SongItem model) {
                // Tapping the item's own control opens the options dialog for that song, separate
                // from the row click below.
                new SongActionDialog(getActivity()).showSongOptions(model);
            }
        });

        songList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position is also the index into the adapter's song list, which goes to
                // the player and, when a host is attached, to the host.
                AppUtils.playSongs(adapter.getSongs(), position);
                if (host != null) {
                    host.onChannelSelected(position);
                }
            }
        });

        // First page, sent with offset 0 as set above.
        if(NetworkUtils.isNetworkAvailable(getContext())){
            loadSongs(pageSize, offset);
        } else {
            Toast.makeText(getContext(), getResources().getString(R.string.noInternet), Toast.LENGTH_SHORT).show();
            if (adapter.getCount() > 0) {
                noConnectionImage.setVisibility(View.GONE);
            } else {
                noConnectionImage.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public String getTitle() {
        return "ចំរៀងថៃ";
    }

}
