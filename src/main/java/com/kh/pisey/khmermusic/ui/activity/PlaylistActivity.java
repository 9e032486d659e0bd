/*
 * Shows the playlists stored in the database in a list, and lets the user create, rename and
 * delete them. Each change goes through the Realm held by DatabaseManager. After a create, a
 * delete or a pull-to-refresh, loadPlaylists rebuilds the whole list from the database, while a
 * rename swaps only the changed row in the adapter. Tapping a row opens PlaylistDetailActivity for
 * that playlist, the row's overflow control opens an options dialog, and the floating button opens
 * the create dialog.
 */
package com.kh.pisey.khmermusic.ui.activity;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.kh.pisey.khmermusic.R;
import com.kh.pisey.khmermusic.adapter.PlaylistAdapter2;
import com.kh.pisey.khmermusic.helper.ListDividerDecoration;
import com.kh.pisey.khmermusic.model.Playlist;
import com.kh.pisey.khmermusic.migration.DatabaseManager;
import com.kh.pisey.khmermusic.utils.CustomTypefaceSpan;
import com.kh.pisey.khmermusic.listener.ItemClickListener2;

import io.realm.Realm;
import io.realm.RealmResults;

public class PlaylistActivity extends NavigationDrawerActivity {

    /**
     * Holds the rows on screen: loadPlaylists fills it, and the delete and rename handlers edit it
     * in place.
     */
    private PlaylistAdapter2 playlistAdapter;
    /**
     * Made visible only when the database query returns no playlists.
     */
    private TextView emptyView;
    /**
     * Passed to setTitle in onCreate, because getToolbarTitleKey returns null instead of a key.
     */
    private String titleText = "បញ្ជីចម្រៀង";

    @Override
    protected String getToolbarTitleKey() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before any findViewById below, since those lookups search this layout.
        setContentView(R.layout.activity_playlist);
        // Shows the up arrow, whose press arrives in onOptionsItemSelected as android.R.id.home
        // and calls onBackPressed.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        setTitle(titleText);
        emptyView = findViewById(R.id.empty_item);
        FloatingActionButton fab = findViewById(R.id.fab);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCreatePlaylistDialog();
            }
        });
        final SwipeRefreshLayout swipeRefresh = findViewById(R.id.swipeRefresh);
        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped at once because loadPlaylists reads the database within
                // this call, so there is nothing to wait for.
                swipeRefresh.setRefreshing(false);
                loadPlaylists();
            }
        });

        ListDividerDecoration dividerDecoration = new ListDividerDecoration(this, 1);
        RecyclerView rvList = findViewById(R.id.recycler_playlist);
        rvList.addItemDecoration(dividerDecoration);
        // The adapter must exist before loadPlaylists runs at the end of onCreate, since that call
        // fills it.
        playlistAdapter = new PlaylistAdapter2(this);
        rvList.setAdapter(playlistAdapter);

        playlistAdapter.setItemClickListener(new ItemClickListener2<Playlist>() {
            @Override
            public void onItemClick(Playlist item) {
                // Hands the tapped playlist object itself to the detail screen.
                PlaylistDetailActivity.start(PlaylistActivity.this, item);
            }
        });

        playlistAdapter.setOverflowClickListener(new ItemClickListener2<Playlist>() {
            @Override
            public void onItemClick(final Playlist item) {
                showPlaylistOptions(item);
            }
        });
        // First fill of the list, placed after emptyView and the adapter are set because
        // loadPlaylists uses both.
        loadPlaylists();
    }

    /**
     * Shows a two-entry dialog in which index 0 deletes the playlist and index 1 opens a rename
     * dialog prefilled with the current name.
     */
    private void showPlaylistOptions(final Playlist playlist) {
        String[] options = new String[2];
        options[0] = "លុបចោល";
        options[1] = "កែប្រែ";

        ArrayAdapter<String> optionsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, options);
        AlertDialog.Builder builderSingle = new AlertDialog.Builder(PlaylistActivity.this);
        builderSingle.setAdapter(optionsAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case 0:
                        // The delete runs in one Realm write transaction, which removes the row
                        // from the adapter and then deletes the stored record that has the same
                        // id.
                        DatabaseManager.getInstance(PlaylistActivity.this)
                                .getRealm()
                                .executeTransaction(new Realm.Transaction() {
                                    @Override
                                    public void execute(Realm realm) {
                                        playlistAdapter.removePlaylist(playlist);
                                        // The record is looked up again by id inside the
                                        // transaction instead of using the object that was passed
                                        // in.
                                        Playlist storedPlaylist = realm.where(Playlist.class).equalTo("id", playlist.getId()).findFirst();
                                        storedPlaylist.deleteFromRealm();
                                    }
                                });
                        // Reloads after the transaction so the list and the empty view match the
                        // database; once the last playlist is gone, the empty view appears.
                        loadPlaylists();
                        break;
                    case 1:
                        LayoutInflater layoutInflater = LayoutInflater.from(PlaylistActivity.this);
                        // Uses the same layout as the create dialog, inflated without a parent
                        // because it becomes the dialog's view.
                        View promptView = layoutInflater.inflate(R.layout.editplaylist_item, null);
                        final EditText text = promptView.findViewById(R.id.add_playlist);
                        text.setText(playlist.getName());
                        // Moves the cursor to the end of the prefilled name, so a 5-character name
                        // puts it at position 5 and typing appends to the name.
                        int last = text.getText().length();
                        text.setSelection(last);
                        text.setCursorVisible(true);
                        new AlertDialog.Builder(PlaylistActivity.this).setTitle("Edit Playlist").setView(promptView)
                                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        DatabaseManager.getInstance(PlaylistActivity.this).getRealm().executeTransaction(new Realm.Transaction() {
                                            @Override
                                            public void execute(Realm realm) {
                                                // An empty or blank field leaves the stored name
                                                // unchanged, and the dialog still closes because the
                                                // check sits inside the transaction.
                                                if (!TextUtils.isEmpty(text.getText().toString().trim())) {
                                                    Playlist storedPlaylist = realm.where(Playlist.class).equalTo("id", playlist.getId()).findFirst();
                                                    storedPlaylist.setName(text.getText().toString().trim());
                                                    // Swaps the old row for the updated stored object in
                                                    // the adapter instead of reloading the whole list.
                                                    playlistAdapter.replacePlaylist(playlist, storedPlaylist);
                                                }
                                            }
                                        });
                                    }
                                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).create().show();
                        break;
                }
            }

        }).create().show();
    }

    /**
     * Rebuilds the list from the database on every call. The adapter is cleared first so repeated
     * calls never duplicate rows, and the empty view is hidden first so it shows only when the
     * query returns nothing. This runs on create, on pull-to-refresh and after a playlist is
     * created or deleted.
     */
    private void loadPlaylists() {
        playlistAdapter.clear();
        emptyView.setVisibility(View.GONE);
        // The query result is read right away, and the loop adds one adapter row per playlist in
        // the order the query returns them.
        RealmResults<Playlist> playlists = DatabaseManager.getInstance(this).getPlaylists();
        if (playlists.size() > 0) {
            for (Playlist playlist : playlists) {
                playlistAdapter.addPlaylist(playlist);
            }
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                break;
        }
        // Home is handled above, but every item, home included, still goes on to the base class.
        return super.onOptionsItemSelected(item);
    }

    /**
     * On OK with non-blank text, saves a new playlist, shows a toast to confirm it and reloads the
     * list; Cancel only closes the dialog.
     */
    private void showCreatePlaylistDialog() {
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View promptView = layoutInflater.inflate(R.layout.editplaylist_item, null);
        final EditText editText = promptView.findViewById(R.id.add_playlist);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("បង្កើត Playlist មួយថ្មី")
                .setView(promptView)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Empty or blank input closes the dialog without saving anything. The
                        // check and the saved name are trimmed, so surrounding spaces never reach
                        // the database.
                        if (!TextUtils.isEmpty(editText.getText().toString().trim())) {
                            Playlist playlist = new Playlist();
                            // The id is the current time in milliseconds as text, and the delete
                            // and rename handlers later look the playlist up by this id field.
                            playlist.setId(String.valueOf(System.currentTimeMillis()));
                            playlist.setName(editText.getText().toString().trim());
                            DatabaseManager.getInstance(PlaylistActivity.this).addPlaylist(playlist);
                            // Loads the font from assets each time and spans it over the whole
                            // message, from 0 to its length.
                            Typeface typeface = Typeface.createFromAsset(PlaylistActivity.this.getAssets(), "Nokora.ttf");
                            SpannableString spannableString = new SpannableString(getString(R.string.create_playlist_success));
                            spannableString.setSpan(new CustomTypefaceSpan("", typeface), 0, spannableString.length(), 10);
                            Toast.makeText(PlaylistActivity.this, spannableString, Toast.LENGTH_SHORT).show();
                            // Reloads so the new playlist appears, and the reload also hides the
                            // empty view.
                            loadPlaylists();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });
        alertDialogBuilder.create().show();
    }
}
