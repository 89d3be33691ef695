/*
 * Lists the server names and checks the one at a fixed index.
 */
package com.quadanex.cleanrobot.adapter;

import android.content.Context;

import java.util.List;

/**
 * The servers to choose from; the one in use is checked.
 */
public class ServerListAdapter extends CheckRowAdapter<String> {
    /**
     * The index is fixed when the adapter is built. An index outside the list, such as -1, checks
     * no row.
     */
    private final int mCheckedIndex;

    public ServerListAdapter(Context context, List<String> names, int checkedIndex) {
        super(context, names);
        mCheckedIndex = checkedIndex;
    }

    @Override
    CharSequence text(int position) {
        return mList.get(position);
    }

    @Override
    boolean checked(int position) {
        return position == mCheckedIndex;
    }
}
