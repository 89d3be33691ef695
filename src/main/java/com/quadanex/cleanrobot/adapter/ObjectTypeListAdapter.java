package com.quadanex.cleanrobot.adapter;

import android.content.Context;

import java.util.List;

/**
 * Object types to correct a found object to; each row is {type id, name}.
 */
public class ObjectTypeListAdapter extends CheckRowAdapter<String[]> {

    public ObjectTypeListAdapter(Context context, List<String[]> types) {
        super(context, types);
    }

    @Override
    CharSequence text(int position) {
        return mList.get(position)[1];
    }

    @Override
    boolean checked(int position) {
        return false;
    }
}
