/*
 * Binds a list of ConsumablesInfo entries to rows that show an icon, a name, a remaining-life
 * percentage and a remaining time. getView works out the remaining time and percentage from each
 * entry's total and used time, stores both back on the entry, and then fills a recycled or newly
 * inflated row through a ViewHolder.
 */
package com.quadanex.cleanrobot.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.ConsumablesInfo;

import java.util.List;

/**
 * 消耗品
 */
public class ConsumablesListAdapter extends BaseAdapter {
    private List<ConsumablesInfo> mList;
    private LayoutInflater mInflater;
    private static final String TAG = "ConsumablesListAdapter";
    private Context mContext;

    public ConsumablesListAdapter(Context context, List<ConsumablesInfo> list) {
        mContext = context;
        mList = list;
        mInflater = LayoutInflater.from(mContext);
    }


    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the row index itself rather than the ConsumablesInfo, so callers that need the
        // entry must read it from the list.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Child views are looked up only when a new row is inflated; a recycled convertView
        // already carries its ViewHolder in the tag, so the lookups happen once per row view.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_consumables_list, null);
            holder.mImageView = convertView.findViewById(R.id.item_consumables_image);
            holder.mPercentageText = convertView.findViewById(R.id.item_consumables_percentage_text);
            holder.mNameText = convertView.findViewById(R.id.item_consumables_name_text);
            holder.mRemainingTimeText = convertView.findViewById(R.id.item_consumables_summery_text);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ConsumablesInfo info = mList.get(position);
        int totalTime = info.getTotalTime();
        // Usage beyond the total would go negative, so it is clamped to 0: a total of 300 with
        // usage of 350 gives -50, which is shown as 0 and 0%.
        int remainingTime = totalTime - info.getUsageTime();
        if (remainingTime <= 0) {
            remainingTime = 0;
        }
        // Rounds the remaining share down, so 180 of 300 gives 0.6 * 100 = 60%. With a total of 0
        // and non-negative usage, remaining is 0, and 0f/0 is NaN, which the int cast turns into
        // 0.
        int percentage = (int) Math.floor((float) remainingTime / totalTime * 100f);
        // Writes the derived values back onto the list entry, so every entry whose row has been
        // drawn holds the same numbers that the screen shows.
        info.setRemainingTime(remainingTime);
        info.setPercentage(percentage);
        holder.mImageView.setImageResource(info.getResId());
        holder.mNameText.setText(info.getName());
        holder.mPercentageText.setText(percentage + "%");
        holder.mRemainingTimeText.setText(mContext.getString(R.string.consumables_remaining_time, remainingTime));
        return convertView;
    }

    class ViewHolder {
        ImageView mImageView;
        TextView mPercentageText;
        TextView mNameText;
        TextView mRemainingTimeText;
    }

}
