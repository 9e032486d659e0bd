/*
 * Fragment that inflates fragment_news_channel, reports "Video Channel" as its title and keeps the
 * attaching context as a ChannelHost when the context implements that interface.
 */
package com.kh.pisey.khmermusic.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kh.pisey.khmermusic.R;
import com.kh.pisey.khmermusic.fragment.BaseFragment;

public class NewsChannelFragment extends BaseFragment {
    private String title = "Video Channel";
    private ChannelHost host;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_news_channel, container, false);
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the context is not a ChannelHost, the cast throws, the exception is only logged
            // and host stays null.
            host = (ChannelHost) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }
}
