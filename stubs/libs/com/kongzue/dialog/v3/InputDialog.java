/*
 * Stand-in for the Kongzue DialogV3 library (not served by any registry): only what the app calls.
 */
package com.kongzue.dialog.v3;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.kongzue.dialog.interfaces.OnInputDialogButtonClickListener;
import com.kongzue.dialog.util.BaseDialog;

/** A message with a text field, OK and Cancel; OK hands on the typed text. */
public class InputDialog extends BaseDialog {
    private OnInputDialogButtonClickListener okListener;

    public static InputDialog show(Context context, CharSequence title, CharSequence message,
                                   CharSequence okButton, CharSequence cancelButton) {
        InputDialog inputDialog = new InputDialog();
        EditText input = new EditText(context);
        inputDialog.dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message).setView(input)
                .setPositiveButton(okButton, null).setNegativeButton(cancelButton, null).show();
        inputDialog.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v -> {
            String text = input.getText().toString();
            if (inputDialog.okListener == null || !inputDialog.okListener.onClick(inputDialog, v, text)) {
                inputDialog.dialog.dismiss();
            }
        });
        return inputDialog;
    }

    public InputDialog setOnOkButtonClickListener(OnInputDialogButtonClickListener listener) {
        okListener = listener;
        return this;
    }
}
