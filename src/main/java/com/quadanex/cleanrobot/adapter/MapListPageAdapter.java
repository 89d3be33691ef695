/*
 * Feeds a ViewPager from a list of prebuilt page views, one for each MapListBean, each showing a
 * name, an image and a tip text. updateViewList rebuilds that view list from the bean list and
 * reuses the ViewHolder of any bean equal to one shown before, so it must run after the bean list
 * changes and before the pager asks for pages. notifyDataSetChanged passes through only while
 * setState last received SCROLL_STATE_IDLE, and getItemPosition then returns POSITION_NONE so the
 * pager recreates every page.
 */
package com.quadanex.cleanrobot.adapter;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.MapListBean;
import com.mivevo.utils.LogUtils;

import java.util.LinkedList;
import java.util.List;

public class MapListPageAdapter extends PagerAdapter {
    private static final String TAG = "DevicePageAdapter";
    private Activity mActivity;
    private List<MapListBean> mapList;
    private List<View> mViewList;
    private OnDeleteClickListener mOnClickListener;
    /**
     * The scroll state comes from the caller. Its default of 0 equals SCROLL_STATE_IDLE, so
     * notifications pass through until another state is set.
     */
    private int mState;

    public interface OnDeleteClickListener {
        void onDeleteClick();
    }

    public MapListPageAdapter(Activity activity, List<MapListBean> listBeans) {
        mActivity = activity;
        mapList = listBeans;
        mViewList = new LinkedList<>();
        updateViewList();
    }

    public void setState(int state) {
        this.mState = state;
    }

    @Override
    public void notifyDataSetChanged() {
        LogUtils.i(TAG, "notifyDataSetChanged mState : " + mState);
        // Refresh requests made while the pager is dragging or settling are dropped rather than
        // deferred, and any exception from the base refresh is logged instead of thrown.
        if (mState == ViewPager.SCROLL_STATE_IDLE) {
            try {
                super.notifyDataSetChanged();
            } catch (Exception e) {
                LogUtils.e(TAG, "notifyDataSetChanged Exception : " + e);
            }
        }
    }

    public void updateViewList() {
        LogUtils.i(TAG, "updateViewList");
        // Holders are collected from the current pages' tags before the list is cleared, so they
        // can be matched against the new beans.
        List<ViewHolder> holderList = new LinkedList<>();
        for (View view : mViewList) {
            ViewHolder holder = (ViewHolder) view.getTag();
            holderList.add(holder);
        }
        mViewList.clear();
        LogUtils.i(TAG, "mDeviceList : " + mapList.size());
        for (MapListBean deviceInfo : mapList) {
            // A new page view is inflated for every bean, even when its holder is reused; only the
            // holder object carries over.
            View pagerView = mActivity.getLayoutInflater().inflate(R.layout.map_list_pager, null);
            boolean isExistView = false;
            LogUtils.i(TAG, "holderList : " + holderList.size());
            for (ViewHolder holder : holderList) {
                // Matching uses MapListBean.equals, and if several beans are equal, each of them
                // takes the first matching holder.
                if (deviceInfo.equals(holder.mDevice)) {
                    isExistView = true;
                    holder.setDevice(deviceInfo);
                    holder.initPager(pagerView);
                    pagerView.setTag(holder);
                    mViewList.add(pagerView);
                    break;
                }
            }
            if (!isExistView) {
                ViewHolder holder = new ViewHolder();
                holder.setDevice(deviceInfo);
                holder.initPager(pagerView);
                pagerView.setTag(holder);
                mViewList.add(pagerView);
            }
        }
        LogUtils.i(TAG, "mViewList : " + mViewList.size());
    }

    @Override
    public int getCount() {
        // This counts beans while instantiateItem reads the view list, so the two must have the
        // same size, which updateViewList ensures after each change to the beans.
        return mapList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Returns null when the position has no prebuilt view.
        if (mViewList.size() > 0 && position < mViewList.size()) {
            View pagerView = mViewList.get(position);
            container.addView(pagerView);
            return pagerView;
        }
        return null;
    }

    class ViewHolder {
        private MapListBean mDevice;
        private TextView mNameText;
        private TextView mNameTipText;
        private ImageView mDeviceImage;

        private void setDevice(MapListBean deviceInfo) {
            mDevice = deviceInfo;
        }

        private void initPager(final View pagerView) {

            mNameText = pagerView.findViewById(R.id.map_list_name_text);
            mNameTipText = pagerView.findViewById(R.id.create_map_text);
            mDeviceImage = pagerView.findViewById(R.id.map_list_image);

            String name = String.valueOf(mDevice.getMapText());
            mNameText.setText(name);
            mDeviceImage.setImageResource(mDevice.getImageRes());
            mNameTipText.setText(mDevice.getMapTextTip());
        }

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((View) object);
    }

    private SpannableString getSpannerString(String s) {
        String str = mActivity.getString(R.string.device_list_name);
        SpannableString spannableString = new SpannableString(s);
        int color = mActivity.getResources().getColor(R.color.theme_color);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
        spannableString.setSpan(foregroundColorSpan, str.length(), s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        mOnClickListener = listener;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

}
