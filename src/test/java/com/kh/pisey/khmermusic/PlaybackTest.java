package com.kh.pisey.khmermusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import com.devbrackets.android.playlistcore.service.PlaylistServiceCore.PlaybackState;
import com.kh.pisey.khmermusic.dialog.CustomBottomSheetDialogFragment;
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
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

/**
 * Job 3, playback: a tapped song plays through MediaService; the mini controller and the player
 * screen show it and act on it.
 */
@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {
    private StandInServer server;
    private Application app;

    @Before
    public void setUp() {
        server = TestServer.start();
        app = RuntimeEnvironment.getApplication();
        // The device's part: every served file plays for 3 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        MediaService.repeatAll = MediaService.repeatOne = MediaService.shuffle = false;
    }

    /** Home screen, New tab: taps the row at index, starts the service it asked for. */
    private MainActivity playFromNewTab(int index) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = main.findViewById(R.id.newsong_list);
        TestServer.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 3);
        shadowOf(list).performItemClick(index);
        Robolectric.buildService(MediaService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        TestServer.until(() -> App.getServices().getPlaybackState() == PlaybackState.PLAYING);
        return main;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void tappedSongPlaysInControllerAndPlayerScreen() {
        MainActivity main = playFromNewTab(0);
        int count = AppUtils.getSongList().size();
        assertEquals(PlaybackState.PLAYING, App.getServices().getPlaybackState());
        assertEquals("Waiting at the River", text(main, R.id.music_title));
        assertEquals(3000, ((ProgressBar) main.findViewById(R.id.ctrl_time_duration)).getMax());

        main.findViewById(R.id.ctrl_skip_next).performClick();
        TestServer.until(() -> App.getServices().getPlaybackState() == PlaybackState.PLAYING);
        assertEquals("Your Smile", text(main, R.id.music_title));
        main.findViewById(R.id.ctrl_play_pause).performClick();
        assertEquals(PlaybackState.PAUSED, App.getServices().getPlaybackState());
        main.findViewById(R.id.ctrl_play_pause).performClick();
        main.findViewById(R.id.ctrl_skip_prev).performClick();
        TestServer.until(() -> App.getServices().getPlaybackState() == PlaybackState.PLAYING);
        assertEquals("Waiting at the River", text(main, R.id.music_title));

        main.findViewById(R.id.controller_container).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // From here frames run only as the clock moves, so the turning cover does not move it.
        ShadowChoreographer.setPaused(true);
        MusicPlayerActivity player = Robolectric.buildActivity(MusicPlayerActivity.class, open).setup().get();
        assertEquals("1/" + count, player.getTitle().toString());
        assertEquals("Waiting at the River", text(player, R.id.music_title));
        assertEquals("00:03", text(player, R.id.audio_player_duration));
        TestServer.until(() -> server.posts("updateview").size() >= 4);
        assertEquals("101", server.posts("updateview").get(3).get("viewCount"));

        SeekBar seek = player.findViewById(R.id.audio_player_seek);
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seek).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(seek);
        seek.setProgress(2000);
        listener.onProgressChanged(seek, 2000, true);
        listener.onStopTrackingTouch(seek);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:02", text(player, R.id.audio_player_position));

        player.findViewById(R.id.song_list).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CustomBottomSheetDialogFragment sheet = null;
        for (Fragment f : player.getSupportFragmentManager().getFragments()) {
            if (f instanceof CustomBottomSheetDialogFragment) sheet = (CustomBottomSheetDialogFragment) f;
        }
        ListView queue = sheet.getDialog().findViewById(R.id.playing_list);
        assertEquals(count, queue.getAdapter().getCount());
        shadowOf(queue).performItemClick(2);
        TestServer.until(() -> App.getServices().getPlaybackState() == PlaybackState.PLAYING);
        assertEquals("New Moon", text(player, R.id.music_title));
        assertEquals("3/" + count, player.getTitle().toString());

        ImageButton repeat = player.findViewById(R.id.audio_player_repeat);
        repeat.performClick();
        assertTrue(MediaService.repeatAll);
        assertEquals(R.drawable.ic_repeat_all_on, shadowOf(repeat.getDrawable()).getCreatedFromResId());
        repeat.performClick();
        assertTrue(MediaService.repeatOne);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals("3/" + count, player.getTitle().toString());
        repeat.performClick();
        assertEquals(R.drawable.ic_repeat_off, shadowOf(repeat.getDrawable()).getCreatedFromResId());

        player.findViewById(R.id.audio_player_shuffle).performClick();
        assertTrue(MediaService.shuffle);
    }
}
