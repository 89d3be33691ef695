/*
 * Home screen adapter that shows one swipeable card per device, or a single empty card when there
 * are none. Each card shows the nickname, an online or offline state with a matching colour and
 * background, and a slogan and image picked by device type. Taps on a card or on the empty card,
 * the delete button and swipe state changes all go to mOnSwipeListener from ListBaseAdapter, when
 * one is set.
 */
package com.quadanex.cleanrobot.main.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.ListBaseAdapter;
import com.quadanex.cleanrobot.views.SuperViewHolder;
import com.quadanex.cleanrobot.views.SwipeMenuView;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;

import java.util.List;

public class HomeDevAdapter extends ListBaseAdapter<DeviceInfo> {

    private final Context mContext;
    public LayoutInflater mInflater;
    private final List<DeviceInfo> dataList;

    public HomeDevAdapter(Context context) {
        super(context);
        mContext = context;
        // The list reference is taken once here and is used by onBindItemHolder.
        dataList = getDataList();
    }

    @Override
    public int getItemCount() {
        // An empty list still reports one row, which onBindItemHolder turns into the empty card.
        if (mDataList.size() <= 0) {
            return 1;
        }
        return mDataList.size();
    }

    @Override
    public int getLayoutId() {
        return R.layout.recycler_home_dev;
    }

    /**
     * Colours the part of str that comes after the length of the device_list_name string. With a
     * 4-character tag and a 10-character str, characters 4 to 9 get the theme colour. str must be
     * at least as long as the tag, or setSpan throws.
     */
    private SpannableString getSpannerString(String str) {
        String tag = mContext.getString(R.string.device_list_name);
        SpannableString spanString = new SpannableString(str);
        int color = mContext.getResources().getColor(R.color.theme_color);
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        spanString.setSpan(span, tag.length(), str.length(), SpannableString.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spanString;
    }


    @Override
    public void onBindItemHolder(SuperViewHolder holder, final int position) {
        CardView cvEmpty = (CardView) holder.getView(R.id.cv_home_empty_dev_adp);
        CardView cv = (CardView) holder.getView(R.id.cv_home_dev_adp);
        ImageView ivBg = (ImageView) holder.getView(R.id.iv_home_dev_bg_adp);
        ImageView iv = (ImageView) holder.getView(R.id.iv_home_dev_adp);
        ImageButton btDel = (ImageButton) holder.getView(R.id.bt_Delete);
        TextView tvt = (TextView) holder.getView(R.id.tv_slogan_home_dev_adp);
        TextView tvName = (TextView) holder.getView(R.id.tv_name_home_dev_adp);
        TextView tvState = (TextView) holder.getView(R.id.tv_status_home_dev_adp);

        // For the empty card, swiping is switched off because the same SwipeMenuView may have been
        // swipe-enabled for a device earlier. Its click reports its position, which is 0 as the
        // only row, like a normal item.
        if (dataList.size() <= 0) {
            cv.setVisibility(View.GONE);
            cvEmpty.setVisibility(View.VISIBLE);
            ((SwipeMenuView) holder.itemView).setSwipeEnable(false);
            cvEmpty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnSwipeListener != null) {
                        mOnSwipeListener.onClickItem(position);
                    }
                }
            });
        } else {
            cvEmpty.setVisibility(View.GONE);
            cv.setVisibility(View.VISIBLE);
            DeviceInfo deviceInfo = dataList.get(position);

            tvName.setText(deviceInfo.getNickname());
            // Only status 1 counts as online; any other value shows the offline text, grey colour
            // and background.
            boolean isOnline = deviceInfo.getStatus() == 1;
            tvState.setText(isOnline ?
                    mContext.getString(R.string.devices_list_status_on)
                    : mContext.getString(R.string.devices_list_status_off));
            tvState.setTextColor(isOnline ? mContext.getResources().getColor(R.color.theme_color) : mContext.getResources().getColor(R.color.color_7c869b));
            ivBg.setImageResource(isOnline ? R.mipmap.img_home_dev_online : R.mipmap.img_home_dev_offline);
            ((SwipeMenuView) holder.itemView).setSwipeEnable(true);
            ((SwipeMenuView) holder.itemView).setIos(false).setLeftSwipe(true);
            ((SwipeMenuView) holder.itemView).setSwitchListener(state -> {
                if (mOnSwipeListener != null) {
                    mOnSwipeListener.onItemState(state);
                }
            });

            // Listeners capture the position at bind time, so rows must be rebound after inserts
            // or removals for these positions to stay correct.
            cv.setOnClickListener(view -> {
                if (mOnSwipeListener != null) {
                    mOnSwipeListener.onClickItem(position);
                }
            });

            btDel.setOnClickListener(view -> {
                if (mOnSwipeListener != null) {
                    mOnSwipeListener.onDelete(position, holder);
                }
            });

            // An unknown device type leaves the slogan and image as they were on the recycled
            // view. Types 41 and 48 share one image but differ in slogan.
            switch (deviceInfo.getDeviceType()) {
                case 15:
                    tvt.setText(mContext.getString(R.string.home_dev_i));
                    iv.setImageResource(R.mipmap.img_home_dev_260i);
                    break;
                case 41:
                    tvt.setText(mContext.getString(R.string.home_dev_m1s));
                    iv.setImageResource(R.mipmap.img_home_dev_260s);
                    break;
                case 48:
                    tvt.setText(mContext.getString(R.string.home_dev_m4));
                    iv.setImageResource(R.mipmap.img_home_dev_260s);
                    break;
                default:
                    break;
            }
        }
    }

}
