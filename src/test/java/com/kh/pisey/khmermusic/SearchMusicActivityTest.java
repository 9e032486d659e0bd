/*
 * Robolectric tests of the search screen: setUp builds the activity and finds its toolbar menu,
 * and submit types a query into the action_search SearchView and waits for the progress bar to
 * hide. One test searches the Khmer-music source and checks the request's search field, view reuse
 * in SongListAdapter, playback through RadioActivityTest.tapAndPlay and the download the overflow
 * icon starts. The other checks the offline image, switches to the SoundCloud filter through the
 * options menu, checks the filtered tracks and the not-found toast, and then switches back. menu
 * is static so other tests can read a screen's menu the same way.
 */
package com.kh.pisey.khmermusic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.kh.pisey.khmermusic.adapter.SongListAdapter;
import com.kh.pisey.khmermusic.model.Song;
import com.kh.pisey.khmermusic.model.SongItem;
import com.kh.pisey.khmermusic.server.StandInServer;
import com.kh.pisey.khmermusic.ui.activity.SearchMusicActivity;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Search: the Khmer-music source, the SoundCloud source, no match.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchMusicActivityTest {
    private StandInServer server;
    private SearchMusicActivity activity;
    private Menu menu;

    @Before
    public void setUp() {
        server = TestServer.start();
        activity = Robolectric.buildActivity(SearchMusicActivity.class, new Intent()).setup().get();
        menu = menu(activity);
    }

    /**
     * The options menu as the screen's toolbar shows it (the app's own toolbar or the window's).
     */
    static Menu menu(Activity activity) {
        // Idling lets the pending menu inflation run; before that, the toolbar's menu can still be
        // empty.
        shadowOf(Looper.getMainLooper()).idle();
        View toolbar = activity.findViewById(R.id.toolbar);
        // Screens with their own R.id.toolbar use it; the others fall back to the window's
        // action_bar view, which is cast to a Toolbar as well.
        return ((Toolbar) (toolbar != null ? toolbar : activity.findViewById(R.id.action_bar))).getMenu();
    }

    private Map<String, String> last(String endpoint) {
        List<Map<String, String>> posts = server.posts(endpoint);
        // The newest post for the endpoint; with none recorded, get(-1) throws and the test fails.
        return posts.get(posts.size() - 1);
    }

    private ListView submit(String query) {
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(menu.findItem(R.id.action_search));
        // Passing true submits the query, as the keyboard's search key does.
        searchView.setQuery(query, true);
        View progress = activity.findViewById(R.id.progressbar);
        // Waiting on the progress bar rather than on the list lets a search that finds nothing
        // finish too.
        TestServer.until(() -> progress.getVisibility() == View.GONE);
        return activity.findViewById(R.id.songresult_list);
    }

    @Test
    public void khmerSearchListsMatchesAndARowPlays() {
        ListView list = submit("river");
        assertEquals("river", last("searchmusic").get("search"));
        assertEquals(1, list.getCount());
        View row = list.getChildAt(0);
        assertEquals("Waiting at the River", ((TextView) row.findViewById(R.id.title_song)).getText().toString());
        // A row that showed a song without a view count shows the count of the next song.
        SongListAdapter songs = new SongListAdapter(activity);
        songs.addSong(new SongItem(new Song()));
        songs.addSong((SongItem) list.getItemAtPosition(0));
        View reused = songs.getView(1, songs.getView(0, null, list), list);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.total_view).getVisibility());
        // The reused row's listen icon must also have the same width as its duration icon.
        assertEquals(reused.findViewById(R.id.listen_icon).getLayoutParams().width,
                reused.findViewById(R.id.duration_icon).getLayoutParams().width);

        RadioActivityTest.tapAndPlay(activity, list, 0);
        assertEquals("Waiting at the River", ((TextView) activity.findViewById(R.id.music_title)).getText().toString());

        // The row's options icon offers the song's download.
        Application app = RuntimeEnvironment.getApplication();
        // With the storage permission granted, the overflow tap starts the download instead of
        // asking for the permission.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int downloads = server.posts("updatedownload").size();
        row.findViewById(R.id.overflow_icon).performClick();
        // The download reports to updatedownload once it is done, so the wait ends on the first
        // new post.
        TestServer.until(() -> server.posts("updatedownload").size() > downloads);
        // "101" is the id of the song in row 0 of this search.
        assertEquals("101", last("updatedownload").get("song_id"));
    }

    @Test
    public void soundCloudFilterListsStreamableTracksAndNoMatchSaysNotFound() {
        // Offline, a search with nothing listed shows the no-connection image.
        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is kept so that it can be put back after the offline check.
        NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        // Offline and with nothing listed yet, the search shows the no-connection image.
        submit("thai");
        assertEquals(View.VISIBLE, activity.findViewById(R.id.img_no_connection).getVisibility());
        shadowOf(network).setActiveNetworkInfo(online);

        // The menu click selects SoundCloud as the source for later submits.
        shadowOf(activity).clickMenuItem(R.id.menu_filter_sound_cloud);
        ListView list = submit("thai");
        // Four tracks match; the one that is not streamable is left out.
        assertEquals(3, list.getCount());
        assertEquals("Bangkok Nights", ((TextView) list.getChildAt(0).findViewById(R.id.title_song)).getText().toString());

        // A query with no match shows the not-found toast and leaves the three earlier rows in
        // place.
        submit("nothing like this");
        assertEquals(activity.getString(R.string.message_not_found), ShadowToast.getTextOfLatestToast());
        assertEquals(3, list.getCount());

        // Resetting the recorded toasts ensures the next assertion can only see a toast from the
        // Khmer-music search.
        ShadowToast.reset();
        shadowOf(activity).clickMenuItem(R.id.menu_filter_khmer_music);
        submit("nothing like this");
        // The search field shows that this query went to the Khmer-music endpoint.
        assertEquals("nothing like this", last("searchmusic").get("search"));
        assertEquals(activity.getString(R.string.message_not_found), ShadowToast.getTextOfLatestToast());
    }
}
