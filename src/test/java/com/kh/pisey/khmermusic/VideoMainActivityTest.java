/*
 * Runs the video screen against the shared test server. Each test builds the screen, waits on the
 * paused looper with TestServer.until for replies to fill the lists, and then taps rows and reads
 * the player's URL, title and state. Because until returns on timeout without failing, each wait
 * is followed by an assertion on the same condition or its effects. The server is started once per
 * process, so a test that changes its reply status restores it in a finally block.
 */
package com.kh.pisey.khmermusic;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.kh.pisey.khmermusic.server.StandInServer;
import com.kh.pisey.khmermusic.ui.activity.VideoMainActivity;
import com.kh.pisey.khmermusic.ui.fragment.KhmerTVChannelFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import cn.jzvd.JZVideoPlayer;

/**
 * The video screen: music videos are resolved through get_video_info and play in the screen's
 * player; TV channels page and play; offline shows the no-connection image.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoMainActivityTest {
    /**
     * The shared server, used for its root URL and to switch endpoints to failing replies.
     */
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    @Test
    public void aTappedMusicVideoIsResolvedAndPlays() {
        VideoMainActivity activity = Robolectric.buildActivity(VideoMainActivity.class).setup().get();
        RecyclerView videos = activity.findViewById(R.id.recycler_mv);
        // Rows arrive only after the music video list reply is handled on the main looper.
        TestServer.until(() -> videos.getChildCount() > 0);
        assertEquals("Waiting at the River (MV)", name(videos, 0));

        JZVideoPlayer player = activity.findViewById(R.id.video_player);
        videos.getChildAt(0).performClick();
        // The click sends a get_video_info request, and the player gets its data source only when
        // that reply is handled.
        TestServer.until(() -> player.dataSourceObjects != null);
        // The first stream of the reply (hd720) with the reply's token.
        assertTrue(String.valueOf(player.getCurrentUrl()),
                String.valueOf(player.getCurrentUrl()).startsWith(server.baseUrl() + "media/clip.mp4?itag=22&t=tok"));
        assertEquals("Waiting at the River (MV)", ((TextView) player.findViewById(R.id.title)).getText().toString());
        // Preparing shows the player was started, not merely given a URL.
        assertEquals(JZVideoPlayer.CURRENT_STATE_PREPARING, player.currentState);

        // A second video's request goes through the first one's Volley queue.
        long threads = TestServer.volleyThreads();
        Object first = player.getCurrentUrl();
        videos.getChildAt(1).performClick();
        TestServer.until(() -> !first.equals(player.getCurrentUrl()));
        // Each new Volley queue starts four network threads, so an unchanged count shows the
        // second click built no new queue.
        assertEquals(threads, TestServer.volleyThreads());
    }

    @Test
    public void tvChannelsPageAndPlayByIdOrLinkAndOfflineShowsTheImage() {
        VideoMainActivity activity = Robolectric.buildActivity(VideoMainActivity.class).setup().get();
        ((TabLayout) activity.findViewById(R.id.tab)).getTabAt(1).select();
        RecyclerView channels = activity.findViewById(R.id.recycler_channel);
        TestServer.until(() -> channels.getChildCount() > 0);
        // After a full first page the next one is asked from offset 30.
        TestServer.until(() -> logged("Limit & Offset", "30 , 30"));
        // The wait gives no failure on timeout, so the log line is checked again here.
        assertTrue(logged("Limit & Offset", "30 , 30"));

        JZVideoPlayer player = activity.findViewById(R.id.video_player);
        channels.getChildAt(0).performClick();
        TestServer.until(() -> player.dataSourceObjects != null);
        // The first channel is played by its id, so its link is known only after a reply, hence
        // the wait above.
        assertEquals(server.baseUrl() + "media/clip.mp4?live=tv1", player.getCurrentUrl());
        // A full link plays as it is.
        channels.scrollToPosition(2);
        // Idling lays out the scrolled list; without it the holder for position 2 would be null.
        shadowOf(getMainLooper()).idle();
        View angkorNews = channels.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("Angkor News", ((TextView) angkorNews.findViewById(R.id.channel_name)).getText().toString());
        angkorNews.performClick();
        // There is no wait here: a full link needs no request, so the player has it right after
        // the click.
        assertEquals(server.baseUrl() + "media/clip.mp4", player.getCurrentUrl());
        assertEquals("Angkor News", ((TextView) player.findViewById(R.id.title)).getText().toString());

        // A new view of the same fragment (as the pager gives) lists from the first page again.
        FragmentManager fragments = activity.getSupportFragmentManager();
        Fragment tv = null;
        for (Fragment fragment : fragments.getFragments()) {
            // Keeps the last TV channel fragment the manager holds.
            tv = fragment instanceof KhmerTVChannelFragment ? fragment : tv;
        }
        // Detaching and then attaching destroys and rebuilds the fragment's view while the
        // fragment object itself stays.
        fragments.beginTransaction().detach(tv).commitNow();
        fragments.beginTransaction().attach(tv).commitNow();
        RecyclerView again = activity.findViewById(R.id.recycler_channel);
        TestServer.until(() -> again.getChildCount() > 0);
        assertEquals("Khmer TV One", name(again, 0));

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(ConnectivityManager.class);
        // With no active network, the next screen built sees the device as offline.
        shadowOf(cm).setActiveNetworkInfo(null);
        VideoMainActivity offline = Robolectric.buildActivity(VideoMainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        assertEquals(offline.getString(R.string.noInternet), ShadowToast.getTextOfLatestToast());
        // Two levels up from each list is the page that holds both the list and its own
        // no-connection image; looking the image up on the activity would find only one of the
        // pages.
        View page = (View) offline.findViewById(R.id.recycler_mv).getParent().getParent();
        assertEquals(View.VISIBLE, page.findViewById(R.id.img_no_connection).getVisibility());
        // Each tab shows its own image.
        View tvPage = (View) offline.findViewById(R.id.recycler_channel).getParent().getParent();
        assertEquals(View.VISIBLE, tvPage.findViewById(R.id.img_no_connection).getVisibility());
    }

    /** A failed list request stops each tab's progress bar. */
    @Test
    public void failedListsStopTheProgressBars() {
        // Both list endpoints return 500 here; the finally block puts 200 back so later tests in
        // the process get normal replies.
        server.setStatus("get_youtube_data", 500);
        server.setStatus("getchannels", 500);
        try {
            VideoMainActivity activity = Robolectric.buildActivity(VideoMainActivity.class).setup().get();
            View mv = (View) activity.findViewById(R.id.recycler_mv).getParent().getParent();
            View tv = (View) activity.findViewById(R.id.recycler_channel).getParent().getParent();
            TestServer.until(() -> mv.findViewById(R.id.progressbar).getVisibility() == View.GONE
                    && tv.findViewById(R.id.progressbar).getVisibility() == View.GONE);
            assertEquals(View.GONE, mv.findViewById(R.id.progressbar).getVisibility());
            assertEquals(View.GONE, tv.findViewById(R.id.progressbar).getVisibility());
        } finally {
            server.setStatus("get_youtube_data", 200);
            server.setStatus("getchannels", 200);
        }
    }

    /**
     * True when any captured log entry under tag has exactly this message.
     */
    private static boolean logged(String tag, String message) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(message)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the name label of the index-th attached row, so only rows laid out on screen can be
     * read.
     */
    private static String name(RecyclerView list, int index) {
        return ((TextView) list.getChildAt(index).findViewById(R.id.channel_name)).getText().toString();
    }
}
