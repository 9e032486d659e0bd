package com.kh.pisey.khmermusic.ui.fragment.local;

import android.content.ContentResolver;
import android.databinding.DataBindingUtil;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.kh.pisey.khmermusic.R;
import com.kh.pisey.khmermusic.adapter.LocalAlbumAdapter;
import com.kh.pisey.khmermusic.databinding.FragmentAlbumMusicBinding;
import com.kh.pisey.khmermusic.fragment.BaseFragment;
import com.kh.pisey.khmermusic.helper.GridSpacingDecoration;
import com.kh.pisey.khmermusic.helper.SearchUtils;
import com.kh.pisey.khmermusic.listener.ItemClickListener2;
import com.kh.pisey.khmermusic.model.AlbumItem;
import com.kh.pisey.khmermusic.model.collection.AlbumEntry;
import com.kh.pisey.khmermusic.model.collection.AlbumNameComparator;
import com.kh.pisey.khmermusic.model.collection.CategoryList;
import com.kh.pisey.khmermusic.model.collection.Track;
import com.kh.pisey.khmermusic.ui.activity.LocalTrackActivity;
import com.kh.pisey.khmermusic.utils.AppUtils;
import com.kh.pisey.khmermusic.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows the device's audio as a grid of albums, with one entry per distinct album name and that
 * album's tracks.
 */
public class AlbumFragment extends BaseFragment {

    private FragmentAlbumMusicBinding binding;
    private LocalAlbumAdapter adapter;
    private CategoryList library;
    private int spanCount = 2;
    private List<AlbumEntry> albums = new ArrayList<>();
    private List<AlbumEntry> sortedAlbums = new ArrayList<>();

    /**
     * Rebuilds both album lists from the media store on every call. Only tracks longer than 10
     * seconds that have an album name are kept.
     */
    private void loadAlbums() {
        if (library == null) {
            library = new CategoryList();
        }

        // Clear the old results first so a repeat call does not add every track twice.
        if (albums.size() > 0) {
            albums.clear();
        }
        if (sortedAlbums.size() > 0) {
            sortedAlbums.clear();
        }
        ContentResolver songResolver = this.getContext().getContentResolver();
        Uri songUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // A null projection returns all columns, and a null selection returns every audio row.
        Cursor songCursor = songResolver.query(songUri, null, null, null, null);

        // moveToFirst is false for an empty result, so the do-while only runs when there is at
        // least one row.
        if (songCursor != null && songCursor.moveToFirst()) {
            int songTitle = songCursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
            int songArt = songCursor.getColumnIndex(MediaStore.Audio.Media._ID);
            int songArtistIndex = songCursor.getColumnIndex(MediaStore.Audio.Media.ARTIST);
            int albumIndex = songCursor.getColumnIndex(MediaStore.Audio.Media.ALBUM);
            int pathID = songCursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            int duration = songCursor.getColumnIndex(MediaStore.Audio.Media.DURATION);
            do {
                long thisID = songCursor.getLong(songArt);
                String thisTitle = songCursor.getString(songTitle);
                String thisArtist = songCursor.getString(songArtistIndex);
                String thisAlbum = songCursor.getString(albumIndex);
                String thisPath = songCursor.getString(pathID);
                long thisDuration = songCursor.getLong(duration);
                // DURATION is in milliseconds, so 10000 drops clips of 10 seconds or less.
                if (thisDuration > 10000) {
                    Track track = new Track(thisID, thisTitle, thisArtist, thisAlbum, thisPath, thisDuration);
                    if (thisAlbum != null) {
                        // The index found in albums is also used for sortedAlbums. This holds only
                        // because both lists get the same appends in the same order, so their
                        // positions match until they are sorted.
                        int index = SearchUtils.indexOfAlbum(thisAlbum, albums);
                        if (index != -1) {
                            albums.get(index).getTracks().add(track);
                        } else {
                            List<Track> newAlbum = new ArrayList<>();
                            newAlbum.add(track);
                            AlbumEntry albumEntry = new AlbumEntry(thisAlbum, newAlbum);
                            albums.add(albumEntry);
                        }
                        if (index != -1) {
                            sortedAlbums.get(index).getTracks().add(track);
                        } else {
                            List<Track> newAlbum = new ArrayList<>();
                            newAlbum.add(track);
                            AlbumEntry albumEntry = new AlbumEntry(thisAlbum, newAlbum);
                            sortedAlbums.add(albumEntry);
                        }
                    }
                }
            }
            while (songCursor.moveToNext());
        }
        // Close the cursor whether or not it had rows.
        if (songCursor != null)
            songCursor.close();

        // This property is process-wide and asks for the older merge sort in Arrays.sort, which
        // Collections.sort uses.
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        try {
            // With no albums, the grid, adapter and click handling are not set up at all.
            if (albums.size() > 0) {
                Collections.sort(albums, new AlbumNameComparator());
                Collections.sort(sortedAlbums, new AlbumNameComparator());
                if (DeviceUtils.isTablet(getContext())) {
                    spanCount = 3;
                } else {
                    spanCount = 2;
                }
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), spanCount);
                gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
                binding.recyclerAlbum.setLayoutManager(gridLayoutManager);
                // The item spacing is 10 dp converted to pixels.
                binding.recyclerAlbum.addItemDecoration(new GridSpacingDecoration(spanCount, AppUtils.dpToPx(10, getActivity()), true));
                binding.recyclerAlbum.setItemAnimator(new DefaultItemAnimator());
                adapter = new LocalAlbumAdapter(getContext());
                binding.recyclerAlbum.setAdapter(adapter);
                // Each item shares its entry's track list rather than copying it.
                for (AlbumEntry albumEntry : sortedAlbums) {
                    AlbumItem item = new AlbumItem();
                    item.setName(albumEntry.getName());
                    item.setTracks(albumEntry.getTracks());
                    adapter.addItem(item);

                }
                adapter.setOnItemClickListener(new ItemClickListener2<AlbumItem>() {
                    @Override
                    public void onItemClick(AlbumItem item) {
                        LocalTrackActivity.launch(getContext(), item.getTracks());
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_album_music, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadAlbums();
        // Pulling to refresh only hides the spinner and does not reload albums.
        binding.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                binding.swipeRefresh.setRefreshing(false);
            }
        });
    }

    @Override
    public String getTitle() {
        return "Albums";
    }
}
