/*
 * Adapter for a song list that marks the song currently playing: addSong keeps one entry per equal
 * song, and getView binds title and album in the Khmer typeface, shows or collapses the view-count
 * group, picks ImageLoader or Glide for the thumbnail by song type, and marks the row whose id
 * matches the current song from App.getServices(). Tapping a row's overflow icon hands that row's
 * song to the listener set through setClickListener.
 */
package com.kh.pisey.khmermusic.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.kh.pisey.khmermusic.App;
import com.kh.pisey.khmermusic.R;
import com.kh.pisey.khmermusic.listener.ItemClickListener;
import com.kh.pisey.khmermusic.model.SongItem;
import com.kh.pisey.khmermusic.image.ImageLoader;
import com.kh.pisey.khmermusic.utils.CommonUtils;
import com.kh.pisey.khmermusic.utils.KhmerFontManager;
import com.kh.pisey.khmermusic.widget.CustomPlayingIndicator;

import java.util.ArrayList;
import java.util.List;

public class PlayingSongAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    private List<SongItem> songs;
    private ItemClickListener<SongItem> clickListener;
    private ImageLoader imageLoader;

    public PlayingSongAdapter(Context context) {
        this.context = context;
        songs = new ArrayList<>();
        // One ImageLoader per adapter, used only for songs of type 3.
        imageLoader = new ImageLoader(context);
    }

    public void setClickListener(ItemClickListener<SongItem> listener) {
        this.clickListener = listener;
    }

    /**
     * An equal song already in the list is replaced where it stands rather than added twice, so
     * its row keeps its position; notifyDataSetChanged runs either way.
     */
    public void addSong(SongItem song) {
        if (songs.size() > 0) {
            int index = songs.indexOf(song);
            if (index > -1) {
                songs.set(index, song);
            } else {
                songs.add(song);
            }
        } else {
            songs.add(song);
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
        // All rows share id 0; the adapter has no stable ids.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        View view = convertView;
        if (null == convertView) {
            view = LayoutInflater.from(context).inflate(R.layout.items_playing_song, viewGroup, false);
            // The icon's own params, put back when a row that showed a song without a view count
            // shows one again.
            view.findViewById(R.id.duration_icon).setTag(view.findViewById(R.id.duration_icon).getLayoutParams());
        }

        CustomPlayingIndicator playingIndicator = (CustomPlayingIndicator) view.findViewById(R.id.currently_playing_indicator);
        ImageView listenImg = (ImageView) view.findViewById(R.id.listen_icon);
        TextView title = (TextView) view.findViewById(R.id.title_song);
        ImageView avatar = (ImageView) view.findViewById(R.id.avatar_song);
        TextView album = (TextView) view.findViewById(R.id.album_song);
        TextView duration = (TextView) view.findViewById(R.id.duration_song);
        View overflowIcon = view.findViewById(R.id.overflow_icon);
        TextView totalView = (TextView) view.findViewById(R.id.total_view);
        ImageView durationImg = (ImageView) view.findViewById(R.id.duration_icon);


        SongItem songItem = (SongItem) getItem(position);
        //set title
        title.setTypeface(KhmerFontManager.getInstance(context).getTypeface());
        title.setText(songItem.getTitle());
        //set album
        album.setTypeface(KhmerFontManager.getInstance(context).getTypeface());
        album.setText(songItem.getAlbum());
        //set duration
        duration.setText(songItem.getDuration());
        // Fresh zero-margin params for the duration icon, applied only when the view count is
        // hidden so the collapsed icon leaves no margin gap.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        //set view count
        if (!TextUtils.isEmpty(songItem.getViewCount())) {
            totalView.setText(CommonUtils.formatCount(songItem.getViewCount()));
            durationImg.setLayoutParams((ViewGroup.LayoutParams) durationImg.getTag());
            durationImg.setVisibility(View.VISIBLE);
            listenImg.setVisibility(View.VISIBLE);
            totalView.setVisibility(View.VISIBLE);
        } else {
            listenImg.setVisibility(View.GONE);
            lp.setMargins(0, 0, 0, 0);
            durationImg.setLayoutParams(lp);
            durationImg.setVisibility(View.GONE);
            totalView.setVisibility(View.GONE);
        }

        //set thumbnail
        if (songItem.getType() == 3) {
            imageLoader.displayImage(songItem.getThumbnail(), avatar);
        } else {
            Glide.with(context)
                    .load(songItem.getThumbnail())
                    .override(110, 110)
                    .placeholder(R.drawable.ic_music_thumbnail_new)
                    .error(R.drawable.ic_music_thumbnail_new)
                    .centerCrop()
                    .into(avatar);
        }

        // The indicator runs only on the row whose song id equals the current song's; other rows
        // use INVISIBLE so they keep the indicator's space and stay aligned. When services are
        // null, no row is marked.
        if (App.getServices() != null && App.getServices().getCurrentSong().getId().equals(songItem.getId())) {
            playingIndicator.setVisibility(View.VISIBLE);
            playingIndicator.setDrawColor(Color.RED);
            playingIndicator.start();
        } else {
            playingIndicator.setVisibility(View.INVISIBLE);
        }
        // One listener serves every row; the song is stored under key -2593 so onClick can tell
        // which row's icon was tapped.
        overflowIcon.setOnClickListener(this);
        overflowIcon.setTag(-2593, songItem);
        return view;
    }


    @Override
    public void onClick(View view) {
        // Reads the song back with the same key used in getView; with no listener set, the tap is
        // ignored.
        if (clickListener != null) {
            SongItem clickedSong = (SongItem) view.getTag(-2593);
            clickListener.onItemClick(clickedSong);
        }
    }
}
