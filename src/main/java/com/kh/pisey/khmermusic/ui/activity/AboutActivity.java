/*
 * Fills in the about screen when it is created: the app's label and its version name are read from
 * the package manager into the bound views, and the action bar's up arrow behaves like the back
 * button.
 */
package com.kh.pisey.khmermusic.ui.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.kh.pisey.khmermusic.R;
import com.kh.pisey.khmermusic.databinding.ActivityAboutBinding;

/**
 * Shows the app's name and version as the package manager reports them. The logo and the
 * description come from the layout.
 */
public class AboutActivity extends AppCompatActivity {

    private ActivityAboutBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_about);
        // Both action bar calls assume the activity's theme provides a support action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        PackageManager packageManager = getPackageManager();
        // The label is the application's label as resolved through the package manager.
        binding.appName.setText(getApplicationInfo().loadLabel(packageManager));
        try {
            // Flag 0 asks for no extra package details. If the lookup fails, the version view
            // keeps whatever text the layout gave it.
            PackageInfo packageInfo = packageManager.getPackageInfo(getPackageName(), 0);
            binding.appVersion.setText(packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up returns to whichever screen is below this one, not to a fixed parent.
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
