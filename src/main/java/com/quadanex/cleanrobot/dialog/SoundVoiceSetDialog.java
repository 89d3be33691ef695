/*
 * Lists eleven volume steps, 0% to 100%, through ChoiceDialog and passes the picked index and its
 * label to an optional listener.
 */
package com.quadanex.cleanrobot.dialog;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Chooses the robot's volume, 0 % to 100 % in steps of ten; the position is the volume step.
 */
public class SoundVoiceSetDialog extends ChoiceDialog {
    public interface OnMapSelectListener {
        void onMapSelect(int position, String headName);
    }

    private OnMapSelectListener mListener;

    public SoundVoiceSetDialog(Activity activity, int volumePercent) {
        // Integer division maps the volume to its step: 45 becomes 4, so the 40% item starts
        // selected, and 100 gives 10, the last item.
        super(activity, steps(), volumePercent / 10);
    }

    private static List<String> steps() {
        List<String> steps = new ArrayList<>();
        for (int i = 0; i <= 10; i++) {
            steps.add(i * 10 + "%");
        }
        return steps;
    }

    public void setOnMapSelectListener(OnMapSelectListener listener) {
        mListener = listener;
    }

    @Override
    void onChoice(int position, String text) {
        if (mListener != null) {
            mListener.onMapSelect(position, text);
        }
    }
}
