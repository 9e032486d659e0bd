/*
 * Exercises the home screen's five song tabs against the test server started in setUp. list waits
 * until a ListView has rows. row forces a fixed 720x5000 layout so the wanted row exists as a
 * child view. scrollIdle lays the list out and calls its scroll listener with the idle state,
 * which is what triggers paging here. The tests cover tab loading, playing from a tap through
 * App.getServices, paging and refresh including failures, the offline view and the search intent.
 */
package com.kh.pisey.khmermusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.kh.pisey.khmermusic.server.StandInServer;
import com.kh.pisey.khmermusic.services.MediaService;
import com.kh.pisey.khmermusic.ui.activity.MainActivity;
import com.kh.pisey.khmermusic.ui.activity.SearchMusicActivity;
import com.kh.pisey.khmermusic.ui.fragment.FragmentNewSong;
import com.kh.pisey.khmermusic.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Home: the five song tabs, paging, refresh, offline, a row's tap and options, the toolbar search.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * These are in tab order, so index i matches tabs.getTabAt(i); index 3 is the remix list.
     */
    private static final int[] LISTS = {R.id.newsong_list, R.id.popularsong_list, R.id.oldsong_list,
            R.id.remixsong_list, R.id.weddingsong_list};
    private StandInServer server;

    @Before
    public void setUp() {
        // Kept so tests can change reply statuses and count the posts per endpoint.
        server = TestServer.start();
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Each tab shows its songs from the server; a tap plays the list and shows the mini controller. */
    @Test
    public void tabsLoadAndTapPlays() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tab);
        for (int i = 0; i < LISTS.length; i++) {
            tabs.getTabAt(i).select();
            ListView list = list(activity, LISTS[i]);
            // The server data gives seven songs to each tab.
            assertEquals(7, list.getCount());
        }
        tabs.getTabAt(0).select();
        ListView list = list(activity, R.id.newsong_list);
        assertEquals("Waiting at the River", ((TextView) row(list, 0).findViewById(R.id.title_song)).getText().toString());
        // Tapping row 1 starts MediaService, shows the mini controller and makes position 1
        // current.
        list.performItemClick(row(list, 1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.controller).getVisibility());
        Intent service = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MediaService.class.getName(), service.getComponent().getClassName());
        assertEquals(1, App.getServices().getCurrentPosition());

        // The overflow icon of a row opens a dialog with the song's options.
        row(list, 0).findViewById(R.id.overflow_icon).performClick();
        assertNotNull(ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // A remix song goes to playback with its singer.
        tabs.getTabAt(3).select();
        ListView remix = list(activity, R.id.remixsong_list);
        remix.performItemClick(row(remix, 0), 0, 0);
        // The first song in the play list carries the singer from the remix data.
        assertEquals("Chenda Lim", AppUtils.getSongList().get(0).getSinger());
    }

    /** A host that is not a ChannelHost: a tapped row still plays. */
    @Test
    public void tapPlaysInAnyHost() {
        // A plain AppCompatActivity hosts the fragment directly, with none of MainActivity around
        // it.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new FragmentNewSong()).commitNow();
        ListView list = host.findViewById(R.id.newsong_list);
        // The fragment loads its first page on its own.
        TestServer.until(() -> list.getCount() > 0);
        list.performItemClick(row(list, 2), 2, 2);
        assertEquals(2, App.getServices().getCurrentPosition());
    }

    /** Resting at the end twice asks once; a failed page or refresh stops the bar and the spinner. */
    @Test
    public void onePageAtATimeAndFailuresStopSpinning() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = list(activity, R.id.newsong_list);
        View progress = activity.findViewById(R.id.progressbar);
        // Counting the posts from the first load makes the later counts relative to it.
        int before = server.posts("getkhmernewmusic").size();
        // From here on, page requests to this endpoint fail with status 500.
        server.setStatus("getkhmernewmusic", 500);
        try {
            // Position 6 is the last of the seven rows.
            list.setSelection(6);
            // Two idle events in a row lead to only one post, before + 1, so a second rest at the
            // end is ignored while a page is being asked for.
            scrollIdle(list);
            scrollIdle(list);
            TestServer.until(() -> progress.getVisibility() == View.GONE);
            assertEquals(View.GONE, progress.getVisibility());
            assertEquals(before + 1, server.posts("getkhmernewmusic").size());
            // The failed page is asked again.
            scrollIdle(list);
            TestServer.until(() -> server.posts("getkhmernewmusic").size() > before + 1 && progress.getVisibility() == View.GONE);
            // The retry asks for offset 25 again, so the failure did not move the offset forward.
            assertEquals("25", server.posts("getkhmernewmusic").get(before + 1).get("offset"));

            // The list's parent is its SwipeRefreshLayout.
            SwipeRefreshLayout refresh = (SwipeRefreshLayout) list.getParent();
            refresh.setRefreshing(true);
            ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
            TestServer.until(() -> !refresh.isRefreshing());
            assertTrue(!refresh.isRefreshing());
        } finally {
            // The status is restored even when an assertion fails, so later tests get normal
            // replies.
            server.setStatus("getkhmernewmusic", 200);
        }
    }

    /** Resting on the last row asks for the next page; an empty page stops paging; refresh reloads. */
    @Test
    public void pagingAndRefresh() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = list(activity, R.id.newsong_list);
        // The Volley thread count is taken before paging, so the last assertion can show that no
        // new queue was made.
        long threads = TestServer.volleyThreads();
        int before = server.posts("getkhmernewmusic").size();
        list.setSelection(6);
        scrollIdle(list);
        TestServer.until(() -> server.posts("getkhmernewmusic").size() > before);
        assertEquals("25", server.posts("getkhmernewmusic").get(before).get("offset"));
        // The next page added no rows, so the count stays at 7.
        assertEquals(7, list.getCount());
        scrollIdle(list);
        // After an empty page, resting at the end again does not show the progress bar, because
        // paging has stopped.
        assertEquals(View.GONE, activity.findViewById(R.id.progressbar).getVisibility());

        SwipeRefreshLayout refresh = (SwipeRefreshLayout) list.getParent();
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        // Refresh clears the adapter at once, before the reload arrives.
        assertEquals(0, list.getAdapter().getCount());
        TestServer.until(() -> list.getAdapter().getCount() == 7);
        // The reload asks for offset 0.
        assertEquals("0", server.posts("getkhmernewmusic").get(before + 1).get("offset"));
        assertEquals(7, list.getAdapter().getCount());
        assertTrue(!refresh.isRefreshing());
        // The next page and the reload went through the first load's Volley queue.
        assertEquals(threads, TestServer.volleyThreads());
    }

    /** Offline with nothing loaded: the no-connection image and the message. */
    @Test
    public void offlineShowsNoConnection() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device offline before the activity is created.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_no_connection).getVisibility());
        assertEquals(0, ((ListView) activity.findViewById(R.id.newsong_list)).getCount());
        // The message view is the text view of the design library's Snackbar.
        TextView message = activity.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.noInternet), message.getText().toString());
    }

    /** The search opens SearchMusicActivity with the query and the chosen source; empty does not. */
    @Test
    public void searchOpensWithQueryAndFilter() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        // Choosing this filter item makes the search send filterId 1.
        menu.performIdentifierAction(R.id.menu_filter_sound_cloud, 0);
        menu.findItem(R.id.action_search).expandActionView();
        SearchView search = (SearchView) menu.findItem(R.id.action_search).getActionView();
        // Submitting an empty query starts no activity.
        search.setQuery("", true);
        assertNull(shadowOf(activity).getNextStartedActivity());
        search.setQuery("rain", true);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchMusicActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("rain", intent.getStringExtra("query"));
        assertEquals(1, intent.getIntExtra("filterId", -1));
    }

    private static ListView list(MainActivity activity, int id) {
        ListView list = activity.findViewById(id);
        TestServer.until(() -> list.getCount() > 0);
        return list;
    }

    private static View row(ListView list, int position) {
        // The list is measured and laid out at a fixed size so its rows become child views; 5000
        // px is tall enough for the seven rows here, and getChildAt is offset by the first visible
        // position.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 5000);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    private static void scrollIdle(ListView list) {
        // The list is laid out first, and then the listener, read from the private
        // mOnScrollListener field, gets an idle scroll state as if the user had stopped scrolling.
        row(list, list.getCount() - 1);
        ((AbsListView.OnScrollListener) ReflectionHelpers.getField(list, "mOnScrollListener")).onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}
