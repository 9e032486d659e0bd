/*
 * Drives the downloads screen under Robolectric with songs planted the way the download task
 * leaves them: a file in SongDownloadTask.DOWNLOAD_DIR plus a LocalSong record in Realm. setUp
 * starts the test server and empties LocalSong, so each test sees only the songs it plants. The
 * main test runs listing, playing from a tap, the ringtone option and deleting in that order. The
 * ringtone steps use row 0, and deleting row 0 comes last because it removes that row. tapOption
 * reaches each action through a row's overflow dialog.
 */
package com.kh.pisey.khmermusic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.kh.pisey.khmermusic.helper.SongDownloadTask;
import com.kh.pisey.khmermusic.migration.DatabaseManager;
import com.kh.pisey.khmermusic.model.LocalSong;
import com.kh.pisey.khmermusic.model.SongItem;
import com.kh.pisey.khmermusic.server.StandInServer;
import com.kh.pisey.khmermusic.ui.activity.DownloadedActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import io.realm.Realm;

/**
 * Job 5: the Downloads screen lists the downloaded songs, plays from a tapped row, deletes a song
 * and sets one as the ringtone.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    /**
     * download() writes to this Realm and the delete check reads from it.
     */
    private Realm realm;

    @Before
    public void setUp() {
        TestServer.start();
        realm = DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).getRealm();
        // Only records are cleared here; files left from earlier runs are overwritten by
        // download().
        realm.where(LocalSong.class).findAll().deleteAllFromRealm();
    }

    /** A downloaded song as the download task leaves it: the file and its record. */
    private File download(String id, String title) throws IOException {
        // The file name comes from the title, so two songs with the same title would share one
        // file.
        File file = new File(SongDownloadTask.DOWNLOAD_DIR, title + ".mp3");
        file.getParentFile().mkdirs();
        // The audio bytes are copied from a tone in the server's data directory; REPLACE_EXISTING
        // lets a rerun overwrite the file.
        Files.copy(new File(StandInServer.DATA_DIR, "media/tone-1.wav").toPath(), file.toPath(),
                StandardCopyOption.REPLACE_EXISTING);
        LocalSong song = new LocalSong();
        song.setMusicId(id);
        song.setTitle(title);
        song.setAlbum("Rainy Season");
        song.setFilePath(file.getPath());
        realm.executeTransaction(r -> r.copyToRealm(song));
        return file;
    }

    private void tapOption(DownloadedActivity activity, ListView list, int row, int option) {
        // Each call builds a fresh view for the row and clicks its overflow icon, which opens an
        // AlertDialog whose list items are picked by index: 0 deletes and 1 sets the ringtone.
        list.getAdapter().getView(row, null, list).findViewById(R.id.overflow_icon).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, option, 0);
        // Idling runs the posted work, so toasts and list changes are in place before the caller
        // asserts.
        shadowOf(activity.getMainLooper()).idle();
    }

    @Test
    public void listsPlaysDeletesAndSetsRingtone() throws IOException {
        File first = download("101", "Waiting at the River");
        File second = download("102", "Moonlight");
        DownloadedActivity activity = Robolectric.buildActivity(DownloadedActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.song_playlist);
        // Row 1 is the second download, so the list keeps the order in which the songs were
        // planted.
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("Moonlight", ((TextView) row.findViewById(R.id.title_song)).getText().toString());

        // Tapping row 1 makes item 1 of the play queue current, and its media URL is the local
        // file path.
        list.performItemClick(row, 1, 0);
        assertEquals(1, App.getServices().getCurrentPosition());
        assertEquals(second.getPath(), App.getServices().getItem(1).getMediaUrl());

        // Without a media store the ringtone cannot be set; with one it is.
        tapOption(activity, list, 0, 1);
        assertEquals(activity.getString(R.string.add_ring_tune_error), ShadowToast.getTextOfLatestToast());
        // Installed with no tracks, the provider returns no audio rows but still records the row
        // inserted for the ringtone.
        DeviceMusic.install();
        tapOption(activity, list, 0, 1);
        assertEquals(activity.getString(R.string.add_ring_tune_success), ShadowToast.getTextOfLatestToast());
        // The inserted media-store row points at the first song's file.
        assertEquals(first.getPath(), DeviceMusic.inserted.getAsString(MediaStore.MediaColumns.DATA));
        // The system ringtone is set to the URI that DeviceMusic.insert returns.
        assertEquals("content://media/1", Settings.System.getString(activity.getContentResolver(), Settings.System.RINGTONE));

        // Deleting row 0 removes both the file and the record of the first song and leaves the
        // second song untouched.
        tapOption(activity, list, 0, 0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Moonlight", ((SongItem) list.getAdapter().getItem(0)).getTitle());
        assertFalse(first.exists());
        assertNull(realm.where(LocalSong.class).equalTo("music_id", "101").findFirst());
        assertTrue(second.exists());
    }

    @Test
    public void showsEmptyViewWithoutDownloads() {
        DownloadedActivity activity = Robolectric.buildActivity(DownloadedActivity.class).setup().get();
        // With LocalSong emptied in setUp, the screen shows its empty view.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptydownloadsong_item).getVisibility());
    }
}
