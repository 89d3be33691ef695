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

/**
 * This activity registers for callbacks from the network-change broadcast, the map API (status,
 * map, map info), the map view (rooms, AI objects), the connection, binary data and the customize
 * list. Any of these may run while the screen is showing.
 */
public class ActivityHomeThreeHVNew extends BaseActivity implements NetChangeBroadcast.NetEvent, RobotMapApi.StatusListener, RobotMapApi.MapListener, GlobalView.RoomListener, OnConnectedListener, OnBinaryDataListener, GlobalView.OnAiObjectListener, CustomizeCleanAdp.OnItemClickListener, RobotMapApi.MapInfoListener {

    private static final String TAG = "ActHomeThreeHVNew";

    private static final int CLEAN_MODE_MANUAL = 0;
    private static final int CLEAN_MODE_SCRUBBING = 1;
    private static final int CLEAN_MODE_EDGE = 2;
    private static final int CLEAN_MODE_SPOT = 3;
    private static final int CLEAN_MODE_AREA = 4;
    private static final int CLEAN_MODE_TWICE = 5;
    private static final int CLEAN_MODE_AI = 6;
    /**
     * The numbering skips 7 and 8. EXPLORE is 9 and RANDOM is 10, so these values do not form a
     * contiguous range and cannot safely be used as array indexes.
     */
    private static final int CLEAN_MODE_EXPLORE = 9;
    private static final int CLEAN_MODE_RANDOM = 10;
    private static final int CLEAN_MODE_ROOM = 11;
    private static final int CLEAN_MODE_AUTO = 12;
    private static final int CLEAN_MODE_WALL = 13;

    /**
     * EDGE_ROOM (17) is declared before SCRUBBING_ROOM (16). Compare by value, not by declaration
     * order.
     */
    private static final int CLEAN_MODE_EDGE_ROOM = 17;
    private static final int CLEAN_MODE_SCRUBBING_ROOM = 16;
    /**
     * 螺旋清扫
     */
    private static final int CLEAN_MODE_SPIRAL = 15;
    /**
     * CLEAN_MODE_GYRO and CLEAN_MODE_EXPLORE both equal 9, so a received mode of 9 matches either
     * name. A single switch cannot list both as case labels, because Java rejects duplicate case
     * constants. Tests against one of them also match the other.
     */
    private static final int CLEAN_MODE_GYRO = 9;
    /**
     * 自选任务模式
     */
    public static final int CLEAN_MODE_PLAN_SELECT = 26;

    /**
     * The preference codes start at 1, so 0 is not a valid preference.
     */
    private static final int CLEAN_PREFERENCE_POWER = 1;
    private static final int CLEAN_PREFERENCE_TWICE = 2;

    /**
     * Suction levels run from 0 (close) to 3 (turbo). A list indexed by these values needs four
     * entries.
     */
    private static final int POWER_MODE_CLOSE = 0;
    private static final int POWER_MODE_ECO = 1;
    private static final int POWER_MODE_NORMAL = 2;
    private static final int POWER_MODE_TURBO = 3;

    /**
     * Water levels start at 0, so the level named THREE is stored as 2.
     */
    private static final int WATER_MODE_ONE = 0;
    private static final int WATER_MODE_TWO = 1;
    private static final int WATER_MODE_THREE = 2;
    private static final int SET_MAP_NAME_RENAME = 1;
    private static final int SET_MAP_NAME_FIRST = 2;
    private static final int MSG_TIME_OUT = 0x00;
    private static final int MSG_GET_MAP = 0x01;
    private static final int MSG_NOTIFY = 0x02;
    private static final int MSG_UPDATE_IMG = 0x03;
    private static final int MSG_UPDATE_STRING = 0x04;
    private static final int MSG_NOTIFICATION = 0x06;
    private static final int MSG_CREATE_MEMORY_MAP = 0x07;
    /**
     * MSG_LOCK_DEVICE fills the gap at 0x05 between MSG_UPDATE_STRING and MSG_NOTIFICATION. Check
     * the whole MSG_ group before choosing a new code.
     */
    private static final int MSG_LOCK_DEVICE = 0x05;
    private static final int TIME_OUT = 8000;
    /**
     * 15 * 1000 gives 15000, almost twice TIME_OUT (8000), so fetching a map waits longer than the
     * general timeout.
     */
    private static final int GET_MAP_TIME_OUT = 15 * 1000;
    /**
     * Clean states run from 0 to 3. FAKE_PAUSE (3) is its own value, so a check for pause against
     * MODE_CLEAN_PAUSE alone does not match it.
     */
    private static final int MODE_CLEAN_STOP = 0;
    private static final int MODE_CLEAN_START = 1;
    private static final int MODE_CLEAN_PAUSE = 2;
    private static final int MODE_CLEAN_FAKE_PAUSE = 3;
    /**
     * These setting codes share numbers with the handler message codes, so both groups must never
     * be mixed in one dispatch.
     */
    private static final int SETTING_SCHEDULE = 7;
    private static final int SETTING_RECORDS = 8;
    /**
     * MSG_UPDATE_MAP equals SETTING_RECORDS (8), and MSG_CREATE_MEMORY_MAP equals SETTING_SCHEDULE
     * (7). Keep the MSG_ codes apart from the SETTING_ codes. The MSG_ codes must stay distinct
     * among themselves (0 to 8, then 21), or handler messages with the same code cannot be told
     * apart.
     */
    private static final int MSG_UPDATE_MAP = 8;
    private static final int RESET_WATER_TRUNK = 11;
    private static final int RESET_DISHCLOTH_DIRTY = 12;

    /**
     * These fields are static, so the value is shared by every instance of this activity and is
     * not reset when a new instance is created. -1 is the value before any assignment.
     */
    public static int mChargeStatus = -1;
    public static int mAreaCleanFlag = -1;
    /**
     * Voice type uses 21, well clear of the other message codes, which run from 0 to 8.
     */
    private static final int MSG_DEVICE_VOICE_TYPE = 21;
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
    private int mCleaningMode;
    public int mFaultCode;
    private int mPreFaultCode;

    private View rlNormalClean, llSelectRoomCount;
    private TextView tvSelectRoomCount;
    private RelativeLayout mSpotLayout;
    private View mControlEmptyView;
    private TabLayout tabControlMode;
    private boolean mIsSpot;
    private boolean mIsAreaEdit;
    private LinearLayout mMapPointLayout;

    /**
     * Room entries are boxed Byte values, limited to -128 to 127. An int room id must be narrowed
     * before it is added. Lookups must also use Byte: an Integer of the same numeric value never
     * equals a Byte, so contains() would return false.
     */
    private Set<Byte> mSelectRoomSet;
    private Set<Byte> mSelectPauseRoomSet;
    private boolean isFirstLoadMap, isFirstLoadCustom;
    private boolean isGoCharge;
    private boolean isScrollTab;
    private int rollBrushType;
    public int mWorkMode;
    private int mMopType;
    private int mDustType;
    private int remainBattery;
    private int waterLevelMop;
    private int mQuietStartTime, mQuietEndTime;
    private int mTaskBeginDate;
    private CleanPlanListAdapter mCleanPlanListAdapter;
    private List<CleanPlanInfo.MapInfo> mMapList;
    private MapListAdapter mMapListAdapter;
    private List<CleanPlanInfo.CleanRoom> roomInfoList;
    private View mLLNoMapTip;
    private String mMapName;
    private boolean mSelfCheckMode;
    private boolean mFirstStartDevice;
    private ArrayList<MemoryMap> mMemoryMapList;
    private int mCurrentMapId;
    private boolean mGoMapEdit;
    private boolean mIsAutoStart;

    private boolean mReLocalMode;
    private String mLogText;
    private long mRecTime;
    private int mAiEnable;
    private boolean isEditSpot;
    private boolean isEditArea;
    private boolean mIsCreatingMap;
    private Gson mGson;
    private ImageView mErrorNextImage;
    private TextView mErrorSummeryText;
    private TextView mErrorTitleText;
    private List<ModeInfo> mPowerModeList;
    private List<ModeInfo> mWaterModeList;
    private StringBuilder debugSb;
    private boolean isShowErrorTip;
    private ViewPager mMapViewPager;
    private MapManagePagerAdapter mMapPagerAdapter;
    private int carPetMop;
    private int windLevelMop;
    private boolean mCreatedMap;
    private RelativeLayout mErrorLayout;
    private TextView tvDebug;
    private TextView tvDebugScroll;
    private StringBuilder debugScrollSb;
    private Map<Integer, Integer> mModeIndexMap;
    private boolean mAreaEditMode;
    private int mPlayTextStatus;
    /**
     * These are blank finals. Java requires each one to be assigned exactly once on every
     * constructor path, and it can never be changed afterwards. Add any new blank final with the
     * same care.
     */
    private final int PLAY_STATUS_START;
    private final int PLAY_STATUS_STOP;
    private final int PLAY_STATUS_PAUSE;
    private final int PLAY_STATUS_CONTINUE;

    private final int WORK_MODE_MANUAL;
    private final int WORK_MODE_IDLE;
    private final int WORK_MODE_AUTO;
    private final int WORK_MODE_GO_HOME;
    private final int WORK_MODE_FIX_POINT;
    private final int WORK_MODE_AUTO_PAUSE;

    private final int WORK_MODE_AREA_BROKEN;
    private final int WORK_MODE_AREA_CLEAN;
    private final int WORK_MODE_AREA_GO_HOME;
    private final int WORK_MODE_AREA_IDLE;
    private final int WORK_MODE_AREA_PAUSE;

    private final int WORK_MODE_CORNERS_BROKEN;
    private final int WORK_MODE_CORNERS_CLEAN;
    private final int WORK_MODE_CORNERS_GO_HOME;
    private final int WORK_MODE_CORNERS_PAUSE;

    private final int WORK_MODE_EXPLORE_BROKEN;
    private final int WORK_MODE_EXPLORE;
    private final int WORK_MODE_EXPLORE_GO_HOME;
    private final int WORK_MODE_EXPLORE_PAUSE;

    private final int WORK_MODE_FIX_POINT_GO_HOME;
    private final int WORK_MODE_GYRO_BROKEN;
    private final int WORK_MODE_GYRO_CLEAN;
    private final int WORK_MODE_GYRO_GOHOME;
    private final int WORK_MODE_GYRO_IDLE;
    private final int WORK_MODE_GYRO_PAUSE;

    private final int WORK_MODE_MOPPING_BROKEN;
    private final int WORK_MODE_MOPPING_CLEAN;
    private final int WORK_MODE_MOPPING_GO_HOME;
    private final int WORK_MODE_MOPPING_PAUSE;

    private final int WORK_MODE_NAVIGATION;
    private final int WORK_MODE_NAVIGATION_GO_HOME;
    private final int WORK_MODE_NAVIGATION_IDLE;
    private final int WORK_MODE_NAVIGATION_PAUSE;

    private final int WORK_MODE_GLOBAL_GO_HOME;
    private final int WORK_MODE_GLOBAL_BROKEN;

    private final int WORK_MODE_RANDOM_CLEAN;
    private final int WORK_MODE_RANDOM_PAUSE;
    private final int WORK_MODE_RANDOM_GOHOME;
    private final int WORK_MODE_RANDOM_IDLE;
    private final int WORK_MODE_SCREW_CLEAN;
    private final int WORK_MODE_SCREW_GO_HOME;
    private final int WORK_MODE_DEFAULT;


    //大状态
    /**
     * 连接
     */
    private final int STATUS_CONNECT;
    /**
     * 在线
     */
    private final int STATUS_ONLINE;
    /**
     * 清扫中
     */
    private final int STATUS_WORKING;
    /**
     * 充电中
     */
    private final int STATUS_CHARGING;
    /**
     * 充满
     */
    private final int STATUS_CHARGED;
    /**
     * 回充
     */
    private final int STATUS_RECHARGE;

    //回充子状态
    /**
     * 回充中
     */
    private final int CHARGE_RECHARGE;
    /**
     * 回充取消
     */
    private final int CHARGE_CANCEL;
    /**
     * 回充暂停
     */
    private final int CHARGE_PAUSE;
    /**
     * CHARGE_CHARGING and CHARGE_CHARGING_ are two separate fields. Their names differ only by the
     * trailing underscore, so check which one a comparison uses.
     */
    private final int CHARGE_CHARGING;

    /**
     * 空闲
     */
    private final int CHARGE_IDLE;
    /**
     * 充电中
     */
    private final int CHARGE_CHARGING_;
    private int statusCharging;
    // 当前大状态
    private int mCurrentWorkStatus;
    private int mCurrentMode;
    private int mPreviousMode;

    private boolean mSaveMapFlag;
    private ImageView mIvFirstGear;
    private boolean isEventPauseClean;
    private int mDeviceDid;
    private boolean config_map;
    private int errorConfig;
    private int config_mop_index;
    private int AREA_CLEAN_MODE;
    private AiObjectInfo mAiObjectInfo;
    private boolean isDefMode;

    private boolean isChangeMap;
    private boolean isOutOfMap;
    private ConstraintLayout clCustomClean;
    private RecyclerView rvCustomize;

    private CustomCleanBean customCleanBean;
    private List<CustomCleanBean.RoomPerBean> listCustomize;
    private int mCurrentPosition;
    private TimerTask mTask;
    private String onPushContent;
    private Timer mGetMapTimer;
    private int mCleanAction;

    public int mCustomizeType;
    /**
     * This is a count, together with a time span in the same unit as mHits entries. Changing
     * either one alters how many events must fall within the window.
     */
    static final int COUNTS = 3;
    static final long DURATION = 1000;
    /**
     * The array is not allocated here, so it is null until it is assigned. Do not index it before
     * then.
     */
    long[] mHits;
    /**
     * The handler is also a blank final, so it is fixed for the life of this activity instance.
     */
    private final WeakHandler mHandler;
    private int RestrictedArea;
    private int areaEditor;
    private int areaEditor1;
    private int cleaningMode;
    private float panelHeight;
    private int mTapSelectPosition;
    private List<Disposable> disposableList;
    int mCrlType;
    private List<AIObjectBean> mAiObjectList;
    private int OBJCECT_SIZE;
    private int OBJCECT_PENDING_SIZE;

}
