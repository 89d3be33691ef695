/*
 * Shows short toasts, each one cancelling the previous one, through a single lazily created
 * instance.
 */
package com.quadanex.cleanrobot.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows one toast at a time; callable from any thread.
 */
public class RobotToast {
    private static RobotToast instance;
    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private Toast mToast;

    private RobotToast(Context context) {
        // Holds the application context, so no activity is kept alive.
        mContext = context.getApplicationContext();
    }

    /**
     * Synchronised lazy creation; only the first caller's context is used.
     */
    public static synchronized RobotToast getInstance(Context context) {
        if (instance == null) {
            instance = new RobotToast(context);
        }
        return instance;
    }

    public void show(String text) {
        // Posting to the main looper allows calls from any thread and keeps mToast on the main
        // thread only.
        mHandler.post(() -> {
            if (mToast != null) {
                // Cancelling the previous toast means that quick calls replace it instead of
                // queueing behind it.
                mToast.cancel();
            }
            mToast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
            mToast.show();
        });
    }
}
