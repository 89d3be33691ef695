package com.quadanex.cleanrobot.ui.home.trhv;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.ModeInfo;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.main.adapter.CustomizeCleanAdp;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.ActivityManualControl;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.mivevo.utils.LogUtils;
import java.util.List;

/**
 * The work-mode and warning callbacks here drive the home screen buttons, widgets and map clean
 * mode.
 */
public class ActivityHomeThreeHVNew extends BaseActivity implements
        NetChangeBroadcast.NetEvent, RobotMapApi.StatusListener,
        RobotMapApi.MapListener, GlobalView.RoomListener, OnConnectedListener,
        OnBinaryDataListener, GlobalView.OnAiObjectListener, CustomizeCleanAdp.OnItemClickListener,
        RobotMapApi.MapInfoListener {

    /**
     * 故障码,
     * 默认0
     */
    public int mFaultCode = 0;
    /**
     * 当前工作模式
     */
    private int mCurrentMode;

    /**
     * 当前工作状态
     */
    private int mCurrentWorkStatus;
    /**
     * This holds the previously handled work mode. Cases 14 and 35 compare against it to skip
     * repeated reports.
     */
    public int mWorkMode;
    private final WeakHandler mHandler;
    private RobotMapApi mRobotMapApi;

    private RelativeLayout mErrorLayout;

    private boolean mSelfCheckMode;
    private boolean mReLocalMode;
    private boolean mAreaEditMode;
    private boolean isEditSpot, isEditArea;

    private LinearLayout mRechargeLayout;
    private TextView mCleanText;


    private TextView mStatusText;
    private TextView mHomeAreaStatusText;
    private TextView mHomeTimeStatusText;
    private LinearLayout llStatusClick;
    private View llSelectRoomCount;
    private View mLlStatusCleaning;



    private List<ModeInfo> mPowerModeList, mWaterModeList;

    private boolean isShowErrorTip;

    /**
     * Only 0 and 1 are handled. Tab 1 pins the map to clean mode 31 in cases 0, 14 and 35.
     */
    private int mTapSelectPosition;  // 选中的tab位置
    private int errorConfig;

    private FrameLayout mHomeMapLayout;
    private ImageView mSpotImage;
    private ImageView mAreaEditImage;


    private void getMapDelay(int mode) {
        // For any mode not listed, message 1 is posted after 15 * 1000 = 15000 ms. Each call posts
        // another one, and earlier pending ones are not removed.
        switch (mode) {
            // 这些状态下不延时获取地图
            case 0:
            case 2:
            case 4:
            case 9:
            case 31:
            case 37:
                break;
            default:

                mHandler.sendEmptyMessageDelayed(1, 15 * 1000L);

                break;

        }
    }


    /**
     * @param cleanPreference 清扫功率
     * @param waterState      水箱状态
     */
    private void refreshPowerMode(int cleanPreference, int waterState, int sweep_or_mopping, int mExtra) {

        setSuctionStatus(cleanPreference + 1);
        setSweepStatus(sweep_or_mopping + 1);

        // The water state is offset by 10 before use. For example, waterState 12 gives gear 2,
        // tempModel 1, and entry tempModel + 1 = 2 of mWaterModeList is enabled.
        int gear = waterState - 10;
        setGearStatus(gear);

        Log.d("ActHomeThreeHVNew", "refreshPowerMode: ---cleanPreference  " + cleanPreference + " , sweep_or_mopping " + sweep_or_mopping + " , waterLevel " + waterState);

        //吸力
        if (cleanPreference < 10) {
            for (ModeInfo modeInfo : mPowerModeList) {
                modeInfo.setEnable(false);
            }

            // A cleanPreference outside 1..size returns here, after every power entry was
            // disabled, so the water list below keeps its previous state. For example, 0 leaves no
            // power entry enabled.
            if ((cleanPreference - 1) >= mPowerModeList.size() || (cleanPreference - 1 < 0))
                return;
            mPowerModeList.get((cleanPreference - 1)).setEnable(true);
        }

        //水箱模式
        int tempModel = gear - 1;
        for (ModeInfo modeInfo : mWaterModeList) {
            modeInfo.setEnable(false);
        }

        if (tempModel < mWaterModeList.size() && tempModel >= 0)
            mWaterModeList.get((tempModel + 1)).setEnable(true);

    }


    // 根据上报的工作模式刷新按钮、控件和地图模式
    private void refreshWorkMode(int mode) {

        LogUtils.d("ActHomeThreeHVNew", "TTT_refreshWorkMode-->workMode : " + mode + ",,mCurrentMode ; " + mCurrentMode + " /faultCode " + mFaultCode + ",lastWorkMode==" + mWorkMode);

        // This clears the go-charge state first. Only the charging cases below set it back to
        // true, and it stays cleared on the early returns for area editing, fault 2101 and a
        // repeated 35.
        initGoChargeStatus(false);
        switch (mode) {

            case 0:

                // While an area is being edited, an idle report must not rebuild the widgets or
                // clear the drawn areas.
                if (isEditArea) return;

                // A mode of 11 is kept unchanged on idle, and the widget reset in the else branch
                // is skipped for it.
                if (mCurrentMode == 11) {
                    mCurrentMode = 11;
                } else {
                    mCurrentMode = 12;
                    llStatusClick.setVisibility(View.GONE);
                    mLlStatusCleaning.setVisibility(View.VISIBLE);

                    showAllWidget();

                    showRoomSelectWidget();
                }

                setPlayButton(0);

                setChargeButton(4);

                mRobotMapApi.setRoomEnableEdit(true);

                if (mTapSelectPosition == 0) {

                    mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);

                    if (!isEditSpot)
                        mSpotImage.setImageResource(R.mipmap.home_spot_new);

                    if (!isEditArea)
                        mAreaEditImage.setImageResource(R.mipmap.home_edit_new);


                }

                // Tab 1 forces map clean mode 31, unless it is already set, and greys out the spot
                // and edit icons whatever their edit state.
                if (1 == mTapSelectPosition) {

                    if (mRobotMapApi.getCleanMode() != 31)
                        mRobotMapApi.setCurrentCleanMode(31, false);

                    mAreaEditImage.setImageResource(R.mipmap.home_edit_gray_new);
                    mSpotImage.setImageResource(R.mipmap.home_spot_grey);
                }


                // Drawn areas and the path are cleared on every idle report, regardless of the
                // selected tab.
                mRobotMapApi.clearAreaMap(); // 删除区域划分,去掉绿色划分区域
                mRobotMapApi.clearNavigationPose(); // 删除路径,去掉路径
                break;
            case 1:
                if (mCurrentMode == 11) {
                    mRobotMapApi.setRoomEnableEdit(false);
                    mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
                } else {
                    mCurrentMode = 12;
                }

                setPlayButton(2);

                setChargeButton(0);

                showWallWidget();

                break;
            case 2:
                // mCurrentWorkStatus is reset to 0 and pending message 0 is dropped before the
                // manual control screen opens.
                mCurrentMode = 12;
                mCurrentWorkStatus = 0; //重置状态值
                setPlayButton(0);
                setChargeButton(4);
                mRobotMapApi.clearAreaMap();
                mHandler.removeMessages(0);
                dismissLoadingDialog();
                Intent intent = new Intent(this, ActivityManualControl.class);
                intent.putExtra(ActivityManualControl.CONTROL_VIEW, 3);
                startActivity(intent);
                break;
            case 4:

                setPlayButton(4);

                setChargeButton(0);

                if (mCurrentMode == 13) {

                    showEditLayout();
                } else if (mCurrentMode == 11) {

                    mRobotMapApi.setRoomEnableEdit(false);
                    mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
                } else {
                    mCurrentMode = 12;
                    showAllWidget();
                }

                break;
            case 5:
            case 12:
                mRobotMapApi.clearNavigationPose();
                setButtonDisable();

                setPlayButton(0);

                setChargeButton(1);
                showNoneWidget();
                initGoChargeStatus(true);
                break;
            case 6:
            case 7:
                mCurrentMode = 3;

                setPlayButton(2);

                setChargeButton(0);

                llStatusClick.setVisibility(View.GONE);
                mLlStatusCleaning.setVisibility(View.VISIBLE);

                showWallWidget();

                break;
            case 9:
                llStatusClick.setVisibility(View.GONE);
                mLlStatusCleaning.setVisibility(View.VISIBLE);

                if (mCurrentMode == 13) {

                    showEditLayout();

                } else {
                    mCurrentMode = 3;
                    setPlayButton(0);
                    setChargeButton(0);
                    mStatusText.setText(getString(R.string.home_status_pause));
                    mCleanText.setText(getString(R.string.home_status_continue));
                }
                break;
            case 10:
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(2);
                showNoneWidget();
                initGoChargeStatus(true);
                break;
            case 11:
                // Fault 2101 leaves the UI exactly as it was, apart from the go-charge reset
                // above.
                if (2101 == mFaultCode)
                    return;

                setButtonDisable();

                setStatusView(5);
                setPlayButton(4);
                setChargeButton(0);
                showNoneWidget();
                initGoChargeStatus(true);
                break;
            case 14:
                // The UI is rebuilt only on entry into 14. A repeated 14, while mWorkMode is still
                // 14, changes nothing.
                if (mWorkMode != 14) {

                    if (mTapSelectPosition == 0) {
                        mRobotMapApi.setCurrentCleanMode(mCurrentMode, true);
                        llStatusClick.setVisibility(View.VISIBLE);
                        mLlStatusCleaning.setVisibility(View.GONE);
                    }
                    if (1 == mTapSelectPosition) {
                        mRobotMapApi.setCurrentCleanMode(31, false);
                        llStatusClick.setVisibility(View.GONE);
                        mLlStatusCleaning.setVisibility(View.VISIBLE);
                    }

                    mCurrentMode = 3;

                    setPlayButton(0);
                    setChargeButton(4);

                    showSpotWidget();
                }
                break;
            case 20:
                mCurrentMode = 15;
                setPlayButton(1);
                setChargeButton(0);
                showNoneWidget();
                break;
            case 21:
                mCurrentMode = 15;

                setButtonDisable();

                setPlayButton(0);

                setChargeButton(1);

                showNoneWidget();

                initGoChargeStatus(true);

                break;
            case 25:
                if (mCurrentMode == 17) {
                    mCurrentMode = 17;
                } else {
                    mCurrentMode = 2;

                }

                setPlayButton(2);

                setChargeButton(0);

                showWallWidget();
                break;
            case 26:

                mCurrentMode = 2;

                setButtonDisable();

                setPlayButton(0);

                setChargeButton(2);

                showNoneWidget();

                initGoChargeStatus(true);
                break;

            case 27:
                if (mCurrentMode == 13) {

                    showEditLayout();

                } else if (mCurrentMode == 17) {
                    setPlayButton(0);

                    setChargeButton(0);

                    showWallWidget();

                } else {
                    mCurrentMode = 2;

                    setPlayButton(4);

                    setChargeButton(0);

                    showWallWidget();

                }

                break;
            case 28:
                mCurrentMode = 2;

                setButtonDisable();

                setPlayButton(1);

                setChargeButton(2);

                showNoneWidget();
                break;
            case 30:
                mCurrentMode = 4;

                setPlayButton(2);

                setChargeButton(0);

                showAreaWidget();

                showAreaStatus();
                break;
            case 31:
                if (mCurrentMode == 13) {

                    showEditLayout();

                } else {
                    // mAreaEditMode is one-shot. It is cleared here, so the next 31 report shows
                    // the area widget instead of the edit layout.
                    if (mAreaEditMode) {
                        mAreaEditMode = false;
                        mCurrentMode = 4;

                        showEditLayout();
                    } else {
                        mCurrentMode = 4;

                        showAreaWidget();

                    }


                }

                // Only tab 0 switches the map to mode 4. Tab 1 keeps its current map mode.
                if (mTapSelectPosition == 0)
                mRobotMapApi.setCurrentCleanMode(4, true);

                setPlayButton(4);
                setChargeButton(0);

                break;
            case 32:
                mCurrentMode = 4;

                setButtonDisable();

                setPlayButton(0);

                setChargeButton(1);

                showNoneWidget();

                initGoChargeStatus(true);
                break;
            case 33:
                mCurrentMode = 4;

                setButtonDisable();

                setPlayButton(1);
                setChargeButton(1);
                showNoneWidget();
                break;
            case 35:
                mCurrentMode = 4;

                // mCurrentMode is already 4 when this returns. A repeated 35 updates the mode but
                // re-applies no widgets, map mode or buttons.
                if (mWorkMode == 35)
                    return;

                if (mAreaEditMode) {
                    showEditLayout();
                } else {

                    showAreaWidget();
                }

                if (mTapSelectPosition == 0)
                mRobotMapApi.setCurrentCleanMode(4, true);

                if (1 == mTapSelectPosition)
                    mRobotMapApi.setCurrentCleanMode(31, false);

                setPlayButton(0);

                setChargeButton(4);


                break;
            case 36:
                if (mCurrentMode == 16) {
                    mCurrentMode = 16;

                } else {
                    mCurrentMode = 1;

                }

                setPlayButton(2);

                setChargeButton(0);

                showWallWidget();

                break;
            case 37:

                if (mCurrentMode == 13) {

                    showEditLayout();

                } else if (mCurrentMode == 16) {
                    setPlayButton(0);

                    setChargeButton(0);

                    showWallWidget();

                } else {
                    mCurrentMode = 1;

                    setPlayButton(4);

                    setChargeButton(0);

                    showWallWidget();

                }

                break;
            case 38:
                mCurrentMode = 1;

                setButtonDisable();

                setPlayButton(0);

                setChargeButton(2);

                showWallWidget();

                initGoChargeStatus(true);
                break;
            case 39:
                mCurrentMode = 1;

                setButtonDisable();

                showNoneWidget();

                // On fault 2101 the buttons are disabled and widgets hidden before returning, but
                // the play and charge buttons keep their previous state.
                if (2101 == mFaultCode)
                    return;

                setPlayButton(1);

                setChargeButton(2);

                break;
            case 45:
                mCurrentMode = 9;

                setPlayButton(2);

                setChargeButton(0);

                showWallWidget();
                break;
            case 46:
                if (mCurrentMode == 13) {

                    showEditLayout();

                } else {
                    mCurrentMode = 9;

                    setPlayButton(4);

                    setChargeButton(0);

                    showWallWidget();

                }

                break;
            case 47:
                mCurrentMode = 9;

                setButtonDisable();

                setPlayButton(0);

                setChargeButton(1);

                showWallWidget();

                initGoChargeStatus(true);

                break;

            case 50:

                mCurrentMode = 10;

                setPlayButton(2);

                setChargeButton(0);

                showWallWidget();

                // Modes 50, 51, 52 and 55 hide the whole map layout. Nothing in this method shows
                // it again.
                mHomeMapLayout.setVisibility(View.GONE);
                break;
            case 51:
            case 55:
                mCurrentMode = 10;

                setPlayButton(0);

                setChargeButton(0);

                showWallWidget();

                mHomeMapLayout.setVisibility(View.GONE);

                break;
            case 52:
                mCurrentMode = 10;

                setButtonDisable();

                setPlayButton(0);

                setChargeButton(1);
                showNoneWidget();

                mHomeMapLayout.setVisibility(View.GONE);

                initGoChargeStatus(true);
                break;
            case 56:
                mCurrentMode = 9;

                setPlayButton(2);

                setChargeButton(0);

                showWallWidget();
                break;
            case 57:
                if (mCurrentMode == 13) {

                    showEditLayout();

                } else {
                    mCurrentMode = 9;

                    setPlayButton(0);

                    setChargeButton(0);

                    showWallWidget();
                }
                break;
            case 58:
                mCurrentMode = 9;

                setButtonDisable();

                setPlayButton(0);

                setChargeButton(1);

                showNoneWidget();

                initGoChargeStatus(true);
                break;
            case 59:
                mCurrentMode = 9;

                setButtonDisable();

                setPlayButton(1);

                setChargeButton(0);

                showNoneWidget();
                break;
            case 60:
                mCurrentMode = 9;

                setPlayButton(0);

                setChargeButton(0);

                showWallWidget();
                break;
            default:
                break;
        }
    }

    private void handleWarn(int type, int extra) {
        // View updates must run on the UI thread, so the whole handler is posted there.
        runOnUiThread(() -> {

            // These start out as the "last" labels. Only the branches below that represent active
            // or paused work switch them to the current-clean labels.
            mHomeAreaStatusText.setText(getResources().getString(R.string.home_clean_area_three_last));
            mHomeTimeStatusText.setText(getResources().getString(R.string.home_clean_time_three_last));

            LogUtils.i("ActHomeThreeHVNew", "handleWarn -> type : " + type + ", faultCode : " + extra + ",mCurrentWorkStatus-->" + mCurrentWorkStatus);

            // The error layout stays visible only while isShowErrorTip is set.
            if (!isShowErrorTip) mErrorLayout.setVisibility(View.GONE);
            if (RobotStatus.getInstance().workMode.isCleaning()) llSelectRoomCount.setVisibility(View.GONE);

            // Type 9 with extra 0 only restores the working text when the status text still shows
            // an edit tip. It returns without showing any tip.
            if (type == 9 && extra == 0) {

                if (TextUtils.equals(mStatusText.getText(), getString(R.string.home_area_edit_tip)) || TextUtils.equals(mStatusText.getText(), getString(R.string.home_wall_edit_tip))) {
                    mStatusText.setText(getString(R.string.home_status_working));
                    mHomeAreaStatusText.setText(getResources().getString(R.string.home_clean_area_three));
                    mHomeTimeStatusText.setText(getResources().getString(R.string.home_clean_time_three));
                }

                return;
            } else if (type == 0 && extra == 0) {

                // With type 0 and extra 0, the status text is rebuilt from mCurrentWorkStatus
                // instead of showing an exception tip.
                if (mCurrentWorkStatus == 0 || mCurrentWorkStatus == 14) {

                    mStatusText.setText(getString(R.string.Standby));
                    mHomeAreaStatusText.setText(getResources().getString(R.string.home_clean_area_three_last));
                    mHomeTimeStatusText.setText(getResources().getString(R.string.home_clean_time_three_last));

                } else if (mCurrentWorkStatus == 1 || mCurrentWorkStatus == 6
                        || mCurrentWorkStatus == 7
                        || mCurrentWorkStatus == 30
                        || mCurrentWorkStatus == 36) {

                    mStatusText.setText(getString(R.string.home_status_working));
                    mHomeAreaStatusText.setText(getResources().getString(R.string.home_clean_area_three));
                    mHomeTimeStatusText.setText(getResources().getString(R.string.home_clean_time_three));

                } else if (mCurrentWorkStatus == 25) {

                    mStatusText.setText(getString(R.string.home_status_working));
                    mHomeAreaStatusText.setText(getResources().getString(R.string.home_clean_area_three));
                    mHomeTimeStatusText.setText(getResources().getString(R.string.home_clean_time_three));

                } else if (mCurrentWorkStatus == 27 || mCurrentWorkStatus == 46) {

                    mStatusText.setText(getString(R.string.home_status_pause));
                    mCleanText.setText(getString(R.string.home_status_continue));
                } else if (mCurrentWorkStatus == 45) {
                    mStatusText.setText(getString(R.string.home_status_working));
                } else if (mCurrentWorkStatus == 4 || mCurrentWorkStatus == 31) {
                    mStatusText.setText(getString(R.string.home_status_pause));
                    mHomeAreaStatusText.setText(getResources().getString(R.string.home_clean_area_three));
                    mHomeTimeStatusText.setText(getResources().getString(R.string.home_clean_time_three));
                } else if (mCurrentWorkStatus == 5 || mCurrentWorkStatus == 10
                        || mCurrentWorkStatus == 11 || mCurrentWorkStatus == 12
                        || mCurrentWorkStatus == 13 || mCurrentWorkStatus == 21
                        || mCurrentWorkStatus == 26 || mCurrentWorkStatus == 32
                        || mCurrentWorkStatus == 38 || mCurrentWorkStatus == 47) {

                    mStatusText.setText(getString(R.string.home_status_recharging));

                } else {
                    mStatusText.setText(getString(R.string.home_status_pause));
                    mCleanText.setText(getString(R.string.home_status_continue));
                    mHomeAreaStatusText.setText(getResources().getString(R.string.home_clean_area_three));
                    mHomeTimeStatusText.setText(getResources().getString(R.string.home_clean_time_three));
                }

                // This re-runs refreshWorkMode only if a self-check or relocation flag is set.
                setWallWidget();

                return;
            }

            LogUtils.i("ActHomeThreeHVNew", "handleWarn -> type00 : " + errorConfig);
            // From here on, extra is nonzero or the type is neither 0 nor 9. Types 0 and 1 show an
            // exception tip, and types outside 0 to 3 and 9 show nothing.
            if (type == 0 || type == 1) {  //type 0 错误报警
                LogUtils.i("ActHomeThreeHVNew", "handleWarn -> type01 : " + errorConfig);
                showExceptionTip(extra);

            } else if (type == 2) {
                showWarningTip(extra);
            } else if (type == 3) {
                // The recharge layout is made clickable only for type 3. Nothing in this method
                // makes it unclickable again.
                mRechargeLayout.setClickable(true);
                showStatusTip(extra);
            } else if (type == 9) {
                showExtraTip(extra);
            }
        });
    }


    // 自检或重定位结束后按当前工作状态重新刷新界面
    private void setWallWidget() {
        // Each flag is cleared before the refresh, so it triggers at most one refresh. If both
        // flags are set, refreshWorkMode runs twice with the same status.
        if (mSelfCheckMode) {
            mSelfCheckMode = false;

            refreshWorkMode(mCurrentWorkStatus);
        }

        if (mReLocalMode) {
            mReLocalMode = false;

            refreshWorkMode(mCurrentWorkStatus);

        }
    }

}
