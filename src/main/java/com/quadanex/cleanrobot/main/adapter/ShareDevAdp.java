/*
 * Shows a list of devices, each row with its nickname, a shared or not-shared label and a model
 * image. The adapter keeps the caller's list object itself, so addData and delAllData change that
 * same list and then notify the view. During binding, each device is checked against the share
 * list that BaseActivity holds statically. A row click passes the device and its bind-time
 * position to the listener, which must be set before rows are bound, because no click handler is
 * attached to a row bound while no listener exists.
 */
package com.quadanex.cleanrobot.main.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.ShareDevListBean;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;

import java.util.List;

public class ShareDevAdp extends RecyclerView.Adapter<ShareDevAdp.ShareDevViewHolder> {
    private final Context mContext;
    /**
     * The caller's own list, not a copy; any change made to it outside this adapter must be
     * followed by a notify call.
     */
    private final List<DeviceInfo> mDataList;
    public LayoutInflater mInflater;
    public OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(DeviceInfo bean, int pos);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mListener = onItemClickListener;
    }

    /**
     * A negative position appends and redraws everything. A position from 0 to size inserts there
     * and rebinds the rows after it. A position above size makes List.add throw
     * IndexOutOfBoundsException.
     */
    public void addData(int position, DeviceInfo bean) {
        if (position >= 0) {
            mDataList.add(position, bean);
            this.notifyItemInserted(position);
            // Rebinding from position to the end is needed because click handlers capture their
            // position at bind time. Example: with 3 items, addData(1, x) rebinds positions 1 to 3
            // (count 4 - 1 = 3), so old rows 1 and 2 report 2 and 3.
            this.notifyItemRangeChanged(position, mDataList.size() - position);
        } else {
            mDataList.add(bean);
            this.notifyDataSetChanged();
        }
    }

    public void delAllData() {
        mDataList.clear();
        this.notifyDataSetChanged();
    }

    public ShareDevAdp(Context context, List<DeviceInfo> list) {
        this.mContext = context;
        this.mDataList = list;
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ShareDevViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.recycle_share_dev, parent, false);

        return new ShareDevViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ShareDevViewHolder viewHolder, int position) {
        // On an empty list getItemCount is 0, so this guard only returns early if a bind still
        // arrives.
        if (mDataList.size() <= 0) {
            return;
        }
        DeviceInfo dev = mDataList.get(position);
        viewHolder.tvName.setText(dev.getNickname());
        // A device counts as shared only when both the inviter id and the robot id match. The
        // first match stops the scan. With an empty share list, the row shows as not shared.
        viewHolder.tvShare.setTextColor(viewHolder.shareDefaultColors);
        viewHolder.tvShare.setText(mContext.getResources().getString(R.string.setting_share_devices_undone));
        // Holders are reused, so the default color and text set above clear a previous device's
        // shared look before the scan.
        for (ShareDevListBean.ResultBean bean : BaseActivity.getShareDevicesList()) {
            if (dev.getUserId() == (bean.getInviterId()) && dev.getRobotId() == (bean.getRobotId())) {
                viewHolder.tvShare.setTextColor(mContext.getResources().getColor(R.color.text_theme));
                viewHolder.tvShare.setText(mContext.getResources().getString(R.string.setting_share_devices_done));
                break;
            } else {
                viewHolder.tvShare.setText(mContext.getResources().getString(R.string.setting_share_devices_undone));
            }
        }
        // Type 15 shows the 260i image and types 41 and 48 show the 260s image; any other type
        // leaves the ImageView as it is.
        switch (dev.getDeviceType()) {
            case 15:
                viewHolder.ivItem.setImageResource(R.mipmap.img_home_dev_260i);
                break;
            case 41:
            case 48:
                viewHolder.ivItem.setImageResource(R.mipmap.img_home_dev_260s);
                break;
        }

        setUpItemEvent(viewHolder, position, dev);
    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }

    /**
     * 设置整体item的点击事件监听器，在onBindViewHolder中调用。
     */
    private void setUpItemEvent(@NonNull ShareDevViewHolder viewHolder, int position, DeviceInfo bean) {
        // When no listener is set, no click handler is attached at this bind.
        if (mListener != null) {
            viewHolder.clItem.setOnClickListener(view -> mListener.onItemClick(bean, position));
        }
    }

    static class ShareDevViewHolder extends RecyclerView.ViewHolder {
        ConstraintLayout clItem;
        ImageView ivItem;
        TextView tvName;
        TextView tvShare;
        ColorStateList shareDefaultColors;

        ShareDevViewHolder(@NonNull View itemView) {
            super(itemView);
            clItem = itemView.findViewById(R.id.cl_item_share_dev);
            ivItem = itemView.findViewById(R.id.iv_item_share_dev);
            tvName = itemView.findViewById(R.id.tv_name_share_dev);
            tvShare = itemView.findViewById(R.id.tv_status_share_dev);
            // Captured before any bind changes the text color, so onBindViewHolder can restore the
            // layout's not-shared color on a reused holder.
            shareDefaultColors = tvShare.getTextColors();
        }
    }
}
