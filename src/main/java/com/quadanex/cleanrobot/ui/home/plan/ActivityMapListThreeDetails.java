/*
 * Shows one stored map of the current device and lets the user set it as the current map, rename
 * it or delete it. initViews reads the map's id, name and flags from the launching intent and
 * starts a loading dialog. It then builds the map view and asks the master request for that map,
 * whose binary packets arrive in onBinaryData and are parsed into RobotMapApi. Commands go out
 * through the master request, and their replies come back through onPushMessage by tag. isDelete
 * remembers the last action, and returnLastPage hands it back to the caller as the activity
 * result.
 */
package com.quadanex.cleanrobot.ui.home.plan;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.EventDevsInfo;
import com.quadanex.cleanrobot.bean.HistoryMapInfo;
import com.quadanex.cleanrobot.dialog.RobotDialogThree;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.mivevo.utils.LogUtils;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.quadanex.robotsdk.conn.network.BinaryBean;
import com.quadanex.robotsdk.conn.network.BinaryDataType;
import com.mivevo.common.RobotMapApi;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：地图详情界面
 */
public class ActivityMapListThreeDetails extends BaseActivity implements OnBinaryDataListener {

    private static final String TAG = "Robot/" + ActivityMapListThreeDetails.class.getSimpleName();

    private ImageView mTitleBack;
    private TextView titleText;
    private TextView mHistoryMapCurrentText, mHistoryMapReNameText;

    private FrameLayout mPlanHistoryMapDetails;
    private ImageView mPlanMapDeleteIv;
    private RobotMapApi mRobotMapApi;
    private String historyMapName;
    /**
     * Head id of the shown map, taken from the MAPHEADID extra, sent with every request and
     * returned in the result.
     */
    private int mapID;
    private String mapName;

    private int taskId;
    private boolean isFirstLoadMap;
    private int config;
    private int chargeStatus;
    /**
     * A value of 2 disables the set-as-current button in setListener.
     */
    private int isCurrent;
    /**
     * Action code: 0 none, 1 set as current, 2 delete, 3 renamed; it picks the reply toast and is
     * returned as MODIFY_MAP_STATE and MAP_STATE.
     */
    private int isDelete;
    /**
     * Becomes true once a complete plan map has been parsed, so onBinaryData then drops all
     * packets; onPause clears it.
     */
    private boolean isBreak;
    /**
     * Names of the stored maps, used only to reject a duplicate name on rename.
     */
    private ArrayList<HistoryMapInfo> infolist;
    /**
     * A value of 1 disables the delete button in setListener.
     */
    private int isDeleteClick;//是否禁用删除

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_history_map_detail);

        mPlanHistoryMapDetails = ((FrameLayout) findViewById(R.id.history_map_details_frameLayout));
        mHistoryMapCurrentText = findViewById(R.id.history_map_current_text);
        mHistoryMapReNameText = findViewById(R.id.history_map_reName_text);
        titleText = findViewById(R.id.plan_map_save_text);
        mPlanMapDeleteIv = findViewById(R.id.plan_map_delete_iv);
        Bundle bundle = getIntent().getExtras();
        // The map list is read from the intent itself, not from the extras bundle.
        infolist = (ArrayList<HistoryMapInfo>) getIntent().getSerializableExtra("INFOLIST");
        // Without extras, mapID, taskId and the flags keep their default 0 and the title stays
        // unset.
        if (bundle != null) {
            mapID = bundle.getInt("MAPHEADID");
            mapName = bundle.getString("MAPNAME");
            taskId = bundle.getInt("TASKID");
            titleText.setText(mapName);
            isDeleteClick = bundle.getInt("IsDelete");
            isCurrent = bundle.getInt("IsCurrent");
        }
        // The loading dialog is closed when map data arrives, or by the handler message queued for
        // 10000 ms later.
        showLoadingDialog(); // 10秒后发送handler 超时
        mHandler.sendEmptyMessageDelayed(0, 10000);
        initMap();
        setListener();
        // Sent after initMap so that this activity is already the binary listener when the map
        // packets arrive.
        RobotApplication.getMasterRequest().getAllMemoryMapByID(mapID, AppCache.did);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this activity as the binary data listener again on every resume, as initMap
        // also does at creation.
        RobotApplication.getMasterRequest().setOnBinaryDataListener(this);
        isFirstLoadMap = true;

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag lets map packets that arrive after the screen returns be parsed again.
        isBreak = false;
    }

    private void setListener() {
        mHistoryMapCurrentText.setOnClickListener(this);
        mHistoryMapReNameText.setOnClickListener(this);
        mPlanMapDeleteIv.setOnClickListener(this);
        // setClickable(false) must follow setOnClickListener, because setting a click listener
        // makes an Android view clickable again.
        if (isDeleteClick == 1) {//禁用删除
            mPlanMapDeleteIv.setAlpha(0.5f);
            mPlanMapDeleteIv.setClickable(false);
        } else {//恢复删除
            mPlanMapDeleteIv.setAlpha(1f);
            mPlanMapDeleteIv.setClickable(true);
        }
        if (isCurrent == 2) {//禁用设置当前地图
            mHistoryMapCurrentText.setClickable(false);
            mHistoryMapCurrentText.setAlpha(0.5f);
            mHistoryMapCurrentText.setText(getResources().getString(R.string.Set_to_current_map));
        } else {//恢复设置当前地图
            mHistoryMapCurrentText.setClickable(true);
            mHistoryMapCurrentText.setAlpha(1f);
            mHistoryMapCurrentText.setText(getResources().getString(R.string.Set_current_map));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.history_map_current_text:
                // Code 1 asks the robot to make this map the current one.
                upDateHistoryMap(1);
                break;
            case R.id.history_map_reName_text:
                reNameMap();
                break;
            case R.id.plan_map_delete_iv:
                // Code 2 deletes the map, after a confirmation dialog.
                upDateHistoryMap(2);
                break;
        }
    }

    private void reNameMap() {
        RobotDialogThree historyMapDialog = new RobotDialogThree(this).builder();
        // The input is limited to 12 characters.
        historyMapDialog.setTitle(getString(R.string.history_rename_title)).setLengthFilter(12).setEditTextHint(getString(R.string.clean_plan_input_map_name_three))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        historyMapName = historyMapDialog.getEditText();
                        if(!TextUtils.isEmpty(historyMapName)) {
                            // A name is accepted only if stringFilter returns it unchanged. For
                            // example "Home 1" becomes "Home1" because a space is not allowed, so
                            // it is rejected.
                            if(historyMapName.equals(stringFilter(historyMapName))) {
                                // The check is an exact, case-sensitive match, and the return
                                // below skips the dismiss, so the dialog stays open for a new
                                // name.
                                for (HistoryMapInfo historyMapInfo : infolist) {
                                    String mapNameList = historyMapInfo.getmMapName();
                                    LogUtils.d(TAG, "TTT_mapNameList--->" + mapNameList + ",,," + "historyMapName-->" + historyMapName);
                                    if (historyMapName.equals(mapNameList)) {
                                        RobotToast.getInstance(mContext).show(getString(R.string.Duplicate_name));
                                        return;
                                    }
                                }
                                // mapName holds the new name before the reply; setMapNameStatus
                                // shows it in the title only on success.
                                mapName = historyMapName;
                                showTimeOutLoadingDialog();
                                RobotApplication.getMasterRequest().saveMemoryMapName(mapID, historyMapName, AppCache.did);
                            } else {
                                RobotToast.getInstance(mContext).show(getString(R.string.setting_map_name_not_support));
                            }
                        } else {
                            RobotToast.getInstance(mContext).show(getString(R.string.dialog_house_name_not_empty));
                        }
                        // Reached after a sent request and after an empty or unsupported name, so
                        // those cases close the dialog.
                        if(historyMapDialog != null) {
                            historyMapDialog.dismiss();
                        }
                    }
                }, false).setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * Removes every character outside the allowed set and trims the rest. The set holds ASCII
     * letters and digits, the listed ASCII and full-width punctuation, and CJK ideographs U+4E00
     * to U+9FA5. Inside the class, "+-=" is a range from '+' to '=', so ',', '-', '.', '/', ':',
     * ';' and '<' are kept as well.
     */
    public String stringFilter(String str) throws PatternSyntaxException {
        String regEx = "[^a-zA-Z0-9`~!@#$%^&*()+-=|{}':;',\\\\[\\\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？\u4e00-\u9fa5]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    /**
     * i is 1 to set the map as current or 2 to delete it.
     */
    private void upDateHistoryMap(int i) {
        LogUtils.i(TAG, "DeviceSetHistoryMap -> mapId: " + mapID + ", i : " + i);
        EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击切换当前地图"));
        // While the robot is cleaning or recharging, a warning that switching stops the work is
        // shown first; a delete then asks for a second confirmation.
        if (RobotStatus.getInstance().workMode.isCleaning() || RobotStatus.getInstance().workMode.isRecharging()) {
            new RobotDialogThree(this).builder().setTitle(getString(R.string.note)).setMessage(getString(R.string.tip_switch_map_cut_work))
                    .setPositiveButton(getString(R.string.ok),v ->{
                        if(i == 2){
                            deleteMapTip(i);
                        }else {
                            // isDelete is set before the request so that setHistoryMap knows which
                            // action its reply belongs to.
                            isDelete = i;
                            showTimeOutLoadingDialog();
                            RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, mapID, 0, i);
                        }
                    }).setNegativeButton(getString(R.string.cancel), null).show();
            return;
        }
        if (i == 2) {
            deleteMapTip(i);
        }else{
            isDelete = i;
            showTimeOutLoadingDialog();
            RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, mapID, 0, i);
        }
    }

    /**
     * Asks for confirmation before sending delete code i.
     */
    private void deleteMapTip(int i){
        new RobotDialogThree(this).builder().setTitle(getString(R.string.note)).setMessage(getString(R.string.home_delete_map))
                .setPositiveButton(getString(R.string.ok),v -> {
                    isDelete = i;
                    showTimeOutLoadingDialog();
                    RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, mapID, 0, i);
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPushMessage(String tag, final String content) {
        super.onPushMessage(tag, content);
        // Each reply tag goes to its own handler; other tags are left to the base class.
        if (TextUtils.equals(tag, "selectMapPlan")) {
            setHistoryMap(content);
        } else if (TextUtils.equals(tag, "status")) {
            getDeviceStatus(content);
        } else if (TextUtils.equals(tag, "setMapName")) {
            setMapNameStatus(content);
        }
    }

    /**
     * Handles the reply to set-as-current or delete on the UI thread; result 0 means success.
     */
    private void setHistoryMap(String content) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
                LogUtils.d(TAG, "TTT_Update-->" + content);
                JsonParser jsonParser = new JsonParser();
                JsonObject jsonObject = jsonParser.parse(content).getAsJsonObject();
                int result = jsonObject.get("result").getAsInt();
                if (result == 0) {
                    if (isDelete == 2) {
                        RobotToast.getInstance(ActivityMapListThreeDetails.this).show(getString(R.string.delete_map_success));
                    } else {
                        // A successful switch records mapID as the current map in both the order
                        // info and AppCache.
                        mOrderExtInfo.setMapid(mapID);
                        AppCache.mCurrentMapId = mapID;
                        RobotToast.getInstance(ActivityMapListThreeDetails.this).show(getString(R.string.set_success));
                    }
                    // Tells other screens the map list changed, then closes with a result; on
                    // failure the screen stays open.
                    EventBus.getDefault().post(new EventDevsInfo("updateMap", 1));
                    returnLastPage();
                } else {
                    RobotToast.getInstance(ActivityMapListThreeDetails.this).show(getString(isDelete == 2 ? R.string.delete_map_fail : R.string.set_failed));
                }
            }
        });
    }

    /**
     * Sets result code 1 only if isDelete is not 0, and finishes in any case. For example, after a
     * rename to "Kitchen" and a back press, MAP_STATE is 3 and MAP_DATA is "Kitchen"; for codes 1
     * and 2 MAP_DATA is empty.
     */
    private void returnLastPage() {
        if (isDelete != 0) {
            Intent intent = new Intent();
            intent.putExtra("MODIFY_MAP_STATE", isDelete);
            String historyName = "";
            if (isDelete == 3)
                historyName = titleText.getText().toString();
            intent.putExtra("MAPHEADID", mapID);
            intent.putExtra("MAP_STATE", isDelete);
            intent.putExtra("MAP_DATA", historyName);
            setResult(1, intent);
        }
        finish();
    }

    /**
     * Handles the rename reply; the screen stays open so the user can still set the map as current
     * or delete it.
     */
    private void setMapNameStatus(String content) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
                JsonParser jsonParser = new JsonParser();
                JsonObject jsonObject = jsonParser.parse(content).getAsJsonObject();
                int result = jsonObject.get("result").getAsInt();
                if (result == 0) {
                    RobotToast.getInstance(ActivityMapListThreeDetails.this).show(getString(R.string.set_success));

                    titleText.setText(mapName);
                    // Marks the rename so that returnLastPage hands the new title back to the
                    // caller.
                    isDelete = 3;
                } else {
                    RobotToast.getInstance(ActivityMapListThreeDetails.this).show(getString(R.string.set_failed));
                }
            }
        });
    }

    /**
     * Stores the charge status from a status push; a JSON parse failure is printed and otherwise
     * ignored.
     */
    private void getDeviceStatus(String content) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JSONObject jsonObject = null;
                try {
                    Log.e(TAG, "METHOD_DEVICE_STATUS: --->>tag ;  , " + content);
                    jsonObject = new JSONObject(content);
                    chargeStatus = jsonObject.optInt("chargeStatus");
                    jsonObject.optInt("map_head_id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void initMap() {
        mRobotMapApi = new RobotMapApi();
        mRobotMapApi.setDeviceType(AppCache.deviceType);
        // Draws the map inside the details frame layout.
        mRobotMapApi.initMapView(mContext, mPlanHistoryMapDetails, 0);
        RobotApplication.getMasterRequest().setOnBinaryDataListener(this);
        // Waits 1 s on an io thread, then on the main thread clears the map background and calls
        // reLocation 1200 ms later; any exception there is only logged.
        Observable.create((ObservableOnSubscribe<String>) e -> {
            sleepCurrentThread(1000);
            e.onNext("");
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(s -> {
                    try {
                        mRobotMapApi.setBackground(null);
                        new Handler().postDelayed(() -> mRobotMapApi.reLocation(), 1200);
                    } catch (Exception e) {
                        Log.e(TAG, "accept: Exception ---> " + e);
                    }
                });
    }

    // 线程睡眠
    private void sleepCurrentThread(long sleepTime) {
        // An interruption is printed and swallowed, so the caller just continues early.
        try {
            Thread.sleep(sleepTime);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Goes through returnLastPage so the result is set before the activity finishes.
        returnLastPage();
    }

    /**
     * 地图数据回调
     */
    @Override
    public void onBinaryData(BinaryBean binaryBean) {
        Log.i(TAG, "onBinaryDataMapHis: --->>" + binaryBean.toString());
        if (isBreak) {
            return;
        }
        // Packets from any device other than AppCache.did are ignored.
        if (binaryBean.getDeviceID() != AppCache.did) {
            return;
        }
        // Cleared on every accepted packet before parsing.
        mRobotMapApi.add_new_plan = false;
        BinaryDataType[] binaryDataTypes = binaryBean.getBinaryDataTypes();
        // Element 0 is the packet kind and element 1 its transfer state; each case parses only
        // once the transfer is completed.
        switch (binaryDataTypes[0]) {
            case PACK_TYPE_ROBOT_LOCATION_DATA:
                Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary:  packType  0：机器人位置信息" + "type_1=" + binaryDataTypes[1]);
                if (binaryDataTypes[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    mRobotMapApi.parseMapData(4017, binaryBean.getBinaryData(), 0);
                    dismissLoadingDialog();
                }
                break;
            case PACK_TYPE_MAP_DATA:
                Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary:  packType  1：地图数据" + "type_1=" + binaryDataTypes[1]);
                if (binaryDataTypes[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                        Log.i(TAG, "MainHomePresenter onBinaryCallBack== binary:   packType  1：地图数据  packNO 0" +
                                " 当前数据传输完成");
                        mRobotMapApi.parseMapData(4016, binaryBean.getBinaryData(), 1);
                        dismissLoadingDialog();
                }
                break;
            case PACK_TYPE_MAP_DATA_PLAN_ALL:
                if (binaryDataTypes[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    Log.e(TAG, "PACK_TYPE_MAP_DATA_PLAN_ALL onBinaryCallBack== binary:   packType  1：地图数据  packNO 0" +
                            " 当前数据传输完成" + ",mapID-->" + mapID);
                    // Set before parsing, so any later map or location packets are dropped and the
                    // loaded plan map stays on screen until onPause.
                    isBreak = true;
                    mRobotMapApi.parseMapData(4016, binaryBean.getBinaryData(), 1);
                    dismissLoadingDialog();
                }
                break;
        }
    }
}
