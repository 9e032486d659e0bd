/*
 * Feeds song rows to a ListView-style widget through BaseAdapter, keeping its own list of
 * SongItem. addSong inserts or replaces by equality and clear empties the list, each followed by
 * notifyDataSetChanged. getView fills a row with title, album, duration, a formatted listen count
 * and a Glide thumbnail. Each row's overflow view carries its song as a tag, and the adapter's
 * onClick hands that song to the listener.
 */
package com.kh.pisey.khmermusic.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kh.pisey.khmermusic.R;
import com.kh.pisey.khmermusic.listener.ItemClickListener;
import com.kh.pisey.khmermusic.model.SongItem;
import com.kh.pisey.khmermusic.utils.CommonUtils;
import com.kh.pisey.khmermusic.utils.KhmerFontManager;

import java.util.ArrayList;
import java.util.List;

public class SongAdapter2 extends BaseAdapter implements View.OnClickListener{
    private List<SongItem> songs;
    private ItemClickListener<SongItem> listener;
    private Context context;
    public SongAdapter2(Context context) {
        this.context = context;
        songs = new ArrayList<>();
    }
    /**
     * Returns the backing list itself, so changes made through it are not followed by
     * notifyDataSetChanged here.
     */
    public List<SongItem> getSongs() {
        return songs;
    }
    public void setSongClickListener(ItemClickListener<SongItem> listener) {
        this.listener = listener;
    }

    /**
     * An entry equal to the argument is replaced at its position, so its row keeps its place;
     * otherwise the song is added at the end.
     */
    public void addSong(SongItem song) {
        if (songs.size()>0) {
            int index = songs.indexOf(song);
            if (index>-1) {
                songs.set(index, song);
            }
            else {
                songs.add(song);
            }
        }
        else {
            songs.add(song);
        }
        notifyDataSetChanged();
    }
    public void clear () {
        if (songs.size()>0) {
            songs.clear();
        }
        notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        return songs.size();
    }

    @Override
    public Object getItem(int position) {
        return songs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row view is reused as it is and only a missing one is inflated, but the child
        // views are still looked up on every call.
        if (convertView==null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.items_song, parent, false);
        }
        ImageView listenIcon = (ImageView) convertView.findViewById(R.id.listen_icon);
        TextView title = (TextView)convertView.findViewById(R.id.title_song);
        ImageView thumbnail = (ImageView) convertView.findViewById(R.id.avatar_song);
        TextView album = (TextView)convertView.findViewById(R.id.album_song);
        TextView duration = (TextView)convertView.findViewById(R.id.duration_song);
        View overFlow = convertView.findViewById(R.id.overflow_icon);
        TextView totalView = (TextView) convertView.findViewById(R.id.total_view);
        SongItem song = (SongItem) getItem(position);
        title.setTypeface(KhmerFontManager.getInstance(context).getTypeface());
        title.setText(song.getTitle());

        album.setTypeface(KhmerFontManager.getInstance(context).getTypeface());
        album.setText(song.getAlbum());
        duration.setText(song.getDuration());
        // recycled rows must not keep the state of the previous song
        if (!TextUtils.isEmpty(song.getTotalView())) {
            listenIcon.setVisibility(View.VISIBLE);
            // The listen icon and count appear only when the song has a total view value, which
            // CommonUtils.formatCount turns into display text.
            totalView.setText(CommonUtils.formatCount(song.getTotalView()));
        }
        else {
            totalView.setText("");
            listenIcon.setVisibility(View.GONE);
        }
        // The thumbnail is requested at 110 by 110 and center-cropped, with the music thumbnail
        // drawable as placeholder and on error.
        Glide.with(context)
                .load(song.getThumbnail())
                .override(110, 110)
                .placeholder(R.drawable.ic_music_thumbnail_new)
                .error(R.drawable.ic_music_thumbnail_new)
                .centerCrop()
                .into(thumbnail);
        // The adapter is the single click listener for every overflow view, and the song travels
        // in the tag under -2555, which onClick reads back.
        overFlow.setOnClickListener(this);
        overFlow.setTag(-2555, song);
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // With no listener set, overflow taps are ignored.
        if (listener!=null) {
            SongItem song = (SongItem) v.getTag(-2555);
            listener.onItemClick(song);
        }
    }
}
