/*
 * Drives the full-screen player for the shared playback service returned by App.getServices(). The
 * activity registers as item and progress listener in onResume and unregisters in onPause. It then
 * replays the current item, state and progress through syncPlaybackState so the screen catches up
 * with playback that kept running meanwhile. Item changes update the cover, title, "n/count"
 * heading and repeat/shuffle icons, and send a view-count update. State changes switch between a
 * loading spinner and the controls, and STOPPED closes the screen. Repeat and shuffle live in
 * static MediaService flags that the buttons cycle and the icons read back, and seek-bar drags
 * suspend progress updates until release.
 */
package com.kh.pisey.khmermusic.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.media.audiofx.AudioEffect;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.transition.Transition;
import android.transition.TransitionInflater;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.devbrackets.android.playlistcore.event.MediaProgress;
import com.devbrackets.android.playlistcore.event.PlaylistItemChange;
import com.devbrackets.android.playlistcore.listener.PlaylistListener;
import com.devbrackets.android.playlistcore.listener.ProgressListener;
import com.devbrackets.android.playlistcore.service.PlaylistServiceCore;
import com.kh.pisey.khmermusic.App;
import com.kh.pisey.khmermusic.R;
import com.kh.pisey.khmermusic.dialog.CustomBottomSheetDialogFragment;
import com.kh.pisey.khmermusic.dialog.SongActionDialog;
import com.kh.pisey.khmermusic.helper.NetworkUtils;
import com.kh.pisey.khmermusic.image.ImageLoader;
import com.kh.pisey.khmermusic.listener.ItemClickListener3;
import com.kh.pisey.khmermusic.model.SongItem;
import com.kh.pisey.khmermusic.core.AppServices;
import com.kh.pisey.khmermusic.services.MediaService;
import com.kh.pisey.khmermusic.services.base.SongResponseListener;
import com.kh.pisey.khmermusic.services.request.PlaybackUpdateRequest;
import com.kh.pisey.khmermusic.utils.AppUtils;
import com.khmermusic.playerview.MusicPlayerView;

import java.util.Formatter;
import java.util.Locale;

public class MusicPlayerActivity extends AppCompatActivity implements PlaylistListener<SongItem>, ProgressListener {

    /**
     * Shared by every formatTime call. formatTime empties the builder before each format, so
     * results from earlier calls don't pile up in it.
     */
    private static StringBuilder formatBuilder = new StringBuilder();
    private static Formatter formatter = new Formatter(formatBuilder, Locale.getDefault());

    private ImageLoader imageLoader;

    private MusicPlayerView playerView;
    private ImageView coverImage;
    private AppServices player;

    private ProgressBar loadingBar;
    private ImageButton playPauseButton;
    private ImageButton previousButton;
    private ImageButton nextButton;
    private ImageButton repeatButton;
    private ImageButton shuffleButton;
    private ImageButton playlistButton;


    private TextView titleView;
    private TextView albumView;

    private TextView positionView;
    private TextView durationView;
    private SeekBar seekBar;

    private boolean durationPending;
    private boolean userSeeking;

    private int currentIndex = 0;

    /**
     * Turns milliseconds into "m:ss" or "h:mm:ss" text, and any negative input into "--:--". For
     * example, 3725000 gives seconds (3725000 % 60000) / 1000 = 5, minutes (3725000 % 3600000) /
     * 60000 = 2 and hours 1, so the result is "1:02:05". An input of 65000 has zero hours and
     * gives "01:05". Hours are taken modulo one day, so 25 hours displays as "1:00:00".
     */
    public static String formatTime(long position) {
        String timeDisplay;
        if (position < 0) {
            timeDisplay = "--:--";
        } else {
            long totalSeconds = (position % 60000L) / 1000L;
            long totalMinutes = (position % 3600000L) / 60000L;
            long totalHours = (position % 86400000L) / 3600000L;

            formatBuilder.setLength(0);
            if (totalHours > 0) {
                timeDisplay = formatter.format("%d:%02d:%02d", totalHours, totalMinutes, totalSeconds)
                        .toString();
            } else {
                timeDisplay = formatter.format("%02d:%02d", totalMinutes, totalSeconds)
                        .toString();
            }
        }

        return timeDisplay;
    }

    /**
     * Sends the play-count update and only logs the outcome. Playback does not wait for it.
     */
    private void updateViewCount(final String songId) {
        PlaybackUpdateRequest request = new PlaybackUpdateRequest(this);
        request.setViewCount(songId);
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
    }


    @Override
    public boolean onProgressUpdated(MediaProgress progressState) {
        // durationPending is set on every item change, so the max and the duration label are set
        // once, from the first update that reports a positive duration.
        if (durationPending && progressState.getDuration() > 0) {
            durationPending = false;
            showDuration(progressState.getDuration());
        }

        // While the user drags, these updates are skipped so the thumb and the position label
        // follow the finger. Buffer progress is duration times the buffered fraction; for example,
        // 200000 ms at 0.5 gives a secondary progress of 100000.
        if (!userSeeking) {
            seekBar.setSecondaryProgress((int) (progressState.getDuration() * progressState.getBufferPercentFloat()));
            seekBar.setProgress((int) progressState.getPosition());
            positionView.setText(formatTime(progressState.getPosition()));
        }

        return true;
    }


    /**
     * The seek bar's max is in milliseconds, so its progress values can go straight to seekTo and
     * formatTime.
     */
    private void showDuration(long duration) {
        seekBar.setMax((int) duration);
        durationView.setText(formatTime(duration));
    }

    /**
     * showControls also starts the disc animation, so both PLAYING and PAUSED pass through it.
     */
    private void setPlaying(boolean isPlaying) {
        showControls();
        setPlayPauseIcon(isPlaying);
    }

    private void setPlayPauseIcon(boolean isPlaying) {
        int resourceId = isPlaying ? R.drawable.playlistcore_ic_pause_black : R.drawable.playlistcore_ic_play_arrow_black;
        playPauseButton.setImageResource(resourceId);
    }

    private void setShuffleIcon(boolean isShuffle) {
        int resourceId = isShuffle ? R.drawable.ic_shuffle_on : R.drawable.ic_shuffle_off;
        shuffleButton.setImageResource(resourceId);
    }

    @Override
    public boolean onPlaybackStateChanged(PlaylistServiceCore.PlaybackState playbackState) {
        // STOPPED closes the screen. RETRIEVING, PREPARING and SEEKING swap the controls for the
        // spinner. PAUSED stops the animation after setPlaying has restarted it.
        switch (playbackState) {
            case STOPPED:
                finish();
                break;
            case RETRIEVING:
            case PREPARING:
            case SEEKING:
                showLoading();
                break;
            case PLAYING:
                setPlaying(true);
                break;
            case PAUSED:
                setPlaying(false);
                playerView.stopAnimation();

                break;
        }

        return true;
    }

    @Override
    public boolean onPlaylistItemChanged(SongItem item, boolean hasNext, boolean hasPrevious) {
        // Makes the next progress update with a positive duration refresh the seek bar's max and
        // the duration label.
        durationPending = true;

        nextButton.setEnabled(hasNext);
        previousButton.setEnabled(hasPrevious);
        if (item != null) {
            // Songs of any type other than 3 show in the rotating player view, with the item's
            // image URL or a default drawable. Type 3 shows the image in the static cover view
            // instead.
            if (player != null && player.getCurrentSong().getType() != 3) {
                if (!TextUtils.isEmpty(item.getImageUrl())) {

                    playerView.setCoverURL(item.getImageUrl());
                    playerView.startAnimation();
                    coverImage.setVisibility(View.GONE);
                    playerView.setVisibility(View.VISIBLE);
                } else {
                    coverImage.setVisibility(View.GONE);
                    playerView.setVisibility(View.VISIBLE);
                    playerView.setCoverDrawable(R.drawable.ic_music_thumbnail_new);
                }
            } else {
                coverImage.setVisibility(View.VISIBLE);
                playerView.setVisibility(View.GONE);
                imageLoader.displayImage(item.getImageUrl(), coverImage);
            }
            // Heading counts from one: for example, index 0 of 12 items shows "1/12". The marquee
            // on the title scrolls only while the view is selected.
            setTitle((player.getCurrentIndex() + 1) + "/" + player.getItemCount());
            titleView.setText(item.getTitle());
            albumView.setText(item.getAlbum());

            titleView.setSelected(true);

            if (NetworkUtils.isNetworkAvailable(this)) {
                updateViewCount(item.getId());
            }
        }

        // This only turns the shuffle icon on. The off icon is set by the shuffle button's
        // handler.
        if (MediaService.shuffle) {
            setShuffleIcon(true);
        }

        updateRepeatIcon();

        return true;
    }

    /**
     * Counterpart of showLoading: restores every button, hides the spinner and resumes the disc
     * animation.
     */
    public void showControls() {
        //Show all the controls
        playPauseButton.setVisibility(View.VISIBLE);
        previousButton.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);
        playlistButton.setVisibility(View.VISIBLE);
        repeatButton.setVisibility(View.VISIBLE);
        shuffleButton.setVisibility(View.VISIBLE);


        //Hide the loading controls
        loadingBar.setVisibility(View.INVISIBLE);

        playerView.startAnimation();

    }

    /**
     * Used while retrieving, preparing or seeking. INVISIBLE keeps the buttons' layout space, so
     * nothing shifts when they return.
     */
    public void showLoading() {
        //Hide all the controls
        playPauseButton.setVisibility(View.INVISIBLE);
        previousButton.setVisibility(View.INVISIBLE);
        nextButton.setVisibility(View.INVISIBLE);
        playlistButton.setVisibility(View.INVISIBLE);
        repeatButton.setVisibility(View.INVISIBLE);
        shuffleButton.setVisibility(View.INVISIBLE);

        //Show the loading controls
        loadingBar.setVisibility(View.VISIBLE);
        playerView.stopAnimation();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music_player);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // The enter transition is set before the views are bound. Views are bound before their
        // listeners, because setListeners uses the fields that bindViews fills.
        setupEnterTransition();
        readIndexFromIntent();
        setUpViews();

    }

    private void readIndexFromIntent() {
        Intent intent = getIntent();
        // getExtras() must be non-null here; the index falls back to 0 when the key is absent.
        currentIndex = intent.getExtras().getInt("EXTRA_INDEX", 0);
    }

    private void setUpViews() {
        bindViews();
        setListeners();
    }


    /**
     * Maps the two static flags to three icons. repeatOne wins whenever it is set, matching the
     * cycle in the repeat button's handler.
     */
    private void updateRepeatIcon() {

        if (!MediaService.repeatAll && !MediaService.repeatOne) {
            repeatButton.setImageResource(R.drawable.ic_repeat_off);
        } else if (MediaService.repeatAll && !MediaService.repeatOne) {
            repeatButton.setImageResource(R.drawable.ic_repeat_all_on);
        } else if (MediaService.repeatOne) {
            repeatButton.setImageResource(R.drawable.ic_repeat_one_on);
        }
    }


    private void bindViews() {
        //Album Image download tool
        imageLoader = new ImageLoader(this);

        loadingBar = (ProgressBar) findViewById(R.id.audio_player_loading);

        playerView = (MusicPlayerView) findViewById(R.id.audio_player_view);
        coverImage = (ImageView) findViewById(R.id.audio_player_image);

        positionView = (TextView) findViewById(R.id.audio_player_position);
        durationView = (TextView) findViewById(R.id.audio_player_duration);
        seekBar = (SeekBar) findViewById(R.id.audio_player_seek);
        previousButton = (ImageButton) findViewById(R.id.audio_player_previous);
        playPauseButton = (ImageButton) findViewById(R.id.audio_player_play_pause);
        nextButton = (ImageButton) findViewById(R.id.audio_player_next);
        repeatButton = (ImageButton) findViewById(R.id.audio_player_repeat);
        shuffleButton = (ImageButton) findViewById(R.id.audio_player_shuffle);
        titleView = (TextView) findViewById(R.id.music_title);
        albumView = (TextView) findViewById(R.id.album_title);
        playlistButton = (ImageButton) findViewById(R.id.song_list);

    }

    private void setListeners() {
        // Tapping the disc flips its animation and toggles playback. player is assigned only in
        // onResume, so these handlers rely on the activity having resumed.
        playerView.setProgressVisibility(false);
        playerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playerView.isAnimating()) {
                    playerView.stopAnimation();
                    player.togglePlayPause();
                } else {
                    playerView.startAnimation();
                    player.togglePlayPause();
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekListener());
        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.playPrevious();
            }
        });

        playPauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.togglePlayPause();
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                player.playNext();
            }
        });

        playlistButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Show the current playlist in a bottom sheet
                showSongListSheet();
            }
        });

        //Repeat all and repeat one
        repeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each tap moves to the next state in the cycle off → repeat all → repeat one →
                // off, updating both flags and the icon together.
                if (!MediaService.repeatAll && !MediaService.repeatOne) {
                    MediaService.repeatAll = true;
                    MediaService.repeatOne = false;
                    repeatButton.setImageResource(R.drawable.ic_repeat_all_on);
                    Toast.makeText(MusicPlayerActivity.this, "Repeat All", Toast.LENGTH_SHORT).show();
                } else if (MediaService.repeatAll && !MediaService.repeatOne) {
                    MediaService.repeatAll = false;
                    MediaService.repeatOne = true;
                    repeatButton.setImageResource(R.drawable.ic_repeat_one_on);
                    Toast.makeText(MusicPlayerActivity.this, "Repeat this song", Toast.LENGTH_SHORT).show();
                } else if (MediaService.repeatOne) {
                    MediaService.repeatAll = false;
                    MediaService.repeatOne = false;
                    repeatButton.setImageResource(R.drawable.ic_repeat_off);
                    Toast.makeText(MusicPlayerActivity.this, "Repeat Off", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //Shuffle the current playlist
        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning shuffle on sets shuffleChanged and asks the service to shuffle. Turning
                // it off only clears the flag and the icon.
                if (!MediaService.shuffle) {
                    MediaService.shuffle = true;
                    MediaService.shuffleChanged = true;
                    setShuffleIcon(true);
                    player.toggleShuffle();
                    Toast.makeText(MusicPlayerActivity.this, "Shuffle On", Toast.LENGTH_SHORT).show();
                } else {
                    MediaService.shuffle = false;
                    setShuffleIcon(false);
                    Toast.makeText(MusicPlayerActivity.this, "Shuffle Off", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Opens the current playlist in a bottom sheet. Tapping an entry restarts playback of
     * AppUtils.getSongList() at that position, and the sheet is dismissed only if startPlayback
     * did not throw.
     */
    private void showSongListSheet() {
        final CustomBottomSheetDialogFragment songListSheet =
                new CustomBottomSheetDialogFragment();

        songListSheet.setItemClickListener(new ItemClickListener3() {
            @Override
            public void onItemClick(Object data, int position) {
                try {
                    player.startPlayback(AppUtils.getSongList(), position, position, false);
                    songListSheet.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        songListSheet.show(getSupportFragmentManager(),
                songListSheet.getTag());
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void setupEnterTransition() {
        // Window transitions exist from Lollipop on; older devices open the screen without the
        // slide.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Transition slideTransition = TransitionInflater.from(this).inflateTransition(R.transition.slide_from_bottom);
            getWindow().setEnterTransition(slideTransition);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_download_music, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_eq:
                try {
                    Intent i = new Intent();
                    // The equalizer is launched only when some installed activity handles the
                    // action. It receives the service's audio session so its effects apply to this
                    // playback.
                    i.setAction(AudioEffect.ACTION_DISPLAY_AUDIO_EFFECT_CONTROL_PANEL);
                    if (i.resolveActivity(getPackageManager()) != null) {
                        i.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, getPackageName());
                        i.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, MediaService.audioSessionId);
                        startActivityForResult(i, 100);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.action_download_audio:
                // Type 0 songs get the single-song menu; any other type gets the playlist menu.
                if (player.getCurrentSong() != null) {
                    if (player.getCurrentSong().getType() == 0) {
                        SongActionDialog dialog = new SongActionDialog(this);
                        dialog.showSongOptions(player.getCurrentSong());
                    } else {
                        SongActionDialog dialog = new SongActionDialog(this);
                        dialog.showPlaylistOptions(player.getCurrentSong());
                    }
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * trackedProgress is -1 between drags. A drag begins by freezing progress updates and
     * preparing the service to seek, and ends by seeking to the last position the user chose.
     */
    private class SeekListener implements SeekBar.OnSeekBarChangeListener {
        private int trackedProgress = -1;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                trackedProgress = progress;
                positionView.setText(formatTime(progress));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            userSeeking = true;
            trackedProgress = seekBar.getProgress();

            //Prepares the state to seek
            player.startSeek();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            userSeeking = false;
            player.seekTo(trackedProgress);

            trackedProgress = -1;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering here means no callbacks reach the views while the activity is in the
        // background. onResume registers again and resyncs.
        player.removeItemListener(this);
        player.removeProgressListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The service handle is fetched again on each resume, and the listeners are added before
        // syncing so later changes are not missed.
        this.player = App.getServices();
        player.addItemListener(this);
        player.addProgressListener(this);
        syncPlaybackState();
    }

    private void syncPlaybackState() {
        PlaylistItemChange<SongItem> item = player.getCurrentItem();
        if (item != null) {
            onPlaylistItemChanged(item.getCurrentItem(), item.hasNext(), item.hasPrevious());
        }

        PlaylistServiceCore.PlaybackState playbackState = player.getPlaybackState();
        // STOPPED is not replayed because onPlaybackStateChanged would close the screen right
        // after it opened.
        if (playbackState != PlaylistServiceCore.PlaybackState.STOPPED) {
            onPlaybackStateChanged(playbackState);
        }

        MediaProgress progressState = player.getProgress();
        if (progressState != null) {
            onProgressUpdated(progressState);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The disc animation is stopped whenever the screen is no longer visible. The next PLAYING
        // state or item change starts it again.
        this.playerView.stopAnimation();
    }
}
