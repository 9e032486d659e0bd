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
import com.kh.pisey.khmermusic.adapter.LocalArtistAdapter;
import com.kh.pisey.khmermusic.databinding.FragmentArtistMusicBinding;
import com.kh.pisey.khmermusic.fragment.BaseFragment;
import com.kh.pisey.khmermusic.helper.GridSpacingDecoration;
import com.kh.pisey.khmermusic.helper.SearchUtils;
import com.kh.pisey.khmermusic.listener.ItemClickListener2;
import com.kh.pisey.khmermusic.model.ArtistItem;
import com.kh.pisey.khmermusic.model.collection.ArtistEntry;
import com.kh.pisey.khmermusic.model.collection.ArtistNameComparator;
import com.kh.pisey.khmermusic.model.collection.CategoryList;
import com.kh.pisey.khmermusic.model.collection.Track;
import com.kh.pisey.khmermusic.ui.activity.LocalTrackActivity;
import com.kh.pisey.khmermusic.utils.AppUtils;
import com.kh.pisey.khmermusic.utils.DeviceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Shows the device's audio as a grid of artists, with one entry per distinct artist name and that
 * artist's tracks.
 */
public class ArtistFragment extends BaseFragment {
    private FragmentArtistMusicBinding binding;
    private LocalArtistAdapter adapter;
    private CategoryList library;
    private int spanCount = 2;
    private List<ArtistEntry> artists = new ArrayList<>();
    private List<ArtistEntry> sortedArtists = new ArrayList<>();

    /**
     * Rebuilds both artist lists from the media store each time. Tracks of 10 seconds or less, and
     * tracks with no artist, are skipped.
     */
    private void loadArtists() {
        if (library == null) {
            library = new CategoryList();
        }

        // Emptying the lists first keeps a reload from duplicating entries.
        if (artists.size() > 0) {
            artists.clear();
        }
        if (sortedArtists.size() > 0) {
            sortedArtists.clear();
        }
        ContentResolver songResolver = this.getContext().getContentResolver();
        Uri songUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // With no projection or selection, the query returns every column of every external audio
        // row.
        Cursor songCursor = songResolver.query(songUri, null, null, null, null);

        // An empty cursor fails moveToFirst, so the loop body never sees zero rows.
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
                // Duration is in milliseconds, so 10000 is a 10-second minimum.
                if (thisDuration > 10000) {
                    Track track = new Track(thisID, thisTitle, thisArtist, thisAlbum, thisPath, thisDuration);
                    if (thisArtist != null) {
                        // The same index serves both lists. They stay aligned because every new
                        // artist is appended to each of them in the same step.
                        int index = SearchUtils.indexOfArtist(thisArtist, artists);
                        if (index != -1) {
                            artists.get(index).getTracks().add(track);
                        } else {
                            List<Track> newArtist = new ArrayList<>();
                            newArtist.add(track);
                            ArtistEntry artistEntry = new ArtistEntry(thisArtist, newArtist);
                            artists.add(artistEntry);
                        }
                        if (index != -1) {
                            sortedArtists.get(index).getTracks().add(track);
                        } else {
                            List<Track> newArtist = new ArrayList<>();
                            newArtist.add(track);
                            ArtistEntry artistEntry = new ArtistEntry(thisArtist, newArtist);
                            sortedArtists.add(artistEntry);
                        }
                    }
                }
            }
            while (songCursor.moveToNext());
        }
        // The cursor is closed on both the empty and the non-empty path.
        if (songCursor != null)
            songCursor.close();

        // This sets a JVM-wide system property asking Arrays.sort, and so Collections.sort, for
        // the legacy merge sort.
        System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");
        try {
            // When no artist qualifies, the recycler gets no layout manager or adapter.
            if (artists.size() > 0) {
                Collections.sort(artists, new ArtistNameComparator());
                Collections.sort(sortedArtists, new ArtistNameComparator());
                // Use 3 columns on tablets and 2 elsewhere.
                if (DeviceUtils.isTablet(getContext())) {
                    spanCount = 3;
                } else {
                    spanCount = 2;
                }
                GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), spanCount);
                gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
                binding.recyclerArtist.setLayoutManager(gridLayoutManager);
                binding.recyclerArtist.addItemDecoration(new GridSpacingDecoration(spanCount, AppUtils.dpToPx(10, getContext()), true));
                binding.recyclerArtist.setItemAnimator(new DefaultItemAnimator());
                adapter = new LocalArtistAdapter(getContext());
                // Items are filled before the adapter is attached at the end, and each item shares
                // its entry's track list.
                for (ArtistEntry artistEntry : sortedArtists) {
                    ArtistItem item = new ArtistItem();
                    item.setName(artistEntry.getName());
                    item.setTracks(artistEntry.getTracks());
                    adapter.addItem(item);
                }
                // Tapping an artist opens the track screen with only that artist's tracks.
                adapter.setOnItemClickListener(new ItemClickListener2<ArtistItem>() {
                    @Override
                    public void onItemClick(ArtistItem item) {
                        LocalTrackActivity.launch(getContext(), item.getTracks());
                    }
                });
                binding.recyclerArtist.setAdapter(adapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_artist_music, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadArtists();
        // A refresh gesture just stops the spinner, and the artist list is not rebuilt.
        binding.swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                binding.swipeRefresh.setRefreshing(false);
            }
        });
    }

    @Override
    public String getTitle() {
        return "Artists";
    }
}
