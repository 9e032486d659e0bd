/*
 * Feeds a ListView with radio entries, each row showing a Khmer title, an English title and a
 * thumbnail. updateItem inserts or replaces entries in both a full list and the shown list, and
 * the filter rebuilds the shown list by Khmer title. Rows reuse recycled views from the ListView.
 * Only the overflow icon in each row is wired for clicks, and it hands that row's item to the
 * registered listener.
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
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kh.pisey.khmermusic.R;
import com.kh.pisey.khmermusic.listener.ItemClickListener;
import com.kh.pisey.khmermusic.model.SongItem;
import com.kh.pisey.khmermusic.utils.KhmerFontManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class RadioAdapter extends BaseAdapter implements View.OnClickListener,
		Filterable {
	private ItemClickListener<SongItem> itemClickListener;

	private Context context;

	/**
	 * As a CopyOnWriteArrayList, it gives the filter's worker thread a snapshot to iterate while
	 * updateItem or clear change it.
	 */
	private List<SongItem> items;
	
	private List<SongItem> filteredItems;

	private RadioFilter filter = new RadioFilter();

	public RadioAdapter(Context context) {
		super();
		this.context = context;
		this.items = new CopyOnWriteArrayList<SongItem>();
		this.filteredItems = new ArrayList<SongItem>();
	}
	
	/**
	 * Returns the live shown list, not a copy, so callers see later filter swaps only if they call
	 * again.
	 */
	public List<SongItem> getFilteredItems() {
		return filteredItems;
	}

	public void setOnItemClickListener(ItemClickListener<SongItem> listener) {
		this.itemClickListener = listener;
	}

	/**
	 * An entry equal to one already present, by SongItem equality, replaces it in place; otherwise
	 * it is appended. Example: with [R1, R2], updating R1 with new data keeps it first; a new R3
	 * goes last.
	 */
	public void updateItem(SongItem item) {
		if (items.size() > 0) {
			int idx = items.indexOf(item);
			if (idx > -1) {
				items.set(idx, item);
			} else {
				items.add(item);
			}
		} else {
			items.add(item);
		}
		if (filteredItems.size() > 0) {
			int idx = filteredItems.indexOf(item);
			if (idx > -1) {
				filteredItems.set(idx, item);
			} else {
				filteredItems.add(item);
			}
		} else {
			filteredItems.add(item);
		}
		notifyDataSetChanged();
	}

	public void clear() {
		items.clear();
		filteredItems.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return filteredItems.size();
	}

	@Override
	public Filter getFilter() {
		return filter;
	}

	@Override
	public Object getItem(int position) {
		return filteredItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so no row can be told apart by its id.
		return 0;
	}

	@Override
	public View getView(int position, View itemView, ViewGroup parent) {
		// Reuses the recycled row when the ListView passes one, and only inflates a new row
		// otherwise.
		if (itemView == null) {
			itemView = LayoutInflater.from(context).inflate(
					R.layout.items_radio, parent, false);
		}
		TextView title = (TextView) itemView.findViewById(R.id.kh_title);
		ImageView avatar = (ImageView) itemView.findViewById(R.id.avatar_radio);

		TextView enTitle = (TextView) itemView.findViewById(R.id.en_title);
		View overflowIcon = itemView.findViewById(R.id.overflow_icon);

		// Position indexes the shown list, so after filtering it refers to the narrowed results.
		SongItem item = (SongItem) getItem(position);

		title.setTypeface(KhmerFontManager.getInstance(context).getTypeface());
		title.setText(item.getKhmerTitle());

		enTitle.setTypeface(KhmerFontManager.getInstance(context)
				.getTypeface());
		enTitle.setText(item.getEnglishTitle());
		// The thumbnail is decoded at 110 by 110 and cropped, with the default music icon while
		// loading and on failure.
		Glide.with(context)
				.load(item.getThumbnailUrl())
				.override(110, 110)
				.placeholder(R.drawable.ic_music_thumbnail_new)
				.error(R.drawable.ic_music_thumbnail_new).centerCrop().into(avatar);
		// The click goes to the overflow icon, not the whole row, and the item rides on the icon's
		// tag.
		overflowIcon.setOnClickListener(this);
		overflowIcon.setTag(-2393, item);
		return itemView;
	}

	@Override
	public void onClick(View v) {
		if (itemClickListener != null) {
			SongItem item = (SongItem) v.getTag(-2393);
			itemClickListener.onItemClick(item);
		}
	}

	private class RadioFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// Matching ignores case on the Khmer title only, so the English title never matches;
			// an empty query keeps every entry.
			constraint = constraint.toString().toLowerCase();
			FilterResults result = new FilterResults();
			
			final List<SongItem> list = items;
			
			int count = list.size();
            final List<SongItem> filtered = new ArrayList<SongItem>(count);
            
            for (SongItem item : list) {
            	// Every match is kept in order, including equal entries, as there is no duplicate
            	// check here.
            	if (item.getKhmerTitle().toLowerCase().contains(constraint)) {
            		filtered.add(item);
            	}
            }
            result.values = filtered;
			result.count = filtered.size();
            
			return result;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Runs on the UI thread and replaces the shown list, which is also what
			// getFilteredItems returns.
			filteredItems = (List<SongItem>) results.values;
			notifyDataSetChanged();
		}

	}
}
