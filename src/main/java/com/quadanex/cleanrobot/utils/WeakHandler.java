/*
 * Delegates message sending and removal to one main-looper Handler. Messages are handled by the
 * Handler.Callback given at construction.
 */
package com.quadanex.cleanrobot.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * A main-thread handler whose messages go to a callback; it holds no reference to the activity
 * beyond the callback the activity gives.
 */
public class WeakHandler {
    private final Handler mHandler;

    public WeakHandler(Handler.Callback callback) {
        // The main looper means the callback always runs on the main thread, whichever thread
        // sends.
        mHandler = new Handler(Looper.getMainLooper(), callback);
    }

    public boolean sendEmptyMessage(int what) { return mHandler.sendEmptyMessage(what); }
    public boolean sendEmptyMessageDelayed(int what, long delayMillis) { return mHandler.sendEmptyMessageDelayed(what, delayMillis); }
    public boolean sendEmptyMessageAtTime(int what, long uptimeMillis) { return mHandler.sendEmptyMessageAtTime(what, uptimeMillis); }
    public boolean sendMessage(Message msg) { return mHandler.sendMessage(msg); }
    public boolean post(Runnable r) { return mHandler.post(r); }
    public boolean postDelayed(Runnable r, long delayMillis) { return mHandler.postDelayed(r, delayMillis); }
    public void removeMessages(int what) { mHandler.removeMessages(what); }
    public boolean hasMessages(int what) { return mHandler.hasMessages(what); }
    /**
     * A null token removes every pending message and runnable; callers should do this before the
     * callback's owner goes away.
     */
    public void removeCallbacksAndMessages(Object token) { mHandler.removeCallbacksAndMessages(token); }
}
