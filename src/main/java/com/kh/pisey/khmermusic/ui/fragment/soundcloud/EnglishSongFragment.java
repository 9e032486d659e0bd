/*
 * Shows a paged list of search results for the fixed query "love", asking a SearchRequest for
 * pageSize tracks at a time and appending each streamable track to a SongListAdapter. The fields
 * offset, pageCount and requesting are shared by the first load in onViewCreated, the swipe
 * refresh and the scroll listener: a request sets requesting, a non-empty reply advances offset by
 * pageSize and raises pageCount, and an empty reply sets pageCount to 0, which ends loading by
 * scrolling. Tapping a row plays the adapter's filtered songs from that position and reports the
 * position to the ChannelHost, while the adapter's own click listener opens playlist options.
 */
package com.kh.pisey.khmermusic.ui.fragment.soundcloud;

import android.content.Context;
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

import android.databinding.DataBindingUtil;
import com.android.volley.VolleyError;
import com.kh.pisey.khmermusic.R;
import com.kh.pisey.khmermusic.adapter.SongListAdapter;
import com.kh.pisey.khmermusic.databinding.FragmentEnglishSongBinding;
import com.kh.pisey.khmermusic.dialog.SongActionDialog;
import com.kh.pisey.khmermusic.listener.ItemClickListener;
import com.kh.pisey.khmermusic.fragment.BaseFragment;
import com.kh.pisey.khmermusic.model.Song;
import com.kh.pisey.khmermusic.model.SongItem;
import com.kh.pisey.khmermusic.helper.NetworkUtils;
import com.kh.pisey.khmermusic.services.base.SongResponseListener;
import com.kh.pisey.khmermusic.services.request.SearchRequest;
import com.kh.pisey.khmermusic.ui.fragment.ChannelHost;
import com.kh.pisey.khmermusic.utils.AppUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnglishSongFragment extends BaseFragment {

    private FragmentEnglishSongBinding binding;

    private ListView listView;
    private SongListAdapter adapter;
    private SwipeRefreshLayout swipeRefresh;
    private ProgressBar progressBar;
    private ImageView noConnectionImage;

    /**
     * Counts replies accepted since the view was created; it is 0 before the first page arrives
     * and after an empty page, and the scroll listener loads only while it is at least 1.
     */
    private int pageCount = 0;
    /** True from a request until its reply or error, so scrolling asks for no page twice. */
    private boolean requesting = false;
    private String searchKeyword = "";
    private ChannelHost callbacks;
    /**
     * Used both as the request limit and as the step by which offset advances.
     */
    private int pageSize = 25;
    /**
     * Offset of the next page to request; it moves only when a non-empty reply arrives, so after a
     * failed request the same offset is asked for again.
     */
    private int offset = 0;


    public static EnglishSongFragment newInstance() {
        return new EnglishSongFragment();
    }


    private void showProgress(final boolean show) {
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }


    private AbsListView.OnScrollListener createScrollListener() {
        return new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                try {
                    // pageCount >= 1 blocks loading more before the first page arrives and after
                    // an empty page has ended the results; requesting, while a page is on its way.
                    int count = listView.getCount();
                    // Load the next page once the list has stopped at its last item
                    if (scrollState == SCROLL_STATE_IDLE && listView.getLastVisiblePosition() >= count - 1 && pageCount >= 1 && !requesting) {
                        Log.i("Load", "loading more data..........................");
                        loadSongs(pageSize, offset);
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
     * The offset parameter builds the request and tells a stale reply; the field of the same
     * name advances in the response. With pageSize 25, after two non-empty pages the next
     * request is "&limit=25&offset=50&q=love".
     */
    private void loadSongs(int limit, int offset) {
        // Any exception while building or sending the request is only logged.
        try {
            showProgress(true);
            requesting = true;
            String param = "&limit=" + limit + "&offset=" + offset + "&q=love";
            SearchRequest request = new SearchRequest(getContext(), param);
            request.setCallback(new SongResponseListener() {
                @Override
                public void onError(VolleyError error) {
                    Log.e("Data Error", String.valueOf(error.getMessage()));
                    requesting = false;
                    showProgress(false);
                    swipeRefresh.setRefreshing(false);
                    Toast.makeText(listView.getContext(), R.string.no_connection, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onSuccess(String response) {
                    // A reply for an offset that a refresh or a new view has left behind is
                    // dropped.
                    if (offset != EnglishSongFragment.this.offset) {
                        return;
                    }
                    requesting = false;
                    showProgress(false);
                    // pageCount rises before the body is parsed, so a reply that is not a valid
                    // JSON array still counts as a page.
                    pageCount++;
                    swipeRefresh.setRefreshing(false);
                    try {
                        JSONArray objectArray = new JSONArray(response);
                        // offset advances by the full pageSize however many items the loop below
                        // keeps: a reply of 25 items with 3 not streamable adds 22 rows and still
                        // moves offset from 0 to 25.
                        if (objectArray.length() > 0) {
                            EnglishSongFragment.this.offset = EnglishSongFragment.this.offset + pageSize;
                        } else {
                            // Ends loading by scrolling; the next accepted reply, from a refresh
                            // or a new view, raises pageCount above 0 again.
                            pageCount = 0;
                            Log.i("hav no data", "Have no data no data...");
                        }
                        for (int i = 0; i < objectArray.length(); i++) {
                            JSONObject object = objectArray.getJSONObject(i);
                            // getBoolean and the other getters throw JSONException when a field is
                            // missing or of the wrong type, which ends the loop at that item;
                            // songs added before it stay in the list.
                            if (object.getBoolean("streamable")) {
                                Song song = new Song();
                                song.setId(object.getString("id"));
                                song.setTitle(object.getString("title"));
                                song.setArtworkUrl(object.getString("artwork_url"));
                                song.setImageUrl(object.getString("artwork_url"));
                                // The stream URL gets a consumer_key query parameter appended.
                                song.setStreamUrl(object.getString("stream_url") + "?consumer_key=YOUR_SOUNDCLOUD_CLIENT_ID");
                                song.setArtist(object.getJSONObject("user").getString("username"));
                                song.setDuration(AppUtils.formatDuration(object.getInt("duration")));
                                song.setSourceType(2);
                                song.setPlayCount(Integer.toString(object.getInt("playback_count")));
                                // Each song is added as soon as it is parsed, not in one batch
                                // after the loop.
                                adapter.addSong(new SongItem(song));
                            }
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
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_english_song, container, false);
        return binding.getRoot();
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host that is not a ChannelHost only has the exception logged, leaving callbacks
            // unset, so row taps then skip the host call.
            callbacks = (ChannelHost) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paging restarts with each new view from offset 0, since its adapter is new and empty.
        searchKeyword = "";
        pageCount = 0;
        offset = 0;
        noConnectionImage = (ImageView) view.findViewById(R.id.img_no_connection);
        progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
        swipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefresh);
        // With network, a refresh clears the list and resets offset to 0 before loading, so the
        // first page refills it; a reply still on its way for a higher offset no longer matches
        // and is dropped in onSuccess.
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (NetworkUtils.isNetworkAvailable(getContext())) {
                    adapter.clearSongs();
                    searchKeyword = "";
                    offset = 0;
                    loadSongs(pageSize, offset);
                    // Hides the bar that loadSongs just showed, so during a refresh only the swipe
                    // spinner shows progress.
                    showProgress(false);
                    noConnectionImage.setVisibility(View.GONE);
                } else {
                    // Without network the current list is kept, and the no-connection image
                    // appears only when the list is empty.
                    showProgress(false);
                    swipeRefresh.setRefreshing(false);
                    Toast.makeText(getContext(), getResources().getString(R.string.noInternet), Toast.LENGTH_SHORT).show();
                    if (adapter.getCount() > 0) {
                        noConnectionImage.setVisibility(View.GONE);
                    } else {
                        noConnectionImage.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        listView = (ListView) view.findViewById(R.id.english_song_list);
        // The adapter must exist before the first load below, since onSuccess adds songs straight
        // into it.
        adapter = new SongListAdapter(getContext());
        listView.setAdapter(adapter);
        listView.setOnScrollListener(createScrollListener());
        adapter.setClickListener(new ItemClickListener<SongItem>() {
            @Override
            public void onItemClick(SongItem item) {
                new SongActionDialog(getActivity()).showPlaylistOptions(item);
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Starts playback of the adapter's filtered song list at the tapped position, then
                // passes the same position to the host.
                AppUtils.playSongs(adapter.getFilteredSongs(), position);
                if (callbacks != null) {
                    callbacks.onChannelSelected(position);
                }
            }
        });
        // The first page is requested only with network; otherwise the same offline message and
        // image rule as in refresh apply.
        if (NetworkUtils.isNetworkAvailable(getContext())) {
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
        return "ចំរៀងអង់គ្លេស";
    }

}
