/*
 * Covers playlist management on the Playlists screen and the songs of one playlist on its detail
 * screen, working against the app's Realm database through DatabaseManager. setUp empties every
 * saved playlist, so each test starts with none. The helpers drive the dialogs the screens open,
 * taking whichever was shown last from ShadowDialog, and then idle the main looper so the screen
 * reacts. rowName also lays out the RecyclerView, because its view holders exist only after a
 * layout pass.
 */
package com.kh.pisey.khmermusic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.kh.pisey.khmermusic.migration.DatabaseManager;
import com.kh.pisey.khmermusic.model.Playlist;
import com.kh.pisey.khmermusic.model.PlaylistSong;
import com.kh.pisey.khmermusic.model.SongItem;
import com.kh.pisey.khmermusic.ui.activity.PlaylistActivity;
import com.kh.pisey.khmermusic.ui.activity.PlaylistDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import io.realm.RealmList;

/**
 * Job 6: the Playlists screen creates, renames and deletes playlists; a playlist's screen lists
 * its songs, plays from a row, filters by the search box and removes a song.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaylistsTest {
    /**
     * The app's shared DatabaseManager instance, used to seed playlists and to check what the
     * screens saved.
     */
    private DatabaseManager database;

    @Before
    public void setUp() {
        TestServer.start();
        database = DatabaseManager.getInstance(RuntimeEnvironment.getApplication());
        // The database outlives a single test, so any playlist a test saved is deleted here before
        // the screen reads the list.
        database.getPlaylists().deleteAllFromRealm();
    }

    private static void idle() {
        // Runs the work the clicks posted, such as closing a dialog and refreshing the list,
        // before the test checks the result.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Types the name into the latest dialog's field and taps OK. */
    private static void enterName(String name) {
        // The dialog opened by the last click is the latest one, so the name goes into that
        // dialog's field.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.add_playlist)).setText(name);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void tapMenu(int option) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, option, 0);
        idle();
    }

    private static String rowName(RecyclerView list, int row) {
        // RecyclerView creates its view holders only during layout, so it is measured with
        // unspecified specs and laid out in a 720 by 1280 area before a row is looked up.
        list.measure(0, 0);
        list.layout(0, 0, 720, 1280);
        return ((TextView) list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.playlist_name))
                .getText().toString();
    }

    @Test
    public void createRenameDeletePlaylist() {
        PlaylistActivity activity = Robolectric.buildActivity(PlaylistActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recycler_playlist);
        View empty = activity.findViewById(R.id.empty_item);
        // With no playlists, the empty view is shown.
        assertEquals(View.VISIBLE, empty.getVisibility());

        activity.findViewById(R.id.fab).performClick();
        // An empty name adds no playlist.
        enterName("");
        assertEquals(0, list.getAdapter().getItemCount());

        activity.findViewById(R.id.fab).performClick();
        // The name is saved without its outer spaces, so " Road Trip " shows as "Road Trip".
        enterName(" Road Trip ");
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals("Road Trip", rowName(list, 0));

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.overflow_icon).performClick();
        tapMenu(1);
        enterName("Night Drive");
        assertEquals("Night Drive", rowName(list, 0));
        // The rename is written to the database as well as shown in the row.
        assertEquals("Night Drive", database.getPlaylists().get(0).getName());

        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.overflow_icon).performClick();
        // Menu option 0 deletes the playlist from both the list and the database.
        tapMenu(0);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(0, database.getPlaylists().size());
    }

    private static PlaylistSong song(String id, String title) {
        PlaylistSong song = new PlaylistSong();
        song.setMusicId(id);
        song.setTitle(title);
        // Each song gets its own URL, built from its id.
        song.setUrl("http://127.0.0.1/media/tone-" + id + ".wav");
        return song;
    }

    @Test
    public void playlistSongsPlayFilterAndRemove() {
        Playlist playlist = new Playlist();
        playlist.setId("1");
        playlist.setName("Road Trip");
        playlist.setSongs(new RealmList<>(song("1", "Waiting at the River"), song("2", "Moonlight"),
                song("3", "River Song")));
        // The playlist is saved before the screen is built, so the screen reads it on creation.
        database.savePlaylist(playlist);

        PlaylistActivity playlists = Robolectric.buildActivity(PlaylistActivity.class).setup().get();
        RecyclerView rows = playlists.findViewById(R.id.recycler_playlist);
        // Called for its layout pass alone, so that the view holder for row 0 exists before it is
        // clicked.
        rowName(rows, 0);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(playlists).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(PlaylistDetailActivity.class, open).setup().get();
        assertEquals("Road Trip", activity.getTitle().toString());
        ListView list = activity.findViewById(R.id.song_playlist);
        assertEquals(3, list.getCount());

        // Tapping row 1 hands the playlist to the playback service at position 1.
        list.performItemClick(null, 1, 0);
        assertEquals(1, App.getServices().getCurrentPosition());
        assertEquals("Moonlight", App.getServices().getItem(1).getTitle());

        SearchView search = (SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.action_search).getActionView();
        search.setQuery("river", false);
        // "river" matches two of the three titles in any letter case, so the filtered list keeps
        // "Waiting at the River" and "River Song".
        TestServer.until(() -> list.getCount() == 2);
        assertEquals("River Song", ((SongItem) list.getItemAtPosition(1)).getTitle());

        list.getAdapter().getView(1, null, list).findViewById(R.id.overflow_icon).performClick();
        // Removes filtered row 1, "River Song". Two songs are left, with "Moonlight" second, and
        // the playlist object reflects the removal.
        tapMenu(0);
        assertEquals(1, list.getCount());
        assertEquals(2, playlist.getSongs().size());
        assertEquals("Moonlight", playlist.getSongs().get(1).getTitle());
    }
}
