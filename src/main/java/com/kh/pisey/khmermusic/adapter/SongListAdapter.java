/*
 * Filterable song list with replace-in-place adds, clearing and removal: allSongs holds every
 * song, filteredSongs holds what is shown, and each editing method updates both before
 * notifyDataSetChanged. Filtering matches titles case-insensitively on a worker thread and swaps
 * in a new filteredSongs. Rows show a formatted view count when present, load thumbnails with
 * Glide, and send overflow taps to the listener.
 */
package com.kh.pisey.khmermusic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kh.pisey.khmermusic.R;
import com.kh.pisey.khmermusic.listener.ItemClickListener;
import com.kh.pisey.khmermusic.model.SongItem;
import com.kh.pisey.khmermusic.utils.CommonUtils;
import com.kh.pisey.khmermusic.utils.KhmerFontManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SongListAdapter extends BaseAdapter implements View.OnClickListener, Filterable {

    private Context context;
    private List<SongItem> allSongs;
    private List<SongItem> filteredSongs;
    private SongListAdapterFilter filter = new SongListAdapterFilter();
    private ItemClickListener<SongItem> clickListener;

    public SongListAdapter(Context context) {
        this.context = context;
        // Copy-on-write so performFiltering, run by Filter on a worker thread, iterates a stable
        // snapshot while songs are added or removed.
        allSongs = new CopyOnWriteArrayList<>();
        filteredSongs = new ArrayList<>();
    }

    /**
     * Live reference to the shown list, not a copy.
     */
    public List<SongItem> getFilteredSongs() {
        return filteredSongs;
    }

    public void setClickListener(ItemClickListener<SongItem> listener) {
        this.clickListener = listener;
    }

    /**
     * In each list an equal song is replaced at its index and a new one appended, so refreshed
     * data keeps its row; with a filter active, a non-matching new song still shows until the next
     * filter run. The size checks only skip searching an empty list.
     */
    public void addSong(SongItem song) {
        if (allSongs.size() > 0) {
            int index = allSongs.indexOf(song);
            if (index > -1) {
                allSongs.set(index, song);
            } else {
                allSongs.add(song);
            }
        } else {
            allSongs.add(song);
        }

        if (filteredSongs.size() > 0) {
            int index = filteredSongs.indexOf(song);
            if (index > -1) {
                filteredSongs.set(index, song);
            } else {
                filteredSongs.add(song);
            }
        } else {
            filteredSongs.add(song);
        }
        notifyDataSetChanged();
    }

    /**
     * Empties both lists; the emptied filteredSongs object stays in use, so later addSong calls
     * fill it again.
     */
    public void clearSongs() {
        if (allSongs.size() > 0) {
            allSongs.clear();
        }
        if (filteredSongs.size() > 0) {
            filteredSongs.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * Removes the first equal song from each list; a song missing from either list is simply not
     * removed there.
     */
    public void removeSong(SongItem song) {
        filteredSongs.remove(song);
        allSongs.remove(song);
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
        // Every row reports id 0, so no stable ids.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (null == view) {
            view = LayoutInflater.from(context).inflate(R.layout.items_song, parent, false);
            // The icon's own params, put back when a row that showed a song without a view count
            // shows one again.
            view.findViewById(R.id.duration_icon).setTag(view.findViewById(R.id.duration_icon).getLayoutParams());

        }

        ImageView durationImg = (ImageView) view.findViewById(R.id.duration_icon);
        ImageView listenImg = (ImageView) view.findViewById(R.id.listen_icon);
        TextView title = (TextView) view.findViewById(R.id.title_song);
        ImageView avatar = (ImageView) view.findViewById(R.id.avatar_song);
        TextView album = (TextView) view.findViewById(R.id.album_song);
        TextView duration = (TextView) view.findViewById(R.id.duration_song);
        View overflowIcon = view.findViewById(R.id.overflow_icon);
        TextView totalView = (TextView) view.findViewById(R.id.total_view);


        SongItem songItem = (SongItem) getItem(position);
        //set title
        title.setTypeface(KhmerFontManager.getInstance(context).getTypeface());
        title.setText(songItem.getTitle());
        //set album
        album.setTypeface(KhmerFontManager.getInstance(context).getTypeface());
        album.setText(songItem.getAlbum());
        //set duration
        duration.setText(songItem.getDuration());

        //set view count
        if (!TextUtils.isEmpty(songItem.getViewCount())) {
            // With a count present, the formatted count, listen icon and duration icon show and
            // the icon gets back its inflate-time params from the tag; otherwise all three are
            // hidden and the icon gets zero margins, since a recycled row may carry the previous
            // song's state.
            totalView.setText(CommonUtils.formatCount(songItem.getViewCount()));
            durationImg.setLayoutParams((ViewGroup.LayoutParams) durationImg.getTag());
            durationImg.setVisibility(View.VISIBLE);
            listenImg.setVisibility(View.VISIBLE);
            totalView.setVisibility(View.VISIBLE);
        } else {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, 0, 0);
            durationImg.setLayoutParams(lp);
            durationImg.setVisibility(View.GONE);
            listenImg.setVisibility(View.GONE);
            totalView.setVisibility(View.GONE);
        }

        //set thumbnail
        Glide.with(context)
                .load(songItem.getThumbnail())
                .override(110, 110)
                .placeholder(R.drawable.ic_music_thumbnail_new)
                .error(R.drawable.ic_music_thumbnail_new)
                .centerCrop()
                .into(avatar);

        // One listener for all rows; key -2333 links each icon to its song and must match onClick.
        overflowIcon.setOnClickListener(this);
        overflowIcon.setTag(-2333, songItem);


        return view;
    }

    @Override
    public void onClick(View v) {
        // No listener set means the tap is ignored.
        if (clickListener != null) {
            SongItem clickedSong = (SongItem) v.getTag(-2333);
            clickListener.onItemClick(clickedSong);
        }
    }

    private class SongListAdapterFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Matching is by lower-cased title substring; an empty constraint keeps every song.
            String filterString = constraint.toString().toLowerCase();

            FilterResults results = new FilterResults();

            final List<SongItem> list = allSongs;

            int count = list.size();

            final List<SongItem> nlist = new ArrayList<SongItem>(count);

            // Example: with "rock", "Rock Night" and "Hard ROCK" match and "Jazz" does not; an
            // equal song already in nlist is not added again.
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
            // Swaps in the new list on the main thread and redraws; removeSong and clearSongs then
            // act on this list.
            filteredSongs = (List<SongItem>) results.values;
            SongListAdapter.this.notifyDataSetChanged();
        }

    }

}
