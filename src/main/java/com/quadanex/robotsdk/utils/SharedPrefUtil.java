/*
 * Wraps SharedPreferences in static get and save helpers; every call opens the named file through
 * prefs, reads strings or ints from it, or writes them with apply.
 */
package com.quadanex.robotsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value store of the SDK over {@code Context.getSharedPreferences(name)}. The app's SharedPreferenceUtil
 * extends it, so both see one store.
 */
public class SharedPrefUtil {

    protected static SharedPreferences prefs(Context context, String name) {
        // Goes through the application context, so the same named file is opened whichever context
        // is passed; MODE_PRIVATE keeps it readable by this app only.
        return context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getFromCache(Context context, String name, String key) {
        // A missing key yields an empty string rather than null.
        return prefs(context, name).getString(key, "");
    }

    public static int getFromCache(Context context, String name, String key, int defValue) {
        return prefs(context, name).getInt(key, defValue);
    }

    public static void saveToCache(Context context, String name, String key, String value) {
        // apply returns at once and writes to disk in the background, while the new value is
        // visible to reads straight away.
        prefs(context, name).edit().putString(key, value).apply();
    }

    public static void saveToCache(Context context, String name, String key, int value) {
        prefs(context, name).edit().putInt(key, value).apply();
    }
}
