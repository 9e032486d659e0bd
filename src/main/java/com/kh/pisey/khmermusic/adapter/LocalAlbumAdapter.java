/*
 * Lists albums found on the device, each card showing the album name, the number of tracks and
 * artwork taken from its first song's file. Albums enter through addItem, which skips any already
 * present, and the filtered list decides what the RecyclerView shows. One ImageLoader is kept in a
 * static field so the static holder class can use it to load artwork. Taps go through a single
 * listener, which finds the tapped album from a tag on the card.
 */
package com.kh.pisey.khmermusic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import com.kh.pisey.khmermusic.R;
import com.kh.pisey.khmermusic.image.ImageLoader;
import com.kh.pisey.khmermusic.listener.ItemClickListener2;
import com.kh.pisey.khmermusic.model.AlbumItem;
import com.kh.pisey.khmermusic.model.LocalSong;
import com.kh.pisey.khmermusic.utils.KhmerFontManager;

import java.util.ArrayList;
import java.util.List;

public class LocalAlbumAdapter extends RecyclerView.Adapter implements View.OnClickListener {
	private ItemClickListener2<AlbumItem> itemClickListener;
	
	/**
	 * Static so the static holder can reach it; each new adapter replaces it, and all holders then
	 * use the latest adapter's loader.
	 */
	private static ImageLoader imageLoader;
	
	private Context context;
	
	private LayoutInflater inflater;
	
	/**
	 * Holds every album added; the filter reads only this list.
	 */
	private List<AlbumItem> items;
	
	/**
	 * Source of positions and the row count; replaced wholesale by publishResults.
	 */
	private List<AlbumItem> filteredItems;
	
	private LocalAlbumFilter filter = new LocalAlbumFilter();

	public LocalAlbumAdapter(Context context) {
		this.context = context;
		this.items = new ArrayList<AlbumItem>();
		this.filteredItems = new ArrayList<AlbumItem>();
		imageLoader = new ImageLoader(context);
	}
	
	@Override
	public int getItemCount() {
		return (filteredItems == null) ? 0 : filteredItems.size();
	}
	
	public void setOnItemClickListener(ItemClickListener2<AlbumItem> listener) {
		this.itemClickListener = listener;
	}
	
	/**
	 * Unlike an upsert, an album equal to one already listed is left out, so the first instance
	 * stays and later data for it is dropped. Each list is checked on its own, so an album missing
	 * only from the shown list is added there alone.
	 */
	public void addItem(AlbumItem item) {
		if (!items.contains(item)) {
			items.add(item);
		}
		if (!filteredItems.contains(item)) {
			filteredItems.add(item);
		}
		notifyDataSetChanged();
	}
	
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return createLocalAlbumViewHolder(parent, viewType);
	}
	
	public LocalAlbumViewHolder createLocalAlbumViewHolder(ViewGroup parent,
			int viewType) {
		// Created once from the context and reused for every card.
		if (inflater == null) {
			inflater = LayoutInflater.from(context);
		}
		// Not attached to the parent here; the RecyclerView does that when it lays the card out.
		View cardView = inflater.inflate(R.layout.items_local_album, parent, false);
		return new LocalAlbumViewHolder(cardView);
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((LocalAlbumViewHolder) holder, position);
	}

	public void bindItem(LocalAlbumViewHolder holder, int position) {
		holder.bind(getItem(position));
		// The adapter handles clicks for all cards, so the album is tagged on the card for onClick
		// to read back.
		holder.rootView.setOnClickListener(this);
		holder.rootView.setTag(-20123, getItem(position));
	}
	
	public AlbumItem getItem(int position) {
		return filteredItems.get(position);
	}
	
	@Override
	public void onClick(View v) {
		if (itemClickListener != null) {
			// Reads the album tagged in bindItem, which belongs to the card's most recent binding.
			AlbumItem item = (AlbumItem) v.getTag(-20123);
			itemClickListener.onItemClick(item);
		}
	}
	
	static class LocalAlbumViewHolder extends RecyclerView.ViewHolder {
		
	    private View rootView;
	    
	    private TextView titleView;
	    
	    private TextView totalTracksView;
	    
	    private ImageView avatarView;
		public LocalAlbumViewHolder(View itemView) {
			super(itemView);
			this.rootView = itemView;
			titleView = (TextView) itemView.findViewById(R.id.title_album);
			avatarView = (ImageView) itemView.findViewById(R.id.avatar_album);
			totalTracksView = (TextView) itemView.findViewById(R.id.total_track);
		}
		
		/**
		 * Typefaces are applied on every bind because the holder is reused for other albums.
		 */
		public void bind(AlbumItem item) {
			titleView.setTypeface(KhmerFontManager.getInstance(titleView.getContext()).getTypeface());
			totalTracksView.setTypeface(KhmerFontManager.getInstance(totalTracksView.getContext()).getTypeface());
			
			titleView.setText(item.getName());
			// Only a count above one takes the plural, so 3 tracks reads "(3 Songs)", while 1
			// reads "(1 Song)" and 0 reads "(0 Song)".
			if (item.getTracks().size() > 1) {
				totalTracksView.setText("(" + item.getTracks().size() + " Songs)");
			} else {
				totalTracksView.setText("(" + item.getTracks().size() + " Song)");
			}
			// The artwork comes from the first song's file path. An album therefore needs at least
			// one track, or get(0) throws.
			imageLoader.displayImage(item.getTracks().get(0).getPath(), avatarView);
		}
	}

	private class LocalAlbumFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// Lowercases the query so matching ignores case; for example "hits" matches an album
			// named "Top HITS". An empty query keeps every album.
			constraint = constraint.toString().toLowerCase();
			FilterResults result = new FilterResults();
			
			// Runs on the filter's worker thread and always starts from the full list.
			final List<AlbumItem> list = items;
			
			int count = list.size();
            final List<AlbumItem> filtered = new ArrayList<AlbumItem>(count);
            
            for (AlbumItem item : list) {
            	// Equal albums are taken once each.
            	if (item.getName().toLowerCase().contains(constraint) && !filtered.contains(item)) {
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
			// On the UI thread, the new list replaces the shown one before every row is redrawn.
			filteredItems = (List<AlbumItem>) results.values;
			notifyDataSetChanged();
		}
	}
}
