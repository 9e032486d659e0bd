/*
 * Shows channel cards in a RecyclerView with a title in the Khmer typeface and a thumbnail loaded
 * by Glide. addItem keeps two lists in step: the full list, and the list that positions and the
 * item count are read from. A private filter can rebuild the second list from the first by title.
 * A tap on a card reads the channel stored on that card and passes it to the registered listener.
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

import com.bumptech.glide.Glide;
import com.kh.pisey.khmermusic.R;
import com.kh.pisey.khmermusic.listener.ItemClickListener2;
import com.kh.pisey.khmermusic.model.Channel;
import com.kh.pisey.khmermusic.utils.KhmerFontManager;

import java.util.ArrayList;
import java.util.List;

public class ChannelAdapter extends RecyclerView.Adapter implements View.OnClickListener {
	private ItemClickListener2<Channel> itemClickListener;
	
	private Context context;
	
	private LayoutInflater inflater;
	
	/**
	 * Full set of channels, the only source the filter reads.
	 */
	private List<Channel> items;
	
	/**
	 * Backs getItemCount and getItem; publishResults swaps in a new list.
	 */
	private List<Channel> filteredItems;
	
	private ChannelFilter filter = new ChannelFilter();

	public ChannelAdapter(Context ctx) {
		this.context = ctx;
		this.items = new ArrayList<Channel>();
		this.filteredItems = new ArrayList<Channel>();
	}
	
	@Override
	public int getItemCount() {
		return (filteredItems == null) ? 0 : filteredItems.size();
	}
	
	public void setOnItemClickListener(ItemClickListener2<Channel> listener) {
		this.itemClickListener = listener;
	}
	
	/**
	 * Equal channels, by Channel equality, replace the existing entry in place, and new ones go on
	 * the end. Example: with [X, Y], adding X2 equal to X gives [X2, Y]. The check is made
	 * separately for each list, so a replaced channel keeps its own position in each.
	 */
	public void addItem(Channel item) {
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
		return createChannelViewHolder(parent, viewType);
	}
	
	public ChannelViewHolder createChannelViewHolder(ViewGroup parent, int viewType) {
		// Lazily built from the context passed to the constructor and reused for every card.
		if (inflater == null) {
			inflater = LayoutInflater.from(context);
		}
		View cardView = inflater.inflate(R.layout.channel_card, parent, false);
		return new ChannelViewHolder(cardView);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		bindItem((ChannelViewHolder)holder, position);
	}
	
	public void bindItem(ChannelViewHolder holder, int position) {
		holder.bind(getItem(position));
		// One listener serves every card, so the channel is stored on the card under a key that
		// onClick reads back.
		holder.rootView.setOnClickListener(this);
		holder.rootView.setTag(-225, getItem(position));
	}
	
	public void clear() {
		if (items.size() > 0) {
			items.clear();
		}
		// Both lists are emptied before the notify call, so the RecyclerView sees zero rows.
		if (filteredItems.size() > 0) {
			filteredItems.clear();
		}
		notifyDataSetChanged();
	}
	
	public Channel getItem(int position) {
		return filteredItems.get(position);
	}

	@Override
	public void onClick(View v) {
		if (itemClickListener != null) {
			// The tag was set in bindItem; it is the channel of the card's most recent binding,
			// not of its first.
			Channel channel = (Channel) v.getTag(-225);
			itemClickListener.onItemClick(channel);
		}
	}
	
	static class ChannelViewHolder extends RecyclerView.ViewHolder {
		
	    private View rootView;
	    
		private TextView nameView;
		
		private ImageView thumbnailView;
		public ChannelViewHolder(View itemView) {
			super(itemView);
			rootView = itemView;
			nameView = (TextView) itemView.findViewById(R.id.channel_name);
			thumbnailView = (ImageView) itemView.findViewById(R.id.channel_thumbnail);
		}
		
		public void bind(Channel channel) {
			nameView.setTypeface(KhmerFontManager.getInstance(nameView.getContext()).getTypeface());
			nameView.setText(channel.getTitle());
			// Every thumbnail is fetched at 250 by 250 and cropped to fill, with the channel icon
			// shown while loading and on failure.
			Glide.with(rootView.getContext())
			.load(channel.getThumbnail())
			.override(250, 250)
			.placeholder(R.drawable.ic_thumb_mychannel)
			.error(R.drawable.ic_thumb_mychannel)
			.centerCrop()
			.into(thumbnailView);
		}
	}

	private class ChannelFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			// The query is lowercased and compared with lowercased titles, so matching ignores
			// case; an empty query keeps every channel.
			constraint = constraint.toString().toLowerCase();
			FilterResults result = new FilterResults();
			
			// Runs on the filter's worker thread while addItem may run on the UI thread.
			final List<Channel> list = items;
			
			int count = list.size();
            final List<Channel> filtered = new ArrayList<Channel>(count);
            
            for (Channel channel : list) {
            	// Equal channels are taken once, however often they appear in items.
            	if (channel.getTitle().toLowerCase().contains(constraint) && !filtered.contains(channel)) {
            		filtered.add(channel);
            	}
            }
            
            result.values = filtered;
			result.count = filtered.size();
            
			return result;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// A new list object replaces filteredItems, so later addItem calls write into the
			// filtered list, not the old one.
			filteredItems = (List<Channel>) results.values;
			notifyDataSetChanged();
		}
	}
}
