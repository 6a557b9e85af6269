/*
 * Reads the auto mode switch from the default preferences, under a key taken from a string
 * resource, and returns false when it is unset.
 */
package com.melnebex.utils;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import com.melnebex.R;

public class AutoModeUtils {

    public static boolean isAutoModeEnabled(Context context) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        return sharedPref.getBoolean(context.getString(R.string.pref_mode_auto), false);
    }
}
