package com.quadanex.cleanrobot.ui.home.trhv;

import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.CleanPlanListAdapter;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.main.adapter.CustomizeCleanAdp;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.ActivityCleanPlan;
import com.quadanex.cleanrobot.ui.home.ActivityDeviceThreeSetting;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.mivevo.utils.LogUtils;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ActivityHomeThreeHVNew extends BaseActivity implements NetChangeBroadcast.NetEvent, RobotMapApi.StatusListener, RobotMapApi.MapListener, GlobalView.RoomListener, OnConnectedListener, OnBinaryDataListener, GlobalView.OnAiObjectListener, CustomizeCleanAdp.OnItemClickListener, RobotMapApi.MapInfoListener {
    /**
     * Static, so the value is shared by all instances and survives recreation. -1 is the initial
     * value; adding a plan is allowed only when it is 1.
     */
    public static int mAreaCleanFlag = -1;
    /**
     * Static like mAreaCleanFlag; setChargeButton(4) shows "charging" only when this is 1.
     */
    public static int mChargeStatus = -1;
    private TextView mMapText;
    private TextView mRechargeText;
    private TextView mCleanText;
    private TextView mStatusText;
    private TextView mHomeAreaStatusText;
    private TextView mHomeTimeStatusText;
    private ImageView mRechargeImage;
    private ImageView mCleanImage;
    private ImageView mSettingImage;
    private LinearLayout mRechargeLayout;
    private View mCleanLayout;
    private LinearLayout mRightControlLayout;

    private Timer mGetMapTimer;
    private TimerTask mTask;

    private boolean isGoCharge;

    private boolean mSelfCheckMode;
    private boolean mIsCreatingMap;
    private boolean mReLocalMode;
    private boolean mMapCreateSuccess;

    private int statusCharging;
    private boolean mSaveMapFlag;

    private Dialog mCleanPlanDialog;

    private CleanPlanListAdapter mCleanPlanListAdapter;

    private TextView mAllCleanPlanText;

    private RobotMapApi mRobotMapApi;
    private int mCurrentWorkStatus;
    private int mCurrentMode;
    private int remainBattery;
    private int mPlayTextStatus;
    private final WeakHandler mHandler;

    private void showStatusTip(int statusCode) {
        // Area and time labels are reset first; the charging and finished cases overwrite them
        // with the "last" variants. Codes not listed keep the current status text.
        mHomeAreaStatusText.setText(getResources().getString(R.string.home_clean_area_three));
        mHomeTimeStatusText.setText(getResources().getString(R.string.home_clean_time_three));
        LogUtils.d("ActHomeThreeHVNew", "TTT_faultCode-->" + statusCode);
        LogUtils.d("ActHomeThreeHVNew", "TTT_faultCode-->" + RobotStatus.getInstance().workMode.isRecharging());
        switch (statusCode) {
            case 2100:
                mStatusText.setText(getString(R.string.fault_broken_2100));
                // Order matters: setChargeButton(1) makes the recharge layout clickable, and
                // setButtonDisable afterwards turns that off again.
                setChargeButton(1);
                //设置PLAY按钮
                setButtonDisable();
                setPlayButton(0);
                break;
            case 2101:
                mStatusText.setText(getString(R.string.fault_broken_2101));
                // setButtonEnable makes recharge clickable, then setChargeButton(3) makes it
                // unclickable again, so the charging state wins. Swapping these would leave it
                // clickable.
                setButtonEnable();
                setPlayButton(4);
                setChargeButton(3);
                break;
            case 2102:
                mStatusText.setText(getString(R.string.home_status_recharging));
                break;
            case 2103:
                mStatusText.setText(getResources().getString(R.string.home_status_charging));
                //充电中非手动状态禁止
                mRechargeLayout.setClickable(false);
                mHomeAreaStatusText.setText(getResources().getString(R.string.home_clean_area_three_last));
                mHomeTimeStatusText.setText(getResources().getString(R.string.home_clean_time_three_last));
                if (remainBattery == 100) {
                    mRechargeText.setText(getString(R.string.device_recharge_full));
                } else {
                    mRechargeText.setText(getString(R.string.device_recharging));
                }
                mCleanText.setText(getString(R.string.home_status_start));
                // statusCharging is set to 1 here and never reset in this class, so room selection
                // opens only on the first 2103 seen.
                if (statusCharging == 0) {
                    statusCharging = 1;
                    //充电时，进入房间手选界面
                    clickRoomSelectButton();
                }
                break;
            case 2104:
                mStatusText.setText(getResources().getString(R.string.home_status_recharging));
                mHomeAreaStatusText.setText(getResources().getString(R.string.home_clean_area_three_last));
                mHomeTimeStatusText.setText(getResources().getString(R.string.home_clean_time_three_last));
                break;
            case 2105:
                mStatusText.setText(getResources().getString(R.string.fault_robot_chaging_finish));
                mHomeAreaStatusText.setText(getResources().getString(R.string.home_clean_area_three_last));
                mHomeTimeStatusText.setText(getResources().getString(R.string.home_clean_time_three_last));
                setChargeButton(5);
                break;
            case 2106:
                mStatusText.setText(getString(R.string.fault_broken_charging_wait));
                break;
            case 2107:
                setWallWidget();
                mStatusText.setText(getString(R.string.fault_global_appoint_clean));
                break;
            case 2108:
                // The flag is set before refreshWorkMode so the refresh already sees
                // relocalisation mode.
                mReLocalMode = true;
                refreshWorkMode(mCurrentWorkStatus);
                mStatusText.setText(getString(R.string.fault_robot_relocalition_ing));
                break;
            case 2109:
                mStatusText.setText(getString(R.string.fault_robot_repeat_cleaning));
                break;
            case 2110:
                // Set before refreshWorkMode for the same reason as mReLocalMode.
                mSelfCheckMode = true;
                refreshWorkMode(mCurrentWorkStatus);
                mStatusText.setText(getString(R.string.title_robot_self_checking));
                mHomeAreaStatusText.setText(getResources().getString(R.string.home_clean_area_three));
                mHomeTimeStatusText.setText(getResources().getString(R.string.home_clean_time_three));
                break;
            case 2111:
                //创建地图时开启主界面地图创建状态
                mStatusText.setText(getString(R.string.home_status_create_map));
                BaseActivity.mOrderExtInfo.setMapid(AppCache.mCurrentMapId);
                break;
            case 2112:
                if (mCurrentWorkStatus == 46) {
                    //暂停状态
                    mStatusText.setText(getString(R.string.home_status_pause_map));
                    mCleanText.setText(getString(R.string.home_status_continue_));
                } else {
                    //等待状态
                    mStatusText.setText(getString(R.string.home_mode_create_map));
                }
                mHomeAreaStatusText.setText(getResources().getString(R.string.home_clean_area_three));
                mHomeTimeStatusText.setText(getResources().getString(R.string.home_clean_time_three));
                // The guard posts message 8 only once per map creation, even though 2112 can
                // arrive repeatedly.
                if (!mIsCreatingMap) {
                    mIsCreatingMap = true;
                    mHandler.sendEmptyMessageDelayed(8, 500);
                }
                break;
        }
    }

    /**
     * 额外提示，XXX编辑状态，主要用于点掉状态无法显示时的补全。
     */
    private void showExtraTip(int type) {
        // Types other than 1 to 3 change nothing. For type 1, only deviceStatus 1 shows
        // "connecting"; any other value shows offline.
        switch (type) {
            case 1:
                if (AppCache.deviceStatus != 1) {
                    mStatusText.setText(getString(R.string.device_offline));
                } else {
                    mStatusText.setText(getString(R.string.home_status_connecting));
                }
                break;
            case 2:
                mStatusText.setText(getString(R.string.home_area_edit_tip));
                break;
            case 3:
                mStatusText.setText(getString(R.string.home_wall_edit_tip));
                break;
        }
    }

    /**
     * Restarts polling from scratch: any running timer is cancelled first, so only one map task
     * exists. A fresh Timer and TimerTask are needed because a cancelled Timer and an already
     * scheduled TimerTask cannot be scheduled again. The task runs at once, then every 5 seconds,
     * on the Timer's thread rather than the UI thread.
     */
    public void getGlobalMapData(final int mapType) {
        cancelGetMapTimer();
        if (mGetMapTimer == null) {
            mGetMapTimer = new Timer();
        }
        if (mTask == null) {
            mTask = new TimerTask() {
                @Override
                public void run() {
                    LogUtils.i("ActHomeThreeHVNew", "getGlobalMapData -> mapType : " + mapType);
                    getGlobalMapDataJava(mapType);
                }
            };
            mGetMapTimer.schedule(mTask, 0, 5 * 1000);
        }
    }

    /**
     * Stops future runs; a run already in progress may still finish. Nulling both fields lets
     * getGlobalMapData create new ones.
     */
    public void cancelGetMapTimer() {
        if (mGetMapTimer != null) {
            mGetMapTimer.cancel();
            mGetMapTimer = null;
        }

        if (mTask != null) {
            mTask = null;
        }
    }

    /**
     * Only false re-enables the setting icon and the clean button; true just records the flag and
     * leaves the views as they are.
     */
    private void initGoChargeStatus(boolean status) {
        isGoCharge = status;
        if (!status) {
            mSettingImage.setAlpha(1.0F);
            mSettingImage.setClickable(true);
            mCleanLayout.setClickable(true);
        }
    }

    private void setButtonEnable() {
        mRechargeLayout.setClickable(true);
        mCleanLayout.setClickable(true);

        mRightControlLayout.setVisibility(View.VISIBLE);
        mRechargeText.setAlpha(1.0F);
        mCleanText.setAlpha(1.0F);
        mRechargeImage.setAlpha(1.0F);
        mCleanImage.setAlpha(1.0F);
    }

    /**
     * Only the recharge layout is disabled; the clean button and alpha values are left untouched.
     */
    private void setButtonDisable() {
        mRechargeLayout.setClickable(false);
    }

    /**
     * The status is stored even for values with no case, such as 3. Case 4 changes only the text
     * and keeps the current icon.
     */
    private void setPlayButton(int status) {
        mPlayTextStatus = status;
        switch (status) {
            case 0:
                mCleanImage.setImageResource(R.mipmap.home_start_three);
                mCleanText.setText(getString(R.string.home_status_start));
                break;
            case 1:
                mCleanImage.setImageResource(R.mipmap.home_start_three);
                mCleanText.setText(getString(R.string.home_status_stop));
                break;
            case 2:
                mCleanImage.setImageResource(R.mipmap.home_start_three);
                mCleanText.setText(getString(R.string.home_status_pause));
                break;
            case 4:
                mCleanText.setText(getString(R.string.home_status_continue));
                break;
        }
    }

    /**
     * 充电按钮是否禁止点击
     *
     * @param status false:可点击 true:不可点击
     */
    private void setChargeButton(boolean status) {
        if (status) {
            mRechargeLayout.setClickable(false);
        } else {
            mRechargeLayout.setClickable(true);
        }
    }

    /**
     * 按状态设置充电按钮
     */
    private void setChargeButton(int type) {
        // Case 4 resolves to case 5 when mChargeStatus is 1, otherwise to case 0. Cases 3 and 5 do
        // not restore alpha, and case 5 keeps the current icon. Unknown types are ignored.
        switch (type) {
            case 0:
                mRechargeImage.setImageResource(R.mipmap.home_charge_three);
                mRechargeText.setText(getString(R.string.btn_charge_work));
                mRechargeLayout.setClickable(true);
                mRechargeImage.setAlpha(1.0F);
                mRechargeText.setAlpha(1.0F);
                break;
            case 1:
            case 2:
                mRechargeImage.setImageResource(R.mipmap.home_charge_three);
                mRechargeText.setText(getString(R.string.home_status_cancel_charge));
                mRechargeLayout.setClickable(true);
                mRechargeImage.setAlpha(1.0F);
                mRechargeText.setAlpha(1.0F);
                break;
            case 3:
                mRechargeImage.setImageResource(R.mipmap.home_charge_three);
                if (remainBattery == 100) {
                    mRechargeText.setText(getString(R.string.device_recharge_full));
                } else {
                    mRechargeText.setText(getString(R.string.device_recharging));
                }
                mRechargeLayout.setClickable(false);
                break;
            case 4:
                if (mChargeStatus == 1) {
                    setChargeButton(5);
                } else {
                    setChargeButton(0);
                }
                break;
            case 5:
                mRechargeText.setText(getResources().getString(R.string.home_status_charging));
                mRechargeLayout.setClickable(false);
                break;
        }
    }

    /**
     * Statuses 0, 1, 2 and 5 enable the recharge layout, 3 and 4 disable it, and any other value
     * leaves it unchanged.
     */
    private void setStatusView(int status) {
        switch (status) {
            case 0:
            case 1:
            case 2:
            case 5:
                setChargeButton(false);
                break;
            case 3:
            case 4:
                setChargeButton(true);
                break;
        }
    }

    /**
     * 显示是否升级设备dialog
     */
    private void showDeviceUpgradeDialog() {
        new RobotDialog(this).builder()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.setting_firmware_upgrade_notice))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent deviceSettingIntent = new Intent(ActivityHomeThreeHVNew.this, ActivityDeviceThreeSetting.class);
                        // The "update" extra set to true tells the setting screen it was opened
                        // from this upgrade prompt.
                        deviceSettingIntent.putExtra("update", true);
                        startActivity(deviceSettingIntent);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    private void initCleanPlanDialog() {
        View dialogView = LayoutInflater.from(this)
                .inflate(R.layout.dialog_clean_list_layout, null);
        ListView dialogListView = dialogView.findViewById(R.id.dialog_clean_list);

        mAllCleanPlanText = dialogView.findViewById(R.id.dialog_clean_all_text);
        LinearLayout dialogLayout = dialogView.findViewById(R.id.dialog_clean_layout);

        LinearLayout mCleanEditLayout = dialogView.findViewById(R.id.home_clean_edit_layout);
        LinearLayout mCleanCtrlLayout = dialogView.findViewById(R.id.home_clean_ctrl_layout);
        LinearLayout mCleanAddLayout = dialogView.findViewById(R.id.home_clean_add_layout);
        LinearLayout mCleanDoneLayout = dialogView.findViewById(R.id.home_clean_done_layout);

        // The dialog width is fixed from a dimension resource, and the height wraps the list.
        int width = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogLayout.setLayoutParams(params);

        mCleanPlanListAdapter = new CleanPlanListAdapter(this);
        // The plan dialog is dismissed before the confirm dialog opens, so the two dialogs are
        // never shown together.
        mCleanPlanListAdapter.setOnDeleteClickListener((id) -> {
            mCleanEditLayout.setVisibility(View.VISIBLE);
            mCleanCtrlLayout.setVisibility(View.GONE);
            mCleanPlanListAdapter.setEdit(true);
            mCleanPlanListAdapter.notifyDataSetChanged();
            dismissCleanPlanDialog();
            showDeletePlanDialog(id);
        });
        dialogListView.setAdapter(mCleanPlanListAdapter);

        mAllCleanPlanText.setOnClickListener(v -> {
            if (mCleanPlanListAdapter.getIsEdit()) {
                mCleanPlanListAdapter.setEdit(false);
                mCleanEditLayout.setVisibility(View.VISIBLE);
                mCleanCtrlLayout.setVisibility(View.GONE);
                startCleanPlanAllActivity(mMapText.getText().toString(), 2);
                dismissCleanPlanDialog();
            } else {
                showLoadingDialog();
                // Message 0 after 8 seconds acts as a timeout for the loading dialog in case the
                // request gets no reply.
                mHandler.sendEmptyMessageDelayed(0, 8000L);
                int mapId = mRobotMapApi.getMapHeadId();
                // Plan id 1 is the whole-map plan, the same id startCleanPlanAllActivity passes as
                // plan_id.
                RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, 1, 1);
            }
        });

        mCleanEditLayout.setOnClickListener(v -> {
            mCleanEditLayout.setVisibility(View.GONE);
            mCleanCtrlLayout.setVisibility(View.VISIBLE);
            mCleanPlanListAdapter.setEdit(true);
            mCleanPlanListAdapter.notifyDataSetChanged();
        });

        mCleanAddLayout.setOnClickListener(v -> {
            // A missing preference defaults to 1, so the memory map counts as enabled unless 0 was
            // stored.
            boolean flag = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyMapEnable", 1) == 0;
            if (flag) {
                RobotToast.getInstance(mContext).show(getString(R.string.home_enable_memory_map_tip));
                return;
            }
            if (mAreaCleanFlag != 1) {
                RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            } else {
                List<CleanPlanInfo.RoomCleanPlan> list = mCleanPlanListAdapter.getList();
                // At most 5 plans can exist. A null list is allowed through.
                if (list != null && list.size() >= 5) {
                    RobotToast.getInstance(mContext).show(getString(R.string.clean_plan_size_limit));
                    return;
                }
                mCleanPlanListAdapter.setEdit(false);
                mCleanEditLayout.setVisibility(View.VISIBLE);
                mCleanCtrlLayout.setVisibility(View.GONE);
                startCleanPlanActivity(mMapText.getText().toString(), null);
                dismissCleanPlanDialog();
            }

        });

        mCleanDoneLayout.setOnClickListener(v -> {
            mCleanPlanListAdapter.setEdit(false);
            mCleanEditLayout.setVisibility(View.VISIBLE);
            mCleanCtrlLayout.setVisibility(View.GONE);
            mCleanPlanListAdapter.notifyDataSetChanged();
        });

        dialogListView.setOnItemClickListener((parent, view, position, id) -> {
            LogUtils.i("ActHomeThreeHVNew", "onItemClick : " + position);
            if (mCleanPlanListAdapter.getIsEdit()) {
                mCleanPlanListAdapter.setEdit(false);
                mCleanEditLayout.setVisibility(View.VISIBLE);
                mCleanCtrlLayout.setVisibility(View.GONE);
                // The position indexes the adapter's current list, so the list must match the rows
                // shown.
                CleanPlanInfo.RoomCleanPlan info = mCleanPlanListAdapter.getList().get(position);
                startCleanPlanActivity(mMapText.getText().toString(), info);
                dismissCleanPlanDialog();
            } else {
                showLoadingDialog();
                mHandler.sendEmptyMessageDelayed(0, 8000L);
                int mapId = mRobotMapApi.getMapHeadId();
                CleanPlanInfo.RoomCleanPlan info = mCleanPlanListAdapter.getList().get(position);
                int planId = info.getRoomCleanPlanId();
                RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, planId, 1);
            }
        });


        mCleanPlanDialog = new Dialog(this, R.style.AlertDialogStyle);
        mCleanPlanDialog.setContentView(dialogView);
        mCleanPlanDialog.setCanceledOnTouchOutside(true);
        mCleanPlanDialog.setCancelable(true);
        // Resets edit mode on cancel, so the dialog reopens in normal mode.
        mCleanPlanDialog.setOnCancelListener(dialog -> {
            mCleanPlanListAdapter.setEdit(false);
            mCleanEditLayout.setVisibility(View.VISIBLE);
            mCleanCtrlLayout.setVisibility(View.GONE);
            dismissCleanPlanDialog();
        });

    }

    protected void dismissCleanPlanDialog() {
        // Posted to the UI thread so this can be called from any thread. It is skipped while the
        // activity is finishing, so no dismiss runs on a closing window.
        runOnUiThread(() -> {
            if (mCleanPlanDialog != null && !isFinishing()) {
                mCleanPlanDialog.dismiss();
            }
        });
    }

    private void showDeletePlanDialog(final int planId) {
        new RobotDialog(this).builder()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.home_delete_plan))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoadingDialog();
                        mHandler.sendEmptyMessageDelayed(0, 8000L);
                        int mapId = mRobotMapApi.getMapHeadId();
                        // Same request as plan selection, but with 2 as the last argument instead
                        // of 1. The 8-second message 0 is the timeout.
                        RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, planId, 2);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * No dialog is shown here. It marks the map as created, shows a loading dialog with a timeout,
     * and sends the save request directly.
     */
    private void showSaveMapDialog() {
        mMapCreateSuccess = true;
        mSaveMapFlag = true;
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().saveMemoryMap(AppCache.did, true);
        // The log tag is passed as the first argument.
        LogUtils.d("showSaveMapDialog : ", mCurrentMode + "");
    }

    /**
     * plan_id is always 1 here, the id used for the whole-map plan when selecting it.
     */
    private void startCleanPlanAllActivity(String mapName, int type) {
        LogUtils.i("ActHomeThreeHVNew", "startCleanPlanActivity");
        Intent cleanIntent = new Intent(mContext, ActivityCleanPlan.class);
        cleanIntent.putExtra("mode", type);
        cleanIntent.putExtra("map_name", mapName);
        cleanIntent.putExtra("plan_name", getString(R.string.home_clean_plan_all));
        cleanIntent.putExtra("plan_id", 1);
        cleanIntent.putExtra("global_data", mRobotMapApi.getCacheGlobal());
        startActivity(cleanIntent);
    }

    private void startCleanPlanActivity(String mapName, CleanPlanInfo.RoomCleanPlan planInfo) {
        LogUtils.i("ActHomeThreeHVNew", "startCleanPlanActivity");
        Intent cleanIntent = new Intent(mContext, ActivityCleanPlan.class);
        cleanIntent.putExtra("map_name", mapName);
        // A null planInfo opens the editor for a new plan, with an empty name and plan_id -1.
        if (planInfo != null) {
            cleanIntent.putExtra("plan_name", planInfo.getPlanName());
            cleanIntent.putExtra("plan_id", planInfo.getRoomCleanPlanId());
        } else {
            cleanIntent.putExtra("plan_name", "");
            cleanIntent.putExtra("plan_id", -1);
        }
        cleanIntent.putExtra("global_data", mRobotMapApi.getCacheGlobal());
        startActivity(cleanIntent);

    }

}
