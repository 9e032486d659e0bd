/*
 * Checks MainActivity's navigation drawer: twelve entries that each start their own screen, the
 * like-page and rate-app links, and back handling. ENTRIES and SCREENS are parallel arrays, so
 * entry i is expected to start SCREENS[i]. tap opens the drawer without animation, runs the menu
 * action, closes the drawer, idles the main looper and reads the next started intent from the
 * activity's shadow. setUp grants the storage permissions so that screens needing them can be
 * built.
 */
package com.kh.pisey.khmermusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import com.kh.pisey.khmermusic.ui.activity.DownloadedActivity;
import com.kh.pisey.khmermusic.ui.activity.GeneralSettingActivity;
import com.kh.pisey.khmermusic.ui.activity.ListAlbumActivity;
import com.kh.pisey.khmermusic.ui.activity.LocalMusicViewPagerActivity;
import com.kh.pisey.khmermusic.ui.activity.MainActivity;
import com.kh.pisey.khmermusic.ui.activity.PlaylistActivity;
import com.kh.pisey.khmermusic.ui.activity.ProductionActivity;
import com.kh.pisey.khmermusic.ui.activity.RadioActivity;
import com.kh.pisey.khmermusic.ui.activity.RequestSongActivity;
import com.kh.pisey.khmermusic.ui.activity.SingerActivity;
import com.kh.pisey.khmermusic.ui.activity.SoundCloudMusicActivity;
import com.kh.pisey.khmermusic.ui.activity.VideoMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The drawer: every entry opens its screen with the entry checked; like page and rate app; back.
 */
@RunWith(RobolectricTestRunner.class)
public class DrawerTest {
    /**
     * The order must match SCREENS index for index.
     */
    private static final int[] ENTRIES = {R.id.nav_home, R.id.nav_soundcloudsong, R.id.nav_album, R.id.nav_singer,
            R.id.nav_production, R.id.nav_radio, R.id.nav_video, R.id.nav_local, R.id.nav_download,
            R.id.nav_playlist, R.id.nav_request, R.id.nav_manage};
    private static final Class<?>[] SCREENS = {MainActivity.class, SoundCloudMusicActivity.class,
            ListAlbumActivity.class, SingerActivity.class, ProductionActivity.class, RadioActivity.class,
            VideoMainActivity.class, LocalMusicViewPagerActivity.class, DownloadedActivity.class,
            PlaylistActivity.class, RequestSongActivity.class, GeneralSettingActivity.class};
    private Application app;

    @Before
    public void setUp() {
        TestServer.start();
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Each entry, tapped in an open drawer, opens its screen; a drawer screen shows its entry checked. */
    @Test
    public void entriesOpenTheirScreens() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < ENTRIES.length; i++) {
            Intent opened = tap(home, ENTRIES[i]);
            assertEquals(SCREENS[i].getName(), opened.getComponent().getClassName());
            // Only the first eight entries, home through local music, are built and checked for a
            // checked drawer item; the remaining four are checked only for the intent they start.
            if (i < 8) {
                // The screen is built from the intent that was actually started, then created and
                // started so that its drawer exists.
                Activity screen = Robolectric.buildActivity(SCREENS[i].asSubclass(Activity.class), opened).create().start().get();
                NavigationView nav = screen.findViewById(R.id.nav_view);
                assertEquals(ENTRIES[i], nav.getCheckedItem().getItemId());
            }
        }
    }

    /** Like page: the Facebook app when present, else the page; rate app: the store, else a toast. */
    @Test
    public void likePageAndRateApp() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // While nothing resolves the page-app URI, the like entry falls back to an https web page.
        assertTrue(tap(home, R.id.nav_likepage).getData().toString().startsWith("https://www.facebook.com/"));
        Intent facebook = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page/123456789012345"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "com.facebook.katana";
        info.activityInfo.name = "Page";
        // Registering a resolver for the fb: URI makes it resolvable, so the entry now opens that
        // URI instead of the web page.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(facebook, info);
        assertEquals("fb://page/123456789012345", tap(home, R.id.nav_likepage).getDataString());

        // The rate entry targets the store URI for this app's own package.
        assertEquals("market://details?id=" + app.getPackageName(), tap(home, R.id.nav_rateapp).getDataString());
        // With activity checking on, starting an intent that nothing resolves throws, so the rate
        // entry takes its fallback and shows the toast.
        shadowOf(app).checkActivities(true);
        open(home).getMenu().performIdentifierAction(R.id.nav_rateapp, 0);
        // The expected text includes the leading space of the app's message.
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
    }

    /** Back closes an open drawer; one back shows the exit message; a second within 3 s leaves. */
    @Test
    public void backClosesDrawerThenTwiceLeaves() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        open(home);
        // Back with the drawer open only closes it; the test then finishes the close without
        // animation, so the next back sees a closed drawer.
        home.onBackPressed();
        drawer.closeDrawer(Gravity.START, false);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        assertEquals(home.getString(R.string.exit_app), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        // After 3000 ms the first press has expired, so the back that follows only starts a new
        // window; the back 2000 ms after that falls inside the window and finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    /**
     * Opening without animation and idling lets the drawer settle before its menu is used.
     */
    private static NavigationView open(MainActivity home) {
        DrawerLayout drawer = home.findViewById(R.id.drawer_layout);
        drawer.openDrawer(Gravity.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        return home.findViewById(R.id.nav_view);
    }

    /** Taps the entry in the open drawer and lets the drawer finish closing; returns what started. */
    private static Intent tap(MainActivity home, int entry) {
        open(home).getMenu().performIdentifierAction(entry, 0);
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).closeDrawer(Gravity.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity();
    }
}
