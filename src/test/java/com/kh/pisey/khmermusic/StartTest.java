/*
 * Drives the launch screen under Robolectric with the main looper paused, so its delayed launch
 * runs only when the test moves the clock forward by one second. One test follows the plain launch
 * into the home screen and waits for its song list to fill from the test server. The other gives
 * the launch intent the download notification's extra and checks the order of the started screens.
 * It then destroys a second launch screen before the delay to show that nothing starts later.
 */
package com.kh.pisey.khmermusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.kh.pisey.khmermusic.ui.activity.DownloadedActivity;
import com.kh.pisey.khmermusic.ui.activity.MainActivity;
import com.kh.pisey.khmermusic.ui.activity.SplashScreenActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Start: the launcher opens the home screen after its delay; the download notification's extra
 * opens the downloads above home.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() {
        // Points the app at the test server before any screen sends a request.
        TestServer.start();
    }

    @Test
    public void splashOpensHome() {
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Right after creation nothing has started yet, because the launch waits on the looper's
        // clock.
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        Intent home = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Builds home from the very intent the launch screen sent, so any extras it set reach
        // home.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, home).setup().get();
        ListView songs = main.findViewById(R.id.newsong_list);
        // The list fills from a network reply, so the test waits on the looper until rows appear;
        // seven is the count the test server's list gives.
        TestServer.until(() -> songs.getCount() > 0);
        assertEquals(7, songs.getCount());
    }

    /** The notification's tap lands on the downloads with home under it; leaving early opens nothing. */
    @Test
    public void notificationOpensDownloadsAndEarlyExitOpensNothing() {
        Intent tap = new Intent().putExtra("DOWNLOAD_MANAGER", true);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, tap).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // The latest start comes first: the downloads on top, home under it.
        assertEquals(DownloadedActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());

        ActivityController<SplashScreenActivity> left = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        // The screen is paused, stopped and destroyed before the delay, and the clock is then
        // moved past it, so a launch still pending would show up below.
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }
}
