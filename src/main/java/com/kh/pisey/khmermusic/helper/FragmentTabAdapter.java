package com.kh.pisey.khmermusic.helper;

import android.support.v4.app.n;
import android.support.v4.app.s;
import android.support.v4.app.w;

import com.kh.pisey.khmermusic.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabs appear in the order fragments were added. A position must be below the current fragment
 * count.
 */
public class FragmentTabAdapter extends w {
    private List<BaseFragment> fragments = new ArrayList<>();

    public FragmentTabAdapter(s fm) {
        super(fm);
    }

    @Override
    public n a(int position) {
        return fragments.get(position);
    }

    public void addFragment(BaseFragment fragment) {
        fragments.add(fragment);
    }

    @Override
    public int b() {
        return fragments.size();
    }

    /**
     * The tab title is taken from the fragment at the same position.
     */
    @Override
    public CharSequence c(int position) {
        return fragments.get(position).getTitle();
    }
}
