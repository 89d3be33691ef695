/*
 * Lets the user draw restricted areas, line walls and no-mop areas on the robot's map and sends
 * them to the device. initViews binds the views and calls initMap, which sets up the map view and
 * its listeners and parses any cached memory map for the order's map id; a global map request
 * follows, and completed binary map packets arriving in onBinaryData are parsed into the same map.
 * Saving turns the drawn shapes into beans and sends them, and the device's set_virwall push
 * reports the result. A status push with a working mode opens a one-time dialog whose only button
 * leaves the screen.
 */
package com.quadanex.cleanrobot.ui.home;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.EventDevsInfo;
import com.quadanex.cleanrobot.bean.Response;
import com.quadanex.cleanrobot.dialog.RobotDialogThree;
import com.quadanex.cleanrobot.nativecaller.NativeCallerImpl;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.StatusBarUtil;
import com.quadanex.robotsdk.conn.DeviceCurrentStatus;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.quadanex.robotsdk.conn.network.BinaryBean;
import com.quadanex.robotsdk.conn.network.BinaryDataType;
import com.quadanex.robotsdk.conn.rsp.SubscribeTask6090;
import com.quadanex.robotsdk.conn.rsp.WallAndAreaRsp;
import com.mivevo.bean.AIObjectBean;
import com.mivevo.bean.AIRelationInfo;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.bean.StatusInfo;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.mivevo.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.TimerTask;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;

/**
 * 禁区、虚拟墙设置
 */
public class ActivityRestrictArea extends BaseActivity implements RobotMapApi.StatusListener, RobotMapApi.MapListener,
        GlobalView.OnAiObjectListener, OnBinaryDataListener {

    private static final String TAG = "ActivityRestrictArea";

    private FrameLayout planRestrictedAreaMap;
    private TextView mMapNameText;
    private String mMapName;

    private RobotMapApi mRobotMapApi;
    private int workMode;
    private LinearLayout mLineLayout, mAreaLayout, mMopLayout;
    private ArrayList<Integer> mSelectRoomList;
    /**
     * Cleared by the first completed map packet of either map type, so the delayed reLocation in
     * onBinaryData is scheduled once per activity instance.
     */
    private boolean isFirstLoadMap = true;

    /**
     * Work-mode codes matched against mCurrentMode in stopClean; CLEAN_MODE_PLAN_WALL is also
     * handed to the map view in initMap.
     */
    private static final int CLEAN_MODE_SCRUBBING = 1;
    private static final int CLEAN_MODE_EDGE = 2;
    private static final int CLEAN_MODE_SPOT = 3;
    private static final int CLEAN_MODE_AREA = 4;
    private static final int CLEAN_MODE_ROOM = 11;
    private static final int CLEAN_MODE_AUTO = 12;
    private static final int CLEAN_MODE_PLAN_WALL = 13;
    private static final int CLEAN_MODE_EXPLORE = 9;
    private static final int CLEAN_MODE_SCRUBBING_ROOM = 16;
    private static final int CLEAN_MODE_EDGE_ROOM = 17;
    private static final int CLEAN_MODE_PLAN_SELECT = 28;
    private int mCurrentPosition = 0;
    private TimerTask mTask;
    /**
     * Last work mode from a status push, read by isWorking and stopClean; it stays 0 until the
     * first push arrives.
     */
    private int mCurrentMode;
    private int mapId;
    /**
     * Room entries from the order info whose room type ids are filled in by initMapData.
     */
    private List<SubscribeTask6090.DataBean.CleanOrder.RoomPer> roomPer;
    private ImageView mMapSaveText;
    private static final int MODE_CLEAN_STOP = 0;
    private static final int MODE_CLEAN_FAKE_PAUSE = 3;
    /**
     * Guards showModeChangeDialog so that repeated working status pushes open it only once.
     */
    private boolean isModeDialogShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shows a loading dialog while the map is prepared; the delayed task set up in initMap
        // calls dismissLoadingDialog about one second later.
        showTimeOutLoadingDialog();
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_map_restric_area);
        StatusBarUtil.setNavigationBarColor(ActivityRestrictArea.this, R.color.white);
        mMapNameText = findViewById(R.id.restricted_area_text);
        mMapSaveText = findViewById(R.id.plan_restricted_area_save_iv);
        mLineLayout = findViewById(R.id.ll_restricted_click_line);
        mAreaLayout = findViewById(R.id.ll_restricted_click);
        mMopLayout = findViewById(R.id.ll_restricted_mop_click);
        planRestrictedAreaMap = findViewById(R.id.plan_restricted_area_map);

        // initMap runs before the map request so that the map view and the binary listener exist
        // when packets arrive.
        initMap();
        RobotApplication.getMasterRequest().getGlobalMapData(RobotMapApi.MAP_DATA_ALL_NEW, AppCache.did);
        mSelectRoomList = new ArrayList<>();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered again on each resume and cleared on pause, so packets reach this screen only
        // while it is in the foreground; initMap also registers it once during setup.
        RobotApplication.getMasterRequest().setOnBinaryDataListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        RobotApplication.getMasterRequest().setOnBinaryDataListener(null);
    }

    /**
     * Sends a stop command matched to the last reported work mode. Area sends mode 6 with type 0,
     * scrubbing sends mode 2 and edge sends mode 1 with MODE_CLEAN_STOP, auto sends mode 0 with
     * type 0, and any other mode sends mode 0 with type 3. Spot mode goes through
     * setCleanNavigationModeJava with the map head id and point (1100, 1100) instead. For example,
     * mCurrentMode 4 leads to setCleanMode(did, 6, 0).
     */
    public void stopClean(Context context) {
        LogUtils.i(TAG, "stopClean -> mCurrentMode : " + mCurrentMode +
                ", mCurrentWorkStatus : ");
        List<Object> params = NativeCallerImpl.getInstance().getListParams();
        params.add(AppCache.did + "");
        params.add(MODE_CLEAN_STOP + "");
        switch (mCurrentMode) {
            case CLEAN_MODE_AREA:
                setCleanModeJava(6, 0);
                break;
            case CLEAN_MODE_SCRUBBING:
                setCleanModeJava(2, MODE_CLEAN_STOP);
                break;
            case CLEAN_MODE_EDGE:
                setCleanModeJava(1, MODE_CLEAN_STOP);
                break;
            case CLEAN_MODE_SPOT:
                params.add(1100 + "");
                params.add(1100 + "");
                setCleanNavigationModeJava((int) mRobotMapApi.getMapHeadId(), MODE_CLEAN_STOP, 1100, 1100);
                break;
            case CLEAN_MODE_AUTO:
                setCleanModeJava(0, 0);
                break;
            default:
                setCleanModeJava(0, 3);
                break;
        }
    }

    private void setCleanModeJava(int cleanMode, int type) {
        RobotApplication.getMasterRequest().setCleanMode(AppCache.did, cleanMode, type);
    }


    /**
     * Unlike setCleanModeJava, this shows the timeout loading dialog before sending the navigation
     * command.
     */
    private void setCleanNavigationModeJava(int mapid, int cleanModel, float pointx, float pointy) {
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setCleanNavigationMode(AppCache.did,
                mapid, cleanModel, pointx, pointy);
    }


    @Override
    public void onPushMessage(String tag, String content) {
        super.onPushMessage(tag, content);
        // A push for another device is dropped here. If the did field is missing or the content is
        // not a JSON object, the exception is only printed and handling continues with the tag
        // checks.
        try {
            JsonObject jsonObject = new JsonParser().parse(content).getAsJsonObject();
            int did = jsonObject.get("did").getAsInt();
            if (did != AppCache.did)
                return;
        } catch (Exception e) {
            e.printStackTrace();
        }
        Log.e(TAG, "onPushMessege: --->>tag ; " + tag + " , " + content);

        if (TextUtils.equals(tag, "set_virwall")) { //虚拟墙设置结果
            Log.i(TAG, "onPushMessege: ---->> METHOD_SET_MODE METHOD_LOCK_DEVICE " + content);
            setVirWall(content);
        }

        if (TextUtils.equals(tag, "status")) {//设备状态上报
            // Gson maps the whole push body onto DeviceCurrentStatus; a null result ends handling.
            DeviceCurrentStatus deviceCurrentStatus = new Gson().fromJson(content, DeviceCurrentStatus.class);
            if (null == deviceCurrentStatus)
                return;
            getDeviceStatus(deviceCurrentStatus);
        }
    }

    private void getDeviceStatus(DeviceCurrentStatus deviceStatus) {
        // The push arrives off the UI thread, so the mode update and the dialog are moved onto it.
        // The first status push in a working mode shows the dialog once.
        runOnUiThread(() -> {
            Log.e(TAG, "METHOD_DEVICE_STATUS:restrict --->>tag ;  , " + deviceStatus.toString());
            mCurrentMode = deviceStatus.getWorkMode();
            boolean isWorking = isWorking();
            if (isWorking && !isModeDialogShown) {
                isModeDialogShown = true;
                showModeChangeDialog();
            }
        });
    }


    /**
     * True when the last reported mode equals one of the eleven listed codes; any other code,
     * including the initial 0, counts as not working.
     */
    private boolean isWorking() {
        return mCurrentMode == 1 ||
                mCurrentMode == 4 ||
                mCurrentMode == 7 ||
                mCurrentMode == 9 ||
                mCurrentMode == 30 ||
                mCurrentMode == 31 ||
                mCurrentMode == 36 ||
                mCurrentMode == 37 ||
                mCurrentMode == 25 ||
                mCurrentMode == 27 ||
                mCurrentMode == 45;
    }

    /**
     * The dialog is not cancelable, so its OK button is the only way out, and that button leaves
     * the screen through onBackPressed.
     */
    private void showModeChangeDialog() {
        new RobotDialogThree(ActivityRestrictArea.this).builder()
                .setTitle(getString(R.string.note)).setMessage(getString(R.string.setting_robot_worked))
                .setPositiveButton(getString(R.string.ok), view -> onBackPressed())
                .setCancelable(false).show();
    }


    /**
     * Runs on the UI thread because it shows toasts and dismisses the dialog. A result of 0 shows
     * the success toast and then posts an EventDevsInfo "updateMap" event on EventBus; any other
     * value shows the failure toast. If parsing throws before dismissLoadingDialog is reached, the
     * error is only logged.
     */
    private void setVirWall(String content) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JsonObject jsonObject = new JsonParser().parse(content).getAsJsonObject();
                    int result = jsonObject.get("result").getAsInt();
                    dismissLoadingDialog();
                    if (result == 0) {
                        RobotToast.getInstance(ActivityRestrictArea.this).show(mContext.getString(R.string.set_success));
                        EventBus.getDefault().post(new EventDevsInfo("updateMap"));
                    } else {
                        RobotToast.getInstance(ActivityRestrictArea.this).show(getString(R.string.set_failed));
                    }
                } catch (Exception e) {
                    Log.e(TAG, "getDeviceInfoResponseJava: --  " + e);
                }
            }
        });
    }

    @Override
    protected void setListeners() {
        // Save and the three add buttons all route to onClick; the delayed task in initMap sets
        // the same listener on the three layouts again.
        mMapSaveText.setOnClickListener(this);
        mLineLayout.setOnClickListener(this);
        mAreaLayout.setOnClickListener(this);
        mMopLayout.setOnClickListener(this);
    }


    private void initMap() {
        mRobotMapApi = new RobotMapApi();
        mRobotMapApi.setDeviceType(AppCache.deviceType);
        mRobotMapApi.initMapView(mContext, planRestrictedAreaMap, 0);
        mRobotMapApi.setStatusListener(this);
        mRobotMapApi.setMapListener(this);
        mRobotMapApi.setRoomListener(new GlobalView.RoomListener() {

            @Override
            public void clickRoomRect(int[] pos, byte i, int extras) {

            }

            @Override
            public void setModeStatus(int mode) {

            }

            @Override
            public void setSelect(byte back, boolean b) {
                Log.e(TAG, "setSelect: " + back + " , " + b);
            }
        });
        mRobotMapApi.setOnAiObjectListener(this);
        RobotApplication.getMasterRequest().setOnBinaryDataListener(this);
        // Both detectors show the same toast when the map view reports that a drawn shape is near
        // the robot or the charging base.
        mRobotMapApi.setRobotPoseDetectListener(new GlobalView.RobotPoseDetectListener() {
            @Override
            public void robotPoseDetect() {
                RobotToast.getInstance(ActivityRestrictArea.this).show(getString(R.string.area_do_not_close_to_robot_and_chargeStand));
            }
        });
        mRobotMapApi.setChargeBaseDetectListener(new GlobalView.ChargeBaseDetectListener() {
            @Override
            public void chargeBaseDetect() {
                RobotToast.getInstance(ActivityRestrictArea.this).show(getString(R.string.area_do_not_close_to_robot_and_chargeStand));
            }
        });
        // Waits one second on an io thread. Then, on the main thread, it dismisses the loading
        // dialog, clears the map background, calls reLocation and re-attaches the click listeners.
        // Any exception there is caught and logged.
        Observable.create(e -> {
            sleepCurrentThread(1000);
            e.onNext("");
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    try {
                        dismissLoadingDialog();
                        mRobotMapApi.setBackground(null);
                        mRobotMapApi.reLocation();
                        mAreaLayout.setOnClickListener(this);
                        mLineLayout.setOnClickListener(this);
                        mMopLayout.setOnClickListener(this);
                    } catch (Exception e) {
                        Log.e(TAG, "accept: Exception ---> " + e);
                    }

                });
        // Puts the map view into wall-editing mode (code 13) before the cached data is parsed.
        mRobotMapApi.setCurrentCleanMode(CLEAN_MODE_PLAN_WALL, true);
        initMapData();
    }

    /**
     * Looks up the order's map id in the memoryMap list stored through SerializUtil and parses
     * each matching entry with command 4016. For each roomPer entry it then copies the room type
     * id of the first RoomTypeRef with the same room id. Example: roomPer ids 3 and 5 with refs {5
     * -> 2} set room 5's type to 2 and leave room 3 unchanged. With no stored list it returns, and
     * the map comes only from binary packets.
     */
    private void initMapData() {
        int mapid = BaseActivity.mOrderExtInfo.getMapid();
        List<MemoryMap> memoryMaps = (List<MemoryMap>) SerializUtil.derializObject(mContext, "memoryMap");
        if (memoryMaps == null) return;
        for (int i = 0; i < memoryMaps.size(); i++) {
            MemoryMap memoryMap = memoryMaps.get(i);
            if (mapid == memoryMap.getmMapId()) {
                Log.i(TAG, "initMapData:  memoryMap.getmMapData()  length "+ memoryMap.getmMapData().length);
                mRobotMapApi.parseCMDMsg(4016, memoryMap.getmMapData(), null, 1);
                AIRelationInfo info = mRobotMapApi.getAIRelationInfo();
                roomPer = BaseActivity.mOrderExtInfo.getRoomPer();
                //根据房间id获取对应的房间类型
                if (info != null) {
                    // roomPer is read without a null check, so the order info must carry a room
                    // list whenever AIRelationInfo is present.
                    for (int j = 0; j < roomPer.size(); j++) {
                        List<AIRelationInfo.RoomTypeRef> roomTypeRefList = info.getmRoomTypeRefList();
                        {
                            if (roomTypeRefList != null) {
                                for (AIRelationInfo.RoomTypeRef roomTypeRef : roomTypeRefList) {
                                    if (roomPer.get(j).getRoom_id() == roomTypeRef.getRoom_id()) {
                                        LogUtils.d("TTT_getRoomTypeId", roomTypeRef.getRoom_type_id() + "");
                                        roomPer.get(j).setRoomTypeId((int) roomTypeRef.getRoom_type_id());
                                        break;
                                    }
                                }

                            }
                        }
                    }

                }

            }

        }
    }

    /**
     * An interruption is printed and ends the sleep early; the stream still emits afterwards.
     */
    private void sleepCurrentThread(long duration) {
        try {
            Thread.sleep(duration);
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * SDK返回信息
     *
     * @param binaryBean 地图信息
     */
    @Override
    public void onBinaryData(BinaryBean binaryBean) {
        Log.i(TAG, "onBinaryData: --->>" + binaryBean.toString());
        if (binaryBean.getDeviceID() != AppCache.did)
            return;
        // add_new_plan is reset on every packet for this device, before the packet type is
        // examined.
        mRobotMapApi.add_new_plan = false;
        BinaryDataType[] packType = binaryBean.getBinaryDataTypes();
        // binaryDataTypes must hold at least two entries: [0] picks the packet kind and [1]
        // reports whether the transmission is complete.
        switch (packType[0]) {
            case PACK_TYPE_ROBOT_LOCATION_DATA: {
                Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary:  packType  0：机器人位置信息type_1=" + packType[1]);
                // Location packets are matched but change nothing on the map.
                if (packType[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {

                }
                break;
            }
            case PACK_TYPE_MAP_DATA: {
                Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary:  packType  1：地图数据type_1=" + packType[1]);
                if (packType[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary:   packType  1：地图数据  packNO " + 0 + " 当前数据传输完成,," + mRobotMapApi.getMapHeadId());
                    // Regular map data is parsed with command 4016, the same command initMapData
                    // uses for cached maps; PACK_TYPE_MAP_DATA_PLAN_ALL uses 4022.
                    mRobotMapApi.parseMapData(4016, binaryBean.getBinaryData(), 1);
                    if (isFirstLoadMap) {
                        // reLocation is deferred 1200 ms through mHandler, and only for the first
                        // completed map packet; later packets only re-parse the map.
                        mHandler.postDelayed(() -> {
                            mRobotMapApi.reLocation();
                        }, 1200);
                        isFirstLoadMap = false;
                    }
                }
                break;
            }
            case PACK_TYPE_MAP_DATA_PLAN_ALL: {
                Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary:  packType  1：地图数据type_11=" + packType[1]);
                if (packType[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary:   packType  1：地图数据  packNO " + 0 + " 当前数据传输完成" + mRobotMapApi.getMapHeadId());
                    mRobotMapApi.parseMapData(4022, binaryBean.getBinaryData(), 1);
                    if (isFirstLoadMap) {
                        mHandler.postDelayed(() -> {
                            mRobotMapApi.reLocation();
                        }, 1200);
                        isFirstLoadMap = false;
                    }
                }
                break;
            }
        }
    }

    @Override
    public void NetJsonBinaryMessage(int code, String res, byte[] data, int dataLength) {
        super.NetJsonBinaryMessage(code, res, data, dataLength);
        // A missing info or taskid field, or malformed JSON, is caught and logged rather than
        // thrown.
        try {
            Response response = new Gson().fromJson(res, Response.class);
            int taskid = response.getInfo().get("taskid").getAsInt();
            BitmapFactory.decodeByteArray(data, 0, dataLength);
            LogUtils.i(TAG, "NetJsonBinaryMessage -> taskId : " + taskid + ", length : "
                    + dataLength);

        } catch (Exception e) {
            LogUtils.e(TAG, "get Map Exception", e);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_back) {
            onBackPressed();
        } else if (id == R.id.plan_restricted_area_save_iv) {
            clickSaveRestricted();
        } else if (id == R.id.ll_restricted_click_line) {
            clickLineButton();
        } else if (id == R.id.ll_restricted_click) {
            clickWallButton();
        } else if (id == R.id.ll_restricted_mop_click) {  //禁拖按钮
            clickMopBtn();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * 保存禁区并设置
     */
    private void clickSaveRestricted() {
        LogUtils.i(TAG, "saveAreaMap isAuto : ");
        // Saving is skipped when there is no map view or the map is in drag mode.
        if (mRobotMapApi.getGlobalView() == null) return;
        // 1: 拖动模式
        if (mRobotMapApi.getEventMode() == 1) {
            LogUtils.i(TAG, "getEventMode is EVENT_DRAG");
            return;
        }

        // When isValidWall returns true, the save is aborted with the same toast the robot and
        // charging base detectors use.
        if (mRobotMapApi.isValidWall()) {
            RobotToast.getInstance(this).show(getString(R.string.area_do_not_close_to_robot_and_chargeStand));
            return;
        }
        // Each float[] is laid out as [id, type, count, x1, y1, ..., xcount, ycount].
        Vector<float[]> wallArray = mRobotMapApi.getAreaData();
        if (wallArray == null) return;
        LogUtils.w(TAG, "wallArray.size() : " + wallArray.size());
        List<WallAndAreaRsp.DataBean.WallAndAreaListBean> list = new ArrayList<>();
        for (float[] wallNodes : wallArray) {
            float virWallID = wallNodes[0];
            float type = wallNodes[1];
            float count = wallNodes[2];
            WallAndAreaRsp.DataBean.WallAndAreaListBean wallAndAreaListBean = new WallAndAreaRsp.DataBean.WallAndAreaListBean();
            wallAndAreaListBean.setID((int) virWallID);
            wallAndAreaListBean.setType((int) type);
            wallAndAreaListBean.setCount((int) count);
            float[] xy = new float[2];
            List<WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean> pointList = new ArrayList<>();
            // Reads count coordinate pairs: i advances by two per point and stops at 3 + 2 *
            // count. Example: count 4 reads indices 3 to 10, building points (w[3], w[4]) through
            // (w[9], w[10]); after the last y, i is 10, and because 10 < 11 the increment makes it
            // 11, which ends the loop.
            for (int i = 3; i < 3 + count * 2; ) {
                xy[0] = wallNodes[i];
                i++;
                xy[1] = wallNodes[i];
                WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean pointListBean = new WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean();
                // Coordinates are sent to the device as strings.
                pointListBean.setPointX(String.valueOf(xy[0]));
                pointListBean.setPointY(String.valueOf(xy[1]));
                pointList.add(pointListBean);
                if (i < 3 + count * 2) {
                    i++;
                } else {
                    break;
                }
            }
            wallAndAreaListBean.setPointList(pointList);
            list.add(wallAndAreaListBean);
        }
        showLoadingDialog();
        // Queues an empty message 0 on mHandler ten seconds later; a set_virwall reply dismisses
        // the dialog earlier.
        mHandler.sendEmptyMessageDelayed(0, 10000);
        // Sends the shapes with the current map head id and 0 as the fourth argument. The drawn
        // shapes are cleared from the map right after the request, whatever the device replies.
        RobotApplication.getMasterRequest().setAreaAndVwallCleanInfo(AppCache.did, true, (int) mRobotMapApi.getMapHeadId(), 0, list);
        mRobotMapApi.clearAreaMap();
    }

    /**
     * 添加禁区按钮点击事件
     */
    private void clickWallButton() {
        LogUtils.i(TAG, "clickAddWallButton");
        // addWallArea is called with type 1 for a restricted area; when it returns 10 or more, the
        // limit toast appears.
        if (mRobotMapApi.addWallArea(true, 1) >= 10) {
            RobotToast.getInstance(this).show(mContext.getString(R.string.home_wall_num_limited_three));
        }
    }

    /**
     * 添加线性墙按钮点击事件
     */
    private void clickLineButton() {
        LogUtils.i(TAG, "clickLineButton");
        // Same as clickWallButton, but with type 2 for a line wall.
        if (mRobotMapApi.addWallArea(true, 2) >= 10) {
            RobotToast.getInstance(this).show(mContext.getString(R.string.home_wall_num_limited_three));
        }
    }

    /**
     * 添加禁拖区按钮
     */
    private void clickMopBtn() {
        // Same as clickWallButton, but with type 3 for a no-mop area.
        if (mRobotMapApi.addWallArea(true, 3) >= 10) {
            RobotToast.getInstance(this).show(mContext.getString(R.string.home_wall_num_limited_three));
        }
    }

    /**
     * The map and AI object callbacks from here on are left empty; this screen acts only on binary
     * packets, push messages and clicks.
     */
    @Override
    public void onFirstCleanListener() {
    }

    @Override
    public void onUpdateMapList(List<CleanPlanInfo.MapInfo> map_info_list) {
    }

    @Override
    public void onUpdateCleanPlanList(int mapId, List<CleanPlanInfo.RoomCleanPlan> room_clean_plans) {
    }

    /**
     * 返回记忆地图
     *
     * @param list 地图数据
     */
    @Override
    public void onMemoryMapList(ArrayList<MemoryMap> list) {
    }

    @Override
    public void onRoomEnableInfo(int currentRoomType, int roomCount, HashSet<Byte> unableSeleList) {
    }

    @Override
    public void onRoomEnableNotInfo() {

    }

    @Override
    public void onObjectList(List<AIObjectBean> objList, int mapExtend) {

    }

    @Override
    public void onObjectClick(AIObjectBean aiObjectBean) {

    }

    /**
     * Device status is taken from status push messages in onPushMessage, not from this callback.
     */
    @Override
    public void onStatusListener(StatusInfo statusInfo) {
    }

    @Override
    public void onMoveUpdate(List<AIObjectBean> list) {
    }

}
