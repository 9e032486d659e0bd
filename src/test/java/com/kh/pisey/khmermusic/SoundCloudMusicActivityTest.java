package com.kh.pisey.khmermusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.design.widget.TabLayout;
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
        TestServer.until(() -> thai.getCount() > 0 && korea.getCount() > 0);
        ((TabLayout) activity.findViewById(R.id.tab)).getTabAt(2).select();
        shadowOf(getMainLooper()).idle();
        ListView english = activity.findViewById(R.id.english_song_list);
        TestServer.until(() -> english.getCount() > 0);
        // "Thai Radio Edit" is found by the search but not streamable.
        assertEquals("[Bangkok Nights, Chiang Mai Rain, Siam Sunset]", titles(thai).toString());
        assertEquals("[Seoul Spring, Han River Walk, Busan Beach]", titles(korea).toString());
        assertEquals("[Love Me Slow, Endless Love Song, Love Letters]", titles(english).toString());

        String stream = server.baseUrl() + "tracks/9002/stream?consumer_key=YOUR_SOUNDCLOUD_CLIENT_ID";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(stream), new ShadowMediaPlayer.MediaInfo(187000, 0));
        thai.performItemClick(thai.getChildAt(1), 1, 1);
        Application app = RuntimeEnvironment.getApplication();
        Intent play = shadowOf(app).getNextStartedService();
        Robolectric.buildService(MediaService.class, play).create().startCommand(0, 1);
        TestServer.until(() -> "Chiang Mai Rain".equals(text(activity, R.id.music_title)));
        assertEquals("Chiang Mai Rain", text(activity, R.id.music_title));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.controller).getVisibility());
    }

    @Test
    public void pullToRefreshReloadsAndOfflineShowsTheNoConnectionImage() throws Exception {
        SoundCloudMusicActivity activity = Robolectric.buildActivity(SoundCloudMusicActivity.class).setup().get();
        ListView thai = activity.findViewById(R.id.thai_song_list);
        TestServer.until(() -> thai.getCount() > 0);
        View page = (View) thai.getParent().getParent();
        SwipeRefreshLayout swipe = page.findViewById(R.id.swipeRefresh);
        int sent = ShadowLog.getLogsForTag("URL Request").size();
        pull(swipe);
        TestServer.until(() -> !swipe.isRefreshing());
        assertEquals(sent + 1, ShadowLog.getLogsForTag("URL Request").size());
        // Cleared first, so the reload replaces the list instead of adding to it.
        assertEquals(3, thai.getCount());

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(null);
        pull(swipe);
        assertEquals(activity.getString(R.string.noInternet), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, page.findViewById(R.id.img_no_connection).getVisibility());

        SoundCloudMusicActivity offline = Robolectric.buildActivity(SoundCloudMusicActivity.class).setup().get();
        View empty = (View) offline.findViewById(R.id.thai_song_list).getParent().getParent();
        assertEquals(View.VISIBLE, empty.findViewById(R.id.img_no_connection).getVisibility());
    }

    /**
     * A user's pull down on the top of a list. Robolectric draws no frames, so the spinner's
     * animation, whose end calls the refresh listener, is ended here.
     */
    static void pull(View swipe) throws Exception {
        long t = android.os.SystemClock.uptimeMillis();
        float x = swipe.getWidth() / 2f;
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 50; y <= 650; y += 100) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, x, 650, 0));
        java.lang.reflect.Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        android.view.ViewGroup group = (android.view.ViewGroup) swipe;
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i).getAnimation() != null) {
                end.invoke(group.getChildAt(i));
            }
        }
    }

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title_song)).getText().toString());
        }
        return titles;
    }

    private static String text(SoundCloudMusicActivity activity, int id) {
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }
}
