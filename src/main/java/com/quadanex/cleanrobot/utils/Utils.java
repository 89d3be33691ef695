/*
 * Formats clock times, parses "HH:mm" text into a Calendar, and recolours a TimePicker's dividers
 * by walking its view tree.
 */
package com.quadanex.cleanrobot.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import androidx.core.content.ContextCompat;

import com.quadanex.cleanrobot.R;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Time formatting and the time picker's look.
 */
public class Utils {

    /** "HH:mm". */
    public static String getFormatTime(Context context, int hour, int min) {
        // The context is not used. Values are zero-padded, so 7 and 5 give "07:05".
        return String.format(Locale.getDefault(), "%02d:%02d", hour, min);
    }

    /** Today at the time of an "HH:mm" text; now when the text is not a time. */
    public static Calendar getCalendar(String timeText) {
        Calendar calendar = Calendar.getInstance();
        String[] parts = timeText.trim().split(":");
        // A missing ":" part, which throws an index error, and non-numeric text, which throws
        // NumberFormatException, are both caught. Seconds and milliseconds keep their current
        // values, so "9:30" gives today at 09:30 with the current seconds. Calendar is lenient, so
        // "25:00" rolls over to 01:00 the next day.
        try {
            calendar.set(Calendar.HOUR_OF_DAY, Integer.parseInt(parts[0].trim()));
            calendar.set(Calendar.MINUTE, Integer.parseInt(parts[1].trim()));
        } catch (RuntimeException e) {
            // A fresh Calendar, so the result is the current time.
            return Calendar.getInstance();
        }
        return calendar;
    }

    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
    }

    /** Colours the selection dividers of the picker's wheels with the theme colour. */
    public static void setTimePickerDividerColor(Context context, TimePicker timePicker) {
        int color = ContextCompat.getColor(context, R.color.theme_color);
        colorDividers(timePicker, color);
    }

    /**
     * Recurses through the view tree, changing each NumberPicker it finds.
     */
    private static void colorDividers(View view, int color) {
        if (view instanceof NumberPicker) {
            try {
                // mSelectionDivider is a private framework field. If it is absent or cannot be
                // set, this return skips only that picker, and the parent's loop goes on.
                Field divider = NumberPicker.class.getDeclaredField("mSelectionDivider");
                divider.setAccessible(true);
                divider.set(view, new ColorDrawable(color));
            } catch (ReflectiveOperationException | RuntimeException e) {
                return;
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                colorDividers(group.getChildAt(i), color);
            }
        }
    }
}
