/*
 * Lists playlists by name in the Khmer typeface; each row's overflow icon carries its Playlist
 * under key -2377, and onClick passes it to clickListener when one is set.
 */
package com.kh.pisey.khmermusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.kh.pisey.khmermusic.R;
import com.kh.pisey.khmermusic.listener.ItemClickListener;
import com.kh.pisey.khmermusic.model.Playlist;
import com.kh.pisey.khmermusic.utils.KhmerFontManager;

import java.util.ArrayList;
import java.util.List;

public class PlaylistAdapter extends BaseAdapter implements View.OnClickListener {
    private Context context;
    private List<Playlist> playlists;
    private ItemClickListener<Playlist> clickListener;

    public PlaylistAdapter(Context context) {
        this.context = context;
        playlists = new ArrayList<>();
    }

    /**
     * Skips a playlist equal to one already listed, keeping the first copy unchanged rather than
     * replacing it; the list is still refreshed.
     */
    public void addPlaylist(Playlist playlist) {
        if (!playlists.contains(playlist)) {
            playlists.add(playlist);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return playlists.size();
    }

    @Override
    public Object getItem(int position) {
        return playlists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when there is one; the name, listener and tag are all reset
        // below, so nothing from an earlier playlist remains.
        View view = convertView;
        if (null == view) {
            view = LayoutInflater.from(context).inflate(R.layout.items_playlist, parent, false);

        }
        TextView playlistName = (TextView) view.findViewById(R.id.playlist_name);

        Playlist item = (Playlist) getItem(position);

        //set title
        playlistName.setTypeface(KhmerFontManager.getInstance(context).getTypeface());
        playlistName.setText(item.getName());

        View overFlow = view.findViewById(R.id.overflow_icon);
        overFlow.setOnClickListener(this);
        overFlow.setTag(-2377, item);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Taps do nothing while clickListener is null.
        if (clickListener != null) {
            Playlist clickedPlaylist = (Playlist) v.getTag(-2377);
            clickListener.onItemClick(clickedPlaylist);
        }
    }

}
