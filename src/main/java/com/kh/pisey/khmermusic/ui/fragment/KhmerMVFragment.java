/*
 * Shows a grid of music videos fetched once by MvListRequest and passes a tapped video to the
 * ItemCallback given through setCallback. initViews sets up swipe-to-refresh, the adapter, its
 * click handler and the grid, then starts the first load when a network is available. Each tap
 * builds a VideoItem from the Channel. A URL without "http" is first resolved through
 * VideoRequest, and the first video URL it returns replaces the item's URL before the callback
 * runs. There is no paging: a refresh clears the adapter and reloads the whole list.
 */
package com.kh.pisey.khmermusic.ui.fragment;

import android.os.Bundle;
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
import com.kh.pisey.khmermusic.services.request.MvListRequest;
import com.kh.pisey.khmermusic.services.request.VideoRequest;
import com.kh.pisey.khmermusic.utils.AppUtils;
import com.kh.pisey.khmermusic.utils.DeviceUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KhmerMVFragment extends BaseFragment {
    private ChannelAdapter adapter;
    private ProgressBar progressBar;
    private ImageView noConnectionImage;
    private String title = "Khmer MV";
    /**
     * Column count for the grid, set in initViews to 3 on tablets and 2 otherwise, before the
     * layout manager and spacing decoration are built from it.
     */
    private int spanCount = 2;
    /**
     * Receiver of selected videos; it stays null until setCallback is called, and while null a tap
     * ends without handing anything on.
     */
    private ItemCallback<VideoItem> callback;

    /* paging */
    int firstVisibleItem, visibleItemCount, totalItemCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_khmer_mv, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews reads getView(), so it must run here or later, once onCreateView has returned
        // the inflated layout.
        initViews();
        resetPaging();
    }

    private void initViews() {
        noConnectionImage = (ImageView) getView().findViewById(R.id.img_no_connection);
        progressBar = (ProgressBar) getView().findViewById(R.id.progressbar);
        // The refresh layout and the RecyclerView are looked up through the activity, not this
        // fragment's view, so their ids must exist in the activity's view hierarchy when this
        // runs.
        final SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) getActivity().findViewById(R.id.swipeRefreshMV);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe spinner is stopped at once instead of waiting for the request to
                // finish.
                swipeRefresh.setRefreshing(false);
                if (NetworkUtils.isNetworkAvailable(getContext())) {
                    // onSuccess only appends rows, so clearing first keeps the reload from adding
                    // a second copy of every row.
                    adapter.clear();
                    resetPaging();
                    loadVideos();
                    showProgress(false);
                    noConnectionImage.setVisibility(View.GONE);
                } else {
                    showProgress(false);
                    Toast.makeText(getContext(), getResources().getString(R.string.noInternet),
                            Toast.LENGTH_SHORT).show();
                    // While offline, the no-connection image appears only when the grid holds no
                    // items, so rows loaded earlier stay visible.
                    if (adapter.getItemCount() > 0) {
                        noConnectionImage.setVisibility(View.GONE);
                    } else {
                        noConnectionImage.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        RecyclerView recyclerView = (RecyclerView) getActivity().findViewById(R.id.recycler_mv);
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

                // Rows from loadVideos store youtube_id as the URL, so a value without "http" is
                // treated as an id that must be resolved, while a full URL goes straight to the
                // callback.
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

        GridLayoutManager manager = new GridLayoutManager(getContext(), spanCount);
        manager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // Spacing is 10dp converted to pixels and uses the same spanCount as the layout manager,
        // so gaps line up with the columns.
        recyclerView.addItemDecoration(new GridSpacingDecoration(spanCount, AppUtils.dpToPx(10, getContext()), true));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        if (NetworkUtils.isNetworkAvailable(getContext())) {
            loadVideos();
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
        // The item's URL field carries the id that VideoRequest resolves.
        request.setVideoId(item.getUrl());
        request.setFormat(34);
        request.setResultCallback(new JsonResponseListener<JSONObject>() {
            @Override
            public void onResult(JSONObject object) {
                Log.i("data", "" + object);
                try {
                    // Only the first entry of "videos" is used because the loop breaks after one
                    // pass. An empty array produces no callback, and a missing key throws into the
                    // catch and is only logged.
                    JSONArray array = object.getJSONArray("videos");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        String videoUrl = jsonObject.getString("url");
                        // The new item keeps the tapped item's id, thumbnail and title and swaps
                        // in the resolved URL.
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

    private void resetPaging() {
        // The chained assignment runs right to left and sets all three counters to 0.
        firstVisibleItem =
                visibleItemCount =
                        totalItemCount = 0;
    }

    private void loadVideos() {
        // The bar is hidden again in both onError and onSuccess.
        showProgress(true);
        MvListRequest request = new MvListRequest(getContext());
        request.setCallback(new SongResponseListener() {
            @Override
            public void onError(VolleyError error) {
                Log.e("Data Error", String.valueOf(error.getMessage()));
                showProgress(false);
            }

            @Override
            public void onSuccess(String response) {
                showProgress(false);
                try {
                    // A parse failure, a missing "result" array or a row without one of the four
                    // keys ends in a catch. Rows added before the failing one stay in the adapter;
                    // an empty array adds nothing.
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("result");
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject row = jsonArray.getJSONObject(i);
                            Channel item = new Channel();
                            // id and url both come from youtube_id, which the click handler later
                            // resolves through loadVideo.
                            item.setId(row.getString("youtube_id"));
                            item.setTitle(row.getString("title"));
                            item.setUrl(row.getString("youtube_id"));
                            item.setThumbnail(row.getString("thumbnails"));
                            adapter.addItem(item);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        request.execute();
    }

    /**
     * The callback is read only when a tap or a resolved video arrives, so it can be set before or
     * after the view exists.
     */
    public void setCallback(ItemCallback<VideoItem> callback) {
        this.callback = callback;
    }

    @Override
    public void onActivityCreated(Bundle state) {
        super.onActivityCreated(state);
    }

    @Override
    public String getTitle() {
        return title;
    }
}
