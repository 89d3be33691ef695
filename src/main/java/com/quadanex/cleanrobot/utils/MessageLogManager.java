package com.quadanex.cleanrobot.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The run-log files in the app's "uploadLog" directory.
 */
public class MessageLogManager {

    /** Starts a new, empty log file named after the time and its kind (0 the run log). */
    public static File creatLogFile(Context context, int type) {
        File dir = context.getDir("uploadLog", Context.MODE_PRIVATE);
        String time = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
        File file = new File(dir, "log_" + type + "_" + time + ".txt");
        try {
            file.createNewFile();
        } catch (IOException e) {
            return null;
        }
        return file;
    }
}
