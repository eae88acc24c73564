/*
 * Reads and writes int and boolean values in the app's private preferences file named enhancefox,
 * fetched from the application context on every call.
 */
package com.changpeng.enhancefox.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.changpeng.enhancefox.MyApplication;

public class SpUtil {
    private static SharedPreferences preferences() {
        return MyApplication.context.getSharedPreferences("enhancefox", Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int defaultValue) {
        return preferences().getInt(key, defaultValue);
    }

    public static void putInt(String key, int value) {
        // apply updates the values in memory at once and writes to disk in the background, so a
        // read right after already sees the new value.
        preferences().edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return preferences().getBoolean(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        preferences().edit().putBoolean(key, value).apply();
    }
}
