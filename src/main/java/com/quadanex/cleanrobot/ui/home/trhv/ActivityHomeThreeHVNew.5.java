package com.quadanex.cleanrobot.ui.home.trhv;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.dialog.MoppingSetDialog;
import com.quadanex.cleanrobot.main.adapter.CustomizeCleanAdp;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.ActivityDeviceThreeSetting;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.CheckNetWork;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.mivevo.utils.LogUtils;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * Home screen for one robot. It acts as the listener for map, status, room, connection and
 * binary-data callbacks, and routes all button presses through onClick.
 */
public class ActivityHomeThreeHVNew extends BaseActivity implements NetChangeBroadcast.NetEvent, RobotMapApi.StatusListener,
        RobotMapApi.MapListener, GlobalView.RoomListener, OnConnectedListener, OnBinaryDataListener,
        GlobalView.OnAiObjectListener, CustomizeCleanAdp.OnItemClickListener, RobotMapApi.MapInfoListener {

    /**
     * This is static, so it is shared by every instance of this screen. Only 1 lets area edit and
     * spot proceed. In the clean-button path, only 0 (not the initial -1) triggers map creation.
     */
    public static int mAreaCleanFlag = -1;

    private RobotMapApi mRobotMapApi;

    private boolean isDefMode;
    private int mCurrentMode;
    private BottomSheetBehavior bsbFunction;
    private ImageView mBackImage;
    private ImageView mSettingImage;
    private LinearLayout mRechargeLayout;
    private View mCleanLayout;
    private View llSelectRoomCount;
    private ImageView mSpotImage;
    private RelativeLayout mSpotLayout;
    private ImageView mAreaEditImage;
    private RelativeLayout mAreaEditLayout;
    private View mHomeAdjustLayout;
    private View mControlEmptyView;
    private AppBarLayout ablFunction;
    private LinearLayout llCleanAction;
    private int errorConfig;
    private ImageView ivCleanAction;
    private int statusCharging;
    private LinearLayout llStatusClick;
    private Set<Byte> mSelectRoomSet;
    private String onPushContent;
    private int mTapSelectPosition;//记录顶置点击而非底部弹出选择的按钮
    private boolean isGoCharge;// 正在回充
    private CardView cvCustomizeSort;
    private ConstraintLayout clCustomClean;
    private View rlNormalClean;
    private RelativeLayout mErrorLayout;
    private ImageView mErrorNextImage;
    private LinearLayout mLlSweepFloor;//扫地
    private LinearLayout mLlMopping; //扫拖
    private LinearLayout mLlSingleDrag;//单拖
    private LinearLayout mLlSuctionQuiet;//吸力静音
    private LinearLayout mLlHomeModeNormal;//吸力标准
    private LinearLayout mLlMidRange;//吸力中
    private LinearLayout mLlSuctionStrong;//吸力强
    private LinearLayout mLFirstGear;//水量1
    private LinearLayout mLSecondGear;//水量2
    private LinearLayout mLThirdGear;//水量3
    private View mLlStatusCleaning;

    public int mFaultCode;
    private int mCleanAction;

    private boolean isEditArea;
    private boolean mIsAreaEdit;
    //点扫状态
    private boolean mIsSpot;
    //模式类型，0代表扫地，1代表扫拖，2代表单拖
    private int config_mop_index;
    private boolean isEditSpot;
    private int mCurrentWorkStatus;

    // 切换常规清扫 / 自定义清扫标签
    private void switchTabBtn(int mode) {
        showTimeOutLoadingDialog();
        setCustomizeType(mode);
        llSelectRoomCount.setVisibility(View.GONE);
        // Any room selection is dropped on every tab switch, before either layout is shown.
        mRobotMapApi.resetSelectRoom(false);
        if (1 == mode) {
            rlNormalClean.setVisibility(View.GONE);
            clCustomClean.setVisibility(View.VISIBLE);
            // The sort card appears only if the sheet is already expanded. Otherwise home_adjust
            // shows it when the sheet opens.
            if (BottomSheetBehavior.STATE_EXPANDED == bsbFunction.getState()) {
                cvCustomizeSort.setVisibility(View.VISIBLE);
            }
            // Mode 3 is treated as spot and mode 4 as area edit. Switching to custom leaves
            // whichever one is active and restores the other's button.
            if (mCurrentMode == 3) {
                isEditSpot = !isEditSpot;
                cancelGetMapTimer();
                mRobotMapApi.setIsSelectRoom(false);
                mSpotImage.setImageResource(R.mipmap.home_spot_new);
                mAreaEditLayout.setVisibility(View.VISIBLE);
                mIsAreaEdit = false;

            } else if (mCurrentMode == 4) {

                isEditArea = !isEditArea;
                mSpotLayout.setVisibility(View.VISIBLE);
                mIsSpot = false;
                mAreaEditImage.setImageResource(R.mipmap.home_edit_new);
                cancelGetMapTimer();
                mRobotMapApi.setIsSelectRoom(false);
            }
            // In custom mode both icons are greyed and made unclickable, whatever branch ran
            // above.
            mAreaEditImage.setImageResource(R.mipmap.home_edit_gray_new);
            mSpotImage.setImageResource(R.mipmap.home_spot_grey);
            mAreaEditImage.setClickable(false);
            mSpotImage.setClickable(false);
            llStatusClick.setVisibility(View.GONE);
            mLlStatusCleaning.setVisibility(View.VISIBLE);
        } else {
            rlNormalClean.setVisibility(View.VISIBLE);
            clCustomClean.setVisibility(View.GONE);
            cvCustomizeSort.setVisibility(View.GONE);
            mAreaEditImage.setImageResource(R.mipmap.home_edit_new);
            mSpotImage.setImageResource(R.mipmap.home_spot_new);
            mAreaEditImage.setClickable(true);
            mSpotImage.setClickable(true);
            // Selected rooms are cleared only when returning to normal mode.
            mSelectRoomSet.clear();
        }
    }

    @Override
    protected void setListeners() {
        mBackImage.setOnClickListener(this);
        mSettingImage.setOnClickListener(this);
        mRechargeLayout.setOnClickListener(this);
        mCleanLayout.setOnClickListener(this);
        mSpotImage.setOnClickListener(this);
        mAreaEditImage.setOnClickListener(this);
        mHomeAdjustLayout.setOnClickListener(this);
        mControlEmptyView.setOnClickListener(this);
        mErrorLayout.setOnClickListener(this);
        mErrorNextImage.setOnClickListener(this);

        mLlSweepFloor.setOnClickListener(this);
        mLlMopping.setOnClickListener(this);
        mLlSingleDrag.setOnClickListener(this);
        mLlSuctionQuiet.setOnClickListener(this);
        mLlHomeModeNormal.setOnClickListener(this);
        mLlMidRange.setOnClickListener(this);
        mLlSuctionStrong.setOnClickListener(this);
        mLFirstGear.setOnClickListener(this);
        mLSecondGear.setOnClickListener(this);
        mLThirdGear.setOnClickListener(this);

        mAreaEditImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true consumes the touch, so the click listener never fires while
                // mIsAreaEdit is set. The area-edit button stays inert until that flag is cleared.
                return mIsAreaEdit;
            }
        });
        mSpotImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Same rule for the spot button: while mIsSpot is true the touch is consumed and
                // onClick is never reached.
                return mIsSpot;
            }
        });
        ivCleanAction.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Without a network, every button except back is blocked, so the user can always leave
        // this screen offline.
        if (!(CheckNetWork.isNetwork(this)) && v.getId() != R.id.title_back) {
            RobotToast.getInstance(ActivityHomeThreeHVNew.this).show(getString(R.string.network_exception));
            return;
        }
        LogUtils.d("ActHomeThreeHVNew", "TTT_onClick--->mCurrentMode : " + mCurrentMode + ",,mCurrentWorkStatus -- >" + mCurrentWorkStatus);
        switch (v.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
            case R.id.home_adjust:
                // A position of 0 shows the normal layout; any other value shows the custom one.
                if (mTapSelectPosition == 0) {
                    rlNormalClean.setVisibility(View.VISIBLE);
                    clCustomClean.setVisibility(View.GONE);
                } else {
                    rlNormalClean.setVisibility(View.GONE);
                    clCustomClean.setVisibility(View.VISIBLE);
                }
                // A collapsed sheet opens the mode panel, and any other sheet state closes it.
                if (BottomSheetBehavior.STATE_COLLAPSED == bsbFunction.getState()) {
                    llCleanAction.setVisibility(View.GONE);
                    ablFunction.setBackgroundResource(R.drawable.home_button_clean_start_white);
                    if (mTapSelectPosition == 1) {
                        cvCustomizeSort.setVisibility(View.VISIBLE);
                    }
                    showCleanModeView();
                } else {
                    hideCleanModeView();
                }
                break;
            case R.id.home_setting_image:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击进入设置"));
                // Settings are not opened while the map event mode is 1.
                if (mRobotMapApi.getEventMode() == 1) {
                    return;
                }
                Intent intent = new Intent(getApplicationContext(), ActivityDeviceThreeSetting.class);
                intent.putExtra("onPushContent", onPushContent);
                startActivityForResult(intent, 1);
                break;
            case R.id.home_area_edit_image:
                EventBus.getDefault().post(new LogMessage("run_log_message",
                        "$$$$点击划区清扫按钮"));
                if (1 != mAreaCleanFlag){
                    RobotToast.getInstance(getApplicationContext()).show(getString(R.string.home_no_map));
                    return;
                }

                // Faults 2112 and 2110 block area edit and show a toast instead of entering the
                // mode.
                if (2112 == mFaultCode || 2110 == mFaultCode) {
                    RobotToast.getInstance(getApplicationContext()).show(getString(R.string.settings_created_map));
                } else {
                    // The station_act check applies only to area edit; the spot path has no such
                    // check.
                    if (RobotStatus.getInstance().station_act == 1) {
                        RobotToast.getInstance(getApplicationContext()).show(getString(R.string.fault_title_2015));
                        return;
                    }
                    setEditAreaMode();
                }
                break;
            case R.id.home_spot_image:
                EventBus.getDefault().post(new LogMessage("run_log_message",
                        "$$$$点击指哪扫哪按钮"));
                if (1 != mAreaCleanFlag){
                    RobotToast.getInstance(getApplicationContext()).show(getString(R.string.home_no_map));
                    return;
                }

                if (2112 == mFaultCode || 2110 == mFaultCode) {
                    RobotToast.getInstance(getApplicationContext()).show(getString(R.string.settings_created_map));
                } else {
                    setSpotMode();
                }
                break;
            case R.id.home_charge_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message",
                        "$$$$点击回充"));
                // Starting a recharge resets errorConfig to 0. The error "next" button sets it to
                // 1 when it hides the error layout.
                errorConfig = 0;
                llStatusClick.setVisibility(View.GONE);
                mLlStatusCleaning.setVisibility(View.VISIBLE);
                // The edge-clean type is cleared before every recharge and before starting spot
                // cleaning.
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Type_edge", 0);
                showBackChargeDialog();
                break;
            case R.id.home_clean_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message",
                        "$$$$点击清扫按钮"));

                // isDefMode blocks the clean button and the three mode buttons, but not suction or
                // water.
                if (isDefMode) {
                    return;
                }

                errorConfig = 0;
                statusCharging = 0;
                llStatusClick.setVisibility(View.GONE);
                mLlStatusCleaning.setVisibility(View.VISIBLE);

                Log.i("ActHomeThreeHVNew", "onClick: mAreaCleanFlag " + mAreaCleanFlag + " ,MapHeadId  "+mRobotMapApi.getMapHeadId()+" ,mCurrentWorkStatus  "+mCurrentWorkStatus+",AppCache.devId=="+AppCache.did);
                // Map creation needs the flag to be exactly 0 and the device idle. A flag of -1,
                // or a busy device, falls through to the normal clean request.
                if (mAreaCleanFlag == 0 &&  devicesIdleState(mCurrentWorkStatus) ) {
                    createMap();
                } else {
                    clickCleanButton();
                }
                break;
            case R.id.home_wall_image:
                // The wall button does nothing until push content has arrived. While returning to
                // charge it shows the break dialog instead.
                if (TextUtils.isEmpty(onPushContent)) {
                    return;
                }

                if (isGoCharge) {
                    showDialogBreak();
                    return;
                }

                goVirtualWallSettings();

                break;
            case R.id.home_control_empty_view:
                hideCleanModeView();
                break;
            case R.id.home_error_next_image:
                errorConfig = 1;
                mErrorLayout.setVisibility(View.GONE);
                break;
            case R.id.iv_home_clean_action:
                showCleanActionDialog();
                break;

            case R.id.ll_sweep_floor:
                if (isDefMode) {
                    return;
                }
                // A mode can only change while chargeStatus is 1 and the work mode is idle.
                // Suction and water buttons have no such guard.
                if (RobotStatus.getInstance().chargeStatus != 1 || !RobotStatus.getInstance().workMode.isIdle()) {
                    RobotToast.getInstance(getApplicationContext()).show(getString(R.string.home_custom_no_selectmodel));
                    return;
                }
                // In the working branch only the target index is stored before the dialog opens;
                // nothing is sent here.
                if (isWorking()) {
                    config_mop_index = 0;
                    showDialogCutWork();
                } else {
                    EventBus.getDefault().post(new LogMessage("run_log_message",
                            "$$$$点击扫地模式按钮"));
                    showTimeOutLoadingDialog();
                    config_mop_index = 0;
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Sweep", 1);
                    // Mode index 0/1/2 is sent as-is under key 7 but cached as "Sweep" 1/2/3. For
                    // example, mopping sends 1 and caches 2.
                    setCleanPreference(7, 0);
                    llStatusClick.setVisibility(View.GONE);
                    mLlStatusCleaning.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ll_mopping:
                if (isDefMode) {
                    return;
                }
                if (RobotStatus.getInstance().chargeStatus != 1 || !RobotStatus.getInstance().workMode.isIdle()) {
                    RobotToast.getInstance(getApplicationContext()).show(getString(R.string.home_custom_no_selectmodel));
                    return;
                }
                if (isWorking()) {
                    config_mop_index = 1;
                    showDialogCutWork();
                } else {
                    EventBus.getDefault().post(new LogMessage("run_log_message",
                            "$$$$点击扫拖模式按钮"));
                    showTimeOutLoadingDialog();
                    setCleanPreference(7, 1);
                    config_mop_index = 1;
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Sweep", 2);
                    llStatusClick.setVisibility(View.GONE);
                    mLlStatusCleaning.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ll_single_drag:
                if (isDefMode) {
                    return;
                }
                if (RobotStatus.getInstance().chargeStatus != 1 || !RobotStatus.getInstance().workMode.isIdle()) {
                    RobotToast.getInstance(getApplicationContext()).show(getString(R.string.home_custom_no_selectmodel));
                    return;
                }
                if (isWorking()) {
                    config_mop_index = 2;
                    showDialogCutWork();

                } else {
                    EventBus.getDefault().post(new LogMessage("run_log_message",
                            "$$$$点击单拖模式按钮"));
                    showTimeOutLoadingDialog();
                    setCleanPreference(7, 2);
                    config_mop_index = 2;
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Sweep", 3);
                    llStatusClick.setVisibility(View.GONE);
                    mLlStatusCleaning.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.ll_suction_quiet:
                EventBus.getDefault().post(new LogMessage("run_log_message",
                        "$$$$点击风档0按钮"));
                // Suction and water changes use the plain loading dialog, while mode and mop
                // changes use the timed one.
                showLoadingDialog();
                // Suction levels are sent as 0..3 under key 1 but cached as "Suction" 1..4 (sent
                // value plus one).
                setCleanPreference(1, 0);
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Suction", 1);
                break;
            case R.id.ll_home_mode_normal:
                EventBus.getDefault().post(new LogMessage("run_log_message",
                        "$$$$点击风档1按钮"));
                showLoadingDialog();
                setCleanPreference(1, 1);
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Suction", 2);
                break;
            case R.id.ll_mid_range:
                EventBus.getDefault().post(new LogMessage("run_log_message",
                        "$$$$点击风档2按钮"));
                showLoadingDialog();
                setCleanPreference(1, 2);
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Suction", 3);
                break;
            case R.id.ll_suction_strong:
                EventBus.getDefault().post(new LogMessage("run_log_message",
                        "$$$$点击风档3按钮"));
                showLoadingDialog();
                setCleanPreference(1, 3);
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Suction", 4);
                break;
            case R.id.ll_frist_gear:
                EventBus.getDefault().post(new LogMessage("run_log_message",
                        "$$$$点击水量1按钮"));
                showLoadingDialog();
                // Water levels are sent as 11..13 under key 2 but cached as "Gear" 1..3 (sent
                // value minus ten).
                setCleanPreference(2, 11);
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Gear", 1);
                break;
            case R.id.ll_Second_gear:
                EventBus.getDefault().post(new LogMessage("run_log_message",
                        "$$$$点击水量2按钮"));
                showLoadingDialog();
                setCleanPreference(2, 12);
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Gear", 2);
                break;
            case R.id.ll_third_gear:
                EventBus.getDefault().post(new LogMessage("run_log_message",
                        "$$$$点击水量3按钮"));
                showLoadingDialog();
                setCleanPreference(2, 13);
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Gear", 3);
                break;
            default:
                break;
        }
    }

    private void showCleanActionDialog() {
        EventBus.getDefault().post(new LogMessage("run_log_message",
                "$$$$点击设置拖地模式"));
        MoppingSetDialog moppingSetDialog = new MoppingSetDialog(ActivityHomeThreeHVNew.this, mCleanAction);
        moppingSetDialog.show();
        moppingSetDialog.setOnMapSelectListener(position -> {
        });
        moppingSetDialog.setOnNegativeListener(moppingSetDialog::dismiss);
        moppingSetDialog.setOnPositiveListener(() -> {
            moppingSetDialog.dismiss();
            showTimeOutLoadingDialog();
            // The value sent toggles mCleanAction, so 0 sends 1 and any other value sends 0. The
            // map-select listener above is empty, so a choice made in the dialog does not change
            // what is sent.
            setCleanPreference(8, mCleanAction == 0 ? 1 : 0);
        });
    }

    private void setSpotMode() {
        isEditSpot = !isEditSpot;
        mLlStatusCleaning.setVisibility(View.VISIBLE);
        // Work states 7, 30, 1 and 45, returning to charge, fault 2110 or 2108, or active work all
        // route to the stop-spot prompt. Note that isEditSpot has already been toggled above
        // either way.
        if (mCurrentWorkStatus == 7 || mCurrentWorkStatus == 30 || mCurrentWorkStatus == 1
                || mCurrentWorkStatus == 45 || isGoCharge
                || mFaultCode == 2110 || mFaultCode == 2108
                || isWorking()) {
            showStopSpotClean();
        } else {
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Type_edge", 0);
            // Mode 3 means spot is already active, so a second press stops it instead of starting
            // another.
            if (mCurrentMode == 3) {
                exitPointClean();
            } else {
                clickSpotCleanButton();
            }
        }
    }

    private void exitPointClean() {
        // The map timer is cancelled before the stop request is sent.
        cancelGetMapTimer();
        stopClean(this);
    }
}
