/*
 * Hosts three local-music fragments in swipeable tabs: device songs, albums and artists.
 * onCreate() binds the layout, sets up the inherited toolbar, fills a FragmentTabAdapter and links
 * the TabLayout to the ViewPager.
 */
package com.kh.pisey.khmermusic.ui.activity;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.kh.pisey.khmermusic.R;
import com.kh.pisey.khmermusic.databinding.ActivityLocalMusicViewPagerBinding;
import com.kh.pisey.khmermusic.helper.FragmentTabAdapter;
import com.kh.pisey.khmermusic.ui.fragment.local.AlbumFragment;
import com.kh.pisey.khmermusic.ui.fragment.local.ArtistFragment;
import com.kh.pisey.khmermusic.ui.fragment.local.LocalMusicFragment;

public class LocalMusicViewPagerActivity extends NavigationDrawerActivity {


    private ActivityLocalMusicViewPagerBinding binding;
    private TabLayout tabLayout;
    private ViewPager viewPager;


    @Override
    protected String getToolbarTitleKey() {
        return "\u1785\u17c6\u179a\u17c0\u1784\u1781\u17d2\u1798\u17c2\u179a";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_local_music_view_pager);

        // A failure while setting up the toolbar is printed, and the screen still builds its tabs.
        try {
            setupToolbar();
        } catch (Exception e) {
            e.printStackTrace();
        }
        tabLayout = binding.tabLayout;
        viewPager = binding.viewPager;


        // The order of addFragment calls fixes the tab order, so inserting a fragment shifts the
        // position of every one after it.
        FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager());
        adapter.addFragment(new LocalMusicFragment());
        adapter.addFragment(new AlbumFragment());
        adapter.addFragment(new ArtistFragment());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

}
