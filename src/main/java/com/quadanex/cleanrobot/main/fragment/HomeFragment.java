/*
 * Home screen listing the user's devices through HomeDevAdapter inside an LRecyclerView, with an
 * add-device entry that opens RobotListActivity. Rows come from EventBus events tagged
 * "refreshDataList": the fragment copies BaseActivity.mDeviceList into mDataList, which it also
 * hands to the adapter, unless onItemState last reported true. Deleting takes three steps:
 * onDelete stores the position and holder and asks for confirmation, removeServerItem sends the
 * request, and delDevSuccess later removes the row on the UI thread using the stored values.
 * EventBus registration follows onResume and onPause, which onHiddenChanged also calls.
 */
package com.quadanex.cleanrobot.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.interfaces.OnRefreshListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.interfaceAdapter.onSwipeListener;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.EventDevsInfo;
import com.quadanex.cleanrobot.dialog.RobotDialogThree;
import com.quadanex.cleanrobot.main.activity.RobotListActivity;
import com.quadanex.cleanrobot.main.adapter.HomeDevAdapter;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.device.ActHomeDevices;
import com.quadanex.cleanrobot.views.SuperViewHolder;
import com.quadanex.cleanrobot.views.SwipeMenuView;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;
import com.quadanex.robotsdk.conn.rsp.OrderTaskRsp;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends LazyFragment implements onSwipeListener, View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private HomeDevAdapter mAdapter;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    /**
     * Given to the adapter in initView and refilled in place, so the adapter and the fragment keep
     * referring to the same list object.
     */
    private List<DeviceInfo> mDataList = new ArrayList<>();
    private View mAddDeviceView;
    private String mParam1;
    private String mParam2;
    private LRecyclerView mRecyclerView;
    /**
     * Set by onDelete and read by delDevSuccess, so only one delete can be pending; a second
     * onDelete overwrites the first.
     */
    private SuperViewHolder mItemHolder;
    private int mDeletePosition;


    private Context context;
    /**
     * Set through onItemState; while true, refresh events leave the shown rows untouched.
     */
    private boolean isExpend = false;
    public HomeFragment() {
        this(null);
    }

    public HomeFragment(Context context) {
        super(context);
    }
    public OnItemClickListener itemClickListener;
    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener {
        void onItemClick(DeviceInfo bean, int pos);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Builds a fresh fragment whose two string arguments onCreate reads back. It is an instance
     * method, and it passes this fragment's context field, which is null until onAttach runs.
     */
    public HomeFragment newInstance(String param1, String param2) {
        HomeFragment fragment = new HomeFragment(context);
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mRecyclerView = view.findViewById(R.id.rv_home_frag);
        mAddDeviceView = view.findViewById(R.id.ll_home_dev_add);

        mRecyclerView.setHeaderViewColor(R.color.white, R.color.text_black, R.color.text_black, 1);

        mRecyclerView.setFooterViewColor(R.color.white, R.color.text_black, R.color.text_black, 1);


        // Uses the context saved in onAttach, so initView has to run after the fragment is
        // attached.
        mAdapter = new HomeDevAdapter(context);
        mAdapter.setDataList(mDataList);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAdapter);
        mRecyclerView.setAdapter(mLRecyclerViewAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.refreshComplete(0);
        mRecyclerView.setPullRefreshEnabled(false);
        mRecyclerView.setLoadMoreEnabled(false);
        mAdapter.setOnClicksListener(this);
    }


    @Override
    protected void initEvent() {
        super.initEvent();
        mAddDeviceView.setOnClickListener(this);
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {

                // The reload waits 3000 ms on a main-thread Handler. After that delay the host
                // activity must be an ActHomeDevices, or the cast throws ClassCastException.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRecyclerView.refreshComplete(10);
                        ((ActHomeDevices) getActivity()).getDevicesListData();
                    }

                }, 3000);
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        //拿到fragment传递过来的mParam1
        super.onCreate(savedInstanceState);
        // Arguments exist only when the fragment was built through newInstance; otherwise both
        // params stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // onResume can also run from onHiddenChanged, and EventBus throws if the same subscriber
        // registers twice, so the check is needed.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Calling onPause and onResume directly on hide and show unregisters the fragment while
        // hidden, so it gets no refresh events then.
        if (hidden) {
            onPause();
        } else {
            onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_home;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_home_dev_add:
                addDevice();
                break;
        }

    }

    private void addDevice() {
        Intent intent = new Intent(getActivity(), RobotListActivity.class);
        startActivity(intent);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void actRefreshData(EventDevsInfo info) {
        // Runs on the main thread because of ThreadMode.MAIN; events with any other tag are
        // ignored.
        if ("refreshDataList".equals(info.getTag())) {
            List<DeviceInfo> mDeviceList = BaseActivity.mDeviceList;
            // A null source list, or an expanded item, leaves the current rows unchanged.
            if (mDeviceList != null && !isExpend) {
                mDataList.clear();
                mDataList.addAll(mDeviceList);
                mAdapter.setDataList(mDataList);
            }
        }
    }

    @Override
    public void onItemChange(OrderTaskRsp.TaskList taskListBean) {
    }

    @Override
    public void onClickItem(int pos) {
        // With an empty list, a click at position 0 opens device adding, because mDataList.get(0)
        // would throw IndexOutOfBoundsException.
        if (mDataList.size() == 0 && pos == 0) {
            addDevice();
        } else {
            if (itemClickListener != null) {
                itemClickListener.onItemClick(mDataList.get(pos), pos);
            }
        }
    }

    @Override
    public void onDelete(final int pos, final SuperViewHolder holder) {
        // Kept for delDevSuccess, which runs after the server reply rather than inside this call.
        mDeletePosition = pos;
        mItemHolder = holder;
        // The dialog cannot be dismissed by cancelling, so the user must choose either delete or
        // cancel; the message adds the device nickname taken from the adapter's list at pos.
        new RobotDialogThree(getActivity()).builder().setTitle(getResources().getString(R.string.note)).setCancelable(false)
                .setPositiveButtonBg(R.color.color_eb5858)
                .setMessage(getResources().getString(R.string.device_sure_delete) + " " + ((DeviceInfo) mAdapter.getDataList().get(pos)).getNickname() + " ?")
                .setPositiveButton(getResources().getString(R.string.delete), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // This only sends the request; the row stays in the list until
                        // delDevSuccess is called.
                        removeServerItem(pos);
                    }
                })
                .setNegativeButton(getResources().getString(R.string.cancel), new View.OnClickListener() {
                    // Cancelling closes the swipe menu of the stored holder and leaves the data
                    // unchanged.
                    @Override
                    public void onClick(View v) {
                        ((SwipeMenuView) holder.itemView).smoothClose();
                    }
                })
                .show();
    }

    /**
     * Shows the loading dialog before sending the delete for the device's robot id. The host
     * activity must be a BaseActivity.
     */
    public void removeServerItem(int pos) {
        ((BaseActivity) getActivity()).showTimeOutLoadingDialog();
        DeviceInfo di = (DeviceInfo) mAdapter.getDataList().get(pos);
        RobotApplication.getMasterRequest().deleteDevice(di.getRobotId());
    }


    public void delDevSuccess() {
        try {
            // Posting to the UI thread lets this be called from any thread. A failure, such as no
            // attached activity, is caught and logged instead of thrown.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((SwipeMenuView) mItemHolder.itemView).smoothClose();
                    // Example: with 4 rows, deleting position 1 removes it, leaving 3 rows.
                    // Because 1 is not equal to 3, positions 1 to 2 (count 3 - 1 = 2) are rebound.
                    // Deleting position 3 leaves 3 rows, so the rebind is skipped.
                    mAdapter.getDataList().remove(mDeletePosition);
                    mAdapter.notifyItemRemoved(mDeletePosition);
                    if (mDeletePosition != mAdapter.getDataList().size()) { // 如果移除的是最后一个，忽略
                        mAdapter.notifyItemRangeChanged(mDeletePosition, mAdapter.getDataList().size() - mDeletePosition);
                    }

                    // When the last row is gone, mDataList is also cleared and the whole list is
                    // redrawn.
                    if (mAdapter.getDataList().size() == 0) {
                        mDataList.clear();
                        mAdapter.notifyDataSetChanged();
                    }
                }
            });
        } catch (Exception e) {
            Log.i("info", "del_device15==" + e.toString());
        }
    }


    @Override
    public void onItemState(boolean expend) {
        this.isExpend = expend;
    }


}
