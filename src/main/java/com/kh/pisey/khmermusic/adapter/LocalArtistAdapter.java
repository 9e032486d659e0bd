/*
 * Lists artists found on the device as cards with the artist name, how many tracks they have, and
 * a picture taken from their first song's file. addItem appends an artist only when no equal one
 * is present, to the full list and to the shown list separately. A filter rebuilds the shown list
 * by name from the full list. Clicks on any card go to one handler that reads the tagged artist
 * and passes it on to the listener.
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
import com.kh.pisey.khmermusic.model.ArtistItem;
import com.kh.pisey.khmermusic.model.LocalSong;
import com.kh.pisey.khmermusic.utils.KhmerFontManager;

import java.util.ArrayList;
import java.util.List;

public class LocalArtistAdapter extends RecyclerView.Adapter implements View.OnClickListener {
	private ItemClickListener2<ArtistItem> itemClickListener;
	
	/**
	 * Shared by all instances so the static holder can use it; each constructor call replaces it
	 * with a loader for its own context.
	 */
	private static ImageLoader imageLoader;
	
	private Context context;
	
	private LayoutInflater inflater;
	
	/**
	 * Every artist added; the filter always works from this list.
	 */
	private List<ArtistItem> items;
	
	/**
	 * Backs the row count and getItem; publishResults assigns a new list to it.
	 */
	private List<ArtistItem> filteredItems;
	
	private LocalArtistFilter filter = new LocalArtistFilter();

	public LocalArtistAdapter(Context context) {
		this.context = context;
		this.items = new ArrayList<ArtistItem>();
		this.filteredItems = new ArrayList<ArtistItem>();
		imageLoader = new ImageLoader(context);
	}
	
	@Override
	public int getItemCount() {
		return (filteredItems == null) ? 0 : filteredItems.size();
	}
	
	public void setOnItemClickListener(ItemClickListener2<ArtistItem> listener) {
		this.itemClickListener = listener;
	}
	
	/**
	 * An artist equal to one already present is ignored, so the earlier object and its tracks stay
	 * on screen. Example: with [P], adding P again leaves [P]; adding Q gives [P, Q].
	 */
	public void addItem(ArtistItem item) {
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
		return createLocalArtistViewHolder(parent, viewType);
	}
	
	public LocalArtistViewHolder createLocalArtistViewHolder(ViewGroup parent,
			int viewType) {
		// Built on the first card and kept for the rest.
		if (inflater == null) {
			inflater = LayoutInflater.from(context);
		}
		// The card is inflated against the parent for layout params but not attached; the
		// RecyclerView attaches it.
		View cardView = inflater.inflate(R.layout.local_artist_card, parent, false);
		return new LocalArtistViewHolder(cardView);
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((LocalArtistViewHolder) holder, position);
	}

	public void bindItem(LocalArtistViewHolder holder, int position) {
		holder.bind(getItem(position));
		// All cards share the adapter as click listener; the artist tag is how onClick knows which
		// card was tapped.
		holder.rootView.setOnClickListener(this);
		holder.rootView.setTag(-21123, getItem(position));
	}
	
	public ArtistItem getItem(int position) {
		return filteredItems.get(position);
	}
	
	@Override
	public void onClick(View v) {
		if (itemClickListener != null) {
			// Returns the artist from the latest bindItem on this card.
			ArtistItem item = (ArtistItem) v.getTag(-21123);
			itemClickListener.onItemClick(item);
		}
	}
	
	static class LocalArtistViewHolder extends RecyclerView.ViewHolder {
		
	    private View rootView;
	    
	    private TextView nameView;
	    
	    private TextView totalTracksView;
	    
	    private ImageView avatarView;
		public LocalArtistViewHolder(View itemView) {
			super(itemView);
			this.rootView = itemView;
			nameView = (TextView) itemView.findViewById(R.id.singer_name);
			avatarView = (ImageView) itemView.findViewById(R.id.singer_avatar);
			totalTracksView = (TextView) itemView.findViewById(R.id.total_track);
		}
		
		public void bind(ArtistItem artist) {
			nameView.setTypeface(KhmerFontManager.getInstance(nameView.getContext()).getTypeface());
			// Applied on every bind because holders are reused.
			totalTracksView.setTypeface(KhmerFontManager.getInstance(totalTracksView.getContext()).getTypeface());
			
			nameView.setText(artist.getName());
			// The plural needs more than one track: 2 gives "(2 Songs)", while 1 gives "(1 Song)"
			// and 0 gives "(0 Song)".
			if (artist.getTracks().size() > 1) {
				totalTracksView.setText("(" + artist.getTracks().size() + " Songs)");
			} else {
				totalTracksView.setText("(" + artist.getTracks().size() + " Song)");
			}
			// The picture comes from the first song's path. An artist needs at least one song, and
			// without one get(0) throws.
			imageLoader.displayImage(artist.getTracks().get(0).getPath(), avatarView);
		}
	}

	private class LocalArtistFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// Query and names are both lowercased, so "son" matches "Sonita"; an empty query
			// matches every artist.
			constraint = constraint.toString().toLowerCase();
			FilterResults result = new FilterResults();
			
			// Read on the filter's worker thread; an earlier filter never narrows a later one, as
			// it starts from the full list.
			final List<ArtistItem> list = items;
			
			int count = list.size();
            final List<ArtistItem> filtered = new ArrayList<ArtistItem>(count);
            
            for (ArtistItem item : list) {
            	// Keeps one of any equal artists in the result.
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
			// On the UI thread, swaps in the new list and redraws all rows.
			filteredItems = (List<ArtistItem>) results.values;
			notifyDataSetChanged();
		}
	}
}
