/*
 * Lists share messages, each showing a robot name, a model image and a status label whose look
 * depends on the message status. Status 0 gets a background, the theme color and the pending text,
 * and only rows with that status accept clicks. Clicking the status label passes the record and
 * its bind-time position to the listener. Status 1 and 2 show their own strings in gray with no
 * background. addData and delAllData change the caller's list in place and notify the view.
 */
package com.quadanex.cleanrobot.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.ShareDevListBean;

import java.util.List;

public class ShareMsgAdp extends RecyclerView.Adapter<ShareMsgAdp.ShareMsgViewHolder> {

    private final Context mContext;
    /**
     * The caller's own list; it is mutated in place by addData and delAllData.
     */
    private final List<ShareDevListBean.ResultBean> mDataList;
    public LayoutInflater mInflater;
    public OnItemClickListener mListener;

    public interface OnItemClickListener {
        void onItemClick(ShareDevListBean.ResultBean bean, int pos);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mListener = onItemClickListener;
    }

    /**
     * A negative position appends with a full refresh. Otherwise the item is inserted, and later
     * rows are rebound so the positions captured by their status click handlers stay correct.
     */
    public void addData(int position, ShareDevListBean.ResultBean bean) {
        if (position >= 0) {
            mDataList.add(position, bean);
            this.notifyItemInserted(position);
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

    public ShareMsgAdp(Context context, List<ShareDevListBean.ResultBean> list) {
        this.mContext = context;
        this.mDataList = list;
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ShareMsgViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.recycle_share_msg, parent, false);

        return new ShareMsgViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ShareMsgViewHolder viewHolder, int position) {
        Log.i("info", "onBindViewHolder==" + mDataList.size());
        if (mDataList.size() <= 0) {
            return;
        }
        ShareDevListBean.ResultBean dev = mDataList.get(position);
        // TextUtils.isEmpty is true for both null and "", so either falls back to the robot id as
        // text.
        viewHolder.tvName.setText(TextUtils.isEmpty(dev.getRobotNickName()) ? String.valueOf(dev.getRobotId()) : dev.getRobotNickName());
        if (dev.getStatus() == 0) {
            viewHolder.tvStatus.setBackgroundResource(R.drawable.shape_share_msg_text_bg);
            viewHolder.tvStatus.setText(mContext.getResources().getString(R.string.setting_share_devices_msg_pending));
            viewHolder.tvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.theme_color));
        } else if (1 == dev.getStatus()) {
            viewHolder.tvStatus.setText(mContext.getResources().getString(R.string.setting_share_devices_msg_y));
            viewHolder.tvStatus.setBackgroundResource(0);
            viewHolder.tvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray));
        } else if (2 == dev.getStatus()) {
            viewHolder.tvStatus.setText(mContext.getResources().getString(R.string.setting_share_devices_msg_n));
            viewHolder.tvStatus.setBackgroundResource(0);
            viewHolder.tvStatus.setTextColor(ContextCompat.getColor(mContext, R.color.text_gray));
        }

        // Type 15 shows the 260i image and types 41 and 48 show the 260s image; other types leave
        // the ImageView unchanged.
        switch (dev.getModeType()) {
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
     * 为待处理的分享消息设置状态按钮的点击事件监听器，在onBindViewHolder中调用。
     */
    private void setUpItemEvent(@NonNull ShareMsgViewHolder viewHolder, int position, ShareDevListBean.ResultBean bean) {
        // Both a listener and status 0 are needed for the label to be clickable. Every other case
        // clears the handler, so a reused holder that once showed a pending message does not keep
        // a stale click handler.
        if (mListener != null && bean.getStatus() == 0) {
            viewHolder.tvStatus.setOnClickListener(view -> mListener.onItemClick(bean, position));
        } else {
            viewHolder.tvStatus.setOnClickListener(null);
        }
    }

    static class ShareMsgViewHolder extends RecyclerView.ViewHolder {
        TextView tvStatusDone;
        ImageView ivItem;
        TextView tvName;
        TextView tvStatus;

        /**
         * Views are looked up once per created holder and reused on every bind.
         */
        ShareMsgViewHolder(@NonNull View itemView) {
            super(itemView);
            ivItem = itemView.findViewById(R.id.iv_item_share_msg);
            tvName = itemView.findViewById(R.id.tv_name_share_msg);
            tvStatus = itemView.findViewById(R.id.tv_status_share_msg);
        }
    }
}
