/*
 * Supplies a ViewPager with pages from a list kept in insertion order. The fragment at each index
 * is that page, the list size is the page count, and each page title comes from that fragment's
 * getTitle. addFragment does not notify the pager, so fragments are expected to be added before
 * the adapter is attached.
 */
package com.kh.pisey.khmermusic.helper;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.kh.pisey.khmermusic.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class FragmentTabAdapter extends FragmentPagerAdapter {
    private List<BaseFragment> fragments = new ArrayList<>();

    public FragmentTabAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public void addFragment(BaseFragment fragment) {
        fragments.add(fragment);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).getTitle();
    }
}
