/*
 * Builds the home screen: five online song fragments in tabs, a search box that opens
 * SearchMusicActivity, a filter menu, and banner and interstitial ads switched by server flags.
 * onCreate() wires the toolbar, ad view, messaging subscription and tabs, asks for storage
 * permission, then starts checkAdStatus() and checkInterstitialStatus(), whose callbacks later
 * decide whether ads load. The filter picked in onOptionsItemSelected() is kept in filterId and
 * checkedFilterId, re-applied to the menu by applyFilter() and sent with each search. The AdView
 * follows the activity's pause, resume and destroy calls.
 */
package com.kh.pisey.khmermusic.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.kh.pisey.khmermusic.App;
import com.kh.pisey.khmermusic.R;
import com.kh.pisey.khmermusic.helper.FragmentTabAdapter;
import com.kh.pisey.khmermusic.helper.NetworkUtils;
import com.kh.pisey.khmermusic.services.base.SongResponseListener;
import com.kh.pisey.khmermusic.services.request.ShowHideAdsRequest;
import com.kh.pisey.khmermusic.services.request.ShowHideSmartAdsRequest;
import com.kh.pisey.khmermusic.ui.fragment.FragmentNewSong;
import com.kh.pisey.khmermusic.ui.fragment.FragmentOldSong;
import com.kh.pisey.khmermusic.ui.fragment.FragmentPopularSong;
import com.kh.pisey.khmermusic.ui.fragment.FragmentRemixSong;
import com.kh.pisey.khmermusic.ui.fragment.FragmentWeddingSong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends NavigationDrawerActivity {
    private AdView adView;

    private String title = "ចំរៀងខ្មែរ";
    private TabLayout tabLayout;
    private ViewPager viewPager;

    /**
     * 0 or 1, set from the two filter menu items and sent to search as "filterId"; it starts at 0.
     */
    private int filterId = 0;
    /**
     * Menu id of the checked filter item, or -1 while none was picked; sent to search as
     * "filterItemCheckedId".
     */
    private int checkedFilterId = -1;
    public InterstitialAd interstitialAd;
    /**
     * Restores the check mark when the menu is built. With -1 nothing changes and filterId keeps
     * its value; otherwise the matching item is checked and filterId is set again from it, e.g.
     * menu_filter_sound_cloud gives 1. An id not found in this menu is ignored.
     */
    private void applyFilter(Menu menu, int checkedItemId) {
        if (checkedItemId != -1) {
            MenuItem item = menu.findItem(checkedItemId);
            if (item != null) {
                item.setChecked(true);
                switch (checkedItemId) {
                    case R.id.menu_filter_khmer_music:
                        filterId = 0;
                        item.setCheckable(true);
                        break;
                    case R.id.menu_filter_sound_cloud:
                        filterId = 1;
                        item.setCheckable(true);
                        break;
                }
            }
        }
    }


    @Override
    protected String getToolbarTitleKey() {
        return title;
    }
    /**
     * The interstitial is shown on load only while App.interstitialShown is false. It is then set
     * to true, so later loads in the same process are not shown.
     */
    public void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.banner_ad_unit_init));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                if (!App.interstitialShown) {
                    interstitialAd.show();
                    App.interstitialShown = true;
                }
            }

            @Override
            public void onAdClosed() {

            }
        });
        AdRequest adRequest = new AdRequest.Builder()
                .build();


        interstitialAd.loadAd(adRequest);
    }


    /**
     * The listener makes the ad view visible only once an ad has loaded; checkAdStatus() hides it
     * when the flag is off or the network is down.
     */
    public void loadBannerAd() {

        adView.loadAd(new AdRequest.Builder().build());
        adView.setAdListener(new AdLoadedListener());
    }

    /**
     * An inner class, so it can reach the activity's adView field.
     */
    public class AdLoadedListener extends AdListener {
        AdLoadedListener() {}

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            adView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks only on API 23 and later and only while read access is missing, since earlier versions
     * grant storage permissions at install. 2909 is the request code returned with the user's
     * answer.
     */
    public void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, 2909);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        try {
            setupToolbar();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Must be found before checkAdStatus() runs, since its callback shows or hides this view.
        adView = (AdView) findViewById(R.id.ad_view);

        // Subscribes this device to the "push_notification" messaging topic; failures are printed
        // and do not stop the screen from loading.
        try {
            FirebaseMessaging.getInstance().subscribeToTopic("push_notification");
            FirebaseInstanceId.getInstance().getToken();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }


        tabLayout = (TabLayout) findViewById(R.id.tab);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        // Tab positions follow the addFragment order, from FragmentNewSong at 0 to
        // FragmentWeddingSong at 4.
        FragmentTabAdapter adapter = new FragmentTabAdapter(getSupportFragmentManager());
        adapter.addFragment(new FragmentNewSong());
        adapter.addFragment(new FragmentPopularSong());
        adapter.addFragment(new FragmentOldSong());
        adapter.addFragment(new FragmentRemixSong());
        adapter.addFragment(new FragmentWeddingSong());
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);

        requestStoragePermission();

        checkAdStatus();

        // Both checks are asynchronous, so the tabs show before either ad decision arrives.
        checkInterstitialStatus();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        final MenuItem searchItem = menu.findItem(R.id.action_search);
        // Submitting a non-empty query collapses the search box and opens SearchMusicActivity with
        // the query and the current filter; an empty query only drops focus. Returning true marks
        // the submit as handled.
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setQueryHint(getString(R.string.search_hint));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                searchView.clearFocus();
                if (!TextUtils.isEmpty(s)) {
                    searchItem.collapseActionView();
                    Intent intent = new Intent(MainActivity.this, SearchMusicActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("query", s);
                    bundle.putInt("filterId", filterId);
                    bundle.putInt("filterItemCheckedId", checkedFilterId);
                    intent.putExtras(bundle);
                    startActivity(intent);

                }
                return true;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                return false;
            }
        });

        applyFilter(menu, checkedFilterId);
        return true;
    }



    @Override
    public void onDestroy() {
        // Releases the banner's resources before the base class tears down the activity.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Records the picked filter so applyFilter() can check it again when the menu is rebuilt
        // and the next search carries it; other items go straight to the base class.
        switch (item.getItemId()) {
            case R.id.menu_filter_khmer_music:
                filterId = 0;
                checkedFilterId = item.getItemId();
                item.setChecked(true);
                break;
            case R.id.menu_filter_sound_cloud:
                filterId = 1;
                checkedFilterId = item.getItemId();
                item.setChecked(true);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Pauses the banner while the screen is hidden; onResume() resumes it after the base call.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Asks the server whether the interstitial is enabled. Only the last element's "status"
     * counts: for [{"status":1},{"status":0}] the result is 0 and no ad loads. An empty array or a
     * request error leaves the ad unloaded, and a missing status key throws JSONException, which
     * is printed.
     */
    public void checkInterstitialStatus() {
        ShowHideSmartAdsRequest request = new ShowHideSmartAdsRequest(getApplicationContext());
        request.setCallback(new SongResponseListener() {
            @Override
            public void onError(VolleyError error) {
                Log.i("TAG", "status:error....");
            }

            @Override
            public void onSuccess(String response) {
                int status = 0;
                try {
                    JSONArray jsonArray = new JSONObject(response).getJSONArray("result");
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            status = jsonObject.getInt("status");
                        }
                        if (status == 1) {
                            Log.i("TAG", "status:" + status);
                            loadInterstitialAd();
                        } else {
                            Log.i("TAG", "status:" + status);
                        }


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        });
        request.execute();
    }

    /**
     * Reads the flag the same way as checkInterstitialStatus(), but for the banner: status 1 with
     * a network loads it, while status 1 offline or any other status hides the view. An empty
     * result array, a parse failure or a request error leaves the view's visibility unchanged.
     */
    public void checkAdStatus() {
        ShowHideAdsRequest request = new ShowHideAdsRequest(getApplicationContext());
        request.setCallback(new SongResponseListener() {
            @Override
            public void onError(VolleyError error) {
                Log.i("TAG", "status:error....");
            }

            @Override
            public void onSuccess(String response) {
                int status = 0;
                try {
                    JSONArray jsonArray = new JSONObject(response).getJSONArray("result");
                    if (jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            status = jsonObject.getInt("status");
                        }
                        if (status == 1) {
                            Log.i("TAG", "status:" + status);
                            if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
                                loadBannerAd();
                            } else {
                                adView.setVisibility(View.GONE);
                            }

                        } else {
                            Log.i("TAG", "status:" + status);
                            adView.setVisibility(View.GONE);
                        }


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        request.execute();
    }

}
