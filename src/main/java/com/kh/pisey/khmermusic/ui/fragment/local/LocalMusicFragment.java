/*
 * Lists every audio file in the media store that lasts longer than ten seconds, sorted by track
 * name, and groups the same tracks into categories by the name of their parent folder. loadSongs
 * fills two lists with the same Track objects and sorts both. It then turns each sorted track into
 * a Song with a formatted duration inside a fresh SongAdapter. Tapping a row plays the adapter's
 * filtered songs from that position and notifies the host if it implements ChannelHost. A separate
 * adapter click callback opens the song options dialog. Pull-to-refresh reruns the whole load.
 */
package com.kh.pisey.khmermusic.ui.fragment.local;

import android.content.ContentResolver;
import android.content.Context;
import android.databinding.DataBindingUtil;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.kh.pisey.khmermusic.R;
import com.kh.pisey.khmermusic.adapter.SongAdapter;
import com.kh.pisey.khmermusic.databinding.LocalMusicBinding;
import com.kh.pisey.khmermusic.dialog.SongActionDialog;
import com.kh.pisey.khmermusic.fragment.BaseFragment;
import com.kh.pisey.khmermusic.helper.SearchUtils;
import com.kh.pisey.khmermusic.listener.ItemClickListener;
import com.kh.pisey.khmermusic.model.Song;
import com.kh.pisey.khmermusic.model.SongItem;
import com.kh.pisey.khmermusic.model.collection.Category;
import com.kh.pisey.khmermusic.model.collection.CategoryList;
import com.kh.pisey.khmermusic.model.collection.Track;
import com.kh.pisey.khmermusic.model.collection.TrackNameComparator;
import com.kh.pisey.khmermusic.ui.fragment.ChannelHost;
import com.kh.pisey.khmermusic.utils.AppUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class LocalMusicFragment extends BaseFragment {
    private LocalMusicBinding binding;
    private SongAdapter adapter;
    /**
     * Holds the same Track objects as sortedSongs, added together and each sorted by
     * TrackNameComparator.
     */
    private List<Track> songs = new ArrayList<>();
    private List<Track> sortedSongs = new ArrayList<>();
    /**
     * The host activity as a ChannelHost, or null when the host does not implement that interface.
     */
    private ChannelHost listener;
    /**
     * One Category per parent-folder name, each holding the tracks found in folders with that
     * name.
     */
    private CategoryList library;

    /**
     * Rebuilds the song lists from the media store. The folder library is created once, and emptied
     * and refilled on each call.
     */
    private void loadSongs() {
        if (library == null) {
            library = new CategoryList();
        }

        library.getCategories().clear();
        if (songs.size() > 0) {
            songs.clear();
        }
        if (sortedSongs.size() > 0) {
            sortedSongs.clear();
        }
        ContentResolver songResolver = this.getContext().getContentResolver();
        //Query external audio
        Uri songUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // A null projection, selection and order return every column and row in the provider's
        // default order. A null cursor is handled below.
        Cursor songCursor = songResolver.query(songUri, null, null, null, null);

        //iterate over results if valid
        if (songCursor != null && songCursor.moveToFirst()) {
            //get columns
            int titleIndex = songCursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
            int idIndex = songCursor.getColumnIndex(MediaStore.Audio.Media._ID);
            int songArtistIndex = songCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
            int albumIndex = songCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
            int pathIndex = songCursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            int durationIndex = songCursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
            //add songs to list
            do {
                long thisID = songCursor.getLong(idIndex);
                String thisTitle = songCursor.getString(titleIndex);
                String thisArtist = songCursor.getString(songArtistIndex);
                String thisAlbum = songCursor.getString(albumIndex);
                String thisPath = songCursor.getString(pathIndex);
                long thisDuration = songCursor.getLong(durationIndex);
                // Milliseconds: 10000 or less is skipped, so a 10001 ms file is the shortest one
                // listed.
                if (thisDuration > 10000) {
                    Track track = new Track(thisID, thisTitle, thisArtist, thisAlbum, thisPath, thisDuration);
                    songs.add(track);
                    sortedSongs.add(track);
                    // Only the folder's own name is used, so /a/Music/x.mp3 and /b/Music/y.mp3
                    // land in one "Music" category.
                    String folderName = new File(thisPath).getParentFile().getName();
                    // The first track from a folder creates its category; later tracks from that
                    // folder are appended to it.
                    if (SearchUtils.findCategory(folderName, library) == null) {
                        Category category = new Category(folderName);
                        category.getTracks().add(track);
                        library.getCategories().add(category);
                    } else {
                        SearchUtils.findCategory(folderName, library).getTracks().add(track);
                    }

                }
            }
            while (songCursor.moveToNext());
        }
        // Closed once all rows have been copied out, including when the result was empty.
        if (songCursor != null)
            songCursor.close();

        // Names the legacy merge sort switch of java.util sorting; it remains set for the whole
        // process.
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        //sort
        try {
            // With no tracks, the list keeps whatever adapter it already had, so an earlier result
            // stays on screen.
            if (songs.size() > 0) {
                Collections.sort(songs, new TrackNameComparator());
                Collections.sort(sortedSongs, new TrackNameComparator());
                // A new adapter is made on every load. The row tap handler reads this field at tap
                // time, so it always uses the newest adapter.
                adapter = new SongAdapter(getContext());
                adapter.setClickListener(new ItemClickListener<SongItem>() {
                    @Override
                    public void onItemClick(SongItem item) {
                        // Opens the options dialog for the song item the adapter passes in.
                        new SongActionDialog(getActivity()).showSongOptions(item);
                    }
                });
                for (Track song : sortedSongs) {
                    Song songFile = new Song();
                    songFile.setTitle(song.getTitle());
                    songFile.setArtist(song.getArtist());
                    // For a plain absolute file path without ? or # characters, getPath returns
                    // that same path. That path becomes the song's URL, image URL and local path.
                    Uri uri = Uri.parse(song.getPath());

                    // The pattern formats milliseconds in UTC as minutes and seconds, after the
                    // hours from one hour on, so 245000 shows as "04:05" and 3725000 as "01:02:05".
                    SimpleDateFormat dateFormat = new SimpleDateFormat(
                            song.getDuration() >= 3600000 ? "HH:mm:ss" : "mm:ss", Locale.getDefault());
                    dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                    // Date counts milliseconds from the epoch, so formatting it in UTC shows the
                    // elapsed time instead of a clock time.
                    Date d = new Date(song.getDuration());
                    String duration = dateFormat.format(d);
                    songFile.setUrl(uri.getPath());
                    songFile.setDuration(duration);
                    songFile.setImageUrl(uri.getPath());
                    songFile.setLocalPath(uri.getPath());
                    songFile.setSource(3);
                    // The numeric media-store id is kept as a string.
                    songFile.setId(Long.toString(song.getId()));
                    adapter.addSong(new SongItem(songFile));
                }
                // Setting the new adapter swaps the whole visible list at once.
                binding.localSongList.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_local_music, container, false);
        return binding.getRoot();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that isn't a ChannelHost throws ClassCastException here, which is printed.
        // listener stays null, so taps still play but the host is not told.
        try {
            listener = (ChannelHost) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The initial load runs before the tap listener exists; the listener reads adapter only
        // when a row is tapped.
        loadSongs();
        binding.localSongList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the tapped row and is used as the start index into the adapter's
                // filtered song list.
                AppUtils.playSongs(adapter.getFilteredSongs(), position);
                if (listener != null) {
                    listener.onChannelSelected(position);
                }
            }
        });

        binding.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped first, then loadSongs runs synchronously on the main
                // thread and replaces the adapter.
                binding.swipeRefresh.setRefreshing(false);
                loadSongs();
            }
        });
    }

    @Override
    public String getTitle() {
        return "Songs";
    }
}
