/*
 * Holds the seven views shared by the drawer layouts (toolbar, tab strip, pager, controller card,
 * navigation view, optional video player and the drawer itself) as final fields set once through
 * the protected constructor. Concrete subclasses map their own layouts, cast the mapped slots and
 * pass them up, so this class does no view lookup itself.
 */
package com.kh.pisey.khmermusic.databinding;

import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.kh.pisey.khmermusic.customize.MyJZVideoPlayerStandard;
import com.kh.pisey.khmermusic.widget.MyTabLayout;

public abstract class DrawerLayoutBinding extends android.databinding.ViewDataBinding {
    
    // views
    public final MyTabLayout tabLayout;
    public final CardView controllerContainer;
    public final NavigationView navView;
    public final ViewPager viewPager;
    public final Toolbar toolbar;
    /**
     * This is null when a subclass's layout has no video player. Both pager variants pass null, so
     * callers must check before use.
     */
    public final MyJZVideoPlayerStandard videoPlayer;
    public final DrawerLayout drawerLayout;

    protected DrawerLayoutBinding(android.databinding.DataBindingComponent bindingComponent, View root, int localFieldCount
        , CardView controllerContainer, DrawerLayout drawerLayout, NavigationView navView, MyTabLayout tabLayout, Toolbar toolbar, MyJZVideoPlayerStandard videoPlayer, ViewPager viewPager) {
        // The subclasses pass 0 here, as none of them observes any field.
        super(bindingComponent, root, localFieldCount);
        this.controllerContainer = controllerContainer;
        this.drawerLayout = drawerLayout;
        this.navView = navView;
        this.tabLayout = tabLayout;
        this.toolbar = toolbar;
        this.videoPlayer = videoPlayer;
        this.viewPager = viewPager;
    }

}
