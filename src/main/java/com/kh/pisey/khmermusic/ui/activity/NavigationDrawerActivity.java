/*
 * Base activity that gives subclasses a toolbar, a navigation drawer and a media control bar,
 * which stays hidden by default. setupToolbar wires the drawer toggle, the drawer listener and the
 * menu listener, and it needs the content view already set. onStart finds the control container
 * and fragment, hides the controls and checks the menu item for the concrete subclass. Picking a
 * top-level menu item only records its id and closes the drawer; onDrawerClosed then starts the
 * matching activity and finishes this one. onResume reads the playlist manager from
 * App.getServices() and shows the controls when playback has progressed, and onChannelSelected
 * does the same after a song tap in a hosted fragment.
 */
package com.kh.pisey.khmermusic.ui.activity;

import android.app.ActivityOptions;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.kh.pisey.khmermusic.App;
import com.kh.pisey.khmermusic.R;
import com.kh.pisey.khmermusic.ui.fragment.ChannelHost;
import com.kh.pisey.khmermusic.ui.fragment.MediaControlFragment;
import com.kh.pisey.khmermusic.utils.CustomTypefaceSpan;
import com.kh.pisey.khmermusic.utils.KhmerFontManager;

/**
 * Subclasses supply getToolbarTitleKey and a layout holding drawer_layout, toolbar, nav_view,
 * controller_container and a MediaControlFragment with id controller. A missing toolbar, container
 * or fragment makes setupToolbar or onStart throw IllegalStateException.
 */
public abstract class NavigationDrawerActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, ChannelHost {

    /**
     * The drawer toggle handler
     */
    private android.support.v7.app.ActionBarDrawerToggle drawerToggle;

    /**
     * Reference to the MediaControl Fragment
     */
    private MediaControlFragment mediaControlFragment;

    /**
     * The playlist manager provided by the application
     */
    private com.devbrackets.android.playlistcore.manager.BasePlaylistManager playlistManager;

    /**
     * Holds the currently pending menu item id for when the drawer is closing.
     * This will be used in the listener callback to launch the proper action.
     * <p></p>
     * This value will be -1 if there is no pending action
     */
    private int pendingNavItemId = -1;

    /**
     * The listener to receive interactions with the drawer layout
     */
    private final DrawerLayout.DrawerListener drawerListener = new DrawerLayout.DrawerListener() {
        // Each drawer event is forwarded to drawerToggle so its icon follows the drawer; the null
        // check covers events that arrive before setupToolbar has created the toggle.
        @Override
        public void onDrawerStateChanged(int newState) {
            if (drawerToggle != null) {
                drawerToggle.onDrawerStateChanged(newState);
            }
        }


        @Override
        public void onDrawerOpened(View drawerView) {
            if (drawerToggle != null) {
                drawerToggle.onDrawerOpened(drawerView);
            }
        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
            if (drawerToggle != null) {
                drawerToggle.onDrawerSlide(drawerView, slideOffset);
            }
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            if (drawerToggle != null) {
                drawerToggle.onDrawerClosed(drawerView);
            }

            // Navigation happens here, once the close animation is done, rather than in
            // onNavigationItemSelected. Ids with no case in the switch, such as download or
            // settings, leave target null, so nothing is started and nothing is finished.
            if (pendingNavItemId >= 0) {
                Class target = null;
                Bundle trans = null;

                // ActivityOptions.makeCustomAnimation exists from API 16, so older devices get no
                // fade bundle and use the plain startActivity below.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    ActivityOptions option = ActivityOptions.makeCustomAnimation(NavigationDrawerActivity.this, android.R.anim.fade_in, android.R.anim.fade_out);
                    trans = option.toBundle();
                }
                // Maps each top-level menu id to its activity class; for example nav_radio picks
                // RadioActivity and nav_local picks LocalMusicViewPagerActivity.
                switch (pendingNavItemId) {
                    case R.id.nav_home:
                        target = MainActivity.class;
                        break;
                    case R.id.nav_soundcloudsong:
                        target = SoundCloudMusicActivity.class;
                        break;
                    case R.id.nav_album:
                        target = ListAlbumActivity.class;
                        break;
                    case R.id.nav_singer:
                        target = SingerActivity.class;
                        break;
                    case R.id.nav_production:
                        target = ProductionActivity.class;
                        break;
                    case R.id.nav_radio:
                        target = RadioActivity.class;
                        break;
                    case R.id.nav_video:
                        target = VideoMainActivity.class;
                        break;
                    case R.id.nav_local:
                        target = LocalMusicViewPagerActivity.class;
                        break;
                }

                if (target != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        startActivity(new Intent(NavigationDrawerActivity.this, target), trans);
                    } else {
                        startActivity(new Intent(NavigationDrawerActivity.this, target));
                    }

                    // Finishing takes this screen off the back stack, so each drawer jump replaces
                    // the current top-level activity instead of stacking on top of it.
                    finish();
                }
            }
        }
    };

    /**
     * Updates the MediaControl Fragment to the provided index and position
     *
     * @param index    The currently selected index
     * @param position The position to set the audio playback to
     */
    protected void setControllerState(int index, int position) {
        // The show is committed with a fade. setSelectedIndex and seekTo run only for a position
        // of zero or less, which is what onChannelSelected passes: index 3 selects item 3 and
        // seeks to 0.
        getSupportFragmentManager().beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out).show(mediaControlFragment).commit();
        if (position <= 0) {
            mediaControlFragment.setSelectedIndex(index);
            mediaControlFragment.seekTo(position);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_likepage) {
            try {

                Intent intent = new Intent(Intent.ACTION_VIEW);
                String facebookUrl = "https://www.facebook.com/pages/123456789012345";
                String facebookId = "123456789012345";

                // Prefer the Facebook app, fall back to the web page when no app handles it
                intent.setData(Uri.parse("fb://page/" + facebookId));
                if (getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() == 0) {
                    intent.setData(Uri.parse(facebookUrl));
                }
                startActivity(intent);

            } catch (ActivityNotFoundException e) {
                //Open url web page.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                // If either start throws ActivityNotFoundException, a browsable VIEW intent is
                // retried with the page address from the facebookpage_url string resource.
                intent.setData(Uri.parse(getResources().getString(R.string.facebookpage_url)));
                startActivity(intent);
            }

        } else if (id == R.id.nav_download) {
            // Download, playlist, request and settings start on top of this activity and do not
            // finish it, so pressing back returns here.
            startActivity(new Intent(this, DownloadedActivity.class));
        } else if (id == R.id.nav_playlist) {
            startActivity(new Intent(this, PlaylistActivity.class));
        } else {
            if (id == R.id.nav_rateapp) {
                try {
                    Intent viewIntent =
                            new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id="
                                            + getPackageName()));
                    startActivity(viewIntent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, " unable to find market app", Toast.LENGTH_SHORT).show();
                }
            } else if (id == R.id.nav_request) {
                startActivity(new Intent(this, RequestSongActivity.class));
            } else if (id == R.id.nav_manage) {
                startActivity(new Intent(this, GeneralSettingActivity.class));
            }
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // This is set for every item, including ones already handled above, before
        // drawer.closeDrawers() is called.
        pendingNavItemId = item.getItemId();
        // Closing the drawer ends in onDrawerClosed, which starts and finishes only for the ids
        // mapped in its switch.
        drawer.closeDrawers();
        return true;
    }

    @Override
    public void onChannelSelected(int index) {
        // Hosted list fragments call this after a row tap. The null check covers calls made before
        // onStart has looked up the fragment.
        if (mediaControlFragment != null) {
            setControllerState(index, 0);
        }
    }

    /**
     * Key that KhmerFontManager.createStyledText turns into the styled toolbar title.
     */
    protected abstract String getToolbarTitleKey();

    protected void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar == null) {
            throw new IllegalStateException("Mising toolbar with id 'toolbar'. Cannot continue.");
        }
        toolbar.setTitle(KhmerFontManager.getInstance(this).createStyledText(getToolbarTitleKey()));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        //Navigation toggle
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        // The toggle draws the drawer icon on the toolbar and opens or closes the drawer when that
        // icon is tapped.
        drawerToggle = new android.support.v7.app.ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawer.addDrawerListener(drawerToggle);
        drawer.addDrawerListener(drawerListener);
        // syncState sets the icon to match whether the drawer is currently open or closed.
        drawerToggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Menu taps arrive in onNavigationItemSelected.
        navigationView.setNavigationItemSelectedListener(this);
    }

    /**
     * Hides the media control fragment so that it will not be displayed
     */
    protected void hideMediaControls() {
        getSupportFragmentManager().beginTransaction().hide(mediaControlFragment).commit();
    }


    private boolean exitArmed = false;

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first. Otherwise the first press arms the exit and shows a
        // toast, and a second press within 3000 ms runs the default back handling; without a
        // drawer layout the activity simply finishes.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        //if the drawer layout does not exist then exit
        if (drawer == null)
            finish();
            // else if the drawer is open then close it
        else if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        } else {
            if (exitArmed) {
                // exitArmed is false only initially and when after 3 secs
                super.onBackPressed();
            } else {
                // The toast text is spanned with the typeface loaded from the Kh-Battambang.ttf
                // asset.
                Typeface typeface = Typeface.createFromAsset(getAssets(), "Kh-Battambang.ttf");
                SpannableString text = new SpannableString(getString(R.string.exit_app));
                text.setSpan(new CustomTypefaceSpan("", typeface), 0, text.length(), 10);
                // set the exit string
                Toast.makeText(NavigationDrawerActivity.this, text, Toast.LENGTH_SHORT)
                        .show();
                exitArmed = true;
                // A Handler created with no arguments posts to the looper of the thread that
                // creates it, so exitArmed is cleared three seconds later. A press after that
                // shows the toast again instead of exiting.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitArmed = false;
                    }
                }, 3000);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The manager is fetched again on every resume. When it is null, the controls stay hidden
        // as onStart left them.
        playlistManager = App.getServices();

        //Update the controls state
        if (playlistManager != null) {
            try {

                // Controls are shown only when the current progress is past zero. Any exception
                // from the manager is printed, and the controls stay hidden.
                if (playlistManager.getCurrentProgress().getPosition() > 0) {
                    setControllerState(playlistManager.getCurrentPosition(), (int) playlistManager.getCurrentProgress().getPosition());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        View controllerContainer = findViewById(R.id.controller_container);
        if (controllerContainer == null) {
            throw new IllegalStateException("Missing controller container with id 'controller_container'. Cannot continue.");
        }
        // Tapping the control bar opens MusicPlayerActivity with the manager's current position as
        // EXTRA_INDEX. CLEAR_TOP drops any activities above an existing MusicPlayerActivity in the
        // task instead of adding another one.
        controllerContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Starts the music playback activity
                Intent intent = new Intent(NavigationDrawerActivity.this, MusicPlayerActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("EXTRA_INDEX", playlistManager.getCurrentPosition());
                startActivity(intent);
            }
        });

        //Get Media Controller fragment
        mediaControlFragment = (MediaControlFragment) getSupportFragmentManager().findFragmentById(R.id.controller);
        if (mediaControlFragment == null) {
            throw new IllegalStateException("Mising fragment with id 'controls'. Cannot continue.");
        }

        // By default hide the media controller
        hideMediaControls();

        NavigationView navView = (NavigationView) findViewById(R.id.nav_view);

        // isAssignableFrom tests the runtime class, so a subclass of one of these activities also
        // gets that entry checked. Only the first match in this order is applied.
        if (MainActivity.class.isAssignableFrom(getClass())) {
            navView.setCheckedItem(R.id.nav_home);
        }else if (SoundCloudMusicActivity.class.isAssignableFrom(getClass())) {
            navView.setCheckedItem(R.id.nav_soundcloudsong);
        }else if (ListAlbumActivity.class.isAssignableFrom(getClass())) {
            navView.setCheckedItem(R.id.nav_album);
        } else if (SingerActivity.class.isAssignableFrom(getClass())) {
            navView.setCheckedItem(R.id.nav_singer);
        } else if (ProductionActivity.class.isAssignableFrom(getClass())) {
            navView.setCheckedItem(R.id.nav_production);
        }
       else if (RadioActivity.class.isAssignableFrom(getClass())) {
            navView.setCheckedItem(R.id.nav_radio);
        } else if (VideoMainActivity.class.isAssignableFrom(getClass())) {
            navView.setCheckedItem(R.id.nav_video);
        } else if (LocalMusicViewPagerActivity.class.isAssignableFrom(getClass())) {
            navView.setCheckedItem(R.id.nav_local);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }



}
