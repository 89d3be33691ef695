/*
 * Lists share messages sent to this user by other accounts, and lets the user accept or decline
 * each one in a dialog. onResume rebuilds the rows from the list kept in BaseActivity, leaving out
 * requests this user sent and moving pending ones to the top. A reply goes to the host
 * ActShareDevices and then to the server. refreshDevice lets the caller change one row's status in
 * place, without a full rebuild.
 */
package com.quadanex.cleanrobot.main.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.ShareDevListBean;
import com.quadanex.cleanrobot.dialog.DialogShareDev;
import com.quadanex.cleanrobot.main.activity.ActShareDevices;
import com.quadanex.cleanrobot.main.adapter.ShareMsgAdp;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;

import java.util.ArrayList;
import java.util.List;

public class ShareDevMsgFragment extends LazyFragment implements ShareMsgAdp.OnItemClickListener{

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private Activity activity;
    private RecyclerView mRecyclerView;
    private ShareMsgAdp mAdapter;
    private List<ShareDevListBean.ResultBean> mDataList;

    public ShareDevMsgFragment() {
        this(null);
    }

    public ShareDevMsgFragment(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The no-arg constructor leaves activity null, so the host activity fills it in here.
        if (activity == null) {
            activity = requireActivity();
        }
    }

    public ShareDevMsgFragment newInstance(String param1, String param2) {
        ShareDevMsgFragment fragment = new ShareDevMsgFragment(activity);
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(View v) {
        super.initView(v);

        mRecyclerView = v.findViewById(R.id.rv_share_msg_frag);

        // 创建布局管理
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity.getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        // 初始化适配器并设置数据
        mDataList = new ArrayList<>();
        mAdapter = new ShareMsgAdp(activity.getApplicationContext(), mDataList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(ShareDevListBean.ResultBean item, int position) {
        // The dialog shows the 260s image for mode types 41 and 48; type 15 and any other type use
        // the 260i image.
        int devLogo = R.mipmap.img_home_dev_260i;
        switch (item.getModeType()){
            case 41:
            case 48:
                devLogo = R.mipmap.img_home_dev_260s;
                break;
            case 15:
                devLogo = R.mipmap.img_home_dev_260i;
                break;
        }
        // Accepting sends reply format 1 and declining sends 2, each with the message's inviter id
        // and robot id.
        new DialogShareDev(activity).builder()
                .setUserName(item.getOther())
                .setDevLogo(devLogo)
                .setPositiveButton(view ->
                                replyMSG(1,item.getInviterId(),item.getRobotId()),
                        true)
                .setNegativeButton(view -> replyMSG(2,item.getInviterId(),item.getRobotId()))
                .show();
    }

    /**
     * Records the reply type and robot on the host ActShareDevices before sending the request, so
     * the host must be that activity or the cast throws.
     */
    private void replyMSG(int format,int inviterId,int robotId){
        ((ActShareDevices)getActivity()).setShareClickType(format,robotId);
        RobotApplication.getMasterRequest().setReplyShareDevices(format, inviterId, robotId );
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
        // Rows are rebuilt only when the shared list has entries; a null or empty list leaves the
        // current rows unchanged.
        List<ShareDevListBean.ResultBean> shareDevicesList = BaseActivity.getShareDevicesList();
        Log.i("info","ShareDevListBean.ResultBean=="+ shareDevicesList);
        if (shareDevicesList != null &&shareDevicesList.size()>0){
            mDataList.clear();
            for (ShareDevListBean.ResultBean bean:shareDevicesList) {
                // Requests this user sent are skipped. Pending ones (status 0) are inserted at
                // index 0 and the rest appended, so for A(status 1), B(0), C(0) the rows become C,
                // B, A.
                if (AppCache.uid != bean.getInviterId()){//如果不是自己添加的分享请求才显示
                    if (bean.getStatus() == 0){//正在请求状态添加至队列首
                        mDataList.add(0,bean);
                    }else{
                        mDataList.add(bean);
                    }
                }

            }
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Sends show and hide through onPause and onResume, so re-showing the fragment rebuilds
        // the list.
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
    public void onDestroyView() {
        super.onDestroyView();
    }
    /**
     * Returns at once if the list is null or empty; otherwise it sets the new status on the first
     * row whose robot id matches.
     */
    public void refreshDevice(int type,int deviceId){
        if (mDataList == null || mDataList.size() <= 0){
            return;
        }
        // Stops at the first match and redraws only that row, so a later row with the same robot
        // id keeps its old status.
        for (int i = 0; i < mDataList.size(); i++) {
            if (mDataList.get(i).getRobotId() == deviceId){
                mDataList.get(i).setStatus(type);
                mAdapter.notifyItemChanged(i);
                return;
            }
        }
    }
    @Override
    protected int getContentViewId() {
        return R.layout.fragment_share_dev_msg;
    }

}
