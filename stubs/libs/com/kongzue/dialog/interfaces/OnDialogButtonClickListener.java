/*
 * Stand-in for the Kongzue DialogV3 library (not served by any registry): only what the app calls.
 */
package com.kongzue.dialog.interfaces;

import android.view.View;

import com.kongzue.dialog.util.BaseDialog;

/** Returning false lets the dialog close. */
public interface OnDialogButtonClickListener {
    boolean onClick(BaseDialog baseDialog, View v);
}
