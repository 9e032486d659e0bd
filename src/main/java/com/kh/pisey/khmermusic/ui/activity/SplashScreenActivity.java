package com.kh.pisey.khmermusic.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.kh.pisey.khmermusic.R;

/**
 * Launcher screen showing the app's name and icon for a moment before the home screen. The
 * download notification opens it with the extra "DOWNLOAD_MANAGER", which also opens the downloads
 * list above the home screen.
 */
public class SplashScreenActivity extends AppCompatActivity {

    /**
     * How long the splash stays up, in milliseconds.
     */
    private static final int SPLASH_DELAY = 1000;

    private final Handler handler = new Handler();

    private final Runnable openHome = new Runnable() {
        @Override
        public void run() {
            Intent home = new Intent(SplashScreenActivity.this, MainActivity.class);
            // A tap on a finished download lands on its list, and back from there goes home.
            if (getIntent().getBooleanExtra("DOWNLOAD_MANAGER", false)) {
                startActivities(new Intent[]{home, new Intent(SplashScreenActivity.this, DownloadedActivity.class)});
            } else {
                startActivity(home);
            }
            // The splash leaves the back stack, so back from home exits the app.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        handler.postDelayed(openHome, SPLASH_DELAY);
    }

    @Override
    protected void onDestroy() {
        // Leaving during the delay opens nothing afterwards.
        handler.removeCallbacks(openHome);
        super.onDestroy();
    }
}
