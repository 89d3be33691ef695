/*
 * Stand-in for the Android-PickerView library (not served by any registry): only what the app calls.
 */
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;
import java.util.Date;

/** An hour-and-minute picker in a dialog: two wheels, a title, Cancel and OK. */
public class TimePickerView {
    private final TimePickerBuilder builder;
    private final Dialog dialog;
    private final LinearLayout container;
    private final NumberPicker hours;
    private final NumberPicker minutes;
    private View shownFor;

    public TimePickerView(TimePickerBuilder builder) {
        this.builder = builder;
        dialog = new Dialog(builder.getContext());
        container = new LinearLayout(builder.getContext());
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(builder.getContext());
        bar.setBackgroundColor(builder.getTitleBgColor());
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = button("Cancel", builder.getCancelColor());
        TextView title = new TextView(builder.getContext());
        title.setText(builder.getTitle());
        title.setTextSize(builder.getTitleSize());
        title.setTextColor(builder.getTitleColor());
        title.setGravity(Gravity.CENTER);
        Button ok = button("OK", builder.getSubmitColor());
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(ok);
        container.addView(bar);

        LinearLayout wheels = new LinearLayout(builder.getContext());
        wheels.setGravity(Gravity.CENTER);
        hours = wheel(23);
        minutes = wheel(59);
        wheels.addView(hours);
        wheels.addView(minutes);
        container.addView(wheels);
        dialog.setContentView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        NumberPicker.OnValueChangeListener change = (picker, oldValue, newValue) -> {
            if (builder.getChangeListener() != null) {
                builder.getChangeListener().onTimeSelectChanged(date());
            }
        };
        hours.setOnValueChangedListener(change);
        minutes.setOnValueChangedListener(change);
        cancel.setOnClickListener(v -> {
            if (builder.getCancelListener() != null) {
                builder.getCancelListener().onClick(v);
            }
            dialog.dismiss();
        });
        ok.setOnClickListener(v -> {
            builder.getSelectListener().onTimeSelect(date(), shownFor, 0);
            dialog.dismiss();
        });
    }

    private Button button(String text, int color) {
        Button button = new Button(builder.getContext());
        button.setText(text);
        button.setTextColor(color);
        button.setBackgroundColor(Color.TRANSPARENT);
        return button;
    }

    /**
     * Wheels keep the NumberPicker look: the builder's content size and centre colour are never
     * applied here. Android-PickerView draws its own wheels using them.
     */
    private NumberPicker wheel(int max) {
        NumberPicker picker = new NumberPicker(builder.getContext());
        picker.setMinValue(0);
        picker.setMaxValue(max);
        picker.setFormatter(value -> String.format("%02d", value));
        return picker;
    }

    /** Today at the hour and minute on the wheels. */
    private Date date() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, hours.getValue());
        calendar.set(Calendar.MINUTE, minutes.getValue());
        calendar.set(Calendar.SECOND, 0);
        return calendar.getTime();
    }

    /**
     * Only hour and minute are copied in this stub. Android-PickerView also takes the date fields,
     * and date() here always gives today.
     */
    public void setDate(Calendar date) {
        hours.setValue(date.get(Calendar.HOUR_OF_DAY));
        minutes.setValue(date.get(Calendar.MINUTE));
    }

    public void show(View v) {
        shownFor = v;
        dialog.show();
    }

    public Dialog getDialog() {
        return dialog;
    }

    public ViewGroup getDialogContainerLayout() {
        return container;
    }
}
