/*
 * Robolectric tests of the SoundCloud screen, whose view pager holds Thai, Korea and English tabs.
 * The first test waits for the lists, selects tab 2 so the English list fills, checks the titles,
 * plays a Thai track through MediaService and detaches and reattaches the Thai fragment. The
 * second counts "URL Request" log lines to check pull-to-refresh, an offline refresh, paging by
 * swipes and a new activity built offline. The third makes the tracks endpoint answer 500. The
 * pull and swipeUp helpers send synthetic MotionEvents, and pull ends the spinner's animations by
 * reflection because no frames are drawn.
 */
package com.kh.pisey.khmermusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.kh.pisey.khmermusic.server.StandInServer;
import com.kh.pisey.khmermusic.services.MediaService;
import com.kh.pisey.khmermusic.ui.activity.SoundCloudMusicActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * The SoundCloud screen: the Thai, Korea and English tabs list the streamable tracks of their
 * searches; a tapped track plays; pull to refresh reloads; offline shows the no-connection image.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundCloudMusicActivityTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
    }

    @Test
    public void tabsListStreamableTracksAndATappedTrackPlays() throws Exception {
        SoundCloudMusicActivity activity = Robolectric.buildActivity(SoundCloudMusicActivity.class).setup().get();
        ListView thai = activity.findViewById(R.id.thai_song_list);
        ListView korea = activity.findViewById(R.id.korea_song_list);
        // Thai and Korea are awaited at once; English is awaited only after its tab, at index 2,
        // is selected.
        TestServer.until(() -> thai.getCount() > 0 && korea.getCount() > 0);
        ((TabLayout) activity.findViewById(R.id.tab)).getTabAt(2).select();
        // Idling lets the pager switch tabs and create the English page before the lookup.
        shadowOf(getMainLooper()).idle();
        ListView english = activity.findViewById(R.id.english_song_list);
        TestServer.until(() -> english.getCount() > 0);
        // "Thai Radio Edit" is found by the search but not streamable.
        assertEquals("[Bangkok Nights, Chiang Mai Rain, Siam Sunset]", titles(thai).toString());
        assertEquals("[Seoul Spring, Han River Walk, Busan Beach]", titles(korea).toString());
        assertEquals("[Love Me Slow, Endless Love Song, Love Letters]", titles(english).toString());

        // This is the stream URL for track 9002; registering media info for exactly this source
        // lets the shadow player prepare it with a length of 187000 ms and no delay.
        String stream = server.baseUrl() + "tracks/9002/stream?consumer_key=YOUR_SOUNDCLOUD_CLIENT_ID";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(187000, 0));
        thai.performItemClick(thai.getChildAt(1), 1, 1);
        Application app = RuntimeEnvironment.getApplication();
        Intent play = shadowOf(app).getNextStartedService();
        // As in RadioActivityTest.tapAndPlay, the recorded start intent is run here by hand.
        Robolectric.buildService(MediaService.class, play).create().startCommand(0, 1);
        TestServer.until(() -> "Chiang Mai Rain".equals(text(activity, R.id.music_title)));
        assertEquals("Chiang Mai Rain", text(activity, R.id.music_title));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.controller).getVisibility());

        // The first tab's view, detached (as the pager does with far tabs) and attached again, is
        // made anew and lists the first page again.
        Fragment thaiTab = activity.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":0");
        // commitNow applies each transaction at once, so the view is destroyed and created again
        // before the lookup.
        activity.getSupportFragmentManager().beginTransaction().detach(thaiTab).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(thaiTab).commitNow();
        ListView again = activity.findViewById(R.id.thai_song_list);
        TestServer.until(() -> again.getCount() > 0);
        // Three rows again, not six, so the recreated view starts from the first page.
        assertEquals(3, again.getCount());
    }

    @Test
    public void pullToRefreshReloadsPagingStopsOnAnEmptyPageAndOfflineShowsTheImage() throws Exception {
        SoundCloudMusicActivity activity = Robolectric.buildActivity(SoundCloudMusicActivity.class).setup().get();
        ListView thai = activity.findViewById(R.id.thai_song_list);
        TestServer.until(() -> thai.getCount() > 0);
        // The Volley thread count before the reload must still be the same at the end.
        long threads = TestServer.volleyThreads();
        // The list's grandparent is the tab page that holds the swipe layout, the progress bar and
        // the no-connection image.
        View page = (View) thai.getParent().getParent();
        SwipeRefreshLayout swipe = page.findViewById(R.id.swipeRefresh);
        // Each request the app sends is logged under "URL Request", so the log count serves as a
        // request count.
        int sent = ShadowLog.getLogsForTag("URL Request").size();
        pull(swipe);
        TestServer.until(() -> !swipe.isRefreshing());
        // One more log line means the pull sent exactly one request.
        assertEquals(sent + 1, ShadowLog.getLogsForTag("URL Request").size());
        // Cleared first, so the reload replaces the list instead of adding to it.
        assertEquals(3, thai.getCount());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(ConnectivityManager.class);
        // The network stays off for the rest of the test, including the activity built at the end.
        shadowOf(cm).setActiveNetworkInfo(null);
        pull(swipe);
        assertEquals(activity.getString(R.string.noInternet), ShadowToast.getTextOfLatestToast());
        // The image stays hidden because the list still has rows.
        assertEquals(View.GONE, page.findViewById(R.id.img_no_connection).getVisibility());

        // Scrolled to its end, the list asks for the next page, once while it is on its way; an
        // empty page ends the paging.
        swipeUp(thai);
        swipeUp(thai);
        View progress = page.findViewById(R.id.progressbar);
        TestServer.until(() -> progress.getVisibility() == View.GONE);
        // Counted after the page has arrived, so the third swipe must add no log line.
        int paged = ShadowLog.getLogsForTag("URL Request").size();
        swipeUp(thai);
        // 500 ms of looper time gives any request a chance to be sent before the counts are
        // checked.
        shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        // The offset-25 page was asked for exactly once across both swipes.
        assertEquals(1, logged("&limit=25&offset=25&q=thai").size());
        assertEquals(paged, ShadowLog.getLogsForTag("URL Request").size());
        // The reload and the pages went through the first search's Volley queue.
        assertEquals(threads, TestServer.volleyThreads());

        SoundCloudMusicActivity offline = Robolectric.buildActivity(SoundCloudMusicActivity.class).setup().get();
        View empty = (View) offline.findViewById(R.id.thai_song_list).getParent().getParent();
        // Built with no network, the new screen's tab shows the image.
        assertEquals(View.VISIBLE, empty.findViewById(R.id.img_no_connection).getVisibility());
    }

    @Test
    public void aFailedRequestStopsTheSpinnersAndSaysSo() throws Exception {
        // A 500 for the tracks endpoint makes the first load fail; finally sets the status back.
        server.setStatus("tracks", 500);
        try {
            SoundCloudMusicActivity activity = Robolectric.buildActivity(SoundCloudMusicActivity.class).setup().get();
            View page = (View) activity.findViewById(R.id.thai_song_list).getParent().getParent();
            View progress = page.findViewById(R.id.progressbar);
            TestServer.until(() -> progress.getVisibility() == View.GONE);
            assertEquals(View.GONE, progress.getVisibility());
            // The failed load shows the no_connection toast.
            assertEquals(activity.getString(R.string.no_connection), ShadowToast.getTextOfLatestToast());
            SwipeRefreshLayout swipe = page.findViewById(R.id.swipeRefresh);
            pull(swipe);
            TestServer.until(() -> !swipe.isRefreshing());
            assertFalse(swipe.isRefreshing());
        } finally {
            server.setStatus("tracks", 0);
        }
    }

    /**
     * A user's pull down on the top of a list. Robolectric draws no frames, so the spinner's
     * animations, whose ends reset it or call the refresh listener, are ended here.
     */
    static void pull(View swipe) throws Exception {
        // Ending leftover animations first makes the gesture start from a spinner at rest.
        endAnimations((android.view.ViewGroup) swipe);
        long t = android.os.SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        // The finger goes down 10 px from the top and moves in steps of 100 from 50 to 650, a drag
        // of 640 px.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 50; y <= 650; y += 100) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 650, 0));
        // Ending the animations after the release runs their end callbacks, which call the refresh
        // listener or reset the spinner.
        endAnimations((android.view.ViewGroup) swipe);
    }

    private static void endAnimations(android.view.ViewGroup group) throws Exception {
        // View.onAnimationEnd is protected; setAccessible lets the helper call it on each child.
        java.lang.reflect.Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < group.getChildCount(); i++) {
            // Only children that have an animation are ended; clearing it afterwards makes a later
            // call skip that child.
            if (group.getChildAt(i).getAnimation() != null) {
                end.invoke(group.getChildAt(i));
                group.getChildAt(i).clearAnimation();
            }
        }
    }

    private static void swipeUp(View list) {
        long t = android.os.SystemClock.uptimeMillis();
        // The finger moves up from y 300 to 100, which scrolls the list toward its end.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 200, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 100, 100, 0));
    }

    private static List<ShadowLog.LogItem> logged(String end) {
        List<ShadowLog.LogItem> found = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("URL Request")) {
            // Only the lines whose message ends with the given text are collected.
            if (item.msg.endsWith(end)) {
                found.add(item);
            }
        }
        return found;
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        // Only laid-out children are read, so the list holds the visible rows, not the whole
        // adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title_song)).getText().toString());
        }
        return titles;
    }

    private static String text(SoundCloudMusicActivity activity, int id) {
        // String.valueOf turns the CharSequence into a String, giving "null" when the text is
        // null.
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }
}
