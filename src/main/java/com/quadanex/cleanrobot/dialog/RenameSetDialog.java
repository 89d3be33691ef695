/*
 * Shows a dialog offering seven preset area names, taken from string resources, for a single
 * choice. The constructor inflates the layout, sets the title, fills NameAreaList and wires the
 * list and the buttons. A row tap checks only that row, stores its name and index, and passes the
 * name to OnMapSelectListener. The positive button later reports the stored index through
 * OnPositiveListener. The negative button only signals, and neither button closes the dialog.
 * Unlike the other bottom dialogs, no gravity, flags or dim amount are set here.
 */
package com.quadanex.cleanrobot.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.NameAreaAdapter;
import com.quadanex.cleanrobot.bean.NameAreaBean;
import com.quadanex.cleanrobot.bean.PlanTimeInfoThree;
import com.mivevo.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class RenameSetDialog extends Dialog {


    private Activity mActivity;
    /**
     * Index of the last tapped row. It starts at 0, so confirming without a tap reports the first
     * entry.
     */
    private int mPosition_mop;
    private OnMapSelectListener mListener;
    private OnNegativeListener mNegativeListener;
    private OnPositiveListener mPositiveListener;
    private Window window;

    private PlanTimeInfoThree info;
    private List<NameAreaBean> NameAreaList = new ArrayList<>();
    /**
     * Display names in a fixed order. An entry's index is the position that onPositive reports.
     */
    private String[] soundVoice;
    /**
     * Stays null until the first row tap.
     */
    private String nameArea;

    public RenameSetDialog(Activity context) {
        super(context, R.style.Theme_Light_Dialog); // theme 属性要写在这里
        this.mActivity = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_rename_area, null);
        TextView title = view.findViewById(R.id.dialog_set_title);
        title.setText(context.getResources().getString(R.string.Rename));
        window = this.getWindow();
        window.setContentView(view);
        WindowManager.LayoutParams view_object = window.getAttributes();
        view_object.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        view_object.height = WindowManager.LayoutParams.MATCH_PARENT; // 高度
        window.setAttributes(view_object);
        this.setCanceledOnTouchOutside(true); // 外部点击取消
        setCancelable(true);
        // For example, tapping the clean_plan_bedroom row and then confirming reports position 1.
        soundVoice = new String[7];
        soundVoice[0] = mActivity.getString(R.string.clean_plan_living_room);
        soundVoice[1] = mActivity.getString(R.string.clean_plan_bedroom);
        soundVoice[2] = mActivity.getString(R.string.clean_plan_toilet);
        soundVoice[3] = mActivity.getString(R.string.clean_plan_kitchen);
        soundVoice[4] = mActivity.getString(R.string.clean_plan_balcony);
        soundVoice[5] = mActivity.getString(R.string.clean_plan_default);
        soundVoice[6] = mActivity.getString(R.string.clean_plan_custom);

        // Wraps each name in a NameAreaBean so the adapter can track a checked state per row.
        for (int i = 0; i < soundVoice.length; i++) {
            NameAreaBean bean = new NameAreaBean();
            bean.setNameArea(soundVoice[i]);
            NameAreaList.add(bean);
        }
        ListView ListView_mop = view.findViewById(R.id.dialog_set_voice_listView);
        View negativeButton = view.findViewById(R.id.dialog_negative_button_plan);
        View positiveButton = view.findViewById(R.id.dialog_positive_button_plan);
        final NameAreaAdapter adapter = new NameAreaAdapter(mActivity, NameAreaList);
        ListView_mop.setAdapter(adapter);
        ListView_mop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Clears every row and checks only the tapped one, so at most one row is checked
                // at a time.
                for (int i = 0; i < NameAreaList.size(); i++) {
                    NameAreaBean bean = NameAreaList.get(i);

                    bean.setChecked(false);
                    if (position == i) {
                        LogUtils.d("TTT_position", "" + position);
                        bean.setChecked(true);
                        nameArea = NameAreaList.get(position).getNameArea();
                        // Kept so the positive button can report the choice without reading the
                        // list again.
                        mPosition_mop = position;
                    }
                }
                adapter.notifyDataSetChanged();
                if (mListener != null) {
                    // Fires on every tap, including a repeat tap on the row already chosen.
                    mListener.onMapSelect(nameArea);
                }
            }
        });

        negativeButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mNegativeListener != null) {
                    mNegativeListener.onNegative();
                }
            }
        });
        positiveButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPositiveListener != null) {
                    // Passes the stored index, not the name. The name was already delivered
                    // through onMapSelect.
                    mPositiveListener.onPositive(mPosition_mop);
                }
            }
        });

    }


    /**
     * 区域名称选择回调
     */
    public interface OnMapSelectListener {
        void onMapSelect(String nameArea);
    }

    public void setOnMapSelectListener(OnMapSelectListener listener) {
        mListener = listener;
    }


    public interface OnNegativeListener {
        public void onNegative();
    }

    public interface OnPositiveListener {
        public void onPositive(int position);
    }

    public void setOnNegativeListener(OnNegativeListener listener) {
        mNegativeListener = listener;
    }

    public void setOnPositiveListener(OnPositiveListener listener) {
        mPositiveListener = listener;
    }

}
