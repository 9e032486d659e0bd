/*
 * Checks the local music screens against a device music library that DeviceMusic.install fills
 * before each screen is built. The songs tab lists the tracks by title. The album and artist tabs
 * group the tracks and open LocalTrackActivity with the started intent. A tapped row starts
 * MediaService, which playService creates and starts by hand so the current song and the playing
 * title can be read. Titles are read from the list adapters, and card labels from the laid-out
 * grid children.
 */
package com.kh.pisey.khmermusic.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.kh.pisey.khmermusic.App;
import com.kh.pisey.khmermusic.DeviceMusic;
import com.kh.pisey.khmermusic.R;
import com.kh.pisey.khmermusic.TestServer;
import com.kh.pisey.khmermusic.model.SongItem;
import com.kh.pisey.khmermusic.services.MediaService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class LocalMusicViewPagerActivityTest {

    @Before
    public void setUp() {
        TestServer.start();
    }

    @Test
    public void songsTabListsTheDeviceTracksAndPlaysATappedOne() {
        // Copies the sample's first five rows and replaces the fifth with a new row, so the shared
        // SAMPLE array keeps its own rows.
        Object[][] tracks = Arrays.copyOf(DeviceMusic.SAMPLE, 5);
        // Its 3,725,000 ms are 3,725 s, that is 1 h 2 min 5 s, shown as 01:02:05 further down.
        tracks[4] = new Object[]{"Sovann Live", "Sinn Sisamouth", "Live", "/sdcard/Music/Khmer/live.mp3", 3725000L};
        DeviceMusic.install(tracks);
        // In a half-hour time zone too, a duration shows the track's length.
        TimeZone zone = TimeZone.getDefault();
        // Asia/Kolkata is five and a half hours off UTC, so a length that took in the zone's
        // offset would show 30 minutes off. The old default is put back right after the screen is
        // built and idled.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        Activity activity = Robolectric.buildActivity(LocalMusicViewPagerActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TimeZone.setDefault(zone);
        ListView list = activity.findViewById(R.id.local_song_list);

        // Sorted by title; the 4-second ringtone is not music.
        assertEquals("[Bopha Angkor, Champa Battambang, Pka Proheam, Sovann Live]", titles(list).toString());
        assertEquals("04:03", ((SongItem) list.getAdapter().getItem(0)).getDuration());
        assertEquals("01:02:05", ((SongItem) list.getAdapter().getItem(3)).getDuration());
        // Clicks the second sorted row, which is Champa Battambang.
        shadowOf(list).performItemClick(1);
        playService();

        assertEquals("/sdcard/Music/Khmer/champa.mp3", App.getServices().getCurrentSong().getMediaUrl());
        assertEquals("Champa Battambang", ((TextView) activity.findViewById(R.id.music_title)).getText().toString());
    }

    @Test
    public void albumsAndArtistsGroupTheTracksAndOpenTheirTracks() {
        DeviceMusic.install(DeviceMusic.SAMPLE);
        Activity activity = Robolectric.buildActivity(LocalMusicViewPagerActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(1);
        // Idling lets the pager build the album page and lay out its cards.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView albums = activity.findViewById(R.id.recycler_album);
        assertEquals("[Battambang (1 Song), Golden Voice (2 Songs)]", cards(albums, R.id.title_album).toString());

        albums.getChildAt(1).performClick();
        // Only the tracks screen's creation runs in the other zone; finally restores the default
        // even if creation throws.
        TimeZone zone = TimeZone.getDefault();
        // A zone half an hour off the whole hours.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        Activity tracks;
        try {
            tracks = Robolectric.buildActivity(LocalTrackActivity.class,
                    shadowOf(activity).getNextStartedActivity()).setup().get();
        } finally {
            TimeZone.setDefault(zone);
        }
        ListView list = tracks.findViewById(R.id.local_song_list);
        // The album's tracks come in the order the album screen gives, not sorted by title.
        assertEquals("[Pka Proheam, Bopha Angkor]", titles(list).toString());
        assertEquals("03:05 04:03", ((SongItem) list.getAdapter().getItem(0)).getDuration() + " "
                + ((SongItem) list.getAdapter().getItem(1)).getDuration());
        shadowOf(list).performItemClick(1);
        playService();
        assertEquals("Bopha Angkor", ((TextView) tracks.findViewById(R.id.music_title)).getText().toString());

        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView artists = activity.findViewById(R.id.recycler_artist);
        assertEquals("[Ros Sereysothea (1 Song), Sinn Sisamouth (2 Songs)]", cards(artists, R.id.singer_name).toString());
        artists.getChildAt(1).performClick();
        tracks = Robolectric.buildActivity(LocalTrackActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("[Pka Proheam, Champa Battambang]", titles((ListView) tracks.findViewById(R.id.local_song_list)).toString());
    }

    @Test
    public void aTrackListRecreatedWithoutItsTracksCloses() {
        // Clearing the static list and creating the screen with a saved-state bundle mimics a
        // restored screen whose tracks are gone.
        LocalTrackActivity.tracks = null;
        Activity tracks = Robolectric.buildActivity(LocalTrackActivity.class).create(new Bundle()).get();
        assertTrue(tracks.isFinishing());
    }

    @Test
    public void aDeviceWithNoMusicShowsEmptyTabs() {
        // An empty library has no rows at all, so no list gets an adapter.
        DeviceMusic.install();
        Activity activity = Robolectric.buildActivity(LocalMusicViewPagerActivity.class).setup().get();
        ((ViewPager) activity.findViewById(R.id.viewPager)).setCurrentItem(2);
        // Moving to the last tab and idling builds the artist page, so all three lists can be
        // looked up.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(((ListView) activity.findViewById(R.id.local_song_list)).getAdapter());
        assertNull(((RecyclerView) activity.findViewById(R.id.recycler_album)).getAdapter());
        assertNull(((RecyclerView) activity.findViewById(R.id.recycler_artist)).getAdapter());
    }

    /**
     * Joins each laid-out card's name and track-count labels, such as "Battambang (1 Song)"; only
     * attached children are read.
     */
    private static List<String> cards(RecyclerView grid, int nameId) {
        List<String> cards = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View card = grid.getChildAt(i);
            cards.add(((TextView) card.findViewById(nameId)).getText() + " "
                    + ((TextView) card.findViewById(R.id.total_track)).getText());
        }
        return cards;
    }

    /**
     * Reads the adapter rows, so rows not laid out on screen count too.
     */
    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            titles.add(((SongItem) list.getAdapter().getItem(i)).getTitle());
        }
        return titles;
    }

    /**
     * Starts the player service by hand only when the tap asked for it. It builds MediaService
     * from the recorded start intent and delivers one start command, then idles so the screen
     * shows what the service plays.
     */
    private static void playService() {
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (start != null) {
            Robolectric.buildService(MediaService.class, start).create().startCommand(0, 1);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
