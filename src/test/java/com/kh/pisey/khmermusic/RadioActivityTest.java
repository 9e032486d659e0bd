/*
 * Robolectric tests of the radio screen against the StandInServer that TestServer.start() returns,
 * which records each POST by endpoint and can be told to answer an endpoint with a given status.
 * One test forces a 500 on the station request and checks that both the progress bar and the
 * pull-to-refresh spinner stop. The other loads six stations, plays one through tapAndPlay and
 * drives end-of-list paging by calling the list's scroll listener directly. tapAndPlay is static
 * so the search and singer tests reuse it for their own rows.
 */
package com.kh.pisey.khmermusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.devbrackets.android.playlistcore.service.PlaylistServiceCore;
import com.kh.pisey.khmermusic.server.StandInServer;
import com.kh.pisey.khmermusic.services.MediaService;
import com.kh.pisey.khmermusic.ui.activity.RadioActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Radio: the paged station list; a station plays through the playback service.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioActivityTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    /**
     * Taps row position of list, runs the playback service the tap starts (the device's part:
     * every source has media info) and waits until it plays.
     */
    static void tapAndPlay(Activity activity, ListView list, int position) {
        // The shadow player can only prepare a source it has media info for; this provider answers
        // every source with a 60000 ms duration and a preparation delay of 0.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        list.performItemClick(list.getChildAt(position), position, 0);
        // Robolectric records the service start the tap asks for instead of running it, so the
        // service is built from that intent and given its start command here; when no start was
        // recorded, the playback state is simply awaited.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (start != null) {
            Robolectric.buildService(MediaService.class, start).create().startCommand(0, 1);
        }
        TestServer.until(() -> App.getServices().getPlaybackState() == PlaylistServiceCore.PlaybackState.PLAYING);
        // The assert fails the test if the wait ended without the state reaching PLAYING.
        assertEquals(PlaylistServiceCore.PlaybackState.PLAYING, App.getServices().getPlaybackState());
    }

    @Test
    public void aFailedRequestStopsTheProgressBarAndTheRefreshSpinner() {
        // A 500 for this endpoint makes the first load fail, so the progress bar must hide through
        // the error path.
        server.setStatus("getallkhmerradio", 500);
        try {
            RadioActivity activity = Robolectric.buildActivity(RadioActivity.class).setup().get();
            View progress = activity.findViewById(R.id.progressbar);
            TestServer.until(() -> progress.getVisibility() == View.GONE);
            SwipeRefreshLayout swipe = activity.findViewById(R.id.swipeRefresh);
            // The spinner is turned on by hand, so seeing it stop shows that the failed refresh
            // turned it off.
            swipe.setRefreshing(true);
            SingerActivityTest.pullToRefresh(swipe);
            TestServer.until(() -> !swipe.isRefreshing());
            assertEquals(View.GONE, progress.getVisibility());
            assertFalse(swipe.isRefreshing());
        } finally {
            // Setting the status back to 0 in finally keeps the override from outliving this test,
            // even when an assertion fails.
            server.setStatus("getallkhmerradio", 0);
        }
    }

    @Test
    public void stationListPlaysTheTappedStream() {
        // Counting first makes the later checks relative to whatever the server had already
        // recorded.
        int posts = server.posts("getallkhmerradio").size();
        RadioActivity activity = Robolectric.buildActivity(RadioActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.radio_list);
        TestServer.until(() -> list.getCount() > 0);
        assertEquals(6, list.getCount());
        // getChildAt reads laid-out rows only; row 1 is the second station.
        assertEquals("Mekong FM", ((TextView) list.getChildAt(1).findViewById(R.id.en_title)).getText().toString());

        tapAndPlay(activity, list, 1);
        // Station 1 streams media/tone-3.wav under the server's base URL.
        assertEquals(server.baseUrl() + "media/tone-3.wav", App.getServices().getCurrentSong().getMediaUrl());

        // Scrolled to the end: the next page is asked from offset 25; an empty page keeps the list.
        list.setSelection(list.getCount() - 1);
        // Idling runs the layout that the selection posted, so the last row is on screen when the
        // scroll listener is called.
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // Stopping again before that page arrives asks for it no second time.
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestServer.until(() -> activity.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        // posts + 2 is the first page's request plus a single paging request, so the second idle
        // stop sent nothing.
        assertEquals(posts + 2, server.posts("getallkhmerradio").size());
        // Index posts + 1 is the paging request, which asks from offset 25.
        assertEquals("25", server.posts("getallkhmerradio").get(posts + 1).get("offset"));
        // The empty page adds no rows, so the count stays at 6.
        assertEquals(6, list.getCount());
    }
}
