/*
 * Shows links for feedback, about, store update and sharing, plus a timer switch that schedules or
 * cancels a broadcast to AlarmReciever at a chosen time of day. Turning the switch on opens a time
 * picker. TimeSetListener stores the choice in PlaybackState and calls applyTimer, which sets the
 * alarm, and TimerDismissListener then sets the switch to match whether a time was picked. Turning
 * the switch off rebuilds the same PendingIntent and cancels it. The timer flags and the two timer
 * views are static, so their values outlast one instance of the activity and are seen by the next.
 */
package com.kh.pisey.khmermusic.ui.activity;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.kh.pisey.khmermusic.R;
import com.kh.pisey.khmermusic.services.AlarmReciever;
import com.kh.pisey.khmermusic.utils.PlaybackState;
import com.kh.pisey.khmermusic.utils.TextViewKhmerNokoraFont;

import java.util.Calendar;

public class GeneralSettingActivity extends AppCompatActivity {

    /**
     * Static like the three fields below, so these values belong to the class rather than to one
     * screen instance; initViews reassigns both views for each new instance.
     */
    public static SwitchCompat timerSwitch;
    public static TextViewKhmerNokoraFont timerTimeView;
    /**
     * Read by the switch's click handler to choose between cancelling the timer and opening the
     * picker; set once a time is confirmed.
     */
    public static boolean timerEnabled = false;
    /**
     * Set when the user confirms a time and cleared each time the picker opens. It tells the
     * cancel path that an alarm was scheduled, and tells the dismiss listener which switch state
     * to show.
     */
    public static boolean timePicked = false;

    private PendingIntent alarmPendingIntent;
    private AlarmManager alarmManager;
    private TextView shareView;
    private TextView feedbackView;
    private TextView aboutView;
    private TextView updateView;
    private Typeface typeface;
    /**
     * Start values for the picker, taken from the current time when the switch is turned on.
     */
    private int pickedHour;
    private int pickedMinute;
    private PackageInfo packageInfo;

    private void initViews() {
        shareView = (TextViewKhmerNokoraFont) findViewById(R.id.view_share);
        timerTimeView = (TextViewKhmerNokoraFont) findViewById(R.id.timerSwitchSetTime);
        timerSwitch = (SwitchCompat) findViewById(R.id.switch_timer);
        aboutView = (TextView) findViewById(R.id.view_about);
        updateView = (TextView) findViewById(R.id.view_update);
        feedbackView = (TextView) findViewById(R.id.view_featback);

        feedbackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto Uri limits the chooser to apps that handle email
                // addresses.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "feedback@mail.example", null));
                intent.putExtra(Intent.EXTRA_EMAIL, "feedback@mail.example");
                intent.putExtra(Intent.EXTRA_SUBJECT, "Feedback for Khmer Music");
                intent.putExtra(Intent.EXTRA_TEXT, "");
                startActivity(Intent.createChooser(intent, "Send email..."));
            }
        });

        aboutView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(GeneralSettingActivity.this, AboutActivity.class));
            }
        });

        timerSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (timerEnabled) {
                    timerEnabled = false;
                    // A picked time means an alarm was scheduled, by this or an earlier instance
                    // of the screen. The PendingIntent is rebuilt with the same request code 1 and
                    // receiver class as in applyTimer, so it matches the one registered there.
                    if (timePicked) {
                        Log.i("GeneralSettingActivity", "cancel activated");
                        alarmIntent = new Intent(GeneralSettingActivity.this, AlarmReciever.class);
                        alarmPendingIntent = PendingIntent.getBroadcast(GeneralSettingActivity.this, 1, alarmIntent,
                                PendingIntent.FLAG_CANCEL_CURRENT);
                        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
                        alarmManager.cancel(alarmPendingIntent);
                    }
                    timerTimeView.setVisibility(View.GONE);
                } else {
                    // The picker opens showing the current hour and minute. timePicked is reset so
                    // that a dialog closed without a choice leaves the switch off.
                    Calendar now = Calendar.getInstance();
                    pickedHour = now.get(Calendar.HOUR_OF_DAY);
                    pickedMinute = now.get(Calendar.MINUTE);
                    timePicked = false;
                    TimePickerDialog timePickerDialog = new TimePickerDialog(
                            GeneralSettingActivity.this, new TimeSetListener(), 0, 0, false);
                    // Back and outside touches can't close the dialog, so only its own buttons
                    // close it, and TimerDismissListener then sets the switch.
                    timePickerDialog.setCancelable(false);
                    timePickerDialog.setOnDismissListener(new TimerDismissListener());
                    timePickerDialog.updateTime(pickedHour, pickedMinute);
                    timePickerDialog.show();
                }
            }
        });

        updateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Opens this app's page through a market Uri; when no app handles it,
                    // ActivityNotFoundException leads to a short toast.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri
                            .parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(GeneralSettingActivity.this, " unable to find market app", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });

        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareApp();
            }
        });
    }

    /**
     * Share app
     */
    private void shareApp() {
        // Sends a plain-text link through the system chooser; any failure is printed and the
        // screen stays as it was.
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, "https://share.example/app");
            intent.putExtra(Intent.EXTRA_SUBJECT, "Khmer music app");
            intent.setType("text/plain");
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(intent, "The Khmer music app"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by applyTimer and the switch's cancel path, and each rebuilds it for AlarmReciever
     * before making the PendingIntent.
     */
    Intent alarmIntent;

    /**
     * Schedules the close timer from PlaybackState, as stored by TimeSetListener: the hour (0–23),
     * the minute, and amPm "AM" or "PM". The date is today, or
     * tomorrow when that time of day has passed.
     */
    public void applyTimer() {
        // Worked case: at 14:30, a pick of 9:15 gives today at 9:15, which is not after now, so
        // one day is added and the alarm fires at 9:15 tomorrow. Seconds and milliseconds keep the
        // current moment's values.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.MINUTE, PlaybackState.minute);

        if (PlaybackState.amPm.equals("AM")) {
            cal.set(Calendar.AM_PM, Calendar.AM);
        } else {
            cal.set(Calendar.AM_PM, Calendar.PM);
        }
        // Set last, so the hour of day wins over AM_PM with the present 12-hour hour.
        cal.set(Calendar.HOUR_OF_DAY, PlaybackState.hour);
        // The comparison uses <=, so a time equal to now also moves to the next day.
        if (cal.getTimeInMillis() <= System.currentTimeMillis()) {
            cal.add(Calendar.DATE, 1);
        }

        long time = cal.getTimeInMillis();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            timerTimeView.setText(getString(R.string.settings_setSubTimmerTitle) + " " + PlaybackState.hour +
                    ":" + PlaybackState.minute + " " + PlaybackState.amPm);
        } else {
            timerTimeView.setText(getString(R.string.settings_setSubTimmerTitle) + " " + PlaybackState.hour +
                    ":" + PlaybackState.minute + " " + PlaybackState.amPm);
        }
        timerTimeView.setVisibility(View.VISIBLE);

        // Request code 1 with FLAG_CANCEL_CURRENT replaces any earlier timer PendingIntent, so
        // only the latest choice stays scheduled. RTC_WAKEUP fires at that wall-clock time even
        // while the device sleeps.
        this.alarmIntent = new Intent(this, AlarmReciever.class);
        alarmPendingIntent = PendingIntent.getBroadcast(this, 1, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);
        alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        alarmManager.set(AlarmManager.RTC_WAKEUP, time, alarmPendingIntent);
        Toast.makeText(this, "You set the timer to close the application at " + PlaybackState.hour + ":" + PlaybackState.minute + " " + PlaybackState.amPm,
                Toast.LENGTH_SHORT) .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_general_setting);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        setTitle(getResources().getString(R.string.action_settings));

        typeface = Typeface.createFromAsset(getAssets(), "Kh-Battambang.ttf");

        //APP VERSION
        TextView version = (TextView) findViewById(R.id.txvVersion);
        try {
            // If the package lookup fails, the error is printed and the version view keeps its
            // layout text.
            packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            version.setText(packageInfo.versionName);
        } catch (Exception e) {
            e.printStackTrace();
        }

        //SET UP THE UI COMPONENTS
        initViews();
    }

    /**
     * Home acts as Back, and the event is still passed on to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    //OPEN TIME PICKER FOR SETTING TIMER
    private class TimeSetListener implements TimePickerDialog.OnTimeSetListener {
        /**
         * hours arrives as 0–23. The AM or PM label comes from a Calendar set to that hour: 0 to
         * 11 give AM and 12 to 23 give PM, so 13 gives PM. All three PlaybackState values are
         * stored before applyTimer reads them.
         */
        @Override
        public void onTimeSet(TimePicker timePicker, int hours, int minutes) {
            timerEnabled = true;
            timePicked = true;

            PlaybackState.hour = hours;
            PlaybackState.minute = minutes;

            String selectedString = "";
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, hours);
            cal.set(Calendar.MINUTE, minutes);
            int amPm = cal.get(Calendar.AM_PM);
            if (amPm == Calendar.AM) {
                selectedString = "AM";
            } else if (amPm == Calendar.PM) {
                selectedString = "PM";
            }

            PlaybackState.amPm = selectedString;
            applyTimer();
            Log.i("GeneralSettingActivity", PlaybackState.hour + " " + PlaybackState.minute + " " + PlaybackState.amPm);
        }
    }

    private class TimerDismissListener implements DialogInterface.OnDismissListener {
        /**
         * When a time is confirmed, onTimeSet runs before this, so timePicked tells whether the
         * dialog closed with a choice. Without one, the switch, which the tap had already toggled,
         * goes back off and timerEnabled stays false.
         */
        @Override
        public void onDismiss(DialogInterface dialog) {
            if (timePicked) {
                timerSwitch.setChecked(true);
                timerEnabled = true;
            } else {
                timerSwitch.setChecked(false);
            }
        }
    }
}
