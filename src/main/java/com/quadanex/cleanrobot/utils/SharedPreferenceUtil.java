package com.quadanex.cleanrobot.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value store: {@code Context.getSharedPreferences(file)}, the same files the SDK's
 * SharedPrefUtil uses.
 */
public class SharedPreferenceUtil {

    private static SharedPreferences prefs(Context context, String file) {
        return context.getApplicationContext().getSharedPreferences(file, Context.MODE_PRIVATE);
    }

    public static String getFromCache(Context context, String file, String key) {
        return prefs(context, file).getString(key, "");
    }

    public static String getFromCache(Context context, String file, String key, String defValue) {
        return prefs(context, file).getString(key, defValue);
    }

    public static int getFromCache(Context context, String file, String key, int defValue) {
        return prefs(context, file).getInt(key, defValue);
    }

    public static boolean getFromCache(Context context, String file, String key, boolean defValue) {
        return prefs(context, file).getBoolean(key, defValue);
    }

    public static void saveToCache(Context context, String file, String key, String value) {
        prefs(context, file).edit().putString(key, value).apply();
    }

    public static void saveToCache(Context context, String file, String key, int value) {
        prefs(context, file).edit().putInt(key, value).apply();
    }

    public static void saveToCache(Context context, String file, String key, boolean value) {
        prefs(context, file).edit().putBoolean(key, value).apply();
    }

    /** Removes one key; the last argument is unused. */
    public static void clearCache(Context context, String file, String key, int unused) {
        prefs(context, file).edit().remove(key).apply();
    }

    public static void clearShareCache(Context context, String file) {
        prefs(context, file).edit().clear().apply();
    }
}
