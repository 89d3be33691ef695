/*
 * Lists the help topics as plain text rows.
 */
package com.quadanex.cleanrobot.adapter;

import android.content.Context;

import java.util.List;

/**
 * The topics of the help.
 */
public class HelpAdapter extends CheckRowAdapter<String> {

    public HelpAdapter(Context context, List<String> topics) {
        super(context, topics);
    }

    @Override
    CharSequence text(int position) {
        return mList.get(position);
    }

    @Override
    boolean checked(int position) {
        // Topics are only listed, so no row is ever checked.
        return false;
    }
}
