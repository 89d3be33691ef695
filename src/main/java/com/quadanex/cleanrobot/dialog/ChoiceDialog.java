/*
 * Abstract single-choice dialog shown as a bottom sheet. The constructor builds NameAreaBean rows
 * from the strings, checks the row at index checked, and wires the list and buttons. Subclasses
 * implement onChoice to react to a tapped row. Neither Cancel nor OK closes the dialog, so their
 * listeners must do it. Tapping the top area or outside closes it with no callback.
 */
package com.quadanex.cleanrobot.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ListView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.NameAreaAdapter;
import com.quadanex.cleanrobot.bean.NameAreaBean;

import java.util.ArrayList;
import java.util.List;

/**
 * A bottom sheet with one choice among rows, Cancel and OK (layout dialog_set_mopping). A tap checks
 * a row and reports it; the buttons only tell their listeners.
 */
public abstract class ChoiceDialog extends Dialog {
    public interface OnNegativeListener {
        void onNegative();
    }

    public interface OnPositiveListener {
        void onPositive();
    }

    private OnNegativeListener mNegativeListener;
    private OnPositiveListener mPositiveListener;

    ChoiceDialog(Activity activity, List<String> rows, int checked) {
        super(activity, R.style.Theme_Light_Dialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_set_mopping, null);
        // Anchors the sheet to the bottom edge, and the MATCH_PARENT width set below makes it span
        // the screen.
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setContentView(view);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(params);
        setCanceledOnTouchOutside(true);

        List<NameAreaBean> items = new ArrayList<>();
        for (int i = 0; i < rows.size(); i++) {
            NameAreaBean item = new NameAreaBean();
            item.setNameArea(rows.get(i));
            // A checked index outside 0 to size−1, such as -1, leaves every row unchecked.
            // Example: three rows with checked 1 mark only the middle row.
            item.setChecked(i == checked);
            items.add(item);
        }
        NameAreaAdapter adapter = new NameAreaAdapter(activity, items);
        ListView list = view.findViewById(R.id.dialog_set_mopping_listView);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, v, position, id) -> {
            // Clears the old check and sets the new one so exactly one row is checked, then
            // redraws the list. With rows A, B, C, tapping C after B unchecks B.
            for (int i = 0; i < items.size(); i++) {
                items.get(i).setChecked(i == position);
            }
            adapter.notifyDataSetChanged();
            // onChoice gets the index and the original string, and the dialog stays open.
            onChoice(position, rows.get(position));
        });
        view.findViewById(R.id.dialog_negative_button_plan).setOnClickListener(v -> {
            if (mNegativeListener != null) {
                mNegativeListener.onNegative();
            }
        });
        view.findViewById(R.id.dialog_positive_button_plan).setOnClickListener(v -> {
            if (mPositiveListener != null) {
                mPositiveListener.onPositive();
            }
        });
        // Tapping the top area closes the dialog without telling either listener.
        view.findViewById(R.id.dialog_house_top_layout).setOnClickListener(v -> dismiss());
    }

    abstract void onChoice(int position, String text);

    public void setOnNegativeListener(OnNegativeListener listener) {
        mNegativeListener = listener;
    }

    public void setOnPositiveListener(OnPositiveListener listener) {
        mPositiveListener = listener;
    }
}
