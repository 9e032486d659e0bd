package com.kh.pisey.khmermusic.ui.activity;

import android.databinding.DataBindingUtil;
import android.os.Bundle;

import com.kh.pisey.khmermusic.R;
import com.kh.pisey.khmermusic.customize.MyJZVideoPlayerStandard;
import com.kh.pisey.khmermusic.databinding.DrawerLayoutBinding;
import com.kh.pisey.khmermusic.helper.FragmentTabAdapter;
import com.kh.pisey.khmermusic.listener.ItemCallback;
import com.kh.pisey.khmermusic.model.VideoItem;
import com.kh.pisey.khmermusic.ui.fragment.KhmerMVFragment;
import com.kh.pisey.khmermusic.ui.fragment.KhmerTVChannelFragment;
import com.kh.pisey.khmermusic.ui.fragment.NewsChannelFragment;

import cn.jzvd.JZVideoPlayer;

/**
 * Hosts three tabs of videos: Khmer music videos, TV channels and news. A video chosen in a tab
 * plays in the layout's video player. The large-screen layouts have none, so there it plays full
 * screen.
 */
public class VideoMainActivity extends NavigationDrawerActivity implements ItemCallback<VideoItem> {

    /**
     * The binding class depends on the screen size, see DrawerLayoutBinding; only the default
     * layout's binding has a videoPlayer.
     */
    private DrawerLayoutBinding binding;
    private String title = "\u179c\u17b8\u178a\u17c1\u17a2\u17bc";

    @Override
    protected String getToolbarTitleKey() {
        return title;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_video_main);

        // If toolbar setup fails, the error is logged and the tabs are still built.
        try {
            setupToolbar();
        } catch (Exception e) {
            e.printStackTrace();
        }

        KhmerMVFragment khmerMVFragment = new KhmerMVFragment();
        khmerMVFragment.setCallback(this);
        KhmerTVChannelFragment tvChannelFragment = new KhmerTVChannelFragment();
        tvChannelFragment.setCallback(this);

        // Tab order follows the order of the addFragment calls.
        FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager());
        adapter.addFragment(khmerMVFragment);
        adapter.addFragment(tvChannelFragment);
        adapter.addFragment(new NewsChannelFragment());
        binding.viewPager.setAdapter(adapter);
        binding.tabLayout.setupWithViewPager(binding.viewPager);
    }

    /**
     * Plays the chosen video from its URL with its title.
     */
    @Override
    public void onItemSelected(VideoItem item) {
        if (binding.videoPlayer != null) {
            binding.videoPlayer.setUp(item.getUrl(), JZVideoPlayer.SCREEN_WINDOW_NORMAL, item.getTitle());
            binding.videoPlayer.startVideo();
        } else {
            JZVideoPlayer.startFullscreen(this, MyJZVideoPlayerStandard.class, item.getUrl(), item.getTitle());
        }
    }

    @Override
    protected void onPause() {
        // Leaving the screen stops the video.
        JZVideoPlayer.releaseAllVideos();
        super.onPause();
    }

    @Override
    public void onBackPressed() {
        // Back first leaves a full-screen video, then goes through the drawer's handling.
        if (JZVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }
}
