/*
 * RecyclerView adapter for the rooms of a customized clean. Each row shows a check mark, the room
 * name, once or twice cleaning, and a summary of sweep mode, suction and water level. The caller
 * owns the list passed in, and addData and delData change it and send the matching notifications.
 * An empty list still yields one row, which shows the empty placeholder. Clicks on the whole row
 * and on the check area go to one listener, which tells them apart by the id of the view clicked.
 */
package com.quadanex.cleanrobot.main.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.AppCache;
import com.mivevo.bean.CustomCleanBean;

import java.util.List;

public class CustomizeCleanAdp extends RecyclerView.Adapter<CustomizeCleanAdp.CustomizeCleanViewHolder> {

    /**
     * The list is held by reference, so changes the caller makes outside addData and delData need
     * a notify call from the caller.
     */
    private final List<CustomCleanBean.RoomPerBean> mDataList;
    private final LayoutInflater mInflater;
    public OnItemClickListener mListener;
    private final Context mContext;

    public CustomizeCleanAdp(Context context, List<CustomCleanBean.RoomPerBean> data) {
        mContext = context;
        mDataList = data;
        mInflater = LayoutInflater.from(mContext);
    }

    public interface OnItemClickListener {
        //rootId: 被点击的整个item或选择按钮的id
        void onItemClick(CustomCleanBean.RoomPerBean bean, int position, int rootId);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mListener = listener;
    }

    /**
     * A negative position appends and rebinds everything, as does the first row, which takes the
     * placeholder's place. Otherwise the later rows are rebound too, because click listeners
     * capture their position at bind time. For example, inserting at 2 into 5 items gives size 6
     * and rebinds positions 2..5.
     */
    public void addData(int postion, CustomCleanBean.RoomPerBean data) {
        if (postion >= 0 && !mDataList.isEmpty()) {
            mDataList.add(postion, data);
            notifyItemInserted(postion);
            notifyItemRangeChanged(postion, mDataList.size() - postion);
        } else {
            mDataList.add(data);
            notifyDataSetChanged();
        }
    }

    /**
     * position must be within the list or remove throws. notifyDataSetChanged rebinds all rows so
     * their captured positions match again, and removing the last item brings back the placeholder
     * row.
     */
    public void delData(int postion) {
        mDataList.remove(postion);
        notifyItemRemoved(postion);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CustomizeCleanViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.recycle_customize_clean, parent, false);
        return new CustomizeCleanViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomizeCleanViewHolder holder, int position) {
        // Placeholder branch, reached when getItemCount reported its single row for an empty list;
        // the real-row views are made INVISIBLE here.
        if (mDataList.size() <= 0) {
            holder.llEmpty.setVisibility(View.VISIBLE);
            holder.ivCheck.setVisibility(View.INVISIBLE);
            holder.tvTimes.setVisibility(View.INVISIBLE);
            holder.ivEnter.setVisibility(View.INVISIBLE);
            holder.tvRoom.setVisibility(View.INVISIBLE);
            holder.tvCleanText.setVisibility(View.INVISIBLE);
            return;
        } else {
            // Rows are recycled, so a holder that last showed the placeholder must have its real
            // views turned back on here.
            holder.llEmpty.setVisibility(View.GONE);
            holder.ivCheck.setVisibility(View.VISIBLE);
            holder.tvTimes.setVisibility(View.VISIBLE);
            holder.ivEnter.setVisibility(View.VISIBLE);
            holder.tvRoom.setVisibility(View.VISIBLE);
            holder.tvCleanText.setVisibility(View.VISIBLE);
        }
        final CustomCleanBean.RoomPerBean bean = mDataList.get(position);
        holder.ivCheck.setImageResource(bean.getChoose() == 1 ? R.mipmap.img_check_circle_blue : R.mipmap.img_un_check_circle);
        // A null or empty room name falls back to a generic room label.
        holder.tvRoom.setText(TextUtils.isEmpty(bean.getRoom_name()) ? mContext.getString(R.string.customize_text_room) : bean.getRoom_name());
        holder.tvTimes.setText(bean.getTwiceclean() == 1 ? R.string.history_clean_twice_new : R.string.history_clean_once_new);

        String sweepModeStr = "";
        // An unknown sweep mode leaves the mode text empty, and the suction and water parts below
        // are skipped for it too.
        switch (bean.getSweep_mode()) {//清扫模式  0.扫地 1.拖地 2.单点拖
            case 0:
                sweepModeStr = mContext.getString(R.string.sweep_floor);
                break;
            case 1:
                sweepModeStr = mContext.getString(R.string.moping);
                break;
            case 2:
                sweepModeStr = mContext.getString(R.string.Single_drag);
                break;
            default:
                break;
        }

        String windStr = "";
        String waterStr = "";

        // Suction applies to modes 0 and 1, and water applies to modes 1 and 2, so mode 1 can show
        // both. For mode 1, suction 2 and water 12, the text is the mopping label, then " | " with
        // the mid-range label, then " | " with the second-gear label.
        if (bean.getSweep_mode() == 0 || 1 == bean.getSweep_mode()) {
            switch (bean.getWindpower()) {//吸力等级 0 静音1标准2中3强力
                case 0:
                    windStr = " | " + mContext.getString(R.string.suction_quiet);
                    break;
                case 1:
                    windStr = " | " + mContext.getString(R.string.home_mode_normal);
                    break;
                case 2:
                    windStr = " | " + mContext.getString(R.string.mid_range);
                    break;
                case 3:
                    windStr = " | " + mContext.getString(R.string.suction_strong);
                    break;
                default:
                    break;
            }
        }
        if (1 == bean.getSweep_mode() || 2 == bean.getSweep_mode()) {
            switch (bean.getWaterlevel()) {//水量等级 11一档 12二档 13三档
                case 11:
                    waterStr = " | " + mContext.getString(R.string.frist_gear);
                    break;
                case 12:
                    waterStr = " | " + mContext.getString(R.string.Second_gear);
                    break;
                case 13:
                    waterStr = " | " + mContext.getString(R.string.third_gear);
                    break;
                default:
                    break;
            }
        }
        String text;
        // For device types 41 and 48 the water part is dropped, even when the mode has one.
        if (AppCache.deviceType == 41 || AppCache.deviceType == 48) {
            text = sweepModeStr + windStr;
        } else {
            text = sweepModeStr + windStr + waterStr;
        }
        holder.tvCleanText.setText(text);
        // select == -1 hides the check area of the row. A reused row shows it again otherwise.
        if (-1 == bean.getSelect()) {
            holder.clCheck.setVisibility(View.GONE);
        } else {
            holder.clCheck.setVisibility(View.VISIBLE);
        }
        //设置enable
        if (bean.getEnable() == 0) {
            holder.clItem.setEnabled(true);
            holder.clItem.setAlpha(1.0f);
            holder.clCheck.setEnabled(true);
            holder.clCheck.setAlpha(1.0f);
        } else {
            holder.clItem.setEnabled(false);
            holder.clItem.setAlpha(0.4f);
            holder.clCheck.setEnabled(false);
            holder.clCheck.setAlpha(0.4f);
        }
        // Listeners are reset on every bind, so they carry this bind's bean and position.
        setUpItemEvent(holder, position, bean);
    }

    @Override
    public int getItemCount() {
        // Returns at least 1, so an empty list still shows the placeholder row.
        if (mDataList != null && mDataList.size() >= 1) {
            return mDataList.size();
        } else {
            return 1;
        }
    }

    private void setUpItemEvent(@NonNull CustomizeCleanViewHolder holder, final int position, final CustomCleanBean.RoomPerBean bean) {
        // Listeners are attached only when one is set, so setOnItemClickListener has to come
        // before rows are bound.
        if (mListener != null) {
            holder.clItem.setOnClickListener(v -> {
                mListener.onItemClick(bean, position, holder.clItem.getId());
            });
            holder.clCheck.setOnClickListener(v -> {
                mListener.onItemClick(bean, position, holder.clCheck.getId());
            });
        }
    }

    /**
     * Holds the views of one row layout, looked up once when the holder is created.
     */
    static class CustomizeCleanViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llEmpty;
        ConstraintLayout clCheck;
        ImageView ivCheck;
        ConstraintLayout clItem;
        TextView tvRoom;
        TextView tvTimes;
        TextView tvCleanText;
        ImageView ivEnter;

        CustomizeCleanViewHolder(@NonNull View itemView) {
            super(itemView);
            llEmpty = itemView.findViewById(R.id.ll_empty_customize);
            clCheck = itemView.findViewById(R.id.cl_item_check_customize_adp);
            ivCheck = itemView.findViewById(R.id.iv_check_customize_adp);
            clItem = itemView.findViewById(R.id.cl_item_customize_adp);
            tvRoom = itemView.findViewById(R.id.tv_room_name_customize_clean);
            tvTimes = itemView.findViewById(R.id.tv_times_customize_clean);
            tvCleanText = itemView.findViewById(R.id.tv_customize_clean);
            ivEnter = itemView.findViewById(R.id.iv_into_customize);
        }
    }

}
