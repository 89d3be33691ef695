/*
 * Shows a bottom dialog that lists two mopping patterns, each with a title and a description
 * string resource, and reports a single choice. All setup happens in the constructor: it inflates
 * the layout, sizes the window to the full screen, builds mopCleanList with the initial choice
 * checked, and wires the list and the buttons. A row tap makes that row the only checked one and
 * passes its position to OnMapSelectListener. The two buttons only forward to their listeners and
 * do not close the dialog, while a tap on topLayout dismisses it. The listeners are read at click
 * time, so the setters can be called after construction.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.MopCleanAdapter;
import com.quadanex.cleanrobot.bean.PlanTimeInfoThree;
import com.quadanex.cleanrobot.bean.SoundBean;

import java.util.ArrayList;
import java.util.List;

public class MoppingSetDialog extends Dialog {


    private Activity mActivity;

    private OnMapSelectListener mListener;
    private OnNegativeListener mNegativeListener;
    private OnPositiveListener mPositiveListener;
    private Window window;

    private List<PlanTimeInfoThree> mopCleanList = new ArrayList<>();
    private List<SoundBean> SoundVoiceList = new ArrayList<>();
    /**
     * A scratch reference reused while building the list. Afterwards it holds the last item added.
     */
    private PlanTimeInfoThree info;
    private int mPosition_mop;
    /**
     * Index of the pattern checked when the dialog opens. A value outside 0 and 1 leaves no row
     * checked.
     */
    private int mCleanAction;

    public MoppingSetDialog(Activity context, int action) {
        super(context, R.style.Theme_Light_Dialog); // theme 属性要写在这里
        this.mActivity = context;
        this.mCleanAction = action;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_set_mopping, null);
        window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);//显示在底部
        window.setContentView(view);
        WindowManager.LayoutParams view_object = window.getAttributes();
        view_object.width = WindowManager.LayoutParams.MATCH_PARENT; // 宽度
        view_object.height = WindowManager.LayoutParams.MATCH_PARENT; // 高度
        // The assignment replaces every existing window flag with this one value instead of adding
        // to them.
        view_object.flags = 2;
        view_object.dimAmount = 0.5f;
        window.setAttributes(view_object);
        this.setCanceledOnTouchOutside(true); // 外部点击取消
        setCancelable(true);
        int[] progress_sound = {0, 10, 20, 30, 40, 50, 60, 70, 80, 90, 100};
        int[] sound_voice = {R.string.S_shaped_pattern, R.string.Y_shaped_pattern};
        int[] sound_content = {R.string.S_shaped_pattern_text, R.string.Mopping_more_finely};
        // The two arrays are parallel: index i gives the title and the description of row i, so
        // sound_content must be at least as long as sound_voice.
        for (int i = 0; i < sound_voice.length; i++) {
            info = new PlanTimeInfoThree();
            info.setMop(sound_voice[i]);
            info.setMopText(sound_content[i]);
            // For example, action 1 marks only the second row, built from Y_shaped_pattern, as
            // checked.
            if (i == mCleanAction) {
                info.setChecked(true);
            }
            mopCleanList.add(info);
        }

        RelativeLayout topLayout = view.findViewById(R.id.dialog_house_top_layout);
        ListView ListView_mop = view.findViewById(R.id.dialog_set_mopping_listView);
        TextView negativeButton = view.findViewById(R.id.dialog_negative_button_plan);
        TextView positiveButton = view.findViewById(R.id.dialog_positive_button_plan);
        MopCleanAdapter adapter = new MopCleanAdapter(mActivity, mopCleanList);
        ListView_mop.setAdapter(adapter);
        ListView_mop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // All rows are cleared before the tapped one is set, so exactly one stays checked.
                // Tapping row 0 while row 1 is checked leaves only row 0.
                for (int i = 0; i < mopCleanList.size(); i++) {
                    PlanTimeInfoThree item = mopCleanList.get(i);

                    item.setChecked(false);
                    if (position == i) {
                        item.setChecked(true);
                    }
                }
                adapter.notifyDataSetChanged();
                if (mListener != null) {
                    // Reports the row index, not a resource id, and leaves the dialog open.
                    mListener.onMapSelect(position);
                }
            }
        });

        negativeButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does not dismiss, so the caller's listener must close the dialog if needed. The
                // same holds for the positive button.
                if (mNegativeListener != null) {
                    mNegativeListener.onNegative();
                }
            }
        });
        positiveButton.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPositiveListener != null) {
                    mPositiveListener.onPositive();
                }
            }
        });
        topLayout.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog without calling either button listener.
                dismiss();
            }
        });

    }


    /**
     * 拖地方式选择回调
     */
    public interface OnMapSelectListener {
        void onMapSelect(int position);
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
