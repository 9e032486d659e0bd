/*
 * Tests the Productions screen against the server's recorded requests. The first test follows one
 * path through the app: the paged grid, a search, the chosen production's albums, an album's
 * songs, a failed refresh on the albums screen, and a return to the grid that must add no rows. It
 * reuses the helpers in ListAlbumActivityTest and SingerActivityTest. The second test turns the
 * network off before the screen is built and expects the no-connection image with an empty grid.
 */
package com.kh.pisey.khmermusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.kh.pisey.khmermusic.server.StandInServer;
import com.kh.pisey.khmermusic.ui.activity.AlbumActivity;
import com.kh.pisey.khmermusic.ui.activity.ListMusicInAlbumActivity;
import com.kh.pisey.khmermusic.ui.activity.ProductionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Productions: the grid with search and the offline image; a production's albums; their songs.
 */
@RunWith(RobolectricTestRunner.class)
public class ProductionActivityTest {

    @Test
    public void aProductionOpensItsAlbumsAndAnAlbumItsSongs() {
        StandInServer server = TestServer.start();
        // Counts the earlier posts, so that only this screen's page requests are compared.
        int asked = server.posts("productions").size();
        ActivityController<ProductionActivity> screen = Robolectric.buildActivity(ProductionActivity.class).setup();
        ProductionActivity activity = screen.get();
        RecyclerView grid = activity.findViewById(R.id.recycler_production);
        // The first page fills the grid; its end in sight asks the next page from offset 30.
        TestServer.until(() -> server.posts("productions").size() == asked + 2);
        // Both pages together give four productions.
        assertEquals(4, grid.getAdapter().getItemCount());
        assertEquals("30", server.posts("productions").get(asked + 1).get("offset"));

        ListAlbumActivityTest.search(activity, "mekong", () -> grid.getAdapter().getItemCount() == 1);
        assertEquals("Mekong Records", ListAlbumActivityTest.cardText(grid, 0, R.id.production_name));
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        AlbumActivity albums = ListAlbumActivityTest.next(activity, AlbumActivity.class);
        ListView albumList = albums.findViewById(R.id.album_list);
        TestServer.until(() -> albumList.getCount() > 0);
        // Opening a production asks getalbumbyid with the production's key, "2", in its latest
        // post.
        assertEquals("2", server.posts("getalbumbyid").get(server.posts("getalbumbyid").size() - 1).get("key"));
        assertEquals(2, albumList.getCount());
        assertEquals("Old Memories", ((TextView) albumList.getChildAt(1).findViewById(R.id.title_album)).getText().toString());

        // Taps the second album, "Old Memories", whose songs screen takes its title from the
        // album.
        albumList.performItemClick(albumList.getChildAt(1), 1, 0);
        ListMusicInAlbumActivity songs = ListAlbumActivityTest.next(albums, ListMusicInAlbumActivity.class);
        ListView list = songs.findViewById(R.id.musicalbum_list);
        TestServer.until(() -> list.getCount() > 0);
        assertEquals("Old Memories", songs.getTitle().toString());
        assertEquals(4, list.getCount());
        assertEquals("Sweet Memories", ((TextView) list.getChildAt(0).findViewById(R.id.title_song)).getText().toString());

        // On the albums, a refresh whose request fails stops the spinner.
        SwipeRefreshLayout swipe = albums.findViewById(R.id.swipeRefresh);
        // Makes getalbumbyid answer with status 500, so the pull-to-refresh request fails. Once
        // the spinner stops, the status is set back to 0.
        server.setStatus("getalbumbyid", 500);
        // The spinner is switched on first, so that stopping it shows the failure path ran.
        swipe.setRefreshing(true);
        SingerActivityTest.pullToRefresh(swipe);
        TestServer.until(() -> !swipe.isRefreshing());
        server.setStatus("getalbumbyid", 0);
        assertFalse(swipe.isRefreshing());

        // Back on the grid, the whole list in sight asks for no page already shown.
        screen.pause().stop().restart().start().resume();
        ListAlbumActivityTest.search(activity, "", () -> grid.getAdapter().getItemCount() > 1);
        TestServer.until(() -> activity.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        // After returning and clearing the search, the grid still holds four items, with no page
        // added twice.
        assertEquals(4, grid.getAdapter().getItemCount());
    }

    @Test
    public void offlineShowsTheNoConnectionImage() {
        TestServer.start();
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen takes its offline path.
        shadowOf(network).setActiveNetworkInfo(null);
        ProductionActivity activity = Robolectric.buildActivity(ProductionActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_no_connection).getVisibility());
        // Offline, no request fills the grid, so its adapter holds no items.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recycler_production)).getAdapter().getItemCount());
    }
}
