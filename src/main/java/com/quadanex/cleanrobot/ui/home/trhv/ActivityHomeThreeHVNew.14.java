package com.quadanex.cleanrobot.ui.home.trhv;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.main.adapter.CustomizeCleanAdp;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.DeviceCurrentStatus;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.quadanex.robotsdk.conn.network.BinaryBean;
import com.quadanex.robotsdk.conn.network.BinaryDataType;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.CustomCleanBean;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.mivevo.utils.LogUtils;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;
import org.json.JSONObject;

public class ActivityHomeThreeHVNew extends BaseActivity implements NetChangeBroadcast.NetEvent, RobotMapApi.StatusListener, RobotMapApi.MapListener,
        GlobalView.RoomListener, OnConnectedListener, OnBinaryDataListener, GlobalView.OnAiObjectListener, CustomizeCleanAdp.OnItemClickListener, RobotMapApi.MapInfoListener {
    private String mMapName;
    private long mRecTime;
    private int mCurrentMapId;
    /**
     * Static, so it is shared by all instances; it stays -1 until the first status push sets it.
     */
    public static int mAreaCleanFlag = -1;
    private int mDustType;
    private String mLogText;
    private boolean isEditArea = false;
    private int mTapSelectPosition = 0;
    private boolean isChangeMap = false;
    private boolean isFirstLoadMap = false;
    private List<CustomCleanBean.RoomPerBean> listCustomize;
    private boolean mSaveMapFlag = false;

    private int mMopType;
    private View llSelectRoomCount;
    private TextView tvSelectRoomCount;
    private Set<Byte> mSelectRoomSet;
    private boolean isDefMode = false;

    private RobotMapApi mRobotMapApi;

    private boolean mGoMapEdit = false;

    private String onPushContent;

    private StringBuilder debugSb;

    private final WeakHandler mHandler;

    @Override
    public void onReceiveData(byte[] bytesData, int major) {
        // major 1002 carries an image and 1003 text; any other major is ignored.
        if (major == 1002) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytesData, 0, bytesData.length);
            // Bytes that do not decode to an image are only logged, and no message 3 is sent.
            if (bitmap != null) {
                Message msg = new Message();
                msg.what = 3;
                msg.obj = bitmap;
                mHandler.sendMessage(msg);
            } else {
                LogUtils.e("ActHomeThreeHVNew", "GetDeviceSSIDIP->bitmap:" + bitmap);
            }
        } else if (major == 1003) {
            // The bytes are decoded with the platform's default charset.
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
        switch (method) {
            case 201:
                break;
            case 101:
                // Error 9 for method 101 leads to the account-expired handling; other codes are
                // ignored.
                if (errorCode == 9) {
                    accountExpiredJava();
                }
                break;
            case 208:
                dismissLoadingDialog();
                break;
        }
    }

    @Override
    public void onPushMessage(String action, final String content) {
        super.onPushMessage(action, content);
        try {
            JsonParser mParser = new JsonParser();
            // A push whose content is not a JSON object with an integer "did" is logged here and
            // still dispatched below; only a parsed "did" that differs from AppCache.did stops it.
            if (mParser.parse(content).getAsJsonObject().get("did").getAsInt() != AppCache.did) {
                return;
            }
        } catch (Exception e) {
            Log.e("ActHomeThreeHVNew", "onPushMessege: ------------------------------->>>>>>>>>>>>>>>>>>>>>" + e);
        }
        Log.e("ActHomeThreeHVNew", "onPushMessege: 11 --->>tag ; " + action + " , " + content);
        if (TextUtils.equals(action, "status")) {
            DeviceCurrentStatus deviceCurrentStatus = new Gson().fromJson(content, DeviceCurrentStatus.class);
            if (deviceCurrentStatus == null) return;
            RobotStatus.getInstance().update(deviceCurrentStatus);
            // Message 5 is queued by lockAtDeviceResponseJava after a non-zero result or an
            // exception; a status push cancels any still pending.
            if (mHandler.hasMessages(5)) mHandler.removeMessages(5);
            isDefMode = false;
            Log.e("ActHomeThreeHVNew", "onPushMessege: 设备状态回调>>tag ; " + action + " , " + content);
            onPushContent = content;
            // AppCache.mCurrentMapId must be set before mOrderExtInfo reads it two lines below.
            AppCache.mCurrentMapId = deviceCurrentStatus.getMap_head_id();
            mAreaCleanFlag = deviceCurrentStatus.getAreaCleanFlag();
            mDustType = deviceCurrentStatus.getDust_action();
            mOrderExtInfo.setMapid(AppCache.mCurrentMapId);
            dismissLoadingDialog();
            refreshStatus(deviceCurrentStatus.getCleanTime(), deviceCurrentStatus.getBattary(), deviceCurrentStatus.getCleanSize(), deviceCurrentStatus.getChargeStatus(),
                    deviceCurrentStatus.getWorkMode(), deviceCurrentStatus.getCleanPerference(), deviceCurrentStatus.getRepeatClean(), deviceCurrentStatus.getWaterlevel(),
                    deviceCurrentStatus.getDustBox_type(), deviceCurrentStatus.getMop_type(), deviceCurrentStatus.getType(), deviceCurrentStatus.getFaultCode(),
                    deviceCurrentStatus.getDid(), deviceCurrentStatus.getSweep_or_mopping(), deviceCurrentStatus.getPrefer_type(), deviceCurrentStatus.getClean_action());
        } else if (TextUtils.equals(action, "lock_device")) {
            // Message 21 is sent before the content is parsed, so it goes out even when parsing
            // fails.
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
            mRobotMapApi.resetDrawPointFlag();
        } else if (TextUtils.equals(action, "selectMapPlan")) {
            Log.i("ActHomeThreeHVNew", "onPushMessege: ---->> 选择当前方案  ");
            setMapPlanSelectResponseJava(content);
        } else if (TextUtils.equals(action, "noticeSaveMap")) {
            Log.i("ActHomeThreeHVNew", "onPushMessege: ---->> 记忆地图保存  推送    ");
            runOnUiThread(() -> showSaveMapDialog());
        } else if (TextUtils.equals(action, "setSaveMap")) {
            Log.i("ActHomeThreeHVNew", "onPushMessege: ---->> 记忆地图保存    ");
            // mSaveMapFlag is cleared before the refetch, so a later setSaveMap push only
            // dismisses the loading dialog.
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
                // Preferences are re-read only when "result" is 0; any other value or a parse
                // error leaves them as they were.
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
            dismissLoadingDialog();
            setAreaInfoResult(0, content);
        } else if (TextUtils.equals(action, "set_virwall")) {
            dismissLoadingDialog();
            setAreaInfoResult(0, content);
        } else if (TextUtils.equals(action, "get_time")) {  //获取设备时间
            getDeviceTimeResponseJava(content);
        } else if (TextUtils.equals(action, "upgrade_packet_info")) { //获取设备更新信息
            getUpgradePacketInfoResponseJava(content);
        } else if (TextUtils.equals(action, "getAIState") || TextUtils.equals(action, "setAIState")) {
            // AI state responses need no handling here
        } else if (TextUtils.equals(action, "Find_object")) {
            parseObjectFindData(content);
        } else if (TextUtils.equals(action, "get_device_info")) {
            showDebugText(content);
        } else if (TextUtils.equals(action, "get_custom_clean")) {
            dismissLoadingDialog();
            refreshCustomize(content);
        } else if (TextUtils.equals(action, "set_custom_clean")) {
            // With tab 1 selected, room preferences are pushed to the map and then re-read; other
            // tabs ignore this push.
            if (mTapSelectPosition == 1) {
                mRobotMapApi.setRoomCleanPerference(listCustomize, mMopType);
                getCustomizeClean();
            }
        } else if (TextUtils.equals(action, "set_custom_type")) {
            dismissLoadingDialog();
            // Tab 0 switches to mode 11 and either marks the remembered selection or unmarks every
            // customised room; other tabs reset each room's choose flag to 0 before re-reading.
            if (mTapSelectPosition == 0) {
                mRobotMapApi.setCurrentCleanMode(11, true);
                mRobotMapApi.resetSelectRoom(false);
                // These view updates are posted with runOnUiThread.
                runOnUiThread(() -> {
                    if (mSelectRoomSet != null && mSelectRoomSet.size() > 0) {
                        llSelectRoomCount.setVisibility(View.VISIBLE);
                        tvSelectRoomCount.setText(getString(R.string.selected_room_count, "" + mSelectRoomSet.size()));
                        mRobotMapApi.setMapSelectRoom(mSelectRoomSet, 11);
                    } else {
                        if (listCustomize != null && listCustomize.size() > 0) {
                            Set<Byte> roomSet = new HashSet<>();
                            for (int i = 0; i < listCustomize.size(); i++) {
                                // Room ids are narrowed to byte, so ids above 127 wrap to
                                // negatives, e.g. 200 becomes -56.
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

    private void showDebugText(String content) {
        try {
            JsonParser mParser = new JsonParser();
            JsonObject mJsonObj = mParser.parse(content).getAsJsonObject();
            if (mJsonObj.get("ipaddr") != null && mJsonObj.get("ipaddr").getAsString() != null) {
                String ipAddr = "ipAddress : " + mJsonObj.get("ipaddr").getAsString();
                // Earlier debug text is discarded so only the new address is shown.
                if (debugSb != null) {
                    debugSb.delete(0, debugSb.length());
                }
                setDebugStr(ipAddr);
            }
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBinaryData(BinaryBean binaryBean) {
        Log.i("ActHomeThreeHVNew", "onBinaryData: --->>" + binaryBean.toString());
        // The timer is cancelled before the device check, so a packet for another device also
        // stops it.
        cancelGetMapTimer();
        if (binaryBean.getDeviceID() != AppCache.did) {
            return;
        }
        // Cleared on every packet that belongs to the current device.
        mRobotMapApi.add_new_plan = false;
        BinaryDataType[] types = binaryBean.getBinaryDataTypes();
        // types[0] picks the packet kind and types[1] its transfer state, so at least two entries
        // are needed.
        switch (types[0]) {
            case PACK_TYPE_ROBOT_LOCATION_DATA:   // 机器人位置信息
                Log.i("ActHomeThreeHVNew", "MainHomePresenter onBinaryCallBack== binary:  packType  0：机器人位置信息type_1=" + types[1]);
                if (types[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    mRobotMapApi.parseMapData(4017, binaryBean.getBinaryData(), 1);
                }
                break;
            case PACK_TYPE_MAP_DATA:     // 地图数据
                Log.i("ActHomeThreeHVNew", "MainHomePresenter onBinaryCallBack== binary:  packType  1：地图数据type_1=" + types[1]);
                if (types[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    Log.i("ActHomeThreeHVNew", "MainHomePresenter onBinaryCallBack== binary:   packType  1：地图数据  packNO 0 当前数据传输完成");
                    // While an area is being edited, completed map packets are dropped entirely
                    // and mRecTime is not updated.
                    if (isEditArea) {
                        return;
                    }
                    mRobotMapApi.parseMapData(4016, binaryBean.getBinaryData(), 1);
                    mRecTime = System.currentTimeMillis();
                    // Relocation is posted only for the first map after isFirstLoadMap is set;
                    // clearing the flag here stops later packets from posting it again.
                    if (isFirstLoadMap) {
                        // Runs 1200 ms after parsing; a pending map change also re-reads the
                        // customised cleaning settings and is cleared.
                        mHandler.postDelayed(() -> {
                            if (isChangeMap) {
                                getCustomizeClean();
                                isChangeMap = false;
                            }
                            mRobotMapApi.reLocation();
                        }, 1200);
                        isFirstLoadMap = false;
                    }
                    // mGoMapEdit is consumed by one completed map packet, which opens the plan
                    // screen with that packet's data.
                    if (mGoMapEdit) {
                        mGoMapEdit = false;
                        dismissLoadingDialog();
                        CleanPlanInfo.RoomCleanPlan mSelectPlan = new CleanPlanInfo.RoomCleanPlan(1, "");
                        startCleanPlanActivity(mMapName, mSelectPlan, binaryBean.getBinaryData());
                    }

                }
                break;
            // This case falls through to default, which only breaks.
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

    private void offLineResponseJava(String content) {
        try {
            JsonParser mParser = new JsonParser();
            JsonObject jsonObject = mParser.parse(content).getAsJsonObject();
            // Only an offline notice whose "value" equals the current did disables the buttons.
            if (jsonObject.get("value").getAsInt() == AppCache.did) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        setButtonDisable();
                        setStatusView(0);
                        // The notice is prepended, so the newest text comes first in mLogText.
                        mLogText = "设备下线了，请检查设备网络!!!\n" + mLogText;
                    }
                });
            }
        } catch (Exception e) {
            Log.e("ActHomeThreeHVNew", "offLineResponseJava: Exception: " + e);
        }
    }

    private void onLineResponseJava(String content) {
        try {
            JsonParser mParser = new JsonParser();
            JsonObject jsonObject = mParser.parse(content).getAsJsonObject();
            // Buttons are re-enabled only for the current did; a missing or non-integer "value" is
            // logged and ignored.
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

    private void lockAtDeviceResponseJava(int errorCode, String content) {
        try {
            JsonParser mParser = new JsonParser();
            JsonObject jsonObject = mParser.parse(content).getAsJsonObject();
            int result = jsonObject.get("result").getAsInt();
            Log.v("ActHomeThreeHVNew", "lockAtDeviceResponse: --- 获取控制权回调 " + result);
            if (errorCode == 0 && result == 0) {
                // Control was granted, so a message 5 still queued from an earlier attempt is
                // dropped before the status requests go out.
                if (mHandler.hasMessages(5)) mHandler.removeMessages(5);
                JSONObject object = new JSONObject(content);
                // The cast to int needs JSONObject to hold an Integer; any other number type
                // throws, and the catch below queues message 5 after 1000 ms.
                int online = (int) object.get("result");
                int did = (int) object.get("did");
                if (did != AppCache.did) {
                    return;
                }
                Log.i("ActHomeThreeHVNew", "lockAtDeviceResponse: --- 获取控制权回调 是否在线 " + online);
                if (online == 0) {
                    getDeviceStatusJava(AppCache.did);
                    RobotApplication.getMasterRequest().getDeviceTime(AppCache.did);
                    RobotApplication.getMasterRequest().getUpgradePacketInfo(AppCache.did); //获取设备升级信息
                } else {
                    // A non-zero value queues message 5 again after one second.
                    mHandler.sendEmptyMessageDelayed(5, 1000);
                }
            } else if (errorCode == -1) {
                // errorCode -1 sends message 5 at once; 17 and every other code wait 1000 ms.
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

    private void getGlobalMapDataJava(final int flag) {
        Log.i("ActHomeThreeHVNew", "getGlobalMapData: ------->>> " + flag);
        RobotApplication.getMasterRequest().getGlobalMapData(flag, AppCache.did);
    }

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
            // getOffset gives milliseconds, so dividing by 1000 makes it comparable with
            // deviceTimezone in seconds, e.g. a zone eight hours ahead gives 28,800,000 ms →
            // 28800.
            int zoneOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
            // mDeviceTime is in seconds, and multiplying by 1000L keeps the product in long
            // arithmetic: 1,700,000,000 × 1000 would overflow an int. The text is formatted in the
            // phone's default time zone, not the device's.
            String deviceTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(mDeviceTime * 1000L));
            Log.i("ActHomeThreeHVNew", "getDeviceTimeResponseJava: " + deviceTime);
            // A matching offset returns early; a different one also leaves this method with
            // nothing more done.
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

}
