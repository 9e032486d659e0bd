/*
 * Shows the songs of one playlist, which start hands over in a static field just before launching
 * the screen. onCreate copies each stored PlaylistSong into a new Song wrapped in a SongItem,
 * which is the type the song adapter takes. Search text filters the adapter, tapping a row plays
 * the filtered list from that position, and each row's control offers to remove the song. A
 * removal takes the row out of the adapter and deletes the matching songs from the stored playlist
 * in one Realm transaction.
 */
package com.kh.pisey.khmermusic.ui.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.SearchView;
import android.text.SpannableString;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.kh.pisey.khmermusic.R;
import com.kh.pisey.khmermusic.adapter.SongListAdapter;
import com.kh.pisey.khmermusic.listener.ItemClickListener;
import com.kh.pisey.khmermusic.model.Playlist;
import com.kh.pisey.khmermusic.model.PlaylistSong;
import com.kh.pisey.khmermusic.model.Song;
import com.kh.pisey.khmermusic.model.SongItem;
import com.kh.pisey.khmermusic.migration.DatabaseManager;
import com.kh.pisey.khmermusic.utils.AppUtils;
import com.kh.pisey.khmermusic.utils.CustomTypefaceSpan;

import io.realm.Realm;

public class PlaylistDetailActivity extends NavigationDrawerActivity {

    /**
     * Set by start instead of being passed as an Intent extra; onCreate reads it, and when it is
     * null the screen shows only the empty view.
     */
    private static Playlist selectedPlaylist = null;
    private SongListAdapter songAdapter;
    private ProgressBar progressBar;
    private TextView emptyView;

    /**
     * Sets the shared field before startActivity, so the value is already there when the new
     * screen's onCreate reads it.
     */
    public static void start(final Activity activity, final Playlist playlist) {
        Intent intent = new Intent(activity, PlaylistDetailActivity.class);
        selectedPlaylist = playlist;
        activity.startActivity(intent);
    }

    @Override
    protected String getToolbarTitleKey() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_playlist_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        emptyView = findViewById(R.id.emptysong_item);
        progressBar = findViewById(R.id.progressbar);
        songAdapter = new SongListAdapter(this);
        ListView songList = findViewById(R.id.song_playlist);
        songList.setAdapter(songAdapter);
        songAdapter.setClickListener(new ItemClickListener<SongItem>() {
            @Override
            public void onItemClick(SongItem item) {
                showSongOptions(item);
            }
        });
        // The progress bar shows while the rows are built below and is hidden on both branches
        // once they are done.
        setProgressVisible(true);
        songList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Plays from the adapter's filtered list, so with a search active the position
                // matches the visible row; for example, the second visible row is index 1 of the
                // filtered list.
                AppUtils.playSongs(songAdapter.getFilteredSongs(), position);
                // Passes the same position to the base class's onChannelSelected.
                onChannelSelected(position);
            }
        });

        if (selectedPlaylist != null) {
            setTitle(selectedPlaylist.getName());
            // Clears the adapter before adding, so the list holds exactly this playlist's songs.
            songAdapter.clearSongs();
            emptyView.setVisibility(View.GONE);
            if (selectedPlaylist.getSongs().size() > 0) {
                for (PlaylistSong playlistSong : selectedPlaylist.getSongs()) {
                    // Each stored entry is copied field by field into a new Song, because the
                    // adapter takes SongItem values, not PlaylistSong.
                    Song song = new Song();
                    song.setTitle(playlistSong.getTitle());
                    song.setSinger(playlistSong.getSinger());
                    song.setUrl(playlistSong.getUrl());
                    song.setMusicId(playlistSong.getMusicId());
                    song.setImage(playlistSong.getImage());
                    song.setAlbum(playlistSong.getAlbum());
                    song.setProduction(playlistSong.getProduction());
                    songAdapter.addSong(new SongItem(song));
                }
            } else {
                emptyView.setVisibility(View.VISIBLE);
            }
            setProgressVisible(false);
        } else {
            setProgressVisible(false);
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_search, menu);
        SearchView searchView = (SearchView) menu.findItem(R.id.action_search).getActionView();
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextChange(String newText) {
                // Filtering runs on every change to the search text; a submit does nothing more.
                songAdapter.getFilter().filter(newText);
                return false;
            }

            @Override
            public boolean onQueryTextSubmit(String query) {
                return false;
            }
        });

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void setProgressVisible(boolean visible) {
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Shows a one-entry dialog whose only entry, index 0, removes the song.
     */
    private void showSongOptions(final SongItem songItem) {
        Typeface typeface = Typeface.createFromAsset(PlaylistDetailActivity.this.getAssets(), "Kh-Battambang.ttf");
        SpannableString spannableString = new SpannableString(getString(R.string.delete));
        spannableString.setSpan(new CustomTypefaceSpan("", typeface), 0, spannableString.length(), 10);
        String[] options = new String[1];

        options[0] = spannableString.toString();

        ArrayAdapter<String> optionsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, options);
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(PlaylistDetailActivity.this);

        builderSingle.setAdapter(optionsAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        DatabaseManager.getInstance(PlaylistDetailActivity.this)
                                .getRealm()
                                .executeTransaction(new Realm.Transaction() {
                                    @Override
                                    public void execute(Realm realm) {
                                        // The row leaves the adapter here, and the screen is not
                                        // rebuilt afterwards.
                                        songAdapter.removeSong(songItem);
                                        // Finds the stored playlist by the id of the shared
                                        // selected playlist, then deletes every song in it whose
                                        // music_id matches the tapped item, so repeated copies of
                                        // that song all go.
                                        Playlist playlist = realm.where(Playlist.class).equalTo("id", selectedPlaylist.getId()).findFirst();
                                        playlist.getSongs().where().equalTo("music_id", songItem.getMusicId()).findAll().deleteAllFromRealm();
                                    }
                                });
                        break;
                }
            }
        }).create().show();
    }
}
