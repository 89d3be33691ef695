/*
 * Lists the room names as plain text rows.
 */
package com.quadanex.cleanrobot.adapter;

import android.content.Context;

import java.util.List;

/**
 * Room names to pick for a room.
 */
public class RoomListAdapter extends CheckRowAdapter<String> {

    public RoomListAdapter(Context context, List<String> names) {
        super(context, names);
    }

    @Override
    CharSequence text(int position) {
        return mList.get(position);
    }

    @Override
    boolean checked(int position) {
        // Names are only picked by tapping, so no row is ever checked.
        return false;
    }
}
