/*
 * Shows singer cards in a RecyclerView with a name search, built the same way as the production
 * cards: allSingers keeps every added singer and filteredSingers backs the rows. addSinger and
 * clear change both lists, while the filter from getFilter rebuilds filteredSingers from a copy of
 * allSingers and hands it back through publishResults, which refreshes the view. The class does
 * not declare Filterable, so callers reach the search through getFilter directly. Row clicks are
 * resolved from a view tag keyed -223 and passed to the item listener.
 */
package com.kh.pisey.khmermusic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kh.pisey.khmermusic.R;
import com.kh.pisey.khmermusic.listener.ItemClickListener2;
import com.kh.pisey.khmermusic.model.Singer;
import com.kh.pisey.khmermusic.utils.color.ColorGenerator;
import com.kh.pisey.khmermusic.utils.KhmerFontManager;
import com.kh.pisey.khmermusic.widget.TextDrawable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SingerAdapter extends RecyclerView.Adapter<SingerAdapter.SingerViewHolder> implements View.OnClickListener {
    private Context context;
    private LayoutInflater inflater;
    private SingerFilter singerFilter = new SingerFilter();
    private List<Singer> allSingers;
    private List<Singer> filteredSingers;
    private ItemClickListener2<Singer> itemClickListener;
    public SingerAdapter(Context context) {
        this.context = context;
        // The list is copy-on-write so the filter thread can take a copy while the UI thread
        // changes it.
        allSingers = new CopyOnWriteArrayList<>();
        filteredSingers = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return filteredSingers == null? 0 : filteredSingers.size();
    }

    @Override
    public SingerViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (inflater==null) {
            inflater = LayoutInflater.from(context);
        }
        View itemView = inflater.inflate(R.layout.singer_card, viewGroup, false);
        return new SingerViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(SingerViewHolder singerViewHolder, int position) {
        singerViewHolder.bind(getSinger(position));
        singerViewHolder.itemView.setOnClickListener(this);
        // Key -223 pairs this tag with the read in onClick, and the tag carries the Singer object
        // bound to the row.
        singerViewHolder.itemView.setTag(-223, getSinger(position));
    }
    public void setItemClickListener(ItemClickListener2<Singer> listener) {
        itemClickListener = listener;
    }
    /**
     * Overwrites an equal singer in place or appends a new one, in both lists, then redraws; the
     * visible list is updated whatever the current query is. For example, with filteredSingers of
     * size 5 and the argument equal to entry 2, the size stays 5 and entry 2 is replaced.
     */
    public void addSinger(Singer singer) {
        //for all singers
        if (allSingers.size()>0) {
            int index = allSingers.indexOf(singer);
            if (index>-1) {
                allSingers.set(index, singer);
            }
            else {
                allSingers.add(singer);
            }
        }
        else {
            allSingers.add(singer);
        }

        //for filtered singers
        if (filteredSingers.size()>0) {
            int index = filteredSingers.indexOf(singer);
            if (index>-1) {
                filteredSingers.set(index, singer);
            }
            else {
                filteredSingers.add(singer);
            }
        }
        else {
            filteredSingers.add(singer);
        }
        notifyDataSetChanged();
    }
    public void clear() {
        if (allSingers.size()>0) {
            allSingers.clear();
        }
        if (filteredSingers.size()>0) {
            filteredSingers.clear();
        }
        // The redraw runs even when both lists were already empty.
        notifyDataSetChanged();
    }

    public Filter getFilter() {
        return singerFilter;
    }

    /**
     * The index is a position in the filtered list, not in allSingers.
     */
    public Singer getSinger(int index) {
        return filteredSingers.get(index);
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener!=null) {
            Singer singer = (Singer) v.getTag(-223);
            itemClickListener.onItemClick(singer);
        }
    }

    private class SingerFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Lowercasing both sides makes the match ignore case, and an empty constraint matches
            // every name.
            String query = constraint.toString().toLowerCase();
            FilterResults filterResults = new FilterResults();
            // Filter calls performFiltering on a background thread, so the loop works on a
            // snapshot rather than on allSingers itself.
            List<Singer> oldList = new ArrayList<>(allSingers);
            List<Singer> newList = new ArrayList<>(oldList.size());
            int size = oldList.size();
            for (int i=0; i<size; i++) {
                Singer singer = oldList.get(i);
                // The contains check on newList drops repeated equal singers from the result.
                if (singer.getName().toLowerCase().contains(query) && !newList.contains(singer)) {
                    newList.add(singer);
                }
            }
            filterResults.values = newList;
            filterResults.count = newList.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Called on the main thread with the list made above, which becomes the new backing
            // list for the rows.
            filteredSingers = (List<Singer>) results.values;
            notifyDataSetChanged();
        }
    }
    static class SingerViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView nameView;
        private ImageView avatarView;
        public SingerViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameView = (TextView) itemView.findViewById(R.id.singer_name);
            avatarView = (ImageView)itemView.findViewById(R.id.singer_avatar);
        }
        public void bind(Singer item) {
            nameView.setTypeface(KhmerFontManager.getInstance(nameView.getContext()).getTypeface());
            nameView.setText(item.getName());
            // An avatar address is loaded by Glide at 250 by 250 and center-cropped, with the
            // singer thumbnail shown while it loads and on error.
            if (!TextUtils.isEmpty(item.getAvatarUrl())) {
                Glide.with(itemView.getContext())
                        .load(item.getAvatarUrl())
                        .override(250, 250)
                        .placeholder(R.drawable.ic_singer_thumbnail)
                        .error(R.drawable.ic_singer_thumbnail)
                        .centerCrop()
                        .into(avatarView);
            }
            else {
                // Otherwise a text square is drawn from the name in bold upper case, on a color
                // chosen at random on each bind.
                int color = ColorGenerator.getRandomColor();
                TextDrawable td = TextDrawable.builder().rect()
                        .bold()
                        .toUpperCase()
                        .buildRect(item.getName(), color);
                avatarView.setImageDrawable(td);
            }
        }
    }
}
