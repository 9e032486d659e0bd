/*
 * Shows playlists in a RecyclerView, one inflated items_playlist row per entry, each showing the
 * playlist name in the Khmer typeface. The adapter keeps its own list, which callers change
 * through add, replace, remove and clear, and each of these calls notifyDataSetChanged so every
 * row is redrawn. Clicks go two ways: a tap on the row goes through the adapter's own onClick,
 * which reads the playlist back from a view tag, while the overflow button gets a listener made at
 * bind time that forwards to a separate overflow listener.
 */
package com.kh.pisey.khmermusic.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.kh.pisey.khmermusic.R;
import com.kh.pisey.khmermusic.listener.ItemClickListener2;
import com.kh.pisey.khmermusic.model.Playlist;
import com.kh.pisey.khmermusic.utils.KhmerFontManager;

import java.util.ArrayList;
import java.util.List;

public class PlaylistAdapter2 extends RecyclerView.Adapter<PlaylistAdapter2.PlaylistViewHolder> implements View.OnClickListener{
    private Context context;
    private List<Playlist> playlists;
    private LayoutInflater inflater;
    private ItemClickListener2<Playlist> itemClickListener;
    private ItemClickListener2<Playlist> overflowClickListener;
    public PlaylistAdapter2(Context context) {
        this.context = context;
        playlists = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return playlists==null ? 0 : playlists.size();
    }

    @Override
    public PlaylistViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The inflater is created on the first row and reused for every later row.
        if (inflater==null) {
            inflater = LayoutInflater.from(context);
        }
        View itemView = inflater.inflate(R.layout.items_playlist, viewGroup, false);
        return new PlaylistViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final PlaylistViewHolder playlistViewHolder, final int position) {
        playlistViewHolder.bind(getPlaylist(position));
        // One shared listener, the adapter itself, serves every row, and the playlist is found
        // from the tag set next rather than from a position.
        playlistViewHolder.itemView.setOnClickListener(this);
        // Key -224 must match the key read back in onClick, and the tag holds the bound Playlist
        // object itself.
        playlistViewHolder.itemView.setTag(-224, getPlaylist(position));
        // A new listener object is built on each bind, and when clicked it looks up the playlist
        // by the position captured at bind time.
        playlistViewHolder.overflowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no overflow listener set, taps on the button do nothing.
                if (overflowClickListener!=null) {
                    overflowClickListener.onItemClick(getPlaylist(position));
                }
            }
        });
    }
    public void setOverflowClickListener(ItemClickListener2<Playlist> listener) {
        this.overflowClickListener = listener;
    }

    public void addPlaylist(Playlist playlist) {
        // An entry equal to the argument, as judged by Playlist.equals, is not added twice, yet
        // the list is still redrawn.
        if (!playlists.contains(playlist)) {
            playlists.add(playlist);
        }
        notifyDataSetChanged();
    }
    public void replacePlaylist(Playlist target, Playlist replacer) {
        // Nothing happens on an empty list; otherwise target must already be present, because its
        // indexOf result is used directly as the position to overwrite.
        if (playlists.size()>0) {
            playlists.set(playlists.indexOf(target), replacer);
            notifyDataSetChanged();
        }
    }
    public void setItemClickListener(ItemClickListener2<Playlist> listener) {
        this.itemClickListener = listener;
    }
    public void removePlaylist(Playlist playlist) {
        playlists.remove(playlist);
        notifyDataSetChanged();
    }
    public void clear() {
        playlists.clear();
        notifyDataSetChanged();
    }
    public Playlist getPlaylist(int position) {
        return playlists.get(position);
    }
    @Override
    public void onClick(View v) {
        // Without an item listener set, row taps are ignored.
        if (itemClickListener!=null) {
            Playlist playlist = (Playlist) v.getTag(-224);
            itemClickListener.onItemClick(playlist);
        }
    }

    public static class PlaylistViewHolder extends RecyclerView.ViewHolder {
        private View itemView;
        private TextView nameView;
        private ImageButton overflowButton;
        public PlaylistViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            nameView = (TextView)itemView.findViewById(R.id.playlist_name);
            overflowButton = (ImageButton) itemView.findViewById(R.id.overflow_icon);
        }
        public void bind(Playlist playlist) {
            nameView.setTypeface(KhmerFontManager.getInstance(nameView.getContext()).getTypeface());
            nameView.setText(playlist.getName());
        }
    }
}
