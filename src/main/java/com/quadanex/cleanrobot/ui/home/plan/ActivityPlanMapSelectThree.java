/*
 * Lets the user choose which rooms a scheduled cleaning order covers, and with what suction, water
 * and sweep settings, on a map drawn by RobotMapApi. At start-up the screen reads intent extras
 * and the shared BaseActivity.mOrderExtInfo, parses a cached map whose id matches the order, and
 * sends a get_plan_order request. The reply arrives through onPushMessage and the finished map
 * packet through onBinaryData, which then fills whichever tab is showing. Tab 0 applies one set of
 * settings to every room in mSelectRoomList, while tab 1 keeps per-room entries in listCustomize,
 * which backs the list adapter and can be edited in CustomizeAct. Saving writes the rooms back to
 * mOrderExtInfo, sets result code 1 with extras and finishes.
 */
package com.quadanex.cleanrobot.ui.home.plan;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.dialog.RobotDialogThree;
import com.quadanex.cleanrobot.main.activity.CustomizeAct;
import com.quadanex.cleanrobot.main.adapter.CustomizeCleanAdp;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.StatusBarUtil;
import com.quadanex.robotsdk.conn.DeviceCurrentStatus;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.quadanex.robotsdk.conn.network.BinaryBean;
import com.quadanex.robotsdk.conn.network.BinaryDataType;
import com.quadanex.robotsdk.conn.network.RobotNetWork;
import com.quadanex.robotsdk.conn.req.DeviceCtrl;
import com.quadanex.robotsdk.conn.rsp.RoomCleanCustomRsp;
import com.quadanex.robotsdk.conn.rsp.SubscribeTask6090;
import com.quadanex.robotsdk.conn.rsp.SubscribeTaskRsp6090;
import com.mivevo.bean.AIRelationInfo;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.CustomCleanBean;
import com.mivevo.bean.MemoryMap;
import com.mivevo.bean.StatusInfo;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.mivevo.glview.MapDataParseListener;
import com.mivevo.utils.ButtonUtil;
import com.mivevo.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own map status, map, binary-data and list-item listener. Every callback works on the
 * shared fields below, so the current tab in mTapSelectPosition decides how map taps and the save
 * button behave.
 */
public class ActivityPlanMapSelectThree extends BaseActivity implements RobotMapApi.StatusListener, RobotMapApi.MapListener, OnBinaryDataListener, CustomizeCleanAdp.OnItemClickListener
{
	/**
	 * Clean mode handed to RobotMapApi.setCurrentCleanMode while the normal tab is shown; the
	 * custom tab switches the map to mode 31 instead.
	 */
	public static final int CLEAN_MODE_PLAN_ = 0x1A;
	private static final String TAG = "ActivityPlanMapSelect";
	/**
	 * Mode passed along with the room sets given to setMapSelectRoom and setMapUnSelectRoom when
	 * the normal tab repaints its selection.
	 */
	private static final int CLEAN_MODE_PLAN_SELECT = 0x1C;
	private TextView mMapNameText;
	private ImageView mMapSaveText;
	private FrameLayout mMapLayout;
	/**
	 * orderId picks the matching order out of the get_plan_order reply and is returned in the
	 * result. times, speed, mode and water hold the defaults that setCustomizeData writes into new
	 * per-room entries (0, 1, 1 and 12).
	 */
	private int orderId, times, speed, mode, water;
	private String mMapName;
	private int mapId;
	private RobotMapApi mRobotMapApi;
	private TimerTask mTask;
	private int mRoomSize;
	private int customizeRoomId;
	/**
	 * Room ids selected in the normal tab, created in initViews. It is filled by setRoomSelect,
	 * initStatus, refreshNormal and selectAllRoomsFromPlan, and bookingMap turns it into order
	 * rooms. setRoomSelect never adds an id twice.
	 */
	private List<Integer> mSelectRoomList;
	private LinearLayout mLlSuctionQuiet;
	private LinearLayout mLlHomeModeNormal;
	private LinearLayout mLlMidRange;
	private LinearLayout mLlSuctionStrong;
	private LinearLayout mLFristGear;
	private LinearLayout mLSecondGear;
	private LinearLayout mLThirdGear;
	private LinearLayout mLlSweepFloor;
	private LinearLayout mLlMopping;
	private LinearLayout mLlSingleDrag;
	private ImageView mIvSweepMop;
	private ImageView mIvSweepMopping;
	private ImageView mIvSweepDrag;
	private ImageView mIvSuctionQuiet;
	private ImageView mIvSuctionNormal;
	private ImageView mIvSuctionRange;
	private ImageView mIvSuctionStrong;
	private ImageView mIvFristGear;
	private ImageView mIvSecondGear;
	private ImageView mIvThirdGear;
	private LinearLayout llPowedButton;
	private LinearLayout llWaterButton;
	private TextView sweep_mop_text;
	private TextView suction_quiet_text;
	private TextView suction_normal_text;
	private TextView suction_range_text;
	private TextView suction_strong_text;
	private TextView frist_gear_text;
	private TextView second_gear_text;
	private TextView third_gear_text;
	private TextView mSweepMopText;
	private TextView tvSuctionMopping, tvWaterStatus, mTvMopShowStatus;
	/**
	 * Suction level for the normal tab: 0 quiet, 1 normal, 2 mid range and 3 strong, matching the
	 * onClick cases and setSuctionStatus.
	 */
	private int suctionStatus = 1;
	/**
	 * Water level stored as 11, 12 or 13. setGearStatus takes it minus 11, so 12 lights the second
	 * gear button.
	 */
	private int gearStatus = 11;
	private View mRlControl;
	private View mControlView;
	private View mControlEmptyView;
	private View mAdjustLayout;
	/**
	 * Height of the settings panel, measured on the first layout after showCleanModeView.
	 * hideCleanModeView slides the panel down by this distance, so the value is 0 until the panel
	 * has been shown once.
	 */
	private int panelHeight;
	private View mControlLayout;
	/**
	 * 1 when the saved rooms cover every map room or are the single whole-map entry, 0 otherwise;
	 * sent back as the isGloble extra.
	 */
	private int isGloble;
	private TabLayout tabControlMode, tabControlModeInner;
	private RecyclerView rvCustomize;
	private View clTab, llNormal, clCustomize, tvCustomizeSort;
	/**
	 * 0 for the normal tab and 1 for the custom tab. It is kept in step with both tab bars and
	 * read by the map tap handler, onBinaryData, refreshCustomize and clickSelectRoomDone.
	 */
	private int mTapSelectPosition;
	private CustomizeCleanAdp adpCustomize;
	/**
	 * Per-room entries behind adpCustomize. The list object is created once in initViews and
	 * afterwards only cleared and refilled, because the adapter keeps this same instance.
	 */
	private List<CustomCleanBean.RoomPerBean> listCustomize;
	private boolean isCustomize;
	private List<CleanPlanInfo.CleanRoom> roomInfoList;
	/**
	 * Set whenever a setting is loaded or tapped. When no room is selected, bookingMap writes a
	 * whole-map entry only if this flag is set or the order has no rooms yet.
	 */
	private boolean isChanged;
	/**
	 * Latest get_plan_order reply, null until that push arrives. refreshNormal and
	 * refreshCustomize read orders from it only when the screen was opened without saved room
	 * data.
	 */
	private SubscribeTaskRsp6090 subscribeTaskRsp6090;
	/**
	 * Twice-clean flag copied from a loaded room and written into every room that bookingMap
	 * produces; no button on this screen changes it.
	 */
	private int twiceClean = 0;
	/**
	 * Sweep mode for the normal tab, 0, 1 or 2. setSweepStatus shows these with the sweep_floor,
	 * moping and Single_drag strings.
	 */
	private int sweepClean = 0;
	private int mapHeadId;
	/**
	 * Intent flag. When true, the rooms come from mOrderExtInfo and the already loaded
	 * listCustomize instead of from the matching order in the get_plan_order reply.
	 */
	private boolean isSaveRoomData;
	/**
	 * Set once a status push carries a positive map_head_id; after that, status pushes are no
	 * longer handled.
	 */
	private boolean cutMapId;

	/**
	 * Reads the order's map id, order id, flags and preselected room ids from the intent. The tab
	 * bars, mSelectRoomList and listCustomize used here are created in initViews, which has to
	 * have run by the time super.onCreate returns.
	 */
	@Override
	protected void onCreate(Bundle bundle)
	{
		super.onCreate(bundle);
		Intent intent = getIntent();
		mapId = intent.getIntExtra("MapId", 0);
		orderId = intent.getIntExtra("OrderId", 0);
		isSaveRoomData = intent.getBooleanExtra("isSaveRoomData", false);
		isCustomize = intent.getBooleanExtra("isCustomize", false);
		int savePlanTime = intent.getIntExtra("CleanType", 0);
		// SelectRoomsId is cast unchecked to a list of bytes. When the extra is absent the list is
		// null and no room is preselected.
		List<Byte> tempList = (List<Byte>) intent.getSerializableExtra("SelectRoomsId");

		Log.i(TAG, "onCreate:MapId " + mapId + " /orderId " + orderId + " , SelectRoomsId: " + tempList + ", isSelected " + isSaveRoomData);

		List<Integer> tempList2 = new ArrayList();
		Set<Byte> tempSet2 = new HashSet<>();
		if (tempList != null) {
			for (int i = 0; i < tempList.size(); i++) {
				tempSet2.add(tempList.get(i));
				tempList2.add((int) tempList.get(i));
				// Marks each preselected id. setRoomSelect returns at once while the map has no
				// clean plan info yet.
				setRoomSelect(tempList.get(i), true);
			}
		}

		// With saved room data, the custom tab opens only when isCustomize is set; otherwise tab 0
		// stays. Without saved data, CleanType is used as the tab index, so CleanType 1 opens the
		// custom tab.
		if (isSaveRoomData) {
			if (isCustomize) {
				mTapSelectPosition = 1;
			}
		} else {
			mTapSelectPosition = savePlanTime;
		}

		// Both bars get the same two tabs, and the listener mirrors a selection in one bar onto
		// the other.
		setTabBar(mTapSelectPosition, tabControlMode);
		setTabBar(mTapSelectPosition, tabControlModeInner);

		// Applies the rooms and settings already stored in mOrderExtInfo to the buttons, selection
		// or custom list before any network data arrives.
		initStatus();
		// For device types 41 and 48 the water controls are hidden with INVISIBLE, which keeps
		// their space in the layout.
		if (AppCache.deviceType == 41 || AppCache.deviceType == 48) {
			findViewById(R.id.ll_water_clean).setVisibility(View.INVISIBLE);
			llWaterButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Adds the normal and custom tabs and selects the one whose index equals savePlanTime. The
	 * listener is attached after both addTab calls, so that first selection does not run
	 * onTabSelected; only later taps and mirrored selections do.
	 */
	private void setTabBar(int savePlanTime, TabLayout tabLayout) {
		String[] mTitles = new String[]{getResources().getString(R.string.control_tab_normal_clean),
				getResources().getString(R.string.control_tab_customize_clean)};
		tabLayout.addTab(tabLayout.newTab().setText(mTitles[0]), 0 == savePlanTime);
		tabLayout.addTab(tabLayout.newTab().setText(mTitles[1]), 1 == savePlanTime);
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				mTapSelectPosition = tab.getPosition();
				int selectPosition = tab.getPosition();
				// Custom tab: clears the normal-tab highlighting before refreshCustomize repaints
				// the map with per-room preferences.
				if (1 == selectPosition) {
					mRobotMapApi.resetSelectRoomBgState();
					clCustomize.setVisibility(View.VISIBLE);
					llNormal.setVisibility(View.GONE);
					refreshCustomize(1);

				} else {
					clCustomize.setVisibility(View.GONE);
					llNormal.setVisibility(View.VISIBLE);
					// Normal tab: resets the map, puts it back in plan mode and, if rooms are
					// selected, highlights them by passing mSelectRoomList as a set of bytes.
					mRobotMapApi.resetSelectRoomBgState();
					mRobotMapApi.setCurrentCleanMode(CLEAN_MODE_PLAN_, true);
					Log.i(TAG, "onClick: clickSelectRoomDone1---->>> " + mSelectRoomList.size());
					if (mSelectRoomList != null && mSelectRoomList.size() > 0) {
						Set<Byte> tempSet2 = new HashSet<>();
						for (int i = 0; i < mSelectRoomList.size(); i++) {
							tempSet2.add(mSelectRoomList.get(i).byteValue());
						}
						mRobotMapApi.setMapSelectRoom(tempSet2, CLEAN_MODE_PLAN_SELECT);
					} else if (mSelectRoomList != null && mSelectRoomList.size() > 0) {
						Set<Byte> tempSet2 = new HashSet<>();
						for (int i = 0; i < mSelectRoomList.size(); i++) {
							tempSet2.add(mSelectRoomList.get(i).byteValue());
						}
						mRobotMapApi.setMapUnSelectRoom(tempSet2, CLEAN_MODE_PLAN_SELECT);
					}
				}

				if (tab.parent.getId() == R.id.tab_control_inner) {
					// The other bar follows. Its listener selects this tab again, which is already
					// selected and only calls onTabReselected, so this does not recurse.
					tabControlMode.getTabAt(mTapSelectPosition).select();
				} else {
					tabControlModeInner.getTabAt(mTapSelectPosition).select();
				}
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
	 * In the normal flow, a first stored room with a real id (above 0) replaces mSelectRoomList
	 * with all stored ids. Each room's settings are applied in turn, so the last room's settings
	 * end up on the buttons. A first room id of 0 leaves the selection alone. In the custom flow,
	 * each stored room is copied into listCustomize with select set to 0.
	 */
	private void initStatus() {
		List<SubscribeTask6090.DataBean.CleanOrder.RoomPer > roomPer = BaseActivity.mOrderExtInfo.getRoomPer();
		LogUtils.d(TAG, "TTT_Rooms--->1111==" + roomPer);
		if (roomPer.size() > 0) {
			if (!isCustomize) {
				if (roomPer.get(0).getRoom_id() > 0) {
					mSelectRoomList.clear();
					for (SubscribeTask6090.DataBean.CleanOrder.RoomPer roomPer1 : roomPer) {
						isChanged = true;
						twiceClean = roomPer1.getTwiceclean();
						sweepClean = roomPer1.getSweep_mode();
						setSweepStatus(sweepClean);
						suctionStatus = roomPer1.getWindpower();
						setSuctionStatus(suctionStatus);
						// Water levels below 11 are raised to 11: a stored 13 shows third gear (13
						// - 11 = 2), while a stored 0 shows first gear.
						gearStatus = roomPer1.getWaterlevel() >= 11 ? roomPer1.getWaterlevel() : 11;
						setGearStatus(gearStatus - 11);
						mSelectRoomList.add(roomPer1.getRoom_id());
					}
				}
			} else {
				for (SubscribeTask6090.DataBean.CleanOrder.RoomPer roomPer1 : roomPer) {
					CustomCleanBean.RoomPerBean roomPerBean = new CustomCleanBean.RoomPerBean();
					roomPerBean.setRoom_id(roomPer1.getRoom_id());
					roomPerBean.setRoom_name(roomPer1.getRoom_name());
					roomPerBean.setWindpower(roomPer1.getWindpower());
					roomPerBean.setWaterlevel(roomPer1.getWaterlevel());
					roomPerBean.setTwiceclean(roomPer1.getTwiceclean());
					roomPerBean.setSweep_mode(roomPer1.getSweep_mode());
					roomPerBean.setChoose(roomPer1.getChoose());
					roomPerBean.setSelect(0);
					listCustomize.add(roomPerBean);
				}
			}
		}
	}

	/**
	 * Builds the layout, the custom-list adapter and the map, then asks for the plan orders. The
	 * steps run in this order because setSweepAble needs the gear, suction and button rows found
	 * above it, and initMap needs mMapLayout.
	 */
	@Override
	protected void initViews() {
		setContentView(R.layout.activity_plan_map_select_three);
		mMapNameText = findViewById(R.id.map_select_name_text);
		mMapSaveText = findViewById(R.id.plan_map_save_iv);
		mMapLayout = findViewById(R.id.plan_select_room_map);

		mLlSuctionQuiet = findViewById(R.id.ll_suction_quiet);
		mLlHomeModeNormal = findViewById(R.id.ll_home_mode_normal);
		mLlMidRange = findViewById(R.id.ll_mid_range);
		mLlSuctionStrong = findViewById(R.id.ll_suction_strong);
		mLFristGear = findViewById(R.id.ll_frist_gear);
		mLSecondGear = findViewById(R.id.ll_Second_gear);
		mLThirdGear = findViewById(R.id.ll_third_gear);

		mIvSweepMop = findViewById(R.id.iv_sweep_mop);
		mIvSweepMopping = findViewById(R.id.iv_sweep_mopping);
		mIvSweepDrag = findViewById(R.id.iv_sweep_drag);

		mIvSuctionQuiet = findViewById(R.id.iv_suction_quiet);
		mIvSuctionNormal = findViewById(R.id.iv_suction_normal);
		mIvSuctionRange = findViewById(R.id.iv_suction_range);
		mIvSuctionStrong = findViewById(R.id.iv_suction_strong);

		mIvFristGear = findViewById(R.id.iv_frist_gear);
		mIvSecondGear = findViewById(R.id.iv_second_gear);
		mIvThirdGear = findViewById(R.id.iv_third_gear);

		llPowedButton = findViewById(R.id.ll_powed_button);
		llWaterButton = findViewById(R.id.ll_water_button);

		tvWaterStatus = findViewById(R.id.tv_water_status);
		tvSuctionMopping = findViewById(R.id.tv_suction_mopping);
		mTvMopShowStatus = findViewById(R.id.tv_mop_show_status);

		mLlSweepFloor = findViewById(R.id.ll_sweep_floor);
		mLlMopping = findViewById(R.id.ll_mopping);
		mLlSingleDrag = findViewById(R.id.ll_single_drag);

		mSweepMopText = findViewById(R.id.sweep_mop_text);
		sweep_mop_text = findViewById(R.id.sweep_mopping_text);
		suction_quiet_text = findViewById(R.id.suction_quiet_text);
		suction_normal_text = findViewById(R.id.suction_normal_text);
		suction_range_text = findViewById(R.id.suction_range_text);
		suction_strong_text = findViewById(R.id.suction_strong_text);
		frist_gear_text = findViewById(R.id.frist_gear_text);
		second_gear_text = findViewById(R.id.second_gear_text);
		third_gear_text = findViewById(R.id.third_gear_text);

		// Starts in sweep layout, with the water row dimmed and the gear buttons disabled, until a
		// loaded setting changes it.
		setSweepAble();

		clTab = findViewById(R.id.cl_tab_plan);
		clCustomize = findViewById(R.id.cl_control_custom_plan);
		llNormal = findViewById(R.id.ll_plan_control);
		rvCustomize = findViewById(R.id.rv_clean_room_plan);
		mRlControl = findViewById(R.id.rl_control_btn);
		mControlView = findViewById(R.id.home_control_layout_all);
		mControlEmptyView = findViewById(R.id.home_control_empty_view);
		mAdjustLayout = findViewById(R.id.plan_adjust_layout);
		tvCustomizeSort = findViewById(R.id.tv_clean_sort);
		mControlLayout = findViewById(R.id.home_control_layout);
		tabControlMode = findViewById(R.id.tab_control_plan);
		tabControlModeInner = findViewById(R.id.tab_control_inner);

		// Created before the adapter, which is handed this same list object.
		listCustomize = new ArrayList<>();
		adpCustomize = new CustomizeCleanAdp(getApplicationContext(), listCustomize);
		LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
		rvCustomize.setLayoutManager(layoutManager);
		rvCustomize.setAdapter(adpCustomize);
		adpCustomize.setOnItemClickListener(this);

		mSelectRoomList = new ArrayList<>();

		initMap();
		// The loading dialog is dismissed when the completed map packet or a set_plan_order push
		// arrives.
		showTimeOutLoadingDialog();
		// The order request goes out 500 ms later, posted through the RecyclerView so it runs on
		// the main thread.
		int delayTime = 500;
		rvCustomize.postDelayed(new Runnable() {
			@Override
			public void run() {
				getPlanOrderList();
			}
		}, delayTime);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Every button routes to this activity's onClick, which switches on the view id.
	 */
	@Override
	protected void setListeners() {
		mMapSaveText.setOnClickListener(this);
		mLlSuctionQuiet.setOnClickListener(this);
		mLlHomeModeNormal.setOnClickListener(this);
		mLlMidRange.setOnClickListener(this);
		mLlSuctionStrong.setOnClickListener(this);
		mLFristGear.setOnClickListener(this);
		mLSecondGear.setOnClickListener(this);
		mLThirdGear.setOnClickListener(this);
		mLlSweepFloor.setOnClickListener(this);
		mLlMopping.setOnClickListener(this);
		mLlSingleDrag.setOnClickListener(this);
		mControlEmptyView.setOnClickListener(this);
		mAdjustLayout.setOnClickListener(this);
	}

	/**
	 * Creates the map and hooks this activity into its status, map, room and parse callbacks. It
	 * also registers for binary packets from the master request, so that onBinaryData receives the
	 * map.
	 */
	private void initMap() {
		mRobotMapApi = new RobotMapApi();
		mRobotMapApi.setDeviceType(AppCache.deviceType);
		mRobotMapApi.initMapView(mContext, mMapLayout, 0);
		mRobotMapApi.setStatusListener(this);
		mRobotMapApi.setMapListener(this);

		mRobotMapApi.setRoomListener(new GlobalView.RoomListener() {
			@Override
			public void setSelect(byte id, boolean isSelect) {
				Log.e(TAG, "setSelect: " + id + " , " + isSelect);
				// In tab 0 a room tap on the map toggles the normal selection. In the custom tab
				// it goes to sheetClick, which either unchooses the room or opens the per-room
				// editor.
				if (mTapSelectPosition == 0) {
					setRoomSelect(id, isSelect);
				} else {
					sheetClick(id);
				}
			}

			@Override
			public void setModeStatus(int option) {

			}

			@Override
			public void clickRoomRect(int[] data, byte clickedRoomId, int roomName) {

			}
		});

		RobotApplication.getMasterRequest().setOnBinaryDataListener(this);
		mRobotMapApi.setMapDataParseListener(new MapDataParseListener() {
			@Override
			public void callRefreshMap() {

			}

			@Override
			public void callGetLidarMap() {

			}

			@Override
			public void isGetGlobalData(boolean b) {

			}
		});

		// After a one-second sleep on an io thread, clears the map background and recenters the
		// map on the main thread; an exception at that step is only logged.
		Observable.create((ObservableOnSubscribe<String>) emitter -> {
			sleepCurrentThread(1000);
			emitter.onNext("");
		}).subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(s -> {
					try {
						mRobotMapApi.setBackground(null);
						mRobotMapApi.reLocation();
					} catch (Exception e) {
						Log.e(TAG, "accept: Exception ---> " + e);
					}
				});

		// Starts the map in plan mode; the custom tab later switches it to mode 31.
		mRobotMapApi.setCurrentCleanMode(CLEAN_MODE_PLAN_, true);

		// Draws the locally cached map at once, before any packet arrives.
		initMapData();
	}

	/**
	 * Blocks the calling thread and is used only inside the io-scheduled emitter above. An
	 * interrupt is printed and ends the sleep early.
	 */
	private void sleepCurrentThread(long sleepTime) {
		try {
			Thread.sleep(sleepTime);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Looks up the order's map id in the serialized memoryMap list and parses the bytes of each
	 * cached map with that id through parseCMDMsg with command 4016. Each order room then takes
	 * the room_type_id of the first AI relation entry with the same room id; rooms with no match
	 * keep their type. With no cached list, nothing is drawn until onBinaryData parses a packet.
	 */
	private void initMapData() {
		// A local value read from the order; the mapHeadId field set by status pushes is not
		// touched.
		int mapHeadId = BaseActivity.mOrderExtInfo.getMapid();
		List<MemoryMap> mapList = (ArrayList<MemoryMap>) SerializUtil.derializObject(mContext, "memoryMap");
		if (mapList == null) {
			return;
		}

		for (int i = 0; i < mapList.size(); i++) {
			MemoryMap memoryMap = mapList.get(i);

			if (mapHeadId == memoryMap.getmMapId()) {
				Log.i(TAG, "initMapData:  memoryMap.getmMapData()  length " + memoryMap.getmMapData().length);
				mRobotMapApi.parseCMDMsg(4016, memoryMap.getmMapData(), null, 1);
				AIRelationInfo aiRelationInfo = mRobotMapApi.getAIRelationInfo();
				List<SubscribeTask6090.DataBean.CleanOrder.RoomPer > roomPer = BaseActivity.mOrderExtInfo.getRoomPer();
				if (aiRelationInfo != null) {
					for (int j = 0; j < roomPer.size(); j++) {
						List<AIRelationInfo.RoomTypeRef> roomTypeRefList = aiRelationInfo.getmRoomTypeRefList();
						if (roomTypeRefList != null) {
							for (AIRelationInfo.RoomTypeRef roomTypeRef1 : roomTypeRefList) {
								if (roomPer.get(j).getRoom_id() == roomTypeRef1.getRoom_id()) {
									LogUtils.d("TTT_getRoomTypeId", "" + roomTypeRef1.getRoom_type_id());
									roomPer.get(j).setRoomTypeId(roomTypeRef1.getRoom_type_id());
									break;
								}
							}
						}
					}
				}
			}
		}
	}

	private void updateRoomSelect() {
		try {
			BaseActivity.mOrderExtInfo.setMapid(mRobotMapApi.getMapHeadId());
			List<Integer> tempList2 = new ArrayList();
			for (SubscribeTask6090.DataBean.CleanOrder.RoomPer roomPer : BaseActivity.mOrderExtInfo.getRoomPer()) {
				tempList2.add(roomPer.getRoom_id());
			}
			Log.i(TAG, "updateRoomSelect: " + tempList2.toString());
			mRobotMapApi.updateRoomSelect2(tempList2);
		} catch (Exception e) {
			Log.e(TAG, "updateRoomSelect: " + e);
		}
	}

	/**
	 * Handles map packets for the current device only. Only a completed
	 * PACK_TYPE_MAP_DATA_PLAN_ALL packet changes the screen; the other two packet types are just
	 * logged.
	 */
	@Override
	public void onBinaryData(BinaryBean binaryBean) {
		Log.i(TAG, "onBinaryData: --->>" + binaryBean.toString());
		if (binaryBean.getDeviceID() != AppCache.did) {
			return;
		}
		mRobotMapApi.add_new_plan = false;
		BinaryDataType[] binaryDataTypes = binaryBean.getBinaryDataTypes();
		// The first entry is the packet type and the second is the transfer state, so at least two
		// entries are read.
		switch (binaryDataTypes[0]) {
			case PACK_TYPE_MAP_DATA:
				Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary:  packType  1：地图数据type_1=" + binaryDataTypes[1]);
				if (binaryDataTypes[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
					Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary:   packType  1：地图数据  packNO 0 当前数据传输完成,," + mRobotMapApi.getMapHeadId());
				}
				break;
			case PACK_TYPE_ROBOT_LOCATION_DATA:
				Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary:  packType  0：机器人位置信息type_1=" + binaryDataTypes[1]);
				break;
			case PACK_TYPE_MAP_DATA_PLAN_ALL: //规划地图 11
				Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary:  packType  1：地图数据type_11=" + binaryDataTypes[1]);
				if (binaryDataTypes[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
					Log.i(TAG, "MainHomePresenter PACK_TYPE_MAP_DATA_PLAN_ALL== binary:   packType  1：地图数据  packNO 0 当前数据传输完成" + mRobotMapApi.getMapHeadId());

					// Parses the full plan map, then after one second recenters it, closes the
					// loading dialog and refills the tab on show. The delayed step returns early
					// when ButtonUtil.isFastTwoSecond reports true for its fixed key.
					mRobotMapApi.parseMapData(4016, binaryBean.getBinaryData(), 1);
					mHandler.postDelayed(() -> {
						if (ButtonUtil.getInstance().isFastTwoSecond(353415)) {
							return;
						}
						mRobotMapApi.reLocation();
						dismissLoadingDialog();
						if (mTapSelectPosition == 0) {
							refreshNormal();
						}
						// The custom tab shows its panel and rebuilds listCustomize. The normal
						// tab only refreshes its selection and leaves the panels as they are.
						if (1 == mTapSelectPosition) {
							clCustomize.setVisibility(View.VISIBLE);
							llNormal.setVisibility(View.GONE);
							refreshCustomize(0);
						}
					}, 1000);
				}
				break;
		}
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Each settings button stores the value that bookingMap will send, repaints its group and sets
	 * isChanged. Gear buttons store 11 to 13 but display index 0 to 2.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_frist_gear:
				isChanged = true;
				gearStatus = 11;
				setGearStatus(0);
				break;
			case R.id.ll_Second_gear:
				isChanged = true;
				gearStatus = 12;
				setGearStatus(1);
				break;
			case R.id.ll_third_gear:
				isChanged = true;
				gearStatus = 13;
				setGearStatus(2);
				break;

			case R.id.ll_home_mode_normal:
				isChanged = true;
				suctionStatus = 1;
				setSuctionStatus(1);
				break;
			case R.id.ll_mid_range:
				isChanged = true;
				suctionStatus = 2;
				setSuctionStatus(2);
				break;
			case R.id.ll_suction_quiet:
				isChanged = true;
				suctionStatus = 0;
				setSuctionStatus(0);
				break;
			case R.id.ll_suction_strong:
				isChanged = true;
				suctionStatus = 3;
				setSuctionStatus(3);
				break;
			case R.id.ll_mopping:
				isChanged = true;
				sweepClean = 1;
				setSweepStatus(1);
				break;
			case R.id.ll_sweep_floor:
				isChanged = true;
				sweepClean = 0;
				setSweepStatus(0);
				break;
			case R.id.ll_single_drag:
				isChanged = true;
				sweepClean = 2;
				setSweepStatus(2);
				break;
			// The save button; what it writes depends on the current tab.
			case R.id.plan_map_save_iv:
				clickSelectRoomDone();
				break;
			// Toggles the settings panel. When it opens, the tab decides whether the normal or
			// custom content is shown. A fast repeat tap is dropped through ButtonUtil, keyed on
			// R.id.home_adjust.
			case R.id.plan_adjust_layout:
				if (!ButtonUtil.getInstance().isFastMoreClick(R.id.home_adjust)) {
					if (mRlControl.getVisibility() == View.GONE) {
						if (mTapSelectPosition == 0) {
							llNormal.setVisibility(View.VISIBLE);
							clCustomize.setVisibility(View.GONE);
							tvCustomizeSort.setVisibility(View.GONE);
						} else {
							llNormal.setVisibility(View.GONE);
							clCustomize.setVisibility(View.VISIBLE);

						}
						showCleanModeView();
					} else {
						hideCleanModeView();
					}
				}
				break;
			// Tapping the dimmed area above the panel closes the panel.
			case R.id.home_control_empty_view:
				if (mRlControl.getVisibility() == View.VISIBLE) {
					hideCleanModeView();
				}
				break;
		}
	}

	/**
	 * Greys all three sweep icons and both labels, then lights the chosen mode and enables the
	 * matching controls through setSweepAble, setAllMopAble or setDragAble. A value outside 0 to 2
	 * leaves everything grey and the clickable state unchanged.
	 */
	private void setSweepStatus(int sweepClean) {
		mSweepMopText.setTextColor(getResources().getColor(R.color.text_gray));
		sweep_mop_text.setTextColor(getResources().getColor(R.color.text_gray));
		mIvSweepMop.setImageResource(R.mipmap.mop_grey);
		mIvSweepMopping.setImageResource(R.mipmap.moping_grey);
		mIvSweepDrag.setImageResource(R.mipmap.simple_drag_grey);
		switch (sweepClean) {
			case 0:
				mTvMopShowStatus.setText(getResources().getString(R.string.sweep_floor));
				mSweepMopText.setTextColor(getResources().getColor(R.color.theme_blue));
				setSweepAble();
				break;
			case 1:
				mTvMopShowStatus.setText(getResources().getString(R.string.moping));
				sweep_mop_text.setTextColor(getResources().getColor(R.color.theme_blue));
				setAllMopAble();
				break;
			case 2:
				mTvMopShowStatus.setText(getResources().getString(R.string.Single_drag));
				setDragAble();
				break;
		}
	}

	/**
	 * Sweep only: suction is enabled, the water row is set to 0.2 alpha and its gear buttons are
	 * not clickable.
	 */
	private void setSweepAble() {
		mIvSweepMop.setImageResource(R.mipmap.mop);
		mIvSweepDrag.setImageResource(R.mipmap.simple_drag_grey);
		mIvSweepMopping.setImageResource(R.mipmap.moping_grey);
		llWaterButton.setAlpha((float) 0.2);
		llPowedButton.setAlpha((float) 1);
		mLFristGear.setClickable(false);
		mLSecondGear.setClickable(false);
		mLThirdGear.setClickable(false);
		mLlSuctionQuiet.setClickable(true);
		mLlHomeModeNormal.setClickable(true);
		mLlMidRange.setClickable(true);
		mLlSuctionStrong.setClickable(true);
	}

	/**
	 * The reverse of setSweepAble: suction is dimmed and disabled, and the gears are enabled.
	 */
	private void setDragAble() {
		mIvSweepMop.setImageResource(R.mipmap.mop_grey);
		mIvSweepDrag.setImageResource(R.mipmap.simple_drag);
		mIvSweepMopping.setImageResource(R.mipmap.moping_grey);
		llPowedButton.setAlpha((float) 0.2);
		llWaterButton.setAlpha((float) 1);
		mLlSuctionQuiet.setClickable(false);
		mLlHomeModeNormal.setClickable(false);
		mLlMidRange.setClickable(false);
		mLlSuctionStrong.setClickable(false);
		mLFristGear.setClickable(true);
		mLSecondGear.setClickable(true);
		mLThirdGear.setClickable(true);
	}

	/**
	 * Both rows are fully visible, and every suction and gear button is clickable.
	 */
	private void setAllMopAble() {
		mIvSweepMop.setImageResource(R.mipmap.mop_grey);
		mIvSweepDrag.setImageResource(R.mipmap.simple_drag_grey);
		mIvSweepMopping.setImageResource(R.mipmap.mopping);
		llPowedButton.setAlpha((float) 1);
		llWaterButton.setAlpha((float) 1);
		mLlSuctionQuiet.setClickable(true);
		mLlHomeModeNormal.setClickable(true);
		mLlMidRange.setClickable(true);
		mLlSuctionStrong.setClickable(true);
		mLFristGear.setClickable(true);
		mLSecondGear.setClickable(true);
		mLThirdGear.setClickable(true);
	}

	/**
	 * Greys the four suction buttons, then lights the one for 0 to 3 and names it in the summary
	 * text. Any other value leaves all four grey and the summary unchanged.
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
			case 0:
				suction_quiet_text.setTextColor(getResources().getColor(R.color.theme_blue));
				mIvSuctionQuiet.setImageResource(R.mipmap.sution_quiet);
				tvSuctionMopping.setText(getResources().getString(R.string.suction_quiet));
				break;
			case 1:
				suction_normal_text.setTextColor(getResources().getColor(R.color.theme_blue));
				mIvSuctionNormal.setImageResource(R.mipmap.home_normal);
				tvSuctionMopping.setText(getResources().getString(R.string.home_mode_normal));
				break;
			case 2:
				suction_range_text.setTextColor(getResources().getColor(R.color.theme_blue));
				mIvSuctionRange.setImageResource(R.mipmap.mid_range);
				tvSuctionMopping.setText(getResources().getString(R.string.mid_range));
				break;
			case 3:
				suction_strong_text.setTextColor(getResources().getColor(R.color.theme_blue));
				mIvSuctionStrong.setImageResource(R.mipmap.suction_strong);
				tvSuctionMopping.setText(getResources().getString(R.string.suction_strong));
				break;
		}
	}

	/**
	 * Takes the gear index, not the stored level, so callers pass gearStatus - 11. The values 0, 1
	 * and 2 light the first, second and third gear and set the water summary; other values light
	 * none.
	 */
	private void setGearStatus(int gearStatus) {
		frist_gear_text.setTextColor(getResources().getColor(R.color.text_gray));
		second_gear_text.setTextColor(getResources().getColor(R.color.text_gray));
		third_gear_text.setTextColor(getResources().getColor(R.color.text_gray));
		mIvFristGear.setImageResource(R.mipmap.first_gear_grey);
		mIvSecondGear.setImageResource(R.mipmap.second_gear_grey);
		mIvThirdGear.setImageResource(R.mipmap.third_gear_grey);
		switch (gearStatus) {
			case 0:
				frist_gear_text.setTextColor(getResources().getColor(R.color.theme_blue));
				tvWaterStatus.setText(getResources().getString(R.string.frist_gear));
				mIvFristGear.setImageResource(R.mipmap.first_gear);
				break;
			case 1:
				second_gear_text.setTextColor(getResources().getColor(R.color.theme_blue));
				tvWaterStatus.setText(getResources().getString(R.string.Second_gear));
				mIvSecondGear.setImageResource(R.mipmap.second_gear);
				break;
			case 2:
				third_gear_text.setTextColor(getResources().getColor(R.color.theme_blue));
				tvWaterStatus.setText(getResources().getString(R.string.third_gear));
				mIvThirdGear.setImageResource(R.mipmap.third_gear);
				break;
		}

	}

	private void setCleanPreference(int type, int value) {
		LogUtils.i("Robot", "setCleanPreference -> value : " + value + ", type : " + type);
		RobotApplication.getMasterRequest().setDevicePreference(AppCache.did, type, value);
	}

	/**
	 * Handles pushed JSON messages after the base class. A message whose did differs from
	 * AppCache.did is dropped; if the did cannot be read, the exception is printed and handling
	 * goes on.
	 */
	@Override
	public void onPushMessage(String type, String message) {
		super.onPushMessage(type, message);
		try {
			JsonObject didJson = new JsonParser().parse(message).getAsJsonObject();
			int didAfter = didJson.get("did").getAsInt();
			if (didAfter != AppCache.did)// ignore messages for other devices
				return;
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			LogUtils.i("info", "setCleanPreference -> content : " + message);
			// status: until a positive map_head_id has been seen, records it and asks for all
			// memory maps with that id. A status with 0 or no map_head_id leaves cutMapId false,
			// so the next push asks again.
			if (TextUtils.equals(type, "status")) {
				if (!cutMapId) {
					JSONObject object = new JSONObject(message);
					int did = (Integer) object.get("did");
					if (did != AppCache.did)
						return;
					mapHeadId = object.optInt("map_head_id");
					RobotApplication.getMasterRequest().getAllMemoryMapByID(mapHeadId, AppCache.did);
					if (mapHeadId > 0)
						cutMapId = true;

					DeviceCurrentStatus deviceCurrentStatus = new Gson().fromJson(message, DeviceCurrentStatus.class);
					if (deviceCurrentStatus == null) {
						return;
					}
				}

			} else if (TextUtils.equals(type, "get_plan_order")) {
				LogUtils.i("info", "setCleanPreference -> content11 : " + message);
				subscribeTaskRsp6090 = new Gson().fromJson(message, SubscribeTaskRsp6090.class);
				if (mTapSelectPosition != 0) {
					refreshCustomize(0);
				}
			} else if (TextUtils.equals(type, "set_plan_order")) {
				dismissLoadingDialog();
			}
		} catch (JSONException jsonException) {
			jsonException.printStackTrace();
		}
	}

	/**
	 * Fills the normal tab once the map is parsed. With saved data, an empty selection is first
	 * expanded by selectAllRoomsFromPlan, and the map then highlights mSelectRoomList. Otherwise
	 * it takes the first order whose id is orderId and whose clean_type is 0, loads its rooms and
	 * settings and highlights them. It also seeds listCustomize with default entries for every map
	 * room.
	 */
	private void refreshNormal() {
		if (isSaveRoomData) {
			if (mSelectRoomList.size() == 0) {
				if (selectAllRoomsFromPlan()) return;
			}
			mRobotMapApi.updateRoomSelect2(mSelectRoomList);
		} else {
			if (subscribeTaskRsp6090 != null) {
				List<SubscribeTask6090.DataBean.CleanOrder> orders = subscribeTaskRsp6090.getOrders();
				if (orders != null && orders.size() > 0) {
					List<Integer> tempList = new ArrayList();
					for (SubscribeTask6090.DataBean.CleanOrder cleanOrder : orders) {
						if (orderId == cleanOrder.getOrderid() && cleanOrder.getClean_type() == 0) {
							Log.i("info", "roomList000==" + cleanOrder.getRoomPer());
							mSelectRoomList.clear();
							List<SubscribeTask6090.DataBean.CleanOrder.RoomPer> roomPer = cleanOrder.getRoomPer();
							if (roomPer != null && roomPer.size() > 0 && roomPer.get(0).getRoom_id() > 0) {
								for (SubscribeTask6090.DataBean.CleanOrder.RoomPer roomPer1 : roomPer) {
									tempList.add(roomPer1.getRoom_id());
									isChanged = true;
									twiceClean = roomPer1.getTwiceclean();
									sweepClean = roomPer1.getSweep_mode();
									setSweepStatus(sweepClean);
									suctionStatus = roomPer1.getWindpower();
									setSuctionStatus(suctionStatus);
									// Unlike initStatus, a level below 11 is raised by adding 11:
									// a stored 2 becomes 13 and shows third gear.
									gearStatus = roomPer1.getWaterlevel() >= 11 ? roomPer1.getWaterlevel() : roomPer1.getWaterlevel() + 11;
									setGearStatus(gearStatus - 11);
									mSelectRoomList.add(roomPer1.getRoom_id());
								}
							} else if (roomPer != null && roomPer.size() == 1 && roomPer.get(0).getRoom_id() == 0) {
								CleanPlanInfo cleanPlanInfo = mRobotMapApi.getCleanPlanInfo();
								if (cleanPlanInfo == null) {
									// A return here or below also skips the highlighting and list
									// seeding that follow the loop.
									return;
								}
								List<CleanPlanInfo.CleanRoom> roomInfoList = cleanPlanInfo.getCleanRoomList();
								if (roomInfoList == null || roomInfoList.isEmpty()) {
									return;
								}
								water = 12;
								for (CleanPlanInfo.CleanRoom cleanRoom : roomInfoList) {
									tempList.add((int) cleanRoom.getRoomId());
									twiceClean = 0;
									sweepClean = 1;
									setSweepStatus(sweepClean);
									suctionStatus = 1;
									setSuctionStatus(suctionStatus);
									gearStatus = water >= 11 ? water : water + 11;
									setGearStatus(gearStatus - 11);
									mSelectRoomList.add((int) cleanRoom.getRoomId());
								}
							}
							break;
						}
					}
					Log.i("info", "roomList001==" + tempList.size());
					if (tempList.size() > 0) {
						mRobotMapApi.updateRoomSelect2(tempList);
					}
					// Rebuilds listCustomize from the map rooms with default values, replacing any
					// entries it held.
					CleanPlanInfo cleanPlanInfo = mRobotMapApi.getCleanPlanInfo();
					if (cleanPlanInfo == null) {
						return;
					}
					List<CleanPlanInfo.CleanRoom> roomInfoList = cleanPlanInfo.getCleanRoomList();
					if (roomInfoList != null && !roomInfoList.isEmpty()) {
						setCustomizeData(roomInfoList);
					}
				}
			}
		}
	}

	/**
	 * Returns true only when the map has no plan info or no rooms, which tells refreshNormal to
	 * stop. If the stored order's first room has id 0, all map rooms replace mSelectRoomList and
	 * the default settings are applied. With a real first id, or no stored rooms, nothing changes
	 * and false is returned.
	 */
	private boolean selectAllRoomsFromPlan() {
		List<SubscribeTask6090.DataBean.CleanOrder.RoomPer > roomPer = BaseActivity.mOrderExtInfo.getRoomPer();
		LogUtils.d(TAG, "TTT_Rooms--->1112==" + roomPer);
		if (roomPer.size() > 0) {
			if (roomPer.get(0).getRoom_id() == 0) {
				CleanPlanInfo cleanPlanInfo = mRobotMapApi.getCleanPlanInfo();
				if (cleanPlanInfo == null) {
					return true;
				}
				List<CleanPlanInfo.CleanRoom> roomInfoList = cleanPlanInfo.getCleanRoomList();
				if (roomInfoList == null || roomInfoList.isEmpty()) {
					return true;
				}
				mSelectRoomList.clear();
				water = 12;
				LogUtils.d(TAG, "TTT_Rooms--->1113==" + roomInfoList);
				for (CleanPlanInfo.CleanRoom cleanRoom : roomInfoList) {
					twiceClean = 0;
					sweepClean = 1;
					setSweepStatus(sweepClean);
					suctionStatus = 1;
					setSuctionStatus(suctionStatus);
					gearStatus = water >= 11 ? water : water + 11;
					setGearStatus(gearStatus - 11);
					mSelectRoomList.add((int) cleanRoom.getRoomId());
				}
			}
		}
		return false;
	}

	/**
	 * Fills listCustomize by one of three paths. Saved data with entries already loaded is reused.
	 * With no saved data and a reply present, entries are copied from the first order whose id is
	 * orderId and whose clean_type is 1. Saved data with an empty list gets one default entry per
	 * map room. With no reply and no saved data, nothing happens. The map shows per-room
	 * preferences in mode 31 only while the custom tab is selected.
	 */
	private void refreshCustomize(int isWhatSocket) {
		if (isSaveRoomData && listCustomize.size() > 0) {
			if (1 == mTapSelectPosition) {
				mRobotMapApi.setRoomCleanPerference(listCustomize, 0);
				mRobotMapApi.setCurrentCleanMode(31, true);
			}
			adpCustomize.notifyDataSetChanged();
		} else if (subscribeTaskRsp6090 != null && !isSaveRoomData) {
			List<SubscribeTask6090.DataBean.CleanOrder> orders = subscribeTaskRsp6090.getOrders();
			if (orders != null && orders.size() > 0) {
				for (SubscribeTask6090.DataBean.CleanOrder cleanOrder : orders) {
					// If no order matches, listCustomize keeps its previous entries.
					if (orderId == cleanOrder.getOrderid() && 1 == cleanOrder.getClean_type()) {
						listCustomize.clear();
						List<SubscribeTask6090.DataBean.CleanOrder.RoomPer> roomPer = cleanOrder.getRoomPer();
						if (roomPer != null && roomPer.size() > 0) {
							for (SubscribeTask6090.DataBean.CleanOrder.RoomPer roomPer1 : roomPer) {
								CustomCleanBean.RoomPerBean roomPerBean = new CustomCleanBean.RoomPerBean();
								roomPerBean.setRoom_id(roomPer1.getRoom_id());
								roomPerBean.setRoom_name(roomPer1.getRoom_name());
								roomPerBean.setWindpower(roomPer1.getWindpower());
								roomPerBean.setWaterlevel(roomPer1.getWaterlevel());
								roomPerBean.setTwiceclean(roomPer1.getTwiceclean());
								roomPerBean.setSweep_mode(roomPer1.getSweep_mode());
								roomPerBean.setChoose(roomPer1.getChoose());
								roomPerBean.setSelect(0);
								listCustomize.add(roomPerBean);
							}
						}
						break;
					}
				}
			}

			if (1 == mTapSelectPosition) {
				mRobotMapApi.setRoomCleanPerference(listCustomize, 0);
				mRobotMapApi.setCurrentCleanMode(31, true);
			}
			adpCustomize.notifyDataSetChanged();
		} else if (isSaveRoomData) {
			CleanPlanInfo cleanPlanInfo = mRobotMapApi.getCleanPlanInfo();
			if (cleanPlanInfo == null) {
				return;
			}
			List<CleanPlanInfo.CleanRoom> roomInfoList = cleanPlanInfo.getCleanRoomList();
			if (roomInfoList != null && !roomInfoList.isEmpty()) {
				setCustomizeData(roomInfoList);
			}
			if (1 == mTapSelectPosition) {
				mRobotMapApi.setRoomCleanPerference(listCustomize, 0);
				mRobotMapApi.setCurrentCleanMode(31, true);
			}
			adpCustomize.notifyDataSetChanged();
		}
	}

	@Override
	public void onFirstCleanListener() {

	}

	@Override
	public void onMemoryMapList(ArrayList<MemoryMap> arrayList) {
		for (MemoryMap memoryMap : arrayList) {
			memoryMap.getMapHeadInfo().getMapHeadId();
		}
	}

	/**
	 * Sets the clean state of the room with this id in the map's plan info to 1 or 0. It then adds
	 * the id to mSelectRoomList without duplicates, or removes it. Nothing happens while the map
	 * has no plan info or rooms, and an id not on the map changes nothing.
	 */
	private void setRoomSelect(byte roomId, boolean isSelect) {
		LogUtils.i(TAG, "setRoomSelect roomId : " + roomId + ", select : " + isSelect);
		LogUtils.i(TAG, "setRoomSelect roomId2 : " + mRobotMapApi.getCleanPlanInfo());
		CleanPlanInfo cleanPlanInfo = mRobotMapApi.getCleanPlanInfo();
		if (cleanPlanInfo == null) {
			return;
		}
		List<CleanPlanInfo.CleanRoom> roomInfoList = cleanPlanInfo.getCleanRoomList();

		if (roomInfoList == null || roomInfoList.isEmpty()) {
			return;
		}
		mRoomSize = roomInfoList.size();
		for (CleanPlanInfo.CleanRoom cleanRoom : roomInfoList) {
			if (cleanRoom.getRoomId() == roomId) {
				cleanRoom.setCleanState((byte) (isSelect ? 0x01 : 0x00));
				if (isSelect) {
					if (!mSelectRoomList.contains((int) roomId)) {
						mSelectRoomList.add((int) roomId);
					}
				} else {
					for (int i = 0; i < mSelectRoomList.size(); i++) {
						if (mSelectRoomList.get(i) == roomId) {
							mSelectRoomList.remove(i);
						}
					}
				}
			}
		}

		LogUtils.i(TAG, "setRoomSelect mRoomSelectList : " + mSelectRoomList);
	}

	@Override
	public void onRoomEnableNotInfo() {

	}

	@Override
	public void onRoomEnableInfo(int action, int type, HashSet<Byte> enableRoomName) {

	}

	@Override
	public void onUpdateMapList(List<CleanPlanInfo.MapInfo> list) {

	}

	@Override
	public void onStatusListener(StatusInfo statusInfo) {

	}

	@Override
	public void onUpdateCleanPlanList(int cleanSate, List<CleanPlanInfo.RoomCleanPlan> planList) {

	}

	/**
	 * In the normal tab with no room selected, a dialog asks first: OK marks the change so that
	 * bookingMap stores a whole-map entry, and cancel leaves the screen open. A normal tab with
	 * rooms goes straight to bookingMap, and the custom tab goes to bookingCustomize.
	 */
	private void clickSelectRoomDone() {
		if (mSelectRoomList == null) {
			return;
		}
		Log.i(TAG, "onClick: clickSelectRoomDone---->>> " + mSelectRoomList.size());
		if (mSelectRoomList.size() == 0 && mTapSelectPosition == 0) {
			new RobotDialogThree(ActivityPlanMapSelectThree.this).builder()
					.setTitle(getString(R.string.note))
					.setMessage(getString(R.string.msg_booking_no_room))
					.setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							isChanged = true;
							bookingMap();
						}
					})
					.setNegativeButton(getString(R.string.cancel), null).show();
		} else if (mTapSelectPosition == 0) {
			bookingMap();
		} else {
			bookingCustomize();
		}
	}

	/**
	 * Turns the normal-tab selection into order rooms in mOrderExtInfo and finishes with result
	 * code 1. It returns without a result when the map has no plan info.
	 */
	private void bookingMap() {
		CleanPlanInfo cleanPlanInfo = mRobotMapApi.getCleanPlanInfo();
		if (cleanPlanInfo == null) {
			return;
		}
		List<CleanPlanInfo.CleanRoom> roomInfoList = cleanPlanInfo.getCleanRoomList();
		Log.i(TAG, "clickSelectRoomDone: --->>> " + roomInfoList.size() + ",mRoomSize-->" + mSelectRoomList.size());

		List<SubscribeTask6090.DataBean.CleanOrder.RoomPer > list = new ArrayList<>();
		List<SubscribeTask6090.DataBean.CleanOrder.RoomPer > tempList = BaseActivity.mOrderExtInfo.getRoomPer();
		Log.e(TAG, "clickSelectRoomDone: tempList--<<" + tempList);
		if (mSelectRoomList.size() > 0) {
			AIRelationInfo aiRelationInfo = mRobotMapApi.getAIRelationInfo();
			Log.i(TAG, "clickSelectRoomDone:aiRelationInfo  " + aiRelationInfo);
			List<AIRelationInfo.RoomTypeRef> roomTypeRefList = aiRelationInfo != null ? aiRelationInfo.getmRoomTypeRefList() : null;
			// Walks the map rooms in map order and prepends each selected one, so the stored list
			// is reversed: map rooms 3, 5 and 7, all selected, give 7, 5, 3 and isGloble 1. Every
			// room gets the same suction, water, twice-clean and sweep values, plus its room type
			// from the AI relation info when one matches.
			for (int i = 0; i < roomInfoList.size(); i++) {
				for (int j = 0; j < mSelectRoomList.size(); j++) {
					if (roomInfoList.get(i).getRoomId() == mSelectRoomList.get(j)) {
						SubscribeTask6090.DataBean.CleanOrder.RoomPer per = new SubscribeTask6090.DataBean.CleanOrder.RoomPer();
						per.setRoom_id(roomInfoList.get(i).getRoomId());
						per.setRoom_name(roomInfoList.get(i).getCleanName());
						per.setWindpower(suctionStatus);
						per.setWaterlevel(gearStatus);
						per.setTwiceclean(twiceClean);
						per.setSweep_mode(sweepClean);
						LogUtils.d(TAG, "ttt_sweepClean--->" + sweepClean);
						if (roomTypeRefList != null) {
							for (AIRelationInfo.RoomTypeRef roomTypeRef1 : roomTypeRefList) {
								if (mSelectRoomList.get(j) == roomTypeRef1.getRoom_id()) {
									per.setRoomTypeId(roomTypeRef1.getRoom_type_id());
									break;
								}
							}
						}
						list.add(0, per);
					}
				}
			}
			if (mSelectRoomList.size() == roomInfoList.size()) {
				isGloble = 1;
			} else {
				isGloble = 0;
			}
			// Replaces the order's rooms with the freshly built list.
			BaseActivity.mOrderExtInfo.setRoomPer(list);
		} else if (isChanged || tempList.size() == 0) {

			SubscribeTask6090.DataBean.CleanOrder.RoomPer roomPer = new SubscribeTask6090.DataBean.CleanOrder.RoomPer();
			roomPer.setRoom_id(0);
			roomPer.setRoom_name("");
			roomPer.setWindpower(suctionStatus);
			roomPer.setWaterlevel(gearStatus);
			roomPer.setTwiceclean(twiceClean);
			roomPer.setSweep_mode(sweepClean);
			roomPer.setRoomTypeId(0);
			list.add(0, roomPer);

			isGloble = 1;
			BaseActivity.mOrderExtInfo.setRoomPer(list);
		} else {
			if (tempList.size() == roomInfoList.size()) {
				isGloble = 1;
			} else {
				isGloble = 0;
			}
			BaseActivity.mOrderExtInfo.setRoomPer(tempList);
		}
		LogUtils.v("yang", "savePlanTime2== " + isGloble);
		Log.e(TAG, "clickSelectRoomDone: --<<" + sweepClean);
		Log.e(TAG, "clickSelectRoomDone: --<<" + BaseActivity.mOrderExtInfo.getRoomPer());
		SubscribeTask6090.DataBean.CleanOrder orderInfo = new SubscribeTask6090.DataBean.CleanOrder();
		orderInfo.setRoomPer(list);
		// The caller reads MapSelectSize, CustomizePlan (false for the normal tab), isGloble and
		// orderId; the rooms themselves travel in mOrderExtInfo.
		Intent intent = new Intent();
		intent.putExtra("MapSelectSize", true);
		intent.putExtra("CustomizePlan", false);
		intent.putExtra("isGloble", isGloble);
		intent.putExtra("orderId", orderId);
		setResult(1, intent);
		finish();
	}

	/**
	 * Asks for this device's plan orders with a DeviceCtrl command named get_plan_order, posted
	 * with code 0xd3. The reply comes back as a get_plan_order push.
	 */
	private void getPlanOrderList() {
		List<Integer> arrayList = new ArrayList<>();
		arrayList.add(AppCache.did);
		String s2 = new DeviceCtrl(arrayList, "get_plan_order", -1, -1).toString();
		RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", s2, 0xd3);
	}

	private void saveCustomize() {
		if (listCustomize != null && listCustomize.size() > 0) {
			for (int i = 0; i < listCustomize.size(); i++) {
				if (customizeRoomId == listCustomize.get(i).getRoom_id()) {
					listCustomize.remove(i);
					break;
				}
			}
		}

		if (roomInfoList != null && roomInfoList.size() > 0) {
			for (CleanPlanInfo.CleanRoom cleanRoom : roomInfoList) {
				if (customizeRoomId == cleanRoom.getRoomId()) {
					if (!mSelectRoomList.contains((int) cleanRoom.getRoomId())) {
						mSelectRoomList.add((int) cleanRoom.getRoomId());
					}

					CustomCleanBean.RoomPerBean roomPerBean = new CustomCleanBean.RoomPerBean();
					roomPerBean.setRoom_id(cleanRoom.getRoomId());
					roomPerBean.setRoom_name(cleanRoom.getCleanName());
					roomPerBean.setWindpower(speed);
					roomPerBean.setWaterlevel(water);
					roomPerBean.setTwiceclean(times);
					roomPerBean.setSweep_mode(mode);
					roomPerBean.setChoose(1);
					roomPerBean.setSelect(0);
					listCustomize.add(roomPerBean);
				}
			}
		}
		mRobotMapApi.setRoomCleanPerference(listCustomize, 0);
		mRobotMapApi.setCurrentCleanMode(31, true);
		adpCustomize.notifyDataSetChanged();
	}


	private void delCustomize() {
		if (listCustomize != null && listCustomize.size() > 0) {
			for (int i = 0; i < listCustomize.size(); i++) {
				if (customizeRoomId == listCustomize.get(i).getRoom_id()) {
					listCustomize.remove(i);
					break;
				}
			}
		}
		adpCustomize.notifyDataSetChanged();
	}

	/**
	 * Stores every custom entry, chosen or not, with its own settings and choose flag into
	 * mOrderExtInfo. A toast stops the save when the list is empty or no entry has choose 1.
	 */
	private void bookingCustomize() {
		if (listCustomize == null || listCustomize.size() < 1) {
			RobotToast.getInstance(getApplicationContext()).show(getString(R.string.custom_at_least_select_a_room));
			return;
		}

		List<SubscribeTask6090.DataBean.CleanOrder.RoomPer > list = new ArrayList<>();
		if (listCustomize != null && listCustomize.size() > 0) {
			// A local counter of chosen entries that shadows the field. Four entries with two
			// chosen give 2, so the field below becomes 0; four of four give 1.
			int isGloble = 0;
			for (int i = 0; i < listCustomize.size(); i++) {
				SubscribeTask6090.DataBean.CleanOrder.RoomPer roomPer = new SubscribeTask6090.DataBean.CleanOrder.RoomPer();
				roomPer.setRoom_id(listCustomize.get(i).getRoom_id());
				roomPer.setRoom_name(listCustomize.get(i).getRoom_name());
				roomPer.setWindpower(listCustomize.get(i).getWindpower());
				roomPer.setWaterlevel(listCustomize.get(i).getWaterlevel());
				roomPer.setTwiceclean(listCustomize.get(i).getTwiceclean());
				roomPer.setSweep_mode(listCustomize.get(i).getSweep_mode());
				roomPer.setChoose(listCustomize.get(i).getChoose());
				if (roomPer.getChoose() == 1) {
					isGloble++;
				}
				list.add(roomPer);
			}


			if (isGloble == 0) {
				RobotToast.getInstance(getApplicationContext()).show(getString(R.string.custom_at_least_select_a_room));
				return;
			}

			if (isGloble == listCustomize.size()) {
				this.isGloble = 1;
			} else {
				this.isGloble = 0;
			}
			BaseActivity.mOrderExtInfo.setRoomPer(list);
		}
		Intent intent = new Intent();
		intent.putExtra("MapSelectSize", true);
		// The local counter is out of scope here, so the field value, 0 or 1, is sent.
		intent.putExtra("isGloble", isGloble);
		intent.putExtra("CustomizePlan", true);
		intent.putExtra("orderId", orderId);
		setResult(1, intent);
		finish();
	}

	/**
	 * 显示清扫模式 View
	 */
	public void showCleanModeView() {
		// Hides the tabs and shows the panel at once, then slides it up from below its own height
		// on the first layout pass; the listener removes itself so it runs only once. The dim
		// overlay and status-bar color follow after 500 ms, the length of the slide.
		clTab.setVisibility(View.GONE);
		mRlControl.setVisibility(View.VISIBLE);
		mControlLayout.setBackgroundColor(ContextCompat.getColor(ActivityPlanMapSelectThree.this, R.color.white));
		mRlControl.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				mRlControl.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				// 清扫模式选择面板高度
				panelHeight = mRlControl.getHeight();
				ObjectAnimator animator = ObjectAnimator.ofFloat(mRlControl, "translationY", panelHeight, 0);
				animator.setDuration(500);
				animator.start();
			}
		});
		mControlEmptyView.postDelayed(new Runnable() {
			@Override
			public void run() {
				mControlEmptyView.setVisibility(View.VISIBLE);
				StatusBarUtil.setStatusBarColor(ActivityPlanMapSelectThree.this, R.color.transparent_greys_plan);
				mControlView.setBackgroundColor(ContextCompat.getColor(ActivityPlanMapSelectThree.this, R.color.transparent_grey));
			}
		}, 500);
	}

	/**
	 * 隐藏清扫模式 View
	 */
	public void hideCleanModeView() {
		// Clears the dim at once and slides the panel down by the height measured when it was
		// shown. After the same 400 ms, it hides the panel and both content views and brings the
		// tab bar back.
		mControlView.setBackgroundColor(Color.TRANSPARENT);
		mControlEmptyView.setVisibility(View.INVISIBLE);
		StatusBarUtil.setStatusBarColor(this, R.color.rl_bc_three_homes);
		ObjectAnimator animator = ObjectAnimator.ofFloat(mRlControl, "translationY", 0, panelHeight);
		animator.setDuration(400);
		animator.start();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				mControlLayout.setBackgroundResource(R.drawable.home_button_clean_mode_white);
				mRlControl.setVisibility(View.GONE);
				llNormal.setVisibility(View.GONE);
				clCustomize.setVisibility(View.GONE);
				clTab.setVisibility(View.VISIBLE);
			}
		}, 400);
	}

	@Override
	public void onItemClick(CustomCleanBean.RoomPerBean roomPerBean, int position, int vId) {
		// The check area toggles the room's choose flag. The row body opens CustomizeAct for that
		// room with the map id and the whole list, and the edited list comes back in
		// onActivityResult.
		if (R.id.cl_item_check_customize_adp == vId) {
			setCustomizeClean(roomPerBean);
		} else if (R.id.cl_item_customize_adp == vId) {
			Intent intent = new Intent(getApplicationContext(), CustomizeAct.class);
			intent.setAction("PLAN_ROOM_SELECT");
			Bundle mapId = new Bundle();
			mapId.putInt("CustomizeMapId", mRobotMapApi.getMapHeadId());
			mapId.putInt("CustomizeRoomId", roomPerBean.getRoom_id());
			if (listCustomize != null && listCustomize.size() > 0) {
				mapId.putSerializable("CustomizeCleanA", (Serializable) listCustomize);
			}
			intent.putExtras(mapId);
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * Flips choose between 1 and 0 for every entry with the tapped room id and leaves the others
	 * as they are, then repaints the map preferences and the list. An empty list is left alone.
	 */
	private void setCustomizeClean(CustomCleanBean.RoomPerBean roomPerBean) {
		if (listCustomize != null && listCustomize.size() > 0) {
			List<RoomCleanCustomRsp.OrderCleanPlan> list = new ArrayList<>();
			for (int i = 0; i < listCustomize.size(); i++) {
				RoomCleanCustomRsp.OrderCleanPlan roomEnableInfo = new RoomCleanCustomRsp.OrderCleanPlan();
				roomEnableInfo.setRoom_id(listCustomize.get(i).getRoom_id());
				roomEnableInfo.setRoom_name(listCustomize.get(i).getRoom_name());
				roomEnableInfo.setWindpower(listCustomize.get(i).getWindpower());
				roomEnableInfo.setWaterlevel(listCustomize.get(i).getWaterlevel());
				roomEnableInfo.setTwiceclean(listCustomize.get(i).getTwiceclean());
				roomEnableInfo.setSweep_mode(listCustomize.get(i).getSweep_mode());
				if (roomPerBean.getRoom_id() == listCustomize.get(i).getRoom_id()) {
					roomEnableInfo.setChoose(listCustomize.get(i).getChoose() == 1 ? 0 : 1);
					listCustomize.get(i).setChoose(listCustomize.get(i).getChoose() == 1 ? 0 : 1);
				} else {
					roomEnableInfo.setChoose(listCustomize.get(i).getChoose());
				}
				list.add(roomEnableInfo);
			}
			mRobotMapApi.setRoomCleanPerference(listCustomize, 0);
			mRobotMapApi.setCurrentCleanMode(31, true);
			adpCustomize.notifyDataSetChanged();
		}
	}

	/**
	 * Handles a map tap in the custom tab. An empty list is first seeded with default entries. A
	 * room that is listed and chosen is unchosen and the map repainted; otherwise CustomizeAct
	 * opens to set that room up.
	 */
	private void sheetClick(int clicketRoomId) {
		customizeRoomId = clicketRoomId;
		CleanPlanInfo cleanPlanInfo = mRobotMapApi.getCleanPlanInfo();
		if (cleanPlanInfo == null) {
			return;
		}
		List<CleanPlanInfo.CleanRoom> roomInfoList = cleanPlanInfo.getCleanRoomList();
		if (roomInfoList == null || roomInfoList.isEmpty()) {
			return;
		}
		if (listCustomize != null && listCustomize.size() == 0) {
			setCustomizeData(roomInfoList);
		}

		Log.i(TAG, "onCreate:MapId111==" + listCustomize);

		// counts entries passed before a chosen entry of this room is unchosen
		int sizeGlobal = 0;
		if (listCustomize != null && listCustomize.size() > 0) {
			for (int i = 0; i < listCustomize.size(); i++) {
				if (listCustomize.get(i).getRoom_id() == clicketRoomId && listCustomize.get(i).getChoose() == 1) {
					listCustomize.get(i).setChoose(0);
					break;
				}
				sizeGlobal++;
			}
		}
		Log.i(TAG, "onCreate:MapId112==" + listCustomize.size());
		Log.i(TAG, "onCreate:MapId113==" + sizeGlobal);
		// sizeGlobal equals the size only when no chosen entry matched. With entries for room 2
		// (chosen) and room 5 (not chosen), tapping 5 counts 2 of 2 and opens the editor, while
		// tapping 2 stops at 0 and unchooses it.
		if (listCustomize.size() != sizeGlobal) {
			mRobotMapApi.setRoomCleanPerference(listCustomize, 0);
			mRobotMapApi.setCurrentCleanMode(31, true);
		} else {
			Log.e(TAG, "setSelect112:   " + listCustomize);
			Log.e(TAG, "setSelect111:   " + clicketRoomId);
			Intent intent = new Intent(getApplicationContext(), CustomizeAct.class);
			intent.setAction("PLAN_ROOM_SELECT");
			Bundle mapId = new Bundle();
			mapId.putInt("CustomizeMapId", mRobotMapApi.getMapHeadId());
			mapId.putInt("CustomizeRoomId", clicketRoomId);
			if (listCustomize != null && listCustomize.size() > 0) {
				mapId.putSerializable("CustomizeCleanA", (Serializable) listCustomize);
			}
			intent.putExtras(mapId);
			startActivityForResult(intent, 1);
		}
	}

	/**
	 * Replaces listCustomize with one unchosen entry per map room, each with the defaults set just
	 * below, and leaves those defaults in the fields.
	 */
	private void setCustomizeData(List<CleanPlanInfo.CleanRoom> roomInfoList) {
		listCustomize.clear();
		mRoomSize = roomInfoList.size();
		times = 0;//组合清扫标识未开启  //设置默认值
		mode = 1;//地拖标识
		speed = 1;
		water = 12;//二档标识
		if (roomInfoList != null && roomInfoList.size() > 0) {
			for (CleanPlanInfo.CleanRoom cleanRoom : roomInfoList) {
				CustomCleanBean.RoomPerBean roomPerBean = new CustomCleanBean.RoomPerBean();
				roomPerBean.setRoom_id(cleanRoom.getRoomId());
				roomPerBean.setRoom_name(cleanRoom.getCleanName());
				roomPerBean.setWindpower(speed);
				roomPerBean.setWaterlevel(water);
				roomPerBean.setTwiceclean(times);
				roomPerBean.setSweep_mode(mode);
				roomPerBean.setChoose(0);
				roomPerBean.setSelect(0);
				listCustomize.add(roomPerBean);
			}
		}
	}

	private void setAllCustomizeData(List<CleanPlanInfo.CleanRoom> roomInfoList, List<CustomCleanBean.RoomPerBean> tempCustomizeRoom) {
		mRoomSize = roomInfoList.size();
		times = 0;//组合清扫标识未开启  //设置默认值
		mode = 1;//地拖标识
		speed = 1;
		water = 12;//二档标识
		for (int i = 0; i < roomInfoList.size(); i++) {
			CustomCleanBean.RoomPerBean roomPerBean = new CustomCleanBean.RoomPerBean();
			roomPerBean.setRoom_id(roomInfoList.get(i).getRoomId());
			roomPerBean.setRoom_name(roomInfoList.get(i).getCleanName());
			roomPerBean.setWindpower(speed);
			roomPerBean.setWaterlevel(water);
			roomPerBean.setTwiceclean(times);
			roomPerBean.setSweep_mode(mode);
			roomPerBean.setChoose(0);
			roomPerBean.setSelect(0);
			listCustomize.add(roomPerBean);
		}

		for (int j = 0; j < listCustomize.size(); j++) {
			for (int k = 0; k < listCustomize.size(); k++) {
				if (j != k && listCustomize.get(j).getRoom_id() == listCustomize.get(k).getRoom_id()) {
					if (listCustomize.get(k).getChoose() == 0) {
						listCustomize.remove(listCustomize.get(k));
					}
				}
			}
		}
	}

	/**
	 * Takes the CustomizeCleanA list from any returned result without checking the codes. It
	 * copies the list into the existing object the adapter holds and repaints the map in mode 31.
	 * With no data, the exception is swallowed before the list is cleared, so the old entries
	 * stay.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			Bundle bundle = data.getExtras();
			List<CustomCleanBean.RoomPerBean> listCustomize2 = (List<CustomCleanBean.RoomPerBean>) bundle.getSerializable("CustomizeCleanA");
			Log.i(TAG, "onCreate:MapId112==" + listCustomize2);
			listCustomize.clear();
			listCustomize.addAll(listCustomize2);
			adpCustomize.notifyDataSetChanged();
			mRobotMapApi.setRoomCleanPerference(listCustomize, 0);
			mRobotMapApi.setCurrentCleanMode(31, true);
		} catch (Exception e) {

		}
	}

}
