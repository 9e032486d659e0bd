package com.kh.pisey.khmermusic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.kh.pisey.khmermusic.server.StandInServer;
import com.kh.pisey.khmermusic.ui.activity.ListAlbumActivity;
import com.kh.pisey.khmermusic.ui.activity.ListMusicInAlbumActivity;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Albums: the paged grid with search; an album's songs, which play.
 */
@RunWith(RobolectricTestRunner.class)
public class ListAlbumActivityTest {

    /**
     * The text of the view with id in the grid's card at position.
     */
    static String cardText(RecyclerView grid, int position, int id) {
        return ((TextView) grid.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    /**
     * Types query into the screen's search box, then waits until done holds.
     */
    static void search(Activity activity, String query, BooleanSupplier done) {
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(SearchMusicActivityTest.menu(activity).findItem(R.id.action_search));
        searchView.setQuery(query, false);
        TestServer.until(done);
    }

    /**
     * The activity the screen started last, built and shown.
     */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void albumGridSearchesPagesAndAnAlbumsSongsPlay() {
        StandInServer server = TestServer.start();
        int asked = server.posts("getAlbums").size();
        ActivityController<ListAlbumActivity> screen = Robolectric.buildActivity(ListAlbumActivity.class).setup();
        ListAlbumActivity activity = screen.get();
        RecyclerView grid = activity.findViewById(R.id.recycler_all_album);
        // The first page fills the grid; its end in sight asks the next page from offset 30.
        TestServer.until(() -> server.posts("getAlbums").size() == asked + 2);
        assertEquals(8, grid.getAdapter().getItemCount());
        assertEquals("30", server.posts("getAlbums").get(asked + 1).get("offset"));
        assertEquals("City Lights", cardText(grid, 2, R.id.album_name));

        search(activity, "rain", () -> grid.getAdapter().getItemCount() == 1);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("Rainy Season", cardText(grid, 0, R.id.album_name));

        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        ListMusicInAlbumActivity songs = next(activity, ListMusicInAlbumActivity.class);
        ListView list = songs.findViewById(R.id.musicalbum_list);
        TestServer.until(() -> list.getCount() > 0);
        assertEquals("Rainy Season", songs.getTitle().toString());
        assertEquals(3, list.getCount());
        assertEquals("Only You Tonight", ((TextView) list.getChildAt(1).findViewById(R.id.title_song)).getText().toString());
        RadioActivityTest.tapAndPlay(songs, list, 1);
        assertEquals("Only You Tonight", ((TextView) songs.findViewById(R.id.music_title)).getText().toString());

        // Back on the grid, the whole list in sight asks for no page already shown.
        screen.pause().stop().restart().start().resume();
        search(activity, "", () -> grid.getAdapter().getItemCount() > 1);
        TestServer.until(() -> activity.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        assertEquals(8, grid.getAdapter().getItemCount());
    }
}
