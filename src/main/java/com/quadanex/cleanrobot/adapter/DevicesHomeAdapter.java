/*
 * Builds one ViewPager page for each DeviceInfo, showing the nickname with the part after the name
 * prefix highlighted, an online or offline label and icon, and a delete button. Each page is
 * inflated fresh in instantiateItem and added to the container, and destroyItem removes it again.
 * getItemPosition always reports POSITION_NONE, so every page is rebuilt when the data set is
 * reported changed. Delete taps pass the page position to the listener from setOnDelClickListener,
 * which is read at click time, so it can be set before or after pages exist.
 */
package com.quadanex.cleanrobot.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.PagerAdapter;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.utils.VersionUtil;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;

import java.util.List;

/**
 * 首页
 */

public class DevicesHomeAdapter extends PagerAdapter {
    private final LayoutInflater mInflater;
    private final Context context;
    private final List<DeviceInfo> mDeviceList;
    private OnDelClickListener mOnClickListener;

    public interface OnDelClickListener {
        void onDeleteClick(int postion);
    }

    public DevicesHomeAdapter(Context context, List<DeviceInfo> deviceInfoList) {
        this.context = context;
        this.mDeviceList = deviceInfoList;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mDeviceList == null ? 0 : mDeviceList.size();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Returns null instead of a page when the list is null or empty, or when the position is
        // past its end.
        if (mDeviceList == null || mDeviceList.size() < 1 || position >= mDeviceList.size()) {
            return null;
        }
        ConstraintLayout view = (ConstraintLayout) mInflater.inflate(R.layout.item_devices_home, null);
        TextView tvDev = view.findViewById(R.id.tv_item_devices_home);
        TextView tvStatus = view.findViewById(R.id.tv_status_item_devices_home);
        ImageView ivDev = view.findViewById(R.id.iv_item_devices_home);
        ImageView ivDel = view.findViewById(R.id.iv_del_item_devices_home);
        ImageView ivStatus = view.findViewById(R.id.iv_status_item_devices_home);

        View llStatus = view.findViewById(R.id.ll_status_content);
        // The lambda captures the position this page was built for; after notifyDataSetChanged the
        // page is rebuilt, and the new lambda captures the new index.
        ivDel.setOnClickListener(v -> {
            if (mOnClickListener != null) {
                mOnClickListener.onDeleteClick(position);
            }
        });

        // These device types show no online status
        if (13 == VersionUtil.modeTypeToDeviceType(mDeviceList.get(position).getModeType())
                || 17 == VersionUtil.modeTypeToDeviceType(mDeviceList.get(position).getModeType())
                || 16 == VersionUtil.modeTypeToDeviceType(mDeviceList.get(position).getModeType())
                || 19 == VersionUtil.modeTypeToDeviceType(mDeviceList.get(position).getModeType())) {
            // Mode types that map to device types 13, 16, 17 or 19 hide the whole status block,
            // and all other types show it.
            llStatus.setVisibility(View.GONE);
        } else {
            llStatus.setVisibility(View.VISIBLE);
        }
        DeviceInfo deviceInfo = mDeviceList.get(position);
        tvDev.setText(getSpannerString(context.getString(R.string.device_list_name) + deviceInfo.getNickname()));
        // Only a status of exactly 1 counts as online; any other value shows the offline text and
        // icon.
        boolean isStatus = 1 == deviceInfo.getStatus();
        tvStatus.setText(isStatus ? context.getString(R.string.devices_list_status_on) : context.getString(R.string.devices_list_status_off));
        ivStatus.setImageResource(isStatus ? R.mipmap.img_devices_online : R.mipmap.img_devices_offline);
        container.addView(view);
        return view;
    }

    public void setOnDelClickListener(OnDelClickListener onDelClickListener) {
        mOnClickListener = onDelClickListener;
    }

    /**
     * Colours only the text after the device-name prefix: the span runs from the prefix length to
     * the end of the string, so a 5-character prefix followed by a 3-character nickname colours
     * characters 5 to 8. This relies on s starting with that same prefix.
     */
    private SpannableString getSpannerString(String s) {
        String str = context.getString(R.string.device_list_name);
        SpannableString spannableString = new SpannableString(s);
        int color = context.getResources().getColor(R.color.theme_color);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
        spannableString.setSpan(foregroundColorSpan, str.length(), s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

}
