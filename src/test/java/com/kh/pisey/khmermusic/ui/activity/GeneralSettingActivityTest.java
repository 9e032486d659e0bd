/*
 * Tests the settings screen in two parts: its links, checked through the intents it starts, and
 * its sleep timer. The timer is driven through pickTime, which opens the time picker with the
 * switch, confirms a time and idles the looper. The timer tests read the alarm from the shadow
 * alarm manager, fire its PendingIntent, and check the switch, the time label and the static
 * timerEnabled flag. setUp resets that flag before it builds a fresh screen, since the flag is
 * static and outlives each screen.
 */
package com.kh.pisey.khmermusic.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.TextView;

import com.kh.pisey.khmermusic.R;
import com.kh.pisey.khmermusic.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class GeneralSettingActivityTest {
    private GeneralSettingActivity activity;

    @Before
    public void setUp() {
        TestServer.start();
        // As in a freshly started app.
        GeneralSettingActivity.timerEnabled = false;
        activity = Robolectric.setupActivity(GeneralSettingActivity.class);
    }

    @Test
    public void linksOpenMailShareAboutAndTheStorePage() {
        assertEquals("1.0", ((TextView) activity.findViewById(R.id.txvVersion)).getText().toString());
        activity.findViewById(R.id.view_featback).performClick();
        // The click starts a wrapper intent; the mail intent itself sits in its EXTRA_INTENT, as
        // with a chooser.
        Intent mail = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("feedback@mail.example", mail.getData().getSchemeSpecificPart());

        activity.findViewById(R.id.view_share).performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("https://share.example/app", share.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.view_about).performClick();
        // Builds the about screen from the intent the settings screen started.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        assertEquals("Khmer Music", about.<TextView>findViewById(R.id.app_name).getText().toString());
        assertEquals("1.0", about.<TextView>findViewById(R.id.app_version).getText().toString());

        activity.findViewById(R.id.view_update).performClick();
        assertEquals("market://details?id=com.kh.pisey.khmermusic",
                shadowOf(activity).getNextStartedActivity().getData().toString());
        // No store app on the device: the screen says so.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // With activity checking on, starting an intent that no installed app handles throws, and
        // the screen turns that into a toast.
        activity.findViewById(R.id.view_update).performClick();
        // The leading space is part of the expected text.
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sleepTimerSetsTheAlarmAtThePickedTimeAndTheSwitchCancelsIt() {
        Calendar picked = Calendar.getInstance();
        // An hour other than the present one, also on the 12-hour clock.
        picked.set(Calendar.HOUR_OF_DAY, (picked.get(Calendar.HOUR_OF_DAY) + 5) % 24);
        picked.set(Calendar.MINUTE, 7);
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        pickTime(picked.get(Calendar.HOUR_OF_DAY), 7);
        // A time already past today is expected tomorrow: at 21:30 the picked 02:07 is earlier, so
        // the expected day moves one ahead.
        if (picked.before(Calendar.getInstance())) {
            picked.add(Calendar.DATE, 1);
        }

        Calendar alarm = Calendar.getInstance();
        alarm.setTimeInMillis(alarms.getNextScheduledAlarm().triggerAtTime);
        // Day of year, hour and minute are compared in one string, so a mismatch shows all three
        // at once.
        assertEquals(picked.get(Calendar.DAY_OF_YEAR) + " " + picked.get(Calendar.HOUR_OF_DAY) + ":7",
                alarm.get(Calendar.DAY_OF_YEAR) + " " + alarm.get(Calendar.HOUR_OF_DAY) + ":" + alarm.get(Calendar.MINUTE));
        TextView time = activity.findViewById(R.id.timerSwitchSetTime);
        assertEquals(View.VISIBLE, time.getVisibility());
        assertTrue(time.getText().toString().startsWith("Stop playback after " + picked.get(Calendar.HOUR_OF_DAY) + ":7 "));
        assertTrue(((SwitchCompat) activity.findViewById(R.id.switch_timer)).isChecked());

        activity.findViewById(R.id.switch_timer).performClick();
        // Turning the switch off must remove the alarm, hide the time label and leave the switch
        // unchecked.
        assertEquals(0, alarms.getScheduledAlarms().size());
        assertEquals(View.GONE, time.getVisibility());
        assertFalse(((SwitchCompat) activity.findViewById(R.id.switch_timer)).isChecked());
    }

    @Test
    public void anEarlierTimeRingsTomorrowAndTheReopenedScreenCancelsIt() {
        Calendar picked = Calendar.getInstance();
        // The time is one minute in the past, so the screen must set the alarm for tomorrow at
        // this time.
        picked.add(Calendar.MINUTE, -1);
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        pickTime(picked.get(Calendar.HOUR_OF_DAY), picked.get(Calendar.MINUTE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        long ahead = alarm.triggerAtTime - System.currentTimeMillis();
        // Tomorrow at a minute before now is about 23 hours 59 minutes away, which falls inside
        // the asserted window.
        assertTrue(ahead > 23 * 3600000L && ahead <= 24 * 3600000L);

        // Each screen has its own alarm manager here; the alarm's PendingIntent must be cancelled.
        GeneralSettingActivity reopened = Robolectric.setupActivity(GeneralSettingActivity.class);
        reopened.findViewById(R.id.switch_timer).performClick();
        // The reopened screen's alarm manager holds nothing, so only the PendingIntent's cancel
        // state shows that the alarm was cleared.
        assertTrue(shadowOf(alarm.operation).isCanceled());
    }

    @Test
    public void whenTheAlarmFiresTheAppGoesHomeClearsTheTimerAndEnds() throws Exception {
        pickTime(23, 59);
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(activity.getSystemService(AlarmManager.class)).getNextScheduledAlarm();
        // checkPermission allows everything, so installing this manager and other checks pass.
        // checkExit throws, so a System.exit call from the app raises a SecurityException and the
        // test JVM keeps running.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("the app ended");
            }
        });
        try {
            // Sends the alarm's PendingIntent as the alarm manager would, then idles to run what
            // it posts.
            alarm.operation.send();
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // The manager is removed in finally, so later tests run without it even when the send
            // throws.
            System.setSecurityManager(null);
        }
        // The home intent is read from the application's shadow, where starts made through the
        // application context are recorded.
        Intent home = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
        assertEquals(View.GONE, activity.findViewById(R.id.timerSwitchSetTime).getVisibility());
        assertFalse(((SwitchCompat) activity.findViewById(R.id.switch_timer)).isChecked());
        assertFalse(GeneralSettingActivity.timerEnabled);
        // Shown only when System.exit was refused, as it is here.
        assertEquals("Thank for using Khmer Music", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Clicking the unchecked switch opens the time picker; the positive button confirms the time,
     * and idling runs the work that confirming posts.
     */
    private void pickTime(int hour, int minute) {
        activity.findViewById(R.id.switch_timer).performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
