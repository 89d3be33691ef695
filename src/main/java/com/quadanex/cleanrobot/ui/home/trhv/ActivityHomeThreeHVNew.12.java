package com.quadanex.cleanrobot.ui.home.trhv;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.material.tabs.TabLayout;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.dialog.RobotDialogThree;
import com.quadanex.cleanrobot.main.adapter.CustomizeCleanAdp;
import com.quadanex.cleanrobot.nativecaller.NativeCallerImpl;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.ActivityRestrictArea;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.PointBean;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.mivevo.utils.LogUtils;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;

/**
 * Home screen for a robot: takes map, status and connection callbacks, and turns button taps into
 * start, pause or stop commands based on the current clean mode and work status.
 */
public class ActivityHomeThreeHVNew extends BaseActivity implements NetChangeBroadcast.NetEvent, RobotMapApi.StatusListener,
        RobotMapApi.MapListener, GlobalView.RoomListener, OnConnectedListener, OnBinaryDataListener,
        GlobalView.OnAiObjectListener, CustomizeCleanAdp.OnItemClickListener, RobotMapApi.MapInfoListener {

    private int mPlayTextStatus;
    private int mCurrentMode;                //当前清扫模式
    private int mCurrentWorkStatus;         //当前工作状态
    private boolean mAreaEditMode;          //是否为区域编辑模式
    private boolean mSelfCheckMode;
    private boolean mIsAutoStart;
    public int mCustomizeType;

    /**
     * Static and -1 until set; setWallVisibility branches on the value 1.
     */
    public static int mChargeStatus = -1;           //是否在充电

    private boolean mReLocalMode;
    private boolean isOutOfMap;

    private final WeakHandler mHandler;
    private Set<Byte> mSelectRoomSet;
    private RobotMapApi mRobotMapApi;
    private TabLayout tabControlMode;

    private LinearLayout llStatusClick;
    private View llSelectRoomCount;
    private TextView mClickCleanedText;
    private LinearLayout mRightControlLayout;
    private View mControlLayout;
    private View mLlStatusCleaning;
    private ImageView mAreaEditImage;
    private ImageView mSpotImage;
    private RelativeLayout mAreaEditLayout;
    private RelativeLayout mSpotLayout;

    private int cleaningMode;
    private boolean isEditArea = false;//是否在编辑区域点击了编辑按钮
    private boolean mIsAreaEdit = false;
    private boolean mIsSpot = false;

    /**
     * Static, so every instance shares it; area clean, spot clean and the restricted-area screen
     * are allowed only when it is 1.
     */
    public static int mAreaCleanFlag = -1;
    private int mCurrentMapId;
    private int mTapSelectPosition;

    //点击区域清扫，进入绘制矩形区域的逻辑
    private void clickAreaCleanButton() {
        LogUtils.i("ActHomeThreeHVNew", "clickAreaCleanButton--->mCurrentWorkStatus==" + mCurrentWorkStatus);
        isEditArea = true;
        SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyMapEnable", 1);
        // Without a map, the toast shows and nothing changes: mode, edit flag and status are left
        // as they were.
        if (mAreaCleanFlag != 1) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            return;
        } else {
            // In these statuses the running clean is stopped before area editing starts.
            if (mCurrentWorkStatus == 14 || mCurrentWorkStatus == 7 || mCurrentWorkStatus == 9 || mCurrentWorkStatus == 12) {
                stopClean(this);
            }
        }

        mAreaEditMode = true;
        mCurrentMode = 4;

        // The dialog does not block. The rest of the method runs whether or not the user confirms;
        // only the pause depends on OK.
        if (mCurrentWorkStatus == 30) {
            mIsAutoStart = true;
            new RobotDialogThree(this).builder().setTitle(getString(R.string.note)).setMessage(getString(R.string.home_map_fake_pause_tip)).setPositiveButton(getString(R.string.ok), view -> pauseFakeClean()).setNegativeButton(getString(R.string.cancel), null).show();
        } else if (mCurrentWorkStatus == 31 || mCurrentWorkStatus == 35) {
            showEditLayout();
            mIsAutoStart = false;
            return;
        } else {
            mIsAutoStart = false;
        }
        // The map view's clean mode is changed here only when the first tab is selected.
        if (mTapSelectPosition == 0) {
            mRobotMapApi.setCurrentCleanMode(4, false);
        }
        // -1 matches none of the work statuses tested in clickCleanButton, so a tap before a new
        // status arrives is decided by mPlayTextStatus.
        mCurrentWorkStatus = -1;
        showLoadingDialog();
        // Message 0 is queued at 8 s, after both tasks below have run at 1 s.
        mHandler.sendEmptyMessageDelayed(0, 8000);
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getGlobalMapDataJava(2);
            }
        }, 1000);
        // Both tasks use the same 1000 ms delay on the same handler, so they run in posting order:
        // the map fetch is requested before the edit layout appears and the first area is added.
        mHandler.postDelayed(() -> {
            showEditLayout();
            mRobotMapApi.addCleanArea(false);
        }, 1000);
    }

    //房间选择模式的按键逻辑
    private void clickRoomSelectButton() {
        LogUtils.i("ActHomeThreeHVNew", "clickRoomSelectButton");
        SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyMapEnable", 1);
        if (mCurrentMapId != 0) {
            mSelectRoomSet.size();
        }
        mCurrentMode = 11;
        if (  mTapSelectPosition == 0) {
            mRobotMapApi.setCurrentCleanMode(11, false);
        }
        mRobotMapApi.setRoomEnableEdit(true);
        mRobotMapApi.setIsSelectRoom(true);
        mRobotMapApi.resetEnableRoom();
        // Room mode starts with no rooms selected; if none are picked, clickCleanButton falls back
        // to mode 12.
        mSelectRoomSet.clear();
    }

    //启动清扫按钮触发
    private void clickCleanButton() {

        // Set by the rectangle-area listener, this blocks any start until the listener reports the
        // area back inside the map.
        if (isOutOfMap) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_area_out_of_map));
            return;
        }
        int num = mSelectRoomSet.size();
        // This change is kept in mCurrentMode, so room mode with zero rooms stays mode 12 after
        // the tap.
        if (mCurrentMode == 11 && num < 1) {
            mCurrentMode = 12;
        }
        LogUtils.d("ActHomeThreeHVNew", "TTT_mCurrentMode---->" + mCurrentMode + ",mCurrentWorkStatus--->" + mCurrentWorkStatus);
        mHandler.sendEmptyMessageDelayed(8, 500);
        // For these modes the choice depends on the work status; all other modes go by
        // mPlayTextStatus alone.
        if (mCurrentMode == 12 || mCurrentMode == 13 || mCurrentMode == 3 || mCurrentMode == 1 || mCurrentMode == 2 || mCurrentMode == 4) {
            if (mCurrentWorkStatus == 0 || mCurrentWorkStatus == 14 || mCurrentWorkStatus == 35 || mCurrentWorkStatus == 4 || mCurrentWorkStatus == 37 || mCurrentWorkStatus == 9 || mCurrentWorkStatus == 27 || mCurrentWorkStatus == 31) {
                startClean(ActivityHomeThreeHVNew.this);
            } else if (mCurrentWorkStatus == 6) {
                stopClean(this);
            } else if (mCurrentWorkStatus == 1 || mCurrentWorkStatus == 7 || mCurrentWorkStatus == 36 || mCurrentWorkStatus == 30 || mCurrentWorkStatus == 25) {
                pauseClean();
            } else {
                // A status not listed above falls back to mPlayTextStatus: 0 starts, 2 pauses, and
                // anything else stops.
                if (mPlayTextStatus == 0) {
                    startClean(ActivityHomeThreeHVNew.this);
                } else if (mPlayTextStatus == 2) {
                    pauseClean();
                } else {
                    stopClean(this);
                }
            }
        } else {
            if (mPlayTextStatus == 0) {
                startClean(ActivityHomeThreeHVNew.this);
            } else if (mPlayTextStatus == 2) {
                pauseClean();
            } else if (mPlayTextStatus == 4) {
                startClean(ActivityHomeThreeHVNew.this);
            } else {
                stopClean(this);
            }
        }
    }

    //虚拟墙跳转到设置界面的的按键逻辑
    private void goVirtualWallSettings() {
        if (1 != mAreaCleanFlag) {
            RobotToast.getInstance(getApplicationContext()).show(getString(R.string.home_no_map));
        } else {
            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置区域编辑"));
            if (mCurrentWorkStatus != 0) {
                // Any status other than 0 needs confirmation. After OK, the restricted-area screen
                // opens 2 s after the pause; Cancel leaves the user on this screen.
                new RobotDialogThree(this).builder().setTitle(getString(R.string.note)).setMessage(getString(R.string.home_map_fake_pause_tip)).setPositiveButton(getString(R.string.ok), view -> {
                    pauseFakeClean();
                    mHandler.postDelayed(() -> startActivity(new Intent(getApplicationContext(), ActivityRestrictArea.class)), 2000);
                }).setNegativeButton(getString(R.string.cancel), null).show();
            } else {
                startActivity(new Intent(getApplicationContext(), ActivityRestrictArea.class));
            }
        }
    }

    //矩形区域超出地图时提示
    private void setRectAreaPosListener() {
        // The update moves to the UI thread before isOutOfMap is written, so clickCleanButton
        // reads it on the same thread.
        mRobotMapApi.setRectAreaPosListener((outOfMap -> runOnUiThread(() -> {
            isOutOfMap = outOfMap;
            if (outOfMap)
                RobotToast.getInstance(mContext).show(getString(R.string.home_area_out_of_map));
        })));
    }

    //显示编辑区信息
    private void showEditLayout() {
        // The flag is true here, while the reset helpers below pass false.
        mRobotMapApi.setCurrentCleanMode(mCurrentMode, true);
        if (mCurrentMode == 4) {
            setRectAreaPosListener();
            dismissLoadingDialog();
            mAreaEditImage.setImageResource(R.mipmap.home_edit_cance);
            llSelectRoomCount.setVisibility(View.GONE);
            mSelectRoomSet.clear();
            llStatusClick.setVisibility(View.VISIBLE);
            mClickCleanedText.setText(getResources().getString(R.string.select_rectangular_area));
            mIsSpot = true;
            mSpotImage.setImageResource(R.mipmap.home_spot_grey);
            tabControlMode.setAlpha(0.4f);
        } else if (mCurrentMode == 13) {
            handleWarn(9, 3);
        }
    }

    private void setRobotPoseDetectListener() {
        mRobotMapApi.setRobotPoseDetectListener(() -> runOnUiThread(() -> RobotToast.getInstance(mContext).show(getString(R.string.home_wall_cover_point))));
    }

    //指定清扫类型的事件监听
    private void setSpotDetectListener() {
        mRobotMapApi.setSpotDetectListener(new GlobalView.SpotDetectListener() {
            @Override
            public void spotDetect() {
                runOnUiThread(() -> RobotToast.getInstance(mContext).show(getString(R.string.home_wall_cover_spot)));
            }

            @Override
            public void spotOutOfMap() {
                runOnUiThread(() -> RobotToast.getInstance(mContext).show(getString(R.string.home_spot_out_of_map)));
            }
        });
    }

    //区域靠近机器人或充电座时提示
    private void setChargeBaseDetectListener() {
        mRobotMapApi.setChargeBaseDetectListener(() -> runOnUiThread(() -> RobotToast.getInstance(mContext).show(mContext.getString(R.string.area_do_not_close_to_robot_and_chargeStand))));
    }

    //添加区域按钮的处理逻辑
    private void clickAddAreaButton() {
        LogUtils.i("ActHomeThreeHVNew", "clickAddAreaButton mCurrentMode : " + mCurrentMode);
        // Event mode 1 ignores the tap, so nothing is added.
        if (mRobotMapApi.getEventMode() == 1) {
            return;
        }
        if (  mTapSelectPosition == 0) {
            mRobotMapApi.setCurrentCleanMode(mCurrentMode, true);
        }
        int count = 0;
        if (mCurrentMode == 4) {
            count = mRobotMapApi.addCleanArea(false);
        } else {
            count = mRobotMapApi.addWallArea(true, 1);
        }
        // The area or wall has already been added by this point; at 10 or more only the limit
        // toast is shown.
        if (count >= 10) {
            if (mCurrentMode == 4) {
                RobotToast.getInstance(mContext).show(getString(R.string.home_area_num_limited));
            } else {
                RobotToast.getInstance(mContext).show(getString(R.string.home_wall_num_limited));
            }
        }
    }

    /**
     * 根据不同清扫模式展示不同的按钮控件
     */
    private void showAreaWidget() {
        mSpotImage.setImageResource(R.mipmap.home_spot_new);
        mAreaEditImage.setImageResource(R.mipmap.home_edit_new);
        mSpotLayout.setVisibility(View.VISIBLE);
        mIsSpot = false;
        mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
        setWallVisibility();
    }

    //整体区域的显示

    private void showAreaStatus() {
        mAreaEditImage.setImageResource(R.mipmap.home_edit_new);
        mSpotImage.setImageResource(R.mipmap.home_spot_new);
        mIsSpot = false;
    }

    //房间选择模式显示区域
    private void showRoomSelectWidget() {
        mControlLayout.setVisibility(View.VISIBLE);
        mRightControlLayout.setVisibility(View.VISIBLE);
        if (  mTapSelectPosition == 0) {
            mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
        }
        setWallVisibility();
    }

    //进入设置虚拟墙模式
    private void showWallWidget() {
        llStatusClick.setVisibility(View.GONE);
        mLlStatusCleaning.setVisibility(View.VISIBLE);
        if (  mTapSelectPosition == 0) {
            mSpotImage.setImageResource(R.mipmap.home_spot_new);
            mAreaEditImage.setImageResource(R.mipmap.home_edit_new);
            Log.i("info", "showAreaWidgetshowAreaWidget==");
            mRobotMapApi.resetDrawPointFlag();
        }
        mAreaEditLayout.setVisibility(View.VISIBLE);
        mSpotLayout.setVisibility(View.VISIBLE);
        mIsAreaEdit = false;
        mIsSpot = false;
        mAreaEditImage.setImageResource(R.mipmap.home_edit_new);
        mSpotImage.setImageResource(R.mipmap.home_spot_new);
        mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
        setWallVisibility();
    }

    //点击定点清扫按钮
    final void clickSpotCleanButton() {
        LogUtils.i("ActHomeThreeHVNew","clickSpotCleanButton");
        if (mAreaCleanFlag != 1) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
        } else {
            showLoadingDialog();
            if (mCurrentWorkStatus != 0) {
                stopClean(mContext);
            }
            // As in area clean, the status is cleared, and the map fetch at 1 s comes before the
            // navigation pose setup at 2 s.
            mCurrentWorkStatus = -1;
            mHandler.sendEmptyMessageDelayed(0, 8000);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    getGlobalMapDataJava(3);
                }
            }, 1000);
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mRobotMapApi.initNewNavigationPose();
                }
            }, 2000);
            setSpotDetectListener();
        }
    }

    /**
     * Spot mode greys out area editing and marks it unavailable through mIsAreaEdit.
     */
    private void showSpotWidget() {
        tabControlMode.setAlpha(0.4f);
        mSpotImage.setImageResource(R.mipmap.home_spot_cancel);
        llStatusClick.setVisibility(View.VISIBLE);
        llSelectRoomCount.setVisibility(View.GONE);
        mSelectRoomSet.clear();
        mClickCleanedText.setText(getResources().getString(R.string.click_location_cleaned));
        mIsAreaEdit = true;
        mAreaEditImage.setImageResource(R.mipmap.home_edit_gray_new);
        if (  mTapSelectPosition == 0) {
            mRobotMapApi.setCurrentCleanMode(mCurrentMode, true);
        }
        setWallVisibility();
        setSpotDetectListener();
    }

    private void showNoneWidget() {
        mSpotImage.setAlpha(1f);
        mControlLayout.setVisibility(View.VISIBLE);
        llSelectRoomCount.setVisibility(View.GONE);
        mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
    }

    private void showAllWidget() {
        mControlLayout.setVisibility(View.VISIBLE);
        mRightControlLayout.setVisibility(View.VISIBLE);
        mSpotLayout.setVisibility(View.VISIBLE);
        mIsSpot = false;
        mAreaEditLayout.setVisibility(View.VISIBLE);
        mIsAreaEdit = false;
        mAreaEditImage.setImageResource(R.mipmap.home_edit_new);
        mSpotImage.setImageResource(R.mipmap.home_spot_new);
        if (  mTapSelectPosition == 0) {
            mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
        }
        setWallVisibility();
    }

    private void setWallVisibility() {
        if (mChargeStatus == 1) {
        } else {
            if (mCurrentWorkStatus == 0 || mCurrentWorkStatus == 35 || mCurrentWorkStatus == 14 || mSelfCheckMode || !mReLocalMode) {
            } else {
            }
        }
    }

    //开始清扫的方法
    private void startClean(Context context) {
        // A customized clean with type 1 on an idle robot skips all mode mapping below.
        if (mCustomizeType == 1 && RobotStatus.getInstance().workMode.isIdle()) {
            setCustomizeStartClean(1);
            return;
        }

        // One-shot flag: when it is 1, the next start uses mode 17 if rooms are selected, or mode
        // 2 if not, and the flag is then reset to 0 so later starts ignore it.
        int historyEnable = (int) SharedPreferenceUtil.getFromCache(this, "cleanRobot", "Type_edge", 0);
        if (historyEnable == 1) {
            if (mSelectRoomSet.size() > 0) {
                mCurrentMode = 17;
            } else {
                mCurrentMode = 2;
            }
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Type_edge", 0);
        }
        // A whole-map start becomes mode 1 when cleaningMode is 1 or 2. For example, mode 12 with
        // cleaningMode 2 sends setCleanModeJava(2, 1) instead of (0, 1).
        if (mCurrentMode == 12) {
            if (2 == cleaningMode || 1 == cleaningMode) {
                mCurrentMode = 1;
            }
        }
        LogUtils.i("ActHomeThreeHVNew", "startClean -> mCurrentMode = " + mCurrentMode + ", mCurrentWorkStatus = " + mCurrentWorkStatus);
        List list = NativeCallerImpl.getInstance().getListParams();
        list.add(AppCache.did + "");
        list.add("1");
        // Each UI mode maps to a device command: for example, mode 1 sends setCleanModeJava(2, 1)
        // and mode 2 sends setCleanModeJava(1, 1).
        switch (mCurrentMode) {
            case 1:
                setCleanModeJava(2, 1);
                break;
            case 2:
                setCleanModeJava(1, 1);
                break;
            case 3:
                List<PointBean> pointBean = mRobotMapApi.userGetSettingNavigationPoseMult();
                PointBean pointBean1 = pointBean.get(0);
                // Only the first navigation point is sent. An x of 1100 counts as no point set, so
                // a toast shows and nothing is sent.
                if (pointBean1.getX() == 1100) {
                    RobotToast.getInstance(mContext).show(getString(R.string.home_toast_set_point));
                    return;
                }
                float mPosX = pointBean1.getX();
                float mPosY = pointBean1.getY();
                int mapId = mRobotMapApi.getMapHeadId();
                setCleanNavigationModeJava(mapId, 1, mPosX, mPosY);
                break;
            case 4:
                // The area map is saved first. The area count is checked 2 s later, and with zero
                // areas only a toast is shown.
                saveAreaMapJava();
                baseHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        int areaNumber = mRobotMapApi.getAreaNumber(false);
                        if (areaNumber == 0) {
                            RobotToast.getInstance(mContext).show(getString(R.string.home_area_at_least));
                            return;
                        }
                        setCleanModeJava(6, 1);
                    }
                }, 2000);
                break;
            case 9:
                RobotApplication.getMasterRequest().setCleanMode(AppCache.did, 7, 1);
                break;
            case 11:
                // The first argument is 1 when cleaningMode is 1 or 2, and 0 otherwise.
                setRoomClean(2 == cleaningMode || 1 == cleaningMode ? 1 : 0, 1);
                break;
            case 12:
            case 13:
                setCleanModeJava(0, 1);
                break;
            case 15:
                setCleanModeJava(5, 1);
                break;
            case 16:
                setRoomClean(1, 1);
                break;
            case 17:
                setRoomClean(2, 1);
                break;
            // Modes not listed here send no command.
            default:
                break;
        }
    }
}
