/*
 * Sets the status bar and navigation bar colours of an activity's window.
 */
package com.quadanex.cleanrobot.utils;

import android.app.Activity;

import androidx.core.content.ContextCompat;

/**
 * Colours of the system bars.
 */
public class StatusBarUtil {
    public static void setStatusBarColor(Activity activity, int colorRes) {
        // colorRes is a colour resource id, resolved through ContextCompat, not a colour value.
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, colorRes));
    }

    public static void setNavigationBarColor(Activity activity, int colorRes) {
        activity.getWindow().setNavigationBarColor(ContextCompat.getColor(activity, colorRes));
    }
}
