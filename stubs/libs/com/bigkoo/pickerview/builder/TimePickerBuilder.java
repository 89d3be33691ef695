/*
 * Stand-in for the Android-PickerView library (not served by any registry): only what the app calls.
 */
package com.bigkoo.pickerview.builder;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;

import com.bigkoo.pickerview.listener.OnTimeSelectChangeListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

/** Builds an hour-and-minute picker shown as a dialog. */
public class TimePickerBuilder {
    final Context context;
    final OnTimeSelectListener selectListener;
    OnTimeSelectChangeListener changeListener;
    View.OnClickListener cancelListener;
    String title = "";
    int titleSize = 18;
    int contentSize = 18;
    int titleColor = 0xFF000000;
    int titleBgColor = 0xFFFFFFFF;
    int submitColor = 0xFF1E88E5;
    int cancelColor = 0xFF000000;
    int centerColor = 0xFF000000;
    /**
     * Whatever type holds, the view built from this builder always shows one hour wheel and one
     * minute wheel. Android-PickerView instead shows the fields type selects, and by default these
     * are year, month and day.
     */
    boolean[] type = {false, false, false, true, true, false};

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.selectListener = listener;
    }

    public TimePickerBuilder setTimeSelectChangeListener(OnTimeSelectChangeListener listener) {
        changeListener = listener;
        return this;
    }

    public TimePickerBuilder setTextBold(boolean bold) { return this; }
    public TimePickerBuilder setTitleText(String text) { title = text; return this; }
    public TimePickerBuilder setTypeface(Typeface typeface) { return this; }
    public TimePickerBuilder setContentTextSize(int size) { contentSize = size; return this; }
    public TimePickerBuilder setTitleSize(int size) { titleSize = size; return this; }
    /**
     * setDividerColor, setTextColorOut and isDialog only return the builder in this stub. In
     * Android-PickerView they set the divider colour, the colour of unselected items and dialog
     * mode.
     */
    public TimePickerBuilder setDividerColor(int color) { return this; }
    public TimePickerBuilder setSubmitColor(int color) { submitColor = color; return this; }
    public TimePickerBuilder setCancelColor(int color) { cancelColor = color; return this; }
    public TimePickerBuilder setTitleColor(int color) { titleColor = color; return this; }
    public TimePickerBuilder setTextColorCenter(int color) { centerColor = color; return this; }
    public TimePickerBuilder setTitleBgColor(int color) { titleBgColor = color; return this; }
    public TimePickerBuilder setTextColorOut(int color) { return this; }
    public TimePickerBuilder isDialog(boolean dialog) { return this; }

    /** Which of year, month, day, hour, minute, second are shown; hours and minutes are. */
    public TimePickerBuilder setType(boolean[] type) {
        this.type = type;
        return this;
    }

    public TimePickerBuilder addOnCancelClickListener(View.OnClickListener listener) {
        cancelListener = listener;
        return this;
    }

    public TimePickerView build() {
        return new TimePickerView(this);
    }

    public Context getContext() { return context; }
    public OnTimeSelectListener getSelectListener() { return selectListener; }
    public OnTimeSelectChangeListener getChangeListener() { return changeListener; }
    public View.OnClickListener getCancelListener() { return cancelListener; }
    public String getTitle() { return title; }
    public int getTitleSize() { return titleSize; }
    public int getContentSize() { return contentSize; }
    public int getTitleColor() { return titleColor; }
    public int getTitleBgColor() { return titleBgColor; }
    public int getSubmitColor() { return submitColor; }
    public int getCancelColor() { return cancelColor; }
    public int getCenterColor() { return centerColor; }
}
