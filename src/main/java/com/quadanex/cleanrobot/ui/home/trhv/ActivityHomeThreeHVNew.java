/*
 * Runs the robot cleaner's home screen: it shows the live map through RobotMapApi, turns device
 * pushes into button, title and map states, and sends cleaning commands through the application's
 * master request object. Control starts in onResume, where handler message 5 asks for control of
 * the device every 3 s until a successful lock_device reply or a status push stops it. Each
 * "status" push updates the RobotStatus singleton and runs refreshStatus, which in turn calls
 * handleWarn, refreshWorkMode, updateBatteryView and refreshPowerMode. Two fields carry most
 * shared state: mCurrentWorkStatus holds the work mode the device last reported, and mCurrentMode
 * holds the clean mode the app will start, pause or stop through startClean, pauseClean and
 * stopClean. Map data arrives as binary packets in onBinaryData and is passed to RobotMapApi;
 * requests for it are throttled in refreshStatus or polled by a 5 s timer that any incoming packet
 * cancels.
 */
package com.quadanex.cleanrobot.ui.home.trhv;

import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.quadanex.cleanrobot.adapter.CleanPlanListAdapter;
import com.quadanex.cleanrobot.adapter.MapListAdapter;
import com.quadanex.cleanrobot.adapter.MapManagePagerAdapter;
import com.quadanex.cleanrobot.bean.AiObjectInfo;
import com.quadanex.cleanrobot.bean.ModeInfo;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.main.adapter.CustomizeCleanAdp;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.AIObjectBean;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.CustomCleanBean;
import com.mivevo.bean.MemoryMap;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import io.reactivex.disposables.Disposable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.mivevo.bean.PointBean;
import com.mivevo.bean.StatusInfo;
import com.mivevo.glview.MapDataParseListener;
import com.mivevo.map.GlobalView2;
import com.mivevo.prender.GlobalRender;
import com.mivevo.utils.LogUtils;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.EventDevsInfo;
import com.quadanex.cleanrobot.bean.Response;
import com.quadanex.cleanrobot.dialog.MoppingSetDialog;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.dialog.RobotDialogThree;
import com.quadanex.cleanrobot.main.activity.CustomizeAct;
import com.quadanex.cleanrobot.main.activity.CustomizeSortAct;
import com.quadanex.cleanrobot.nativecaller.NativeCallerImpl;
import com.quadanex.cleanrobot.ui.home.ActivityAiObjectConfirm;
import com.quadanex.cleanrobot.ui.home.ActivityCleanPlan;
import com.quadanex.cleanrobot.ui.home.ActivityDeviceThreeSetting;
import com.quadanex.cleanrobot.ui.home.ActivityError;
import com.quadanex.cleanrobot.ui.home.ActivityHistoryMapThree;
import com.quadanex.cleanrobot.ui.home.ActivityManualControl;
import com.quadanex.cleanrobot.ui.home.ActivityRestrictArea;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.CheckNetWork;
import com.quadanex.cleanrobot.utils.ImageLoader;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.StatusBarUtil;
import com.quadanex.robotsdk.conn.DeviceCurrentStatus;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.network.BinaryBean;
import com.quadanex.robotsdk.conn.network.BinaryDataType;
import com.quadanex.robotsdk.conn.network.RobotNetWork;
import com.quadanex.robotsdk.conn.req.DeviceCtrl;
import com.quadanex.robotsdk.conn.rsp.RoomCleanCustomRsp;
import com.quadanex.robotsdk.conn.rsp.WallAndAreaRsp;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.Vector;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives callbacks through the interfaces it implements: map status, room, AI object and map
 * list events from RobotMapApi (registered in initMap), binary map packets from the master
 * request, network changes from NetChangeBroadcast (registered only between onResume and onPause)
 * and clicks from the customize room list. Most callbacks post their view work through
 * runOnUiThread or mHandler before touching views.
 */
public class ActivityHomeThreeHVNew extends BaseActivity implements NetChangeBroadcast.NetEvent, RobotMapApi.StatusListener, RobotMapApi.MapListener, GlobalView.RoomListener, OnConnectedListener, OnBinaryDataListener, GlobalView.OnAiObjectListener, CustomizeCleanAdp.OnItemClickListener, RobotMapApi.MapInfoListener {

    private static final String TAG = "ActHomeThreeHVNew";

    /**
     * Clean mode numbers as stored in mCurrentMode and passed to RobotMapApi.setCurrentCleanMode;
     * the methods below write them as literals, for example 11 for room selection, 12 for
     * whole-house cleaning, 3 for spot and 4 for area. CLEAN_MODE_EXPLORE and CLEAN_MODE_GYRO both
     * hold 9, and startClean sends device mode 7 for that value.
     */
    private static final int CLEAN_MODE_MANUAL = 0;
    private static final int CLEAN_MODE_SCRUBBING = 1;
    private static final int CLEAN_MODE_EDGE = 2;
    private static final int CLEAN_MODE_SPOT = 3;
    private static final int CLEAN_MODE_AREA = 4;
    private static final int CLEAN_MODE_TWICE = 5;
    private static final int CLEAN_MODE_AI = 6;
    private static final int CLEAN_MODE_EXPLORE = 9;
    private static final int CLEAN_MODE_RANDOM = 10;
    private static final int CLEAN_MODE_ROOM = 11;
    private static final int CLEAN_MODE_AUTO = 12;
    private static final int CLEAN_MODE_WALL = 13;

    private static final int CLEAN_MODE_EDGE_ROOM = 17;
    private static final int CLEAN_MODE_SCRUBBING_ROOM = 16;
    /**
     * 螺旋清扫
     */
    private static final int CLEAN_MODE_SPIRAL = 15;
    private static final int CLEAN_MODE_GYRO = 9;
    /**
     * 自选任务模式
     */
    public static final int CLEAN_MODE_PLAN_SELECT = 26;

    private static final int CLEAN_PREFERENCE_POWER = 1;
    private static final int CLEAN_PREFERENCE_TWICE = 2;

    /**
     * Power and water levels here match the indexes of mPowerModeList and mWaterModeList, which
     * initPowerMode and initWaterMode build as close, eco, normal, turbo and close, low, medium,
     * high in that order.
     */
    private static final int POWER_MODE_CLOSE = 0;
    private static final int POWER_MODE_ECO = 1;
    private static final int POWER_MODE_NORMAL = 2;
    private static final int POWER_MODE_TURBO = 3;

    private static final int WATER_MODE_ONE = 0;
    private static final int WATER_MODE_TWO = 1;
    private static final int WATER_MODE_THREE = 2;
    private static final int SET_MAP_NAME_RENAME = 1;
    private static final int SET_MAP_NAME_FIRST = 2;
    /**
     * These match the literal what values used with mHandler; TIME_OUT mirrors the 8000 ms delay
     * passed wherever message 0 is queued, and GET_MAP_TIME_OUT the 15 s delay used in
     * getMapDelay.
     */
    private static final int MSG_TIME_OUT = 0x00;
    private static final int MSG_GET_MAP = 0x01;
    private static final int MSG_NOTIFY = 0x02;
    private static final int MSG_UPDATE_IMG = 0x03;
    private static final int MSG_UPDATE_STRING = 0x04;
    private static final int MSG_NOTIFICATION = 0x06;
    private static final int MSG_CREATE_MEMORY_MAP = 0x07;
    private static final int MSG_LOCK_DEVICE = 0x05;
    private static final int TIME_OUT = 8000;
    private static final int GET_MAP_TIME_OUT = 15 * 1000;
    /**
     * The second argument of setCleanModeJava follows this numbering: startClean sends 1,
     * pauseClean 2, pauseFakeClean 3 and stopClean 0, each together with a device mode picked from
     * mCurrentMode.
     */
    private static final int MODE_CLEAN_STOP = 0;
    private static final int MODE_CLEAN_START = 1;
    private static final int MODE_CLEAN_PAUSE = 2;
    private static final int MODE_CLEAN_FAKE_PAUSE = 3;
    private static final int SETTING_SCHEDULE = 7;
    private static final int SETTING_RECORDS = 8;
    private static final int MSG_UPDATE_MAP = 8;
    private static final int RESET_WATER_TRUNK = 11;
    private static final int RESET_DISHCLOTH_DIRTY = 12;

    /**
     * Static, so the values outlive this activity and are visible to any class that reads them.
     * mChargeStatus is overwritten on every status push in refreshStatus; 1 is treated as docked
     * and charging, which enables the mode buttons and locks the charge button. mAreaCleanFlag
     * comes from the status push and from onStatusListener; area, spot, virtual wall, plan and tab
     * actions all require it to equal 1, otherwise they show a no-map toast.
     */
    public static int mChargeStatus = -1;
    public static int mAreaCleanFlag = -1;
    private static final int MSG_DEVICE_VOICE_TYPE = 21;
    /**
     * Created in initMap during onCreate and used by nearly every method; it owns the map view
     * inside mHomeMapLayout and follows the activity lifecycle through its onResume, onPause and
     * onDestroy calls.
     */
    private RobotMapApi mRobotMapApi;

    private RelativeLayout mRlHomeBc;
    private NetChangeBroadcast mNetChangeBroadcast;

    private View mHomeAdjustLayout, mControlLayout, mCleanLayout;
    private FrameLayout mHomeMapLayout, mHomeMapLayoutHide;

    private ImageView mCaptureImage;
    private ImageView mDelMapImage;
    private ImageView mMapLineImage;
    private RelativeLayout mAreaEditLayout;
    private ImageView mAreaEditImage;
    private TextView mSweepMopText;
    private TextView mMapText;
    private TextView mHomeAreaStatusText;
    private TextView mHomeTimeStatusText;
    private TextView mStatusText;
    private RelativeLayout mMapDropLayout;
    private TextView mMapTextLayout;
    private ImageView mBatteryImage;
    private TextView mBatteryText;
    private TextView tvWaterStatus;
    private LinearLayout mRechargeLayout;
    private TextView mRechargeText;
    private RelativeLayout mMapNoneLayout;
    private Button mMapEditButton;
    private Button mMapCompleteButton;
    /**
     * Set by showSaveMapDialog when the device saves a new map; the next onRoomEnableInfo reads it
     * to keep mode 12 instead of switching to room mode 11, then clears it whatever the room count
     * was.
     */
    private boolean mMapCreateSuccess;
    private TextView tvSuctionMopping;
    private LinearLayout llWaterButton;
    private LinearLayout llCleanAction;
    private TextView sweep_mop_text;
    private TextView suction_quiet_text;
    private TextView suction_normal_text;
    private TextView suction_strong_text;
    private TextView suction_range_text;
    private TextView sweep_Single_drag_text;
    private TextView first_gear_text;
    private TextView second_gear_text;
    private TextView third_gear_text;
    private LinearLayout mLlSuctionStrong;
    private LinearLayout mLlSuctionQuiet;
    private LinearLayout mLlSweepFloor;
    private ImageView mIvSuctionStrong;
    private ImageView mIvSuctionNormal;
    private ImageView mIvSuctionQuiet;
    private LinearLayout mLlSingleDrag;
    private LinearLayout mLlMidRange;
    private ImageView mIvSweepMop;
    private ImageView mIvSweepDrag;
    private ImageView mIvSweepMopping;
    private LinearLayout mLlMopping;
    private ImageView mIvSuctionRange;
    private LinearLayout mLlHomeModeNormal;
    private View mLlStatusCleaning;
    private Dialog mNewMapDialog;
    private Dialog mMapManageDialog;
    private Dialog mMoreMapDialog;
    private Dialog mCleanPlanDialog;
    private TextView mAllCleanPlanText;
    private TextView tvMopShowStatus;
    private ImageView mBackImage;
    private ImageView mAddMapImage;
    private ImageView mSettingImage;
    private RelativeLayout mMapTitleLayout;

    private TextView mMapNameText;
    private TextView mCleanTimeText;
    private TextView mCleanAreaText;
    private TextView mCleanText;
    private ImageView mCleanImage;
    private ImageView mRechargeImage;
    private TextView mClickCleanedText;
    private ImageView mSpotImage;
    private LinearLayout mRightControlLayout;
    private LinearLayout mLSecondGear;
    private LinearLayout mLFirstGear;
    private LinearLayout mLThirdGear;
    private ImageView mIvThirdGear;
    private ImageView mIvSecondGear;
    private AppBarLayout ablFunction;
    private ImageView ivCleanAction;
    private LinearLayout llPowerButton;
    private ImageView ivDust;
    private BottomSheetBehavior bsbFunction;
    private LinearLayout llStatusClick;
    private CustomizeCleanAdp adpCustomize;
    private CardView cvCustomizeSort;
    /**
     * Starts at -1 so the first status push always differs and sets the mop action icon;
     * afterwards it holds the device's sweep_or_mopping value (0 sweep only, 1 sweep and mop, 2
     * mop only, as refreshPowerMode shows by adding one).
     */
    private int mCleaningMode = -1;
    /**
     * Last fault code: written from each status push and again by showExceptionTip with the
     * exception code. onClick compares it with 2110 and 2112 before area and spot editing, and
     * startErrorActivity passes it to the error screen.
     */
    public int mFaultCode = 0;
    /**
     * Starts at -1; isNeedGetGlobalMapData, showBackChargeDialog and the fakePause event compare
     * it with charging and relocation codes before sending requests.
     */
    private int mPreFaultCode = -1;

    private View rlNormalClean, llSelectRoomCount;
    private TextView tvSelectRoomCount;
    private RelativeLayout mSpotLayout;
    private View mControlEmptyView;
    private TabLayout tabControlMode;
    /**
     * Lock flags read by the touch listeners in setListeners: while mIsSpot is true the spot
     * button swallows touches, and while mIsAreaEdit is true the area button does. showEditLayout
     * sets mIsSpot while an area is drawn, showSpotWidget sets mIsAreaEdit while a spot is chosen,
     * and the tab listener refuses to switch tabs while either is set.
     */
    private boolean mIsSpot = false;
    private boolean mIsAreaEdit = false;
    private LinearLayout mMapPointLayout;

    /**
     * Room ids picked on the map. Created in onCreate, filled by setSelect and onRoomEnableInfo,
     * read by startClean through setRoomClean, and cleared whenever the screen leaves room
     * selection. mSelectPauseRoomSet keeps the rooms of started room cleans so a pause or fake
     * pause with an empty selection can resend them.
     */
    private Set<Byte> mSelectRoomSet;
    private Set<Byte> mSelectPauseRoomSet;
    /**
     * isFirstLoadMap makes onBinaryData recenter the map once after the first full map packet, and
     * again after an updateMap event with code 1. isFirstLoadCustom lets refreshStatus fetch the
     * customize settings once while the device reports customize type 1; onActivityResult result 3
     * sets it again.
     */
    private boolean isFirstLoadMap = true;
    private boolean isFirstLoadCustom = true;
    /**
     * True while refreshWorkMode sees a return-to-dock mode (5, 10, 11, 12, 21, 26, 32, 38, 47, 52
     * or 58); every refreshWorkMode call first resets it to false. isWorking counts it as busy,
     * setSweepAble leaves the suction controls untouched while it is set, and the wall button asks
     * for confirmation before leaving the dock run.
     */
    private boolean isGoCharge;
    /**
     * Marks a tab change made by code after the user cancels the switch dialog, so the re-entered
     * tab listener skips the dialog once and then clears it.
     */
    private boolean isScrollTab;
    private int rollBrushType = 0;
    /**
     * Work mode from the previous status push. refreshStatus updates it only after refreshWorkMode
     * has run, so during that call it still holds the old mode, which cases 14 and 35 use to act
     * only on entry into those modes.
     */
    public int mWorkMode;
    /**
     * Copied from status pushes: mMopType is passed to setRoomCleanPerference, mDustType appears
     * in the debug text, remainBattery is the percentage computed by updateBatteryView, and
     * waterLevelMop feeds setCustomRoomClean.
     */
    private int mMopType;
    private int mDustType;
    private int remainBattery;
    private int waterLevelMop;
    private int mQuietStartTime, mQuietEndTime;
    /**
     * Task start date from the map as of the last status push; stored after the path-reset checks
     * in refreshStatus so those checks still see the previous value.
     */
    private int mTaskBeginDate;
    private CleanPlanListAdapter mCleanPlanListAdapter;
    /**
     * Map list from onUpdateMapList; setMapPlanSelectResponseJava removes a deleted map from it by
     * map id.
     */
    private List<CleanPlanInfo.MapInfo> mMapList;
    private MapListAdapter mMapListAdapter;
    private List<CleanPlanInfo.CleanRoom> roomInfoList;
    private View mLLNoMapTip;
    private String mMapName;
    /**
     * Set by status code 2110 (self check) in showStatusTip; setWallWidget clears it and refreshes
     * the work mode once on the next ordinary status. mReLocalMode below works the same way for
     * code 2108.
     */
    private boolean mSelfCheckMode;
    private boolean mFirstStartDevice;
    /**
     * The same list object is handed to MapManagePagerAdapter in initMapManageDialog, so it is
     * cleared and refilled in place rather than reassigned, and removals are followed by
     * notifyDataSetChanged on the pager adapter.
     */
    private ArrayList<MemoryMap> mMemoryMapList = new ArrayList<>();
    /**
     * Map id of the pager page last selected in the map manage dialog; starts at 0, which
     * clickRoomSelectButton compares against.
     */
    private int mCurrentMapId;
    /**
     * When set, the next completed map packet in onBinaryData closes the loading dialog and opens
     * the plan editor with that packet's bytes, then the flag clears.
     */
    private boolean mGoMapEdit = false;
    /**
     * Set by clickAreaCleanButton when area editing began while area cleaning was running (status
     * 30); setAreaInfoResult then starts cleaning once the areas are saved.
     */
    private boolean mIsAutoStart;

    private boolean mReLocalMode;
    /**
     * Debug text: seeded with the device serial from AppCache when the activity object is created,
     * rebuilt from each status push and shown in the scrolling debug view.
     */
    private String mLogText = AppCache.devsn;
    /**
     * Time in ms of the last full map request or received map packet; 0 means none yet, and
     * refreshStatus waits more than 5000 ms after it before asking for the whole map again.
     */
    private long mRecTime = 0L;
    /**
     * AI detection switch from the getAIState reply; while it is 0, onObjectList removes every
     * object icon instead of drawing new ones.
     */
    private int mAiEnable = 0;
    /**
     * Toggled each time spot mode is entered or left by setSpotMode, switchTabBtn and
     * onBackPressed; while it is set, an idle status in refreshWorkMode does not reset the spot
     * icon.
     */
    private boolean isEditSpot = false;
    private boolean isEditArea = false;//是否在编辑区域点击了编辑按钮
    /**
     * Lets status 2112 (map being created) request the map only once per creation; onResume resets
     * it to false.
     */
    private boolean mIsCreatingMap;
    private Gson mGson = new Gson();
    private ImageView mErrorNextImage;
    private TextView mErrorSummeryText;
    private TextView mErrorTitleText;
    private List<ModeInfo> mPowerModeList;
    private List<ModeInfo> mWaterModeList;
    private StringBuilder debugSb;
    /**
     * While true, handleWarn leaves the error banner visible; initViews sets it for the offline
     * banner, and faults 560 and 565 set it for 10 s.
     */
    private boolean isShowErrorTip;
    private ViewPager mMapViewPager;
    private MapManagePagerAdapter mMapPagerAdapter;
    /**
     * carPetMop is read from the carpetTurboEnable preference in onResume and sent per room by
     * setCustomRoomClean; windLevelMop holds the reported wind level for the same request.
     */
    private int carPetMop;
    private int windLevelMop;
    /**
     * Allows onMemoryMapList to queue a thumbnail render for each memory map; onResume sets it to
     * true.
     */
    private boolean mCreatedMap = true;
    private RelativeLayout mErrorLayout;
    /**
     * The debug views exist only when the robot_communication_log preference is on; setDebugStr
     * and setDebugScrollStr do nothing while their view is null.
     */
    private TextView tvDebug;
    private TextView tvDebugScroll;
    private StringBuilder debugScrollSb;
    /**
     * Filled by initDeviceType as an identity map of the numbers 0 to 10.
     */
    private Map<Integer, Integer> mModeIndexMap;
    /**
     * Set by clickAreaCleanButton when the user starts drawing areas; statuses 31 and 35 then show
     * the edit layout instead of the plain area widgets. Status 31 and a successful area save
     * clear it.
     */
    private boolean mAreaEditMode;
    /**
     * Last value passed to setPlayButton, which sets the start button text: 0 start, 1 stop, 2
     * pause, 4 continue. clickCleanButton falls back on it when the work status alone does not
     * decide the action.
     */
    private int mPlayTextStatus = 0;
    /**
     * These are final and take their value where they are declared; they are instance constants,
     * so each instance holds its own copy. Change a value only together with every place that
     * compares against it.
     */
    private final int PLAY_STATUS_START = 0;// 开始
    private final int PLAY_STATUS_STOP = 1;// 结束
    private final int PLAY_STATUS_PAUSE = 2;// 暂停
    private final int PLAY_STATUS_CONTINUE = 4;// 继续

    /**
     * Device work mode numbers as reported in status pushes; refreshWorkMode, handleWarn,
     * isWorking and the other checks compare against the same numbers written as literals. Each
     * family groups running, paused, return-to-dock and interrupted codes, for example area
     * cleaning is 30 running, 31 paused, 32 returning, 33 interrupted and 35 idle.
     */
    private final int WORK_MODE_MANUAL = 2;// 手动控制
    private final int WORK_MODE_IDLE = 0;// 空闲模式
    private final int WORK_MODE_AUTO = 1;// 全局清扫
    private final int WORK_MODE_GO_HOME = 5;
    private final int WORK_MODE_FIX_POINT = 6;// 定点清扫
    private final int WORK_MODE_AUTO_PAUSE = 4;// 暂停

    private final int WORK_MODE_AREA_BROKEN = 33;
    private final int WORK_MODE_AREA_CLEAN = 30;// 区域清扫
    private final int WORK_MODE_AREA_GO_HOME = 32;
    private final int WORK_MODE_AREA_IDLE = 35;// 区域清扫待机
    private final int WORK_MODE_AREA_PAUSE = 31;// 区域清扫暂停

    private final int WORK_MODE_CORNERS_BROKEN = 28;
    private final int WORK_MODE_CORNERS_CLEAN = 25;// 沿墙
    private final int WORK_MODE_CORNERS_GO_HOME = 26;
    private final int WORK_MODE_CORNERS_PAUSE = 27;

    private final int WORK_MODE_EXPLORE_BROKEN = 48;
    private final int WORK_MODE_EXPLORE = 45;
    private final int WORK_MODE_EXPLORE_GO_HOME = 47;
    private final int WORK_MODE_EXPLORE_PAUSE = 46;

    private final int WORK_MODE_FIX_POINT_GO_HOME = 13;
    private final int WORK_MODE_GYRO_BROKEN = 59;
    private final int WORK_MODE_GYRO_CLEAN = 56;// 陀螺地图清扫中
    private final int WORK_MODE_GYRO_GOHOME = 58;
    private final int WORK_MODE_GYRO_IDLE = 60;// 陀螺地图清扫结束
    private final int WORK_MODE_GYRO_PAUSE = 57;// 陀螺地图清扫暂停

    private final int WORK_MODE_MOPPING_BROKEN = 39;
    private final int WORK_MODE_MOPPING_CLEAN = 36;// 拖地
    private final int WORK_MODE_MOPPING_GO_HOME = 38;
    private final int WORK_MODE_MOPPING_PAUSE = 37;// 拖地暂停

    private final int WORK_MODE_NAVIGATION = 7;
    private final int WORK_MODE_NAVIGATION_GO_HOME = 12;// 导航回家
    private final int WORK_MODE_NAVIGATION_IDLE = 14;
    private final int WORK_MODE_NAVIGATION_PAUSE = 9;

    private final int WORK_MODE_GLOBAL_GO_HOME = 10;
    private final int WORK_MODE_GLOBAL_BROKEN = 11;// 全局清扫中断状态

    private final int WORK_MODE_RANDOM_CLEAN = 50;// 随机清扫中
    private final int WORK_MODE_RANDOM_PAUSE = 51;// 随机清扫暂停
    private final int WORK_MODE_RANDOM_GOHOME = 52;
    private final int WORK_MODE_RANDOM_IDLE = 55;// 随机清扫结束
    private final int WORK_MODE_SCREW_CLEAN = 20;// 螺旋清扫
    private final int WORK_MODE_SCREW_GO_HOME = 21;
    private final int WORK_MODE_DEFAULT = -1;// 默认值


    //大状态
    /**
     * 连接
     */
    private final int STATUS_CONNECT = 0;// 已连接/未连接状态
    /**
     * 在线
     */
    private final int STATUS_ONLINE = 1;// 在线状态
    /**
     * 清扫中
     */
    private final int STATUS_WORKING = 2;// 工作状态
    /**
     * 充电中
     */
    private final int STATUS_CHARGING = 3;
    /**
     * 充满
     */
    private final int STATUS_CHARGED = 4;
    /**
     * 回充
     */
    private final int STATUS_RECHARGE = 5;

    //回充子状态
    /**
     * 回充中
     */
    private final int CHARGE_RECHARGE = 0;
    /**
     * 回充取消
     */
    private final int CHARGE_CANCEL = 1;
    /**
     * 回充暂停
     */
    private final int CHARGE_PAUSE = 2;
    private final int CHARGE_CHARGING = 3;

    /**
     * 空闲
     */
    private final int CHARGE_IDLE = 4;
    /**
     * 充电中
     */
    private final int CHARGE_CHARGING_ = 5;
    /**
     * 0 until the first charging status (2103) after a clean click; showStatusTip then sets it to
     * 1 and switches to room selection once, and the clean button sets it back to 0.
     */
    private int statusCharging = 0;
    // 当前大状态
    private int mCurrentWorkStatus = -1;// 当前工作状态
    /**
     * Clean mode the app will act on, kept apart from mCurrentWorkStatus, which holds the device's
     * reported work mode (-1 when unknown). mCurrentMode starts at 12 (whole house), is set to 11
     * in onResume for room selection and is rewritten by refreshWorkMode from the reported mode;
     * startClean, pauseClean and stopClean choose the device command from it.
     */
    private int mCurrentMode = 12;
    /**
     * Mode restored by saveAreaMapJava when mode 13 has no areas left; it keeps its initial 12.
     */
    private int mPreviousMode = 12;

    /**
     * Set by showSaveMapDialog; the following setSaveMap push then starts map polling instead of
     * only closing the loading dialog.
     */
    private boolean mSaveMapFlag = false;
    private ImageView mIvFirstGear;
    /**
     * Marks a pause made by the fakePause event; only then does a continueClean event resume
     * cleaning.
     */
    private boolean isEventPauseClean;
    /**
     * Device id seen at the last onCreate or onResume; a different AppCache.did at onResume resets
     * the map.
     */
    private int mDeviceDid = -1;
    /**
     * True from onCreate until the first onResume, which then requests the full map once.
     */
    private boolean config_map;
    /**
     * 0 lets exception and warning tips show the error banner; the banner's next arrow sets it to
     * 1, and clean and recharge clicks set it back to 0.
     */
    private int errorConfig;
    /**
     * Mode remembered while the confirm dialog of showDialogCutWork is open: 0 sweep, 1 sweep and
     * mop, 2 mop only.
     */
    private int config_mop_index = 2;
    private int AREA_CLEAN_MODE = 1;
    private AiObjectInfo mAiObjectInfo;
    /**
     * True from onResume until the first status push; while set, the clean button and the three
     * sweep mode buttons ignore taps.
     */
    private boolean isDefMode = false;

    /**
     * Set by an updateMap event with code 1; the first-map handling in onBinaryData then reloads
     * the customize settings and clears it.
     */
    private boolean isChangeMap = false;
    /**
     * Latest answer of the rectangle position listener; while true, clickCleanButton refuses to
     * start.
     */
    private boolean isOutOfMap;
    private ConstraintLayout clCustomClean;
    private RecyclerView rvCustomize;

    /**
     * customCleanBean is the last parsed get_custom_clean reply; listCustomize is the list the
     * customize adapter draws, so it is edited in place and followed by notifyDataSetChanged.
     */
    private CustomCleanBean customCleanBean;
    private List<CustomCleanBean.RoomPerBean> listCustomize;
    /**
     * Index of the map pager page; updateView stores it and updatePointLayout highlights the dot
     * at this index.
     */
    private int mCurrentPosition = 0;
    private TimerTask mTask;
    /**
     * Raw JSON of the last status push; the wall button needs it to be non-empty and the settings
     * screen receives it as an extra.
     */
    private String onPushContent;
    private Timer mGetMapTimer;
    /**
     * Mop action flag from the status push, -1 before the first one; showCleanActionDialog sends
     * the opposite of its current value.
     */
    private int mCleanAction = -1;

    /**
     * Customize type reported by the device (0 normal, 1 customize), set to -1 in onResume so the
     * next status push always differs and re-selects the matching tab.
     */
    public int mCustomizeType;
    static final int COUNTS = 3;
    static final long DURATION = 1000;
    /**
     * The array is allocated here with three entries, the same number as COUNTS.
     */
    long[] mHits = new long[3];
    /**
     * The handler is final and created here, so it is fixed for the life of this activity instance.
     */
    // 消息：0 超时，1/8 刷新全局地图，2 刷新地图列表，3 显示截图，5 循环请求控制权，7 初始化地图图片，21 同步语音与时间
    private final WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                // Loading timeout: queued 8 s ahead by actions that wait for a device reply; any
                // other pending copy is dropped before the dialog closes.
                case 0:
                    LogUtils.i("ActHomeThreeHVNew", "handleMessage : MSG_TIME_OUT");
                    ActivityHomeThreeHVNew.this.mHandler.removeMessages(0);
                    dismissLoadingDialog();
                    break;
                // Requests the whole map and re-registers this activity as the binary listener so
                // the reply packets reach onBinaryData here; the room selection is cleared as
                // well. setSelect removes this message so a tap during the wait is not wiped.
                case 1:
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
                        mCaptureImage.setImageBitmap((Bitmap) msg.obj);
                    }
                    break;
                // Control request loop: asks for control of the device and reschedules itself
                // every 3 s. A status push and a successful lock_device reply remove the pending
                // message; a failed reply queues it again after 1 s.
                case 5:
                    lockAtDeviceJava(true, AppCache.did);
                    if (ActivityHomeThreeHVNew.this.mHandler.hasMessages(5)) {
                        ActivityHomeThreeHVNew.this.mHandler.removeMessages(5);
                    }
                    // Any pending copy was removed just above, so only one request is ever queued
                    // at a time.
                    ActivityHomeThreeHVNew.this.mHandler.sendEmptyMessageDelayed(5, 3000L);
                    break;
                // Renders one memory map thumbnail into the hidden layout; onMemoryMapList queues
                // one of these per map.
                case 7:
                    initMapImage(mHomeMapLayoutHide, (MemoryMap) msg.obj);
                    break;
                case 8:
                    getGlobalMapDataJava(RobotMapApi.MAP_DATA_ALL_NEW);
                    RobotApplication.getMasterRequest().setOnBinaryDataListener(ActivityHomeThreeHVNew.this);
                    break;
                // Sent when a lock_device push arrives: sets the device voice language from
                // getAppLanguage (1 Chinese, 2 otherwise) and syncs the device time.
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
            // Returning false lets WeakHandler pass the message on after this switch.
            return false;
        }
    });
    private int RestrictedArea;
    private int areaEditor;
    private int areaEditor1;
    private int cleaningMode;
    private float panelHeight;
    /**
     * Index of the selected control tab: 0 normal cleaning, 1 customize cleaning. Most calls that
     * set the map's clean mode run only on tab 0, while tab 1 keeps map mode 31.
     */
    private int mTapSelectPosition = 0;
    /**
     * Collects the subscriptions created by initMapImage for each thumbnail render.
     */
    private List<Disposable> disposableList = new ArrayList<>();
    /**
     * mCrlType 2 marks a pending map delete so the next selectMapPlan reply removes mDeleteMapId
     * from the local lists; any parsed reply resets it to 0.
     */
    int mCrlType = 0;
    private int mDeleteMapId = -1;
    /**
     * AI objects currently drawn over the map; each bean holds its own icon and badge views, so
     * dropping a bean also means removing both views from mHomeMapLayout.
     */
    private List<AIObjectBean> mAiObjectList = new ArrayList<>();
    /**
     * Icon side in px for an AI object; the badge is twice as large and drawn above the icon by
     * updateImageViewPosition.
     */
    private int OBJCECT_SIZE = 50;
    private int OBJCECT_PENDING_SIZE = 100;

    /**
     * Asks the device for the customize clean settings of the current map; the answer arrives as a
     * get_custom_clean push, which refreshCustomize turns into listCustomize.
     */
    private void getCustomizeClean() {
        List<Integer> list = new ArrayList<>();
        list.add(AppCache.did);
        String json = new DeviceCtrl(list, "get_custom_clean", AppCache.mCurrentMapId, 0).toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, 317);
    }

    /**
     * Appends one line to the debug text and shows the whole buffer; debugSb is created together
     * with tvDebug in onCreate, so it is never null past the first check.
     */
    private void setDebugStr(String info) {
        if (tvDebug == null) {
            return;
        } else {
            debugSb.append(info);
            debugSb.append("\n");
            runOnUiThread(() -> tvDebug.setText(debugSb.toString()));
        }
    }

    /**
     * Prepends a timestamped entry so the newest status appears first. Fields are not zero-padded,
     * so 9:05:03 shows as 9:5:3.
     */
    private void setDebugScrollStr(String info) {
        if (tvDebugScroll == null) {
            return;
        } else {
            Calendar now = Calendar.getInstance();
            int hour = now.get(Calendar.HOUR_OF_DAY);
            int minute = now.get(Calendar.MINUTE);
            int second = now.get(Calendar.SECOND);
            // insert at index 0 copies the whole buffer each time; onPause empties it.
            debugScrollSb.insert(0, "----" + hour + ":" + minute + ":" + second + "\n" + info + "\n");
            runOnUiThread(() -> tvDebugScroll.setText(debugScrollSb.toString()));
        }
    }

    /**
     * Sets up state in a fixed order: cached memory maps are deleted, cached mode settings
     * restored, mode lists and the map built, and the four dialogs created once for reuse.
     * setButtonDisable dereferences mRechargeLayout, so the views found by initViews must exist
     * before this runs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setNavigationBarColor(this, R.color.white);

        // The memoryMap cache file is removed so this screen starts without stale thumbnails;
        // onMemoryMapList writes it again from fresh data.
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
        // Type 9 with extra 1 goes to showExtraTip, which titles the screen offline or connecting
        // until the first status arrives.
        handleWarn(9, 1);

        //初始化DeviceId
        LogUtils.i("ActHomeThreeHVNew", "SelectedDeviceId AppCache.did : " + AppCache.did + " , "+AppCache.deviceType);
        // Remembered so onResume can tell that another device was chosen and reset the map.
        mDeviceDid = AppCache.did;

        // Makes the first onResume request the full map once; onResume then clears it.
        config_map = true;
        AREA_CLEAN_MODE = 1;
        errorConfig = 0;

        mSelectRoomSet = new HashSet<>();
        mSelectPauseRoomSet = new HashSet<>();
        // Debug panel for the robot_communication_log preference: the views and buffers are
        // created, and the device info request returns as a get_device_info push that
        // showDebugText turns into the IP line.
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
     * Restores the last mode selections saved by onClick before any status arrives. Sweep 1 means
     * sweep only and 3 mop only, anything else sweep and mop; suction 1, 3 and 4 pass through with
     * 2 as default; gear 1 and 3 pass through with 2 as default.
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

    /**
     * Requests the device preferences with type 1; a successful set_preference push calls this
     * again so the screen follows the change.
     */
    private void getPreference() {
        RobotApplication.getMasterRequest().getDevicePreference(AppCache.did, 1);
    }

    /**
     * Runs on each return to the screen: restarts the control request loop, listens for network
     * changes and re-arms the flags that make the next status push rebuild the screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        mMapTextLayout.setText(AppCache.alia);
        // Message 5 goes out immediately; handleMessage then repeats it every 3 s until control is
        // granted or a status push arrives.
        mHandler.sendEmptyMessage(5);
        // Paired with unregisterNetworkReceiver in onPause, so the receiver is registered only
        // while the screen is visible.
        registerNetworkReceiver();


        initData();
        getPreference();

        // -1 never matches a reported customize type, so the next status push re-selects the tab;
        // mCurrentWorkStatus -1 and isDefMode true keep the buttons inert until then.
        mCustomizeType = -1;
        mCurrentWorkStatus = -1;
        isDefMode = true;
        mIsCreatingMap = false;
        // The map view follows the activity lifecycle through these calls; onPause pauses it
        // again.
        mRobotMapApi.onResume();

        mLogText = "请求控制权:" + AppCache.did + "\n" + mLogText;

        carPetMop = SharedPreferenceUtil.getFromCache(mContext,
                "cleanRobot", "carpetTurboEnable", 0);
        mCreatedMap = true;
        // A different device was chosen while away, so the map is reset instead of showing the old
        // device's data.
        if (mDeviceDid != AppCache.did) {//地图回到初始化状态
            mDeviceDid = AppCache.did;
            LogUtils.i("ActHomeThreeHVNew", "reselected DeviceId : " + mDeviceDid);
            mRobotMapApi.resetMap();
        }
        // Room selection mode 11 with rooms not editable but selectable; onRoomEnableInfo later
        // turns this into mode 16 or 17 when a mop or edge mode was active.
        mCurrentMode = 11;
        mRobotMapApi.setRoomEnableEdit(false);
        mRobotMapApi.setIsSelectRoom(true);
        mRobotMapApi.resetEnableRoom();
        // Only the first resume after onCreate requests the full map here; later maps come from
        // status-driven requests.
        if (config_map) {
            config_map = false;
            getGlobalMapDataJava(RobotMapApi.MAP_DATA_ALL_NEW);
        }
    }

    /**
     * Map callback listing the enabled rooms. The selection is replaced by the given ids and the
     * mode follows it: 12 becomes 11 unless a map was just created, 1 (mopping) becomes 16 and 2
     * (edge) becomes 17, and the map only follows on tab 0.
     */
    @Override
    public void onRoomEnableInfo(int mode, int roomSize, HashSet<Byte> roomId) {
        runOnUiThread(() -> {
            Log.i("ActHomeThreeHVNew", "onRoomEnableInfo : size:" + roomSize + " mSelectRoomSet: " + mSelectRoomSet.size());
            // The set is cleared even when roomSize is 0, so an empty report wipes the current
            // selection.
            mSelectRoomSet.clear();
            if (roomSize > 0) {
                mSelectRoomSet.addAll(roomId);
                if (mCurrentMode == 12 && !mMapCreateSuccess) {
                    mCurrentMode = 11;
                } else if (mCurrentMode == 1) {
                    mCurrentMode = 16;
                } else if (mCurrentMode == 2) {
                    mCurrentMode = 17;
                }
                if (mTapSelectPosition == 0) {
                    mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
                }
            }

            // The just-created flag lives for one report only.
            mMapCreateSuccess = false;
        });

    }

    /**
     * Map callback for a room tap. On the normal tab the room is added to or removed from
     * mSelectRoomSet and the counter updated. On the customize tab a tapped chosen room is
     * unchosen and sent; a tapped unchosen room opens CustomizeAct for it.
     */
    @Override
    public void setSelect(byte id, boolean isSelected) {
        // Drops a pending message 1, which would clear mSelectRoomSet after this tap.
        mHandler.removeMessages(1);
        if (tabControlMode.getSelectedTabPosition() == 0) {
            if (isSelected) {
                if (!mSelectRoomSet.contains(id)) {
                    mSelectRoomSet.add(id);
                }
            } else {
                mSelectRoomSet.remove(id);
            }
            if (mSelectRoomSet != null && mSelectRoomSet.size() > 0) {
                llSelectRoomCount.setVisibility(View.VISIBLE);
                tvSelectRoomCount.setText(getString(R.string.selected_room_count, "" + mSelectRoomSet.size()));
            } else {
                llSelectRoomCount.setVisibility(View.GONE);
            }
        }

        Log.e("ActHomeThreeHVNew", "setSelect111:   " + id);
        Log.e("ActHomeThreeHVNew", "setSelect112:   " + mCustomizeType);

        if (1 == tabControlMode.getSelectedTabPosition()) {
            // addAll copies references, so setChoose on entries of listCustomizeA also changes the
            // entries in listCustomize.
            List<CustomCleanBean.RoomPerBean> listCustomizeA = new ArrayList<>();
            listCustomizeA.addAll(listCustomize);

            // index keeps the last entry that matched the tapped chosen room; selectRoom counts
            // every other entry, chosen or not.
            int index = 0;
            int selectRoom = 0;
            if (listCustomizeA.size() > 0) {
                for (int i = 0; i < listCustomizeA.size(); i++) {
                    if (listCustomizeA.get(i).getRoom_id() == id && listCustomizeA.get(i).getChoose() == 1) {
                        listCustomizeA.get(i).setChoose(0);
                        index = i;
                    } else {
                        selectRoom++;
                    }
                }
            }
            // No chosen room matched the tapped one: open the customize screen for it
            if (listCustomizeA.size() == selectRoom) {
                Log.e("ActHomeThreeHVNew", "setSelect111:   " + id);
                Log.e("ActHomeThreeHVNew", "setSelect112:   " + listCustomize);
                Intent intent = new Intent(getApplicationContext(), CustomizeAct.class);
                Bundle bundle = new Bundle();
                bundle.putInt("CustomizeMapId", mRobotMapApi.getMapHeadId());
                bundle.putInt("CustomizeRoomId", id);
                bundle.putSerializable("CustomizeCleanA", (Serializable) listCustomize);
                bundle.putSerializable("CustomizeCleanB", (Serializable) mRobotMapApi.getCleanPlanInfo().getCleanRoomList());
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
            } else {
                // The map shows the list with the tapped room already unchosen, in map mode 31.
                mRobotMapApi.setRoomCleanPerference(listCustomizeA, mMopType);
                mRobotMapApi.setCurrentCleanMode(31, false);
                Log.e("ActHomeThreeHVNew", "setSelect113:   " + selectRoom);
                if (selectRoom > 0) {
                    llSelectRoomCount.setVisibility(View.VISIBLE);
                    tvSelectRoomCount.setText(getString(R.string.selected_room_count, "" + selectRoom));
                } else {
                    llSelectRoomCount.setVisibility(View.GONE);
                }

                // choose is put back to 1 so setCustomizeClean, which flips the value, turns it
                // into 0 in both the request and listCustomize.
                listCustomizeA.get(index).setChoose(1);
                setCustomizeClean(listCustomizeA.get(index));
            }
        }
    }

    /**
     * Toggles the chosen state of the given room and sends the customized clean plan to the device.
     */
    private void setCustomizeClean(CustomCleanBean.RoomPerBean customeCleanBean) {
        // The loading dialog is shown before the list check, so an empty list still shows it.
        showTimeOutLoadingDialog();
        if (listCustomize != null && listCustomize.size() > 0) {
            List<RoomCleanCustomRsp.OrderCleanPlan> listCustomizeA = new ArrayList<>();
            for (int i = 0; i < listCustomize.size(); i++) {
                RoomCleanCustomRsp.OrderCleanPlan roomInfo = new RoomCleanCustomRsp.OrderCleanPlan();
                roomInfo.setRoom_id(listCustomize.get(i).getRoom_id());
                roomInfo.setRoom_name(listCustomize.get(i).getRoom_name());
                roomInfo.setWindpower(listCustomize.get(i).getWindpower());
                roomInfo.setWaterlevel(listCustomize.get(i).getWaterlevel());
                roomInfo.setTwiceclean(listCustomize.get(i).getTwiceclean());
                roomInfo.setSweep_mode(listCustomize.get(i).getSweep_mode());
                // Only the matching room flips its choose value, for example 1 becomes 0, and
                // listCustomize gets the same flip so the adapter and the request agree.
                if (customeCleanBean.getRoom_id() == listCustomize.get(i).getRoom_id()) {
                    roomInfo.setChoose(listCustomize.get(i).getChoose() == 1 ? 0 : 1);
                    listCustomize.get(i).setChoose(listCustomize.get(i).getChoose() == 1 ? 0 : 1);
                } else {
                    roomInfo.setChoose(listCustomize.get(i).getChoose());
                }
                listCustomizeA.add(roomInfo);
            }
            // The device answers with a set_custom_clean push, which re-reads the settings when
            // the customize tab is active.
            RobotApplication.getMasterRequest().setCustomizeClean(AppCache.did, listCustomizeA, mRobotMapApi.getMapHeadId(), 1, 0);
            // Rooms on the map are locked until the next idle status re-enables editing.
            mRobotMapApi.setRoomEnableEdit(false);
        }
    }

    @Override
    public void onStatusListener(StatusInfo statusInfo) {
        // Keeps the static map-present flag in line with the map's own status.
        mAreaCleanFlag = statusInfo.getHasHistoryMap();
    }

    @Override
    public void onFirstCleanListener() {
        runOnUiThread(() -> {
        });
    }

    @Override
    public void onUpdateMapList(List<CleanPlanInfo.MapInfo> mapList) {
        // Both adapters are updated on the UI thread; the map list adapter marks the current map
        // by its head id.
        runOnUiThread(() -> {
            mMapList = mapList;
            int currentMapHeadId = mRobotMapApi.getMapHeadId();
            mMapListAdapter.setList(mapList, currentMapHeadId);
            mMapListAdapter.notifyDataSetChanged();
            mMapPagerAdapter.notifyDataSetChanged();
        });

    }

    @Override
    public void onUpdateCleanPlanList(int currentId, List<CleanPlanInfo.RoomCleanPlan> roomCleanPlanList) {
        runOnUiThread(() -> {
            // Plan id 1 is the whole-map plan shown by mAllCleanPlanText, so it is left out of the
            // list and shown by colour instead.
            List<CleanPlanInfo.RoomCleanPlan> filterRoomCleanList = new ArrayList<>();
            for (CleanPlanInfo.RoomCleanPlan roomCleanPlan : roomCleanPlanList) {
                if (roomCleanPlan.getRoomCleanPlanId() != 1) {
                    filterRoomCleanList.add(roomCleanPlan);
                }
            }

            // The whole-map entry gets the theme colour when it is the current plan.
            if (mAllCleanPlanText != null) {
                if (currentId == 1) {
                    mAllCleanPlanText.setTextColor(getResources().getColor(R.color.text_theme));
                } else {
                    mAllCleanPlanText.setTextColor(getResources().getColor(R.color.text_black));
                }
            }

            mCleanPlanListAdapter.setList(filterRoomCleanList, currentId);
            mCleanPlanListAdapter.notifyDataSetChanged();
        });
    }

    @Override
    public void onMapInfoListenerList(List<CleanPlanInfo.MapInfo> mapList) {
        // The shared map list in AppCache is replaced in full, never merged.
        AppCache.mGlobalManInfo.clear();
        AppCache.mGlobalManInfo.addAll(mapList);
    }

    @Override
    public void onMemoryMapList(final ArrayList<MemoryMap> memoryMapList) {
        // A null list is ignored and the old list, thumbnails and cache stay as they were.
        if (memoryMapList != null) {
            Log.e("ActHomeThreeHVNew", "onMemoryMapList: " + memoryMapList.size() + " , " + memoryMapList);
            mMemoryMapList.clear();
            mMemoryMapList.addAll(memoryMapList);

            // Each memory map takes its name from the map list entry with the same head id; maps
            // without a match keep their own name.
            for (int i = 0; i < memoryMapList.size(); i++) {
                MemoryMap memoryMap = memoryMapList.get(i);
                CleanPlanInfo cleanPlanInfo = memoryMap.getCleanPlanInfo();
                if (cleanPlanInfo != null) {
                    List<CleanPlanInfo.MapInfo> mapInfoList = cleanPlanInfo.getMapList();
                    if (mapInfoList != null) {
                        for (int j = 0; j < mapInfoList.size(); j++) {
                            if (mapInfoList.get(j).getMapHeadId() == memoryMap.getmMapId()) {
                                memoryMap.setMapName(mapInfoList.get(j).getMapName());
                                break;
                            }
                        }
                    }
                }
                // One handler message per map, so thumbnails render on the handler's thread one
                // after another.
                if (mCreatedMap) {
                    Message msg = new Message();
                    msg.obj = memoryMap;
                    msg.what = 7;
                    mHandler.sendMessage(msg);
                }
            }
            // The list is written to the memoryMap cache file that onCreate deleted.
            SerializUtil.serializ(memoryMapList, this, "memoryMap");
        }
    }

    /**
     * Renders one memory map off screen: a GlobalView2 is added to the given layout, loaded with
     * the map and clean plan, and once its bitmap is ready the bitmap is saved through ImageLoader
     * under the device id and map id and the view is removed again. A null map or header does
     * nothing.
     */
    private void initMapImage(FrameLayout flMapImg, MemoryMap memoryMap) {
        if (memoryMap == null) return;
        if (memoryMap.getMapHeadInfo() == null) return;
        GlobalView2 globalView = new GlobalView2(mContext);
        flMapImg.addView(globalView);
        Log.i("ActHomeThreeHVNew", "initMapImage: addView" + memoryMap.getMapHeadInfo());
        // The setup calls inside create run on the io scheduler given below, not on the main
        // thread.
        Observable<GlobalView2> observable = Observable.create(emitter -> {
            globalView.onDestroy();
            globalView.setZOrderOnTop(false);
            globalView.setCleanMode(20, false);
            Log.i("ActHomeThreeHVNew", "initMapImage: " + memoryMap.getMapHeadInfo() + " , " + memoryMap.getCleanPlanInfo());
            globalView.updateGlobalMap(memoryMap.getMapHeadInfo());
            globalView.updateCleanPlan(memoryMap.getCleanPlanInfo());
            globalView.requestRender();
            globalView.reLocationDefault();
            // The bitmap callback both stores the image and removes the view; removal goes through
            // post so it happens on the layout's thread.
            globalView.setBitmapReadyCallbacks(bitmap -> {
                Log.i("ActHomeThreeHVNew", "onBitmapReady: ----- " + bitmap);
                if (bitmap != null) {
                    ImageLoader imageLoader = new ImageLoader(this);
                    imageLoader.saveMemoryBitmap(AppCache.devId, memoryMap.getmMapId(), bitmap);
                } else {
                    Log.i("ActHomeThreeHVNew", "onBitmapReady: bitmap null----- " + bitmap);
                }
                flMapImg.post(() -> flMapImg.removeView(globalView));
            });
            emitter.onNext(globalView);
        });
        // The empty subscribe only triggers the work; the emitted view is not used.
        Disposable resultD = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
        disposableList.add(resultD);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    /**
     * Empties the debug buffers so the next resume starts with fresh text, stops network callbacks
     * and pauses the map.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (debugSb != null && debugScrollSb != null) {
            debugSb.delete(0, debugSb.length());
            debugScrollSb.delete(0, debugScrollSb.length());
        }
        unregisterNetworkReceiver();
        mRobotMapApi.onPause();
    }

    /**
     * Inflates the layout and finds every view; the customize RecyclerView and the control tabs
     * are also built here. Everything later relies on these fields, so this must run before
     * onCreate's own setup.
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_home_i);

        mRlHomeBc = findViewById(R.id.rl_home_bc);

        mBackImage = findViewById(R.id.title_back);
        mSettingImage = findViewById(R.id.home_setting_image);
        mStatusText = findViewById(R.id.home_title_text);

        mHomeMapLayoutHide = findViewById(R.id.home_map_hide);
        mHomeMapLayout = findViewById(R.id.home_map);

        mCleanTimeText = findViewById(R.id.home_tv_time);
        mBatteryText = findViewById(R.id.home_battery_text);
        mBatteryImage = findViewById(R.id.home_battery_image);
        mCleanAreaText = findViewById(R.id.home_area_num_text);
        mRechargeLayout = findViewById(R.id.home_charge_layout);
        mCleanLayout = findViewById(R.id.home_clean_layout);
        mRechargeImage = findViewById(R.id.home_charge_image);
        mCleanImage = findViewById(R.id.home_clean_image);
        mRechargeText = findViewById(R.id.home_charge_text);
        mCleanText = findViewById(R.id.home_clean_text);
        mMapText = findViewById(R.id.home_map_text);
        mClickCleanedText = findViewById(R.id.click_cleaned_text);
        mMapTextLayout = findViewById(R.id.home_map_text_layout);
        mRightControlLayout = findViewById(R.id.home_right_control_layout);
        mSpotLayout = findViewById(R.id.home_spot_layout);

        mHomeAdjustLayout = findViewById(R.id.home_adjust);
        mAreaEditLayout = findViewById(R.id.home_area_edit_layout);
        mLlStatusCleaning= findViewById(R.id.ll_status_cleaning);
        mSpotImage = findViewById(R.id.home_spot_image);
        mAreaEditImage = findViewById(R.id.home_area_edit_image);
        mControlEmptyView = findViewById(R.id.home_control_empty_view);
        mCaptureImage = findViewById(R.id.home_iv_capture);
        mControlLayout = findViewById(R.id.home_control_layout);

        mErrorLayout = findViewById(R.id.home_error_layout);
        mErrorTitleText = findViewById(R.id.home_error_title_text);
        mErrorSummeryText = findViewById(R.id.home_error_summery_text);
        mErrorNextImage = findViewById(R.id.home_error_next_image);

        mLlSweepFloor = findViewById(R.id.ll_sweep_floor);
        mLlMopping = findViewById(R.id.ll_mopping);
        mLlSingleDrag = findViewById(R.id.ll_single_drag);

        mLlSuctionQuiet = findViewById(R.id.ll_suction_quiet);
        mLlHomeModeNormal = findViewById(R.id.ll_home_mode_normal);
        mLlMidRange = findViewById(R.id.ll_mid_range);
        mLlSuctionStrong = findViewById(R.id.ll_suction_strong);

        mLFirstGear = findViewById(R.id.ll_frist_gear);
        mLSecondGear = findViewById(R.id.ll_Second_gear);
        mLThirdGear = findViewById(R.id.ll_third_gear);

        mIvSweepMop = findViewById(R.id.iv_sweep_mop);
        mIvSweepMopping = findViewById(R.id.iv_sweep_mopping);
        mIvSweepDrag = findViewById(R.id.iv_sweep_drag);

        mIvSuctionQuiet = findViewById(R.id.iv_suction_quiet);
        mIvSuctionNormal = findViewById(R.id.iv_suction_normal);
        mIvSuctionRange = findViewById(R.id.iv_suction_range);
        mIvSuctionStrong = findViewById(R.id.iv_suction_strong);

        mIvFirstGear = findViewById(R.id.iv_frist_gear);
        mIvSecondGear = findViewById(R.id.iv_second_gear);
        mIvThirdGear = findViewById(R.id.iv_third_gear);


        llPowerButton = findViewById(R.id.ll_powed_button);//主页功能按钮里面的吸尘按钮
        llWaterButton = findViewById(R.id.ll_water_button);//主页功能按钮的水量按钮
        llStatusClick = findViewById(R.id.ll_status_click);//主页功能按钮中状态设置按钮

        tvWaterStatus = findViewById(R.id.tv_water_status);//水量按钮的状态显示频道
        tvSuctionMopping = findViewById(R.id.tv_suction_mopping);//吸拖清扫的显示内容频道
        tvMopShowStatus = findViewById(R.id.tv_mop_show_status);//水箱清扫的显示信息频道
        mHomeAreaStatusText = findViewById(R.id.home_area_status_text);//提示的文字内容
        mHomeTimeStatusText = findViewById(R.id.home_time_status_text);//提示的文字内容

        mLLNoMapTip = findViewById(R.id.ll_no_map_tip);

        llCleanAction = findViewById(R.id.ll_home_clean_action);
        ivCleanAction = findViewById(R.id.iv_home_clean_action);

        mSweepMopText = findViewById(R.id.sweep_mop_text);
        sweep_mop_text = findViewById(R.id.sweep_mopping_text);
        sweep_Single_drag_text = findViewById(R.id.sweep_drag_text);

        suction_quiet_text = findViewById(R.id.suction_quiet_text);
        suction_normal_text = findViewById(R.id.suction_normal_text);
        suction_range_text = findViewById(R.id.suction_range_text);
        suction_strong_text = findViewById(R.id.suction_strong_text);

        first_gear_text = findViewById(R.id.frist_gear_text);
        second_gear_text = findViewById(R.id.second_gear_text);
        third_gear_text = findViewById(R.id.third_gear_text);

        llSelectRoomCount = findViewById(R.id.ll_select_room_count);//选择房间数量
        tvSelectRoomCount = findViewById(R.id.tv_select_room_count);//选择的房间数量频道

        cvCustomizeSort = findViewById(R.id.cv_clean_sort);
        rvCustomize = findViewById(R.id.rv_clean_room);

        // listCustomize is created here and handed to the adapter, so later code edits this list
        // in place and calls notifyDataSetChanged.
        listCustomize = new ArrayList<>();
        roomInfoList = new ArrayList<>();
        adpCustomize = new CustomizeCleanAdp(getApplicationContext(), listCustomize);
        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext(), LinearLayout.VERTICAL, false);
        rvCustomize.setLayoutManager(manager);
        rvCustomize.setAdapter(adpCustomize);
        adpCustomize.setOnItemClickListener(this);

        clCustomClean = findViewById(R.id.cl_control_custom_btn);
        rlNormalClean = findViewById(R.id.rl_control_normal_btn);
        tabControlMode = findViewById(R.id.tab_control);
        // Tab 0 is normal cleaning and tab 1 customize cleaning; both tabs are added before the
        // listener is attached, so building them sends nothing.
        String[] tabName = new String[]{getResources().getString(R.string.control_tab_normal_clean),
                getResources().getString(R.string.control_tab_customize_clean)};
        tabControlMode.addTab(tabControlMode.newTab().setText(tabName[0]), true);
        tabControlMode.addTab(tabControlMode.newTab().setText(tabName[1]), false);
        // Decides whether a tab switch may happen: blocked during spot or area editing, confirmed
        // by dialog when the device is working and a map exists, refused without a map.
        tabControlMode.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Recorded before the checks, so even a refused switch briefly leaves the new
                // index here until the forced select runs the listener again.
                mTapSelectPosition = tab.getPosition();
                if (mIsAreaEdit || mIsSpot) {//不处于激活状态才可以切换
                    if (mIsAreaEdit) {
                        RobotToast.getInstance(ActivityHomeThreeHVNew.this).show(getString(R.string.home_disable_segment_point_alert));
                    }
                    if (mIsSpot) {
                        RobotToast.getInstance(ActivityHomeThreeHVNew.this).show(getString(R.string.home_disable_segment_area_alert));
                    }
                    // Selecting tab 0 runs this listener again with position 0; when tab 0 is
                    // already selected TabLayout reports a reselect instead, so no loop forms.
                    Objects.requireNonNull(tabControlMode.getTabAt(0)).select();
                } else {
                    // A map exists; a working device (workModeT not 0) gets a confirmation unless
                    // this pass comes from the cancel branch below.
                    if (mAreaCleanFlag == 1) {
                        if (RobotStatus.getInstance().workModeT != 0 && !isScrollTab) {
                            //当前工作模式不是自动的工作模式
                            new RobotDialogThree(ActivityHomeThreeHVNew.this).builder()
                                    .setTitle(getString(R.string.note)).setMessage(getString(R.string.home_switch_mode_cut_task)).setPositiveButton(getString(R.string.ok), view -> {
                                switchTabBtn(tab.getPosition());
                                RobotApplication.getMasterRequest().setCleanMode(AppCache.did, 0, 0);
                                isScrollTab = false;
                            }).setNegativeButton(getString(R.string.cancel), view -> {
                                // mTapSelectPosition already holds the new tab, so this selects
                                // the tab the user came from; that selection re-enters the
                                // listener with isScrollTab set and goes straight to switchTabBtn.
                                isScrollTab = true;
                                Objects.requireNonNull(tabControlMode.getTabAt(mTapSelectPosition == 0 ? 1 : 0)).select();
                            }).setCancelable(false).show();
                        } else {
                            // Idle device or a programmatic switch back: switch directly and clear
                            // the flag.
                            switchTabBtn(tab.getPosition());
                            isScrollTab = false;
                        }
                    } else {
                        // Without a map the tab follows the device's customize type; -1 before the
                        // first push also picks tab 1.
                        RobotToast.getInstance(getApplicationContext()).show(getString(R.string.home_no_map));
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

        // Offline at start: the banner is pinned by isShowErrorTip so handleWarn does not hide it.
        if (AppCache.deviceStatus != 1) {
            //脱机显示
            isShowErrorTip = true;
            mErrorLayout.setVisibility(View.VISIBLE);
            mErrorTitleText.setText(getString(R.string.device_offline));
            mErrorSummeryText.setText(getString(R.string.device_offline_describle));
            mStatusText.setText(getString(R.string.device_offline));
        }
        // Sets the static map request flag to 1 for every device type except 21.
        if (AppCache.deviceType != 21) {
            RobotMapApi.MAP_DATA_ALL = 1;
        }

        // Opens the sort screen with the current list; its result arrives as code 4 in
        // onActivityResult.
        findViewById(R.id.cv_clean_sort).setOnClickListener(v -> {
            Intent intent = new Intent(getApplicationContext(), CustomizeSortAct.class);
            Bundle bundle = new Bundle();
            bundle.putInt("CustomizeMapId", mRobotMapApi.getMapHeadId());
            bundle.putSerializable("CustomizeSort", (Serializable) listCustomize);
            intent.putExtras(bundle);
            startActivityForResult(intent,1);
        });

        if (AppCache.deviceType == 41 || AppCache.deviceType == 48) {//这两种机型隐藏水量按钮
            findViewById(R.id.ll_water_clean).setVisibility(View.INVISIBLE);
            llWaterButton.setVisibility(View.INVISIBLE);
        }

        // The function panel is a hideable bottom sheet; the callback keeps the clean action
        // button, the sort card, the dim overlay and the status bar colour in step with its state.
        ablFunction = findViewById(R.id.abl_function);
        bsbFunction = BottomSheetBehavior.from(ablFunction);
        bsbFunction.setHideable(true);
        bsbFunction.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // While dragging and when expanded the clean action button is hidden, and the sort
                // card shows only on the customize tab.
                if (newState == BottomSheetBehavior.STATE_DRAGGING) {//拖动的时候
                    llCleanAction.setVisibility(View.GONE);
                    ablFunction.setBackgroundResource(R.drawable.home_button_clean_start_white);
                    if (mTapSelectPosition == 1) {
                        cvCustomizeSort.setVisibility(View.VISIBLE);
                    } else {
                        cvCustomizeSort.setVisibility(View.GONE);
                    }
                } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {//完全拉出
                    llCleanAction.setVisibility(View.GONE);
                    ablFunction.setBackgroundResource(R.drawable.home_button_clean_start_white);
                    if (mTapSelectPosition == 1) {
                        cvCustomizeSort.setVisibility(View.VISIBLE);
                    }
                    // The overlay view catches taps outside the panel; onClick collapses the panel
                    // when it is tapped.
                    mControlEmptyView.setVisibility(View.VISIBLE);
                    StatusBarUtil.setStatusBarColor(ActivityHomeThreeHVNew.this, R.color.transparent_greys);
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {//折叠
                    // Collapsed restores the action button and removes the overlay and sort card.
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

    // 切换常规清扫 / 自定义清扫标签
    private void switchTabBtn(int mode) {
        // Shows the loading dialog for the set_custom_type request that setCustomizeType sends;
        // the reply push finishes the switch in onPushMessage.
        showTimeOutLoadingDialog();
        setCustomizeType(mode);
        llSelectRoomCount.setVisibility(View.GONE);
        // Room selection on the map is cleared on every tab change.
        mRobotMapApi.resetSelectRoom(false);
        // Customize tab: normal buttons hide, and a running spot (3) or area (4) edit is left
        // locally before spot and area are greyed out.
        if (1 == mode) {
            rlNormalClean.setVisibility(View.GONE);
            clCustomClean.setVisibility(View.VISIBLE);
            if (BottomSheetBehavior.STATE_EXPANDED == bsbFunction.getState()) {
                cvCustomizeSort.setVisibility(View.VISIBLE);
            }
            // Spot editing is dropped: the edit flag toggles back, polling stops and the area
            // button returns.
            if (mCurrentMode == 3) {
                isEditSpot = !isEditSpot;
                cancelGetMapTimer();
                mRobotMapApi.setIsSelectRoom(false);
                mSpotImage.setImageResource(R.mipmap.home_spot_new);
                mAreaEditLayout.setVisibility(View.VISIBLE);
                mIsAreaEdit = false;

            } else if (mCurrentMode == 4) {

                // Area editing is dropped the same way, bringing the spot button back.
                isEditArea = !isEditArea;
                mSpotLayout.setVisibility(View.VISIBLE);
                mIsSpot = false;
                mAreaEditImage.setImageResource(R.mipmap.home_edit_new);
                cancelGetMapTimer();
                mRobotMapApi.setIsSelectRoom(false);
            }
            // On the customize tab spot and area cleaning are always grey and unclickable, and the
            // hint row gives way to the cleaning status row.
            mAreaEditImage.setImageResource(R.mipmap.home_edit_gray_new);
            mSpotImage.setImageResource(R.mipmap.home_spot_grey);
            mAreaEditImage.setClickable(false);
            mSpotImage.setClickable(false);
            llStatusClick.setVisibility(View.GONE);
            mLlStatusCleaning.setVisibility(View.VISIBLE);
        } else {
            // Normal tab: the normal buttons return, spot and area become clickable again and the
            // room selection is cleared.
            rlNormalClean.setVisibility(View.VISIBLE);
            clCustomClean.setVisibility(View.GONE);
            cvCustomizeSort.setVisibility(View.GONE);
            mAreaEditImage.setImageResource(R.mipmap.home_edit_new);
            mSpotImage.setImageResource(R.mipmap.home_spot_new);
            mAreaEditImage.setClickable(true);
            mSpotImage.setClickable(true);
            mSelectRoomSet.clear();
        }
    }

    @Override
    protected void setListeners() {
        // Every click goes to onClick, which switches on the view id.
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

        // Returning true consumes the touch, so the click listener never fires; the area button is
        // blocked while mIsAreaEdit is true.
        mAreaEditImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return mIsAreaEdit;
            }
        });
        // Same mechanism for the spot button while mIsSpot is true.
        mSpotImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                return mIsSpot;
            }
        });
        ivCleanAction.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Without network every button except back only shows a toast.
        if (!(CheckNetWork.isNetwork(this)) && v.getId() != R.id.title_back) {
            RobotToast.getInstance(ActivityHomeThreeHVNew.this).show(getString(R.string.network_exception));
            return;
        }
        LogUtils.d("ActHomeThreeHVNew", "TTT_onClick--->mCurrentMode : " + mCurrentMode + ",,mCurrentWorkStatus -- >" + mCurrentWorkStatus);
        switch (v.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
            // Opens or closes the function panel, first showing the button set of the current tab.
            case R.id.home_adjust:
                if (mTapSelectPosition == 0) {
                    rlNormalClean.setVisibility(View.VISIBLE);
                    clCustomClean.setVisibility(View.GONE);
                } else {
                    rlNormalClean.setVisibility(View.GONE);
                    clCustomClean.setVisibility(View.VISIBLE);
                }
                // A collapsed panel opens through showCleanModeView, which refreshes the customize
                // lock state first; any other state collapses it.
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
            // Opens device settings unless the map is in drag mode (event mode 1); the last status
            // JSON is passed along and the result comes back with request code 1.
            case R.id.home_setting_image:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击进入设置"));
                if (mRobotMapApi.getEventMode() == 1) {
                    return;
                }
                Intent intent = new Intent(getApplicationContext(), ActivityDeviceThreeSetting.class);
                intent.putExtra("onPushContent", onPushContent);
                startActivityForResult(intent, 1);
                break;
            // Area cleaning needs a map (flag 1), no map creation or self check in progress (2112,
            // 2110) and no station action 1 before setEditAreaMode decides between starting,
            // stopping and asking.
            case R.id.home_area_edit_image:
                EventBus.getDefault().post(new LogMessage("run_log_message",
                        "$$$$点击划区清扫按钮"));
                if (1 != mAreaCleanFlag){
                    RobotToast.getInstance(getApplicationContext()).show(getString(R.string.home_no_map));
                    return;
                }

                if (2112 == mFaultCode || 2110 == mFaultCode) {
                    RobotToast.getInstance(getApplicationContext()).show(getString(R.string.settings_created_map));
                } else {
                    if (RobotStatus.getInstance().station_act == 1) {
                        RobotToast.getInstance(getApplicationContext()).show(getString(R.string.fault_title_2015));
                        return;
                    }
                    setEditAreaMode();
                }
                break;
            // Spot cleaning has the same map and fault checks, without the station check.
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
            // Recharge click: errorConfig 0 lets the error banner show again, Type_edge is cleared
            // so a later start does not run edge cleaning, and showBackChargeDialog chooses start
            // or cancel.
            case R.id.home_charge_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message",
                        "$$$$点击回充"));
                errorConfig = 0;
                llStatusClick.setVisibility(View.GONE);
                mLlStatusCleaning.setVisibility(View.VISIBLE);
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Type_edge", 0);
                showBackChargeDialog();
                break;
            // Clean click: ignored until the first status push. Without a map and with an idle
            // device a map is created first; otherwise clickCleanButton picks start, pause or
            // stop.
            case R.id.home_clean_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message",
                        "$$$$点击清扫按钮"));

                if (isDefMode) {
                    return;
                }

                errorConfig = 0;
                // 0 lets the next charging status switch to room selection again.
                statusCharging = 0;
                llStatusClick.setVisibility(View.GONE);
                mLlStatusCleaning.setVisibility(View.VISIBLE);

                Log.i("ActHomeThreeHVNew", "onClick: mAreaCleanFlag " + mAreaCleanFlag + " ,MapHeadId  "+mRobotMapApi.getMapHeadId()+" ,mCurrentWorkStatus  "+mCurrentWorkStatus+",AppCache.devId=="+AppCache.did);
                if (mAreaCleanFlag == 0 &&  devicesIdleState(mCurrentWorkStatus) ) {
                    createMap();
                } else {
                    clickCleanButton();
                }
                break;
            // Virtual wall button: needs a status push received; while returning to the dock the
            // user must confirm leaving that run first.
            case R.id.home_wall_image:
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
            // The next arrow hides the banner and sets errorConfig to 1, which keeps later tips
            // from showing it until a clean or recharge click.
            case R.id.home_error_next_image:
                errorConfig = 1;
                mErrorLayout.setVisibility(View.GONE);
                break;
            case R.id.home_error_layout:
                startErrorActivity();
                break;
            case R.id.iv_home_clean_action:
                showCleanActionDialog();
                break;

            // Sweep-only mode. The mode may change only while docked and charging (chargeStatus 1)
            // and idle; if the local status still counts as working, showDialogCutWork asks before
            // sending.
            case R.id.ll_sweep_floor:
                if (isDefMode) {
                    return;
                }
                if (RobotStatus.getInstance().chargeStatus != 1 || !RobotStatus.getInstance().workMode.isIdle()) {
                    RobotToast.getInstance(getApplicationContext()).show(getString(R.string.home_custom_no_selectmodel));
                    return;
                }
                if (isWorking()) {
                    config_mop_index = 0;
                    showDialogCutWork();
                } else {
                    EventBus.getDefault().post(new LogMessage("run_log_message",
                            "$$$$点击扫地模式按钮"));
                    showTimeOutLoadingDialog();
                    // The index is remembered, preference Sweep 1 saved and preference key 7 sent
                    // with value 0; refreshPowerMode later shows the reported value plus one, so 0
                    // is highlighted as sweep.
                    config_mop_index = 0;
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Sweep", 1);
                    setCleanPreference(7, 0);
                    llStatusClick.setVisibility(View.GONE);
                    mLlStatusCleaning.setVisibility(View.VISIBLE);
                }
                break;
            // Sweep and mop: key 7 value 1, saved as Sweep 2.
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
            // Mop only: key 7 value 2, saved as Sweep 3.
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
            // Suction levels use key 1 with values 0 to 3 and are saved as 1 to 4, the same
            // plus-one offset that refreshPowerMode applies to the reported wind level.
            case R.id.ll_suction_quiet:
                EventBus.getDefault().post(new LogMessage("run_log_message",
                        "$$$$点击风档0按钮"));
                showLoadingDialog();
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
            // Water levels use key 2 with values 11 to 13 and are saved as Gear 1 to 3;
            // refreshPowerMode turns a reported 12 back into gear 2 by subtracting 10.
            case R.id.ll_frist_gear:
                EventBus.getDefault().post(new LogMessage("run_log_message",
                        "$$$$点击水量1按钮"));
                showLoadingDialog();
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

    /**
     * Opens the mop setting dialog; confirming sends preference key 8 with the opposite of the
     * current clean action.
     */
    private void showCleanActionDialog() {
        EventBus.getDefault().post(new LogMessage("run_log_message",
                "$$$$点击设置拖地模式"));
        MoppingSetDialog moppingSetDialog = new MoppingSetDialog(ActivityHomeThreeHVNew.this, mCleanAction);
        moppingSetDialog.show();
        // The selection listener is empty, so only the current mCleanAction decides the sent
        // value.
        moppingSetDialog.setOnMapSelectListener(position -> {
        });
        moppingSetDialog.setOnNegativeListener(moppingSetDialog::dismiss);
        moppingSetDialog.setOnPositiveListener(() -> {
            moppingSetDialog.dismiss();
            showTimeOutLoadingDialog();
            // mCleanAction 0 sends 1; 1 and the initial -1 both send 0.
            setCleanPreference(8, mCleanAction == 0 ? 1 : 0);
        });
    }

    /**
     * Toggles spot editing. A busy device (navigation 7, area 30, auto 1, explore 45, returning to
     * dock, faults 2110 and 2108, or any isWorking status) gets a stop confirmation; otherwise an
     * active spot mode is left, or spot selection starts.
     */
    private void setSpotMode() {
        isEditSpot = !isEditSpot;
        mLlStatusCleaning.setVisibility(View.VISIBLE);
        // The edit flag was already toggled above, before this check.
        if (mCurrentWorkStatus == 7 || mCurrentWorkStatus == 30 || mCurrentWorkStatus == 1
                || mCurrentWorkStatus == 45 || isGoCharge
                || mFaultCode == 2110 || mFaultCode == 2108
                || isWorking()) {
            showStopSpotClean();
        } else {
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Type_edge", 0);
            // Type_edge is cleared so the next start is not turned into edge cleaning.
            if (mCurrentMode == 3) {
                exitPointClean();
            } else {
                clickSpotCleanButton();
            }
        }
    }

    /**
     * Stops polling and sends a stop for the current mode; in mode 3 stopClean sends the
     * navigation stop.
     */
    private void exitPointClean() {
        cancelGetMapTimer();
        stopClean(this);
    }

    /**
     * Same decision as setSpotMode for area editing, except that the area map is cleared before a
     * new edit starts.
     */
    private void setEditAreaMode() {
        mLlStatusCleaning.setVisibility(View.VISIBLE);
        if (mCurrentWorkStatus == 7 || mCurrentWorkStatus == 30
                || mCurrentWorkStatus == 1 || mCurrentWorkStatus == 45
                || isGoCharge || mFaultCode == 2110 || mFaultCode == 2108
                || isWorking()) {//当前工作状态 (LDS数值)
            showStopAreaClean();
        } else {
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Type_edge", 0);//清除之前的清扫模式
            if (mCurrentMode == 4) {
                exitEditAreaMode();
            } else {
                mRobotMapApi.clearAreaMap();
                clickAreaCleanButton();//开始执行区域编辑
            }
        }
    }

    /**
     * Shows the loading dialog, stops polling and sends a stop for the current mode, which is area
     * mode 4 when called from the map or from setEditAreaMode.
     */
    private void exitEditAreaMode() {
        showTimeOutLoadingDialog();
        cancelGetMapTimer();
        stopClean(ActivityHomeThreeHVNew.this);
    }

    /**
     * Confirms stopping the current task for area cleaning; on OK the task stops, the map leaves
     * room selection and the area edit starts 1 s later.
     */
    private void showStopAreaClean() {
        new RobotDialogThree(this).builder().setTitle(getString(R.string.note))
                .setMessage(getString(R.string.switching_zone_cleaning)) // 停止当前工作，切换到区域清扫吗？
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showLoadingDialog();//loading 圈圈
                        cancelGetMapTimer();

                        stopClean(ActivityHomeThreeHVNew.this);
                        mRobotMapApi.setIsSelectRoom(false);
                        mRobotMapApi.clearAreaMap();

                        // Marking the status idle (0) means clickAreaCleanButton sees no running
                        // area clean and skips its pause dialog.
                        mCurrentWorkStatus = 0;
                        // Queued on mHandler, so onDestroy's removeCallbacksAndMessages also drops
                        // it.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                clickAreaCleanButton();//开始执行区域编辑
                            }
                        }, 1000);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isEditArea = false;
                    }
                })
                .show();
    }

    /**
     * Confirms interrupting the current task before a sweep mode change; OK applies the mode
     * remembered in config_mop_index.
     */
    private void showDialogCutWork() {
        new RobotDialogThree(this).builder().setTitle(getString(R.string.note))
                .setMessage(getString(R.string.msg_break_work))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same preference key, values and saved Sweep numbers as the direct clicks
                        // in onClick.
                        if (0 == config_mop_index) {
                            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击扫地模式按钮"));
                            showLoadingDialog();
                            //APP存储扫地
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Sweep", 1);
                            setCleanPreference(7, 0);
                        } else if (1 == config_mop_index) {
                            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击扫拖模式按钮"));
                            showLoadingDialog();
                            setCleanPreference(7, 1);
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Sweep", 2);
                        } else if (2 == config_mop_index) {
                            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击单拖模式按钮"));
                            showLoadingDialog();
                            setCleanPreference(7, 2);
                            //APP存储单拖
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Sweep", 3);
                        }
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();

    }

    /**
     * Confirms leaving the dock run before the restricted area screen opens.
     */
    private void showDialogBreak() {
        RobotDialogThree dialogThree = new RobotDialogThree(this).builder();
        dialogThree.setTitle(getString(R.string.note))
                .setMessage(getString(R.string.msg_break_work))
                .setPositiveButton(getString(R.string.ok), v -> {
                    // With a map, clickBackChargeJava(false) sends mode 3 with 0 and switches the
                    // map to room selection; the screen opens 2 s later.
                    if (1 == mAreaCleanFlag) {
                        EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置区域编辑"));
                        clickBackChargeJava(false);
                        mHandler.postDelayed(() -> {
                            Intent intents = new Intent(getApplicationContext(), ActivityRestrictArea.class);
                            startActivity(intents);
                        }, 2000);
                    } else {
                        RobotToast.getInstance(getApplicationContext()).show(getString(R.string.home_no_map));
                    }
                })
                .setNegativeButton(getString(R.string.cancel), v -> dialogThree.dismiss())
                .show();
    }

    /**
     * Unlike showStopAreaClean, this neither clears the area map nor resets mCurrentWorkStatus
     * before the delayed start of spot cleaning.
     */
    private void showStopSpotClean() {
        new RobotDialogThree(this).builder().setTitle(getString(R.string.note))
                .setMessage(getString(R.string.switching_fixed_point))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancelGetMapTimer();//停掉检测任务器
                        stopClean(ActivityHomeThreeHVNew.this);
                        mRobotMapApi.setIsSelectRoom(false);
                        // Posted on baseHandler rather than mHandler, so onDestroy's clearing of
                        // mHandler does not remove it.
                        baseHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                clickSpotCleanButton();//开始定点清扫
                            }
                        }, 1000);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * Busy statuses: running (1, 7, 30, 36, 25, 45), paused (4, 9, 31, 37, 27) or returning to
     * dock through isGoCharge.
     */
    private boolean isWorking() {
        if (mCurrentWorkStatus == 1 || mCurrentWorkStatus == 4
                || mCurrentWorkStatus == 7 || mCurrentWorkStatus == 9
                || mCurrentWorkStatus == 30 || mCurrentWorkStatus == 31
                || mCurrentWorkStatus == 36 || mCurrentWorkStatus == 37
                || mCurrentWorkStatus == 25 || mCurrentWorkStatus == 27
                || mCurrentWorkStatus == 45 || isGoCharge) {
            return true;
        }
        return false;
    }

    /**
     * Sends one device preference. In area idle (35) or spot idle (14) the matching mode is left
     * first through setSpotMode or setEditAreaMode.
     */
    private void setCleanPreference(int key, int workType) {
        LogUtils.i("Robot", "setCleanPreference -> value : " + workType + ", type : " + key);
        if (35 == mCurrentWorkStatus || 14 == mCurrentWorkStatus) {
            if (mCurrentMode == 3) {
                setSpotMode();
            } else if (mCurrentMode == 4) {
                setEditAreaMode();
            }
        }

        // Sent 500 ms later, after any exit command sent just above.
        mHandler.postDelayed(() -> {
            RobotApplication.getMasterRequest().setDevicePreference(AppCache.did, key, workType);//设置扫地模式
        }, 500);
    }

    /**
     * Greys all three sweep options, then highlights the given one: 1 sweep, 2 sweep and mop, 3
     * mop only; other values leave all grey and the label unchanged.
     */
    private void setSweepStatus(int sweepStatus) {
        mSweepMopText.setTextColor(getResources().getColor(R.color.text_gray));
        sweep_mop_text.setTextColor(getResources().getColor(R.color.text_gray));
        sweep_Single_drag_text.setTextColor(getResources().getColor(R.color.text_gray));

        mIvSweepMop.setImageResource(R.mipmap.mop_grey);
        mIvSweepMopping.setImageResource(R.mipmap.moping_grey);
        mIvSweepDrag.setImageResource(R.mipmap.simple_drag_grey);

        // The able helpers called below set the icons and enable only the matching suction and
        // water controls.
        switch (sweepStatus) {
            case 1://扫地
                tvMopShowStatus.setText(getResources().getString(R.string.sweep_floor));
                mSweepMopText.setTextColor(getResources().getColor(R.color.theme_blue));
                setSweepAble();
                break;
            case 2://扫拖
                tvMopShowStatus.setText(getResources().getString(R.string.moping));
                sweep_mop_text.setTextColor(getResources().getColor(R.color.theme_blue));
                setAllMopAble();
                break;
            case 3://单拖
                tvMopShowStatus.setText(getResources().getString(R.string.Single_drag));
                sweep_Single_drag_text.setTextColor(getResources().getColor(R.color.theme_blue));
                setDragAble();
                break;
            default:
                break;
        }
    }

    /**
     * Sweep only: water controls are dimmed to 0.2 and unclickable, suction controls become usable
     * unless the robot is returning to dock.
     */
    private void setSweepAble() {
        mIvSweepMop.setImageResource(R.mipmap.mop);
        mIvSweepDrag.setImageResource(R.mipmap.simple_drag_grey);
        mIvSweepMopping.setImageResource(R.mipmap.moping_grey);
        llWaterButton.setAlpha(0.2f);
        // While isGoCharge is set the suction opacity and clickability are left as they were.
        if (!isGoCharge) {
            llPowerButton.setAlpha(1.0f);
        }

        mLFirstGear.setClickable(false);
        mLSecondGear.setClickable(false);
        mLThirdGear.setClickable(false);

        if (!isGoCharge) {
            mLlSuctionQuiet.setClickable(true);
        }
        if (!isGoCharge) {
            mLlHomeModeNormal.setClickable(true);
        }
        if (!isGoCharge) {
            mLlMidRange.setClickable(true);
        }
        if (!isGoCharge) {
            mLlSuctionStrong.setClickable(true);
        }
    }

    /**
     * Mop only: suction controls are dimmed and locked, water controls usable.
     */
    private void setDragAble() {
        mIvSweepMop.setImageResource(R.mipmap.mop_grey);
        mIvSweepDrag.setImageResource(R.mipmap.simple_drag);
        mIvSweepMopping.setImageResource(R.mipmap.moping_grey);
        llPowerButton.setAlpha(0.2f);
        llWaterButton.setAlpha(1.0f);

        mLlSuctionQuiet.setClickable(false);
        mLlHomeModeNormal.setClickable(false);
        mLlMidRange.setClickable(false);
        mLlSuctionStrong.setClickable(false);
        mLFirstGear.setClickable(true);
        mLSecondGear.setClickable(true);
        mLThirdGear.setClickable(true);
    }

    /**
     * Sweep and mop: both control groups are fully visible and clickable.
     */
    private void setAllMopAble() {
        mIvSweepMop.setImageResource(R.mipmap.mop_grey);
        mIvSweepDrag.setImageResource(R.mipmap.simple_drag_grey);
        mIvSweepMopping.setImageResource(R.mipmap.mopping);
        llPowerButton.setAlpha(1.0f);
        llWaterButton.setAlpha(1.0f);

        mLlSuctionQuiet.setClickable(true);
        mLlHomeModeNormal.setClickable(true);
        mLlMidRange.setClickable(true);
        mLlSuctionStrong.setClickable(true);
        mLFirstGear.setClickable(true);
        mLSecondGear.setClickable(true);
        mLThirdGear.setClickable(true);
    }

    /**
     * Greys all four suction options, then highlights the given one: 1 quiet, 2 normal, 3 mid
     * range, 4 strong; any other value leaves all grey and the label unchanged.
     */
    private void setSuctionStatus(int suctionStatus) {
        suction_quiet_text.setTextColor(getResources().getColor(R.color.text_gray));
        suction_normal_text.setTextColor(getResources().getColor(R.color.text_gray));
        suction_range_text.setTextColor(getResources().getColor(R.color.text_gray));
        suction_strong_text.setTextColor(getResources().getColor(R.color.text_gray));

        mIvSuctionQuiet.setImageResource(R.mipmap.sution_quiet_grey);
        mIvSuctionNormal.setImageResource(R.mipmap.home_normal_grey);
        mIvSuctionRange.setImageResource(R.mipmap.mid_range_grey);
        mIvSuctionStrong.setImageResource(R.mipmap.suction_strong_grey);

        switch (suctionStatus) {
            case 1:
                suction_quiet_text.setTextColor(getResources().getColor(R.color.theme_blue));

                mIvSuctionQuiet.setImageResource(R.mipmap.sution_quiet);
                tvSuctionMopping.setText(getResources().getString(R.string.suction_quiet));
                break;
            case 2:
                suction_normal_text.setTextColor(getResources().getColor(R.color.theme_blue));

                mIvSuctionNormal.setImageResource(R.mipmap.home_normal);
                tvSuctionMopping.setText(getResources().getString(R.string.home_mode_normal));
                break;
            case 3:
                suction_range_text.setTextColor(getResources().getColor(R.color.theme_blue));

                mIvSuctionRange.setImageResource(R.mipmap.mid_range);
                tvSuctionMopping.setText(getResources().getString(R.string.mid_range));
                break;
            case 4:
                suction_strong_text.setTextColor(getResources().getColor(R.color.theme_blue));

                mIvSuctionStrong.setImageResource(R.mipmap.suction_strong);
                tvSuctionMopping.setText(getResources().getString(R.string.suction_strong));
                break;
            default:
                break;
        }
    }

    /**
     * Greys all water gears, then highlights 1, 2 or 3; refreshPowerMode passes the reported water
     * level minus 10, so 11 to 13 map to gears 1 to 3.
     */
    private void setGearStatus(int gearStatus) {
        first_gear_text.setTextColor(getResources().getColor(R.color.text_gray));
        second_gear_text.setTextColor(getResources().getColor(R.color.text_gray));
        third_gear_text.setTextColor(getResources().getColor(R.color.text_gray));

        mIvFirstGear.setImageResource(R.mipmap.first_gear_grey);
        mIvSecondGear.setImageResource(R.mipmap.second_gear_grey);
        mIvThirdGear.setImageResource(R.mipmap.third_gear_grey);

        switch (gearStatus) {
            case 1:
                first_gear_text.setTextColor(getResources().getColor(R.color.theme_blue));
                tvWaterStatus.setText(getResources().getString(R.string.frist_gear));

                mIvFirstGear.setImageResource(R.mipmap.first_gear);
                break;
            case 2:
                second_gear_text.setTextColor(getResources().getColor(R.color.theme_blue));
                tvWaterStatus.setText(getResources().getString(R.string.Second_gear));

                mIvSecondGear.setImageResource(R.mipmap.second_gear);
                break;
            case 3:
                third_gear_text.setTextColor(getResources().getColor(R.color.theme_blue));
                tvWaterStatus.setText(getResources().getString(R.string.third_gear));
                mIvThirdGear.setImageResource(R.mipmap.third_gear);
                break;
            default:
                break;
        }
    }

    /**
     * Handles results of screens started with request code 1 (settings, customize, sort). Result 1
     * re-enables spot and area, 2 disables them, 3 brings back the edited customize list, 4 the
     * sorted one.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results 1 and 2 read their extra straight from data.
        if (requestCode == 1) {
            // Result 1: spot and area editing become available again.
            if (resultCode == 1) {
                areaEditor1 = data.getExtras().getInt("AreaEditor");
                mAreaEditLayout.setVisibility(View.VISIBLE);
                mSpotLayout.setVisibility(View.VISIBLE);
                mIsAreaEdit = false;
                mIsSpot = false;
                mAreaEditImage.setImageResource(R.mipmap.home_edit_new);
                mSpotImage.setImageResource(R.mipmap.home_spot_new);
            } else if (resultCode == 2) {
                RestrictedArea = data.getExtras().getInt("RestrictedArea");
                mIsAreaEdit = true;
                mIsSpot = true;
                mAreaEditImage.setImageResource(R.mipmap.home_edit_gray_new);
                mSpotImage.setImageResource(R.mipmap.home_spot_grey);
            } else {
                // Exceptions in results 3 and 4 are caught and ignored.
                try {
                    // Result 3: the returned list goes to the map with map mode 31, replaces
                    // listCustomize, and the chosen rooms are counted.
                    if (resultCode == 3) {
                        isFirstLoadCustom = true;

                        List<CustomCleanBean.RoomPerBean> listCustomCleanA = (List<CustomCleanBean.RoomPerBean>) data.getExtras().getSerializable("CustomizeCleanA");
                        mRobotMapApi.setRoomCleanPerference(listCustomCleanA, mMopType);//设置房间的个性模式
                        mRobotMapApi.setCurrentCleanMode(31, false);

                        Log.i("info", "onActivityResult2==" + listCustomCleanA);
                        if (listCustomCleanA != null && listCustomCleanA.size() > 0) {
                            listCustomize.clear();
                            listCustomize.addAll(listCustomCleanA);

                            setCustomizeListIsEnable();
                            adpCustomize.notifyDataSetChanged();
                        }
                        // For example three returned rooms with choose 1, 0, 1 give a count of 2
                        // and show the counter.
                        int roomCount = 0;
                        // 统计已选房间数
                        for (int i = 0; i < listCustomCleanA.size(); i++) {
                            int choose = listCustomCleanA.get(i).getChoose();
                            if (choose == 1) {
                                roomCount++;
                            }
                        }
                        if (roomCount > 0) {
                            llSelectRoomCount.setVisibility(View.VISIBLE);
                            tvSelectRoomCount.setText(getString(R.string.selected_room_count, roomCount + ""));
                        } else {
                            llSelectRoomCount.setVisibility(View.GONE);
                        }
                    } else if (resultCode == 4) {
                        // Result 4: only the order changes, so the list is replaced without
                        // touching the map.
                        List<CustomCleanBean.RoomPerBean> listCustomCleanA = (List<CustomCleanBean.RoomPerBean>) data.getExtras().getSerializable("CustomizeSort");
                        if (listCustomCleanA != null && listCustomCleanA.size() > 0) {
                            listCustomize.clear();
                            listCustomize.addAll(listCustomCleanA);

                            setCustomizeListIsEnable();
                            Log.i("ActHomeThreeHVNew", "RestrictedArea_listCustomize=" + listCustomize);
                            adpCustomize.notifyDataSetChanged();
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
        Log.i("ActHomeThreeHVNew", areaEditor1 + ",RestrictedArea=" + RestrictedArea + ",requestCode=" + requestCode + ",resultCode==" + resultCode);
    }

    /**
     * Marks the customize-clean rooms as editable (enable=0) while the robot is idle,
     * otherwise as locked (enable=1).
     */
    private void setCustomizeListIsEnable() {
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
        // Consumed by initData, which offers a firmware update once when this flag is set and a
        // newer version was saved.
        mFirstStartDevice = getIntent().getBooleanExtra("FirstStartDevice", false);
        LogUtils.i("ActHomeThreeHVNew", "initIntent -> mFirstStartDevice : " + mFirstStartDevice);
    }

    /**
     * Loads cached settings.
     */
    private void initData() {
        // Quiet hours in minutes after midnight; the defaults are 22 * 60 = 1320 (22:00) and 7 *
        // 60 = 420 (07:00).
        mQuietStartTime = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietStart", 22 * 60);
        mQuietEndTime = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietEnd",  7 * 60);
        // newVersion is saved by getUpgradePacketInfoResponseJava from the device's upgrade reply.
        int isNewVersion = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "newVersion", 0);
        // offer the upgrade only on the first start of the device
        if (isNewVersion == 1 && mFirstStartDevice) {
            // Cleared so later resumes of the same screen do not prompt again.
            mFirstStartDevice = false;
            showDeviceUpgradeDialog();
        }
    }

    /**
     * Sets up the map view and its listeners.
     */
    private void initMap() {
        // The map lives in mHomeMapLayout and reports status, map list, room, AI object and map
        // info events back to this activity.
        mRobotMapApi = new RobotMapApi();
        mRobotMapApi.initMapView(mContext, mHomeMapLayout, 0);
        mRobotMapApi.setDeviceType(AppCache.deviceType);
        mRobotMapApi.setStatusListener(this);
        mRobotMapApi.setMapListener(this);
        mRobotMapApi.setRoomListener(this);
        mRobotMapApi.setOnAiObjectListener(this);
        mRobotMapApi.setMapInfoListener(this);
        // Binary map packets from the master request go to onBinaryData.
        RobotApplication.getMasterRequest().setOnBinaryDataListener(this);

        mRobotMapApi.setMapDataParseListener(new MapDataParseListener() {
            @Override
            public void callRefreshMap() {

            }

            // When the map asks for lidar data, polling stops and map type 4 is requested once.
            @Override
            public void callGetLidarMap() {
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

        // On the io thread the cache is checked against the current device, then after a 2 s pause
        // the map background is cleared on the main thread.
        Observable.create(emitter -> {
            updateCacheMapView();
            // The sleep holds the io thread, not the UI.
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
        // Four entries in level order; only index 2 starts enabled, and refreshPowerMode later
        // enables the reported one.
        mPowerModeList = new ArrayList<>();
        int[] mPowerModeRes = new int[]{R.string.home_mode_close, R.string.home_mode_eco, R.string.home_mode_normal, R.string.home_mode_turbo};
        for (int i = 0; i < mPowerModeRes.length; i++) {
            ModeInfo modeInfo = new ModeInfo();
            modeInfo.setTextResId(mPowerModeRes[i]);
            modeInfo.setEnable(false);
            mPowerModeList.add(modeInfo);
        }
        mPowerModeList.get(2).setEnable(true);
    }

    /**
     * Builds the water level mode list.
     */
    private void initWaterMode() {
        // Water list built the same way; index 1 starts enabled.
        mWaterModeList = new ArrayList<>();
        int[] mWaterModeRes = new int[]{R.string.home_mode_water_close, R.string.home_mode_water_low, R.string.home_mode_water_medium, R.string.home_mode_water_high};
        for (int i = 0; i < mWaterModeRes.length; i++) {
            ModeInfo modeInfo = new ModeInfo();
            modeInfo.setTextResId(mWaterModeRes[i]);
            modeInfo.setEnable(false);
            mWaterModeList.add(modeInfo);
        }
        mWaterModeList.get(1).setEnable(true);
    }

    /**
     * Maps each mode to its array index.
     */
    private void initDeviceType() {
        // Each mode number from 0 to 10 maps to itself.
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
        int cacheDid = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "cacheDevId", -1);
        LogUtils.i("ActHomeThreeHVNew", "AppCache.did : " + AppCache.did + ", cacheDid : " + cacheDid);
        // On a device change the cleanRobot preferences and the plan, map and memory map cache
        // files are deleted, then the new device id is stored. initMopStatus has already read
        // those preferences by the time this runs.
        if (AppCache.did != cacheDid) {
            SharedPreferenceUtil.clearShareCache(mContext, "cleanRobot");
            SerializUtil.deleteCacheFile(mContext, "planTimeFile");
            SerializUtil.deleteCacheFile(mContext, "globalMap");
            SerializUtil.deleteCacheFile(mContext, "memoryMap");
            SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "cacheDevId", AppCache.did);
        }
    }

    /**
     * Refreshes the home screen from a robot status report.
     */
    private void refreshStatus(int minutes, int battery, double areas, int charging, int workMode, int windLevel, int useSeconds, int waterLevel, int dustLevel, int mopType, int type, int faultCode, int did, int cleaningMode, int customizeType, int cleanAction) {
        // All work runs on the UI thread. Pushes from other devices are dropped; otherwise the mop
        // action icon, map requests, path resets and leave-mode cleanups run first, then the
        // fields are stored and the title, buttons, battery and mode views refresh.
        runOnUiThread(() -> {
            Log.i("ActHomeThreeHVNew", "refreshStatus11: " + "  " + did + " ,AppCache.did: " + AppCache.did + ",MapHeadId==" + mRobotMapApi.getMapHeadId() + ",taskBaginDate==" + mRobotMapApi.getTaskBeginDate());
            if (did != AppCache.did) {
                return;
            }
            LogUtils.i("ActHomeThreeHVNew", "refreshStatus -> mCurrentWorkStatus : " + mCurrentWorkStatus + ", workMode : " + workMode + ", mCurrentMode : " + mCurrentMode);

            // The icon changes only when the sweep mode or clean action changed: sweep only (0)
            // disables it, other modes enable it with the icon for action 1 or the other one.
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
            // A new work mode that is cleaning, recharging or exploring (45) asks for a full map
            // 500 ms later through message 8. RobotStatus was updated just before this call, so it
            // already holds the new mode.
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
            // Leaving navigation idle (14): room mode 11 falls back to 12 with the selection
            // cleared, the navigation point goes away and spot and area buttons return.
            if (mWorkMode == 14) {
                if (workMode != 14) {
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

            // Leaving area idle (35): the area edit flags are cleared, the room selection dropped
            // and the tabs made fully opaque again.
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
            // Fields are stored before handleWarn and refreshWorkMode, which read
            // mCurrentWorkStatus and mFaultCode; mWorkMode is stored only after them.
            mMopType = mopType;
            mCleaningMode = cleaningMode;
            this.cleaningMode = cleaningMode;
            waterLevelMop = waterLevel;
            windLevelMop = windLevel;
            mChargeStatus = charging;
            mCurrentWorkStatus = workMode;
            // Taken after the path-reset check above, so that check compared the previous date
            // with the map's current one.
            mTaskBeginDate = mRobotMapApi.getTaskBeginDate();
            mFaultCode = faultCode;
            mCleanAction = cleanAction;
            LogUtils.i("ActHomeThreeHVNew", "refreshStatus workMode: " + workMode + " /type " + type + " /faultCode " + faultCode);
            handleWarn(type, faultCode);
            setButtonEnable();
            this.refreshWorkMode(workMode);

            // Builds the multi-line debug text from the reported values, the map id and the
            // control version.
            mLogText = "\u8bbe\u5907ID:" + did + " ," + AppCache.ctrlVersion + "\nMapID:" + AppCache.mCurrentMapId +
                    "\n\u5de5\u4f5c\u6a21\u5f0f:" + workMode + " ,\u9519\u8bef\u7801:" + faultCode +
                    "\n\u7535\u91cf:" + battery + " ,\u5145\u7535\u72b6\u6001:" + charging +
                    "\n\u98ce\u673a:" + windLevel + " ,\u6c34\u91cf:" + waterLevel + ",\u5c18\u76d2:" + dustLevel + " ,\u62d6\u5e03:" + mopType +
                    "\n\u6e05\u626b\u6a21\u5f0f:" + cleaningMode + " ,\u96c6\u5c18\u72b6\u6001:" + mDustType;

            setDebugScrollStr(mLogText);
            // Battery and mode views use the raw pushed values.
            updateBatteryView(charging, battery, workMode);
            refreshPowerMode(windLevel, waterLevel, cleaningMode, cleanAction);
            mWorkMode = workMode;
            // Map throttle: the first push only records the time; later pushes ask for the whole
            // map when the status needs it and more than 5000 ms have passed. onBinaryData also
            // records the time, so a map received 3 s ago delays the next request.
            long currentTime = System.currentTimeMillis();
            long difTime = currentTime - mRecTime;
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
            // 0 shows as " 0", 7 as " 07", 125 as " 125".
            if (minutes == 0) {
                mCleanTimeText.setText(" " + minutes);
            } else {
                mCleanTimeText.setText(" " + String.format("%02d", minutes));
            }

            // one decimal place, with a leading 0 for values below 1
            DecimalFormat decimalFormat = new DecimalFormat("#.0");
            // areas is scaled by 0.01: 1234 gives 12.34 and formats as 12.3; 50 gives 0.5, which
            // "#.0" formats as .5, so the branch below prefixes a 0 to show 0.5.
            String formatStr = decimalFormat.format((double) areas * 0.01);
            if (areas < 95) {
                String strArea = MessageFormat.format("0{0}", formatStr);
                mCleanAreaText.setText(" " + strArea);
            } else {
                mCleanAreaText.setText(" " + formatStr);
            }

            // A station action overrides the title set by handleWarn: 1 and 2 each show their own
            // mop station text.
            if (RobotStatus.getInstance().station_act == 1) {
                mStatusText.setText(getString(R.string.home_clean_mop_title));
            } else if (RobotStatus.getInstance().station_act == 2) {
                mStatusText.setText(getString(R.string.home_air_dry_mop_title));
            }
            Log.i("ActHomeThreeHVNew", "refreshStatus: " + mCustomizeType + " /customizeType " + customizeType);
            // The device's customize type decides the tab; the select call runs the tab listener,
            // which may ask for confirmation or call switchTabBtn, and the spot and area icons
            // turn grey for customize.
            if (mCustomizeType != customizeType) {
                mCustomizeType = customizeType;
                // 0 marks the robot idle so the following tab change does not see a stale busy
                // status.
                mCurrentWorkStatus = 0;
                Objects.requireNonNull(tabControlMode.getTabAt(customizeType == 0 ? 0 : 1)).select();
                mAreaEditImage.setImageResource(customizeType == 0 ? R.mipmap.home_edit_new : R.mipmap.home_edit_gray_new);
                mSpotImage.setImageResource(customizeType == 0 ? R.mipmap.home_spot_new:R.mipmap.home_spot_grey);
            }
            // load the customize-clean settings once a map is present
            if (mCustomizeType == 1 && customizeType == 1 && isFirstLoadCustom) {
                // A head id of -1 means the map has not arrived; the flag stays set, so a later
                // push retries the fetch.
                if (mRobotMapApi.getMapHeadId()!=-1) {
                    getCustomizeClean();
                    isFirstLoadCustom = false;
                }
            }
            // Mode buttons are fully visible only while charging (1); otherwise they are dimmed to
            // 0.4, matching the guard in onClick that refuses mode changes off the dock.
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
        // Not during relocation (2108) or self check (2110), and only in the running modes whole
        // house (1), navigation (7), edge (25), spiral (20) and mopping (36).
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
        // Charging (1) locks the recharge button; any other value unlocks it.
        setChargeButton(chargeSt == 1);
        // Two encodings: 100 and above means percent plus 100, so 185 shows 85%; below 100 is a
        // level from 0 to 4 multiplied by 25, so 3 shows 75%.
        if (battery >= 100) {
            mBatteryText.setText(" " + (battery - 100) + "%");
            remainBattery = battery - 100;
        } else {
            // The icon steps below use remainBattery; 75 falls in the 75 to 99 band, 100 shows
            // full, and values above 100 leave the icon unchanged.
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

    /**
     * Asks for the full map 15 s later through message 1, except in idle, manual, pause and
     * pause-like modes 0, 2, 4, 9, 31 and 37.
     */
    private void getMapDelay(int mode) {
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

        // Reported values start at 0 while the view helpers start at 1: wind 2 highlights mid
        // range (3) and sweep mode 0 highlights sweep (1).
        setSuctionStatus(cleanPreference + 1);
        setSweepStatus(sweep_or_mopping + 1);

        // Water levels are offset by 10, so 12 becomes gear 2; a value outside 11 to 13 leaves
        // every gear grey.
        int gear = waterState - 10;
        setGearStatus(gear);

        Log.d("ActHomeThreeHVNew", "refreshPowerMode: ---cleanPreference  " + cleanPreference + " , sweep_or_mopping " + sweep_or_mopping + " , waterLevel " + waterState);

        //吸力
        if (cleanPreference < 10) {
            for (ModeInfo modeInfo : mPowerModeList) {
                modeInfo.setEnable(false);
            }

            // Example: wind 2 enables index 1 of the power list. Wind 0 gives index -1 and returns
            // here, which also skips the water list update below.
            if ((cleanPreference - 1) >= mPowerModeList.size() || (cleanPreference - 1 < 0))
                return;
            // Index cleanPreference - 1 is the only enabled power entry afterwards.
            mPowerModeList.get((cleanPreference - 1)).setEnable(true);
        }

        //水箱模式
        int tempModel = gear - 1;
        // Example: gear 2 gives tempModel 1 and enables index 2 of the water list.
        for (ModeInfo modeInfo : mWaterModeList) {
            modeInfo.setEnable(false);
        }

        if (tempModel < mWaterModeList.size() && tempModel >= 0)
            mWaterModeList.get((tempModel + 1)).setEnable(true);

    }

    // 根据上报的工作模式刷新按钮、控件和地图模式
    private void refreshWorkMode(int mode) {

        // Maps the reported work mode onto mCurrentMode, the start and charge buttons and the
        // visible widgets. Modes grouped by family: 0 idle, 1 to 4 whole house and manual, 5 to 14
        // return, navigation and point cleaning, 20s spiral and edge, 30s area and mopping, 45 to
        // 48 explore, 50s random, 56 to 60 gyro.
        LogUtils.d("ActHomeThreeHVNew", "TTT_refreshWorkMode-->workMode : " + mode + ",,mCurrentMode ; " + mCurrentMode + " /faultCode " + mFaultCode + ",lastWorkMode==" + mWorkMode);

        // Each call starts from not returning to dock; only the return cases set the flag again.
        initGoChargeStatus(false);
        switch (mode) {

            // Idle (0). While an area is being drawn nothing is changed, so idle pushes do not
            // wipe the drawing. Room mode 11 stays; any other mode falls back to whole-house mode
            // 12 with all widgets shown.
            case 0:

                if (isEditArea) return;

                if (mCurrentMode == 11) {
                    mCurrentMode = 11;
                } else {
                    mCurrentMode = 12;
                    llStatusClick.setVisibility(View.GONE);
                    mLlStatusCleaning.setVisibility(View.VISIBLE);

                    showAllWidget();

                    showRoomSelectWidget();
                }

                // Idle shows start; charge button type 4 picks charging or recharge text from
                // mChargeStatus.
                setPlayButton(0);

                setChargeButton(4);

                // Rooms become editable again; on tab 0 the map returns to the app's mode and spot
                // and area icons reset unless their edit flags are set.
                mRobotMapApi.setRoomEnableEdit(true);

                if (mTapSelectPosition == 0) {

                    mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);

                    if (!isEditSpot)
                        mSpotImage.setImageResource(R.mipmap.home_spot_new);

                    if (!isEditArea)
                        mAreaEditImage.setImageResource(R.mipmap.home_edit_new);


                }

                // The customize tab always keeps map mode 31 with spot and area greyed.
                if (1 == mTapSelectPosition) {

                    if (mRobotMapApi.getCleanMode() != 31)
                        mRobotMapApi.setCurrentCleanMode(31, false);

                    mAreaEditImage.setImageResource(R.mipmap.home_edit_gray_new);
                    mSpotImage.setImageResource(R.mipmap.home_spot_grey);
                }


                mRobotMapApi.clearAreaMap(); // 删除区域划分,去掉绿色划分区域
                mRobotMapApi.clearNavigationPose(); // 删除路径,去掉路径
                break;
            // Whole-house cleaning (1). A room clean keeps mode 11 with rooms locked; otherwise
            // the mode is 12. The button offers pause.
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
            // Manual control (2): the state returns to idle values, the pending loading timeout is
            // dropped and the manual control screen opens with view 3.
            case 2:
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
            // Whole-house pause (4): the button offers continue. Mode 13 reopens the edit layout,
            // mode 11 stays locked to its rooms and anything else returns to mode 12.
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
            // Returning to dock from whole house (5) or navigation (12): the navigation point is
            // cleared, and setChargeButton(1) makes the charge button clickable again with cancel
            // text after setButtonDisable.
            case 5:
            case 12:
                mRobotMapApi.clearNavigationPose();
                setButtonDisable();

                setPlayButton(0);

                setChargeButton(1);
                showNoneWidget();
                initGoChargeStatus(true);
                break;
            // Point cleaning (6) and navigation (7) in progress: mode 3, pause offered, spot and
            // area buttons reset.
            case 6:
            case 7:
                mCurrentMode = 3;

                setPlayButton(2);

                setChargeButton(0);

                llStatusClick.setVisibility(View.GONE);
                mLlStatusCleaning.setVisibility(View.VISIBLE);

                showWallWidget();

                break;
            // Navigation paused (9): mode 13 reopens the edit layout, otherwise mode 3 with start
            // icon and continue text.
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
            // Returning to dock after whole-house cleaning (10); charge button type 2 offers
            // cancel.
            case 10:
                setButtonDisable();
                setPlayButton(0);
                setChargeButton(2);
                showNoneWidget();
                initGoChargeStatus(true);
                break;
            // Whole-house run interrupted (11). Fault 2101 returns early, keeping the buttons that
            // showStatusTip sets for that code.
            case 11:
                if (2101 == mFaultCode)
                    return;

                setButtonDisable();

                setStatusView(5);
                setPlayButton(4);
                setChargeButton(0);
                showNoneWidget();
                initGoChargeStatus(true);
                break;
            // Navigation idle (14), a point chosen but not started. Runs only on entry: tab 0 puts
            // the map into editable spot mode 3 and shows the hint row, tab 1 keeps map mode 31.
            case 14:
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
            // Spiral cleaning (20) and its return to dock (21) use mode 15, which startClean and
            // stopClean map to device mode 5.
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
            // Edge cleaning running (25): a room edge clean (17) keeps its mode, otherwise mode 2.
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
            // Edge cleaning returning to dock (26): mode 2, cancel offered.
            case 26:

                mCurrentMode = 2;

                setButtonDisable();

                setPlayButton(0);

                setChargeButton(2);

                showNoneWidget();

                initGoChargeStatus(true);
                break;

            // Edge cleaning paused (27): mode 13 reopens the edit layout, room edge mode 17 shows
            // start, anything else becomes mode 2 with continue.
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
            // Edge cleaning interrupted (28): mode 2, the button offers stop.
            case 28:
                mCurrentMode = 2;

                setButtonDisable();

                setPlayButton(1);

                setChargeButton(2);

                showNoneWidget();
                break;
            // Area cleaning running (30): mode 4, pause offered, area widgets shown.
            case 30:
                mCurrentMode = 4;

                setPlayButton(2);

                setChargeButton(0);

                showAreaWidget();

                showAreaStatus();
                break;
            // Area paused (31). If the user was drawing, the flag is consumed and the edit layout
            // shows; tab 0 sets map mode 4 with its second flag true.
            case 31:
                if (mCurrentMode == 13) {

                    showEditLayout();

                } else {
                    if (mAreaEditMode) {
                        mAreaEditMode = false;
                        mCurrentMode = 4;

                        showEditLayout();
                    } else {
                        mCurrentMode = 4;

                        showAreaWidget();

                    }


                }

                if (mTapSelectPosition == 0)
                mRobotMapApi.setCurrentCleanMode(4, true);

                setPlayButton(4);
                setChargeButton(0);

                break;
            // Area returning to dock (32): mode 4, cancel offered, flagged as returning.
            case 32:
                mCurrentMode = 4;

                setButtonDisable();

                setPlayButton(0);

                setChargeButton(1);

                showNoneWidget();

                initGoChargeStatus(true);
                break;
            // Area interrupted (33): mode 4, stop offered.
            case 33:
                mCurrentMode = 4;

                setButtonDisable();

                setPlayButton(1);
                setChargeButton(1);
                showNoneWidget();
                break;
            // Area idle (35). mCurrentMode is set before the entry check, but the widgets are only
            // rebuilt when the previous push was not 35 as well.
            case 35:
                mCurrentMode = 4;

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
            // Mopping running (36): room mopping (16) keeps its mode, otherwise mode 1.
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
            // Mopping paused (37): mirrors the edge pause case with 16 and mode 1.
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
            // Mopping returning to dock (38): mode 1, cancel offered.
            case 38:
                mCurrentMode = 1;

                setButtonDisable();

                setPlayButton(0);

                setChargeButton(2);

                showWallWidget();

                initGoChargeStatus(true);
                break;
            // Mopping interrupted (39); with fault 2101 the play and charge buttons are left as
            // showStatusTip set them.
            case 39:
                mCurrentMode = 1;

                setButtonDisable();

                showNoneWidget();

                if (2101 == mFaultCode)
                    return;

                setPlayButton(1);

                setChargeButton(2);

                break;
            // Explore running (45) uses mode 9, which startClean maps to device mode 7.
            case 45:
                mCurrentMode = 9;

                setPlayButton(2);

                setChargeButton(0);

                showWallWidget();
                break;
            // Explore paused (46): mode 13 reopens the edit layout, otherwise mode 9 with
            // continue.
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
            // Explore returning to dock (47): mode 9, cancel offered, flagged as returning.
            case 47:
                mCurrentMode = 9;

                setButtonDisable();

                setPlayButton(0);

                setChargeButton(1);

                showWallWidget();

                initGoChargeStatus(true);

                break;

            // Random cleaning (50 to 55) uses mode 10 and hides the map layout.
            case 50:

                mCurrentMode = 10;

                setPlayButton(2);

                setChargeButton(0);

                showWallWidget();

                // Random cleaning has no map to show.
                mHomeMapLayout.setVisibility(View.GONE);
                break;
            // Random paused (51) and finished (55) show start.
            case 51:
            case 55:
                mCurrentMode = 10;

                setPlayButton(0);

                setChargeButton(0);

                showWallWidget();

                mHomeMapLayout.setVisibility(View.GONE);

                break;
            // Random returning to dock (52).
            case 52:
                mCurrentMode = 10;

                setButtonDisable();

                setPlayButton(0);

                setChargeButton(1);
                showNoneWidget();

                mHomeMapLayout.setVisibility(View.GONE);

                initGoChargeStatus(true);
                break;
            // Gyro map cleaning (56 to 60) uses mode 9 like explore; 56 running with pause
            // offered.
            case 56:
                mCurrentMode = 9;

                setPlayButton(2);

                setChargeButton(0);

                showWallWidget();
                break;
            // Gyro paused (57).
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
            // Gyro returning to dock (58).
            case 58:
                mCurrentMode = 9;

                setButtonDisable();

                setPlayButton(0);

                setChargeButton(1);

                showNoneWidget();

                initGoChargeStatus(true);
                break;
            // Gyro interrupted (59): stop offered.
            case 59:
                mCurrentMode = 9;

                setButtonDisable();

                setPlayButton(1);

                setChargeButton(0);

                showNoneWidget();
                break;
            // Gyro finished (60): start offered.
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

    /**
     * Turns a type and code into the title, status labels and error banner on the UI thread. Type
     * 9 with 0 ends an edit tip, type 0 with 0 is a normal status, and other pairs go to
     * showExceptionTip (0, 1), showWarningTip (2), showStatusTip (3) or showExtraTip (9).
     */
    private void handleWarn(int type, int extra) {
        runOnUiThread(() -> {

            mHomeAreaStatusText.setText(getResources().getString(R.string.home_clean_area_three_last));
            mHomeTimeStatusText.setText(getResources().getString(R.string.home_clean_time_three_last));

            LogUtils.i("ActHomeThreeHVNew", "handleWarn -> type : " + type + ", faultCode : " + extra + ",mCurrentWorkStatus-->" + mCurrentWorkStatus);

            // Each call hides the banner unless it is pinned by isShowErrorTip; the tip methods
            // below show it again when needed.
            if (!isShowErrorTip) mErrorLayout.setVisibility(View.GONE);
            // While cleaning the room counter is hidden.
            if (RobotStatus.getInstance().workMode.isCleaning()) llSelectRoomCount.setVisibility(View.GONE);

            // End of an edit tip: only a title still showing the area or wall edit hint returns to
            // working.
            if (type == 9 && extra == 0) {

                // Titles set by showExtraTip codes 2 and 3 are detected by their text.
                if (TextUtils.equals(mStatusText.getText(), getString(R.string.home_area_edit_tip)) || TextUtils.equals(mStatusText.getText(), getString(R.string.home_wall_edit_tip))) {
                    mStatusText.setText(getString(R.string.home_status_working));
                    mHomeAreaStatusText.setText(getResources().getString(R.string.home_clean_area_three));
                    mHomeTimeStatusText.setText(getResources().getString(R.string.home_clean_time_three));
                }

                return;
            } else if (type == 0 && extra == 0) {

                // Normal status: the title follows mCurrentWorkStatus, which refreshStatus set
                // just before this call; idle shows the last-clean labels, running modes the live
                // labels.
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

                // After a normal status, any self check or relocation flag triggers one more
                // refreshWorkMode.
                setWallWidget();

                return;
            }

            LogUtils.i("ActHomeThreeHVNew", "handleWarn -> type00 : " + errorConfig);
            // Type 0 and 1 share the exception texts; type 3 also makes the recharge button
            // clickable before showing its status.
            if (type == 0 || type == 1) {  //type 0 错误报警
                LogUtils.i("ActHomeThreeHVNew", "handleWarn -> type01 : " + errorConfig);
                showExceptionTip(extra);

            } else if (type == 2) {
                showWarningTip(extra);
            } else if (type == 3) {
                mRechargeLayout.setClickable(true);
                showStatusTip(extra);
            } else if (type == 9) {
                showExtraTip(extra);
            }
        });
    }

    // 自检或重定位结束后按当前工作状态重新刷新界面
    private void setWallWidget() {
        // mSelfCheckMode and mReLocalMode are set by status codes 2110 and 2108; the first normal
        // status after them rebuilds the widgets once and clears the flag.
        if (mSelfCheckMode) {
            mSelfCheckMode = false;

            refreshWorkMode(mCurrentWorkStatus);
        }

        if (mReLocalMode) {
            mReLocalMode = false;

            refreshWorkMode(mCurrentWorkStatus);

        }
    }

    /**
     * Maps an exception code to banner texts and, for some codes, changes buttons or state. Codes
     * without a case leave both texts empty and return before the banner, title and texts change.
     */
    private void showExceptionTip(int type) {
        String title = "";
        String detail = "";
        String status = "";
        boolean isLowPower = false;
        // Overwritten for every code passed here, known or not.
        mFaultCode = type;
        // The banner opens the error screen on click.
        mErrorLayout.setClickable(true);
        switch (type) {
            case 100:
                title = getString(R.string.fault_title_100);
                detail = getString(R.string.fault_summery_100);
                break;
            case 500:
                title = getString(R.string.fault_title_500);
                detail = getString(R.string.fault_summery_500);
                break;
            case 501:
                title = getString(R.string.fault_title_501);
                detail = getString(R.string.fault_summery_501);
                break;
            case 502:
                title = getString(R.string.fault_title_502_518);
                detail = getString(R.string.fault_summery_502_518);
                // Low-power codes (502, 513, 514, 518) show a status text of their own instead of
                // the work mode title.
                isLowPower = true;
                status = getString(R.string.fault_title_low_battery);
                break;
            case 503:
                title = getString(R.string.fault_title_503);
                detail = getString(R.string.fault_summery_503);
                break;
            case 504:
                title = getString(R.string.fault_title_504);
                detail = getString(R.string.fault_summery_504);
                break;
            case 505:
                title = getString(R.string.fault_title_505);
                detail = getString(R.string.fault_summery_505);
                break;
            case 506:
                title = getString(R.string.fault_title_506);
                detail = getString(R.string.fault_summery_506);
                break;
            case 507:
                title = getString(R.string.fault_title_507);
                break;
            case 508:
                title = getString(R.string.fault_title_508);
                detail = getString(R.string.fault_summery_508);
                break;
            case 509:
                title = getString(R.string.fault_title_509);
                detail = getString(R.string.fault_summery_509);
                break;
            case 510:
                title = getString(R.string.fault_title_510);
                detail = getString(R.string.fault_summery_510);
                // 510 locks the charge button with charging or full text.
                setChargeButton(3);
                break;
            case 511:
            case 512:
                title = getString(R.string.fault_title_511_512);
                detail = getString(R.string.fault_summery_511_512);
                // 0x29 and 0x30 are device types 41 and 48, the same types that hide the water
                // button in initViews.
                if (AppCache.deviceType == 0x29 || AppCache.deviceType == 0x30) {
                    detail = getString(R.string.fault_summery_511_512_m1s);
                }
                break;
            case 513:
                title = getString(R.string.fault_title_513);
                detail = getString(R.string.fault_summery_513);
                isLowPower = true;
                status = getString(R.string.home_status_pause);
                break;
            case 514:
                title = getString(R.string.fault_title_513_514);
                detail = getString(R.string.fault_summery_513_514);
                isLowPower = true;
                status = getString(R.string.home_status_pause);
                break;
            case 515:
                title = getString(R.string.fault_title_515);
                detail = getString(R.string.fault_summery_515);
                break;
            case 517:
                title = getString(R.string.fault_title_517);
                detail = getString(R.string.fault_summery_517);
                break;
            case 518:
                title = getString(R.string.fault_title_518);
                detail = getString(R.string.fault_summery_518);
                // 518 re-enables the buttons with start and charging texts, and clears the area
                // drawing in area statuses (30 to 35) or the navigation point in navigation
                // statuses (7, 9, 12, 14).
                setButtonEnable();
                setPlayButton(0);
                setChargeButton(3);
                isLowPower = true;
                status = getString(R.string.fault_title_low_battery);
                if (mCurrentWorkStatus == 30 || mCurrentWorkStatus == 31 || mCurrentWorkStatus == 32 || mCurrentWorkStatus == 33 || mCurrentWorkStatus == 35) {
                    mRobotMapApi.clearAreaMap();
                }
                if (mCurrentWorkStatus == 7 || mCurrentWorkStatus == 9 || mCurrentWorkStatus == 12 || mCurrentWorkStatus == 14) {
                    mRobotMapApi.clearNavigationPose();
                }
                break;
            case 519:
                title = getString(R.string.fault_title_519);
                detail = getString(R.string.fault_summery_519);
                break;
            case 520:
                title = getString(R.string.fault_title_520);
                detail = getString(R.string.fault_summery_520);
                break;
            // 530 shows the same texts as 521
            case 521:
            case 530:
                // These codes mark the work status unknown (-1) so later checks do not act on a
                // stale mode.
                mCurrentWorkStatus = -1;
                title = getString(R.string.fault_title_521);
                detail = getString(R.string.fault_summery_521);
                break;
            case 534:
                title = getString(R.string.fault_title_534);
                detail = getString(R.string.fault_detailed_534);
                break;
            case 522:
                title = getString(R.string.fault_title_522);
                detail = getString(R.string.fault_summery_522);
                mCurrentWorkStatus = -1;
                break;
            case 523:
                title = getString(R.string.fault_title_523);
                detail = getString(R.string.fault_summery_523);
                mCurrentWorkStatus = -1;
                break;
            case 525:
                title = getString(R.string.fault_title_525);
                break;
            case 526:
                title = getString(R.string.fault_title_526);
                break;
            case 529:
                title = getString(R.string.fault_title_529);
                detail = getString(R.string.fault_summery_529);
                mCurrentWorkStatus = -1;
                break;
            case 533:
                title = getString(R.string.fault_title_533);
                detail = getString(R.string.fault_detailed_533);
                break;
            case 550:
                title = getString(R.string.fault_title_550);
                break;
            case 551:
                title = getString(R.string.fault_title_551);
                break;
            case 559:
                title = getString(R.string.fault_title_559);
                detail = getString(R.string.fault_summery_559);
                break;
            case 560:
                title = getString(R.string.fault_title_560);
                detail = getString(R.string.fault_summery_560);
                isShowErrorTip = true;
                // The banner stays pinned for 10 s; the posted reset is on mHandler, which
                // onDestroy clears.
                mHandler.postDelayed(() -> isShowErrorTip = false, 10000);
                break;
            case 561:
                title = getString(R.string.fault_title_561);
                detail = getString(R.string.fault_summery_561);
                break;
            case 562:
                title = getString(R.string.fault_title_562);
                detail = getString(R.string.fault_summery_562);
                break;
            case 563:
                title = getString(R.string.fault_title_563);
                detail = getString(R.string.fault_summery_563);
                break;
            case 565:
                title = getString(R.string.fault_title_565);
                detail = getString(R.string.fault_summery_565);
                isShowErrorTip = true;
                mHandler.postDelayed(() -> isShowErrorTip = false, 10000);
                break;
            case 566:
                title = getString(R.string.fault_title_566);
                detail = getString(R.string.fault_summery_566);
                break;
            case 567:
                title = getString(R.string.fault_title_567);
                break;
            case 568:
                title = getString(R.string.fault_title_568);
                break;
            case 569:
                title = getString(R.string.fault_title_569);
                break;
            case 570:
                title = getString(R.string.fault_title_570);
                break;
            case 572:
                title = getString(R.string.fault_title_572);
                if (AppCache.deviceType == 0x29 || AppCache.deviceType == 0x30) {
                    title = getString(R.string.fault_title_572_m1s);
                }
                break;
            case 573:
                title = getString(R.string.fault_title_573);
                detail = getString(R.string.fault_summery_573);
                break;
            case 574:
                title = getString(R.string.fault_title_574);
                break;
            case 581:
                title = getString(R.string.fault_title_581);
                detail = getString(R.string.fault_summery_581);
                break;
            case 582:
                title = getString(R.string.fault_title_582);
                detail = getString(R.string.fault_summery_582);
                break;
            case 583:
                title = getString(R.string.fault_title_583);
                detail = getString(R.string.fault_summery_583);
                break;
            case 584:
                title = getString(R.string.fault_title_584);
                detail = getString(R.string.fault_summery_584);
                break;
            case 585:
                title = getString(R.string.fault_title_585);
                detail = getString(R.string.fault_summery_585);
                break;
            case 586:
                title = getString(R.string.fault_title_586);
                detail = getString(R.string.fault_summery_586);
                break;
            case 587:
                title = getString(R.string.fault_title_587);
                detail = getString(R.string.fault_summery_587);
                break;
            case 588:
                title = getString(R.string.fault_title_588);
                detail = getString(R.string.fault_summery_588);
                break;
            case 589:
                title = getString(R.string.fault_title_589);
                detail = getString(R.string.fault_summery_589);
                break;
            case 590:
                title = getString(R.string.fault_title_590);
                break;
            case 591:
                title = getString(R.string.fault_title_591);
                break;
            case 592:
                title = getString(R.string.fault_title_592);
                break;
            case 593:
                title = getString(R.string.fault_title_593);
                break;
            case 594:
                title = getString(R.string.fault_title_594);
                break;
            case 2003:
                title = getString(R.string.fault_title_2003);
                break;
            default:
                break;
        }

        // No text means nothing else changes, though mFaultCode and any side effects above already
        // took place.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(detail)) {
            return;
        }

        // errorConfig 1, set by the banner's next arrow, keeps the banner hidden.
        if (errorConfig == 0) {
            mErrorLayout.setVisibility(View.VISIBLE);
        }

        // The summary line shows only when there is detail text.
        if (TextUtils.isEmpty(detail)) {
            mErrorSummeryText.setVisibility(View.GONE);
        } else {
            mErrorSummeryText.setVisibility(View.VISIBLE);
        }

        // Title priority: charging (with full at 100%), then explore pause 46, then a low-power
        // text, then statusByWorkMode.
        if (mChargeStatus == 1) {
            if (remainBattery == 100) {
                mStatusText.setText(getString(R.string.fault_robot_chaging_finish));
            } else {
                mStatusText.setText(getString(R.string.home_status_charging));
            }
        } else if (mCurrentWorkStatus == 46) {
            mStatusText.setText(getString(R.string.home_status_pause));
        } else {
            if (isLowPower) {
                mStatusText.setText(status);
            } else {
                statusByWorkMode();
            }
        }

        // Texts are set last, after visibility and title.
        mErrorTitleText.setText(title);
        mErrorSummeryText.setText(detail);
    }

    /**
     * Titles the screen from the RobotStatus singleton rather than local fields: charging first,
     * then idle, paused, cleaning or recharging. When none applies the title stays unchanged.
     */
    private void statusByWorkMode() {
        if (RobotStatus.getInstance().chargeStatus == 1)
            mStatusText.setText(getString(R.string.home_status_charging_));
        else {
            if (RobotStatus.getInstance().workMode.isIdle())
                mStatusText.setText(getString(R.string.Standby));
            else if (RobotStatus.getInstance().workMode.isPause()) {
                mStatusText.setText(getString(R.string.home_status_pause));
            } else if (RobotStatus.getInstance().workMode.isCleaning()) {
                mStatusText.setText(getString(R.string.home_status_working));
            } else if (RobotStatus.getInstance().workMode.isRecharging()) {
                mStatusText.setText(getString(R.string.home_status_recharging));
            }
        }
    }

    private void startErrorActivity() {
        Intent intent = new Intent(mContext, ActivityError.class);
        intent.putExtra("faultCode", mFaultCode);
        startActivity(intent);
    }

    /**
     * Shows a warning code in the banner unless dismissed; 2003 only changes the title, and
     * statusByWorkMode runs after the switch and replaces the title whenever one of its states
     * applies.
     */
    private void showWarningTip(int type) {
        if (errorConfig == 0) {
            mErrorLayout.setVisibility(View.VISIBLE);
        }
        switch (type) {
            case 2000:
                mErrorTitleText.setText(getString(R.string.fault_title_2000));
                mErrorSummeryText.setVisibility(View.GONE);
                break;
            case 2007:
                mErrorTitleText.setText(getString(R.string.fault_title_2007));
                mErrorSummeryText.setText(getString(R.string.fault_summery_2007));
                mErrorSummeryText.setVisibility(View.VISIBLE);
                break;
            case 2012:
                mErrorTitleText.setText(getString(R.string.fault_title_2012));
                mErrorSummeryText.setText(getString(R.string.fault_summery_2012));
                mErrorSummeryText.setVisibility(View.VISIBLE);
                break;
            case 2013:
                mErrorTitleText.setText(getString(R.string.fault_title_2013));
                mErrorSummeryText.setVisibility(View.GONE);
                break;
            case 2014:
                mErrorTitleText.setText(getString(R.string.fault_title_2014));
                mErrorSummeryText.setVisibility(View.GONE);
                break;
            case 2015:
                mErrorTitleText.setText(getString(R.string.fault_title_2015));
                mErrorSummeryText.setVisibility(View.GONE);
                break;
            case 2017:
                mErrorTitleText.setText(getString(R.string.fault_title_2017));
                mErrorSummeryText.setText(getString(R.string.fault_summery_2017));
                mErrorSummeryText.setVisibility(View.VISIBLE);
                break;
            case 2003:
                mStatusText.setText(getString(R.string.fault_low_power_plan_dis));
                break;
            case 2114:
                mErrorTitleText.setText(getString(R.string.fault_title_2114));
                mErrorSummeryText.setVisibility(View.GONE);
                break;
            default:
                break;
        }
        // Runs for every warning code, known or not.
        statusByWorkMode();
    }

    private void showStatusTip(int statusCode) {
        // Status codes default to the live labels; the charging and finished codes switch back to
        // the last-clean labels.
        mHomeAreaStatusText.setText(getResources().getString(R.string.home_clean_area_three));
        mHomeTimeStatusText.setText(getResources().getString(R.string.home_clean_time_three));
        LogUtils.d("ActHomeThreeHVNew", "TTT_faultCode-->" + statusCode);
        LogUtils.d("ActHomeThreeHVNew", "TTT_faultCode-->" + RobotStatus.getInstance().workMode.isRecharging());
        switch (statusCode) {
            // 2100: recharge is locked and the button shows start.
            case 2100:
                mStatusText.setText(getString(R.string.fault_broken_2100));
                setChargeButton(1);
                //设置PLAY按钮
                setButtonDisable();
                setPlayButton(0);
                break;
            // 2101: buttons usable with continue, charge button locked as charging.
            case 2101:
                mStatusText.setText(getString(R.string.fault_broken_2101));
                setButtonEnable();
                setPlayButton(4);
                setChargeButton(3);
                break;
            case 2102:
                mStatusText.setText(getString(R.string.home_status_recharging));
                break;
            case 2103:
                // 2103, charging: recharge is locked and shows full or charging, and the start
                // button reads start.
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
                // The first charging status after a clean click switches the map to room
                // selection; statusCharging then blocks repeats until the clean button resets it.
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
            // 2105, charged: charge button type 5 shows charging and stays locked.
            case 2105:
                mStatusText.setText(getResources().getString(R.string.fault_robot_chaging_finish));
                mHomeAreaStatusText.setText(getResources().getString(R.string.home_clean_area_three_last));
                mHomeTimeStatusText.setText(getResources().getString(R.string.home_clean_time_three_last));
                setChargeButton(5);
                break;
            case 2106:
                mStatusText.setText(getString(R.string.fault_broken_charging_wait));
                break;
            // 2107: any pending self check or relocation rebuild runs before the title is set.
            case 2107:
                setWallWidget();
                mStatusText.setText(getString(R.string.fault_global_appoint_clean));
                break;
            // 2108, relocalization: the flag is set and the widgets refreshed now; setWallWidget
            // refreshes them again when a normal status follows.
            case 2108:
                mReLocalMode = true;
                refreshWorkMode(mCurrentWorkStatus);
                mStatusText.setText(getString(R.string.fault_robot_relocalition_ing));
                break;
            case 2109:
                mStatusText.setText(getString(R.string.fault_robot_repeat_cleaning));
                break;
            // 2110, self check: same pattern with mSelfCheckMode.
            case 2110:
                mSelfCheckMode = true;
                refreshWorkMode(mCurrentWorkStatus);
                mStatusText.setText(getString(R.string.title_robot_self_checking));
                mHomeAreaStatusText.setText(getResources().getString(R.string.home_clean_area_three));
                mHomeTimeStatusText.setText(getResources().getString(R.string.home_clean_time_three));
                break;
            case 2111:
                //创建地图时开启主界面地图创建状态
                mStatusText.setText(getString(R.string.home_status_create_map));
                // 2111, map creation: the order info takes the current map id.
                BaseActivity.mOrderExtInfo.setMapid(AppCache.mCurrentMapId);
                break;
            // 2112, map being built: explore pause (46) shows paused and continue, anything else
            // the waiting text.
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
                // The map is requested only once per creation; onResume resets the guard.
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
        // Code 1 shows offline or connecting from AppCache.deviceStatus; 2 and 3 show the area and
        // wall edit hints that handleWarn later looks for.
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
     * Polls for map data every 5 s starting at once, on the Timer's own thread. Any running poll
     * is cancelled first, so at most one timer exists; onBinaryData cancels it when a packet
     * arrives.
     */
    public void getGlobalMapData(final int mapType) {
        cancelGetMapTimer();
        // cancelGetMapTimer has just cleared both fields, so a new Timer and task are always
        // created here.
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
            // Delay 0 sends the first request immediately; later requests follow every 5000 ms
            // until cancelled.
            mGetMapTimer.schedule(mTask, 0, 5 * 1000);
        }
    }

    /**
     * Timer.cancel drops scheduled runs; nulling both fields lets the next getGlobalMapData build
     * new ones.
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
     * true only sets the flag; false also restores the settings and clean buttons.
     */
    private void initGoChargeStatus(boolean status) {
        isGoCharge = status;
        if (!status) {
            mSettingImage.setAlpha(1.0F);
            mSettingImage.setClickable(true);
            mCleanLayout.setClickable(true);
        }
    }

    /**
     * Re-enables recharge and clean and restores full opacity of their texts and icons.
     */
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
     * Only the recharge button is locked; the clean button stays as it was.
     */
    private void setButtonDisable() {
        mRechargeLayout.setClickable(false);
    }

    /**
     * Sets the start button icon and text and records the status for clickCleanButton: 0 start, 1
     * stop, 2 pause; 4 changes only the text to continue and keeps the icon.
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
        // true locks the recharge button, false unlocks it.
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
        // Types: 0 offers recharge, 1 and 2 offer cancel, 3 shows charging or full and locks, 4
        // picks 5 or 0 from mChargeStatus, 5 shows charging and locks.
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
            // Type 4 recurses once into 5 when charging (mChargeStatus 1) or 0 otherwise.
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
     * Statuses 0, 1, 2 and 5 unlock the recharge button, 3 and 4 lock it; other values change
     * nothing.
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
        // OK opens the device settings screen with the update extra set.
        new RobotDialog(this).builder()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.setting_firmware_upgrade_notice))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent deviceSettingIntent = new Intent(ActivityHomeThreeHVNew.this, ActivityDeviceThreeSetting.class);
                        deviceSettingIntent.putExtra("update", true);
                        startActivity(deviceSettingIntent);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * Builds the clean plan dialog once: the list shows the map's plans without plan 1, the
     * whole-map text selects plan 1, and edit mode lets items open the plan editor or be deleted.
     * Selections go out through userSelectMapPlan with the last argument 1 and an 8 s timeout.
     */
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

        // The dialog content gets a fixed width from resources.
        int width = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialogLayout.setLayoutParams(params);

        mCleanPlanListAdapter = new CleanPlanListAdapter(this);
        // A delete tap keeps edit mode, closes this dialog and asks for confirmation in
        // showDeletePlanDialog.
        mCleanPlanListAdapter.setOnDeleteClickListener((id) -> {
            mCleanEditLayout.setVisibility(View.VISIBLE);
            mCleanCtrlLayout.setVisibility(View.GONE);
            mCleanPlanListAdapter.setEdit(true);
            mCleanPlanListAdapter.notifyDataSetChanged();
            dismissCleanPlanDialog();
            showDeletePlanDialog(id);
        });
        dialogListView.setAdapter(mCleanPlanListAdapter);

        // In edit mode the whole-map text opens the plan editor for plan 1 in mode 2; otherwise it
        // selects plan 1 on the current map.
        mAllCleanPlanText.setOnClickListener(v -> {
            if (mCleanPlanListAdapter.getIsEdit()) {
                mCleanPlanListAdapter.setEdit(false);
                mCleanEditLayout.setVisibility(View.VISIBLE);
                mCleanCtrlLayout.setVisibility(View.GONE);
                startCleanPlanAllActivity(mMapText.getText().toString(), 2);
                dismissCleanPlanDialog();
            } else {
                // Message 0 after 8 s closes the loading dialog if no reply arrives.
                showLoadingDialog();
                mHandler.sendEmptyMessageDelayed(0, 8000L);
                int mapId = mRobotMapApi.getMapHeadId();
                RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, 1, 1);
            }
        });

        // Edit switches the footer to the control row and marks list items editable.
        mCleanEditLayout.setOnClickListener(v -> {
            mCleanEditLayout.setVisibility(View.GONE);
            mCleanCtrlLayout.setVisibility(View.VISIBLE);
            mCleanPlanListAdapter.setEdit(true);
            mCleanPlanListAdapter.notifyDataSetChanged();
        });

        // Adding a plan needs the memory map feature (preference historyMapEnable not 0) and a
        // map; at most five plans are allowed.
        mCleanAddLayout.setOnClickListener(v -> {
            boolean flag = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyMapEnable", 1) == 0;
            if (flag) {
                RobotToast.getInstance(mContext).show(getString(R.string.home_enable_memory_map_tip));
                return;
            }
            if (mAreaCleanFlag != 1) {
                RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            } else {
                List<CleanPlanInfo.RoomCleanPlan> list = mCleanPlanListAdapter.getList();
                // With five plans already listed the add is refused.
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

        // Done leaves edit mode without closing the dialog.
        mCleanDoneLayout.setOnClickListener(v -> {
            mCleanPlanListAdapter.setEdit(false);
            mCleanEditLayout.setVisibility(View.VISIBLE);
            mCleanCtrlLayout.setVisibility(View.GONE);
            mCleanPlanListAdapter.notifyDataSetChanged();
        });

        // In edit mode a tap opens the editor for that plan; otherwise it selects the plan by its
        // id.
        dialogListView.setOnItemClickListener((parent, view, position, id) -> {
            LogUtils.i("ActHomeThreeHVNew", "onItemClick : " + position);
            if (mCleanPlanListAdapter.getIsEdit()) {
                mCleanPlanListAdapter.setEdit(false);
                mCleanEditLayout.setVisibility(View.VISIBLE);
                mCleanCtrlLayout.setVisibility(View.GONE);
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


        // Touching outside or back cancels the dialog; the cancel listener resets edit mode first.
        mCleanPlanDialog = new Dialog(this, R.style.AlertDialogStyle);
        mCleanPlanDialog.setContentView(dialogView);
        mCleanPlanDialog.setCanceledOnTouchOutside(true);
        mCleanPlanDialog.setCancelable(true);
        mCleanPlanDialog.setOnCancelListener(dialog -> {
            mCleanPlanListAdapter.setEdit(false);
            mCleanEditLayout.setVisibility(View.VISIBLE);
            mCleanCtrlLayout.setVisibility(View.GONE);
            dismissCleanPlanDialog();
        });

    }

    /**
     * Posts the dismissal to the UI thread and skips it while the activity is finishing.
     */
    protected void dismissCleanPlanDialog() {
        runOnUiThread(() -> {
            if (mCleanPlanDialog != null && !isFinishing()) {
                mCleanPlanDialog.dismiss();
            }
        });
    }

    /**
     * The last argument of userSelectMapPlan is 2 here and in showDeleteMapDialog, and 1 where a
     * plan or map is selected.
     */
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
                        RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, planId, 2);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * Runs on a noticeSaveMap push: the device saves its memory map right away. mMapCreateSuccess
     * keeps the next room report in mode 12, and mSaveMapFlag makes the setSaveMap reply start map
     * polling.
     */
    private void showSaveMapDialog() {
        mMapCreateSuccess = true;
        mSaveMapFlag = true;
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().saveMemoryMap(AppCache.did, true);
        LogUtils.d("showSaveMapDialog : ", mCurrentMode + "");
    }

    /**
     * Opens the plan editor for the whole-map plan (id 1) with the cached map bytes and the given
     * mode, 1 from the map list, 2 from the plan dialog.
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

    /**
     * Opens the plan editor for an existing plan, or for a new one with an empty name and id -1
     * when planInfo is null.
     */
    private void startCleanPlanActivity(String mapName, CleanPlanInfo.RoomCleanPlan planInfo) {
        LogUtils.i("ActHomeThreeHVNew", "startCleanPlanActivity");
        Intent cleanIntent = new Intent(mContext, ActivityCleanPlan.class);
        cleanIntent.putExtra("map_name", mapName);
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

    /**
     * Same extras as the two-argument version, but with map bytes from a fresh packet instead of
     * the map cache.
     */
    private void startCleanPlanActivity(String mapName, CleanPlanInfo.RoomCleanPlan plan, byte[] bytes) {
        LogUtils.i("ActHomeThreeHVNew", "startCleanPlanActivity");
        Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("map_name", mapName);
        if (plan != null) {
            intent.putExtra("plan_name", plan.getPlanName());
            intent.putExtra("plan_id", plan.getRoomCleanPlanId());
        } else {
            intent.putExtra("plan_name", "");
            intent.putExtra("plan_id", -1);
        }
        intent.putExtra("global_data", bytes);
        startActivity(intent);
    }

    // 新建地图
    private void initNewMapDialog() {
        // Shares the list dialog layout but shows only its new-map row.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_clean_list_layout, null);
        LinearLayout cleanLayout = view.findViewById(R.id.dialog_clean_layout);
        RelativeLayout newMapLayout = view.findViewById(R.id.dialog_clean_new_layout);
        LinearLayout mapListLayout = view.findViewById(R.id.dialog_clean_list_layout);
        newMapLayout.setVisibility(View.VISIBLE);
        mapListLayout.setVisibility(View.GONE);
        int maxWidth = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(maxWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        cleanLayout.setLayoutParams(params);


        // The new-map row closes the map dialogs and opens the history map screen.
        newMapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissMapDialog();
                startActivity(new Intent(mContext, ActivityHistoryMapThree.class));
            }
        });
        mNewMapDialog = new Dialog(this, R.style.AlertDialogStyle);
        mNewMapDialog.setContentView(view);
        mNewMapDialog.setCanceledOnTouchOutside(true);
        mNewMapDialog.setCancelable(true);
    }

    // 查看更多的地图布局
    private void initMoreMapDialog() {
        // Builds the map list dialog: the whole-map text is hidden, at most five maps may exist,
        // and a tap selects a map or, in edit mode, opens the plan editor.
        mMapListAdapter = new MapListAdapter(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_clean_list_layout, null);
        ListView mapList = view.findViewById(R.id.dialog_clean_list);
        TextView cleanAll = view.findViewById(R.id.dialog_clean_all_text);
        LinearLayout cleanLayout = view.findViewById(R.id.dialog_clean_layout);

        LinearLayout cleanEdit = view.findViewById(R.id.home_clean_edit_layout);
        LinearLayout cleanCtrl = view.findViewById(R.id.home_clean_ctrl_layout);
        LinearLayout addLayout = view.findViewById(R.id.home_clean_add_layout);
        LinearLayout doneLayout = view.findViewById(R.id.home_clean_done_layout);

        cleanAll.setVisibility(View.GONE);
        int maxWidth = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(maxWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        cleanLayout.setLayoutParams(params);

        mapList.setAdapter(mMapListAdapter);

        // Delete leaves edit mode, closes the dialog and asks for confirmation in
        // showDeleteMapDialog.
        mMapListAdapter.setOnDeleteClickListener(mapId -> {
            cleanEdit.setVisibility(View.VISIBLE);
            cleanCtrl.setVisibility(View.GONE);
            mMapListAdapter.setEdit(false);
            mMapListAdapter.notifyDataSetChanged();
            dismissMapDialog();
            showDeleteMapDialog(mapId);
        });

        cleanEdit.setOnClickListener((view2) -> {
            cleanEdit.setVisibility(View.GONE);
            cleanCtrl.setVisibility(View.VISIBLE);
            mMapListAdapter.setEdit(true);
            mMapListAdapter.notifyDataSetChanged();
        });

        // Adding a map needs fewer than five listed; a null list also shows the limit toast.
        addLayout.setOnClickListener((view3) -> {
            List<CleanPlanInfo.MapInfo> mapList1 = mMapListAdapter.getList();
            if (mapList1 != null && mapList1.size() < 5) {
                cleanEdit.setVisibility(View.VISIBLE);
                cleanCtrl.setVisibility(View.GONE);
                mMapListAdapter.setEdit(false);
                mMapListAdapter.notifyDataSetChanged();
                dismissMapDialog();
                startActivity(new Intent(mContext, ActivityHistoryMapThree.class));
            } else {
                RobotToast.getInstance(mContext).show(getString(R.string.home_map_size_limit));
            }
        });

        doneLayout.setOnClickListener((view4) -> {
            cleanEdit.setVisibility(View.VISIBLE);
            cleanCtrl.setVisibility(View.GONE);
            mMapListAdapter.setEdit(false);
            mMapListAdapter.notifyDataSetChanged();
        });

        // The dialog closes before the tap is handled; a position outside the list only logs.
        mapList.setOnItemClickListener((parent, view1, position, id) -> {
            dismissMapDialog();
            List<CleanPlanInfo.MapInfo> mapList12 = mMapListAdapter.getList();
            if (mapList12 != null && position < mapList12.size()) {
                int mapId = mapList12.get(position).getMapHeadId();
                mapList12.get(position).getMapName();
                // Edit mode opens the whole-map plan editor in mode 1; otherwise the map is
                // selected with plan 0.
                if (mMapListAdapter.getIsEdit()) {
                    cleanEdit.setVisibility(View.VISIBLE);
                    cleanCtrl.setVisibility(View.GONE);
                    mMapListAdapter.setEdit(false);
                    mMapListAdapter.notifyDataSetChanged();
                    startCleanPlanAllActivity(mMapText.getText().toString(), 1);
                } else {
                    showTimeOutLoadingDialog();
                    RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, 0, 1);
                }
            } else {
                LogUtils.e("ActHomeThreeHVNew", "onItemClick SelectMap Error ! position : " + position);
            }
        });

        // Canceling resets the footer and edit mode before dismissing.
        mMoreMapDialog = new Dialog(this, R.style.AlertDialogStyle);
        mMoreMapDialog.setContentView(view);
        mMoreMapDialog.setCanceledOnTouchOutside(true);
        mMoreMapDialog.setCancelable(true);
        mMoreMapDialog.setOnCancelListener(dialog -> {
            cleanEdit.setVisibility(View.VISIBLE);
            cleanCtrl.setVisibility(View.GONE);
            dismissMapDialog();
            mMapListAdapter.setEdit(false);
            mMapListAdapter.notifyDataSetChanged();
        });
    }

    /**
     * Both map dialogs close on the UI thread if showing.
     */
    private void dismissMapDialog() {
        runOnUiThread(() -> {
            if (mNewMapDialog != null && mNewMapDialog.isShowing()) {
                mNewMapDialog.dismiss();
            }
            if (mMoreMapDialog != null && mMoreMapDialog.isShowing()) {
                mMoreMapDialog.dismiss();
            }
        });
    }

    /**
     * Builds the full-screen map manage dialog around a pager of memory map thumbnails; selecting
     * a page stores its map id and updates the title and dots.
     */
    private void initMapManageDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_map_manage, null);

        mMapDropLayout = view.findViewById(R.id.map_manage_drop_layout);
        mMapNoneLayout = view.findViewById(R.id.map_manage_no_map_layout);
        mMapTitleLayout = view.findViewById(R.id.map_manage_title_layout);
        mMapNameText = view.findViewById(R.id.map_manage_map_name);
        mMapLineImage = view.findViewById(R.id.map_manage_line_image);
        mAddMapImage = view.findViewById(R.id.map_manage_add_image);
        mDelMapImage = view.findViewById(R.id.map_manage_delete_image);
        mMapPointLayout = view.findViewById(R.id.map_manage_point_layout);
        mMapViewPager = view.findViewById(R.id.map_manage_view_pager);
        mMapCompleteButton = view.findViewById(R.id.map_manage_enable_button);
        mMapEditButton = view.findViewById(R.id.map_manage_edit_button);
        // Taps on these views go to onClick by id.
        mMapDropLayout.setOnClickListener(this);
        mAddMapImage.setOnClickListener(this);
        mDelMapImage.setOnClickListener(this);
        mMapCompleteButton.setOnClickListener(this);
        mMapEditButton.setOnClickListener(this);

        mMapManageDialog = new Dialog(this, R.style.AlertDialogStyle);
        mMapManageDialog.setContentView(view);
        mMapManageDialog.setCanceledOnTouchOutside(true);
        mMapManageDialog.setCancelable(true);
        // -1 is MATCH_PARENT for width and height, and the decor padding is removed.
        WindowManager.LayoutParams lp = mMapManageDialog.getWindow().getAttributes();
        lp.width = -1;
        lp.height = -1;
        mMapManageDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        mMapManageDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismissMapManageDialog();
            }
        });

        LogUtils.i("ActHomeThreeHVNew", "initMapManageDialog -> mCurrentMapId : " + mCurrentMapId + ", mMapList : " + mMapList);
        // The adapter gets mMemoryMapList itself, so changes to that list show after
        // notifyDataSetChanged.
        mMapPagerAdapter = new MapManagePagerAdapter(mContext, mMemoryMapList);
        mMapViewPager.setAdapter(mMapPagerAdapter);
        mMapViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The page index picks the map id from the adapter's own list.
                mCurrentMapId = mMapPagerAdapter.getMList().get(position).getmMapId();
                updateView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Called without an index, so the stored page position is kept.
        updateView();
    }

    private void dismissMapManageDialog() {
        runOnUiThread(() -> {
            if (mMapManageDialog != null && mMapManageDialog.isShowing()) {
                mMapManageDialog.dismiss();
            }
        });
    }

    /**
     * Updates the title, buttons and dots of the map manage dialog; with an index the page
     * position is stored first. An empty list shows the no-map layout and a new-map button.
     */
    private void updateView(Integer... index) {
        if (index != null && index.length > 0) {
            mCurrentPosition = index[0];
        }
        LogUtils.i("ActHomeThreeHVNew", "updateView mMapList : " + mMemoryMapList);
        if (mMemoryMapList == null || mMemoryMapList.isEmpty()) {
            mMapNoneLayout.setVisibility(View.VISIBLE);
            mMapTitleLayout.setVisibility(View.GONE);
            mMapEditButton.setVisibility(View.GONE);
            mMapCompleteButton.setText(R.string.home_new_map);
            mMapLineImage.setVisibility(View.GONE);
        } else {
            mMapTitleLayout.setVisibility(View.VISIBLE);
            mMapNoneLayout.setVisibility(View.GONE);
            mMapEditButton.setVisibility(View.VISIBLE);
            mMapCompleteButton.setText(R.string.home_clean_plan_enable);
            mMapLineImage.setVisibility(View.VISIBLE);
            if (mMemoryMapList != null && mMemoryMapList.size() > 0) {
                // Get MapName
                if (mCurrentPosition < mMemoryMapList.size()) {
                    // A position beyond the list keeps the previous mMapName.
                    mMapName = mMemoryMapList.get(mCurrentPosition).getMapName();
                }
                // A map without a name shows the default map name text.
                if (TextUtils.isEmpty(mMapName)) {
                    mMapNameText.setText(mContext.getString(R.string.home_map_name));
                } else {
                    mMapNameText.setText(mMapName);
                }
            }
        }
        updatePointLayout();
    }

    /** 动态生成点 */
    public void updatePointLayout() {
        // One dot per memory map; the dot at mCurrentPosition uses the selected shape.
        mMapPointLayout.removeAllViews();
        int mapSize = mMemoryMapList.size();
        for (int i = 0; i < mapSize; i++) {
            ImageView pointImage = new ImageView(this);
            LinearLayout.LayoutParams lp;
            int pointSize = getResources().getDimensionPixelSize(R.dimen.device_list_point_size);
            int pointMargin = getResources().getDimensionPixelSize(R.dimen.device_list_layout_margin);
            if (i == mCurrentPosition) {
                pointImage.setLayoutParams(new ViewGroup.LayoutParams(pointSize, pointSize));
                lp = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(pointSize, pointSize));
                pointImage.setBackgroundResource(R.drawable.shape_tip_map_selected);
            } else {
                pointImage.setLayoutParams(new ViewGroup.LayoutParams(pointSize, pointSize));
                lp = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(pointSize, pointSize));
                pointImage.setBackgroundResource(R.drawable.shape_tip_no_selected);
            }
            lp.leftMargin = pointMargin;
            lp.rightMargin = pointMargin;
            mMapPointLayout.addView(pointImage, lp);
        }
    }

    /**
     * Confirms deleting a map: mCrlType 2 and the id make the selectMapPlan reply remove it from
     * both local lists, the memory map list is requested again, and the delete goes out with an 8
     * s timeout.
     */
    private void showDeleteMapDialog(int mapId) {
        new RobotDialog(this).builder().setTitle(getString(R.string.note))
                .setMessage(getString(R.string.home_delete_map))
                .setPositiveButton(getString(R.string.ok), view -> {
                    mCrlType = 2;
                    mDeleteMapId = mapId;
                    showLoadingDialog();
                    // 请求地图列表信息
                    RobotApplication.getMasterRequest().getAllMemoryMap(RobotMapApi.MAP_DATA_ALL, AppCache.did);
                    mHandler.sendEmptyMessageDelayed(0, 8000L);
                    RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, 0, 2);
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    private void showBackChargeDialog() {
        LogUtils.d("ActHomeThreeHVNew", "backCharge--->" + mCurrentWorkStatus);
        // 处于这些故障时不发送回充
        if (mPreFaultCode == 2103 || mPreFaultCode == 2105 || mPreFaultCode == 2101 || mPreFaultCode == 2106) {
            // Charging and waiting codes in mPreFaultCode send nothing.
            return;
        }
        boolean backCharge;
        // In a return-to-dock status the click cancels (param 0); in any other status it starts
        // returning (param 1).
        if (mCurrentWorkStatus == 5 || mCurrentWorkStatus == 10 || mCurrentWorkStatus == 11
                || mCurrentWorkStatus == 12 || mCurrentWorkStatus == 13 || mCurrentWorkStatus == 21
                || mCurrentWorkStatus == 26 || mCurrentWorkStatus == 32 || mCurrentWorkStatus == 38
                || mCurrentWorkStatus == 47) {
            getString(R.string.home_dialog_charge_cancel);
            backCharge = false;
        } else {
            getString(R.string.home_dialog_charge_ok);
            backCharge = true;
        }
        // Also switches the map to room selection through clickRoomSelectButton.
        clickBackChargeJava(backCharge);
    }

    //提示新建地图
    private void createMap() {
        // Customize mode only shows a toast. Docked and charging, two dialogs lead to device mode
        // 7 with 1; off the dock one dialog leads to mode 0 with 1.
        if (mCustomizeType == 1) {
            RobotToast.getInstance(getApplicationContext()).show(getString(R.string.home_no_map_m1s));
        }else if (mChargeStatus == 1) {
            // First dialog offers quick mapping; its OK opens the final confirmation.
            new RobotDialogThree(this).builder().setMessage(getString(R.string.home_new_map_quickly))
                    .setPositiveButton(getString(R.string.home_mode_Quick_mapping), view -> {
                        RobotDialogThree robotDialog = new RobotDialogThree(ActivityHomeThreeHVNew.this).builder();
                        robotDialog.setTitle(getResources().getString(R.string.note))
                                .setMessage(getResources().getString(R.string.home_create_map_note)).
                                setPositiveButton(getString(R.string.ok),
                                        view1 -> {
                                            showTimeOutLoadingDialog();
                                            // Mode 7 is the same device mode that startClean sends
                                            // for explore (mode 9).
                                            RobotApplication.getMasterRequest().setCleanMode(AppCache.did, 7, 1);
                                        })
                                .setNegativeButton(getString(R.string.cancel), view1 -> robotDialog.dismiss()).show();
                    }).setNegativeButton(getString(R.string.cancel), null).show();
        } else {
            new RobotDialogThree(ActivityHomeThreeHVNew.this).builder().setMessage(getString(R.string.create_map_no_save))
                    .setPositiveButton(getString(R.string.create_map_no_save_continue), view -> {
                        showTimeOutLoadingDialog();
                        // Off the dock the device starts mode 0 with 1, the same command
                        // startClean sends for whole-house cleaning.
                        RobotApplication.getMasterRequest().setCleanMode(AppCache.did, 0, 1);
                    }).setNegativeButton(getString(R.string.cancel), null).show();
        }
    }

    //点击区域清扫，进入绘制矩形区域的逻辑
    private void clickAreaCleanButton() {
        // Enters area drawing. isEditArea is set first, so idle pushes during the setup leave the
        // drawing alone.
        LogUtils.i("ActHomeThreeHVNew", "clickAreaCleanButton--->mCurrentWorkStatus==" + mCurrentWorkStatus);
        isEditArea = true;
        SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyMapEnable", 1);
        // Without a map only a toast is shown, but isEditArea stays set.
        if (mAreaCleanFlag != 1) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
            return;
        } else {
            // Navigation-related statuses (14, 7, 9, 12) are stopped before drawing.
            if (mCurrentWorkStatus == 14 || mCurrentWorkStatus == 7 || mCurrentWorkStatus == 9 || mCurrentWorkStatus == 12) {
                stopClean(this);
            }
        }

        // The edit flag and mode 4 make statuses 31 and 35 show the edit layout.
        mAreaEditMode = true;
        mCurrentMode = 4;

        // Running area clean (30): the user is asked to pause it with a fake pause, and cleaning
        // restarts after saving through mIsAutoStart. The dialog does not block, so the steps
        // below run right away.
        if (mCurrentWorkStatus == 30) {
            mIsAutoStart = true;
            new RobotDialogThree(this).builder().setTitle(getString(R.string.note)).setMessage(getString(R.string.home_map_fake_pause_tip)).setPositiveButton(getString(R.string.ok), view -> pauseFakeClean()).setNegativeButton(getString(R.string.cancel), null).show();
        } else if (mCurrentWorkStatus == 31 || mCurrentWorkStatus == 35) {
            // Already paused or idle in area mode: the edit layout shows directly and nothing is
            // requested.
            showEditLayout();
            mIsAutoStart = false;
            return;
        } else {
            mIsAutoStart = false;
        }
        if (mTapSelectPosition == 0) {
            mRobotMapApi.setCurrentCleanMode(4, false);
        }
        // -1 keeps the old status from steering later checks until the next push.
        mCurrentWorkStatus = -1;
        showLoadingDialog();
        // The loading dialog closes by message 0 after 8 s unless showEditLayout closes it first.
        mHandler.sendEmptyMessageDelayed(0, 8000);
        // Both runnables use the same 1 s delay and run in posting order, so map type 2 is
        // requested before the first area is added.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getGlobalMapDataJava(2);
            }
        }, 1000);
        mHandler.postDelayed(() -> {
            showEditLayout();
            mRobotMapApi.addCleanArea(false);
        }, 1000);
    }

    //房间选择模式的按键逻辑
    private void clickRoomSelectButton() {
        // Switches the map to room selection; on tab 1 the map's mode is left as it is.
        LogUtils.i("ActHomeThreeHVNew", "clickRoomSelectButton");
        SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyMapEnable", 1);
        if (mCurrentMapId != 0) {
            mSelectRoomSet.size();
        }
        // mCurrentMode 11 makes startClean send a room clean.
        mCurrentMode = 11;
        if (  mTapSelectPosition == 0) {
            mRobotMapApi.setCurrentCleanMode(11, false);
        }
        // Rooms become editable and selectable, previous picks are cleared on both the map and
        // mSelectRoomSet.
        mRobotMapApi.setRoomEnableEdit(true);
        mRobotMapApi.setIsSelectRoom(true);
        mRobotMapApi.resetEnableRoom();
        mSelectRoomSet.clear();
    }

    //启动清扫按钮触发
    private void clickCleanButton() {

        // A rectangle outside the map blocks every action of this button.
        if (isOutOfMap) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_area_out_of_map));
            return;
        }
        // Room mode with no rooms falls back to whole-house mode 12.
        int num = mSelectRoomSet.size();
        if (mCurrentMode == 11 && num < 1) {
            mCurrentMode = 12;
        }
        LogUtils.d("ActHomeThreeHVNew", "TTT_mCurrentMode---->" + mCurrentMode + ",mCurrentWorkStatus--->" + mCurrentWorkStatus);
        // A full map is requested 500 ms after every press, whatever the action.
        mHandler.sendEmptyMessageDelayed(8, 500);
        // For whole-house, edit, spot, mopping, edge and area modes the work status decides: idle
        // or paused statuses start or resume, point cleaning (6) stops, running statuses pause,
        // and anything else follows mPlayTextStatus. Example: mode 12 with status 1 pauses through
        // setCleanModeJava(0, 2).
        if (mCurrentMode == 12 || mCurrentMode == 13 || mCurrentMode == 3 || mCurrentMode == 1 || mCurrentMode == 2 || mCurrentMode == 4) {
            if (mCurrentWorkStatus == 0 || mCurrentWorkStatus == 14 || mCurrentWorkStatus == 35 || mCurrentWorkStatus == 4 || mCurrentWorkStatus == 37 || mCurrentWorkStatus == 9 || mCurrentWorkStatus == 27 || mCurrentWorkStatus == 31) {
                startClean(ActivityHomeThreeHVNew.this);
            } else if (mCurrentWorkStatus == 6) {
                // Point cleaning (6) is stopped rather than paused.
                stopClean(this);
            } else if (mCurrentWorkStatus == 1 || mCurrentWorkStatus == 7 || mCurrentWorkStatus == 36 || mCurrentWorkStatus == 30 || mCurrentWorkStatus == 25) {
                pauseClean();
            } else {
                // Fallback by button text: 0 start, 2 pause, any other value stop.
                if (mPlayTextStatus == 0) {
                    startClean(ActivityHomeThreeHVNew.this);
                } else if (mPlayTextStatus == 2) {
                    pauseClean();
                } else {
                    stopClean(this);
                }
            }
        } else {
            // Other modes (room, explore, spiral and so on) follow the button text only, where 4
            // (continue) starts again; for example mode 11 with continue resumes the room clean
            // through setRoomClean.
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
        // Needs a map. A non-idle device is fake-paused after confirmation and the screen opens 2
        // s later; an idle one opens it at once.
        if (1 != mAreaCleanFlag) {
            RobotToast.getInstance(getApplicationContext()).show(getString(R.string.home_no_map));
        } else {
            EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置区域编辑"));
            if (mCurrentWorkStatus != 0) {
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
        // The listener may be called off the UI thread, so the flag and toast are set through
        // runOnUiThread.
        mRobotMapApi.setRectAreaPosListener((outOfMap -> runOnUiThread(() -> {
            isOutOfMap = outOfMap;
            if (outOfMap)
                RobotToast.getInstance(mContext).show(getString(R.string.home_area_out_of_map));
        })));
    }

    //显示编辑区信息
    private void showEditLayout() {
        // Puts the map into the current mode with its second flag true. Mode 4 enables rectangle
        // drawing with its hint, closes the loading dialog, clears room picks and locks spot; mode
        // 13 shows the wall edit hint.
        mRobotMapApi.setCurrentCleanMode(mCurrentMode, true);
        if (mCurrentMode == 4) {
            setRectAreaPosListener();
            dismissLoadingDialog();
            mAreaEditImage.setImageResource(R.mipmap.home_edit_cance);
            llSelectRoomCount.setVisibility(View.GONE);
            mSelectRoomSet.clear();
            llStatusClick.setVisibility(View.VISIBLE);
            mClickCleanedText.setText(getResources().getString(R.string.select_rectangular_area));
            // mIsSpot makes the spot button swallow touches while an area is drawn.
            mIsSpot = true;
            mSpotImage.setImageResource(R.mipmap.home_spot_grey);
            tabControlMode.setAlpha(0.4f);
        } else if (mCurrentMode == 13) {
            // handleWarn(9, 3) shows the wall edit hint through showExtraTip.
            handleWarn(9, 3);
        }
    }

    private void setRobotPoseDetectListener() {
        // Shows a toast when a point is placed over a wall.
        mRobotMapApi.setRobotPoseDetectListener(() -> runOnUiThread(() -> RobotToast.getInstance(mContext).show(getString(R.string.home_wall_cover_point))));
    }

    //指定清扫类型的事件监听
    private void setSpotDetectListener() {
        // Toasts when the chosen spot lies on a wall or outside the map.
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
        // Toasts when an area is drawn too close to the robot or the dock.
        mRobotMapApi.setChargeBaseDetectListener(() -> runOnUiThread(() -> RobotToast.getInstance(mContext).show(mContext.getString(R.string.area_do_not_close_to_robot_and_chargeStand))));
    }

    //添加区域按钮的处理逻辑
    private void clickAddAreaButton() {
        // Adds one area (mode 4) or one wall; nothing happens while the map is being dragged
        // (event mode 1).
        LogUtils.i("ActHomeThreeHVNew", "clickAddAreaButton mCurrentMode : " + mCurrentMode);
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
        // The map returns the new count; at 10 or more a limit toast appears.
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
        // Restores both buttons, unlocks spot and puts the map into the current mode without
        // editing.
        mSpotImage.setImageResource(R.mipmap.home_spot_new);
        mAreaEditImage.setImageResource(R.mipmap.home_edit_new);
        mSpotLayout.setVisibility(View.VISIBLE);
        mIsSpot = false;
        mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
        setWallVisibility();
    }

    //整体区域的显示

    private void showAreaStatus() {
        // Restores both icons and unlocks spot without touching the map.
        mAreaEditImage.setImageResource(R.mipmap.home_edit_new);
        mSpotImage.setImageResource(R.mipmap.home_spot_new);
        mIsSpot = false;
    }

    //房间选择模式显示区域
    private void showRoomSelectWidget() {
        // On tab 0 the map follows the current mode; tab 1 keeps map mode 31.
        mControlLayout.setVisibility(View.VISIBLE);
        mRightControlLayout.setVisibility(View.VISIBLE);
        if (  mTapSelectPosition == 0) {
            mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
        }
        setWallVisibility();
    }

    //进入设置虚拟墙模式
    private void showWallWidget() {
        // Shows the cleaning row, unlocks and restores both buttons and sets the map's mode; on
        // tab 0 the map's point drawing flag is also reset.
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
        // Runs on both tabs, after the tab 0 only reset above.
        mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
        setWallVisibility();
    }

    //点击定点清扫按钮
    final void clickSpotCleanButton() {
        LogUtils.i("ActHomeThreeHVNew","clickSpotCleanButton");
        // Without a map only a toast is shown.
        if (mAreaCleanFlag != 1) {
            RobotToast.getInstance(mContext).show(getString(R.string.home_complete_clean));
        } else {
            showLoadingDialog();
            // Any non-idle task is stopped first, then the status is marked unknown.
            if (mCurrentWorkStatus != 0) {
                stopClean(mContext);
            }
            mCurrentWorkStatus = -1;
            mHandler.sendEmptyMessageDelayed(0, 8000);
            // Map type 3 is requested after 1 s and a new navigation point placed after 2 s, so
            // the map is in place before the point.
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
            // Also attaches the spot warnings for walls and map edges.
            setSpotDetectListener();
        }
    }

    private void showSpotWidget() {
        // Greys the tabs, shows the cancel spot icon and the pick-a-location hint, clears room
        // picks and locks the area button through mIsAreaEdit.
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
        // Shows the control layout without room count and puts the map into the current mode
        // without editing.
        mSpotImage.setAlpha(1f);
        mControlLayout.setVisibility(View.VISIBLE);
        llSelectRoomCount.setVisibility(View.GONE);
        mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
    }

    private void showAllWidget() {
        // Shows and unlocks every control and resets both icons; the map follows the mode only on
        // tab 0.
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
        // Customize mode with an idle robot starts the chosen rooms through setCustomizeStartClean
        // instead.
        if (mCustomizeType == 1 && RobotStatus.getInstance().workMode.isIdle()) {
            setCustomizeStartClean(1);
            return;
        }

        // Type_edge 1 turns this start into edge cleaning, 17 with rooms selected or 2 without,
        // and is cleared so it applies once.
        int historyEnable = (int) SharedPreferenceUtil.getFromCache(this, "cleanRobot", "Type_edge", 0);
        if (historyEnable == 1) {
            if (mSelectRoomSet.size() > 0) {
                mCurrentMode = 17;
            } else {
                mCurrentMode = 2;
            }
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Type_edge", 0);
        }
        // Whole-house mode with a mopping sweep mode (1 or 2) starts as mopping mode 1.
        if (mCurrentMode == 12) {
            if (2 == cleaningMode || 1 == cleaningMode) {
                mCurrentMode = 1;
            }
        }
        LogUtils.i("ActHomeThreeHVNew", "startClean -> mCurrentMode = " + mCurrentMode + ", mCurrentWorkStatus = " + mCurrentWorkStatus);
        List list = NativeCallerImpl.getInstance().getListParams();
        list.add(AppCache.did + "");
        list.add("1");
        // Device commands by mode: 1 mopping sends device mode 2, 2 edge sends 1, 4 area 6, 9
        // explore 7, 12 and 13 send 0, 15 spiral 5; 3 uses navigation, 11, 16 and 17 use room
        // clean. Unlisted modes send nothing.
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
                // An X of 1100 on the first point counts as no point set, so the user is asked to
                // place one.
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
                // Areas are saved first; the start goes out 2 s later only if at least one area
                // exists.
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
                // Room action 1 for the mopping sweep modes (1, 2), otherwise 0; pauses use 0 for
                // mode 11, 1 for 16 and 2 for 17.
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
            default:
                break;
        }
    }

    /**
     * Sends one plan entry per selected room, each carrying the current status as clean mode, the
     * current wind, water, carpet and sweep values and fixed zero material, twice-clean and room
     * type, then locks room editing.
     */
    private void setCustomRoomClean() {
        // At least one room must be selected.
        if (mSelectRoomSet.size() < 1) {//至少选中一个房间
            RobotToast.getInstance(this).show(getString(R.string.home_room_at_least));
            return;
        }
        List<RoomCleanCustomRsp.OrderCleanPlan> customClean = new ArrayList<>();
        for (byte selectPt : mSelectRoomSet) {
            RoomCleanCustomRsp.OrderCleanPlan roomCleanPlan = new RoomCleanCustomRsp.OrderCleanPlan();
            roomCleanPlan.setCleanmode(mCurrentWorkStatus);
            roomCleanPlan.setWindpower(windLevelMop);
            roomCleanPlan.setWaterlevel(waterLevelMop);
            roomCleanPlan.setMaterial_type(0);
            roomCleanPlan.setTwiceclean(0);
            roomCleanPlan.setRoom_name("");
            roomCleanPlan.setCarpet(carPetMop);//房间没有该属性
            roomCleanPlan.setRoom_type(0);//房间没有该属性
            roomCleanPlan.setRoom_id(selectPt);
            roomCleanPlan.setSweep_mode(cleaningMode);
            customClean.add(roomCleanPlan);
        }
        RobotApplication.getMasterRequest().setCustomClean(AppCache.did, 0, mRobotMapApi.getMapHeadId(), customClean, 1);
        mRobotMapApi.setRoomEnableEdit(false);
    }

    /**
     * Sends a room clean command; mode is 1 start, 2 pause or 3 fake pause as the callers pass it.
     * A start also adds the rooms to mSelectPauseRoomSet.
     */
    private void setRoomClean(int action, int mode) {
        Log.i("ActHomeThreeHVNew", "startClean:mSelectRoomSet " + mSelectRoomSet);
        // An empty selection is allowed only for pause and fake pause.
        if (mSelectRoomSet.size() < 1) {
            if (3 == mode || 2 == mode) {
                // Reuse the rooms remembered when the clean was started
                mSelectRoomSet.addAll(mSelectPauseRoomSet);
            } else {
                RobotToast.getInstance(this).show(getString(R.string.home_room_at_least));
                return;
            }
        }
        if (1 == mode) {
            mSelectPauseRoomSet.addAll(mSelectRoomSet);
        }
        // Rooms are copied in HashSet iteration order, not in the order they were tapped.
        byte[] selectRooms = new byte[mSelectRoomSet.size()];
        int i = 0;
        for (byte selectPt : mSelectRoomSet) {
            selectRooms[i] = selectPt;
            i++;
        }
        Log.e("ActHomeThreeHVNew", "startClean: CLEAN_MODE_ROOM  selectRooms " + Arrays.toString(selectRooms));
        RobotApplication.getMasterRequest().setRoomClean(AppCache.did, action, mode, selectRooms);
        mRobotMapApi.setRoomEnableEdit(false);
    }

    /**
     * Fake pause (param 3) for the current mode, using the same device mode table as startClean;
     * unlisted modes send whole-house 0.
     */
    private void pauseFakeClean() {
        LogUtils.i("ActHomeThreeHVNew", "pauseFakeClean -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
        switch (mCurrentMode) {
            case 1:
                setCleanModeJava(2, 3);
                break;
            case 2:
                setCleanModeJava(1, 3);
                break;
            case 3:
                // Spot mode resends the current navigation point; a null point sends nothing.
                float[] chargerPosition = mRobotMapApi.userGetSettingNavigationPose();
                if (null != chargerPosition) {
                    setCleanNavigationModeJava(mRobotMapApi.getMapHeadId(), 3, chargerPosition[0], chargerPosition[1]);
                }
                break;
            case 4:
                setCleanModeJava(6, 3);
                break;
            case 9:
                setCleanModeJava(7, 3);
                break;
            case 11:
                setRoomClean(0, 3);
                break;
            case 16:
                setRoomClean(1, 3);
                break;
            case 17:
                setRoomClean(2, 3);
                break;
            default:
                setCleanModeJava(0, 3);
                break;
        }
    }

    /**
     * Pause (param 2) for the current mode; spot mode sends navigation with coordinates 1100, 1100
     * and type 2.
     */
    private void pauseClean() {
        LogUtils.i("ActHomeThreeHVNew", "pauseClean -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
        switch (mCurrentMode) {
            case 1:
                setCleanModeJava(2, 2);
                break;
            case 2:
                setCleanModeJava(1, 2);
                break;
            case 3: {
                setCleanNavigationModeJava(mRobotMapApi.getMapHeadId(), 2, 1100, 1100);
                break;
            }
            case 4:
                setCleanModeJava(6, 2);
                break;
            case 9:
                setCleanModeJava(7, 2);
                break;
            case 11:
                setRoomClean(0, 2);
                break;
            case 12:
                setCleanModeJava(0, 2);
                break;
            case 16: {
                setRoomClean(1, 2);
            }
            break;
            case 17: {
                setRoomClean(2, 2);
            }
            break;
            default:
                setCleanModeJava(0, 2);
                break;
        }
    }

    /**
     * Stop (param 0) for the current mode; modes without a case, such as 9, 11, 16 and 17, send
     * whole-house stop (0, 0).
     */
    public void stopClean(Context mContext) {
        LogUtils.i("ActHomeThreeHVNew", "stopClean -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
        switch (mCurrentMode) {
            case 1:
                setCleanModeJava(2, 0);
                break;
            case 2:
                setCleanModeJava(1, 0);
                break;
            case 3: {
                setCleanNavigationModeJava(mRobotMapApi.getMapHeadId(), 0, 1100, 1100);
                break;
            }
            case 4:
                setCleanModeJava(6, 0);
                break;
            case 12:
                setCleanModeJava(0, 0);
                break;
            case 15: {
                setCleanModeJava(5, 0);
            }
            break;
            default:
                setCleanModeJava(0, 0);
                break;
        }
    }

    /**
     * Confirms and then stops the current task through stopClean.
     */
    private void showResetDialog() {
        new RobotDialog(this).builder()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.home_warn_sure_stop_task))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        stopClean(ActivityHomeThreeHVNew.this);
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * Crops a square around a region given as x, y, width and height. The side is the larger
     * dimension divided by 0.618, capped at the bitmap width; the square is centred horizontally
     * on the region and reaches offset pixels below y. Example: x 100, y 400, w 200, h 100 on a
     * 1000 px wide bitmap gives side 323, offset 61, left 39, top 138.
     */
    public Bitmap ImageCrop(int[] vertex, Bitmap mBitmap, boolean isRecycled) {
        Bitmap new_img = null;
        // A null source returns null without reading vertex.
        if (mBitmap == null) {
            return null;
        }
        int x = vertex[0];
        int y = vertex[1];
        int w = vertex[2];
        int h = vertex[3];
        Log.e("ActHomeThreeHVNew", "ImageCrop: " + x + " , " + y);
        int left;
        int top;
        int wh;
        // Square side derived from the larger dimension, capped at the bitmap width
        if (w > h) {
            wh = (int) (w / 0.618);
            if (wh > mBitmap.getWidth()) {
                wh = mBitmap.getWidth();
            }
            Log.i("ActHomeThreeHVNew", "ImageCrop:  ww " + x + " ,w " + w);
            int offset = (wh - w) / 2;
            left = x - offset;
            top = y - wh + offset;
        } else {
            wh = (int) (h / 0.618);
            if (wh > mBitmap.getWidth()) {
                wh = mBitmap.getWidth();
            }
            Log.i("ActHomeThreeHVNew", "ImageCrop: ww " + wh + " ,***** " + h);
            int offset = (wh - h) / 2;
            left = x - offset;
            top = y - wh + offset;
        }
        Log.i("ActHomeThreeHVNew", "ImageCrop: ```=== " + left + " , " + top);

        // A square outside the bitmap makes createBitmap throw; the exception is printed and null
        // returned.
        try {
            new_img = Bitmap.createBitmap(mBitmap, left, top, wh, wh, null, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // createBitmap may return the source itself when nothing changes, so the source is
        // recycled only when it differs from the result.
        if (isRecycled && !mBitmap.equals(new_img) && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        return new_img;
    }

    /**
     * Handles selectMapPlan replies on the UI thread. Result 0 closes the loading dialog and, for
     * a pending delete, removes the map from both lists by id; every parsed reply resets mCrlType.
     */
    private void setMapPlanSelectResponseJava(final String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    int result = new JsonParser().parse(json).getAsJsonObject().get("result").getAsInt();
                    if (result == 0) {
                        dismissLoadingDialog();
                        // The entry of the deleted map is removed from both mMapList and
                        // mMemoryMapList by its map id.
                        if (mCrlType == 2) {//当前删除操作
                            // Each list loses at most one entry, the first one with the deleted
                            // id.
                            if (mMapList != null) {
                                for (int i = 0; i < mMapList.size(); i++) {
                                    if (mMapList.get(i).getMapHeadId() == mDeleteMapId) {
                                        mMapList.remove(i);
                                        break;
                                    }
                                }
                            }
                            for (int i = 0; i < mMemoryMapList.size(); i++) {
                                if (mMemoryMapList.get(i).getmMapId() == mDeleteMapId) {
                                    mMemoryMapList.remove(i);
                                    break;
                                }
                            }
                            mMapPagerAdapter.notifyDataSetChanged();
                            // With no memory maps left the cache file goes too.
                            if (mMemoryMapList.size() < 1) {
                                SerializUtil.deleteCacheFile(mContext, "memoryMap");
                            }
                        }
                    }
                    mCrlType = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Handles set_area and set_virwall replies on the UI thread. For this device, success restores
     * the widgets from the current status (edge, navigation, area, mopping or whole house) and
     * starts cleaning when mIsAutoStart is set; failure shows a toast.
     */
    private void setAreaInfoResult(final int result, final String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject(json);
                    int code = (int) object.get("result");
                    int did = (int) object.get("did");
                    if (did != AppCache.did) {
                        return;
                    }
                    if (code == 0) {
                        LogUtils.e("ActHomeThreeHVNew", "setAreaInfoResult -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
                        // Edge statuses 25 and 27 return to mode 2; navigation statuses 14, 7 and
                        // 9 to mode 3.
                        if (mCurrentWorkStatus == 25 || mCurrentWorkStatus == 27) {
                            mCurrentMode = 2;
                            showWallWidget();
                        } else if (mCurrentWorkStatus == 14 || mCurrentWorkStatus == 7 || mCurrentWorkStatus == 9) {
                            mCurrentMode = 3;
                            showWallWidget();
                        } else if (mCurrentWorkStatus == 35 || mCurrentWorkStatus == 30 || mCurrentWorkStatus == 31) {//区域
                            mCurrentMode = 4;
                            mAreaEditMode = false;
                            showAreaWidget();
                        } else if (mCurrentWorkStatus == 36 || mCurrentWorkStatus == 37) {//全局沿墙
                            mCurrentMode = 1;
                            showWallWidget();
                        } else {//全局
                            mCurrentMode = 12;
                            showAllWidget();
                        }
                        // The map follows only on tab 0.
                        if (mTapSelectPosition == 0) {
                            mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
                        }
                        if (mIsAutoStart) {
                            startClean(mContext);
                        }
                    } else {
                        RobotToast.getInstance(ActivityHomeThreeHVNew.this).show(mContext.getString(R.string.home_area_save_failed));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Sleeps the calling thread; interruption is printed and ignored.
     */
    private void sleepCurrentThread(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reuses one receiver and registers it for the system connectivity change broadcast;
     * onNetChange receives its events.
     */
    private void registerNetworkReceiver() {
        if (null == mNetChangeBroadcast) {
            mNetChangeBroadcast = new NetChangeBroadcast();
        }
        mNetChangeBroadcast.setNetEventListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(mNetChangeBroadcast, filter);
    }

    /**
     * The listener is removed first; unregistering a receiver that is not registered throws
     * IllegalArgumentException, which is logged.
     */
    private void unregisterNetworkReceiver() {
        if (null != mNetChangeBroadcast) {
            mNetChangeBroadcast.setNetEventListener(null);
            try {
                unregisterReceiver(mNetChangeBroadcast);
            } catch (IllegalArgumentException e) {
                LogUtils.e("ActHomeThreeHVNew", "unregisterReceiver Exception", e);
            }
        }
    }

    /**
     * Writes the cached global map bytes to the globalMap cache file on the io thread when there
     * are any.
     */
    @Override
    public void onStop() {
        super.onStop();
        Observable.create(new ObservableOnSubscribe<ArrayList>() {
                    @Override
                    public void subscribe(ObservableEmitter<ArrayList> e) throws Exception {
                        byte[] dataGZip = mRobotMapApi.getCacheGlobal();
                        if (null != dataGZip && dataGZip.length > 0) {
                            SerializUtil.serializ(dataGZip, mContext, "globalMap");
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .subscribe();
    }

    /**
     * Leaving from spot idle (14) or area idle (35) first ends that edit locally and sends the
     * matching stop, then the screen closes as usual.
     */
    @Override
    public void onBackPressed() {
        LogUtils.i("ActHomeThreeHVNew", "onBackPressed -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
        if (35 == mCurrentWorkStatus || 14 == mCurrentWorkStatus) {
            switch (mCurrentMode) {
                // Spot: navigation stop with coordinates 1100, 1100, the same command pauseClean
                // and stopClean use.
                case 3:
                    isEditSpot = !isEditSpot;
                    cancelGetMapTimer();
                    mRobotMapApi.setIsSelectRoom(false);
                    mSpotImage.setImageResource(R.mipmap.home_spot_new);
                    mAreaEditLayout.setVisibility(View.VISIBLE);
                    mIsAreaEdit = false;
                    mRobotMapApi.resetDrawPointFlag();
                    setCleanNavigationModeJava(mRobotMapApi.getMapHeadId(), 0, 1100, 1100);
                    break;
                // Area: device mode 6 with 0, the area stop.
                case 4:
                    isEditArea = !isEditArea;
                    mSpotLayout.setVisibility(View.VISIBLE);
                    mIsSpot = false;
                    mAreaEditImage.setImageResource(R.mipmap.home_edit_new);
                    cancelGetMapTimer();
                    mRobotMapApi.setIsSelectRoom(false);
                    setCleanModeJava(6, 0);
                    break;
                default:
                    break;
            }
            mAreaEditImage.setClickable(true);
            mSpotImage.setClickable(true);
            llStatusClick.setVisibility(View.GONE);
            mLlStatusCleaning.setVisibility(View.VISIBLE);
        }
        super.onBackPressed();
    }

    /**
     * Stops polling, drops all handler messages including the control loop and timeouts, closes
     * dialogs and releases the map view before the base class finishes.
     */
    @Override
    public void onDestroy() {
        cancelGetMapTimer();
        mHandler.removeCallbacksAndMessages(null);
        dismissLoadingDialog();
        dismissMapManageDialog();
        mCurrentWorkStatus = -1;
        mHomeMapLayout.removeAllViews();
        mRobotMapApi.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onConnected() {
        LogUtils.i("ActHomeThreeHVNew", "GetDeviceSSIDIP->onConnected");
    }

    @Override
    public void onDisconnected() {
        LogUtils.e("ActHomeThreeHVNew", "GetDeviceSSIDIP->onDisconnected");
    }

    @Override
    public void onReceiveData(byte[] bytesData, int major) {
        // 1002 carries an image, decoded and shown through message 3; decodeByteArray returns null
        // for bytes it cannot decode, which is only logged.
        if (major == 1002) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytesData, 0, bytesData.length);
            if (bitmap != null) {
                Message msg = new Message();
                msg.what = 3;
                msg.obj = bitmap;
                mHandler.sendMessage(msg);
            } else {
                LogUtils.e("ActHomeThreeHVNew", "GetDeviceSSIDIP->bitmap:" + bitmap);
            }
        } else if (major == 1003) {
            // 1003 carries text, queued as message 4.
            String result = new String(bytesData, 0, bytesData.length);
            LogUtils.e("ActHomeThreeHVNew", "GetDeviceSSIDIP->string:" + result);
            Message msg = new Message();
            msg.what = 4;
            msg.obj = result;
            mHandler.sendMessage(msg);
        }
    }

    @Override
    public void onResponse(int method, int errorCode, String optionData) {
        super.onResponse(method, errorCode, optionData);
        Log.i("ActHomeThreeHVNew", "onResponse: cmd: " + method + " , code: " + errorCode + " , " + optionData);
        // 101 with error 9 reports an expired account; 208 closes the loading dialog.
        switch (method) {
            case 201:
                break;
            case 101:
                if (errorCode == 9) {
                    accountExpiredJava();
                }
                break;
            case 208:
                dismissLoadingDialog();
                break;
        }
    }

    /**
     * Dispatches device pushes by action. Content for another device id returns early; content
     * that cannot be parsed is logged and still processed.
     */
    @Override
    public void onPushMessage(String action, final String content) {
        super.onPushMessage(action, content);
        try {
            JsonParser mParser = new JsonParser();
            if (mParser.parse(content).getAsJsonObject().get("did").getAsInt() != AppCache.did) {
                return;
            }
        } catch (Exception e) {
            Log.e("ActHomeThreeHVNew", "onPushMessege: ------------------------------->>>>>>>>>>>>>>>>>>>>>" + e);
        }
        Log.e("ActHomeThreeHVNew", "onPushMessege: 11 --->>tag ; " + action + " , " + content);
        if (TextUtils.equals(action, "status")) {
            // Status push: the RobotStatus singleton is updated first because refreshStatus and
            // its helpers read it; the control loop stops and isDefMode is cleared, enabling the
            // buttons.
            DeviceCurrentStatus deviceCurrentStatus = new Gson().fromJson(content, DeviceCurrentStatus.class);
            if (deviceCurrentStatus == null) return;
            RobotStatus.getInstance().update(deviceCurrentStatus);
            if (mHandler.hasMessages(5)) mHandler.removeMessages(5);
            isDefMode = false;
            Log.e("ActHomeThreeHVNew", "onPushMessege: 设备状态回调>>tag ; " + action + " , " + content);
            // Kept for the settings screen and the wall button.
            onPushContent = content;
            AppCache.mCurrentMapId = deviceCurrentStatus.getMap_head_id();
            mAreaCleanFlag = deviceCurrentStatus.getAreaCleanFlag();
            mDustType = deviceCurrentStatus.getDust_action();
            mOrderExtInfo.setMapid(AppCache.mCurrentMapId);
            dismissLoadingDialog();
            // The pushed fields are passed positionally; their order must match refreshStatus's
            // parameter list.
            refreshStatus(deviceCurrentStatus.getCleanTime(), deviceCurrentStatus.getBattary(), deviceCurrentStatus.getCleanSize(), deviceCurrentStatus.getChargeStatus(),
                    deviceCurrentStatus.getWorkMode(), deviceCurrentStatus.getCleanPerference(), deviceCurrentStatus.getRepeatClean(), deviceCurrentStatus.getWaterlevel(),
                    deviceCurrentStatus.getDustBox_type(), deviceCurrentStatus.getMop_type(), deviceCurrentStatus.getType(), deviceCurrentStatus.getFaultCode(),
                    deviceCurrentStatus.getDid(), deviceCurrentStatus.getSweep_or_mopping(), deviceCurrentStatus.getPrefer_type(), deviceCurrentStatus.getClean_action());
        } else if (TextUtils.equals(action, "lock_device")) {
            // Control granted: voice and time sync run through message 21 before the reply is
            // parsed.
            mHandler.sendEmptyMessage(21);
            Log.i("ActHomeThreeHVNew", "lockAtDeviceResponse: --- 获取控制权回调 " + content);
            lockAtDeviceResponseJava(0, content);
        } else if (TextUtils.equals(action, "sweeper-robot-center/off_line")) {  // 设备离线回复
            offLineResponseJava(content);
        } else if (TextUtils.equals(action, "sweeper-robot-center/on_line")) { // 设备在线回复
            onLineResponseJava(content);
        } else if (TextUtils.equals(action, "set_mode") || TextUtils.equals(action, "set_navigation")) {
            Log.i("ActHomeThreeHVNew", "onPushMessege: ---->> METHOD_SET_MODE  METHOD_SET_NAVIGATION " + content);
            dismissLoadingDialog();
        } else if (TextUtils.equals(action, "set_mult_navigation")) {
            Log.i("ActHomeThreeHVNew", "onPushMessege: ---->>    METHOD_SET_MULT_NAVIGATION " + content);
            dismissLoadingDialog();
            // Multi-point navigation replies also reset the map's point drawing flag.
            mRobotMapApi.resetDrawPointFlag();
        } else if (TextUtils.equals(action, "selectMapPlan")) {
            Log.i("ActHomeThreeHVNew", "onPushMessege: ---->> 选择当前方案  ");
            setMapPlanSelectResponseJava(content);
        } else if (TextUtils.equals(action, "noticeSaveMap")) {
            Log.i("ActHomeThreeHVNew", "onPushMessege: ---->> 记忆地图保存  推送    ");
            runOnUiThread(() -> showSaveMapDialog());
        } else if (TextUtils.equals(action, "setSaveMap")) {
            Log.i("ActHomeThreeHVNew", "onPushMessege: ---->> 记忆地图保存    ");
            // A save started by showSaveMapDialog leads to map polling; other save replies only
            // close the loading dialog.
            if (mSaveMapFlag) {
                mSaveMapFlag = false;
                getGlobalMapData(RobotMapApi.MAP_DATA_ALL_NEW);
            } else {
                dismissLoadingDialog();
            }
        } else if (TextUtils.equals(action, "set_preference")) {
            LogUtils.d("ActHomeThreeHVNew", "TTT_set_content" + content);
            JsonParser mParser = new JsonParser();
            try {
                // A successful preference change is read back so the mode views show the device's
                // value.
                if (mParser.parse(content).getAsJsonObject().get("result").getAsInt() == 0) {
                    getPreference();
                }
            } catch (Exception e) {
                Log.e("ActHomeThreeHVNew", "onPushMessege: ------------------------------->>>>>>>>>>>>>>>>>>>>>" + e);
            }

        } else if (TextUtils.equals(action, "get_preference")) {
            dismissLoadingDialog();
        } else if (TextUtils.equals(action, "device_ctrl")) {
            dismissLoadingDialog();
        } else if (TextUtils.equals(action, "set_area")) {
            // Area and wall saves share setAreaInfoResult.
            dismissLoadingDialog();
            setAreaInfoResult(0, content);
        } else if (TextUtils.equals(action, "set_virwall")) {
            dismissLoadingDialog();
            setAreaInfoResult(0, content);
        } else if (TextUtils.equals(action, "get_time")) {  //获取设备时间
            getDeviceTimeResponseJava(content);
        } else if (TextUtils.equals(action, "upgrade_packet_info")) { //获取设备更新信息
            getUpgradePacketInfoResponseJava(content);
        } else if (TextUtils.equals(action, "getAIState")) {
            getAiStateResponse(content);
        } else if (TextUtils.equals(action, "setAIState")) {
            setAiStateResponse(content);
        } else if (TextUtils.equals(action, "Find_object")) {
            parseObjectFindData(content);
        } else if (TextUtils.equals(action, "get_device_info")) {
            showDebugText(content);
        } else if (TextUtils.equals(action, "get_custom_clean")) {
            dismissLoadingDialog();
            refreshCustomize(content);
        } else if (TextUtils.equals(action, "set_custom_clean")) {
            // The customize list is pushed to the map and re-fetched, only on the customize tab.
            if (mTapSelectPosition == 1) {
                mRobotMapApi.setRoomCleanPerference(listCustomize, mMopType);
                getCustomizeClean();
            }
        } else if (TextUtils.equals(action, "set_custom_type")) {
            dismissLoadingDialog();
            // Tab switch reply. Tab 0 returns the map to editable room mode 11 and either restores
            // the room picks or unselects every customize room; tab 1 unchooses every room and
            // fetches the customize settings again.
            if (mTapSelectPosition == 0) {
                mRobotMapApi.setCurrentCleanMode(11, true);
                mRobotMapApi.resetSelectRoom(false);
                runOnUiThread(() -> {
                    if (mSelectRoomSet != null && mSelectRoomSet.size() > 0) {
                        llSelectRoomCount.setVisibility(View.VISIBLE);
                        tvSelectRoomCount.setText(getString(R.string.selected_room_count, "" + mSelectRoomSet.size()));
                        mRobotMapApi.setMapSelectRoom(mSelectRoomSet, 11);
                    } else {
                        if (listCustomize != null && listCustomize.size() > 0) {
                            Set<Byte> roomSet = new HashSet<>();
                            for (int i = 0; i < listCustomize.size(); i++) {
                                roomSet.add((byte) listCustomize.get(i).getRoom_id());
                            }
                            mRobotMapApi.setMapUnSelectRoom(roomSet, 11);
                        }
                        llSelectRoomCount.setVisibility(View.GONE);
                    }
                });
            } else {
                if (listCustomize != null && listCustomize.size() > 0) {
                    for (int i = 0; i < listCustomize.size(); i++) {
                        listCustomize.get(i).setChoose(0);
                    }
                    mRobotMapApi.setRoomCleanPerference(listCustomize, mMopType);
                }
                getCustomizeClean();
            }
        }
    }

    /**
     * Shows the device IP from get_device_info in the debug view, replacing earlier text.
     */
    private void showDebugText(String content) {
        try {
            JsonParser mParser = new JsonParser();
            JsonObject mJsonObj = mParser.parse(content).getAsJsonObject();
            if (mJsonObj.get("ipaddr") != null && mJsonObj.get("ipaddr").getAsString() != null) {
                String ipAddr = "ipAddress : " + mJsonObj.get("ipaddr").getAsString();
                if (debugSb != null) {
                    debugSb.delete(0, debugSb.length());
                }
                setDebugStr(ipAddr);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles binary packets: any packet stops map polling, packets for other devices are dropped,
     * and completed location, map and plan packets go to the map parser.
     */
    @Override
    public void onBinaryData(BinaryBean binaryBean) {
        Log.i("ActHomeThreeHVNew", "onBinaryData: --->>" + binaryBean.toString());
        cancelGetMapTimer();
        if (binaryBean.getDeviceID() != AppCache.did) {
            return;
        }
        mRobotMapApi.add_new_plan = false;
        BinaryDataType[] types = binaryBean.getBinaryDataTypes();
        switch (types[0]) {
            case PACK_TYPE_ROBOT_LOCATION_DATA:   // 机器人位置信息
                Log.i("ActHomeThreeHVNew", "MainHomePresenter onBinaryCallBack== binary:  packType  0：机器人位置信息type_1=" + types[1]);
                // types[1] tells whether the transfer is complete; partial packets are ignored.
                if (types[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    mRobotMapApi.parseMapData(4017, binaryBean.getBinaryData(), 1);
                }
                break;
            case PACK_TYPE_MAP_DATA:     // 地图数据
                Log.i("ActHomeThreeHVNew", "MainHomePresenter onBinaryCallBack== binary:  packType  1：地图数据type_1=" + types[1]);
                if (types[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    Log.i("ActHomeThreeHVNew", "MainHomePresenter onBinaryCallBack== binary:   packType  1：地图数据  packNO 0 当前数据传输完成");
                    // Map packets are skipped while an area is being drawn so the drawing is not
                    // replaced.
                    if (isEditArea) {
                        return;
                    }
                    mRobotMapApi.parseMapData(4016, binaryBean.getBinaryData(), 1);
                    // Marks the time for the map throttle in refreshStatus.
                    mRecTime = System.currentTimeMillis();
                    if (isFirstLoadMap) {
                        // On the first map the customize settings reload after a map change, and
                        // the map is recentered 1.2 s later.
                        mHandler.postDelayed(() -> {
                            if (isChangeMap) {
                                getCustomizeClean();
                                isChangeMap = false;
                            }
                            mRobotMapApi.reLocation();
                        }, 1200);
                        isFirstLoadMap = false;
                    }
                    // A pending plan edit opens the editor with these exact bytes.
                    if (mGoMapEdit) {
                        mGoMapEdit = false;
                        dismissLoadingDialog();
                        CleanPlanInfo.RoomCleanPlan mSelectPlan = new CleanPlanInfo.RoomCleanPlan(1, "");
                        startCleanPlanActivity(mMapName, mSelectPlan, binaryBean.getBinaryData());
                    }

                }
                break;
            case PACK_TYPE_MAP_DATA_PLAN_ALL:
                Log.i("ActHomeThreeHVNew", "MainHomePresenter onBinaryCallBack== binary:  packType  1：地图数据type_11=" + types[1]);
                if (types[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    cancelGetMapTimer();
                    Log.i("ActHomeThreeHVNew", "MainHomePresenter onBinaryCallBack== binary:   packType  1：地图数据  packNO 0 当前数据传输完成");
                    mRobotMapApi.parseMapData(4022, binaryBean.getBinaryData(), 1);
                }
            default:
                break;
        }
    }

    /**
     * Offline push: the value field holds the device id; for this device the recharge button is
     * locked.
     */
    private void offLineResponseJava(String content) {
        try {
            JsonParser mParser = new JsonParser();
            JsonObject jsonObject = mParser.parse(content).getAsJsonObject();
            if (jsonObject.get("value").getAsInt() == AppCache.did) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setButtonDisable();
                        setStatusView(0);
                        mLogText = "设备下线了，请检查设备网络!!!\n" + mLogText;
                    }
                });
            }
        } catch (Exception e) {
            Log.e("ActHomeThreeHVNew", "offLineResponseJava: Exception: " + e);
        }
    }

    /**
     * Online push: for this device the buttons are enabled again.
     */
    private void onLineResponseJava(String content) {
        try {
            JsonParser mParser = new JsonParser();
            JsonObject jsonObject = mParser.parse(content).getAsJsonObject();
            if (jsonObject.get("value").getAsInt() == AppCache.did) {
                runOnUiThread(new Runnable() {
                    public void run() {
                        setButtonEnable();
                    }
                });
            }
        } catch (Exception e) {
            Log.e("ActHomeThreeHVNew", "offLineResponseJava: Exception: " + e);
        }
    }

    /**
     * Handles the lock_device reply. Success stops the control loop and, for this device, requests
     * status, time, upgrade info and AI state; other outcomes and parse errors queue message 5
     * again after 1 s, or at once for error -1.
     */
    private void lockAtDeviceResponseJava(int errorCode, String content) {
        try {
            JsonParser mParser = new JsonParser();
            JsonObject jsonObject = mParser.parse(content).getAsJsonObject();
            int result = jsonObject.get("result").getAsInt();
            Log.v("ActHomeThreeHVNew", "lockAtDeviceResponse: --- 获取控制权回调 " + result);
            if (errorCode == 0 && result == 0) {
                if (mHandler.hasMessages(5)) mHandler.removeMessages(5);
                JSONObject object = new JSONObject(content);
                int online = (int) object.get("result");
                int did = (int) object.get("did");
                if (did != AppCache.did) {
                    return;
                }
                Log.i("ActHomeThreeHVNew", "lockAtDeviceResponse: --- 获取控制权回调 是否在线 " + online);
                // Reads result a second time through org.json as the online value.
                if (online == 0) {
                    getDeviceStatusJava(AppCache.did);
                    RobotApplication.getMasterRequest().getDeviceTime(AppCache.did);
                    RobotApplication.getMasterRequest().getUpgradePacketInfo(AppCache.did); //获取设备升级信息
                    RobotApplication.getMasterRequest().getAiState(AppCache.did);
                } else {
                    mHandler.sendEmptyMessageDelayed(5, 1000);
                }
            } else if (errorCode == -1) {
                mHandler.sendEmptyMessage(5);
            } else if (errorCode == 17) {
                mHandler.sendEmptyMessageDelayed(5, 1000);
            } else {
                mHandler.sendEmptyMessageDelayed(5, 1000);
            }

        } catch (Exception e) {
            Log.e("ActHomeThreeHVNew", "lockAtDeviceResponse: Exception: " + e);
            mHandler.sendEmptyMessageDelayed(5, 1000);
        }
    }

    /**
     * One map request for the given type; no timer involved.
     */
    private void getGlobalMapDataJava(final int flag) {
        Log.i("ActHomeThreeHVNew", "getGlobalMapData: ------->>> " + flag);
        RobotApplication.getMasterRequest().getGlobalMapData(flag, AppCache.did);
    }

    /**
     * Parses the device time and compares its time zone offset in seconds with the phone's; either
     * way only the log is written.
     */
    private void getDeviceTimeResponseJava(String content) {
        try {
            JsonParser mParser = new JsonParser();
            JsonObject jsonObject = mParser.parse(content).getAsJsonObject();
            int did = jsonObject.get("did").getAsInt();
            if (did != AppCache.did) {
                return;
            }
            int mDeviceTime = jsonObject.get("deviceTime").getAsInt();
            int mDeviceTimezone = jsonObject.get("deviceTimezone").getAsInt();
            int zoneOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
            // Multiplying by 1000L keeps the product in long, so seconds since the epoch do not
            // overflow int.
            String deviceTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(mDeviceTime * 1000L));
            Log.i("ActHomeThreeHVNew", "getDeviceTimeResponseJava: " + deviceTime);
            if (mDeviceTimezone == zoneOffset) {
                return;
            }
        } catch (Exception e) {
            Log.e("ActHomeThreeHVNew", "getDeviceTimeResponseJava: Exception: " + e);
        }
    }

    private void setCleanModeJava(int mode, int cleanParam) {
        RobotApplication.getMasterRequest().setCleanMode(AppCache.did, mode, cleanParam);
    }

    // 设置导航模式
    private void setCleanNavigationModeJava(int mode, int type, float posX, float posY) {
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setCleanNavigationMode(AppCache.did, mode, type, posX, posY);
    }

    /**
     * Device mode 3 starts returning with 1 or cancels with 0; afterwards the map switches to room
     * selection.
     */
    private void clickBackChargeJava(boolean isAuto) {
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setCleanMode(AppCache.did, 3, isAuto ? 1 : 0);
        clickRoomSelectButton();
    }

    /**
     * Sends the drawn areas or walls to the device. Nothing is sent without a map view, while
     * dragging, or in area mode with no areas.
     */
    private void saveAreaMapJava() {

        LogUtils.i("ActHomeThreeHVNew", "saveAreaMap isAuto : ");
        // 触发保存虚拟墙
        if (mRobotMapApi.getGlobalView() == null) {
            return;
        }

        if (mRobotMapApi.getEventMode() == 1) {
            LogUtils.i("ActHomeThreeHVNew", "getEventMode is EVENT_DRAG");
            return;
        }

        if (mCurrentMode == 4 && mRobotMapApi.getAreaNumber(false) == 0) {
            RobotToast.getInstance(this).show(mContext.getString(R.string.home_area_at_least));
            return;
        }

        // Each float array holds id, type, point count and then x, y pairs.
        Vector<float[]> wallArray = mRobotMapApi.getAreaData();
        if (wallArray == null) {
            return;
        }
        LogUtils.w("ActHomeThreeHVNew", "wallArray.size() : " + wallArray.size());
        if (wallArray.size() > 0) {
            List<WallAndAreaRsp.DataBean.WallAndAreaListBean> vwallsList = new ArrayList<>();
            for (float[] wallValue : wallArray) {
                float wallID = wallValue[0];
                float wallType = wallValue[1];
                float wallCount = wallValue[2];
                WallAndAreaRsp.DataBean.WallAndAreaListBean wallBean = new WallAndAreaRsp.DataBean.WallAndAreaListBean();
                wallBean.setID((int) wallID);
                wallBean.setType((int) wallType);
                wallBean.setCount((int) wallCount);
                float[] point = new float[2];
                List<WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean> pointBeanList = new ArrayList<>();
                // the points follow the three header values as x,y pairs
                for (int i = 3; i < (3 + (wallCount * 2)); i += 2) {
                    point[0] = wallValue[i];
                    point[1] = wallValue[i + 1];
                    WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean pointBean = new WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean();
                    pointBean.setPointX(String.valueOf(point[0]));
                    pointBean.setPointY(String.valueOf(point[1]));
                    pointBeanList.add(pointBean);
                    if (i + 1 >= (3 + (wallCount * 2))) {
                        break;
                    }
                }
                wallBean.setPointList(pointBeanList);
                vwallsList.add(wallBean);
            }
            // The reply comes back as set_area or set_virwall; message 0 closes the loading dialog
            // after 8 s.
            showLoadingDialog();
            mHandler.sendEmptyMessageDelayed(0, 8000);
            // The boolean marks areas (false, mode 4) or walls (true).
            if (mCurrentMode == 4) {
                RobotApplication.getMasterRequest().setAreaAndVwallCleanInfo(AppCache.did, false,
                        mRobotMapApi.getMapHeadId(), 0, vwallsList);
            } else {
                RobotApplication.getMasterRequest().setAreaAndVwallCleanInfo(AppCache.did, true,
                        mRobotMapApi.getMapHeadId(), 0, vwallsList);
            }
        } else {
            if (mCurrentMode == 4) {
                RobotToast.getInstance(this).show(mContext.getString(R.string.home_area_at_least));
            } else if (mCurrentMode == 13) {
                // Mode 13 with nothing drawn returns to the previous mode and starts cleaning.
                if (mRobotMapApi.getAreaNumber(false) == 0) {
                    mCurrentMode = mPreviousMode;
                    startClean(mContext);
                }

            }
        }
    }

    /**
     * Stores the system and control versions and saves the OTA version and newVersion flag; a
     * missing field throws and leaves later fields unsaved.
     */
    private void getUpgradePacketInfoResponseJava(String adata) {
        try {
            JsonParser jsonParser = new JsonParser();
            JsonObject jsonObject = jsonParser.parse(adata).getAsJsonObject();
            String s = jsonObject.get("systemVersion").getAsString();
            if (!s.isEmpty()) {
                RobotStatus.getInstance().systemVersion = s;
            }
            AppCache.systemVersion = jsonObject.get("systemVersion").getAsString();
            AppCache.ctrlVersion = jsonObject.get("ctrlVersion").getAsString();
            int newVersion = jsonObject.get("newVersion").getAsInt();
            jsonObject.get("forceUpgrade").getAsInt();
            String otaPackageVersion = jsonObject.get("otaPackageVersion").getAsString();
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "otaPackageVersion", otaPackageVersion);
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "newVersion", newVersion);
            Log.e("ActHomeThreeHVNew", "getUpgradePacketInfoResponseJava: " + AppCache.systemVersion);
        } catch (Exception e) {
            Log.e("ActHomeThreeHVNew", "getDeviceInfoResponseJava: --  " + e);
        }
    }

    // region 增加一个物体

    public void addImageView(AIObjectBean bean) {
        // Draws an AI object: an animated 50 px icon at the object's map position plus a status
        // badge, both kept in the bean.
        ImageView imageView = new ImageView(mContext);
        imageView.setImageResource(R.drawable.object_animlist);
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        animationDrawable.start();
        mHomeMapLayout.addView(imageView);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = OBJCECT_SIZE;
        layoutParams.height = OBJCECT_SIZE;
        imageView.setLayoutParams(layoutParams);
        int x = (int) bean.getX();
        int y = (int) bean.getY();
        updateImageViewPosition(imageView, x, y, false);
        bean.setImageView(imageView);
        addImageViewPending(bean);
        // The bean is added on the first entry whose id differs, or directly when the list is
        // empty.
        if (mAiObjectList.size() > 0) {
            for (int ii = 0; ii < mAiObjectList.size(); ii++) {
                //mAiObjectList里没有剔除id相同物体
                if (mAiObjectList.get(ii).getId() != bean.getId()) {
                    mAiObjectList.add(bean);
                    return;
                }
            }
        } else {
            mAiObjectList.add(bean);
        }
    }

    /**
     * Badge by confirm state: 0 question, 1 confirmed, 2 pending; other values leave it empty.
     */
    public void addImageViewPending(AIObjectBean bean) {
        ImageView imageView_pending = new ImageView(mContext);
        if (bean.getConfirm() == 0) {
            imageView_pending.setImageResource(R.mipmap.ic_object_pending_question);
        }
        if (bean.getConfirm() == 1) {
            imageView_pending.setImageResource(R.mipmap.ic_object_reviewed);
        }
        if (bean.getConfirm() == 2) {
            imageView_pending.setImageResource(R.mipmap.ic_object_pending);
        }

        mHomeMapLayout.addView(imageView_pending);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) imageView_pending.getLayoutParams();
        layoutParams.width = OBJCECT_PENDING_SIZE;
        layoutParams.height = OBJCECT_PENDING_SIZE;
        imageView_pending.setLayoutParams(layoutParams);
        // 将图片的中心，对准圆心位置上方
        int x = (int) bean.getX();
        int y = (int) bean.getY();
        updateImageViewPosition(imageView_pending, x, y, true);
        bean.setImageViewPending(imageView_pending);

        // Tapping the badge copies a confirmed state from the stored object with the same id, then
        // opens the confirm screen.
        imageView_pending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < mAiObjectList.size(); i++) {
                    Log.i("ActHomeThreeHVNew", "onClick: ---" + mAiObjectList.get(i));

                    if (mAiObjectList.get(i).getId() == bean.getId() && mAiObjectList.get(i).getConfirm() == 1) {
                        bean.setConfirm(1);
                    }
                }
                onObjectClick(bean);
            }
        });
    }

    private void updateImageViewPosition(ImageView imageView, int x, int y, boolean isPending) {
        if (isPending) {
            // The badge is centred over the icon and placed one badge height above: with sizes 100
            // and 50, x 300 and y 200 give 275 and 100.
            imageView.setX(x - ((OBJCECT_PENDING_SIZE - OBJCECT_SIZE) / 2));
            imageView.setY(y - OBJCECT_PENDING_SIZE);
        } else {
            imageView.setX(x);
            imageView.setY(y);
        }

    }

    /**
     * Shows the detected brush state once per change: 7 none, 2 hair, 3 gluey, 1 another type;
     * other values are ignored without being remembered.
     */
    private void showRollBrush(int cleanState) {
        if (rollBrushType == cleanState) {
            return;
        }
        String content;
        switch (cleanState) {
            case 7:
                content = getString(R.string.brush_none);
                break;
            case 2:
                content = getString(R.string.brush_hair);
                break;
            case 3:
                content = getString(R.string.brush_gluey);
                break;
            case 1:
                content = getString(R.string.brush_dyson);
                break;
            default:
                return;
        }
        rollBrushType = cleanState;
        content = getResources().getString(R.string.detect) + content;

        String finalContent = content;
        runOnUiThread(() -> {
            RobotDialog dialog = new RobotDialog(ActivityHomeThreeHVNew.this)
                    .builder();
            dialog.setTitle(getString(R.string.note))
                    .setMessage(finalContent)
                    .setPositiveButton(getString(R.string.dialog_ok), view -> dialog.dismiss())
                    .setCancelable(false)
                    .show();
        });
    }

    // endregion

    @Override
    public void onObjectList(List<AIObjectBean> listAIObjectBean, int cleanState) {
        // Syncs the drawn AI objects with the map's list on the UI thread: all are removed when AI
        // is off or the list shrank; new or retyped objects are drawn once the map is ready, and
        // confirmed ones switch their badge.
        EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$AI物体识别" + listAIObjectBean.toString()));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // AI off: views are removed through post, then the list is cleared at once.
                if (mAiEnable == 0) {
                    for (AIObjectBean bean : mAiObjectList) {
                        mHomeMapLayout.post(() -> {
                            int index = mHomeMapLayout.indexOfChild(bean.getImageViewPending());
                            if (index > -1) {
                                mHomeMapLayout.removeViewAt(index);
                            }
                            int index1 = mHomeMapLayout.indexOfChild(bean.getImageView());
                            if (index1 > -1) {
                                mHomeMapLayout.removeViewAt(index1);
                            }
                            mHomeMapLayout.requestLayout();
                        });
                    }
                    mAiObjectList.clear();
                    return;
                }
                //当前页面和后台不统一时，直接将全部AI物体清除
                Log.i("ActHomeThreeHVNew", "onObjectList: list " + listAIObjectBean);
                Log.i("ActHomeThreeHVNew", "onObjectList: mAiObjectList " + mAiObjectList);
                // A null list or fewer objects than drawn clears everything before redrawing.
                if (mAiObjectList != null && (listAIObjectBean == null || mAiObjectList.size() > listAIObjectBean.size())) {
                    for (int m = 0; m < mAiObjectList.size(); m++) {
                        mHomeMapLayout.removeView(mAiObjectList.get(m).getImageView());
                        mHomeMapLayout.removeView(mAiObjectList.get(m).getImageViewPending());
                    }
                    mAiObjectList.clear();
                }
                if (listAIObjectBean != null) {
                    // 如果地图没有初始化完成，不处理此数据
                    if (!mRobotMapApi.isMapInitialized()) {
                        // Data arriving before the map is ready is dropped.
                        return;
                    }
                    // 进行添加
                    for (int i = 0; i < listAIObjectBean.size(); i++) {
                        Log.i("ActHomeThreeHVNew", "onObjectList: " + listAIObjectBean.get(i));
                        boolean isAdd = true;
                        boolean isUpdate = false;
                        // 如果该物体已经存在,无需再次创建
                        if (mAiObjectList != null) {
                            for (int j = 0; j < mAiObjectList.size(); j++) {
                                // A matching id updates the stored bean's fields; only a changed
                                // type removes its views so they are drawn again.
                                if (listAIObjectBean.get(i).getId() == mAiObjectList.get(j).getId()) {
                                    boolean typeChanged = listAIObjectBean.get(i).getTypeId() != mAiObjectList.get(j).getTypeId();
                                    //更新物体状态和所属子类型
                                    mAiObjectList.get(j).setConfirm(listAIObjectBean.get(i).getConfirm());
                                    mAiObjectList.get(j).setId(listAIObjectBean.get(i).getId());
                                    mAiObjectList.get(j).setImageUrl(listAIObjectBean.get(i).getImageUrl());
                                    mAiObjectList.get(j).setTypeId(listAIObjectBean.get(i).getTypeId());
                                    mAiObjectList.get(j).setCustom_name(listAIObjectBean.get(i).getCustom_name());
                                    if (typeChanged) {
                                        isUpdate = true;
                                        mHomeMapLayout.removeView(mAiObjectList.get(j).getImageView());
                                        mHomeMapLayout.removeView(mAiObjectList.get(j).getImageViewPending());
                                    }
                                    isAdd = false;
                                    break;
                                }
                            }
                        }

                        if (isAdd || isUpdate) {
                            addImageView(listAIObjectBean.get(i));
                        }
                    }
                    //批量新增结束后，循环修改已confirm物体图标
                    if (mAiObjectList != null) {
                        // Confirmed objects (1) get the confirmed badge after the batch.
                        for (int m = 0; m < mAiObjectList.size(); m++) {
                            if (mAiObjectList.get(m).getConfirm() == 1) {
                                mAiObjectList.get(m).getImageViewPending().setImageResource(R.mipmap.ic_object_reviewed);
                            }
                        }
                    }
                }

            }
        });

    }

    @Override
    public void onObjectClick(AIObjectBean aiObjectBean) {
        // Copies the object's id, type, image, position and names into an AiObjectInfo for the
        // confirm screen.
        if (aiObjectBean == null) {
            return;
        }
        Log.i("ActHomeThreeHVNew", "onObjectClick: --->>> 点击物体 " + aiObjectBean);
        AiObjectInfo aiObjectInfo = new AiObjectInfo();
        aiObjectInfo.setObject_id(aiObjectBean.getId());
        aiObjectInfo.setObject_type_id(aiObjectBean.getTypeId());
        aiObjectInfo.setUrl(aiObjectBean.getImageUrl());
        aiObjectInfo.setX(aiObjectBean.getX());
        aiObjectInfo.setY(aiObjectBean.getY());
        aiObjectInfo.setPoint_x(aiObjectBean.getX());
        aiObjectInfo.setPoint_y(aiObjectBean.getY());
        aiObjectInfo.setConfirm(aiObjectBean.getConfirm());
        aiObjectInfo.setCustom_name(aiObjectBean.getCustom_name());
        Log.i("ActHomeThreeHVNew", "onObjectClick: --->>>   " + aiObjectInfo);

        startAiObjectFoundFragment(aiObjectInfo);
    }

    private void startAiObjectFoundFragment(AiObjectInfo aiObjectInfo) {
        Intent intent = new Intent(ActivityHomeThreeHVNew.this, ActivityAiObjectConfirm.class);
        intent.putExtra("AiObjectInfo", aiObjectInfo);
        startActivity(intent);
    }

    @Override
    public void onMoveUpdate(List<AIObjectBean> listAIObjectBean) {
        // Moves the drawn views of each listed object to its new position on the UI thread.
        if (listAIObjectBean == null) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (int i = 0; i < listAIObjectBean.size(); i++) {
                    updateImageViewPosition(listAIObjectBean.get(i));
                }
            }
        });
    }

    private void updateImageViewPosition(AIObjectBean bean) {
        // Only the first bean with the same id moves; both its icon and badge follow.
        if (mAiObjectList == null || bean == null) {
            return;
        }
        for (int i = 0; i < mAiObjectList.size(); i++) {
            AIObjectBean aiObjectBean = mAiObjectList.get(i);
            if (aiObjectBean.getId() == bean.getId()) {
                aiObjectBean.setX(bean.getX());
                aiObjectBean.setY(bean.getY());
                aiObjectBean.getImageView().setX(bean.getX());
                aiObjectBean.getImageView().setY(bean.getY());
                aiObjectBean.getImageViewPending().setX(bean.getX() - ((OBJCECT_PENDING_SIZE - OBJCECT_SIZE) / 2));
                aiObjectBean.getImageViewPending().setY(bean.getY() - OBJCECT_PENDING_SIZE);
                return;
            }
        }
    }

    /**
     * Handles getAIState on the UI thread: stores the switch, and when AI is off removes every
     * object icon and requests the map again. A non-zero result asks for the state again.
     */
    private void getAiStateResponse(final String pushContent) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject jsonObject = new JSONObject(pushContent);
                    int result = (int) jsonObject.get("result");
                    int aiEnable = (int) jsonObject.get("ai_enable");
                    mAiEnable = aiEnable;
                    dismissLoadingDialog();
                    Log.i("ActHomeThreeHVNew","onMsgCallBack:  getAiStateResponse 开关状态 ai_enable: "+aiEnable+" , result: "+result);
                    if (result == 0) {
                        if (aiEnable != 1) {
                            //清除ai物体
                            for (AIObjectBean bean : mAiObjectList) {
                                mHomeMapLayout.post(() -> {
                                    int index = mHomeMapLayout.indexOfChild(bean.getImageViewPending());
                                    if (index > -1) {
                                        mHomeMapLayout.removeViewAt(index);
                                    }
                                    int indexView = mHomeMapLayout.indexOfChild(bean.getImageView());
                                    if (indexView > -1) {
                                        mHomeMapLayout.removeViewAt(indexView);
                                    }
                                    mHomeMapLayout.requestLayout();
                                });
                            }
                            mAiObjectList.clear();
                            RobotApplication.getMasterRequest().getGlobalMapData(RobotMapApi.MAP_DATA_ALL, AppCache.did);
                        }
                    } else {
                        RobotApplication.getMasterRequest().getAiState(AppCache.did);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * A successful setAIState reloads both the AI switch and the full map.
     */
    private void setAiStateResponse(final String pushContent) {
        try {
            JSONObject jsonObject = new JSONObject(pushContent);
            int result = (int) jsonObject.get("result");
            Log.i("ActHomeThreeHVNew","onMsgCallBack:  setAiStateResponse 开关状态  result: "+result);
            if (result == 0) {
                //更新ai状态开关
                RobotApplication.getMasterRequest().getAiState(AppCache.did);
                //更新地图
                RobotApplication.getMasterRequest().getGlobalMapData(RobotMapApi.MAP_DATA_ALL_NEW, AppCache.did);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses a found-object push whose info field holds the object JSON; the object starts
     * unconfirmed and message 6 is queued 8 s later, replacing a pending one.
     */
    private void parseObjectFindData(String pushMsg) {
        try {
            if (TextUtils.isEmpty(pushMsg)) {
                return;
            }
            Gson gson = new Gson();
            Response tempResponse = gson.fromJson(pushMsg, Response.class);
            mAiObjectInfo = gson.fromJson(tempResponse.getInfo(),AiObjectInfo.class);
            mAiObjectInfo.setConfirm(0);
            Log.e("ActHomeThreeHVNew", "parseObjectFindData  mAiObjectInfo ---->>>>>> : " + mAiObjectInfo);
            if (mHandler.hasMessages(6)) {
                mHandler.removeMessages(6);
            }
            mHandler.sendEmptyMessageDelayed(6, 8000);
        } catch (Exception e) {
            LogUtils.e("ActHomeThreeHVNew", "parseObjectFindData: ", e);
        }
    }

    /**
     * Chinese locales give 1, every other language 2.
     */
    private int getAppLanguage() {
        String language = Locale.getDefault().getLanguage();
        int lang;
        if (language.equals("zh")) {
            lang = 1;
        } else if (language.equals("en")) {
            lang = 2;
        } else {
            lang = 2;
        }
        return lang;
    }

    /**
     * Builds listCustomize from the device's per-room settings and the map's rooms. An empty
     * device list uses defaults from the map; differing counts go through the split or merge
     * helpers; names and materials then come from the map, and on the customize tab with an idle
     * robot the choices go to the map.
     */
    private void refreshCustomize(String data) {
        customCleanBean = mGson.fromJson(data, CustomCleanBean.class);
        Log.i("info", "CustomCleanBeanCustomCleanBean12==" + customCleanBean.getRoomPer());
        List<CleanPlanInfo.CleanRoom> cleanRoomList = null;
        CleanPlanInfo info = mRobotMapApi.getCleanPlanInfo();
        if (info != null) {
            cleanRoomList = info.getCleanRoomList();
            Log.i("info", "CustomCleanBeanCustomCleanBean12==" + cleanRoomList);
        }
        if (customCleanBean.getRoomPer() != null && customCleanBean.getRoomPer().size() >= 1) {
            listCustomize.clear();
            listCustomize.addAll(customCleanBean.getRoomPer());
        } else {
            // Neither device settings nor map rooms: the list is emptied and the counter hidden.
            if (cleanRoomList == null || cleanRoomList.size() == 0) {
                runOnUiThread(() -> {
                    listCustomize.clear();
                    adpCustomize.notifyDataSetChanged();
                    setCustomizeListIsEnable();
                    llSelectRoomCount.setVisibility(View.GONE);
                });
                return;
            }
            listCustomize.clear();
            List<CustomCleanBean.RoomPerBean> roomPerBeans = setDefaultCustomizeData(cleanRoomList);
            listCustomize.addAll(roomPerBeans);
        }

        // More map rooms than settings means a room was split; fewer means rooms were merged.
        if (customCleanBean.getRoomPer() != null && customCleanBean.getRoomPer().size() > 0 && cleanRoomList != null && cleanRoomList.size() > 0) {
            int roomSize = cleanRoomList.size();
            int customizeSize = customCleanBean.getRoomPer().size();
            //分区
            if (roomSize > customizeSize) {
                listCustomize.clear();
                List<CustomCleanBean.RoomPerBean> roomPerBeans = setCustomizeSplitRoom(cleanRoomList, customCleanBean.getRoomPer());
                listCustomize.addAll(roomPerBeans);
            }
            //合并
            if (roomSize < customizeSize) {
                Log.i("info", "CustomCleanBeanCustomCleanBean53==" + "111");
                listCustomize.clear();
                List<CustomCleanBean.RoomPerBean> roomPerBeans = setCustomizeMergeRoom(cleanRoomList, customCleanBean.getRoomPer());
                listCustomize.addAll(roomPerBeans);
            }
        }
        if (listCustomize != null && listCustomize.size() > 0) {
            roomInfoList.clear();
            if (cleanRoomList != null) {
                roomInfoList.addAll(cleanRoomList);
            }
            if (roomInfoList != null && roomInfoList.size() > 0) {
                for (int i = 0; i < listCustomize.size(); i++) {
                    for (CleanPlanInfo.CleanRoom roomInfo : roomInfoList) {
                        // Room names and material ids from the map replace the values carried in
                        // each entry.
                        if (listCustomize.get(i).getRoom_id() == roomInfo.getRoomId()) {
                            listCustomize.get(i).setRoom_name(roomInfo.getCleanName());
                            listCustomize.get(i).setMaterial_type(roomInfo.getMaterialId());
                        }
                    }
                }
                Log.i("info", "CustomCleanBeanCustomCleanBean111==" + mCurrentWorkStatus);
                // Only on the customize tab and with an idle device do the choices go to the map
                // in mode 31.
                if (mTapSelectPosition == 1 && devicesIdleState(mCurrentWorkStatus)) {
                    mRobotMapApi.setRoomCleanPerference(listCustomize, mMopType);
                    mRobotMapApi.setCurrentCleanMode(31, false);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Counts entries with choose 1 for the room counter.
                            int customizeRoomSize = 0;
                            for (int i = 0; i < listCustomize.size(); i++) {
                                if (listCustomize.get(i).getChoose() == 1) {
                                    customizeRoomSize = customizeRoomSize + 1;
                                }
                            }
                            if (customizeRoomSize > 0) {
                                llSelectRoomCount.setVisibility(View.VISIBLE);
                                tvSelectRoomCount.setText(getString(R.string.selected_room_count, "" + customizeRoomSize));
                            } else {
                                llSelectRoomCount.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            }
            runOnUiThread(() -> {
                setCustomizeListIsEnable();
                adpCustomize.notifyDataSetChanged();
            });
        } else {
            runOnUiThread(() -> {
                //刷新区域
                listCustomize.clear();
                adpCustomize.notifyDataSetChanged();
                llSelectRoomCount.setVisibility(View.GONE);
            });
        }
    }

    //配置默认参数
    private List<CustomCleanBean.RoomPerBean> setDefaultCustomizeData(List<CleanPlanInfo.CleanRoom> cleanRoomList) {
        // Default settings for each map room: wind 1, water 12 (gear 2), no twice clean, sweep
        // mode 1, not chosen.
        List<CustomCleanBean.RoomPerBean> listBean = new ArrayList<>();
        for (int i = 0; i < cleanRoomList.size(); i++) {
            CustomCleanBean.RoomPerBean roomPerBean = new CustomCleanBean.RoomPerBean();
            roomPerBean.setRoom_id(cleanRoomList.get(i).getRoomId());
            roomPerBean.setRoom_name(cleanRoomList.get(i).getCleanName());
            roomPerBean.setWindpower(1);
            roomPerBean.setWaterlevel(12);
            roomPerBean.setTwiceclean(0);
            roomPerBean.setSweep_mode(1);
            roomPerBean.setChoose(0);
            roomPerBean.setSelect(0);
            listBean.add(roomPerBean);
        }
        return listBean;
    }

    //处理分区情况
    private List<CustomCleanBean.RoomPerBean> setCustomizeSplitRoom(List<CleanPlanInfo.CleanRoom> cleanRoomList, List<CustomCleanBean.RoomPerBean> listBean) {
        // Appends a default entry for every map room, marked with material 10, to the device's
        // list itself. Example: device room 1 and map rooms 1 and 2 give entries 1, marked 1 and
        // marked 2; the marked 1 is dropped because id 1 exists, leaving 1 and marked 2.
        for (int i = 0; i < cleanRoomList.size(); i++) {
            CustomCleanBean.RoomPerBean roomPerBean = new CustomCleanBean.RoomPerBean();
            roomPerBean.setRoom_id(cleanRoomList.get(i).getRoomId());
            roomPerBean.setRoom_name(cleanRoomList.get(i).getCleanName());
            roomPerBean.setWindpower(1);
            roomPerBean.setWaterlevel(12);
            roomPerBean.setTwiceclean(0);
            roomPerBean.setSweep_mode(1);
            roomPerBean.setChoose(0);
            roomPerBean.setSelect(0);
            roomPerBean.setMaterial_type(10);
            listBean.add(roomPerBean);
        }
        for (int i = 0; i < listBean.size(); i++) {
            for (int j = 0; j < listBean.size(); j++) {
                if (i == j) {
                    continue;
                }
                // Marked entries with a duplicate id are removed; refreshCustomize later replaces
                // the marker with the map's material id.
                if (listBean.get(i).getRoom_id() == listBean.get(j).getRoom_id() && listBean.get(j).getMaterial_type() == 10) {
                    listBean.remove(listBean.get(j));
                }
            }
        }
        return listBean;
    }

    //处理合并情况
    private List<CustomCleanBean.RoomPerBean> setCustomizeMergeRoom(List<CleanPlanInfo.CleanRoom> cleanRoomList, List<CustomCleanBean.RoomPerBean> listBean) {
        // Collects entries whose id is not on the map, then removes them from the device's list.
        // Example: device rooms 1, 2, 3 and map rooms 1, 2 return rooms 1 and 2.
        List<CustomCleanBean.RoomPerBean> listBeanNew = new ArrayList<>();
        listBeanNew.addAll(listBean);
        for (int i = 0; i < listBean.size(); i++) {
            for (int j = 0; j < cleanRoomList.size(); j++) {
                if (cleanRoomList.get(j).getRoomId() == listBean.get(i).getRoom_id() && listBeanNew.contains(listBean.get(i))) {
                    listBeanNew.remove(listBean.get(i));
                }
            }
        }
        for (int i = 0; i < listBeanNew.size(); i++) {
            for (int j = 0; j < listBean.size(); j++) {
                if (listBean.get(j).getRoom_id() == listBeanNew.get(i).getRoom_id() && listBean.contains(listBeanNew.get(i))) {
                    listBean.remove(listBeanNew.get(i));
                }
            }
        }
        return listBean;
    }

    /**
     * EventBus events on the main thread, keyed by tag: fakePause, autoClean, updateMap and
     * continueClean.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventDevsInfo device) {
        if ("fakePause".equals(device.getTag())) {
            // During a return to dock the fake pause cancels returning, unless a charging code is
            // stored in mPreFaultCode.
            if (mCurrentWorkStatus == 5 || mCurrentWorkStatus == 12 || mCurrentWorkStatus == 13 ||
                    mCurrentWorkStatus == 21 || mCurrentWorkStatus == 32) {
                if (mPreFaultCode != 2103 && mPreFaultCode != 2105 && mPreFaultCode != 2101 && mPreFaultCode != 2106) {
                    clickBackChargeJava(false);
                }
                return;
            }
            // Marks the pause so only a later continueClean resumes it; room mode pauses with
            // device mode 0 and param 2, other modes through clickCleanButton.
            isEventPauseClean = true;
            //暂停(当前工作模式)
            if (mCurrentMode == 11) {
                setCleanModeJava(0, 2);
                return;
            }
            clickCleanButton();
        } else if ("autoClean".equals(device.getTag())) {
            // autoClean ends any spot or area edit and restores the normal widgets.
            isEditArea = false;
            isEditSpot = false;
            showWallWidget();
        } else if ("updateMap".equals(device.getTag())) {
            // updateMap: with Type_edge set the full map is requested after 10 s through message
            // 1, which also clears room picks; otherwise after 500 ms.
            int typeEdge = SharedPreferenceUtil.getFromCache(this, "cleanRobot", "Type_edge", 0);
            if (1 == typeEdge) {
                mHandler.sendEmptyMessageDelayed(1, 10000);
            } else {
                mHandler.sendEmptyMessageDelayed(8, 500);
            }
            // Code 1 means the map changed, so the first map packet recenters and reloads the
            // customize settings.
            if (device.getCode() == 1) {
                isFirstLoadMap = true;
                isChangeMap = true;
            }
            // Room and customize state from the old map is cleared.
            mSelectRoomSet.clear();
            llStatusClick.setVisibility(View.GONE);
            llSelectRoomCount.setVisibility(View.GONE);
            //清空定制清扫房间信息
            listCustomize.clear();
            adpCustomize.notifyDataSetChanged();
        } else if ("continueClean".equals(device.getTag())) {
            // Resumes only a pause made by fakePause while the robot is still paused, after taking
            // over its current mode as status.
            if (RobotStatus.getInstance().workMode.isPause() && isEventPauseClean) {
                isEventPauseClean = false;
                mCurrentWorkStatus = RobotStatus.getInstance().workModeT;
                clickCleanButton();
            }
        }
    }

    @Override
    public void clickRoomRect(int[] ints, byte b, int i) {

    }

    @Override
    public void onItemClick(CustomCleanBean.RoomPerBean roomPerBean, int position, int viewId) {
        // The check area toggles the room's choice through setCustomizeClean, with rapid repeat
        // taps ignored; the item body opens CustomizeAct for that room.
        if (R.id.cl_item_check_customize_adp == viewId) {
            if (isFastClick()) {
                return;
            }
            setCustomizeClean(roomPerBean);
        } else if (R.id.cl_item_customize_adp == viewId) {
            Intent intent = new Intent(getApplicationContext(), CustomizeAct.class);
            Bundle bundle = new Bundle();
            bundle.putInt("CustomizeMapId", mRobotMapApi.getMapHeadId());
            bundle.putInt("CustomizeRoomId", roomPerBean.getRoom_id());
            // The lists are attached only when they have entries.
            if (listCustomize != null && listCustomize.size() > 0) {
                bundle.putSerializable("CustomizeCleanA", (Serializable) listCustomize);
            }
            if (mRobotMapApi.getCleanPlanInfo() != null && mRobotMapApi.getCleanPlanInfo().getCleanRoomList() != null && mRobotMapApi.getCleanPlanInfo().getCleanRoomList().size() > 0) {
                bundle.putSerializable("CustomizeCleanB", (Serializable) mRobotMapApi.getCleanPlanInfo().getCleanRoomList());
            }
            intent.putExtras(bundle);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onNetChange(int netMobile) {

    }

    @Override
    public void onRoomEnableNotInfo() {

    }

    /**
     * Starts a customize clean for every chosen room with the given pass count; with no rooms or
     * none chosen only a toast is shown.
     */
    private void setCustomizeStartClean(int turnover_num) {
        if (listCustomize != null && listCustomize.size() > 0) {
            showTimeOutLoadingDialog();
            List<RoomCleanCustomRsp.OrderCleanPlan> orderCleanPlanList = new ArrayList<>();
            for (CustomCleanBean.RoomPerBean roomPerBean : listCustomize) {
                if (roomPerBean.getChoose() == 1) {
                    RoomCleanCustomRsp.OrderCleanPlan orderCleanPlan = new RoomCleanCustomRsp.OrderCleanPlan();
                    orderCleanPlan.setRoom_id(roomPerBean.getRoom_id());
                    orderCleanPlanList.add(orderCleanPlan);
                }
            }
            // Only room ids are sent; the settings are already on the device.
            if (orderCleanPlanList.size() > 0) {
                RobotApplication.getMasterRequest().setCustomizeStartClean(AppCache.did, orderCleanPlanList, turnover_num);
                mRobotMapApi.setRoomEnableEdit(false);
            } else {
                RobotToast.getInstance(this).show(getString(R.string.custom_at_least_select_a_room));
            }
        } else {
            RobotToast.getInstance(this).show(getString(R.string.custom_at_least_select_a_room));
        }
    }

    @Override
    public void setModeStatus(int status) {

    }

    public void showCleanModeView() {
        // The lock state is refreshed before the panel opens, so the list shows whether rooms can
        // be edited.
        setCustomizeListIsEnable();
        bsbFunction.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    /**
     * Collapsing restores the clean action button through the bottom sheet callback.
     */
    public void hideCleanModeView() {
        bsbFunction.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    private void setCustomizeType(int Type_edge) {
        Log.d("ActHomeThreeHVNew", "refreshStatus: " + Type_edge);
        showTimeOutLoadingDialog();
        // Sends the tab index as customize type; the reply arrives as a set_custom_type push.
        RobotApplication.getMasterRequest().setCustomType(AppCache.did, Type_edge);
    }
}
