package com.quadanex.cleanrobot.ui.home.trhv;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.dialog.RobotDialogThree;
import com.quadanex.cleanrobot.main.activity.CustomizeSortAct;
import com.quadanex.cleanrobot.main.adapter.CustomizeCleanAdp;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.StatusBarUtil;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.CustomCleanBean;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * @desc: 机器主界面
 */
public class ActivityHomeThreeHVNew extends BaseActivity implements NetChangeBroadcast.NetEvent, RobotMapApi.StatusListener, RobotMapApi.MapListener, GlobalView.RoomListener, OnConnectedListener, OnBinaryDataListener, GlobalView.OnAiObjectListener, CustomizeCleanAdp.OnItemClickListener, RobotMapApi.MapInfoListener {
    private ImageView mBackImage, mSettingImage, mBatteryImage;
    private TextView mStatusText, mCleanTimeText, mBatteryText, mCleanAreaText, mRechargeText, mCleanText, mMapText, mClickCleanedText; // 充电，开始清扫
    private TextView tvMopShowStatus;
    private TextView mMapTextLayout;
    private ImageView mRechargeImage, mCleanImage;
    private LinearLayout mRechargeLayout, mRightControlLayout, mLlSweepFloor, mLlMopping,
            mLlSingleDrag, mLlSuctionQuiet, mLlSuctionStrong, mLlMidRange, mLlHomeModeNormal;
    private LinearLayout mLFirstGear, mLSecondGear, mLThirdGear;//水箱清扫相关的档位按钮
    private ImageView mIvSweepMop, mIvSweepMopping, mIvSweepDrag,
            mIvSuctionQuiet, mIvSuctionNormal, mIvSuctionRange, mIvSuctionStrong;//主页档位设置界面
    private ImageView mIvFirstGear, mIvSecondGear, mIvThirdGear;//水箱档位图片按钮
    private ImageView mSpotImage, ivCleanAction, mAreaEditImage, mCaptureImage;
    private FrameLayout mHomeMapLayout, mHomeMapLayoutHide;
    private RelativeLayout mRlHomeBc,mAreaEditLayout;

    private RelativeLayout mSpotLayout, mErrorLayout;
    private TextView mErrorTitleText, mErrorSummeryText;
    private ImageView mErrorNextImage;
    private RobotMapApi mRobotMapApi;
    private boolean mIsAreaEdit, mIsSpot;
    private int mTapSelectPosition;
    private View mCleanLayout, mControlEmptyView, mControlLayout, mHomeAdjustLayout, mLLNoMapTip, mLlStatusCleaning;
    private LinearLayout llPowerButton, llWaterButton, llStatusClick, llCleanAction;
    private boolean isShowErrorTip;//是否显示错误弹窗

    /**
     * This is static, so its value is shared by every instance and survives for as long as the
     * process runs.
     */
    public static int mAreaCleanFlag = -1;//-1清扫弹框需要的标志进行判断
    private List<CustomCleanBean.RoomPerBean> listCustomize;
    public int mCustomizeType;
    private CustomizeCleanAdp adpCustomize;
    private ConstraintLayout clCustomClean;
    private CardView cvCustomizeSort;
    private RecyclerView rvCustomize;
    private View rlNormalClean;//标准tab 常规清扫

    private BottomSheetBehavior bsbFunction;
    private AppBarLayout ablFunction;

    private TabLayout tabControlMode;
    private List<CleanPlanInfo.CleanRoom> roomInfoList;

    private TextView tvWaterStatus;//水量显示的频道

    private TextView mSweepMopText, sweep_mop_text, sweep_Single_drag_text, suction_quiet_text, suction_normal_text, suction_range_text, suction_strong_text, first_gear_text, second_gear_text, third_gear_text;

    private TextView mHomeAreaStatusText, mHomeTimeStatusText;//提示的文字

    private View llSelectRoomCount;
    private TextView tvSelectRoomCount;//选择房间数量
    private TextView tvSuctionMopping;//吸拖的文字显示界面

    private boolean isScrollTab;//取消切换后正在切回原tab时为true，不再弹出确认框

    /**
     * Binds the layout's views, then sets up the room list, the tab switching rules, the offline
     * banner, per-model button visibility and the bottom sheet.
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_home_i);

        mRlHomeBc = (RelativeLayout) findViewById(R.id.rl_home_bc);

        mBackImage = (ImageView) findViewById(R.id.title_back);
        mSettingImage = (ImageView) findViewById(R.id.home_setting_image);
        mStatusText = (TextView) findViewById(R.id.home_title_text);

        mHomeMapLayoutHide = (FrameLayout) findViewById(R.id.home_map_hide);
        mHomeMapLayout = (FrameLayout) findViewById(R.id.home_map);

        mCleanTimeText = (TextView) findViewById(R.id.home_tv_time);
        mBatteryText = (TextView) findViewById(R.id.home_battery_text);
        mBatteryImage = (ImageView) findViewById(R.id.home_battery_image);
        mCleanAreaText = (TextView) findViewById(R.id.home_area_num_text);
        mRechargeLayout = (LinearLayout) findViewById(R.id.home_charge_layout);
        mCleanLayout = findViewById(R.id.home_clean_layout);
        mRechargeImage = (ImageView) findViewById(R.id.home_charge_image);
        mCleanImage = (ImageView) findViewById(R.id.home_clean_image);
        mRechargeText = (TextView) findViewById(R.id.home_charge_text);
        mCleanText = (TextView) findViewById(R.id.home_clean_text);
        mMapText = (TextView) findViewById(R.id.home_map_text);
        mClickCleanedText = (TextView) findViewById(R.id.click_cleaned_text);
        mMapTextLayout = (TextView) findViewById(R.id.home_map_text_layout);
        mRightControlLayout = (LinearLayout) findViewById(R.id.home_right_control_layout);
        mSpotLayout = (RelativeLayout) findViewById(R.id.home_spot_layout);

        mHomeAdjustLayout = findViewById(R.id.home_adjust);
        mAreaEditLayout = (RelativeLayout) findViewById(R.id.home_area_edit_layout);
        mLlStatusCleaning= findViewById(R.id.ll_status_cleaning);
        mSpotImage = (ImageView) findViewById(R.id.home_spot_image);
        mAreaEditImage = (ImageView) findViewById(R.id.home_area_edit_image);
        mControlEmptyView = findViewById(R.id.home_control_empty_view);
        mCaptureImage = (ImageView) findViewById(R.id.home_iv_capture);
        mControlLayout = findViewById(R.id.home_control_layout);

        mErrorLayout = (RelativeLayout) findViewById(R.id.home_error_layout);
        mErrorTitleText = (TextView) findViewById(R.id.home_error_title_text);
        mErrorSummeryText = (TextView) findViewById(R.id.home_error_summery_text);
        mErrorNextImage = (ImageView) findViewById(R.id.home_error_next_image);

        mLlSweepFloor = (LinearLayout) findViewById(R.id.ll_sweep_floor);
        mLlMopping = (LinearLayout) findViewById(R.id.ll_mopping);
        mLlSingleDrag = (LinearLayout) findViewById(R.id.ll_single_drag);

        mLlSuctionQuiet = (LinearLayout) findViewById(R.id.ll_suction_quiet);
        mLlHomeModeNormal = (LinearLayout) findViewById(R.id.ll_home_mode_normal);
        mLlMidRange = (LinearLayout) findViewById(R.id.ll_mid_range);
        mLlSuctionStrong = (LinearLayout) findViewById(R.id.ll_suction_strong);

        mLFirstGear = (LinearLayout) findViewById(R.id.ll_frist_gear);
        mLSecondGear = (LinearLayout) findViewById(R.id.ll_Second_gear);
        mLThirdGear = (LinearLayout) findViewById(R.id.ll_third_gear);

        mIvSweepMop = (ImageView) findViewById(R.id.iv_sweep_mop);
        mIvSweepMopping = (ImageView) findViewById(R.id.iv_sweep_mopping);
        mIvSweepDrag = (ImageView) findViewById(R.id.iv_sweep_drag);

        mIvSuctionQuiet = (ImageView) findViewById(R.id.iv_suction_quiet);
        mIvSuctionNormal = (ImageView) findViewById(R.id.iv_suction_normal);
        mIvSuctionRange = (ImageView) findViewById(R.id.iv_suction_range);
        mIvSuctionStrong = (ImageView) findViewById(R.id.iv_suction_strong);

        mIvFirstGear = (ImageView) findViewById(R.id.iv_frist_gear);
        mIvSecondGear = (ImageView) findViewById(R.id.iv_second_gear);
        mIvThirdGear = (ImageView) findViewById(R.id.iv_third_gear);


        llPowerButton = (LinearLayout) findViewById(R.id.ll_powed_button);//主页功能按钮里面的吸尘按钮
        llWaterButton = (LinearLayout) findViewById(R.id.ll_water_button);//主页功能按钮的水量按钮
        llStatusClick = (LinearLayout) findViewById(R.id.ll_status_click);//主页功能按钮中状态设置按钮

        tvWaterStatus = (TextView) findViewById(R.id.tv_water_status);//水量按钮的状态显示频道
        tvSuctionMopping = (TextView) findViewById(R.id.tv_suction_mopping);//吸拖清扫的显示内容频道
        tvMopShowStatus = (TextView) findViewById(R.id.tv_mop_show_status);//水箱清扫的显示信息频道
        mHomeAreaStatusText = (TextView) findViewById(R.id.home_area_status_text);//提示的文字内容
        mHomeTimeStatusText = (TextView) findViewById(R.id.home_time_status_text);//提示的文字内容

        mLLNoMapTip = findViewById(R.id.ll_no_map_tip);

        llCleanAction = (LinearLayout) findViewById(R.id.ll_home_clean_action);
        ivCleanAction = (ImageView) findViewById(R.id.iv_home_clean_action);

        mSweepMopText = (TextView) findViewById(R.id.sweep_mop_text);
        sweep_mop_text = (TextView) findViewById(R.id.sweep_mopping_text);
        sweep_Single_drag_text = (TextView) findViewById(R.id.sweep_drag_text);

        suction_quiet_text = (TextView) findViewById(R.id.suction_quiet_text);
        suction_normal_text = (TextView) findViewById(R.id.suction_normal_text);
        suction_range_text = (TextView) findViewById(R.id.suction_range_text);
        suction_strong_text = (TextView) findViewById(R.id.suction_strong_text);

        first_gear_text = (TextView) findViewById(R.id.frist_gear_text);
        second_gear_text = (TextView) findViewById(R.id.second_gear_text);
        third_gear_text = (TextView) findViewById(R.id.third_gear_text);

        llSelectRoomCount = findViewById(R.id.ll_select_room_count);//选择房间数量
        tvSelectRoomCount = (TextView) findViewById(R.id.tv_select_room_count);//选择的房间数量频道

        cvCustomizeSort = (CardView) findViewById(R.id.cv_clean_sort);
        rvCustomize = (RecyclerView) findViewById(R.id.rv_clean_room);

        listCustomize = new ArrayList<>();
        roomInfoList = new ArrayList<>();
        // The adapter is built over listCustomize, the same list the sort screen receives.
        adpCustomize = new CustomizeCleanAdp(getApplicationContext(), listCustomize);
        // LinearLayout.VERTICAL has the same value as RecyclerView's vertical orientation, so the
        // rooms are listed top to bottom.
        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext(), LinearLayout.VERTICAL, false);
        rvCustomize.setLayoutManager(manager);
        rvCustomize.setAdapter(adpCustomize);
        adpCustomize.setOnItemClickListener(this);

        clCustomClean = findViewById(R.id.cl_control_custom_btn);
        rlNormalClean = findViewById(R.id.rl_control_normal_btn);
        tabControlMode = findViewById(R.id.tab_control);
        String[] tabName = new String[]{getResources().getString(R.string.control_tab_normal_clean),
                getResources().getString(R.string.control_tab_customize_clean)};
        // Tab 0 is added already selected, before the listener is registered. The initial
        // selection therefore does not run the switching logic.
        tabControlMode.addTab(tabControlMode.newTab().setText(tabName[0]), true);
        tabControlMode.addTab(tabControlMode.newTab().setText(tabName[1]), false);
        // Rules for changing tabs: area edit or spot mode pins tab 0, the no-map state pins the
        // tab given by mCustomizeType, and an active non-auto work mode requires confirmation.
        tabControlMode.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // This is recorded before any check, so it always holds the most recent selection,
                // including reverted ones. The bottom-sheet callback and the cancel path read it.
                mTapSelectPosition = tab.getPosition();
                // Each branch below either keeps this tab or selects another one. Selecting a
                // different tab calls onTabSelected again with the new position. Selecting the tab
                // that is already current goes to onTabReselected, which does nothing, so these
                // corrections do not loop.
                if (mIsAreaEdit || mIsSpot) {//不处于激活状态才可以切换
                    if (mIsAreaEdit) {
                        RobotToast.getInstance(ActivityHomeThreeHVNew.this).show(getString(R.string.home_disable_segment_point_alert));
                    }
                    if (mIsSpot) {
                        RobotToast.getInstance(ActivityHomeThreeHVNew.this).show(getString(R.string.home_disable_segment_area_alert));
                    }
                    // While area edit or spot mode is active, the selection is forced back to tab
                    // 0.
                    Objects.requireNonNull(tabControlMode.getTabAt(0)).select();
                } else {
                    // Switching tabs is allowed only when this static flag is exactly 1. It starts
                    // at -1, and any other value falls to the no-map branch.
                    if (mAreaCleanFlag == 1) {
                        // A non-zero workModeT asks for confirmation, because the switch
                        // interrupts the running task. When isScrollTab is true, this call is the
                        // cancel path reverting the tab and must not ask again.
                        if (RobotStatus.getInstance().workModeT != 0 && !isScrollTab) {
                            //当前工作模式不是自动的工作模式
                            new RobotDialogThree(ActivityHomeThreeHVNew.this).builder()
                                    .setTitle(getString(R.string.note)).setMessage(getString(R.string.home_switch_mode_cut_task)).setPositiveButton(getString(R.string.ok), view -> {
                                switchTabBtn(tab.getPosition());
                                // The UI is switched first and then setCleanMode is sent. The same
                                // arguments are sent whichever tab was chosen.
                                RobotApplication.getMasterRequest().setCleanMode(AppCache.did, 0, 0);
                                isScrollTab = false;
                            }).setNegativeButton(getString(R.string.cancel), view -> {
                                // Set before reverting, so the re-entry caused by the select()
                                // below skips the dialog. On that pass the else branch switches
                                // the buttons back and clears the flag.
                                isScrollTab = true;
                                // With exactly two tabs, this picks the tab that was selected
                                // before the one the user just chose. mTapSelectPosition already
                                // holds the new position at this point.
                                Objects.requireNonNull(tabControlMode.getTabAt(mTapSelectPosition == 0 ? 1 : 0)).select();
                            }).setCancelable(false).show();
                        } else {
                            switchTabBtn(tab.getPosition());
                            isScrollTab = false;
                        }
                    } else {
                        RobotToast.getInstance(getApplicationContext()).show(getString(R.string.home_no_map));
                        // This moves the selection to the tab that matches mCustomizeType, where
                        // non-zero means tab 1. If that tab differs from the current one, this
                        // handler runs once more and shows the toast again.
                        Objects.requireNonNull(tabControlMode.getTabAt(mCustomizeType != 0 ? 1 : 0)).select();
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Any deviceStatus other than 1 is shown as offline. The error banner and the title both
        // say so, and isShowErrorTip records that the banner is up.
        if (AppCache.deviceStatus != 1) {
            //脱机显示
            isShowErrorTip = true;
            mErrorLayout.setVisibility(View.VISIBLE);
            mErrorTitleText.setText(getString(R.string.device_offline));
            mErrorSummeryText.setText(getString(R.string.device_offline_describle));
            mStatusText.setText(getString(R.string.device_offline));
        }
        if (AppCache.deviceType != 21) {
            // MAP_DATA_ALL is a static on RobotMapApi, so this affects every later use of it in
            // the process. It is never set back for type 21 here.
            RobotMapApi.MAP_DATA_ALL = 1;
        }

        findViewById(R.id.cv_clean_sort).setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), CustomizeSortAct.class);
            Bundle bundle = new Bundle();
            // mRobotMapApi is not assigned in initViews, so it must be set before this card can be
            // tapped.
            bundle.putInt("CustomizeMapId", mRobotMapApi.getMapHeadId());
            // The cast relies on listCustomize still being the ArrayList created in initViews.
            // Assigning a list type that is not Serializable would throw ClassCastException here.
            bundle.putSerializable("CustomizeSort", (Serializable) listCustomize);
            intent.putExtras(bundle);
            // Request code 1 identifies the sort screen's result when it returns.
            startActivityForResult(intent,1);
        });

        // INVISIBLE rather than GONE keeps the space these buttons take, so the neighbouring
        // buttons do not shift.
        if (AppCache.deviceType == 41 || AppCache.deviceType == 48) {//这两种机型隐藏水量按钮
            findViewById(R.id.ll_water_clean).setVisibility(View.INVISIBLE);
            llWaterButton.setVisibility(View.INVISIBLE);
        }

        ablFunction = (AppBarLayout) findViewById(R.id.abl_function);
        // BottomSheetBehavior.from requires ablFunction to be a direct child of a
        // CoordinatorLayout with a bottom sheet behavior. Otherwise it throws
        // IllegalArgumentException.
        bsbFunction = BottomSheetBehavior.from(ablFunction);
        bsbFunction.setHideable(true);
        // Only the dragging, expanded and collapsed states change the views. Other states, such as
        // settling or hidden, leave whatever the last handled state set.
        bsbFunction.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {//拖动的时候
                    llCleanAction.setVisibility(View.GONE);
                    ablFunction.setBackgroundResource(R.drawable.home_button_clean_start_white);
                    // The sort card applies only to the custom tab, tab 1.
                    if (mTapSelectPosition == 1) {
                        cvCustomizeSort.setVisibility(View.VISIBLE);
                    } else {
                        cvCustomizeSort.setVisibility(View.GONE);
                    }
                } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {//完全拉出
                    llCleanAction.setVisibility(View.GONE);
                    ablFunction.setBackgroundResource(R.drawable.home_button_clean_start_white);
                    // Nothing hides the card on tab 0 here, because dragging already hid it before
                    // the sheet could expand.
                    if (mTapSelectPosition == 1) {
                        cvCustomizeSort.setVisibility(View.VISIBLE);
                    }
                    // The empty view and the grey status bar cover the rest of the screen while
                    // the sheet is open. Collapsing restores both.
                    mControlEmptyView.setVisibility(View.VISIBLE);
                    StatusBarUtil.setStatusBarColor(ActivityHomeThreeHVNew.this, R.color.transparent_greys);
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {//折叠
                    llCleanAction.setVisibility(View.VISIBLE);
                    ablFunction.setBackgroundColor(Color.TRANSPARENT);
                    cvCustomizeSort.setVisibility(View.GONE);
                    mControlEmptyView.setVisibility(View.GONE);
                    StatusBarUtil.setStatusBarColor(ActivityHomeThreeHVNew.this, R.color.white);
                }
            }


            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
            }
        });

    }

}
