/*
 * Lists saved maps by name and marks the one whose head id equals the id given to setMapId with a
 * current-map label. Binding that row also copies the id into AppCache.mCurrentMapId, so drawing
 * the list updates that shared value. setMapId must be called before the list is drawn or
 * refreshed for the mark to move.
 */
package com.quadanex.cleanrobot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.HistoryMapInfo;
import com.quadanex.cleanrobot.utils.AppCache;
import com.mivevo.utils.LogUtils;

import java.util.ArrayList;

/**
 * History map list
 */
public class HistoryMapListThreeAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<HistoryMapInfo> mList;
    private static final String TAG = "HistoryMapListAdapter";
    /**
     * This is 0 until setMapId is called, so until then a map whose head id is 0 is treated as the
     * current map.
     */
    private int mMapId;

    public HistoryMapListThreeAdapter(Context context, ArrayList<HistoryMapInfo> list) {
        mContext = context;
        mList = list;
    }


    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.history_map_list_item_three, null);
            holder.itemNameText = convertView.findViewById(R.id.history_map_item_name_text);
            holder.currentStatusText = convertView.findViewById(R.id.history_tem_current_status_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        HistoryMapInfo pos = mList.get(position);
        long mapId = pos.getmMapHeadId();
        holder.itemNameText.setText(pos.getmMapName());
        LogUtils.d(TAG, "TTT_mMapId--->" + mMapId);
        // The int id is widened to long for the comparison with the map head id.
        if (mMapId == mapId) {
            holder.currentStatusText.setText(mContext.getResources().getString(R.string.Current_map));
            AppCache.mCurrentMapId = mMapId;
            holder.currentStatusText.setVisibility(View.VISIBLE);
        } else {
            // The label is cleared and hidden explicitly because a recycled row may still show it
            // from an earlier current map.
            holder.currentStatusText.setText("");
            holder.currentStatusText.setVisibility(View.GONE);

        }
        return convertView;
    }

    class ViewHolder {
        TextView currentStatusText;
        TextView itemNameText;
    }

    public void setMapId(int mapId) {
        mMapId = mapId;
    }
}
