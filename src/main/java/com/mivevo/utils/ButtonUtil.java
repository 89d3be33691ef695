/*
 * Debounces taps for the whole app through one lazily created instance. It keeps the last tap time
 * per key, so each key is tracked separately, and a tap counts as fast if the previous one on that
 * key was less than one or two seconds earlier.
 */
package com.mivevo.utils;

import android.os.SystemClock;
import android.util.SparseLongArray;

/**
 * Debounces taps: a second tap on the same key within the interval is reported as fast.
 */
public class ButtonUtil {
    private static final long INTERVAL = 1000;
    private static final long TWO_SECONDS = 2000;
    private static ButtonUtil instance;
    private final SparseLongArray lastClicks = new SparseLongArray();

    public static synchronized ButtonUtil getInstance() {
        if (instance == null) {
            instance = new ButtonUtil();
        }
        return instance;
    }

    private boolean isFast(int key, long interval) {
        long now = SystemClock.elapsedRealtime();
        // The default lies more than one interval in the past, so a key's first tap is never fast.
        long last = lastClicks.get(key, -interval - 1);
        // The time is saved even for fast taps. Taps 0.8 s apart therefore stay fast for as long
        // as they continue.
        lastClicks.put(key, now);
        return now - last < interval;
    }

    public boolean isFastMoreClick(int viewId) {
        return isFast(viewId, INTERVAL);
    }

    public boolean isFastTwoSecond(int key) {
        return isFast(key, TWO_SECONDS);
    }
}
