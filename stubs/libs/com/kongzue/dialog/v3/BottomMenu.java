/*
 * Stand-in for the Kongzue DialogV3 library (not served by any registry): only what the app calls.
 */
package com.kongzue.dialog.v3;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.kongzue.dialog.interfaces.OnMenuItemClickListener;
import com.kongzue.dialog.util.BaseDialog;

/** A list of choices; a tap closes it and reports the choice. */
public class BottomMenu extends BaseDialog {

    public static BottomMenu show(Context context, String[] menuTexts, OnMenuItemClickListener listener) {
        BottomMenu menu = new BottomMenu();
        menu.dialog = new AlertDialog.Builder(context)
                .setItems(menuTexts, (d, which) -> listener.onClick(menuTexts[which], which))
                .show();
        return menu;
    }
}
