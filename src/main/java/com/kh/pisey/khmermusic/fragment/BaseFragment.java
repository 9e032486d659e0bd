package com.kh.pisey.khmermusic.fragment;

import android.support.v4.app.Fragment;

/**
 * A support fragment that names itself; FragmentTabAdapter shows getTitle as the page title.
 */
public abstract class BaseFragment extends Fragment {

    public abstract String getTitle();
}
