/*
 * Reads and writes three integers in the app's private shared-preferences file named after the
 * package: playback position, play mode and countdown index. Each getter takes the value to return
 * when its key was never stored. The setters use commit, which writes synchronously before
 * returning. Every call opens the preferences again, so callers need no setup.
 */
package com.mivoto.fit.homepage.sleep;

import android.content.Context;
import android.content.SharedPreferences;

public class UtilPlays {

    public static int getPosition(Context context, int position) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return sp.getInt("position", position);
    }

    public static int getPlayMode(Context context, int playMode) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return sp.getInt("playMode", playMode);
    }

    public static int getCountTimer(Context context, int countTimer) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        return sp.getInt("CountTimer", countTimer);
    }

    public static void setCountTimer(Context context, int timer) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // The key "CountTimer" must match the one read in getCountTimer exactly, including case.
        sp.edit().putInt("CountTimer", timer).commit();
    }

    public static void setPosition(Context context, int position) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        sp.edit().putInt("position", position).commit();
    }

    public static void setPlayMode(Context context, int playMode) {
        SharedPreferences sp = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        sp.edit().putInt("playMode", playMode).commit();
    }


}
