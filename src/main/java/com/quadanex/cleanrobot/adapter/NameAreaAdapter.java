/*
 * Lists the room names to choose from, checked by each item's own flag.
 */
package com.quadanex.cleanrobot.adapter;

import android.app.Activity;

import com.quadanex.cleanrobot.bean.NameAreaBean;

import java.util.List;

/**
 * Room names to choose, the chosen one checked.
 */
public class NameAreaAdapter extends CheckRowAdapter<NameAreaBean> {

    public NameAreaAdapter(Activity activity, List<NameAreaBean> names) {
        super(activity, names);
    }

    @Override
    CharSequence text(int position) {
        return mList.get(position).getNameArea();
    }

    @Override
    boolean checked(int position) {
        // Checking reads the item's flag, so changing the choice means changing the flags and
        // refreshing.
        return mList.get(position).isChecked();
    }
}
