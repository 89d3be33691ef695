/*
 * Stand-in for the Kongzue DialogV3 library (not served by any registry): only what the app calls.
 */
package com.kongzue.dialog.util;

import androidx.appcompat.app.AlertDialog;

/** A dialog of this library: wraps an AlertDialog. */
public class BaseDialog {
    protected AlertDialog dialog;

    public AlertDialog getDialog() {
        return dialog;
    }

    public void doDismiss() {
        dialog.dismiss();
    }
}
