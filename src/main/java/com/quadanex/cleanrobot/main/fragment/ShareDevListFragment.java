/*
 * Lists the users a single robot is shared with and lets the user share that robot with another
 * account by name. The robot is picked through setRobotIdClick, and each onResume filters the list
 * kept in BaseActivity down to that robot's entries. onHiddenChanged calls onPause and onResume
 * itself, so the list also rebuilds when the fragment is re-shown by show and hide. The share
 * dialog sends the request with the cached uid and the chosen robot id.
 */
package com.quadanex.cleanrobot.main.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.ShareDevListBean;
import com.quadanex.cleanrobot.dialog.RobotDialogThree;
import com.quadanex.cleanrobot.main.adapter.ShareDevListAdp;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.RobotToast;

import java.util.ArrayList;
import java.util.List;

public class ShareDevListFragment extends LazyFragment implements ShareDevListAdp.OnItemClickListener{

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private Activity activity;
    private RecyclerView mRecyclerView;
    private LinearLayout llNone;
    private ShareDevListAdp mAdapter;
    private List<ShareDevListBean.ResultBean> mDataList;
    /**
     * Stays 0 until setRobotIdClick is called; both the list filter and the share request use this
     * value.
     */
    private int robotId;
    public void setRobotIdClick(int robotIdClick){
        robotId = robotIdClick;
    }
    public ShareDevListFragment() {
        this(null);
    }

    public ShareDevListFragment(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // With the no-arg constructor activity starts as null, so it is taken from the host on
        // attach.
        if (activity == null) {
            activity = requireActivity();
        }
    }

    public ShareDevListFragment newInstance(String param1, String param2) {
        ShareDevListFragment fragment = new ShareDevListFragment(activity);
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View v) {
        super.initView(v);

        mRecyclerView = v.findViewById(R.id.recycler_share_dev_list);
        llNone = v.findViewById(R.id.ll_share_dev_list_none);
        v.findViewById(R.id.btn_share_dev_list_frag).setOnClickListener(view -> {
            showShareDeviceDialog();
        });

        // 创建布局管理
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity.getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        // The adapter holds mDataList itself, so later edits to that list only need
        // notifyDataSetChanged to show up.
        mRecyclerView.setLayoutManager(layoutManager);
        // 初始化适配器并设置数据
        mDataList = new ArrayList<>();
        mAdapter = new ShareDevListAdp(activity.getApplicationContext(), mDataList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Needs mDataList and mAdapter from initView. A non-empty shared list clears and refills
        // the rows; otherwise the empty-state layout is shown in place of the list.
        List<ShareDevListBean.ResultBean> shareDevicesList = BaseActivity.getShareDevicesList();
        if (shareDevicesList != null &&shareDevicesList.size()>0){
            mDataList.clear();
            for (ShareDevListBean.ResultBean bean:shareDevicesList) {
                // Keeps only entries for the selected robot. With robotId 7 and entries for robots
                // 7, 9 and 7, two rows remain.
                if (robotId == bean.getRobotId()){
                    mDataList.add(bean);
                }
            }
            mAdapter.notifyDataSetChanged();
            llNone.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }else{
            mRecyclerView.setVisibility(View.GONE);
            llNone.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Routes show and hide through the resume and pause paths, so re-showing the fragment runs
        // the same refresh as onResume.
        if (hidden) {
            onPause();
        }else{
            onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onItemClick(ShareDevListBean.ResultBean item, int position) {

    }
    /**
     * The positive button trims the typed name first, so a name of only spaces counts as empty.
     */
    private void showShareDeviceDialog() {
        RobotDialogThree robotDialogThree = new RobotDialogThree(activity).builder();
        robotDialogThree.setTitle(getString(R.string.setting_share_device_to_someone))
                .setEditTextHint(getString(R.string.setting_share_device_name))
                .setPositiveButton(getString(R.string.ok), view -> {
                    String userName = robotDialogThree.getEditText().trim();
                    // An empty name shows a toast and returns before any request is sent.
                    if (TextUtils.isEmpty(userName)) {
                        RobotToast.getInstance(activity).show(getString(R.string.dialog_house_name_not_empty));
                        return;
                    }
                    // Sends the share request with the current user's cached uid, the selected
                    // robot id and the typed account name.
                    RobotApplication.getMasterRequest().setShareDevice(AppCache.uid,robotId,userName);
                }, true)
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_share_dev_list;
    }

}
