/*
 * Stand-in for the Android-PickerView library (not served by any registry): only what the app calls.
 */
package com.bigkoo.pickerview.listener;

import java.util.Date;

/** Told each time the wheels move. */
public interface OnTimeSelectChangeListener {
    void onTimeSelectChanged(Date date);
}
