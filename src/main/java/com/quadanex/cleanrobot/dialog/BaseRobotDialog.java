/*
 * Base of a fluent builder in which T is the subclass. builder() inflates dialog_robot and creates
 * the Dialog. Every setter and show() use the views that builder() sets, so calling any of them
 * first throws a NullPointerException. show() hides Cancel unless setNegativeButton ran, and does
 * nothing over a finishing Activity.
 */
package com.quadanex.cleanrobot.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;

/**
 * The app's alert: title, message, an optional text field, OK and Cancel. builder() must run before
 * the setters. A button closes the dialog, then runs its listener.
 */
abstract class BaseRobotDialog<T extends BaseRobotDialog<T>> {
    protected final Context mContext;
    protected Dialog mDialog;
    protected TextView mTitle;
    protected TextView mMessage;
    protected EditText mEdit;
    protected TextView mPositive;
    protected TextView mNegative;
    /**
     * Set by setNegativeButton and read only by show().
     */
    private boolean mHasNegative;

    BaseRobotDialog(Context context) {
        mContext = context;
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T builder() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_robot, null);
        mTitle = view.findViewById(R.id.dialog_robot_title);
        mMessage = view.findViewById(R.id.dialog_robot_message);
        mEdit = view.findViewById(R.id.dialog_robot_edit);
        mPositive = view.findViewById(R.id.dialog_robot_positive);
        mNegative = view.findViewById(R.id.dialog_robot_negative);
        // By default OK only closes the dialog, so the button still works when no positive
        // listener is ever set.
        mPositive.setOnClickListener(v -> dismiss());
        mDialog = new Dialog(mContext, R.style.MyDialog);
        mDialog.setContentView(view);
        return self();
    }

    public T setTitle(String title) {
        mTitle.setText(title);
        mTitle.setVisibility(View.VISIBLE);
        return self();
    }

    public T setMessage(String message) {
        mMessage.setText(message);
        mMessage.setVisibility(View.VISIBLE);
        return self();
    }

    public T setPositiveButton(String text, View.OnClickListener listener) {
        return setPositiveButton(text, listener, true);
    }

    /** With dismiss false the dialog stays open after OK; the listener closes it when it is done. */
    public T setPositiveButton(String text, View.OnClickListener listener, boolean dismiss) {
        mPositive.setText(text);
        // Replaces the default handler from builder(), and the last call wins. With dismiss false,
        // nothing closes the dialog unless the listener does.
        mPositive.setOnClickListener(v -> {
            if (dismiss) {
                dismiss();
            }
            if (listener != null) {
                listener.onClick(v);
            }
        });
        return self();
    }

    /** Cancel shows only when a caller sets it. */
    public T setNegativeButton(String text, View.OnClickListener listener) {
        mHasNegative = true;
        mNegative.setText(text);
        mNegative.setOnClickListener(v -> {
            dismiss();
            if (listener != null) {
                listener.onClick(v);
            }
        });
        return self();
    }

    public T setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
        return self();
    }

    public void show() {
        // Showing a dialog for a finishing Activity can fail with a window error, so the call does
        // nothing then.
        if (mContext instanceof Activity && ((Activity) mContext).isFinishing()) {
            return;
        }
        // Visibility is decided here at show time, so Cancel appears only if setNegativeButton was
        // called before show().
        if (!mHasNegative) {
            mNegative.setVisibility(View.GONE);
        }
        mDialog.show();
    }

    public void dismiss() {
        // The guard lets dismiss() run again without effect, for example when a listener closes a
        // dialog its button already closed.
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }
}
