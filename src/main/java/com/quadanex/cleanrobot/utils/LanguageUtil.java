package com.quadanex.cleanrobot.utils;

import android.content.Context;

import java.util.Locale;

/**
 * The app's language: the one the user chose ("appConfigue"/"language"), else the phone's.
 */
public class LanguageUtil {

    /** "zh" or "en". */
    public static String getAppLanguage(Context context) {
        String chosen = SharedPreferenceUtil.getFromCache(context, "appConfigue", "language");
        if (!chosen.isEmpty()) {
            return chosen;
        }
        return Locale.getDefault().getLanguage().startsWith("zh") ? "zh" : "en";
    }

    /** 1 Chinese, 2 other: the robot's voice language. */
    public static int getLanguageType(Context context) {
        return "zh".equals(getAppLanguage(context)) ? 1 : 2;
    }
}
