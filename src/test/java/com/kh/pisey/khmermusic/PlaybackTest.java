/*
 * Drives playback through MediaService from a tap on the home screen's New list, then checks the
 * mini controller, the player screen, the queue sheet, repeat and shuffle against the server's
 * recorded posts and the playlist service's state. setUp gives every media source a 3000 ms length
 * and turns animations off, so each song ends once the main looper is idled past 3 s.
 * playFromNewTab is the common start for both tests: it taps a row, builds the service from the
 * intent the tap asked for, and waits for PLAYING. The static MediaService flags are cleared
 * before each test because they outlive a single test.
 */
package com.kh.pisey.khmermusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.kh.pisey.khmermusic.adapter.PlayingSongAdapter;
import com.devbrackets.android.playlistcore.service.PlaylistServiceCore.PlaybackState;
import com.kh.pisey.khmermusic.dialog.CustomBottomSheetDialogFragment;
import com.kh.pisey.khmermusic.model.Song;
import com.kh.pisey.khmermusic.model.SongItem;
import com.kh.pisey.khmermusic.server.StandInServer;
import com.kh.pisey.khmermusic.services.MediaService;
import com.kh.pisey.khmermusic.ui.activity.MainActivity;
import com.kh.pisey.khmermusic.ui.activity.MusicPlayerActivity;
import com.kh.pisey.khmermusic.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * Job 3, playback: a song tapped on the home screen plays through MediaService; the mini
 * controller and the player screen show it and act on it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    /**
     * Started fresh in each setUp; posts(name) holds the recorded requests to one endpoint, so the
     * tests count posts before an action and compare against that count afterwards.
     */
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() {
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
        // The device's part: every served file plays for 3 s; animations are off, so the
        // turning cover does not move the clock.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        ValueAnimator.setDurationScale(0f);
        // These static flags live in the service class, not in an instance, so repeat or shuffle
        // left on by one test would otherwise change how the next test's queue advances.
        MediaService.repeatAll = MediaService.repeatOne = MediaService.shuffle = false;
    }

    /** Home screen, New tab: taps the row at index and starts the service it asked for. */
    private MainActivity playFromNewTab(int index) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.newsong_list);
        // Waits until the list has more than three rows, so that taps and skips land on songs that
        // are already loaded.
        TestServer.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 3);
        shadowOf(list).performItemClick(index);
        // Robolectric only records the startService intent and never runs the service on its own,
        // so the test builds MediaService from that intent and runs onCreate and then
        // onStartCommand (flags 0, start id 1).
        Robolectric.buildService(MediaService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        waitPlaying();
        return main;
    }

    private static void waitPlaying() {
        // The assertion after the wait makes a wait that ran out fail right here, instead of at
        // some later check.
        TestServer.until(() -> App.getServices().getPlaybackState() == PlaybackState.PLAYING);
        assertEquals(PlaybackState.PLAYING, App.getServices().getPlaybackState());
    }

    /** The mini controller's tap opens the player screen. */
    private static MusicPlayerActivity openPlayer(MainActivity main) {
        main.findViewById(R.id.controller_container).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(MusicPlayerActivity.class, open).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int icon(Activity activity, int id) {
        // Returns the drawable resource id the button's icon was created from, so it can be
        // compared with R.drawable constants.
        return shadowOf(((ImageButton) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Glide shows the served picture, faded in from the placeholder unless it was cached. */
    private static boolean served(ImageView image) {
        Drawable drawable = image.getDrawable();
        if (drawable instanceof TransitionDrawable) {
            // While Glide fades an image in, layer 0 holds the placeholder and layer 1 holds the
            // loaded picture, so only layer 1 is checked.
            drawable = ((TransitionDrawable) drawable).getDrawable(1);
        }
        return drawable instanceof GlideDrawable;
    }

    private static List<String> queue() {
        List<String> ids = new ArrayList<>();
        // The queue's song ids in play order; the shuffle check compares these lists by order and
        // also as sets.
        for (SongItem song : AppUtils.getSongList()) {
            ids.add(song.getId());
        }
        return ids;
    }

    @Test
    public void tappedSongPlaysInControllerAndPlayerScreen() {
        // Posts made before this test are skipped by counting only from this index.
        int viewsBefore = server.posts("updateview").size();
        MainActivity main = playFromNewTab(0);
        int count = AppUtils.getSongList().size();
        assertEquals("Waiting at the River", text(main, R.id.music_title));
        assertEquals("Chenda Lim", text(main, R.id.album_title));
        ImageView art = main.findViewById(R.id.ctrl_artist);
        TestServer.until(() -> served(art));
        assertTrue(served(art));
        // The progress bar's maximum is the song length in ms, which is the 3000 given by the
        // media info provider.
        assertEquals(3000, ((ProgressBar) main.findViewById(R.id.ctrl_time_duration)).getMax());

        main.findViewById(R.id.ctrl_skip_next).performClick();
        waitPlaying();
        assertEquals("Your Smile", text(main, R.id.music_title));
        // Two taps on play/pause: the first pauses and the second resumes. The state is read at
        // once, with no wait in between.
        main.findViewById(R.id.ctrl_play_pause).performClick();
        assertEquals(PlaybackState.PAUSED, App.getServices().getPlaybackState());
        main.findViewById(R.id.ctrl_play_pause).performClick();
        assertEquals(PlaybackState.PLAYING, App.getServices().getPlaybackState());
        main.findViewById(R.id.ctrl_skip_prev).performClick();
        waitPlaying();
        assertEquals("Waiting at the River", text(main, R.id.music_title));

        MusicPlayerActivity player = openPlayer(main);
        // The player's title is the one-based position over the queue size, so the first song
        // gives "1/" followed by the count.
        assertEquals("1/" + count, player.getTitle().toString());
        assertEquals("Waiting at the River", text(player, R.id.music_title));
        // The 3000 ms length is shown as minutes and seconds, 00:03.
        assertEquals("00:03", text(player, R.id.audio_player_duration));
        // Each item the controller showed (101, 102, 101) and the player screen's 101.
        TestServer.until(() -> server.posts("updateview").size() >= viewsBefore + 4);
        int views = 0;
        // Only the four posts after viewsBefore are read, and the loop counts those whose
        // viewCount is "101".
        for (Map<String, String> post : server.posts("updateview").subList(viewsBefore, viewsBefore + 4)) {
            views += "101".equals(post.get("viewCount")) ? 1 : 0;
        }
        assertEquals(3, views);

        SeekBar seek = player.findViewById(R.id.audio_player_seek);
        // A drag is played back through the seek bar's own listener: start, progress 2000 from the
        // user, stop. After that the service position is 2000 ms, and 2000 / 1000 = 2.
        SeekBar.OnSeekBarChangeListener drag = shadowOf(seek).getOnSeekBarChangeListener();
        drag.onStartTrackingTouch(seek);
        drag.onProgressChanged(seek, 2000, true);
        drag.onStopTrackingTouch(seek);
        waitPlaying();
        assertEquals(2, App.getServices().getProgress().getPosition() / 1000);
        assertEquals("00:02", text(player, R.id.audio_player_position));

        player.findViewById(R.id.song_list).performClick();
        // Idles the looper so the sheet's fragment transaction commits before the fragment list is
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        CustomBottomSheetDialogFragment sheet = null;
        // If more than one sheet is found, the last one in the list wins.
        for (Fragment fragment : player.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CustomBottomSheetDialogFragment) {
                sheet = (CustomBottomSheetDialogFragment) fragment;
            }
        }
        ListView rows = sheet.getDialog().findViewById(R.id.playing_list);
        // The sheet's list has one row per song in the queue.
        assertEquals(count, rows.getAdapter().getCount());
        // A queue row that showed a song without a view count shows the count of the next song.
        PlayingSongAdapter queue = new PlayingSongAdapter(player);
        queue.addSong(new SongItem(new Song()));
        queue.addSong(AppUtils.getSongList().get(0));
        // The row built for position 0 is passed back in as convertView for position 1, the way
        // ListView recycles rows. This checks that a reused row shows its view count again.
        View row = queue.getView(1, queue.getView(0, null, rows), rows);
        assertEquals(View.VISIBLE, row.findViewById(R.id.total_view).getVisibility());
        // The listen icon must match the duration icon's width.
        assertEquals(row.findViewById(R.id.listen_icon).getLayoutParams().width,
                row.findViewById(R.id.duration_icon).getLayoutParams().width);
        // Tapping row 2 plays the third song, so the title becomes "3/" plus the count.
        shadowOf(rows).performItemClick(2);
        waitPlaying();
        assertEquals("New Moon", text(player, R.id.music_title));
        assertEquals("3/" + count, player.getTitle().toString());

        player.onBackPressed();
        assertTrue(player.isFinishing());
    }

    /**
     * A song that ends gives way to the next. Repeat cycles all, one, off with its icon: one
     * replays the song (also on next), all wraps from the last song to the first, off stops at the
     * last. Shuffle reorders the queue. Offline, the player screen reports no view.
     */
    @Test
    public void repeatShuffleAndOffline() {
        int viewsOnline = server.posts("updateview").size();
        MainActivity main = playFromNewTab(0);
        int last = AppUtils.getSongList().size() - 1;
        // Waits for the controller's online post, so that it is counted before the network is
        // switched off.
        TestServer.until(() -> server.posts("updateview").size() > viewsOnline);
        // A null active network is how the app's connectivity check sees the device as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        int viewsBefore = server.posts("updateview").size();
        MusicPlayerActivity player = openPlayer(main);

        // Idling 3100 ms, just past the 3000 ms length, ends song 0 so that song 1 starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        waitPlaying();
        assertEquals(1, App.getServices().getCurrentIndex());
        // Each tap moves repeat one step through the cycle: off, then all, then one.
        player.findViewById(R.id.audio_player_repeat).performClick();
        assertEquals(R.drawable.ic_repeat_all_on, icon(player, R.id.audio_player_repeat));
        player.findViewById(R.id.audio_player_repeat).performClick();
        assertEquals(R.drawable.ic_repeat_one_on, icon(player, R.id.audio_player_repeat));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        waitPlaying();
        // With repeat one, a finished song starts again at the same index, 1.
        assertEquals(1, App.getServices().getCurrentIndex());
        player.findViewById(R.id.audio_player_next).performClick();
        waitPlaying();
        assertEquals(1, App.getServices().getCurrentIndex());

        // Two more taps go from one to off and then to all.
        player.findViewById(R.id.audio_player_repeat).performClick();
        player.findViewById(R.id.audio_player_repeat).performClick();
        assertTrue(MediaService.repeatAll);
        // Starts the queue at its last song, so the next completion tests the wrap to index 0.
        App.getServices().startPlayback(AppUtils.getSongList(), last, last, false);
        waitPlaying();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        waitPlaying();
        assertEquals(0, App.getServices().getCurrentIndex());
        assertEquals("1/" + (last + 1), player.getTitle().toString());

        // Two taps go from all to one and then to off.
        player.findViewById(R.id.audio_player_repeat).performClick();
        player.findViewById(R.id.audio_player_repeat).performClick();
        assertEquals(R.drawable.ic_repeat_off, icon(player, R.id.audio_player_repeat));
        App.getServices().startPlayback(AppUtils.getSongList(), last, last, false);
        waitPlaying();
        // With repeat off, the last song ends and playback stays at index last, so no wait for
        // PLAYING follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100));
        assertEquals(last, App.getServices().getCurrentIndex());

        List<String> before = queue();
        player.findViewById(R.id.audio_player_shuffle).performClick();
        assertEquals(R.drawable.ic_shuffle_on, icon(player, R.id.audio_player_shuffle));
        // Shuffling keeps the same songs and changes only their order.
        assertEquals(new HashSet<>(before), new HashSet<>(queue()));
        // A random order equals the old one once in 5040: then shuffle off and on again.
        for (int i = 0; i < 2 && before.equals(queue()); i++) {
            // Turns shuffle off and on again, which draws a new random order. The loop does this
            // at most twice.
            player.findViewById(R.id.audio_player_shuffle).performClick();
            player.findViewById(R.id.audio_player_shuffle).performClick();
        }
        assertNotEquals(before, queue());

        // Gives the offline player screen time to post. The next line then checks that nothing was
        // sent.
        TestServer.until(() -> server.posts("updateview").size() > viewsBefore);
        assertEquals(viewsBefore, server.posts("updateview").size());
    }
}
