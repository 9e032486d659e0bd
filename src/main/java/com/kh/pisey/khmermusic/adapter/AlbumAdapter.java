/*
 * Backs an AdapterView of albums: addAlbum and clearAlbums edit an in-memory list and call
 * notifyDataSetChanged, and getView binds each album's title in the Khmer typeface and loads its
 * image with Glide into a recycled or newly inflated row.
 */
package com.kh.pisey.khmermusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kh.pisey.khmermusic.R;
import com.kh.pisey.khmermusic.model.Album;
import com.kh.pisey.khmermusic.utils.KhmerFontManager;

import java.util.ArrayList;
import java.util.List;

public class AlbumAdapter extends BaseAdapter {

    private Context context;
    private List<Album> albums;

    public AlbumAdapter(Context context) {
        this.context = context;
        albums = new ArrayList<>();
    }

    public void clearAlbums() {
        if (albums.size() > 0) {
            albums.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * An album equal to one already present replaces it at its old position, otherwise it is
     * appended, so re-adding a refreshed album keeps its place; the size check only skips
     * searching an empty list, where both paths append.
     */
    public void addAlbum(Album album) {
        if (albums.size() > 0) {
            int index = albums.indexOf(album);
            if (index > -1) {
                albums.set(index, album);
            } else {
                albums.add(album);
            }
        } else {
            albums.add(album);
        }
        notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        return albums.size();
    }

    @Override
    public Object getItem(int position) {
        return albums.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so the adapter gives no stable ids.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as is; the title and image are reset on each call so no earlier
        // album's data stays on screen.
        View view = convertView;
        if (null == view) {
            view = LayoutInflater.from(context).inflate(R.layout.items_album, parent, false);

        }
        TextView title = (TextView) view.findViewById(R.id.title_album);
        ImageView avatar = (ImageView) view.findViewById(R.id.avatar_album);

        Album album = (Album) getItem(position);

        //set title
        title.setTypeface(KhmerFontManager.getInstance(context).getTypeface());
        title.setText(album.getTitle());

        //set thumbnail
        Glide.with(context)
                .load(album.getImageUrl())
                .override(110, 110)
                .placeholder(R.drawable.ic_music_thumbnail_new)
                .error(R.drawable.ic_music_thumbnail_new)
                .centerCrop()
                .into(avatar);
        return view;
    }

}
