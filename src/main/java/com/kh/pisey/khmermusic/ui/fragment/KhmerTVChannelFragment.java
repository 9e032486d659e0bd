/*
 * Shows a grid of TV channels that loads pageSize rows at a time as the user scrolls, and passes a
 * tapped channel as a VideoItem to the ItemCallback given through setCallback. loadChannels sends
 * limit and offset, appends the returned rows and moves offset forward after a non-empty reply. A
 * scroll listener uses loading and previousTotal to decide when to call it again. A refresh clears
 * the adapter, resets paging and loads again from offset 0. A channel URL without "http" is first
 * resolved through VideoRequest to the first video URL returned.
 */
package com.kh.pisey.khmermusic.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.kh.pisey.khmermusic.R;
import com.kh.pisey.khmermusic.adapter.ChannelAdapter;
import com.kh.pisey.khmermusic.fragment.BaseFragment;
import com.kh.pisey.khmermusic.helper.GridSpacingDecoration;
import com.kh.pisey.khmermusic.helper.NetworkUtils;
import com.kh.pisey.khmermusic.listener.ItemCallback;
import com.kh.pisey.khmermusic.listener.ItemClickListener2;
import com.kh.pisey.khmermusic.model.Channel;
import com.kh.pisey.khmermusic.model.VideoItem;
import com.kh.pisey.khmermusic.services.base.JsonResponseListener;
import com.kh.pisey.khmermusic.services.base.SongResponseListener;
import com.kh.pisey.khmermusic.services.request.ChannelListRequest;
import com.kh.pisey.khmermusic.services.request.VideoRequest;
import com.kh.pisey.khmermusic.utils.AppUtils;
import com.kh.pisey.khmermusic.utils.DeviceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KhmerTVChannelFragment extends BaseFragment {
    /**
     * Set in onAttach when the attaching context implements ChannelHost; otherwise it stays null.
     */
    private ChannelHost host;
    /**
     * Cast from the same host object; the generic type argument is not checked at runtime.
     */
    private ItemCallback<VideoItem> hostCallback;
    private ChannelAdapter adapter;
    private String title = "TV Channel";
    /**
     * pageSize is the limit sent with every request. offset is the index of the next row to fetch
     * and grows by pageSize after each non-empty reply: 0, then 30, then 60.
     */
    private int pageSize = 30, offset = 0;
    /**
     * Item count recorded when the last requested page was seen to arrive; the scroll listener
     * compares totalItemCount against it before clearing loading.
     */
    private int previousTotal = 0;
    /**
     * True while a page is awaited. Because it starts true, a scroll before the first page arrives
     * (count 0, not above previousTotal 0) requests nothing.
     */
    private boolean loading = true;
    /**
     * How many rows from the end the first visible row may be before the next page is requested.
     */
    private int visibleThreshold = 5;
    private ProgressBar progressBar;
    private ImageView noConnectionImage;
    /**
     * Counts scroll-triggered loads starting from 1; resetPaging sets it back to 1.
     */
    private int page = 1;
    private int spanCount = 2;
    private ItemCallback<VideoItem> callback;

    /* paging */
    int firstVisibleItem, visibleItemCount, totalItemCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_khmertv_channel, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the context is not a ChannelHost, the cast throws, the exception is only logged
            // and host and hostCallback stay null. If only the second cast fails, host is set and
            // hostCallback stays null.
            host = (ChannelHost) context;
            hostCallback = (ItemCallback<VideoItem>) host;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Paging is reset before initViews because initViews can start loadChannels, which reads
        // offset.
        resetPaging();
        initViews();
    }

    private void initViews() {
        noConnectionImage = (ImageView) getView().findViewById(R.id.img_no_connection);
        progressBar = (ProgressBar) getView().findViewById(R.id.progressbar);
        // Both the refresh layout and the RecyclerView are found through the activity, so their
        // ids must exist in the activity's view hierarchy.
        final SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeRefresh.setRefreshing(false);
                if (NetworkUtils.isNetworkAvailable(getContext())) {
                    // The order is clear, reset, load: the reload starts at offset 0 into an empty
                    // adapter, and previousTotal 0 with loading true lets the scroll listener
                    // learn the new count.
                    adapter.clear();
                    resetPaging();
                    loadChannels();
                    showProgress(false);
                    noConnectionImage.setVisibility(View.GONE);
                } else {
                    showProgress(false);
                    Toast.makeText(getContext(), getResources().getString(R.string.noInternet),
                            Toast.LENGTH_SHORT).show();
                    if (adapter.getItemCount() > 0) {
                        noConnectionImage.setVisibility(View.GONE);
                    } else {
                        noConnectionImage.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        RecyclerView recyclerView = (RecyclerView) getActivity().findViewById(R.id.recycler_channel);
        adapter = new ChannelAdapter(getContext());

        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new ItemClickListener2<Channel>() {
            @Override
            public void onItemClick(Channel data) {
                final VideoItem item = new VideoItem();
                item.setId(data.getId());
                item.setThumbnail(data.getThumbnail());
                item.setUrl(data.getUrl());
                item.setTitle(data.getTitle());

                // A channel_url containing "http" goes straight to the callback; any other value
                // is treated as a video id and resolved first.
                if (!data.getUrl().contains("http")) {
                    loadVideo(item);
                } else {
                    if (callback != null) {
                        callback.onItemSelected(item);
                    }
                }

            }
        });

        if (DeviceUtils.isTablet(getContext())) {
            spanCount = 3;
        } else {
            spanCount = 2;
        }
        final GridLayoutManager manager = new GridLayoutManager(getContext(), spanCount);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        recyclerView.addItemDecoration(new GridSpacingDecoration(spanCount, AppUtils.dpToPx(10, getContext()), true));
        // The scroll listener below reads the same manager, so it sees the spanCount chosen above.
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // When totalItemCount grows past previousTotal, loading is cleared and the count
                // is recorded. While it is clear, a page is requested once the end is within
                // visibleThreshold. For example, totalItemCount 30, visibleItemCount 8 and
                // firstVisibleItem 17 give 30 - 8 = 22, which is not above 17 + 5 = 22, so a load
                // starts.
                visibleItemCount = recyclerView.getChildCount();
                totalItemCount = manager.getItemCount();
                firstVisibleItem = manager.findFirstVisibleItemPosition();

                // listen for scroll position of recycler view
                if (loading && totalItemCount > previousTotal) {
                    loading = false;
                    previousTotal = totalItemCount;
                }

                if (!loading && (totalItemCount - visibleItemCount)
                        <= (firstVisibleItem + visibleThreshold)) {
                    page++;
                    loadChannels();
                    // Set after the request so later scroll events wait for it. An empty or failed
                    // reply never raises totalItemCount above previousTotal, so loading stays true
                    // and no more pages are requested until a refresh calls resetPaging.
                    loading = true;
                }
            }
        });

        // The first page loads only when a network is available; otherwise the grid stays empty
        // until a refresh succeeds.
        if (NetworkUtils.isNetworkAvailable(getContext())) {
            loadChannels();
            noConnectionImage.setVisibility(View.GONE);
        } else {
            showProgress(false);
            Toast.makeText(getContext(), getResources().getString(R.string.noInternet),
                    Toast.LENGTH_SHORT).show();
            if (adapter.getItemCount() > 0) {
                noConnectionImage.setVisibility(View.GONE);
            } else {
                noConnectionImage.setVisibility(View.VISIBLE);
            }
        }
    }

    private void loadVideo(final VideoItem item) {
        VideoRequest request = new VideoRequest(getContext());
        // The channel's URL field carries the id that VideoRequest resolves.
        request.setVideoId(item.getUrl());
        request.setFormat(34);
        request.setResultCallback(new JsonResponseListener<JSONObject>() {
            @Override
            public void onResult(JSONObject object) {
                Log.i("data", "" + object);
                try {
                    // Only the first entry of "videos" is used. An empty array produces no
                    // callback, and a missing key is caught and only logged.
                    JSONArray array = object.getJSONArray("videos");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        String videoUrl = jsonObject.getString("url");
                        // The new item keeps the tapped channel's id, thumbnail and title and
                        // swaps in the resolved URL.
                        final VideoItem resolvedItem = new VideoItem();
                        resolvedItem.setId(item.getId());
                        resolvedItem.setThumbnail(item.getThumbnail());
                        resolvedItem.setUrl(videoUrl);
                        resolvedItem.setTitle(item.getTitle());
                        if (callback != null) {
                            callback.onItemSelected(resolvedItem);
                        }
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        request.execute();
    }

    private void showProgress(boolean show) {
        // GONE rather than INVISIBLE, so a hidden bar takes up no layout space.
        progressBar.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Returns to the first-page state with offset 0, previousTotal 0 and loading set, so the
     * next loadChannels starts from the top.
     */
    private void resetPaging() {
        offset = firstVisibleItem =
                visibleItemCount =
                        totalItemCount = 0;
        page = 1;
        loading = true;
        previousTotal = 0;
    }

    private void loadChannels() {
        showProgress(true);
        Log.i("Limit & Offset", pageSize + " , " + offset);
        ChannelListRequest channelListRequest = new ChannelListRequest(getContext());
        // Limit and offset are sent as strings built from the int fields at the moment of the
        // call.
        channelListRequest.setLimit(String.valueOf(pageSize));
        channelListRequest.setOffset(String.valueOf(offset));
        channelListRequest.setCallback(new SongResponseListener() {
            @Override
            public void onError(VolleyError error) {
                Log.e("Data Error", String.valueOf(error.getMessage()));
                showProgress(false);
            }

            @Override
            public void onSuccess(String response) {
                showProgress(false);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                    if (jsonArray.length() > 0) {
                        // offset moves only when rows came back, for example from 30 to 60 after
                        // the second page; an empty result leaves it unchanged.
                        offset = offset + pageSize;
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject row = jsonArray.getJSONObject(i);
                            Channel item = new Channel();
                            // Each row needs id, channel_name, channel_url and channel_image. A
                            // missing key throws into the catch after earlier rows were added, and
                            // offset has by then already moved by pageSize.
                            item.setId(row.getString("id"));
                            item.setTitle(row.getString("channel_name"));
                            item.setUrl(row.getString("channel_url"));
                            item.setThumbnail(row.getString("channel_image"));
                            adapter.addItem(item);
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
        channelListRequest.execute();
    }

    public void setCallback(ItemCallback<VideoItem> callback) {
        // The callback is read only when a tap or a resolved video arrives, so it can be set at
        // any time.
        this.callback = callback;
    }

    @Override
    public void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);
        // Passes the parent fragment, which is null when this fragment sits directly in an
        // activity, to the onAttachFragment override, which only calls super.
        onAttachFragment(getParentFragment());
    }

    @Override
    public String getTitle() {
        return title;
    }
}
