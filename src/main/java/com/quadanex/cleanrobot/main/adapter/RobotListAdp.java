/*
 * RecyclerView adapter that lists robot device types as cards, each with a name and image chosen
 * from the type value. It reports a card tap, with its type and position, to one listener. The
 * caller's list is held by reference and changed through addData and delAllData, which send the
 * matching notifications. There is no placeholder row, so an empty list shows nothing.
 */
package com.quadanex.cleanrobot.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.quadanex.cleanrobot.R;

import java.util.List;

public class RobotListAdp extends RecyclerView.Adapter<RobotListAdp.RobotListViewHolder> {

    private final List<Integer> mDataList;
    public LayoutInflater mInflater;
    public OnItemClickListener mListener;
    private final Context mContext;

    public RobotListAdp(Context context, List<Integer> data) {
        mContext = context;
        mDataList = data;
        mInflater = LayoutInflater.from(mContext);
    }

    public interface OnItemClickListener {
        void onItemClick(Integer bean, int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * A negative position appends and rebinds all rows. Otherwise position must be between 0 and
     * size, and the rows from position on are rebound because their click listeners hold old
     * positions. For example, inserting at 1 into 3 types gives 4 and rebinds 1 to 3.
     */
    public void addData(int postion, Integer data) {
        if (postion >= 0) {
            mDataList.add(postion, data);
            notifyItemInserted(postion);
            notifyItemRangeChanged(postion, mDataList.size() - postion);
        } else {
            mDataList.add(data);
            notifyDataSetChanged();
        }
    }

    public void delAllData() {
        mDataList.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RobotListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.recycler_robot_list, parent, false);
        return new RobotListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RobotListViewHolder holder, int position) {
        // getItemCount reports 0 rows for an empty list, so this guard is not reached through
        // normal binding.
        if (mDataList.size() <= 0) {
            return;
        }
        final Integer bean = mDataList.get(position);
        // The switch unboxes the Integer, so the list must not hold null. Other values leave the
        // text and image as they were on the recycled card.
        switch (bean) {
            case 15:
                holder.tvItem.setText(R.string.home_dev_i);
                holder.ivItem.setImageResource(R.mipmap.img_robot_list_260i);
                break;
            case 41:
                holder.tvItem.setText(R.string.home_dev_m1s);
                holder.ivItem.setImageResource(R.mipmap.img_robot_list_260s);
                break;
            case 48:
                holder.tvItem.setText(R.string.home_dev_m4);
                holder.ivItem.setImageResource(R.mipmap.img_robot_list_260s);
                break;
            default:
                break;
        }
        setUpItemEvent(holder, position, bean);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    private void setUpItemEvent(@NonNull RobotListViewHolder holder, final int position, final Integer bean) {
        // The listener must be set before binding; rows bound earlier get no click handling until
        // they are rebound.
        if (mListener != null) {
            holder.cvItem.setOnClickListener(v -> mListener.onItemClick(bean, position));
        }
    }

    static class RobotListViewHolder extends RecyclerView.ViewHolder {
        CardView cvItem;
        ImageView ivItem;
        TextView tvItem;

        RobotListViewHolder(@NonNull View itemView) {
            super(itemView);
            cvItem = itemView.findViewById(R.id.cv_item_robot_list);
            ivItem = itemView.findViewById(R.id.iv_item_robot_list);
            tvItem = itemView.findViewById(R.id.tv_item_robot_list);
        }
    }

}
