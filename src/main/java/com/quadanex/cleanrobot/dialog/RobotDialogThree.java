/*
 * Adds text-field and button-styling setters to the shared alert base; each field setter also
 * makes the field visible, so calling any one of them is enough to show it.
 */
package com.quadanex.cleanrobot.dialog;

import android.content.Context;
import android.text.InputFilter;
import android.view.View;

import androidx.core.content.ContextCompat;

/**
 * The app's alert with an optional text field; showPositiveButton() leaves only the OK button.
 */
public class RobotDialogThree extends BaseRobotDialog<RobotDialogThree> {

    public RobotDialogThree(Context context) {
        super(context);
    }

    public RobotDialogThree setEditTextHint(String hint) {
        mEdit.setHint(hint);
        mEdit.setVisibility(View.VISIBLE);
        return this;
    }

    public RobotDialogThree setEditText(String text) {
        mEdit.setText(text);
        // Places the cursor after the given text, which must not be null.
        mEdit.setSelection(text.length());
        mEdit.setVisibility(View.VISIBLE);
        return this;
    }

    public RobotDialogThree setLengthFilter(int maxLength) {
        // Replaces any filters already on the field with this single length limit.
        mEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        mEdit.setVisibility(View.VISIBLE);
        return this;
    }

    public String getEditText() {
        // The text is returned untrimmed.
        return mEdit.getText().toString();
    }

    public RobotDialogThree setPositiveButtonBg(int colorRes) {
        mPositive.setBackgroundColor(ContextCompat.getColor(mContext, colorRes));
        return this;
    }

    /** Only the OK button is shown. */
    public void showPositiveButton() {
        // Only hides the cancel button; it neither returns the dialog nor shows it.
        mNegative.setVisibility(View.GONE);
    }
}
