/*
 * Robolectric tests of the song options dialog on the home screen's new-song list. setUp deletes
 * every stored LocalSong so that no song counts as already downloaded, then builds MainActivity
 * and waits for the list's adapter to fill. tapOption opens a row's overflow dialog, picks an
 * entry by index (0 download, 1 add to playlist, 2 video, as the tests use them) and idles the
 * looper so the chosen action runs. The tests cover the permission request, the written file, the
 * Realm record, the notification and the server report; a download from a socket that stops part
 * way; playlist creation and adding; and the YouTube intent.
 */
package com.kh.pisey.khmermusic;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.kh.pisey.khmermusic.helper.SongDownloadTask;
import com.kh.pisey.khmermusic.migration.DatabaseManager;
import com.kh.pisey.khmermusic.model.LocalSong;
import com.kh.pisey.khmermusic.model.Playlist;
import com.kh.pisey.khmermusic.model.SongItem;
import com.kh.pisey.khmermusic.server.StandInServer;
import com.kh.pisey.khmermusic.ui.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.realm.Realm;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

/**
 * Job 4: a song's options menu on the home screen's New tab (download, add to playlist, video).
 */
@RunWith(RobolectricTestRunner.class)
public class SongOptionsTest {
    private StandInServer server;
    private MainActivity activity;
    private ListView list;

    @Before
    public void setUp() {
        server = TestServer.start();
        // A LocalSong left over from an earlier test would make the download tests see the song as
        // already downloaded.
        DatabaseManager.getInstance(RuntimeEnvironment.getApplication()).getRealm()
                .where(LocalSong.class).findAll().deleteAllFromRealm();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = activity.findViewById(R.id.newsong_list);
        // The adapter can still be null right after setup, so it is checked before its count.
        TestServer.until(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
    }

    /** Taps the row's overflow icon, then the option at the given index of the menu. */
    private void tapOption(int row, int option) {
        // The row view is built fresh from the adapter, so the row does not have to be laid out;
        // the icon's click still opens the options dialog.
        list.getAdapter().getView(row, null, list).findViewById(R.id.overflow_icon).performClick();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        // The option is picked by position with a null view, which is enough for a listener that
        // reads only the position.
        menu.getListView().performItemClick(null, option, 0);
        // Idling runs the work the click posted to the main looper before the test checks its
        // effects.
        shadowOf(activity.getMainLooper()).idle();
    }

    private void ok(AlertDialog dialog) {
        // The positive button is the dialog's OK; idling afterwards lets its handler finish.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(activity.getMainLooper()).idle();
    }

    private SongItem song(int row) {
        return (SongItem) list.getAdapter().getItem(row);
    }

    @Test
    public void downloadWritesFileRecordsSongAndTellsServer() {
        String id = song(0).getId();
        int posts = server.posts("updatedownload").size();
        // Without the storage permission only the request is made.
        tapOption(0, 0);
        // Without the permission, the first tap requests WRITE_EXTERNAL_STORAGE and posts nothing.
        assertEquals(WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(posts, server.posts("updatedownload").size());

        shadowOf((Application) activity.getApplicationContext()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        tapOption(0, 0);
        // The updatedownload post marks the end of the download.
        TestServer.until(() -> server.posts("updatedownload").size() > posts);

        // The file is named after the song's title with ".mp3", though the served media is a WAV;
        // its length must equal the served file's length.
        File file = new File(SongDownloadTask.DOWNLOAD_DIR, song(0).getTitle() + ".mp3");
        assertEquals(new File(StandInServer.DATA_DIR, "media/tone-1.wav").length(), file.length());
        assertEquals(id, server.posts("updatedownload").get(posts).get("song_id"));
        // The Realm record is found through the song's id in music_id and holds the saved file's
        // path.
        LocalSong saved = DatabaseManager.getInstance(activity).getRealm()
                .where(LocalSong.class).equalTo("music_id", id).findFirst();
        assertEquals(file.getPath(), saved.getFilePath());
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first notification's text reads "100% complete" once the download has ended.
        assertEquals("100% complete", shadowOf(notifications).getAllNotifications().get(0)
                .extras.getCharSequence("android.text").toString());

        // A song already downloaded is not fetched again.
        tapOption(0, 0);
        assertEquals(activity.getString(R.string.getfilealready), ShadowToast.getTextOfLatestToast());
        assertEquals(posts + 1, server.posts("updatedownload").size());

        // Offline only the message shows.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // With no active network, row 1's download shows only the "have no internet" toast.
        tapOption(1, 0);
        assertEquals("have no internet", ShadowToast.getTextOfLatestToast());
    }

    /** A name already escaped is fetched as it is; a download cut off part way is an error. */
    @Test
    public void escapedNameDownloadsAndACutOffDownloadFails() throws Exception {
        shadowOf((Application) activity.getApplicationContext()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        Realm realm = DatabaseManager.getInstance(activity).getRealm();
        int posts = server.posts("updatedownload").size();
        // %2D is the percent-encoded '-', so the request reaches media/tone-2.wav only if the URL
        // is sent as it is.
        song(1).getSong().setUrl(server.baseUrl() + "media/tone%2D2.wav");
        tapOption(1, 0);
        TestServer.until(() -> server.posts("updatedownload").size() > posts);
        assertEquals(new File(StandInServer.DATA_DIR, "media/tone-2.wav").length(),
                new File(SongDownloadTask.DOWNLOAD_DIR, song(1).getTitle() + ".mp3").length());

        // Port 0 takes any free port; a backlog of 1 fits the single connection.
        ServerSocket cut = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        new Thread(() -> {
            try (Socket client = cut.accept()) {
                BufferedReader request = new BufferedReader(new InputStreamReader(client.getInputStream()));
                // Reading up to the blank line consumes the request headers before the reply is
                // written.
                while (!request.readLine().isEmpty()) {
                }
                // The chunked reply announces a first chunk of 0x8000 = 32768 bytes but sends only
                // 30000, and then the socket closes, so the body ends part way.
                client.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n8000\r\n".getBytes());
                client.getOutputStream().write(new byte[30000]);
            } catch (IOException e) {
            }
        }).start();
        // Row 2 is pointed at the socket that cuts the download off.
        song(2).getSong().setUrl("http://127.0.0.1:" + cut.getLocalPort() + "/tone-3.wav");
        int toasts = ShadowToast.shownToastCount();
        tapOption(2, 0);
        // No post is made on failure, so the wait is on the toast count instead.
        TestServer.until(() -> ShadowToast.shownToastCount() > toasts);
        assertEquals("Sorry " + activity.getString(R.string.downloadError), ShadowToast.getTextOfLatestToast());
        // The failed download leaves no LocalSong and no new post; posts + 1 counts only the first
        // download.
        assertNull(realm.where(LocalSong.class).equalTo("music_id", song(2).getId()).findFirst());
        assertEquals(posts + 1, server.posts("updatedownload").size());
        cut.close();
    }

    @Test
    public void addToPlaylistCreatesOneOrAddsToAnExistingOne() {
        List<Playlist> before = DatabaseManager.getInstance(activity).getPlaylists();
        tapOption(0, 1);
        AlertDialog playlists = (AlertDialog) ShadowDialog.getLatestDialog();
        // create_playlist opens the dialog that names a new playlist.
        playlists.findViewById(R.id.create_playlist).performClick();
        // Closed with back, the create dialog opens again on the next tap.
        ShadowDialog.getLatestDialog().cancel();
        playlists.findViewById(R.id.create_playlist).performClick();
        AlertDialog create = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(create.isShowing());
        // OK is pressed with the name field still empty.
        ok(create);
        // An empty name is refused.
        assertEquals(before.size(), DatabaseManager.getInstance(activity).getPlaylists().size());

        tapOption(0, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.create_playlist).performClick();
        create = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) create.findViewById(R.id.add_playlist)).setText(" Rainy ");
        ok(create);
        List<Playlist> after = DatabaseManager.getInstance(activity).getPlaylists();
        // The new playlist is taken as the last one in the list.
        Playlist made = after.get(after.size() - 1);
        assertEquals("Rainy", made.getName());
        assertEquals(song(0).getTitle(), made.getSongs().get(0).getTitle());
        // The song keeps its id, by which the playlist's screen removes it.
        assertEquals(song(0).getId(), made.getSongs().get(0).getMusicId());

        tapOption(1, 1);
        ListView existing = ShadowDialog.getLatestDialog().findViewById(R.id.listview_playlist);
        // The last row of the existing-playlist list is the playlist just made.
        existing.performItemClick(null, existing.getCount() - 1, 0);
        // Row 1's song becomes the playlist's second song, and the success toast shows.
        assertEquals(song(1).getTitle(), made.getSongs().get(1).getTitle());
        assertEquals(activity.getString(R.string.addsong_playlist_suucess), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void openVideoSendsTheYouTubeIntent() {
        tapOption(0, 2);
        Intent video = shadowOf(activity).getNextStartedActivity();
        // The intent's data is the vnd.youtube scheme followed by the song's video id.
        assertEquals("vnd.youtube:" + song(0).getVideoId(), video.getDataString());
    }
}
