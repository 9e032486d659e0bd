/*
 * Broadcast receiver that shuts the app down when it fires. It brings the home screen forward,
 * resets the timer controls that GeneralSettingActivity keeps in static fields, kills the app's
 * background processes and then exits the process.
 */
package com.kh.pisey.khmermusic.services;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.kh.pisey.khmermusic.ui.activity.GeneralSettingActivity;

public class AlarmReciever extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent){
        ActivityManager am;
        am = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK is required because a receiver's context is not an Activity.
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(home);
        try {
            // The null checks cover a settings screen whose views were never created.
            if (GeneralSettingActivity.timerTimeView != null) {
                GeneralSettingActivity.timerTimeView.setVisibility(View.GONE);
            }
            if (GeneralSettingActivity.timerSwitch != null) {
                GeneralSettingActivity.timerSwitch.setChecked(false);
            }
            GeneralSettingActivity.timerEnabled = false;
            // This call needs a permission. A SecurityException skips System.exit and falls
            // through to the toast.
            am.killBackgroundProcesses("com.kh.pisey.khmermusic");
            System.exit(0);
        } catch (SecurityException e){
        }
        // Reached only when the try block threw SecurityException, because System.exit(0)
        // otherwise ends the process first.
        Toast.makeText(context,"Thank for using Khmer Music",Toast.LENGTH_SHORT).show();
    }

}
