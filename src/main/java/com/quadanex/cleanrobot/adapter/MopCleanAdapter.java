package com.quadanex.cleanrobot.adapter;

import android.app.Activity;

import com.quadanex.cleanrobot.bean.PlanTimeInfoThree;

import java.util.List;

/**
 * The mopping modes: icon, name and the chosen one.
 */
public class MopCleanAdapter extends CheckRowAdapter<PlanTimeInfoThree> {

    public MopCleanAdapter(Activity activity, List<PlanTimeInfoThree> modes) {
        super(activity, modes);
    }

    @Override
    CharSequence text(int position) {
        return mContext.getString(mList.get(position).getMopText());
    }

    @Override
    boolean checked(int position) {
        return mList.get(position).isChecked();
    }

    @Override
    int icon(int position) {
        return mList.get(position).getMop();
    }
}
