/*
 * Shows production cards in a RecyclerView and narrows them by a name search. Two lists are kept:
 * allProductions holds everything added, and filteredProductions holds what the rows show, so item
 * count, binding and getProduction all read the filtered one. addProduction and clear update both
 * lists on the calling thread, while the Filter from getFilter rebuilds the filtered list from a
 * snapshot of allProductions off the main thread and swaps it in through publishResults. Row
 * clicks reach the item listener through a view tag keyed -222.
 */
package com.kh.pisey.khmermusic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kh.pisey.khmermusic.R;
import com.kh.pisey.khmermusic.listener.ItemClickListener2;
import com.kh.pisey.khmermusic.model.Production;
import com.kh.pisey.khmermusic.utils.color.ColorGenerator;
import com.kh.pisey.khmermusic.utils.KhmerFontManager;
import com.kh.pisey.khmermusic.widget.TextDrawable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ProductionAdapter extends RecyclerView.Adapter<ProductionAdapter.ProductionViewHolder> implements View.OnClickListener, Filterable {
    private Context context;
    private LayoutInflater inflater;
    private ItemClickListener2<Production> itemClickListener;
    /**
     * One filter instance is reused for every query, so repeated getFilter calls return the same
     * object.
     */
    private ProductionFilter productionFilter = new ProductionFilter();
    /**
     * A copy-on-write list lets the filter copy it while add or clear change it on another thread,
     * without a concurrent modification failure.
     */
    private List<Production> allProductions;
    private List<Production> filteredProductions;
    public ProductionAdapter(Context context) {
        this.context = context;
        allProductions = new CopyOnWriteArrayList<>();
        filteredProductions = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return filteredProductions==null? 0 : filteredProductions.size();
    }

    @Override
    public ProductionViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (inflater==null) {
            inflater = LayoutInflater.from(context);
        }
        View itemView = inflater.inflate(R.layout.production_card, viewGroup, false);
        return new ProductionViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ProductionViewHolder productionViewHolder, int position) {
        productionViewHolder.bind(getProduction(position));
        productionViewHolder.itemView.setOnClickListener(this);
        // The tag stores the bound Production itself under -222, the same key onClick reads back.
        productionViewHolder.itemView.setTag(-222, getProduction(position));
    }

    public void setItemClickListener(ItemClickListener2<Production> listener) {
        this.itemClickListener = listener;
    }
    /**
     * Insert-or-replace: an entry equal to the argument is overwritten in place and keeps its
     * position, otherwise the argument is appended. The visible list gets the same treatment, with
     * no check against the current query. For example, if the argument equals the item at index 3,
     * the size stays the same and index 3 is rebound with the new object.
     */
    public void addProduction(Production production) {
        //for all productions
        if (allProductions.size()>0) {
            // On an empty list indexOf would give -1 anyway, so both branches end in an append
            // there.
            int index = allProductions.indexOf(production);
            if (index>-1) {
                allProductions.set(index, production);
            }
            else {
                allProductions.add(production);
            }
        }
        else {
            allProductions.add(production);
        }

        //for filtered productions
        if (filteredProductions.size()>0) {
            int index = filteredProductions.indexOf(production);
            if (index>-1) {
                filteredProductions.set(index, production);
            }
            else {
                filteredProductions.add(production);
            }
        }
        else {
            filteredProductions.add(production);
        }
        notifyDataSetChanged();
    }
    public void clear() {
        if (allProductions.size()>0) {
            allProductions.clear();
        }
        if (filteredProductions.size()>0) {
            filteredProductions.clear();
        }
        // Both lists end up empty, and a later filter run yields nothing until new items are
        // added.
        notifyDataSetChanged();
    }
    public Production getProduction(int position) {
        return filteredProductions.get(position);
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener!=null) {
            Production production = (Production) v.getTag(-222);
            itemClickListener.onItemClick(production);
        }
    }

    @Override
    public Filter getFilter() {
        return productionFilter;
    }

    private class ProductionFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // The query and each name are lowercased, so matching ignores case. An empty query is
            // contained in every name and brings back every production. For example, "SUN" becomes
            // "sun" and matches the name "Sunrise Records".
            String query = constraint.toString().toLowerCase();
            FilterResults filterResults = new FilterResults();
            // Reads a copy of allProductions, since Filter runs this method on its own worker
            // thread while the UI thread may add or clear.
            List<Production> oldList = new ArrayList<>(allProductions);
            List<Production> newList = new ArrayList<>(oldList.size());
            int size = oldList.size();
            for (int i=0; i<size; i++) {
                Production production = oldList.get(i);
                // Items equal to one already taken are skipped, so the result holds no duplicates
                // by equals.
                if (production.getName().toLowerCase().contains(query) && !newList.contains(production)) {
                    newList.add(production);
                }
            }
            filterResults.values = newList;
            // count mirrors the list size; publishResults reads only values.
            filterResults.count = newList.size();
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread. The list built in performFiltering replaces
            // filteredProductions outright, so later addProduction calls insert into that new
            // list.
            filteredProductions = (List<Production>) results.values;
            notifyDataSetChanged();
        }
    }
    static class ProductionViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView nameView;
        private ImageView avatarView;
        public ProductionViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameView = (TextView)itemView.findViewById(R.id.production_name);
            avatarView = (ImageView) itemView.findViewById(R.id.production_avatar);
        }
        public void bind(Production item) {
            nameView.setTypeface(KhmerFontManager.getInstance(nameView.getContext()).getTypeface());
            nameView.setText(item.getName());
            // With an image address, the picture is loaded at 250 by 250 and center-cropped, and
            // the thumbnail drawable shows while it loads and if it fails.
            if (!TextUtils.isEmpty(item.getImage())) {
                Glide.with(itemView.getContext())
                        .load(item.getImage())
                        .override(250, 250)
                        .placeholder(R.drawable.ic_production_thumbnail)
                        .error(R.drawable.ic_production_thumbnail)
                        .centerCrop()
                        .into(avatarView);
            }
            else {
                // Without an image, a square with the name in bold upper case is drawn on a random
                // color. The color is picked again on every bind, so a recycled row can change
                // color when scrolled back into view.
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
