/*
 * Shows album cards in a RecyclerView and lets a search string narrow them. Albums arrive one at a
 * time through addItem, which inserts or replaces them in both a master list and the shown list.
 * Filtering builds a fresh shown list from the master list and swaps it in. Each bound card
 * carries its album as a view tag, so one shared click handler can hand the tapped album to the
 * registered listener.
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
import com.kh.pisey.khmermusic.model.Album;
import com.kh.pisey.khmermusic.utils.KhmerFontManager;
import com.kh.pisey.khmermusic.utils.color.ColorGenerator;
import com.kh.pisey.khmermusic.widget.TextDrawable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AlbumAdapter2 extends RecyclerView.Adapter implements View.OnClickListener, Filterable {
	private ItemClickListener2<Album> itemClickListener;
	
	private Context context;
	
	private LayoutInflater inflater;
	
	/**
	 * Master list that the filter reads. As a CopyOnWriteArrayList, the filter's loop on the
	 * worker thread iterates over a snapshot while addItem or clear change the list.
	 */
	private List<Album> items;
	
	/**
	 * Rows actually on screen; every position argument indexes this list, not items.
	 * publishResults replaces it with a new list object.
	 */
	private List<Album> filteredItems;
	
	private AlbumFilter filter = new AlbumFilter();

	public AlbumAdapter2(Context ctx) {
		this.context = ctx;
		this.items = new CopyOnWriteArrayList<Album>();
		this.filteredItems = new ArrayList<Album>();
	}
	
	@Override
	public int getItemCount() {
		return (filteredItems == null) ? 0 : filteredItems.size();
	}
	
	public void setOnItemClickListener(ItemClickListener2<Album> listener) {
		this.itemClickListener = listener;
	}
	
	/**
	 * Upsert into both lists. indexOf relies on Album equality, so an album equal to one already
	 * present replaces it at the same position, and anything else is appended. Example: with [A,
	 * B], adding B2 equal to B gives [A, B2]; adding C gives [A, B, C]. No single position is
	 * reported, so every row is redrawn.
	 */
	public void addItem(Album item) {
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
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createAlbumViewHolder(parent, viewType);
	}
	
	public AlbumViewHolder createAlbumViewHolder(ViewGroup parent, int viewType) {
		// The inflater is created on first use and kept for all later cards.
		if (inflater == null) {
			inflater = LayoutInflater.from(context);
		}
		// attachToRoot is false because the RecyclerView attaches the card itself; the parent only
		// supplies layout params.
		View cardView = inflater.inflate(R.layout.item_list_album_card, parent, false);
		return new AlbumViewHolder(cardView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((AlbumViewHolder)holder, position);
	}
	
	public void bindItem(AlbumViewHolder holder, int position) {
		holder.bind(getItem(position));
		// The adapter is the click listener for every card. The album is stored on the root view
		// so that onClick can tell which card was tapped.
		holder.rootView.setOnClickListener(this);
		holder.rootView.setTag(-2229, getItem(position));
	}
	
	public void clear() {
		if (items.size() > 0) {
			items.clear();
		}
		if (filteredItems.size() > 0) {
			filteredItems.clear();
		}
		notifyDataSetChanged();
	}
	
	public Album getItem(int position) {
		return filteredItems.get(position);
	}
	
	@Override
	public Filter getFilter() {
		return filter;
	}

	@Override
	public void onClick(View v) {
		if (itemClickListener != null) {
			// Reads the album under the key set in bindItem; a recycled card carries the album of
			// its latest binding.
			Album album = (Album) v.getTag(-2229);
			itemClickListener.onItemClick(album);
		}
	}
	
	static class AlbumViewHolder extends RecyclerView.ViewHolder {
		
	    private View rootView;
	    
		private TextView nameView;
		
		private ImageView thumbnailView;
		
		public AlbumViewHolder(View itemView) {
			super(itemView);
			rootView = itemView;
			nameView = (TextView) itemView.findViewById(R.id.album_name);
			thumbnailView = (ImageView) itemView.findViewById(R.id.album_avatar);
		}
		
		public void bind(Album album) {
			// Set on every bind, because a holder is reused for many positions.
			nameView.setTypeface(KhmerFontManager.getInstance(nameView.getContext()).getTypeface());
			nameView.setText(album.getTitle());
			// A null and an empty URL both take the tile branch, since TextUtils.isEmpty is true
			// for either.
			if (!TextUtils.isEmpty(album.getImageUrl())) {
				// Glide decodes at 250 by 250 and crops to fill, showing the album icon while
				// loading and on failure.
				Glide.with(rootView.getContext())
				.load(album.getImageUrl())
				.override(250, 250)
				.placeholder(R.drawable.ic_album)
				.error(R.drawable.ic_album)
				.centerCrop()
				.into(thumbnailView);
			} else {
				// no avatar: draw the album name on a coloured tile
				int color = ColorGenerator.getRandomColor();
				
				TextDrawable drawable = TextDrawable.builder().beginConfig().applyStyle().endConfig()
		                .build(album.getTitle(), color);
				thumbnailView.setImageDrawable(drawable);
			}
		}
	}

	private class AlbumFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// Matching ignores case because both the query and each title are lowercased, so
			// "love" matches "My LOVE". An empty query matches every title.
			constraint = constraint.toString().toLowerCase();
			FilterResults result = new FilterResults();
			
			// Always starts from the master list, so a narrow earlier search never hides albums
			// from a later, wider one.
			final List<Album> list = items;
			
			int count = list.size();
            final List<Album> filtered = new ArrayList<Album>(count);
            
            for (Album album : list) {
            	// The contains check keeps at most one of any equal albums in the result.
            	if (album.getTitle().toLowerCase().contains(constraint) && !filtered.contains(album)) {
            		filtered.add(album);
            	}
            }
            
            result.values = filtered;
			result.count = filtered.size();
            
			return result;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// Runs on the UI thread after performFiltering, so the shown list changes in one step
			// before the redraw.
			filteredItems = (List<Album>) results.values;
			notifyDataSetChanged();
		}
	}
}
