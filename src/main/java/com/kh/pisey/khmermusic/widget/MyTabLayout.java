package com.kh.pisey.khmermusic.widget;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kh.pisey.khmermusic.utils.KhmerFontManager;

/**
 * A TabLayout whose tab titles are drawn in the app's Khmer font. Every tab goes through
 * addTab(Tab, int, boolean), setupWithViewPager included.
 */
public class MyTabLayout extends TabLayout {

    public MyTabLayout(Context context) {
        super(context);
    }

    public MyTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void addTab(Tab tab, int position, boolean setSelected) {
        super.addTab(tab, position, setSelected);
        // The first child holds one view per tab, in tab order.
        ViewGroup strip = (ViewGroup) getChildAt(0);
        View tabView = strip.getChildAt(position);
        if (tabView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) tabView;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child instanceof TextView) {
                    ((TextView) child).setTypeface(KhmerFontManager.getInstance(getContext()).getTypeface());
                }
            }
        }
    }
}
