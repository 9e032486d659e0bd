/*
 * Lists a set of device tracks handed over by launch() and plays them when a row is tapped.
 * launch() stores the list in the static tracks field before starting the activity, and onCreate()
 * turns each Track into a Song wrapped in a SongItem for a SongAdapter. A row tap plays the
 * adapter's filtered songs from that position, while the adapter's item listener opens the
 * playlist options dialog.
 */
package com.kh.pisey.khmermusic.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.kh.pisey.khmermusic.R;
import com.kh.pisey.khmermusic.adapter.SongAdapter;
import com.kh.pisey.khmermusic.databinding.ActivityLocalTrackBinding;
import com.kh.pisey.khmermusic.dialog.SongActionDialog;
import com.kh.pisey.khmermusic.listener.ItemClickListener;
import com.kh.pisey.khmermusic.model.Song;
import com.kh.pisey.khmermusic.model.SongItem;
import com.kh.pisey.khmermusic.model.collection.Track;
import com.kh.pisey.khmermusic.utils.AppUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class LocalTrackActivity extends NavigationDrawerActivity {
    private ActivityLocalTrackBinding binding;
    private SongAdapter adapter;
    /**
     * Set by launch() before the activity starts. It is null when the system recreates this
     * screen in a new process, and onCreate then closes the screen.
     */
    public static List<Track> tracks;

    /**
     * The list travels through a static field rather than the intent, so a later launch() replaces
     * it for any instance created afterwards.
     */
    public static void launch(Context context, List<Track> trackList) {
        Intent intent = new Intent(context, LocalTrackActivity.class);
        tracks = trackList;
        context.startActivity(intent);
    }

    @Override
    protected String getToolbarTitleKey() {
        return "\u1785\u17c6\u179a\u17c0\u1784\u1781\u17d2\u1798\u17c2\u179a";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_local_track);
        // The action bar may be absent, so the up button is enabled only when it exists.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }



        adapter = new SongAdapter(this);
        adapter.setClickListener(new ItemClickListener<SongItem>() {
            @Override
            public void onItemClick(SongItem item) {
                SongActionDialog dialog = new SongActionDialog(LocalTrackActivity.this);
                dialog.showPlaylistOptions(item);
            }
        });

        // finish() with return stops before the loop would read the null list; nothing is bound to
        // the list view yet.
        if (tracks == null) {
            finish();
            return;
        }
        // Each track becomes one song, in list order.
        for (Track track : tracks) {
            Song song = new Song();
            song.setAlbums(track.getAlbum());
            song.setTitle(track.getTitle());
            Uri mediaUri = Uri.parse(track.getPath());
            // Formats the milliseconds as minutes:seconds, e.g. 185000 gives "03:05". Hours are
            // dropped, so 3725000 (1:02:05) shows "02:05".
            // The length is formatted in UTC, so the local zone's offset adds no minutes to it.
            SimpleDateFormat format = new SimpleDateFormat("mm:ss", Locale.getDefault());
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            String duration = format.format(new Date(track.getDuration()));
            // The same parsed path serves as the playback path and as the thumbnail and album
            // image sources.
            song.setMusicPath(mediaUri.getPath());
            song.setDuration(duration);
            song.setId(Long.toString(track.getId()));

            song.setThumbUrl(mediaUri.getPath());
            song.setAlbumImage(mediaUri.getPath());
            // Type 3 sets these apart from the online songs, which ListMusicInAlbumActivity gives
            // type 0.
            song.setType(3);
            adapter.addSong(new SongItem(song));
        }
        // The adapter is attached only after all songs are added.
        binding.localSongList.setAdapter(adapter);
        binding.localSongList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                AppUtils.playSongs(adapter.getFilteredSongs(), position);
                onChannelSelected(position);
            }
        });
    }
    /**
     * The up button acts like Back.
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
