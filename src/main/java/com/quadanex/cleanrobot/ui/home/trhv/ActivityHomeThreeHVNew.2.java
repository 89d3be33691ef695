package com.quadanex.cleanrobot.ui.home.trhv;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.gson.Gson;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.MapManagePagerAdapter;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.main.adapter.CustomizeCleanAdp;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.StatusBarUtil;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.quadanex.robotsdk.conn.network.RobotNetWork;
import com.quadanex.robotsdk.conn.req.DeviceCtrl;
import com.mivevo.bean.AIObjectBean;
import com.mivevo.bean.MemoryMap;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.mivevo.utils.LogUtils;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Home screen for the selected robot. It draws the live map, follows work and charge status, and
 * holds device control with a three-second lock request loop.
 */
public class ActivityHomeThreeHVNew extends BaseActivity implements NetChangeBroadcast.NetEvent, RobotMapApi.StatusListener, RobotMapApi.MapListener,
        GlobalView.RoomListener, OnConnectedListener, OnBinaryDataListener, GlobalView.OnAiObjectListener, CustomizeCleanAdp.OnItemClickListener,
        RobotMapApi.MapInfoListener {

  private ImageView mCaptureImage;
  private boolean config_map;
  private Gson mGson = new Gson();
  private int rollBrushType = 0;

  private int carPetMop;
  private final int WORK_MODE_DEFAULT = -1;// 默认值
  private final int WORK_MODE_IDLE = 0;// 空闲模式
  private final int WORK_MODE_AUTO = 1;// 全局清扫
  private final int WORK_MODE_MANUAL = 2;// 手动控制
  private final int WORK_MODE_AUTO_PAUSE = 4;// 暂停
  private final int WORK_MODE_GO_HOME = 5;
  private final int WORK_MODE_FIX_POINT = 6;// 定点清扫
  private final int WORK_MODE_NAVIGATION = 7;
  private final int WORK_MODE_NAVIGATION_PAUSE = 9;
  private final int WORK_MODE_GLOBAL_GO_HOME = 10;
  private final int WORK_MODE_GLOBAL_BROKEN = 11;// 全局清扫中断状态
  private final int WORK_MODE_NAVIGATION_GO_HOME = 12;// 导航回家
  private final int WORK_MODE_FIX_POINT_GO_HOME = 13;

  private final int WORK_MODE_NAVIGATION_IDLE = 14;
  private final int WORK_MODE_SCREW_CLEAN = 20;// 螺旋清扫
  private final int WORK_MODE_SCREW_GO_HOME = 21;
  private final int WORK_MODE_CORNERS_CLEAN = 25;// 沿墙
  private final int WORK_MODE_CORNERS_GO_HOME = 26;
  private final int WORK_MODE_CORNERS_PAUSE = 27;
  private final int WORK_MODE_CORNERS_BROKEN = 28;
  private final int WORK_MODE_AREA_CLEAN = 30;// 区域清扫
  private final int WORK_MODE_AREA_PAUSE = 31;// 区域清扫暂停
  private final int WORK_MODE_AREA_GO_HOME = 32;
  private final int WORK_MODE_AREA_BROKEN = 33;
  private final int WORK_MODE_AREA_IDLE = 35;// 区域清扫待机
  private final int WORK_MODE_MOPPING_CLEAN = 36;// 拖地
  private final int WORK_MODE_MOPPING_PAUSE = 37;// 拖地暂停
  private final int WORK_MODE_MOPPING_GO_HOME = 38;
  private final int WORK_MODE_MOPPING_BROKEN = 39;
  private final int WORK_MODE_EXPLORE = 45;
  private final int WORK_MODE_EXPLORE_PAUSE = 46;
  private final int WORK_MODE_EXPLORE_GO_HOME = 47;
  private final int WORK_MODE_EXPLORE_BROKEN = 48;

  private final int WORK_MODE_RANDOM_CLEAN = 50;// 随机清扫中
  private final int WORK_MODE_RANDOM_PAUSE = 51;// 随机清扫暂停
  private final int WORK_MODE_RANDOM_GOHOME = 52;
  private final int WORK_MODE_RANDOM_IDLE = 55;// 随机清扫结束

  private final int WORK_MODE_GYRO_CLEAN = 56;// 陀螺地图清扫中
  private final int WORK_MODE_GYRO_PAUSE = 57;// 陀螺地图清扫暂停
  private final int WORK_MODE_GYRO_GOHOME = 58;
  private final int WORK_MODE_GYRO_BROKEN = 59;
  private final int WORK_MODE_GYRO_IDLE = 60;// 陀螺地图清扫结束

  private final int STATUS_CONNECT = 0;// 已连接/未连接状态
  private final int STATUS_ONLINE = 1;// 在线状态
  private final int STATUS_WORKING = 2;// 工作状态
  private final int STATUS_CHARGING = 3;
  private final int STATUS_CHARGED = 4;
  private final int STATUS_RECHARGE = 5;

  private final int CHARGE_RECHARGE = 0;
  private final int CHARGE_CANCEL = 1;
  private final int CHARGE_PAUSE = 2;
  private final int CHARGE_CHARGING = 3;
  private final int CHARGE_IDLE = 4;
  private final int CHARGE_CHARGING_ = 5;

  private final int PLAY_STATUS_START = 0;// 开始
  private final int PLAY_STATUS_STOP = 1;// 结束
  private final int PLAY_STATUS_PAUSE = 2;// 暂停
  private final int PLAY_STATUS_CONTINUE = 4;// 继续

  private int mCurrentWorkStatus = -1;// 当前工作状态
  private int mCurrentMode = 12;
  private int mPreviousMode = 12;
  private Set<Byte> mSelectRoomSet;
  private Set<Byte> mSelectPauseRoomSet;
  public int mFaultCode = 0;

  long[] mHits = new long[3];
  private int mCurrentPosition = 0;
  private int mPreFaultCode = -1;
  private int mDeviceDid = -1;
  private int mPlayTextStatus = 0;
  private int mAiEnable = 0;
  private long mRecTime = 0L;
  private boolean mCreatedMap = true;
  private int mCleanAction = -1;
  private int errorConfig;

  // 消息：0 超时，1/8 刷新全局地图，2 刷新地图列表，3 显示截图，5 循环请求控制权，7 初始化地图图片，21 同步语音与时间
  private final WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
    @Override
    public boolean handleMessage(Message msg) {
      switch (msg.what) {
        case 0:
          LogUtils.i("ActHomeThreeHVNew", "handleMessage : MSG_TIME_OUT");
          // Drops any other pending timeout, so a single timeout closes the loading dialog only
          // once.
          ActivityHomeThreeHVNew.this.mHandler.removeMessages(0);
          dismissLoadingDialog();
          break;
        case 1:
          // Same refresh as message 8, but it also clears the room selection. The binary listener
          // is registered again after each fetch request.
          getGlobalMapDataJava(RobotMapApi.MAP_DATA_ALL_NEW);
          RobotApplication.getMasterRequest().setOnBinaryDataListener(ActivityHomeThreeHVNew.this);
          if (mSelectRoomSet != null) {
            mSelectRoomSet.clear();
          }
          break;
        case 2:
          LogUtils.i("ActHomeThreeHVNew", "handleMessage : MSG_NOTIFY");
          ActivityHomeThreeHVNew.this.mHandler.removeMessages(2);
          if (mMapPagerAdapter != null) {
            mMapPagerAdapter.notifyDataSetChanged();
          }
          break;
        case 3:
          if (mCaptureImage != null) {
            if (!mCaptureImage.isShown()) {
              mCaptureImage.setVisibility(View.VISIBLE);
            }
            // msg.obj must be a Bitmap, or this cast throws. The view is made visible on the first
            // screenshot.
            mCaptureImage.setImageBitmap((Bitmap) msg.obj);
          }
          break;
        case 5:
          lockAtDeviceJava(true, AppCache.did);
          if (ActivityHomeThreeHVNew.this.mHandler.hasMessages(5)) {
            ActivityHomeThreeHVNew.this.mHandler.removeMessages(5);
          }
          // Re-arms itself so one lock request goes out about every 3000 ms. The removal above
          // keeps at most one message 5 queued, so starting the loop again from onResume does not
          // stack extra loops.
          ActivityHomeThreeHVNew.this.mHandler.sendEmptyMessageDelayed(5, 3000L);
          break;
        case 7:
          // msg.obj must be a MemoryMap.
          initMapImage(mHomeMapLayoutHide, (MemoryMap) msg.obj);
          break;
        case 8:
          getGlobalMapDataJava(RobotMapApi.MAP_DATA_ALL_NEW);
          RobotApplication.getMasterRequest().setOnBinaryDataListener(ActivityHomeThreeHVNew.this);
          break;
        case 21:
          List<Integer> list = new ArrayList<>();
          list.add(AppCache.did);
          int language = getAppLanguage();
          RobotApplication.getMasterRequest().setDeviceVoice(list, language, false);
          RobotApplication.getMasterRequest().setDeviceTime(AppCache.did);
          break;
        default:
          break;
      }
      return false;
    }
  });

  private int config_mop_index = 2;
  private int AREA_CLEAN_MODE = 1;
  private boolean mIsAreaEdit = false;

  int mCrlType = 0;

  private boolean mIsSpot = false;

  private boolean isFirstLoadMap = true;

  public int mCustomizeType;

  private boolean isFirstLoadCustom = true;

  private int statusCharging = 0;
  private int mCleaningMode = -1;
  private int mTapSelectPosition = 0;

  private List<Disposable> disposableList = new ArrayList<>();

  private List<AIObjectBean> mAiObjectList = new ArrayList<>();
  private int OBJCECT_SIZE = 50;
  private int OBJCECT_PENDING_SIZE = 100;

  private void getCustomizeClean() {
    List<Integer> list = new ArrayList<>();
    list.add(AppCache.did);
    // Asks the bound device for its custom clean settings on the current map id. 317 is passed
    // through as the request code.
    String json = new DeviceCtrl(list, "get_custom_clean", AppCache.mCurrentMapId, 0).toString();
    RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, 317);
  }

  private boolean isDefMode;

  private FrameLayout mHomeMapLayoutHide;

  private TextView mMapTextLayout;

  private RobotMapApi mRobotMapApi;

  private boolean mIsCreatingMap;

  private MapManagePagerAdapter mMapPagerAdapter;

  private ArrayList<MemoryMap> mMemoryMapList = new ArrayList<>();

  private String mLogText = AppCache.devsn;

  private TextView tvDebug;
  private StringBuilder debugSb;
  private TextView tvDebugScroll;
  private StringBuilder debugScrollSb;

  private void setDebugStr(String info) {
    if (tvDebug == null) {
      return;
    } else {
      debugSb.append(info);
      debugSb.append("\n");
      // The text is set through runOnUiThread, so callers may log from any thread. The builder
      // keeps every line appended.
      runOnUiThread(() -> tvDebug.setText(debugSb.toString()));
    }
  }

  private void setDebugScrollStr(String info) {
    if (tvDebugScroll == null) {
      return;
    } else {
      Calendar now = Calendar.getInstance();
      int hour = now.get(Calendar.HOUR_OF_DAY);
      int minute = now.get(Calendar.MINUTE);
      int second = now.get(Calendar.SECOND);
      // Newest entry goes first. Time fields are not zero-padded, so 09:05:03 shows as "9:5:3".
      debugScrollSb.insert(0, "----" + hour + ":" + minute + ":" + second + "\n" + info + "\n");
      runOnUiThread(() -> tvDebugScroll.setText(debugScrollSb.toString()));
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    StatusBarUtil.setNavigationBarColor(this, R.color.white);

    // The cached "memoryMap" file is deleted before initMap runs, so map setup cannot start from a
    // map saved in an earlier session.
    SerializUtil.deleteCacheFile(mContext, "memoryMap");
    initIntent();
    initMopStatus();
    initPowerMode();
    initWaterMode();
    initDeviceType();
    initMap();
    setButtonDisable();
    initNewMapDialog();
    initMoreMapDialog();
    initMapManageDialog();
    initCleanPlanDialog();
    handleWarn(9, 1);

    //初始化DeviceId
    LogUtils.i("ActHomeThreeHVNew", "SelectedDeviceId AppCache.did : " + AppCache.did + " , "+AppCache.deviceType);
    mDeviceDid = AppCache.did;

    config_map = true;
    AREA_CLEAN_MODE = 1;
    errorConfig = 0;

    // These sets must exist before handler message 1 clears mSelectRoomSet. Its null check covers
    // a message arriving earlier.
    mSelectRoomSet = new HashSet<>();
    mSelectPauseRoomSet = new HashSet<>();
    // The debug views and both StringBuilders are created only when this preference is set. That
    // makes the null view checks in setDebugStr and setDebugScrollStr guard the builders as well.
    if (SharedPreferenceUtil.getFromCache(getApplicationContext(), "robot_communication_log", "robot_communication_log", false)) {
      LinearLayout ll_debug = findViewById(R.id.ll_debug);
      ll_debug.setVisibility(View.VISIBLE);
      tvDebug = findViewById(R.id.tv_debug);
      tvDebugScroll = findViewById(R.id.tv_debug_scroll);
      debugSb = new StringBuilder();
      debugScrollSb = new StringBuilder();
      RobotApplication.getMasterRequest().getDeviceInfo(AppCache.did);
    }
  }

  /**
   * Any cached value outside the handled cases, including the default 0, falls back to all-mop for
   * Sweep and to level 2 for Suction and Gear.
   */
  private void initMopStatus() {
    int sweep = SharedPreferenceUtil.getFromCache(ActivityHomeThreeHVNew.this,
        "cleanRobot", "Sweep", 0);
    int suction = SharedPreferenceUtil.getFromCache(ActivityHomeThreeHVNew.this,
        "cleanRobot", "Suction", 0);
    int gear = SharedPreferenceUtil.getFromCache(ActivityHomeThreeHVNew.this,
        "cleanRobot", "Gear", 0);

    if (sweep == 1) {
      setSweepAble();
    } else if (sweep == 3) {
      setDragAble();
    } else {
      setAllMopAble();
    }

    if (suction == 1) {
      setSuctionStatus(1);
    } else if (suction == 3) {
      setSuctionStatus(3);
    } else if (suction == 4) {
      setSuctionStatus(4);
    } else {
      setSuctionStatus(2);
    }

    if (gear == 1) {
      setGearStatus(1);
    } else if(gear == 3) {
      setGearStatus(3);
    } else {
      setGearStatus(2);
    }
  }

  private void getPreference() {
    RobotApplication.getMasterRequest().getDevicePreference(AppCache.did, 1);
  }

  @Override
  public void onResume() {
    super.onResume();
    mMapTextLayout.setText(AppCache.alia);
    // Starts the control-lock loop right away. Handler case 5 keeps it to a single queued message,
    // even across repeated resumes.
    mHandler.sendEmptyMessage(5);
    registerNetworkReceiver();


    initData();
    getPreference();

    mCustomizeType = -1;
    mCurrentWorkStatus = -1;
    isDefMode = true;
    mIsCreatingMap = false;
    mRobotMapApi.onResume();

    // Each resume prepends a line, so the log text grows for the life of the activity.
    mLogText = "请求控制权:" + AppCache.did + "\n" + mLogText;

    carPetMop = SharedPreferenceUtil.getFromCache(mContext,
        "cleanRobot", "carpetTurboEnable", 0);
    mCreatedMap = true;
    // mDeviceDid is set in onCreate, so the first resume keeps the map. A later resume after
    // another device was chosen resets the map before it is reused.
    if (mDeviceDid != AppCache.did) {//地图回到初始化状态
      mDeviceDid = AppCache.did;
      LogUtils.i("ActHomeThreeHVNew", "reselected DeviceId : " + mDeviceDid);
      mRobotMapApi.resetMap();
    }
    // 11 is the same value as WORK_MODE_GLOBAL_BROKEN. The work state, customize type and map
    // flags above are cleared on every resume, so status is rebuilt from fresh device data.
    mCurrentMode = 11;
    mRobotMapApi.setRoomEnableEdit(false);
    mRobotMapApi.setIsSelectRoom(true);
    mRobotMapApi.resetEnableRoom();
    // config_map is set true only in onCreate, so the full map is fetched on the first resume of
    // each activity instance, not on every resume.
    if (config_map) {
      config_map = false;
      getGlobalMapDataJava(RobotMapApi.MAP_DATA_ALL_NEW);
    }
  }
}
