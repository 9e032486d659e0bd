package com.kh.pisey.khmermusic.databinding;

import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.kh.pisey.khmermusic.customize.MyJZVideoPlayerStandard;
import com.kh.pisey.khmermusic.widget.MyTabLayout;

/**
 * Shared base for the drawer layouts; subclasses look up their views and hand them to this
 * constructor. videoPlayer is null in DrawerViewPagerBinding and DrawerViewPagerAltBinding, so
 * check it before use.
 */
public abstract class DrawerLayoutBinding extends android.databinding.ViewDataBinding {
    
    // views
    public final MyTabLayout tabLayout;
    public final CardView controllerContainer;
    public final NavigationView navView;
    public final ViewPager viewPager;
    public final Toolbar toolbar;
    public final MyJZVideoPlayerStandard videoPlayer;
    public final DrawerLayout drawerLayout;

    /**
     * Views are stored as given; nothing here checks for null.
     */
    protected DrawerLayoutBinding(android.databinding.DataBindingComponent bindingComponent, View root_, int localFieldCount
        , CardView controllerContainer1, DrawerLayout drawerLayout2, NavigationView navView3, MyTabLayout tabLayout4, Toolbar toolbar5, MyJZVideoPlayerStandard videoPlayer6, ViewPager viewPager7) {
        super(bindingComponent, root_, localFieldCount);
        this.controllerContainer = controllerContainer1;
        this.drawerLayout = drawerLayout2;
        this.navView = navView3;
        this.tabLayout = tabLayout4;
        this.toolbar = toolbar5;
        this.videoPlayer = videoPlayer6;
        this.viewPager = viewPager7;
    }

}
