/*
 * Lists share records, each row showing a name taken from getOther and an image chosen by
 * getModeType. The adapter works on the caller's list object, so addData and delAllData mutate it
 * in place and then notify the view. A click anywhere on a row passes the record and its bind-time
 * position to the listener set with setOnItemClickListener. That listener must be set before
 * binding, because each bind attaches the click handler only when a listener exists.
 */
package com.quadanex.cleanrobot.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.ShareDevListBean;

import java.util.List;

public class ShareDevListAdp extends RecyclerView.Adapter<ShareDevListAdp.ShareListViewHolder> {
    /**
     * The caller's own list; changes made to it outside this adapter need a notify call
     * afterwards.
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
     * A negative position appends with a full refresh. Otherwise the item is inserted, and the
     * rows from that position to the end are rebound so their captured click positions move up by
     * one.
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

    public ShareDevListAdp(Context context, List<ShareDevListBean.ResultBean> list) {
        // The context is used only to get the inflater and is not kept.
        this.mDataList = list;
        mInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ShareListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.recycle_share_dev_list, parent, false);

        return new ShareListViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ShareListViewHolder viewHolder, int position) {
        if (mDataList.size() <= 0) {
            return;
        }
        ShareDevListBean.ResultBean dev = mDataList.get(position);
        String other = dev.getOther();
        // Only the three-character "86-" prefix is removed, so "86-12345" shows as "12345" and any
        // other value shows unchanged. getOther must not return null here.
        if (other.startsWith("86-")) {
            viewHolder.tvName.setText(other.substring(3));
        } else {
            viewHolder.tvName.setText(other);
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
     * 设置整体item的点击事件监听器，在onBindViewHolder中调用。
     */
    private void setUpItemEvent(@NonNull ShareListViewHolder viewHolder, int position, ShareDevListBean.ResultBean bean) {
        // The handler goes on the row's whole LinearLayout and captures the position and record
        // from this bind.
        if (mListener != null) {
            viewHolder.llItem.setOnClickListener(view -> mListener.onItemClick(bean, position));
        }
    }

    static class ShareListViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llItem;
        ImageView ivItem;
        TextView tvName;

        ShareListViewHolder(@NonNull View itemView) {
            super(itemView);
            llItem = itemView.findViewById(R.id.ll_item_share_dev_list);
            ivItem = itemView.findViewById(R.id.iv_item_share_dev_list);
            tvName = itemView.findViewById(R.id.tv_name_share_dev_list);
        }
    }
}
