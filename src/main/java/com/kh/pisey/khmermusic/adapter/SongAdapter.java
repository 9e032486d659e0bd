/*
 * Filterable song list that keeps every added song in allSongs and shows filteredSongs, the
 * current result of a case-insensitive title search. addSong feeds both lists; the Filter builds a
 * new list from allSongs and publishResults swaps it in and refreshes the view. Rows hide the view
 * count and load thumbnails through ImageLoader, and overflow taps go to the listener.
 */
package com.kh.pisey.khmermusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.kh.pisey.khmermusic.R;
import com.kh.pisey.khmermusic.listener.ItemClickListener;
import com.kh.pisey.khmermusic.model.SongItem;
import com.kh.pisey.khmermusic.image.ImageLoader;
import com.kh.pisey.khmermusic.utils.KhmerFontManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SongAdapter extends BaseAdapter implements View.OnClickListener, Filterable {

    private Context context;
    private List<SongItem> allSongs;
    private List<SongItem> filteredSongs;
    private ImageLoader imageLoader;
    private SongAdapterFilter filter = new SongAdapterFilter();
    private ItemClickListener<SongItem> clickListener;

    public SongAdapter(Context context) {
        this.context = context;
        // Copy-on-write so the filter, which Android runs on a worker thread, can iterate a
        // snapshot while addSong appends to it.
        allSongs = new CopyOnWriteArrayList<>();
        filteredSongs = new ArrayList<>();
        imageLoader = new ImageLoader(context);
    }

    /**
     * Returns the live list the adapter is showing, not a copy; after a filter it is the list
     * built by performFiltering.
     */
    public List<SongItem> getFilteredSongs() {
        return filteredSongs;
    }

    public void setClickListener(ItemClickListener<SongItem> listener) {
        this.clickListener = listener;
    }

    /**
     * Adds to both lists, skipping equal songs; a song added while a filter is active appears even
     * if its title does not match, until the next filter run rebuilds filteredSongs.
     */
    public void addSong(SongItem song) {
        if (!allSongs.contains(song)) {
            allSongs.add(song);
        }
        if (!filteredSongs.contains(song)) {
            filteredSongs.add(song);
        }
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return filteredSongs.size();
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public Object getItem(int position) {
        return filteredSongs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // All rows use id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (null == view) {
            view = LayoutInflater.from(context).inflate(R.layout.items_song, parent, false);

        }
        TextView totalView = (TextView) view.findViewById(R.id.total_view);
        ImageView listenImg = (ImageView) view.findViewById(R.id.listen_icon);
        ImageView durationImg = (ImageView) view.findViewById(R.id.duration_icon);
        TextView title = (TextView) view.findViewById(R.id.title_song);
        ImageView avatar = (ImageView) view.findViewById(R.id.avatar_song);
        TextView album = (TextView) view.findViewById(R.id.album_song);
        TextView duration = (TextView) view.findViewById(R.id.duration_song);
        View overflowIcon = view.findViewById(R.id.overflow_icon);


        SongItem songItem = (SongItem) getItem(position);
        //set title
        title.setTypeface(KhmerFontManager.getInstance(context).getTypeface());
        title.setText(songItem.getTitle());
        //set album
        album.setTypeface(KhmerFontManager.getInstance(context).getTypeface());
        album.setText(songItem.getAlbum());
        //set duration
        duration.setText(songItem.getDuration());

        //hide view count
        listenImg.setVisibility(View.GONE);
        totalView.setVisibility(View.GONE);
        // The duration icon also collapses, with zero-margin params so no margin remains where it
        // was.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, 0, 0, 0);
        durationImg.setLayoutParams(lp);
        durationImg.setVisibility(View.GONE);

        //set thumbnail
        imageLoader.displayImage(songItem.getThumbnail(), avatar);

        overflowIcon.setOnClickListener(this);
        // Key -2433 must match the one read in onClick.
        overflowIcon.setTag(-2433, songItem);


        return view;
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            SongItem clickedSong = (SongItem) v.getTag(-2433);
            clickListener.onItemClick(clickedSong);
        }
    }

    private class SongAdapterFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Lower-cased once so each title can be matched by a lower-cased substring test; an
            // empty constraint matches every title.
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            final List<SongItem> list = allSongs;

            int count = list.size();

            final List<SongItem> nlist = new ArrayList<SongItem>(count);

            // Example: constraint "Love" becomes "love", so "My Love Song" matches and "Hello"
            // does not; the contains check keeps each equal song once.
            for (SongItem song : list) {
                String filterableString = song.getTitle();
                if (filterableString.toLowerCase().contains(filterString) && !nlist.contains(song)) {
                    nlist.add(song);
                }
            }
            results.values = nlist;
            results.count = nlist.size();
            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Replaces the list reference on the main thread, so later addSong calls append to
            // this filtered list.
            filteredSongs = (List<SongItem>) results.values;
            SongAdapter.this.notifyDataSetChanged();
        }

    }

}
