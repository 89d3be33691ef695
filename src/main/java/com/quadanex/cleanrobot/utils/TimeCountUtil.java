/*
 * CountDownTimer that shows the seconds left on a button and restores the "get code" text at the
 * end. It starts only when start() is called.
 */
package com.quadanex.cleanrobot.utils;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;

/**
 * Counts down on the "get code" button, which stays disabled until the time is up.
 */
public class TimeCountUtil extends CountDownTimer {
    private final Activity mActivity;
    private final TextView mButton;

    public TimeCountUtil(Activity activity, TextView button, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        mActivity = activity;
        mButton = button;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Disabled on every tick, so the button cannot be pressed during the count.
        mButton.setEnabled(false);
        // Integer division drops the remainder, so 59999 ms shows "59s".
        mButton.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        // Re-enabled only here, after the full time has passed.
        mButton.setEnabled(true);
        mButton.setText(mActivity.getString(R.string.register_re_get_code));
    }
}
