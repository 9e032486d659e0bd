/*
 * Builds a three-page tabbed screen when the activity is created. The layout is inflated through
 * data binding, the drawer toolbar is set up, and the tab adapter receives the Thai, Korean and
 * English fragments in that order. The TabLayout is then linked to the pager, so the tab order
 * matches the order in which the fragments were added.
 */
package com.kh.pisey.khmermusic.ui.activity;

import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.kh.pisey.khmermusic.R;
import com.kh.pisey.khmermusic.databinding.ActivitySoundCloudMusicBinding;
import com.kh.pisey.khmermusic.helper.FragmentTabAdapter;
import com.kh.pisey.khmermusic.ui.fragment.soundcloud.EnglishSongFragment;
import com.kh.pisey.khmermusic.ui.fragment.soundcloud.KoreaSongFragment;
import com.kh.pisey.khmermusic.ui.fragment.soundcloud.ThaiSongFragment;

/**
 * Hosts three tabs of SoundCloud tracks: Thai, Korean and English songs.
 */
public class SoundCloudMusicActivity extends NavigationDrawerActivity {

    private ActivitySoundCloudMusicBinding binding;
    private TabLayout tabLayout;
    private ViewPager viewPager;

    @Override
    protected String getToolbarTitleKey() {
        // This fixed text is used as the toolbar title.
        return "SoundCloud";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_sound_cloud_music);

        try {
            // This runs after the binding has set the content view; a failure is only logged, and
            // the tabs are still built.
            setupToolbar();
        } catch (Exception e) {
            e.printStackTrace();
        }
        tabLayout = binding.tabLayout;
        viewPager = binding.viewPager;

        // The adapter is built on the activity's support fragment manager.
        FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager());
        adapter.addFragment(new ThaiSongFragment());
        adapter.addFragment(new KoreaSongFragment());
        adapter.addFragment(new EnglishSongFragment());
        viewPager.setAdapter(adapter);
        // Linking the TabLayout after the pager has its adapter creates one tab per page, labelled
        // with the adapter's page titles.
        tabLayout.setupWithViewPager(viewPager);
    }

}
