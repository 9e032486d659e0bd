/*
 * Lists the songs stored in the local Realm database and lets the user search, play or delete
 * them, or set one as the default ringtone. loadDownloadedSongs reads each LocalSong record, turns
 * it into a Song wrapped in a SongItem and fills songAdapter, which backs both the ListView and
 * the search filter. Tapping a row plays the adapter's filtered songs from that position. The
 * adapter's own item click instead opens an options dialog that leads to deleteSong or
 * setAsRingtone. onCreate sets every field before any of these methods can run.
 */
package com.kh.pisey.khmermusic.ui.activity;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.text.SpannableString;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.kh.pisey.khmermusic.R;
import com.kh.pisey.khmermusic.adapter.SongListAdapter;
import com.kh.pisey.khmermusic.listener.ItemClickListener;
import com.kh.pisey.khmermusic.migration.DatabaseManager;
import com.kh.pisey.khmermusic.model.LocalSong;
import com.kh.pisey.khmermusic.model.Song;
import com.kh.pisey.khmermusic.model.SongItem;
import com.kh.pisey.khmermusic.utils.AppUtils;
import com.kh.pisey.khmermusic.utils.CustomTypefaceSpan;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.File;

public class DownloadedActivity extends NavigationDrawerActivity {
    /**
     * Holds the SongItems on screen: loadDownloadedSongs fills it, deleteSong removes from it, and
     * its filtered list is where playback starts.
     */
    private SongListAdapter songAdapter;
    private TextView emptyView;
    private ProgressBar progressBar;
    /**
     * Loaded once in onCreate from an asset font and applied through CustomTypefaceSpan to the
     * dialog items and toasts.
     */
    private Typeface typeface;


    /**
     * Builds a two-item dialog whose clicked index picks the action: 0 deletes the song and 1 sets
     * it as the ringtone, so the order of the items array must match the switch cases.
     */
    private void showSongOptions(SongItem song) {
        SpannableString deleteString = new SpannableString(getString(R.string.delete));
        deleteString.setSpan(new CustomTypefaceSpan("", typeface), 0, deleteString.length(), 10);

        SpannableString addRingtuneString = new SpannableString(getString(R.string.add_ring_tune));
        addRingtuneString.setSpan(new CustomTypefaceSpan("", typeface), 0, addRingtuneString.length(), 10);

        String[] items = new String[]{deleteString.toString(), addRingtuneString.toString()};
        ListAdapter adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items);

        new android.support.v7.app.AlertDialog.Builder(this).setAdapter(adapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0: {
                        //Delete song
                        deleteSong(song);
                    }
                    break;
                    case 1: {
                        //Add song as ring tone
                        setAsRingtone(song);
                    }
                    break;
                }
            }
        }).create().show();
    }

    /**
     * The span covers the whole message, from 0 to its length, so the toast text uses the
     * activity's typeface throughout.
     */
    private void showToast(String msg) {
        SpannableString text = new SpannableString(msg);
        text.setSpan(new CustomTypefaceSpan("", typeface), 0, text.length(), 10);
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * Runs inside a Realm write transaction. The item leaves the adapter first, then the stored
     * LocalSong whose music_id equals the song's id is deleted, and last the audio file at the
     * song's path is removed. The LocalSong built here only carries the id into the query.
     */
    private void deleteSong(final SongItem song) {
        DatabaseManager.getInstance(this).getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                songAdapter.removeSong(song);
                //Delete from database
                LocalSong localSong = new LocalSong();
                localSong.setMusicId(song.getMusicId());
                localSong.setAlbumName(song.getAlbumName());
                localSong.setFileUri(song.getFileUri());
                localSong.setFilePath(song.getFilePath());
                localSong.setThumbnail(song.getThumbnail());
                localSong.setSongUrl(song.getSongUrl());
                localSong.setDuration(song.getDuration());
                localSong.setCategory(song.getCategory());
                LocalSong storedSong = realm.where(LocalSong.class).equalTo("music_id", localSong.getMusicId()).findFirst();
                storedSong.deleteFromRealm();

                //Delete file
                try {
                    // An error while deleting the file is logged and not rethrown, so execute
                    // still returns normally and the record's removal is committed.
                    new File(song.getFilePath()).delete();
                } catch (OutOfMemoryError e) {
                    Log.e("Error: ", e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setProgressVisible(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Registers the song's file in MediaStore as a ringtone-only audio entry and makes it the
     * default ringtone. Any exception along the way skips the success toast and shows the error
     * toast instead.
     */
    private void setAsRingtone(SongItem song) {
        try {
            File file = new File(song.getFilePath());
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            values.put(MediaStore.MediaColumns.TITLE, song.getTitle());
            values.put(MediaStore.MediaColumns.SIZE, file.length());
            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/*");
            values.put(MediaStore.Audio.AudioColumns.ARTIST, song.getArtist());
            values.put(MediaStore.Audio.AudioColumns.DURATION, 230);
            values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
            values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, false);
            values.put(MediaStore.Audio.AudioColumns.IS_ALARM, false);
            values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);

            //Insert it into the database
            Uri uri = MediaStore.Audio.Media.getContentUriForPath(file.getAbsolutePath());
            // A row already stored for the same file path is deleted first, so the insert below
            // leaves one entry for the file rather than adding another.
            String whereQuery = "_data=?";
            this.getContentResolver().delete(uri, whereQuery, new String[]{file.getAbsolutePath()});
            // The Uri returned by insert identifies the new row, and that row becomes the default
            // ringtone.
            Uri newUri = this.getContentResolver().insert(uri, values);

            RingtoneManager.setActualDefaultRingtoneUri(this, RingtoneManager.TYPE_RINGTONE, newUri);
            showToast(getString(R.string.add_ring_tune_success));
        } catch (Exception e) {
            e.printStackTrace();
            showToast(getString(R.string.add_ring_tune_error));
        }
    }

    /**
     * Clears the adapter first, so a refresh replaces the list instead of appending to it, then
     * copies every stored LocalSong into a Song. The file path fills both the file path and the
     * local path. The progress bar is hidden in both branches, and with no records only the empty
     * view is shown.
     */
    private void loadDownloadedSongs() {
        songAdapter.clearSongs();
        DatabaseManager.getInstance(this).getRealm().executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                emptyView.setVisibility(View.GONE);
                RealmResults<LocalSong> localSongs = realm.where(LocalSong.class).findAll();
                if (localSongs.size() > 0) {
                    for (LocalSong localSong : localSongs) {
                        Song lSong = new Song();
                        lSong.setMusicId(localSong.getMusicId());
                        lSong.setTitle(localSong.getTitle());
                        lSong.setSongUrl(localSong.getSongUrl());
                        lSong.setThumbnail(localSong.getThumbnail());
                        lSong.setAlbumName(localSong.getAlbumName());
                        lSong.setFilePath(localSong.getFilePath());
                        lSong.setLocalPath(localSong.getFilePath());
                        lSong.setDuration(localSong.getDuration());
                        lSong.setCategory(localSong.getCategory());
                        lSong.setSourceType(4);
                        songAdapter.addSong(new SongItem(lSong));
                    }
                    setProgressVisible(false);
                } else {
                    emptyView.setVisibility(View.VISIBLE);
                    setProgressVisible(false);
                }
            }
        });
    }

    /**
     * Gives no key; onCreate sets this screen's title itself with setTitle.
     */
    @Override
    protected String getToolbarTitleKey() {
        return null;
    }

    /**
     * The views and songAdapter must be assigned before the listeners are registered and
     * loadDownloadedSongs runs, because both use them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloaded);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        setTitle(getResources().getString(R.string.download));

        typeface = Typeface.createFromAsset(getAssets(), "Kh-Battambang.ttf");

        final SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRefresh);
        emptyView = (TextView) findViewById(R.id.emptydownloadsong_item);
        ListView listView = (ListView) findViewById(R.id.song_playlist);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);

        songAdapter = new SongListAdapter(this);
        setProgressVisible(true);

        //SETUP LISTENERS
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The swipe indicator stops at once; the reload then runs inside a Realm
                // transaction, which executeTransaction completes before returning.
                swipeRefresh.setRefreshing(false);
                loadDownloadedSongs();
            }
        });
        listView.setAdapter(songAdapter);

        //Set click listener to song item
        songAdapter.setClickListener(new ItemClickListener<SongItem>() {
            @Override
            public void onItemClick(SongItem item) {
                //Show song options or song menu
                showSongOptions(item);
            }
        });

        setProgressVisible(true);
        // A row tap starts playback at the tapped position in the filtered list, so while a search
        // is active the position counts only the matching songs.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                AppUtils.playSongs(songAdapter.getFilteredSongs(), position);
                onChannelSelected(position);
            }
        });

        //START EXECUTION
        loadDownloadedSongs();
    }

    /**
     * Each change to the search text re-filters songAdapter; returning false leaves the
     * SearchView's default handling in place.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_search, menu);

        // Filter the songs as the query text changes
        final SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                songAdapter.getFilter().filter(newText);
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * The toolbar's home button acts as Back, and the event is still passed on to the superclass
     * afterwards.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
