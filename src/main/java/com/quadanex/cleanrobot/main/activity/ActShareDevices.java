/*
 * Runs the device-sharing screen, where two tabs switch between a shared-device fragment and a
 * sharing-message fragment, and a third view shows a device's share list with the tab bar hidden.
 * showFrag hides every fragment already created in one transaction, then adds the chosen one on
 * first use or shows it again, so each fragment is built once and reused. Clicking a device in the
 * first fragment opens ShareDevListActivity for that robot. Answers from the master request arrive
 * in onResponse by message type; the handling of type 316 depends on setShareClickType having
 * stored the chosen action and robot before that answer comes.
 */
package com.quadanex.cleanrobot.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.ShareDevListBean;
import com.quadanex.cleanrobot.main.fragment.ShareDevFragment;
import com.quadanex.cleanrobot.main.fragment.ShareDevListFragment;
import com.quadanex.cleanrobot.main.fragment.ShareDevMsgFragment;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;

/**
 * 设备共享和设备接受管理
 */
public class ActShareDevices extends BaseActivity implements ShareDevFragment.OnItemClickListener {
    private TextView tvTitle;
    private TabLayout tabLayout;

    private ShareDevFragment devFragment;
    private ShareDevMsgFragment msgFragment;
    private ShareDevListFragment listFragment;

    /**
     * Starting view index taken from the "DefaultFrag" extra; initView runs before it is read, so
     * it is still 0 while the tabs are being added.
     */
    private int dfFrag;
    /**
     * Index of the view now shown; 2 marks the tab-less list view, which onBackPressed leaves by
     * going back to 0 instead of closing.
     */
    private int tabsFrag;
    private boolean isRefreshDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_devices);
        initView();
        dfFrag = getIntent().getIntExtra("DefaultFrag", 0);
        showFrag(dfFrag);
        // The reply comes back as message type 315 and is parsed in refreshShareDevicesData.
        RobotApplication.getMasterRequest().getShareDevice();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        ImageView ivBack = findViewById(R.id.iv_back_share_devices);
        ivBack.setOnClickListener(view -> onBackPressed());
        tvTitle = findViewById(R.id.tv_title_share_devices);
        tabLayout = findViewById(R.id.tab_share_devices);
        String[] tabTitles = {getResources().getString(R.string.setting_share_devices),
                getResources().getString(R.string.setting_devices_accept)};
        // The second argument marks the tab as selected; because dfFrag is still 0 here, tab 0
        // starts selected and showFrag later moves the selection when the start index is 1.
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles[0]), 0 == dfFrag);
        tabLayout.addTab(tabLayout.newTab().setText(tabTitles[1]), 1 == dfFrag);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showFrag(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Maps 1 to the message fragment, 2 to the list fragment with the tab bar hidden, and 0 or any
     * other value to the shared-device fragment.
     */
    public void showFrag(int tabsFrag) {
        this.tabsFrag = tabsFrag;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Hiding every existing fragment first leaves only the chosen one visible after the
        // commit.
        hideFrag(ft);
        switch (tabsFrag) {
            case 1:
                tabLayout.setVisibility(View.VISIBLE);
                // If tab 1 was not yet selected, this fires onTabSelected, which calls showFrag(1)
                // again; that call adds msgFragment, so this outer call then finds it non-null and
                // only shows it.
                tabLayout.getTabAt(1).select();
                if (msgFragment == null) {
                    msgFragment = new ShareDevMsgFragment(this);
                    ft.add(R.id.frag_share_devices, msgFragment, ShareDevMsgFragment.class.getName());
                } else {
                    ft.show(msgFragment);
                }
                break;
            case 2:
                // Only cases 0 and 2 set the title, so case 1 keeps whichever title was shown
                // last.
                tvTitle.setText(getResources().getString(R.string.setting_share_devices_list));
                tabLayout.setVisibility(View.GONE);
                if (listFragment == null) {
                    listFragment = new ShareDevListFragment(this);
                    ft.add(R.id.frag_share_devices, listFragment, ShareDevListFragment.class.getName());
                } else {
                    ft.show(listFragment);
                }
                break;
            case 0:
            default:
                tvTitle.setText(getResources().getString(R.string.device_list));
                tabLayout.setSelectedTabIndicator(0);
                tabLayout.setVisibility(View.VISIBLE);
                if (devFragment == null) {
                    // The activity registers itself as the item listener, so clicks reach
                    // onItemClick.
                    devFragment = new ShareDevFragment(getApplicationContext());
                    devFragment.setItemClickListener(this);
                    ft.add(R.id.frag_share_devices, devFragment, ShareDevFragment.class.getName());
                } else {
                    ft.show(devFragment);
                }
                break;
        }
        ft.commit();
    }

    /**
     * The null checks are needed because each fragment is only created the first time its view is
     * shown.
     */
    private void hideFrag(FragmentTransaction ft) {
        if (devFragment != null) ft.hide(devFragment);
        if (msgFragment != null) ft.hide(msgFragment);
        if (listFragment != null) ft.hide(listFragment);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onItemClick(DeviceInfo bean, int position) {
        // The robot id and device type are passed on under the keys ShareDevListActivity reads.
        Intent intent = new Intent(getApplicationContext(), ShareDevListActivity.class);
        intent.putExtra("ShareListRobotId", bean.getRobotId());
        intent.putExtra("ShareListModeType", bean.getDeviceType());
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        if (2 == tabsFrag) {
            showFrag(0);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Only a zero error code is parsed, and a reply with a null result leaves the current list
     * unchanged.
     */
    private void refreshShareDevicesData(int errorCode, String data) {
        if (errorCode == 0) {
            Gson gson = new Gson();
            ShareDevListBean shareDevListBean = gson.fromJson(data, ShareDevListBean.class);
            if (null == shareDevListBean.getResult()) return;
            setShareDevicesList(shareDevListBean.getResult());
        }
    }

    /**
     * Action chosen for a sharing message, paired with mDealRobotId; both are set by
     * setShareClickType and read when response 316 arrives.
     */
    private int mDealType;
    private int mDealRobotId;

    public void setShareClickType(int type, int robotId) {
        mDealType = type;
        mDealRobotId = robotId;
    }

    @Override
    public void onResponse(int msgType, int errorCode, String data) {
        super.onResponse(msgType, errorCode, data);
        switch (msgType) {
            case 314:
                // 请求共享设备
                runOnUiThread(() -> {
                    RobotToast.getInstance(getApplicationContext()).show(0 == errorCode ?
                            getString(R.string.setting_share_devices_done) : getString(R.string.setting_share_devices_undone));
                });
                break;
            case 316:
                // 处理共享设备消息
                runOnUiThread(() -> {
                    // A stored type of 1 selects the "yes" text and any other value the "no" text.
                    RobotToast.getInstance(getApplicationContext()).show(1 == mDealType ?
                            getString(R.string.setting_share_devices_msg_y) : getString(R.string.setting_share_devices_msg_n));
                    msgFragment.refreshDevice(mDealType, mDealRobotId);
                    // Clearing both values afterwards keeps a later 316 answer from reusing the
                    // same action and robot.
                    mDealType = 0;
                    mDealRobotId = 0;
                });
                break;
            case 315:
                // 请求共享设备列表
                refreshShareDevicesData(errorCode, data);
                break;
            default:
                break;
        }
    }
}
