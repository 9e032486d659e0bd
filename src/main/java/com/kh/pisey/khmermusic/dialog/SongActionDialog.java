/*
 * Shows per-song option menus and carries out the chosen action: downloading the song, adding it
 * to a saved or new playlist, or opening its video. showSongOptions and showPlaylistOptions map
 * the tapped menu index to requestDownload, addToPlaylist or openVideo. A download passes a
 * storage-permission check, then a Realm lookup by music id that starts SongDownloadTask only for
 * songs not yet stored. addToPlaylist keeps its picker and create dialogs in fields so the nested
 * click handlers can close both. The toast font sits in a static field that each constructor call
 * reloads and that all instances share.
 */
package com.kh.pisey.khmermusic.dialog;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.kh.pisey.khmermusic.R;
import com.kh.pisey.khmermusic.adapter.PlaylistAdapter;
import com.kh.pisey.khmermusic.model.LocalSong;
import com.kh.pisey.khmermusic.model.Playlist;
import com.kh.pisey.khmermusic.model.PlaylistSong;
import com.kh.pisey.khmermusic.model.SongItem;
import com.kh.pisey.khmermusic.helper.SongDownloadTask;
import com.kh.pisey.khmermusic.migration.DatabaseManager;
import com.kh.pisey.khmermusic.utils.AppUtils;
import com.kh.pisey.khmermusic.utils.CustomTypefaceSpan;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class SongActionDialog {

    private Activity activity;
    /**
     * Set when the picker is shown, and read by the row and create-dialog handlers to close it.
     */
    private AlertDialog playlistDialog;
    /**
     * Set each time the create button is pressed; the OK handler closes the latest one through
     * this field.
     */
    private AlertDialog createPlaylistDialog;

    /**
     * Static because downloadSong is static; each new instance replaces it with a freshly loaded
     * font, which all instances then share.
     */
    private static Typeface typeface;
    /**
     * The activity serves as the inflater, resource source and dialog host for every method here.
     */
    public SongActionDialog(Activity activity) {
        this.activity = activity;
        typeface = Typeface.createFromAsset(activity.getAssets(), "Kh-Battambang.ttf");
    }

    /**
     * Below Android 6.0 no runtime check is needed, so the download starts at once. From 6.0 on, a
     * missing write permission makes this call ask for write and read access with request code
     * 2909 and return without downloading; the answer reaches the activity's
     * onRequestPermissionsResult.
     */
    public void requestDownload(Activity context, SongItem song) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            downloadSong(context, song);
        } else {
            int hasWriteStoragePermission = ContextCompat.checkSelfPermission(context, WRITE_EXTERNAL_STORAGE);
            if (hasWriteStoragePermission != PackageManager.PERMISSION_GRANTED) {
                context.requestPermissions(new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE},
                        2909);
            } else {
                downloadSong(context, song);
            }
        }
    }

    private static void downloadSong(final Context context, final SongItem song) {
        // Offline, nothing is looked up or started; only the toast is shown.
        if (AppUtils.isNetworkAvailable(context)) {

            // executeTransaction runs the block synchronously on the calling thread, so the lookup
            // and the task start happen before this method returns.
            DatabaseManager.getInstance(context).getRealm().executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {

                    LocalSong localSong = new LocalSong();
                    localSong.setMusicId(song.getMusicId());
                    localSong.setTitle(song.getTitle());
                    localSong.setAlbum(song.getAlbum());
                    localSong.setImage(song.getImage());
                    localSong.setUrl(song.getUrl());
                    localSong.setArtist(song.getArtist());
                    localSong.setCategory(song.getCategory());
                    localSong.setVideoId(song.getVideoId());

                    // Matches on the music_id field using the id copied from the song; a stored
                    // row means the song was downloaded already, so a toast replaces a second
                    // download.
                    LocalSong result = realm.where((LocalSong.class)).equalTo("music_id", localSong.getMusicId()).findFirst();
                    if (result==null) {
                        new SongDownloadTask(context, song).execute();
                    } else {
                        // The span applies the font loaded by the constructor to the whole text,
                        // from 0 to its length.
                        SpannableString toastText = new SpannableString(context.getString(R.string.getfilealready));
                        toastText.setSpan(
                                new CustomTypefaceSpan("", typeface), 0, toastText.length(),
                                20);
                        Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();
                    }

                }
            });
        } else {
            SpannableString toastText = new SpannableString("have no internet");
            toastText.setSpan(
                    new CustomTypefaceSpan("", typeface), 0, toastText.length(),
                    20);
            Toast.makeText(context, toastText, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a picker of every stored playlist. Tapping a row appends a copy of the song to that
     * playlist, and the button in the same view opens a second dialog that names and saves a new
     * playlist holding only this song. Both handlers rely on playlistDialog, which is assigned
     * before the picker is shown and so before either can fire.
     */
    private void addToPlaylist(final SongItem song) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        View convertView = inflater.inflate(R.layout.addplaylist_item, null);
        final ListView listview = (ListView) convertView.findViewById(R.id.listview_playlist);
        final ImageButton imageButton = (ImageButton) convertView.findViewById(R.id.create_playlist) ;

        final PlaylistAdapter adapter = new PlaylistAdapter(activity);

        RealmResults<Playlist> playlists = DatabaseManager.getInstance(activity).getPlaylists();
        Log.i("On", "playlist="+ playlists.toString());
        for (Playlist playlist: playlists){
            adapter.addPlaylist(playlist);
        }

        listview.setAdapter(adapter);

        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                // The adapter returns Object, so the row is cast back; positions follow the order
                // in which getPlaylists returned the playlists.
                final Playlist selectedPlaylist = (Playlist) adapter.getItem(position);
                final PlaylistSong playlistSong = new PlaylistSong();
                playlistSong.setTitle(song.getTitle());
                playlistSong.setMusicId(song.getMusicId());
                playlistSong.setUrl(song.getUrl());
                playlistSong.setArtist(song.getArtist());
                playlistSong.setCategory(song.getCategory());
                playlistSong.setImage(song.getImage());
                playlistSong.setAlbum(song.getAlbum());
                playlistSong.setVideoId(song.getVideoId());

                //Save song to Playlist
                DatabaseManager.getInstance(activity).getRealm().executeTransaction(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        // Realm lists can only change inside a write transaction. Nothing checks
                        // whether the song is already there, so picking the same playlist again
                        // adds a second entry.
                        selectedPlaylist.getSongs().add(playlistSong);
                    }
                });

                SpannableString toastText = new SpannableString(activity.getString(R.string.addsong_playlist_suucess));
                toastText.setSpan(new CustomTypefaceSpan("", typeface), 0, toastText.length(), 10);
                Toast.makeText(activity, toastText, Toast.LENGTH_SHORT).show();

                // Closing the picker ends the flow; the options menu already closed itself when
                // its item was tapped.
                playlistDialog.dismiss();

            }
        });


        final AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(activity);

        dialogbuilder.setTitle("Add Song to Playlist")
                .setView(convertView);
        // Stored before show, so the row and create handlers, which can only run after show, find
        // it set.
        playlistDialog = dialogbuilder.create();
        playlistDialog.show();

        final LayoutInflater factory = LayoutInflater.from(activity);
        // The entry view and its EditText are made once per picker and reused by every create
        // dialog opened from it, so typed text stays between openings.
        View textEntryView = factory.inflate(R.layout.editplaylist_item, null);
        final EditText text = (EditText) textEntryView.findViewById(R.id.add_playlist);


        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Any exception while building or showing the create dialog is only logged, and
                // the picker stays open.
                try{
                    // A create dialog closed with back or an outside tap still holds the entry view.
                    if (textEntryView.getParent() != null) {
                        ((ViewGroup) textEntryView.getParent()).removeView(textEntryView);
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle(activity.getResources().getText(R.string.createplaylist_title))
                            .setView(textEntryView)
                            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {

                                    // An empty name closes both dialogs without saving. A name
                                    // made only of spaces passes this check and is saved as an
                                    // empty string after trim.
                                    if (!TextUtils.isEmpty(text.getText())) {
                                        Playlist playlist = new Playlist();
                                        // The id is the current time in milliseconds, as text.
                                        playlist.setId(String.valueOf(System.currentTimeMillis()));
                                        String title = text.getText().toString().trim();
                                        playlist.setName(title);
                                        // The new playlist starts with this song as its single
                                        // entry, built by toPlaylistSong.
                                        playlist.setSongs( new RealmList<>(toPlaylistSong(song)));

                                        DatabaseManager.getInstance(activity).savePlaylist(playlist);

                                        SpannableString toastText = new SpannableString(activity.getString(R.string.create_playlist_success));
                                        toastText.setSpan(new CustomTypefaceSpan("",typeface), 0, toastText.length(),10);
                                        Toast.makeText(activity,toastText, Toast.LENGTH_SHORT).show();
                                        // Both dialogs close, so the user returns to the screen
                                        // beneath the picker.
                                        createPlaylistDialog.dismiss();
                                        playlistDialog.dismiss();
                                    } else {
                                        createPlaylistDialog.dismiss();
                                        playlistDialog.dismiss();
                                    }

                                }
                            }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {

                            dialog.dismiss();
                            // Cancel closes the picker as well as the create dialog.
                            if (playlistDialog != null) {
                                playlistDialog.dismiss();
                            }
                        }
                    });

                    createPlaylistDialog = builder.create();
                    createPlaylistDialog.show();

                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Copies the eight song fields into a new, unmanaged PlaylistSong; the row-tap handler above
     * builds the same copy inline.
     */
    private PlaylistSong toPlaylistSong(SongItem songItem) {
        PlaylistSong playlistSong =  new PlaylistSong();

        playlistSong.setTitle(songItem.getTitle());
        playlistSong.setMusicId(songItem.getMusicId());
        playlistSong.setUrl(songItem.getUrl());
        playlistSong.setArtist(songItem.getArtist());
        playlistSong.setCategory(songItem.getCategory());
        playlistSong.setImage(songItem.getImage());
        playlistSong.setAlbum(songItem.getAlbum());
        playlistSong.setVideoId(songItem.getVideoId());

        return playlistSong;
    }

    /**
     * Tries the vnd.youtube URI first, which opens an installed app that handles it; with no such
     * app, the ActivityNotFoundException leads to the web URL. A failure of the fallback is caught
     * by the outer block and only logged.
     */
    private void openVideo(SongItem song) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + song.getVideoId()));
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.youtube.com/watch?v=" + song.getVideoId()));
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                activity.startActivity(webIntent);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * The menu has two entries, or three when the song has a video id. Indices follow array order:
     * for a song without a video id the list is [download, add], so tapping index 1 calls
     * addToPlaylist, and case 2 can only be reached when the third entry exists.
     */
    public void showSongOptions(final SongItem song) {
        String options[];

        if (AppUtils.isBlank(song.getVideoId())){
            options = new String[] {activity.getResources().getString(R.string.download_song), activity.getResources().getString(R.string.addto_playlist)};
        } else {
            options = new String[] {activity.getResources().getString(R.string.download_song), activity.getResources().getString(R.string.addto_playlist), activity.getResources().getString(R.string.view_video)};
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, options);

        // An AlertDialog built with setAdapter closes itself once an item is tapped, so each
        // action starts with the menu gone.
        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        switch (which) {
                            case 0:
                                requestDownload(activity, song);
                                break;
                            case 1:
                                addToPlaylist(song);
                                break;
                            case 2:
                                openVideo(song);
                                break;
                            default:
                                break;
                        }
                    }
                })
                .create();
        dialog.show();
    }

    /**
     * Same menu without the download entry, so the indices shift: 0 adds to a playlist, and 1,
     * present only with a video id, opens the video.
     */
    public void showPlaylistOptions(final SongItem song) {
        String options[];

        if (AppUtils.isBlank(song.getVideoId())){
            options = new String[] { activity.getResources().getString(R.string.addto_playlist)};
        } else {
            options = new String[] { activity.getResources().getString(R.string.addto_playlist), activity.getResources().getString(R.string.view_video)};
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, options);

        final AlertDialog dialog = new AlertDialog.Builder(activity)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        switch (which) {
                            case 0:
                                addToPlaylist(song);
                                break;
                            case 1:
                                openVideo(song);
                                break;
                            default:
                                break;
                        }
                    }
                })
                .create();
        dialog.show();
    }
}
