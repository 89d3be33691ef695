/*
 * Shows a bottom dialog with seven weekday rows, Sunday first, where the rows start checked
 * according to a bit mask and each tap toggles one row. The constructor does all setup: window
 * size, the list built from selectTime, the adapter and every click handler. Each of the two
 * buttons first passes the whole list, with its current checked flags, to OnMapSelectListener and
 * then calls its own listener. The caller can therefore read the chosen days whichever button was
 * pressed. Neither button dismisses the dialog. Tapping topLayout dismisses it without reporting
 * anything.
 */
package com.quadanex.cleanrobot.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.PlanSelectTimeAdapter;
import com.quadanex.cleanrobot.bean.PlanTimeInfoThree;
import com.mivevo.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 清扫计划设置对话框类
 */
public class PlanSetDialog extends Dialog {


    private Activity mActivity;

    private OnMapSelectListener mListener;
    private OnNegativeListener mNegativeListener;
    private OnPositiveListener mPositiveListener;
    private Window window;
    /**
     * Scratch reference reused by the item-click loop. After a tap it points at the last list
     * element.
     */
    private PlanTimeInfoThree planTimeInfoThree;
    /**
     * The list order matches the bit order: row i stands for bit i of selectTime.
     */
    private List<PlanTimeInfoThree> timePlanList = new ArrayList<>();

    public PlanSetDialog(Activity context, int selectTime) {
        super(context, R.style.Theme_Light_Dialog); // theme 属性要写在这里
        this.mActivity = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_set_plan, null);
        window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);//显示在底部
        window.setContentView(view);
        WindowManager.LayoutParams view_object = window.getAttributes();
        view_object.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        view_object.height = WindowManager.LayoutParams.MATCH_PARENT; // 高度
        // Overwrites all existing window flags with this single value.
        view_object.flags = 2;
        view_object.dimAmount = 0.5f;
        window.setAttributes(view_object);
        this.setCanceledOnTouchOutside(true); // 外部点击取消
        setCancelable(true);

        // Resource ids in Sunday-to-Saturday order, which fixes which bit maps to which day.
        int[] time = {R.string.plan_week_sun, R.string.plan_week_mon, R.string.plan_week_tue, R.string.plan_week_wed, R.string.plan_week_thu, R.string.plan_week_fri, R.string.plan_week_sat};
        String[] plan_time = {context.getString(R.string.plan_week_sun),
                context.getString(R.string.plan_week_mon),
                context.getString(R.string.plan_week_tue),
                context.getString(R.string.plan_week_wed),
                context.getString(R.string.plan_week_thu),
                context.getString(R.string.plan_week_fri),
                context.getString(R.string.plan_week_sat)
        };
        // selectTime 的第 i 位表示第 i 天是否选中
        for (int i = 0; i < time.length; i++) {
            PlanTimeInfoThree timeBean = new PlanTimeInfoThree();
            timeBean.setTime(time[i]);
            // Only the low seven bits are read. For example, selectTime 34 (bits 1 and 5) checks
            // Monday and Friday and leaves the rest unchecked.
            boolean isChecked = ((1 << i) & selectTime) > 0;
            timeBean.setChecked(isChecked);
            timePlanList.add(timeBean);

        }

        View topLayout = view.findViewById(R.id.dialog_house_top_layout);
        ListView ListView_dialog_map = view.findViewById(R.id.dialog_house_map_listview);
        TextView negativeButton = view.findViewById(R.id.dialog_negative_button_plan);
        TextView positiveButton = view.findViewById(R.id.dialog_positive_button_plan);
        PlanSelectTimeAdapter adapter = new PlanSelectTimeAdapter(mActivity, timePlanList);
        ListView_dialog_map.setAdapter(adapter);
        ListView_dialog_map.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Multi-select: only the tapped row flips and the others keep their state, so
                // tapping the same day twice restores it.
                for (int i = 0; i < timePlanList.size(); i++) {
                    planTimeInfoThree = timePlanList.get(i);

                    if (position == i) {
                        LogUtils.d("TTT_positon-->", position + ",,,i==" + i);
                        planTimeInfoThree.setChecked(!planTimeInfoThree.isChecked());
                        adapter.notifyDataSetChanged();
                    }
                }
                adapter.notifyDataSetChanged();
            }
        });

        negativeButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // Hands over the dialog's own list object, not a copy, with the checked flags
                    // as they stand.
                    mListener.onMapSelect1(timePlanList);
                }
                if (mNegativeListener != null) {
                    mNegativeListener.onNegative();
                }
            }
        });
        positiveButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reporting comes before the positive listener, so that listener runs after the
                // caller has the latest selection.
                if (mListener != null) {
                    mListener.onMapSelect1(timePlanList);
                }
                if (mPositiveListener != null) {
                    mPositiveListener.onPositive();
                }
            }
        });
        topLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses without calling OnMapSelectListener, so toggles made before this are
                // not reported.
                dismiss();
            }
        });

    }


    /**
     * 返回选择的星期列表
     */
    public interface OnMapSelectListener {
        void onMapSelect1(List<PlanTimeInfoThree> list);
    }

    public void setOnMapSelectListener(OnMapSelectListener listener) {
        mListener = listener;
    }


    public interface OnNegativeListener {
        public void onNegative();
    }

    public interface OnPositiveListener {
        public void onPositive();
    }

    public void setOnNegativeListener(OnNegativeListener listener) {
        mNegativeListener = listener;
    }

    public void setOnPositiveListener(OnPositiveListener listener) {
        mPositiveListener = listener;
    }

}
