/*
 * A single Robolectric test walks from the singer grid to a singer's song list and drives that
 * list: it opens grid item 1, refreshes online and offline, filters by "moon", plays the match and
 * refreshes against a forced 500. pullToRefresh reaches the SwipeRefreshLayout's listener by
 * reflection and calls it directly, so no touch gesture or spinner animation is needed. The radio
 * test reuses pullToRefresh.
 */
package com.kh.pisey.khmermusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.kh.pisey.khmermusic.server.StandInServer;
import com.kh.pisey.khmermusic.ui.activity.MusicListActivity;
import com.kh.pisey.khmermusic.ui.activity.SingerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * Singers: the grid; a singer's songs with pull-to-refresh and the filter box.
 */
@RunWith(RobolectricTestRunner.class)
public class SingerActivityTest {

    /**
     * Pulls the screen's list down as a user does (the layout then calls its listener).
     */
    static void pullToRefresh(View layout) {
        // mListener is the support library's private field that holds the listener set through
        // setOnRefreshListener; if no listener was set it is null, and onRefresh throws a
        // NullPointerException.
        SwipeRefreshLayout.OnRefreshListener listener = ReflectionHelpers.getField(layout, "mListener");
        listener.onRefresh();
    }

    @Test
    public void aSingerOpensTheirSongsWhichRefreshFilterAndPlay() {
        StandInServer server = TestServer.start();
        SingerActivity activity = Robolectric.buildActivity(SingerActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler_singer);
        // The grid's adapter fills after the request returns, so the count is read only after
        // items appear.
        TestServer.until(() -> grid.getAdapter().getItemCount() > 0);
        assertEquals(6, grid.getAdapter().getItemCount());
        assertEquals("Mealea Chan", ListAlbumActivityTest.cardText(grid, 1, R.id.singer_name));

        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        MusicListActivity songs = ListAlbumActivityTest.next(activity, MusicListActivity.class);
        ListView list = songs.findViewById(R.id.music_list);
        TestServer.until(() -> list.getCount() > 0);
        // The song screen takes its title from the singer that was tapped.
        assertEquals("Mealea Chan", songs.getTitle().toString());
        assertEquals(7, list.getCount());

        // Counting before the refresh makes get(asked) the refresh's own request.
        int asked = server.posts("getsingerbyid").size();
        pullToRefresh(songs.findViewById(R.id.swipeRefresh));
        TestServer.until(() -> server.posts("getsingerbyid").size() > asked);
        // "2" is the key the refresh sends for this singer.
        assertEquals("2", server.posts("getsingerbyid").get(asked).get("key"));

        // Offline, a refresh says so and keeps the songs shown.
        ConnectivityManager network = (ConnectivityManager) songs.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        pullToRefresh(songs.findViewById(R.id.swipeRefresh));
        // The network is put back right after the pull, so the steps that follow run online.
        shadowOf(network).setActiveNetworkInfo(online);
        assertEquals(songs.getString(R.string.noInternet), ShadowToast.getTextOfLatestToast());
        // The image stays hidden because songs are already listed, and all 7 songs remain.
        assertEquals(View.GONE, songs.findViewById(R.id.img_no_connection).getVisibility());
        assertEquals(7, list.getCount());

        ListAlbumActivityTest.search(songs, "moon", () -> list.getCount() == 1);
        assertEquals("New Moon", ((TextView) list.getChildAt(0).findViewById(R.id.title_song)).getText().toString());
        RadioActivityTest.tapAndPlay(songs, list, 0);
        assertEquals("New Moon", ((TextView) songs.findViewById(R.id.music_title)).getText().toString());

        // A refresh whose request fails stops the spinner.
        SwipeRefreshLayout swipe = songs.findViewById(R.id.swipeRefresh);
        // A 500 makes the refresh's request fail; the status goes back to 0 once the spinner has
        // stopped.
        server.setStatus("getsingerbyid", 500);
        // The spinner is turned on by hand, so seeing it stop shows that the failure path turned
        // it off.
        swipe.setRefreshing(true);
        pullToRefresh(swipe);
        TestServer.until(() -> !swipe.isRefreshing());
        server.setStatus("getsingerbyid", 0);
        assertFalse(swipe.isRefreshing());
    }
}
