package com.quadanex.cleanrobot.ui.home.trhv;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.google.android.material.tabs.TabLayout;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.ModeInfo;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.main.adapter.CustomizeCleanAdp;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.CustomCleanBean;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.mivevo.glview.MapDataParseListener;
import com.mivevo.prender.GlobalRender;
import com.mivevo.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

public class ActivityHomeThreeHVNew extends BaseActivity implements NetChangeBroadcast.NetEvent, RobotMapApi.StatusListener, RobotMapApi.MapListener, GlobalView.RoomListener, OnConnectedListener, OnBinaryDataListener, GlobalView.OnAiObjectListener, CustomizeCleanAdp.OnItemClickListener, RobotMapApi.MapInfoListener {

    private LinearLayout mLlSweepFloor;
    private LinearLayout mLlMopping;
    private LinearLayout mLlSingleDrag;

    private FrameLayout mHomeMapLayout;
    private int mCurrentMapId;

    private RobotMapApi mRobotMapApi;
    private ImageView mAreaEditImage;
    private TextView mCleanTimeText;
    private TextView mCleanAreaText;
    public static int mChargeStatus = -1;
    private ImageView mBatteryImage;
    private TextView mBatteryText;
    private TextView mStatusText;
    private ImageView mSpotImage;
    private RelativeLayout mAreaEditLayout;
    private RelativeLayout mSpotLayout;

    private TabLayout tabControlMode;
    public int mCustomizeType;

    private boolean isEditArea;
    private boolean mIsSpot;
    private boolean mIsAreaEdit;
    private int mCurrentWorkStatus;
    private int mCurrentMode;
    private int remainBattery;

    private int waterLevelMop;
    private int windLevelMop;
    private Map<Integer, Integer> mModeIndexMap;
    public int mWorkMode;
    public int mFaultCode;
    private long mRecTime;
    private int mCleaningMode;
    private List<ModeInfo> mPowerModeList;
    private List<ModeInfo> mWaterModeList;
    private ImageView ivCleanAction;
    private int mCleanAction;
    private Set<Byte> mSelectRoomSet;
    private View llSelectRoomCount;
    private int mPreFaultCode;
    private String mLogText;
    private int mQuietStartTime;
    private int mQuietEndTime;
    private boolean mFirstStartDevice;
    private List<CustomCleanBean.RoomPerBean> listCustomize;
    private int mDustType;
    private boolean isFirstLoadCustom;
    private int mMopType;
    private int mTaskBeginDate;
    private int cleaningMode;
    private final WeakHandler mHandler;


    /**
     * Marks the customize-clean rooms as editable (enable=0) while the robot is idle,
     * otherwise as locked (enable=1).
     */
    private void setCustomizeListIsEnable() {
        // Rooms are editable only when the robot is not cleaning, broken, paused or recharging; a
        // null or empty list is left untouched.
        if (!RobotStatus.getInstance().workMode.isCleaning() && !RobotStatus.getInstance().workMode.isBroken()
                && !RobotStatus.getInstance().workMode.isPause()
                && !RobotStatus.getInstance().workMode.isRecharging()) {
            if (listCustomize != null && listCustomize.size() > 0) {
                for (int i = 0; i < listCustomize.size(); i++) {
                    listCustomize.get(i).setEnable(0);
                }
            }
        } else {
            if (listCustomize != null && listCustomize.size() > 0) {
                for (int i = 0; i < listCustomize.size(); i++) {
                    listCustomize.get(i).setEnable(1);
                }
            }
        }
    }

    /**
     * Reads the extras passed to this activity.
     */
    private void initIntent() {
        if (getIntent() == null) {
            return;
        }
        mFirstStartDevice = getIntent().getBooleanExtra("FirstStartDevice", false);
        LogUtils.i("ActHomeThreeHVNew", "initIntent -> mFirstStartDevice : " + mFirstStartDevice);
    }

    /**
     * Loads cached settings.
     */
    private void initData() {
        // Defaults are minutes: 22 * 60 = 1320 and 7 * 60 = 420.
        mQuietStartTime = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietStart", 22 * 60);
        mQuietEndTime = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietEnd",  7 * 60);
        int isNewVersion = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "newVersion", 0);
        // offer the upgrade only on the first start of the device
        if (isNewVersion == 1 && mFirstStartDevice) {
            // Cleared before the dialog so it is offered at most once per activity instance.
            mFirstStartDevice = false;
            showDeviceUpgradeDialog();
        }
    }

    /**
     * Sets up the map view and its listeners.
     */
    private void initMap() {
        mRobotMapApi = new RobotMapApi();
        mRobotMapApi.initMapView(mContext, mHomeMapLayout, 0);
        mRobotMapApi.setDeviceType(AppCache.deviceType);
        mRobotMapApi.setStatusListener(this);
        mRobotMapApi.setMapListener(this);
        mRobotMapApi.setRoomListener(this);
        mRobotMapApi.setOnAiObjectListener(this);
        mRobotMapApi.setMapInfoListener(this);
        RobotApplication.getMasterRequest().setOnBinaryDataListener(this);

        mRobotMapApi.setMapDataParseListener(new MapDataParseListener() {
            @Override
            public void callRefreshMap() {

            }

            @Override
            public void callGetLidarMap() {
                // The map timer is cancelled before the lidar map (type 4) is requested.
                cancelGetMapTimer();
                RobotApplication.getMasterRequest().getGlobalMapData(4, AppCache.did);
            }

            @Override
            public void isGetGlobalData(boolean b) {
            }

        });

        // closing a point or area on the map leaves that mode
        mRobotMapApi.setCloseArea(new GlobalRender.ClosePointClean() {
            @Override
            public void delPointClean() {
                exitPointClean();
            }

            @Override
            public void delAreaClean() {
                exitEditAreaMode();
            }
        });

        // The cache check and the 2000 ms wait run on an io thread; the background is cleared on
        // the main thread afterwards.
        Observable.create(emitter -> {
            updateCacheMapView();
            sleepCurrentThread(2000);
            emitter.onNext("");
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    mRobotMapApi.setBackground(null);
                });
    }

    /**
     * Builds the suction power mode list.
     */
    private void initPowerMode() {
        mPowerModeList = new ArrayList<>();
        int[] mPowerModeRes = new int[]{R.string.home_mode_close, R.string.home_mode_eco, R.string.home_mode_normal, R.string.home_mode_turbo};
        for (int i = 0; i < mPowerModeRes.length; i++) {
            ModeInfo modeInfo = new ModeInfo();
            modeInfo.setTextResId(mPowerModeRes[i]);
            modeInfo.setEnable(false);
            mPowerModeList.add(modeInfo);
        }
        // Index 2, the normal suction mode, is the default.
        mPowerModeList.get(2).setEnable(true);
    }

    /**
     * Builds the water level mode list.
     */
    private void initWaterMode() {
        mWaterModeList = new ArrayList<>();
        int[] mWaterModeRes = new int[]{R.string.home_mode_water_close, R.string.home_mode_water_low, R.string.home_mode_water_medium, R.string.home_mode_water_high};
        for (int i = 0; i < mWaterModeRes.length; i++) {
            ModeInfo modeInfo = new ModeInfo();
            modeInfo.setTextResId(mWaterModeRes[i]);
            modeInfo.setEnable(false);
            mWaterModeList.add(modeInfo);
        }
        // Index 1, the low water level, is the default.
        mWaterModeList.get(1).setEnable(true);
    }

    /**
     * Maps each mode to its array index.
     */
    private void initDeviceType() {
        // Identity mapping for modes 0 to 10; any other mode has no entry and get returns null.
        mModeIndexMap = new HashMap<>();
        mModeIndexMap.put(0, 0);
        mModeIndexMap.put(1, 1);
        mModeIndexMap.put(2, 2);
        mModeIndexMap.put(3, 3);
        mModeIndexMap.put(4, 4);
        mModeIndexMap.put(5, 5);
        mModeIndexMap.put(6, 6);
        mModeIndexMap.put(7, 7);
        mModeIndexMap.put(8, 8);
        mModeIndexMap.put(9, 9);
        mModeIndexMap.put(10, 10);
    }

    /**
     * Clears the cached map data when the current device differs from the cached one.
     */
    private void updateCacheMapView() {
        // With -1 as default, a device id other than -1 finds no stored id on first run and clears
        // the cache.
        int cacheDid = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "cacheDevId", -1);
        LogUtils.i("ActHomeThreeHVNew", "AppCache.did : " + AppCache.did + ", cacheDid : " + cacheDid);
        if (AppCache.did != cacheDid) {
            SharedPreferenceUtil.clearShareCache(mContext, "cleanRobot");
            SerializUtil.deleteCacheFile(mContext, "planTimeFile");
            SerializUtil.deleteCacheFile(mContext, "globalMap");
            SerializUtil.deleteCacheFile(mContext, "memoryMap");
            // Stored after clearing, so a later start with the same device keeps its cache.
            SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "cacheDevId", AppCache.did);
        }
    }

    /**
     * Refreshes the home screen from a robot status report.
     */
    private void refreshStatus(int minutes, int battery, double areas, int charging, int workMode, int windLevel, int useSeconds, int waterLevel, int dustLevel, int mopType, int type, int faultCode, int did, int cleaningMode, int customizeType, int cleanAction) {
        // Views are updated here, so the whole body runs on the UI thread whichever thread reports
        // the status.
        runOnUiThread(() -> {
            Log.i("ActHomeThreeHVNew", "refreshStatus11: " + "  " + did + " ,AppCache.did: " + AppCache.did + ",MapHeadId==" + mRobotMapApi.getMapHeadId() + ",taskBaginDate==" + mRobotMapApi.getTaskBeginDate());
            // Reports for any device other than the current one are ignored.
            if (did != AppCache.did) {
                return;
            }
            LogUtils.i("ActHomeThreeHVNew", "refreshStatus -> mCurrentWorkStatus : " + mCurrentWorkStatus + ", workMode : " + workMode + ", mCurrentMode : " + mCurrentMode);

            // mCleaningMode and mCleanAction are compared before being stored below, so the icon
            // is only touched when either value changes.
            if (mCleaningMode != cleaningMode || mCleanAction != cleanAction) {
                if (0 == cleaningMode) {
                    //disable
                    ivCleanAction.setEnabled(false);
                    ivCleanAction.setImageResource(R.mipmap.img_home_mop_s_gray);
                } else {
                    //enable
                    ivCleanAction.setEnabled(true);
                    ivCleanAction.setImageResource((1 == cleanAction) ? R.mipmap.img_home_mop_y : R.mipmap.img_home_mop_s);
                }
            }
            // Compares the previous mode with the shared status; message 8 is posted 500 ms later
            // only when the mode changed and the robot is cleaning, recharging or workModeT is 45.
            if (mWorkMode != RobotStatus.getInstance().workModeT) {
                if (RobotStatus.getInstance().workMode.isCleaning() || RobotStatus.getInstance().workMode.isRecharging() || RobotStatus.getInstance().workModeT == 45) {
                    mHandler.sendEmptyMessageDelayed(8, 500);
                }
            }
            // a new cleaning task starts with a fresh path
            if (RobotStatus.getInstance().workMode.lastWorkIsIdle(mWorkMode) || RobotStatus.getInstance().workMode.lastWorkIsRecharging(mWorkMode)) {
                if (RobotStatus.getInstance().workMode.isCleaning()) {
                    mRobotMapApi.resetPath();
                }
            } else if (RobotStatus.getInstance().workMode.lastWorkIsIdle(mWorkMode)) {
                if (RobotStatus.getInstance().workMode.isCleaning()) {
                    if (mRobotMapApi.getMapHeadId() > 0 && mTaskBeginDate > 0 && mRobotMapApi.getTaskBeginDate() > 0 && mTaskBeginDate != mRobotMapApi.getTaskBeginDate()) {
                        mRobotMapApi.resetPath();
                    }
                }
            }
            // Runs only on the report that leaves mode 14; a later report with the same mode skips
            // it.
            if (mWorkMode == 14) {
                if (workMode != 14) {
                    // In mode 11 the room selection is dropped and the mode becomes 12.
                    if (mCurrentMode == 11) {
                        mCurrentWorkStatus = -1;
                        mCurrentMode = 12;
                        mSelectRoomSet.clear();
                        llSelectRoomCount.setVisibility(View.GONE);
                    }
                    mRobotMapApi.setIsSelectRoom(false);
                    mRobotMapApi.clearNavigationPose();
                    mSpotImage.setImageResource(R.mipmap.home_spot_new);
                    mAreaEditLayout.setVisibility(View.VISIBLE);
                    mIsAreaEdit = false;
                    mAreaEditImage.setImageResource(R.mipmap.home_edit_new);
                    tabControlMode.setAlpha(1);
                }
            }

            // Leaving mode 35 restores the spot control and clears any room selection.
            if (mWorkMode == 35 && workMode != 35) {
                mSpotLayout.setVisibility(View.VISIBLE);
                isEditArea = false;
                mIsSpot = false;
                mAreaEditImage.setImageResource(R.mipmap.home_edit_new);
                mRobotMapApi.setIsSelectRoom(false);
                mSelectRoomSet.clear();
                llSelectRoomCount.setVisibility(View.GONE);
                tabControlMode.setAlpha(1);
            }
            mMopType = mopType;
            mCleaningMode = cleaningMode;
            // Both fields are kept equal.
            this.cleaningMode = cleaningMode;
            waterLevelMop = waterLevel;
            windLevelMop = windLevel;
            mChargeStatus = charging;
            mCurrentWorkStatus = workMode;
            // Saved after the comparison with the map's task begin date so the next report sees
            // this one's value.
            mTaskBeginDate = mRobotMapApi.getTaskBeginDate();
            mFaultCode = faultCode;
            mCleanAction = cleanAction;
            LogUtils.i("ActHomeThreeHVNew", "refreshStatus workMode: " + workMode + " /type " + type + " /faultCode " + faultCode);
            handleWarn(type, faultCode);
            setButtonEnable();
            this.refreshWorkMode(workMode);

            // Debug text built from the raw values of this report.
            mLogText = "\u8bbe\u5907ID:" + did + " ," + AppCache.ctrlVersion + "\nMapID:" + AppCache.mCurrentMapId +
                    "\n\u5de5\u4f5c\u6a21\u5f0f:" + workMode + " ,\u9519\u8bef\u7801:" + faultCode +
                    "\n\u7535\u91cf:" + battery + " ,\u5145\u7535\u72b6\u6001:" + charging +
                    "\n\u98ce\u673a:" + windLevel + " ,\u6c34\u91cf:" + waterLevel + ",\u5c18\u76d2:" + dustLevel + " ,\u62d6\u5e03:" + mopType +
                    "\n\u6e05\u626b\u6a21\u5f0f:" + cleaningMode + " ,\u96c6\u5c18\u72b6\u6001:" + mDustType;

            setDebugScrollStr(mLogText);
            updateBatteryView(charging, battery, workMode);
            refreshPowerMode(windLevel, waterLevel, cleaningMode, cleanAction);
            // Stored last so every transition check above compares against the previous mode.
            mWorkMode = workMode;
            long currentTime = System.currentTimeMillis();
            long difTime = currentTime - mRecTime;
            // The first report only stamps the time; the map can be requested from a later report
            // more than 5000 ms after that stamp.
            if (mRecTime == 0) {
                mRecTime = System.currentTimeMillis();
            } else {
                Log.e("ActHomeThreeHVNew", "getGlobalMapData-->>>>" + " difTime : " + difTime + " ," + mRecTime);
                // request the whole map at most every 5 seconds
                if (isNeedGetGlobalMapData()) {
                    if (difTime > 5000) {
                        mRecTime = System.currentTimeMillis();
                        RobotApplication.getMasterRequest().getGlobalMapData(RobotMapApi.MAP_DATA_ALL, AppCache.did);
                    }
                }
            }
            LogUtils.i("ActHomeThreeHVNew", "refreshStatus minutes: " + minutes + " /area " + areas);
            // Zero shows as "0", other values with at least two digits: 5 shows "05".
            if (minutes == 0) {
                mCleanTimeText.setText(" " + minutes);
            } else {
                mCleanTimeText.setText(" " + String.format("%02d", minutes));
            }

            // one decimal place, with a leading 0 for values below 1
            DecimalFormat decimalFormat = new DecimalFormat("#.0");
            // Areas arrive in hundredths: 250 gives 2.5. The "#.0" pattern drops the leading zero,
            // so 50 gives ".5".
            String formatStr = decimalFormat.format((double) areas * 0.01);
            // Below 95 the result has no digit before the point, so "0" is prefixed: 94 shows
            // "0.9". From 95 the value rounds to 1.0 or more.
            if (areas < 95) {
                String strArea = MessageFormat.format("0{0}", formatStr);
                mCleanAreaText.setText(" " + strArea);
            } else {
                mCleanAreaText.setText(" " + formatStr);
            }

            // Station action 1 and 2 set the text; any other value keeps the previous text.
            if (RobotStatus.getInstance().station_act == 1) {
                mStatusText.setText(getString(R.string.home_clean_mop_title));
            } else if (RobotStatus.getInstance().station_act == 2) {
                mStatusText.setText(getString(R.string.home_air_dry_mop_title));
            }
            Log.i("ActHomeThreeHVNew", "refreshStatus: " + mCustomizeType + " /customizeType " + customizeType);
            // Customize type 0 selects the first tab, any other value the second; requireNonNull
            // throws if that tab does not exist.
            if (mCustomizeType != customizeType) {
                mCustomizeType = customizeType;
                mCurrentWorkStatus = 0;
                Objects.requireNonNull(tabControlMode.getTabAt(customizeType == 0 ? 0 : 1)).select();
                mAreaEditImage.setImageResource(customizeType == 0 ? R.mipmap.home_edit_new : R.mipmap.home_edit_gray_new);
                mSpotImage.setImageResource(customizeType == 0 ? R.mipmap.home_spot_new:R.mipmap.home_spot_grey);
            }
            // load the customize-clean settings once a map is present
            if (mCustomizeType == 1 && customizeType == 1 && isFirstLoadCustom) {
                if (mRobotMapApi.getMapHeadId()!=-1) {
                    getCustomizeClean();
                    isFirstLoadCustom = false;
                }
            }
            // Only charge status 1 shows these three controls at full opacity; every other value
            // dims them to 0.4.
            if (mChargeStatus == 1) {
                mLlSweepFloor.setAlpha(1);
                mLlMopping.setAlpha(1);
                mLlSingleDrag.setAlpha(1);
            } else {
                mLlSweepFloor.setAlpha(0.4f);
                mLlMopping.setAlpha(0.4f);
                mLlSingleDrag.setAlpha(0.4f);
            }
        });
    }

    /**
     * Whether the whole map should be requested for the current status.
     *
     * @return true if the map is needed
     */
    private boolean isNeedGetGlobalMapData() {
        boolean isNeed;
        // Fault codes 2110 and 2108 block the request, and only work statuses 1, 7, 20, 25 and 36
        // allow it.
        isNeed = mPreFaultCode != 2110 && mPreFaultCode != 2108;
        isNeed = isNeed && (mCurrentWorkStatus == 1 || mCurrentWorkStatus == 7 || mCurrentWorkStatus == 25 || mCurrentWorkStatus == 20 || mCurrentWorkStatus == 36);
        return isNeed;
    }

    /**
     * Updates the battery text and icon.
     *
     * @param chargeSt  charge status
     * @param battery   reported battery value
     * @param workMode1 work mode
     */
    private void updateBatteryView(int chargeSt, int battery, int workMode1) {
        // The charge button is on only when the charge status is 1.
        setChargeButton(chargeSt == 1);
        // Values of 100 and up carry the percentage offset by 100 (185 shows 85%); lower values
        // are quarter steps (3 shows 3 * 100 / 4 = 75%).
        if (battery >= 100) {
            mBatteryText.setText(" " + (battery - 100) + "%");
            remainBattery = battery - 100;
        } else {
            mBatteryText.setText(" " + battery * 100 / 4 + "%");
            remainBattery = battery * 100 / 4;
        }
        //0%-25%-50%-75%-100%
        if (remainBattery == 0) {
            mBatteryImage.setImageResource(R.mipmap.home_battery_0);
        } else if (remainBattery > 0 && remainBattery < 25) {
            mBatteryImage.setImageResource(R.mipmap.home_battery_2);
        } else if (remainBattery >= 25 && remainBattery < 50) {
            mBatteryImage.setImageResource(R.mipmap.home_battery_4);
        } else if (remainBattery >= 50 && remainBattery < 75) {
            mBatteryImage.setImageResource(R.mipmap.home_battery_6);
        } else if (remainBattery >= 75 && remainBattery < 100) {
            mBatteryImage.setImageResource(R.mipmap.home_battery_8);
        } else if (remainBattery == 100) {
            mBatteryImage.setImageResource(R.mipmap.home_battery_10);
        }
    }

}
