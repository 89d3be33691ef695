/*
 * Stand-in for the Android-PickerView library (not served by any registry): only what the app calls.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/** Told the time the user confirmed; v is the view the picker was shown for. */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v, int position);
}
