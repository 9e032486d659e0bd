package com.kh.pisey.khmermusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import com.google.firebase.messaging.FirebaseMessaging;
import com.kh.pisey.khmermusic.server.StandInServer;
import com.kh.pisey.khmermusic.ui.activity.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Ads and push on the home screen: the banner and the interstitial follow the server's switches,
 * the interstitial shows once per process, the push topic is subscribed at start.
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private StandInServer server;

    @Before
    public void setUp() {
        server = TestServer.start();
        App.interstitialShown = false;
    }

    @After
    public void tearDown() {
        server.setStatus("showhideads", 1);
        server.setStatus("showhidesmartads", 1);
    }

    /** Both switches on: the banner shows, the interstitial shows once, the topic is subscribed. */
    @Test
    public void bannerAndInterstitialShowWhenOn() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        View banner = home.findViewById(R.id.ad_view);
        TestServer.until(() -> banner.getVisibility() == View.VISIBLE && home.interstitialAd != null);
        assertEquals(View.VISIBLE, banner.getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.interstitialAd.isShown());
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("push_notification"));

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.until(() -> again.interstitialAd != null);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(again.interstitialAd.isShown());
    }

    /** Switched off: no banner, no interstitial. On but offline: no banner. */
    @Test
    public void offOrOfflineHides() {
        server.setStatus("showhideads", 0);
        server.setStatus("showhidesmartads", 0);
        MainActivity off = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestServer.until(() -> ((android.widget.ListView) off.findViewById(R.id.newsong_list)).getCount() > 0);
        assertEquals(View.GONE, off.findViewById(R.id.ad_view).getVisibility());
        assertNull(off.interstitialAd);

        server.setStatus("showhideads", 1);
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        MainActivity offline = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The reply to the switch request has no mark on the screen when it hides; give it time.
        TestServer.until(() -> false);
        assertEquals(View.GONE, offline.findViewById(R.id.ad_view).getVisibility());
    }
}
