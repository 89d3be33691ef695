package com.quadanex.cleanrobot.utils;

import android.content.Context;

import com.quadanex.robotsdk.utils.SharedPrefUtil;

/**
 * The app's key-value store: the SDK's SharedPrefUtil, so both see the same files, with the
 * overloads only the app uses.
 */
public class SharedPreferenceUtil extends SharedPrefUtil {

    public static String getFromCache(Context context, String file, String key, String defValue) {
        return prefs(context, file).getString(key, defValue);
    }

    public static boolean getFromCache(Context context, String file, String key, boolean defValue) {
        return prefs(context, file).getBoolean(key, defValue);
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
