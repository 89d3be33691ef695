/*
 * Wraps a non-cancelable dialog around a list view backed by the caller's list of network names.
 * builder() must run before any other method, since it creates the views, adapter and dialog they
 * use. Each button tap and item tap first dismisses the dialog, then runs its listener.
 */
package com.quadanex.cleanrobot.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.quadanex.cleanrobot.R;

import java.util.List;

/**
 * The Wi-Fi networks (robot hotspots) found, to pick one; the list is the caller's and is shown
 * again after notifyDataSetChanged().
 */
public class WifiListDialog {
    private final Context mContext;
    /**
     * Held by reference, not copied: the caller changes this list and then calls
     * notifyDataSetChanged to redraw it.
     */
    private final List<String> mList;
    private Dialog mDialog;
    private ArrayAdapter<String> mAdapter;
    private ListView mListView;
    private View mPositive;
    private View mNegative;

    public WifiListDialog(Context context, List<String> list) {
        mContext = context;
        mList = list;
    }

    public WifiListDialog builder() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_wifi_list, null);
        mListView = view.findViewById(R.id.dialog_wifi_listView);
        mPositive = view.findViewById(R.id.dialog_wifi_positive);
        mNegative = view.findViewById(R.id.dialog_wifi_negative);
        mAdapter = new ArrayAdapter<>(mContext, android.R.layout.simple_list_item_1, mList);
        mListView.setAdapter(mAdapter);
        mDialog = new Dialog(mContext, R.style.MyDialog);
        mDialog.setContentView(view);
        // Back presses and outside taps do not close it, so within this class it closes only
        // through the two buttons or an item tap.
        mDialog.setCancelable(false);
        return this;
    }

    /** Searches again. */
    public WifiListDialog setPositiveButton(View.OnClickListener listener) {
        mPositive.setOnClickListener(v -> {
            mDialog.dismiss();
            listener.onClick(v);
        });
        return this;
    }

    public WifiListDialog setNegativeButton(View.OnClickListener listener) {
        mNegative.setOnClickListener(v -> {
            mDialog.dismiss();
            listener.onClick(v);
        });
        return this;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mListView.setOnItemClickListener((parent, v, position, id) -> {
            mDialog.dismiss();
            // The listener gets the position in the caller's list, so it can read the chosen name
            // from that list.
            listener.onItemClick(parent, v, position, id);
        });
    }

    public void notifyDataSetChanged() {
        mAdapter.notifyDataSetChanged();
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public void show() {
        mDialog.show();
    }
}
