/*
 * Shows the current song list in a bottom sheet. setupDialog inflates the list layout and hooks
 * the sheet's behavior so that swiping the sheet hidden dismisses the fragment. It then fills a
 * PlayingSongAdapter from AppUtils.getSongList(). A tap on a row goes to the listener set through
 * setItemClickListener, along with the song and its position. The adapter's own click callback
 * opens the SongActionDialog option menu for that song instead.
 */
package com.kh.pisey.khmermusic.dialog;

import android.app.Dialog;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.kh.pisey.khmermusic.R;
import com.kh.pisey.khmermusic.adapter.PlayingSongAdapter;
import com.kh.pisey.khmermusic.listener.ItemClickListener;
import com.kh.pisey.khmermusic.listener.ItemClickListener3;
import com.kh.pisey.khmermusic.model.SongItem;
import com.kh.pisey.khmermusic.utils.AppUtils;

public class CustomBottomSheetDialogFragment extends BottomSheetDialogFragment {

    private PlayingSongAdapter songAdapter;
    private ListView playlistView;
    private ItemClickListener3 itemClickListener;

    private BottomSheetBehavior.BottomSheetCallback bottomSheetCallback =
            new BottomSheetBehavior.BottomSheetCallback() {
                @Override
                public void onStateChanged(View bottomSheet, int newState) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        // Without this, a sheet swiped fully down would leave the fragment and its
                        // dialog in place with nothing visible.
                        dismiss();
                    }
                }

                @Override
                public void onSlide(View bottomSheet, float slideOffset) {

                }
            };

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        View contentView = View.inflate(getContext(), R.layout.songlist_bottomsheet, null);
        dialog.setContentView(contentView);
        // The cast relies on the content's parent being a child of the dialog's CoordinatorLayout,
        // which is where the sheet behavior is attached; any other layout params would throw
        // ClassCastException.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) ((View) contentView.getParent()).getLayoutParams();

        CoordinatorLayout.Behavior behavior = params.getBehavior();
        // Only a BottomSheetBehavior gets the callback; with any other behavior, hiding the sheet
        // does not dismiss the fragment.
        if (behavior != null && behavior instanceof BottomSheetBehavior) {
            ((BottomSheetBehavior) behavior).setBottomSheetCallback(bottomSheetCallback);
        }

        songAdapter = new PlayingSongAdapter(getContext());
        playlistView = (ListView) contentView.findViewById(R.id.playing_list);

        // The adapter is filled before the list view is checked, so with no playing_list view the
        // songs are loaded but never shown and no click handlers are set.
        for (SongItem songItem : AppUtils.getSongList()) {
            songAdapter.addSong(songItem);
        }

        if (playlistView != null) {
            playlistView.setAdapter(songAdapter);

            songAdapter.setClickListener(new ItemClickListener<SongItem>() {
                @Override
                public void onItemClick(SongItem songItem) {
                    new SongActionDialog(getActivity()).showSongOptions(songItem);
                }
            });

            playlistView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                    // The listener is read at tap time, so it may be set before or after the
                    // dialog is built; with none set, row taps do nothing.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(songAdapter.getItem(position), position);
                    }
                }
            });

        }
    }

    public void setItemClickListener(ItemClickListener3 itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
