/*
 * Keeps the player controls in step with the playback service from App.getServices(). Listener
 * callbacks update the thumbnail, the titles, the skip buttons, the play icon and the seek bar,
 * and each item change also reports the item id through PlaybackUpdateRequest when a network is
 * available. syncWithPlayer() replays the current item, state and progress through those same
 * callbacks, so the view is current before the next event arrives. Every update goes through the
 * binding, so all paths assume onCreateView() has run.
 */
package com.kh.pisey.khmermusic.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.devbrackets.android.playlistcore.event.MediaProgress;
import com.devbrackets.android.playlistcore.event.PlaylistItemChange;
import com.devbrackets.android.playlistcore.listener.PlaylistListener;
import com.devbrackets.android.playlistcore.listener.ProgressListener;
import com.devbrackets.android.playlistcore.service.PlaylistServiceCore;
import com.kh.pisey.khmermusic.App;
import com.kh.pisey.khmermusic.R;
import com.kh.pisey.khmermusic.databinding.PlayerControlsBaseBinding;
import com.kh.pisey.khmermusic.helper.NetworkUtils;
import com.kh.pisey.khmermusic.image.ImageLoader;
import com.kh.pisey.khmermusic.model.SongItem;
import com.kh.pisey.khmermusic.core.AppServices;
import com.kh.pisey.khmermusic.services.base.SongResponseListener;
import com.kh.pisey.khmermusic.services.request.PlaybackUpdateRequest;

import android.databinding.DataBindingUtil;

/**
 * Player bar that mirrors the playlist service's current item, play state and progress, and
 * forwards prev, play/pause and next taps to it. The listeners are registered in onResume() and
 * removed in onPause().
 */
public class MediaControlFragment extends Fragment implements PlaylistListener<SongItem>, ProgressListener {
    /**
     * Null until the first onResume(); the click handlers, seekTo() and onPause() all use it
     * without a check.
     */
    private AppServices playbackManager;
    private PlayerControlsBaseBinding binding;
    /**
     * True from an item change until a progress update reports a positive duration, so the seek
     * bar maximum is set once per item.
     */
    private boolean awaitingDuration;
    /**
     * Queue position that seekTo() compares with the service's current position; 0 until
     * setSelectedIndex() is called.
     */
    private int selectedIndex = 0;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        binding = DataBindingUtil.inflate(layoutInflater, R.layout.fragment_media_control, viewGroup, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindControls();
    }

    private void bindControls() {
        // playbackManager is assigned only in onResume(), so these handlers assume onResume() has
        // run before any tap.
        binding.ctrlSkipPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playbackManager.invokePrevious();
            }
        });

        binding.ctrlPlayPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playbackManager.invokePausePlay();
            }
        });

        binding.ctrlSkipNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playbackManager.invokeNext();
            }
        });
    }

    private void setDuration(long duration) {
        // Positions passed to setProgress in onProgressUpdated() are measured against this
        // maximum.
        binding.ctrlTimeDuration.setMax((int) duration);
    }

    private void updatePlayState(boolean isPlaying) {
        setPlayIcon(isPlaying);
    }

    /**
     * Each part is skipped when the service has nothing to report: no current item, a STOPPED
     * state or no progress.
     */
    private void syncWithPlayer() {
        PlaylistItemChange<SongItem> item = playbackManager.getCurrentItemChange();
        if (item != null) {
            onPlaylistItemChanged(item.getCurrentItem(), item.hasNext(), item.hasPrevious());
        }

        PlaylistServiceCore.PlaybackState state = playbackManager.getCurrentPlaybackState();
        // STOPPED is skipped, so syncing with a stopped player leaves the play icon unchanged.
        if (state != PlaylistServiceCore.PlaybackState.STOPPED) {
            onPlaybackStateChanged(state);
        }

        MediaProgress info = playbackManager.getCurrentProgress();
        if (info != null) {
            onProgressUpdated(info);
        }
    }

    private void sendPlaybackUpdate(String videoId) {
        // Failures while building or sending the request, OutOfMemoryError included, are logged
        // and do not reach onPlaylistItemChanged(), so the titles are still updated.
        try {
            PlaybackUpdateRequest request = new PlaybackUpdateRequest(getContext());
            request.setViewCount(videoId);
            request.setCallback(new SongResponseListener() {
                @Override
                public void onError(VolleyError error) {
                    Log.e("Data Error", String.valueOf(error.getMessage()));
                }

                @Override
                public void onSuccess(String response) {
                    Log.i("Update view Data", response);
                }
            });
            request.execute();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setPlayIcon(boolean showPause) {
        // showPause true draws the pause icon and false the play icon; the button is enabled again
        // in both cases.
        binding.ctrlPlayPause.setImageResource(showPause ? R.drawable.playlistcore_ic_pause_black : R.drawable.playlistcore_ic_play_arrow_black);
        binding.ctrlPlayPause.setEnabled(true);
    }

    @Override
    public boolean onProgressUpdated(MediaProgress info) {
        // A duration of 0 or less, as before the media is prepared, is ignored and the flag stays
        // set until a positive value arrives.
        if (awaitingDuration && info.getDuration() > 0) {
            awaitingDuration = false;
            setDuration(info.getDuration());
        }

        // The secondary mark shows buffering as duration times the buffer fraction, so a duration
        // of 200000 with a fraction of 0.25 puts it at 50000.
        binding.ctrlTimeDuration.setSecondaryProgress((int) (info.getDuration() * info.getBufferPercentFloat()));
        binding.ctrlTimeDuration.setProgress((int) info.getPosition());

        return true;
    }

    @Override
    public boolean onPlaybackStateChanged(PlaylistServiceCore.PlaybackState state) {
        // RETRIEVING and PREPARING show the play icon as PAUSED does; any state not listed, such
        // as STOPPED, leaves the icon unchanged.
        switch (state) {
            case RETRIEVING: // Fall through
            case PREPARING:
                updatePlayState(false);
                break;
            case PLAYING:
                updatePlayState(true);
                break;
            case PAUSED:
                updatePlayState(false);
                break;
        }

        return true;
    }

    @Override
    public boolean onPlaylistItemChanged(SongItem currentItem, boolean hasNext, boolean hasPrevious) {
        // Set again so that the next positive duration from onProgressUpdated() becomes this
        // item's maximum.
        awaitingDuration = true;
        binding.ctrlSkipNext.setEnabled(hasNext);
        binding.ctrlSkipPrev.setEnabled(hasPrevious);

        if (currentItem != null) {
            // Items whose getType() is 3 load their image through ImageLoader. All other items use Glide
            // at 65x65 with the thumbnail placeholder.
            if (currentItem.getType() == 3) {
                new ImageLoader(getContext()).displayImage(currentItem.getThumbnailUrl(), binding.ctrlArtist);
            } else {
                Glide.with(this).load(currentItem.getThumbnailUrl()).override(65, 65).placeholder(R.drawable.ic_music_thumbnail_new).error(R.drawable.ic_music_thumbnail_new).centerCrop().into(binding.ctrlArtist);
            }

            // update song view
            if (NetworkUtils.isNetworkAvailable(getContext())) {
                // Runs only when online; the id goes to PlaybackUpdateRequest, and its reply is
                // only logged.
                sendPlaybackUpdate(currentItem.getId());
            }

            binding.musicTitle.setText(currentItem.getTitle());
            // Falls back to getAlbum() when getArtist() is empty.
            String more = !TextUtils.isEmpty(currentItem.getArtist()) ? currentItem.getArtist() : currentItem.getAlbum();
            binding.albumTitle.setText(more);
            // setSelected(true) is what lets a TextView with marquee ellipsizing scroll its text.
            binding.musicTitle.setSelected(true);
        }
        return true;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public void seekTo(int progress) {
        // Unless playbackManager.getCurrentPosition() equals selectedIndex, playback starts from 0 instead of
        // progress.
        if (playbackManager.getCurrentPosition() != selectedIndex) {
            playbackManager.play(0, false);
        } else {
            playbackManager.play(progress, false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The service is fetched again on every resume, and the listeners are registered before
        // syncWithPlayer(), so an event arriving during the sync still reaches this fragment.
        playbackManager = App.getServices();
        playbackManager.registerPlaylistListener(this);
        playbackManager.registerProgressListener(this);
        syncWithPlayer();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Removes the listeners added in onResume(); relies on onResume() having set
        // playbackManager.
        playbackManager.unRegisterPlaylistListener(this);
        playbackManager.unRegisterProgressListener(this);
    }
}
