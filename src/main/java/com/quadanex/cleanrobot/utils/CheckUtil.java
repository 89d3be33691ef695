package com.quadanex.cleanrobot.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Checks of user input and of the app's state.
 */
public class CheckUtil {
    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
    private static final Pattern MOBILE = Pattern.compile("^\\d{6,15}$");

    /** The account is meant as an e-mail address. */
    public static boolean isEmail(String account) {
        return account.contains("@");
    }

    public static boolean isCorrectEmail(String email) {
        return EMAIL.matcher(email).matches();
    }

    public static boolean checkMobile(String mobile) {
        return MOBILE.matcher(mobile).matches();
    }

    /** Whether the activity of that simple class name is in front. */
    public static boolean isTopActivity(String simpleClassName, Activity activity) {
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> tasks = manager.getAppTasks();
        if (tasks == null || tasks.isEmpty() || tasks.get(0).getTaskInfo().topActivity == null) {
            return !activity.isFinishing();
        }
        return tasks.get(0).getTaskInfo().topActivity.getClassName().endsWith("." + simpleClassName);
    }

    /** Whether the text takes from min to max bytes in UTF-8. */
    public static boolean lengthInByte(int min, int max, String text) {
        int length = text.getBytes(StandardCharsets.UTF_8).length;
        return length >= min && length <= max;
    }
}
