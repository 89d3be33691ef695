/*
 * Lists the devices from BaseActivity.mDeviceList with an empty-state view, refreshing each time
 * the fragment resumes or is shown again, and forwards taps from the adapter to an optional
 * outside listener.
 */
package com.quadanex.cleanrobot.main.fragment;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.main.adapter.ShareDevAdp;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's robots to share; a tap opens the robot's shares.
 */
public class ShareDevFragment extends LazyFragment implements ShareDevAdp.OnItemClickListener {

    public interface OnItemClickListener {
        void onItemClick(DeviceInfo bean, int position);
    }

    /**
     * The adapter's backing list; it is refilled in place so the adapter keeps the same reference.
     */
    private final List<DeviceInfo> mDataList = new ArrayList<>();
    private ShareDevAdp mAdapter;
    private View mNoneView;
    private RecyclerView mRecyclerView;
    private OnItemClickListener mItemClickListener;

    public ShareDevFragment() {
        // With no context given, mContext is set later in onAttach.
        this(null);
    }

    public ShareDevFragment(Context context) {
        super(context);
    }

    public void setItemClickListener(OnItemClickListener listener) {
        mItemClickListener = listener;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_share_dev;
    }

    @Override
    protected void initView(View root) {
        super.initView(root);
        mRecyclerView = root.findViewById(R.id.recycler_share_dev);
        mNoneView = root.findViewById(R.id.ll_share_dev_none);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mAdapter = new ShareDevAdp(mContext, mDataList);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        mDataList.clear();
        // Copies the shared list's current entries, so later changes to that list show only after
        // the next refresh.
        mDataList.addAll(BaseActivity.mDeviceList);
        mAdapter.notifyDataSetChanged();
        // Exactly one of the two views is visible: an empty list shows the placeholder, and
        // otherwise the list is shown.
        mNoneView.setVisibility(mDataList.isEmpty() ? View.VISIBLE : View.GONE);
        mRecyclerView.setVisibility(mDataList.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Showing a hidden fragment through hide/show does not call onResume, so the refresh
            // is run here by hand.
            onResume();
        }
    }

    @Override
    public void onItemClick(DeviceInfo bean, int pos) {
        if (mItemClickListener != null) {
            mItemClickListener.onItemClick(bean, pos);
        }
    }
}
