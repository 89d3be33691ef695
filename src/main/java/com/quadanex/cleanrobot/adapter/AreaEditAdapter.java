/*
 * Shows the floor materials in a swipe list, with the chosen one in blue and white text and the
 * rest in grey-blue and black. Taps are passed on as positions, and the highlight is read only
 * from each item's select flag.
 */
package com.quadanex.cleanrobot.adapter;

import android.content.Context;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.AreaEdit;
import com.quadanex.cleanrobot.views.SuperViewHolder;

/**
 * The floor materials to choose for a room; the chosen one is highlighted.
 */
public class AreaEditAdapter extends ListBaseAdapter<AreaEdit> {

    public AreaEditAdapter(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_area_edit;
    }

    @Override
    public void onBindItemHolder(SuperViewHolder holder, int position) {
        AreaEdit item = mDataList.get(position);
        TextView name = (TextView) holder.getView(R.id.item_area_edit_text);
        name.setText(item.getName());
        name.setBackgroundColor(ContextCompat.getColor(mContext, item.isSelect() ? R.color.theme_blue : R.color.color_e9eef8));
        name.setTextColor(ContextCompat.getColor(mContext, item.isSelect() ? R.color.white : R.color.text_black));
        // The tap reports the position captured at bind time. To move the highlight, the listener
        // must change the items' select flags and refresh the list.
        holder.itemView.setOnClickListener(v -> {
            if (mOnSwipeListener != null) {
                mOnSwipeListener.onClickItem(position);
            }
        });
    }
}
