/*
 * Lists selectable time entries. Each row shows a label and a check mark, and the check icon and
 * the text colour follow the entry's checked flag. Rows are inflated once and reused through a
 * cached ViewHolder.
 */
package com.quadanex.cleanrobot.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.PlanTimeInfoThree;

import java.util.List;

public class PlanSelectTimeAdapter extends BaseAdapter {
    private static final String TAG = "Robot/SelectListAdapter";
    private Context mContext;
    private LayoutInflater mInflater;
    /**
     * Held by reference, so changes appear once the owner notifies the adapter.
     */
    private List<PlanTimeInfoThree> mList;
    private Activity mActivity;

    public PlanSelectTimeAdapter(Activity c, List<PlanTimeInfoThree> list) {
        this.mActivity = c;
        this.mInflater = LayoutInflater.from(mActivity);
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the entry.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        ViewHolder holder = null;
        // Rows are inflated once and their child views cached in the tag for reuse.
        if (convertView == null) {
            holder = new ViewHolder();
            view = mInflater.inflate(R.layout.item_plan_map_select_list, null);
            holder.mItemLayout = view.findViewById(R.id.item_select_rl_layout);
            holder.mNameText = view.findViewById(R.id.item_select_name_text);
            holder.mCheckImage = view.findViewById(R.id.item_select_check_image);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        PlanTimeInfoThree info = mList.get(position);
        int name = info.getTime();
        // getTime returns an int, so setText treats it as a string resource id, and the entry must
        // hold a valid one.
        holder.mNameText.setText(name);
        // Both icon and colour are set in each branch, so a recycled row never keeps the previous
        // entry's check state.
        if (info.isChecked()) {
            holder.mCheckImage.setImageResource(R.mipmap.img_check_circle_blue);
            holder.mNameText.setTextColor(ContextCompat.getColor(mActivity, R.color.black));
        } else {
            holder.mCheckImage.setImageResource(R.mipmap.img_un_check_circle);
            holder.mNameText.setTextColor(ContextCompat.getColor(mActivity, R.color.text_gray));
        }
        return view;
    }

    class ViewHolder {
        RelativeLayout mItemLayout;
        TextView mNameText;
        ImageView mCheckImage;
    }
}
