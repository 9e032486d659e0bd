package com.kh.pisey.khmermusic;

import android.content.Context;
import android.content.SharedPreferences;

public class FirstLaunchPrefs {

    //shared pref
    SharedPreferences prefs;
    SharedPreferences.Editor editor;
    Context context;
    int privateMode = Context.MODE_PRIVATE;
    private static final String PREF_NAME = "khmermusic-welcome";

    //when setting first time launch
    private static final String IS_FIRST_TIME_LAUNCH = "IsFirstTimeLaunch";

    public FirstLaunchPrefs(Context context) {
        this.context = context;
        prefs = this.context.getSharedPreferences(PREF_NAME, privateMode);
        // One editor is created here and reused by every setFirstTimeLaunch call.
        editor = prefs.edit();
    }

    //function to access shared preferences to change the status of launching of app
    public void setFirstTimeLaunch(boolean isFirstTime) {
        editor.putBoolean(IS_FIRST_TIME_LAUNCH, isFirstTime);
        // commit writes synchronously on the calling thread.
        editor.commit();
    }

    /**
     * A missing key counts as true, so a fresh install reports a first launch until false is
     * stored.
     */
    public boolean isFirstTimeLaunch() {
        return prefs.getBoolean(IS_FIRST_TIME_LAUNCH, true);
    }

}
