/*
 * Lists the mopping patterns in two lines each, the name and then its description, checked by the
 * item's flag.
 */
package com.quadanex.cleanrobot.adapter;

import android.app.Activity;

import com.quadanex.cleanrobot.bean.PlanTimeInfoThree;

import java.util.List;

/**
 * The mopping patterns: name, what it does and the chosen one.
 */
public class MopCleanAdapter extends CheckRowAdapter<PlanTimeInfoThree> {

    public MopCleanAdapter(Activity activity, List<PlanTimeInfoThree> modes) {
        super(activity, modes);
    }

    @Override
    CharSequence text(int position) {
        PlanTimeInfoThree mode = mList.get(position);
        // getMop and getMopText hold string resource ids, which are resolved here and joined by a
        // line break.
        return mContext.getString(mode.getMop()) + "\n" + mContext.getString(mode.getMopText());
    }

    @Override
    boolean checked(int position) {
        return mList.get(position).isChecked();
    }
}
