/*
 * Offers the two mop vibration levels through ChoiceDialog and passes the picked index, 0 for
 * normal or 1 for powerful, to an optional listener.
 */
package com.quadanex.cleanrobot.dialog;

import android.app.Activity;

import com.quadanex.cleanrobot.R;

import java.util.Arrays;
import java.util.List;

/**
 * Chooses how hard the mop vibrates: normal (0) or powerful (1); the current level's text is checked.
 */
public class DustSettingsDialog extends ChoiceDialog {
    public interface OnMapSelectListener {
        void onMapSelect(int position);
    }

    private OnMapSelectListener mListener;

    public DustSettingsDialog(Activity activity, String currentLevel) {
        // The start index comes from matching the current text against the list; text that equals
        // neither string yields -1 from indexOf.
        super(activity, levels(activity), levels(activity).indexOf(currentLevel));
    }

    private static List<String> levels(Activity activity) {
        return Arrays.asList(activity.getString(R.string.home_vibration_mop_normal),
                activity.getString(R.string.home_vibration_mop_powerful));
    }

    public void setOnMapSelectListener(OnMapSelectListener listener) {
        mListener = listener;
    }

    @Override
    void onChoice(int position, String text) {
        // With no listener set, a choice is dropped.
        if (mListener != null) {
            mListener.onMapSelect(position);
        }
    }
}
