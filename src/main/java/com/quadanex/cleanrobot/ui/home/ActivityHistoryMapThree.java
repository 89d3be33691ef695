/*
 * Lists the robot's saved maps and lets the user start creating a new one. On start it shows a
 * loading dialog and requests the map list for AppCache.did. The reply comes back as a
 * "get_map_list_info" push, which is parsed into HistoryMapInfo items, stored in AppCache.infoList
 * and copied into the adapter's list on the UI thread. "status" pushes keep the charge state and
 * the current map ID up to date. Tapping a map opens the details screen; its result is applied to
 * the local list and followed by a fresh map-list request. The create button runs a two-step flow
 * whose step is tracked in config.
 */
package com.quadanex.cleanrobot.ui.home;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.HistoryMapListThreeAdapter;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.HistoryMapInfo;
import com.quadanex.cleanrobot.bean.MapBean;
import com.quadanex.cleanrobot.bean.MapListBean;
import com.quadanex.cleanrobot.dialog.RobotDialogThree;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.plan.ActivityMapListThreeDetails;
import com.quadanex.cleanrobot.ui.home.trhv.ActivityHomeThreeHVNew;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.StatusBarUtil;
import com.mivevo.common.RobotMapApi;
import com.mivevo.utils.LogUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 历史界面页面
 */
public class ActivityHistoryMapThree extends BaseActivity {
    private final static String TAG = "ActivityHistoryMapThree";
    private ListView mListView;
    private RelativeLayout mHistoryLayout;
    private LinearLayout mCreateMapLayout;
    private RelativeLayout mNoneLayout;
    private RelativeLayout mHistoryMapTitleLayout;
    private View mMaplListViewPageLayout;
    private TextView mHistoryMapCreateButton;
    private View mCreatMap;
    private LottieAnimationView lottieView;
    private TextView mCreateMapText;
    private HistoryMapListThreeAdapter mHistoryMapListAdapter;
    private LinkedList<ImageView> mPointImageList;
    private int[] map_list_pic;
    /**
     * ID of the map the robot uses now, taken from the list push, the status push or a set-current
     * result; a tapped row with this ID is sent to the details screen as the current map.
     */
    private int mMapHeadIdCurrent;


    /**
     * Rows shown by the adapter, which was built with this list. It is refilled only inside
     * updateView on the UI thread and is sent whole as the "INFOLIST" extra.
     */
    private ArrayList<HistoryMapInfo> mInfoList;
    /**
     * Parsed result of the latest map-list push, which onActivityResult edits in place; its items
     * are the same objects that get copied into mInfoList.
     */
    private List<HistoryMapInfo> mapListHistory = new ArrayList<>();
    /**
     * Create-button step: 1 while the list is shown, and 2 once the create view has been opened,
     * so the next click starts building.
     */
    private int config;

    private RobotMapApi mRobotMapApi;

    /**
     * 地图列表
     */
    public List<MapListBean> mapBeansList = new LinkedList<>();

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_history_map_three);
        setTitleName(R.string.setting_map_list);

        mHistoryLayout = findViewById(R.id.history_map_layout);
        mCreateMapLayout = findViewById(R.id.create_map_layout);
        mNoneLayout = findViewById(R.id.history_map_none_layout);
        mCreatMap = findViewById(R.id.rl_creat_map);
        mHistoryMapCreateButton = findViewById(R.id.history_map_create_button);
        mHistoryMapTitleLayout = findViewById(R.id.history_map_title_layout);
        mMaplListViewPageLayout = findViewById(R.id.map_list_viewPage_layout);
        lottieView = findViewById(R.id.config_creat_map_lottieAnimationView);
        mCreateMapText = findViewById(R.id.create_map_text);



        mListView = findViewById(R.id.history_map_list_view);
        mInfoList = new ArrayList<>();
        // Only device types 15, 41 and 48 pick an animation file; for any other type,
        // playAnimation runs with no animation set here.
        switch (AppCache.deviceType) {
            case 15://云创
                lottieView.setAnimation("creat_new_map.json");
                break;
            case 41://云帆
            case 48://云翔
                // 云帆 云翔
                lottieView.setAnimation("creat_new_map_m1s.json");
                break;
        }

        lottieView.playAnimation();

        mHistoryMapListAdapter = new HistoryMapListThreeAdapter(this, mInfoList);
        mListView.setAdapter(mHistoryMapListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap on a position past the end of mInfoList is ignored.
                if (!mInfoList.isEmpty() && position < mInfoList.size()) {
                    HistoryMapInfo info = mInfoList.get(position);
                    int mapHeadId = info.getmMapHeadId();//0-未保存  >0：已保存
                    String mapName = info.getmMapName();
                    int taskId = info.getmTaskId();//-1:新创建地图   0-上一次历史任务地图
                    Intent intent = new Intent(ActivityHistoryMapThree.this, ActivityMapListThreeDetails.class);
                    // IsDelete is added only for the current map when other maps exist. For
                    // example, with current ID 7 and three rows, tapping row 7 adds both
                    // IsDelete=1 and IsCurrent=2, but with a single row only IsCurrent=2 is added.
                    if (mMapHeadIdCurrent == mapHeadId && mInfoList.size() != 1) {
                        intent.putExtra("IsDelete", 1);
                    }
                    if (mMapHeadIdCurrent == mapHeadId) {
                        intent.putExtra("IsCurrent", 2);
                    }
                    intent.putExtra("MAPHEADID", mapHeadId);//mapHeadId 旧地图头ID 新地图暂为0
                    intent.putExtra("MAPNAME", mapName);//保存的map命名
                    intent.putExtra("TASKID", taskId);// 新建地图：-1 旧地图：>-1
                    intent.putExtra("INFOLIST", mInfoList);

                    // Request code 0 is what onActivityResult checks before it applies the result.
                    startActivityForResult(intent, 0);
                }
            }
        });
        showTimeOutLoadingDialog();
        // The reply is not returned here. It arrives later as the "get_map_list_info" push handled
        // in onPushMessage, which also dismisses the dialog.
        RobotApplication.getMasterRequest().getMapList(AppCache.did);
        config = 1;

        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void setListener() {
        mHistoryMapCreateButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.history_map_create_button) {
            // Checks run in order: five or more stored maps blocks creation, then robot fault 2112
            // or 2110 blocks it, and only after both pass does the two-step flow go on.
            if (AppCache.infoList.size() >= 5) {
                RobotToast.getInstance(this).show(getString(R.string.new_map_quickly_full));
            } else if (2112 == RobotStatus.getInstance().faultCode 
            		|| 2110 == RobotStatus.getInstance().faultCode) {
                RobotToast.getInstance(getApplicationContext()).show(getString(R.string.settings_created_map));
            } else {
                if (config == 1) {
                    StatusBarUtil.setStatusBarColor(this, R.color.white);
                    mHistoryMapTitleLayout.setBackgroundResource(R.color.white);
                    mMaplListViewPageLayout.setVisibility(View.VISIBLE);
                    mCreatMap.setBackgroundResource(R.color.white);
                    mCreateMapLayout.setVisibility(View.VISIBLE);
                    mHistoryMapCreateButton.setVisibility(View.VISIBLE);
                    mCreateMapText.setVisibility(View.GONE);
                    setTitleName(R.string.Create_map);
                    mHistoryMapCreateButton.setText(getString(R.string.Start_building));
                    config = 2;
                } else {
                    // chargeStatus comes from the latest "status" push and stays 0 until one
                    // arrives, so without such a push the second click shows the dialog instead of
                    // starting.
                    if (chargeStatus == 1) {
                        // After clean mode 7 with value 1 is sent, the home screen opens 500 ms
                        // later with FLAG_ACTIVITY_CLEAR_TOP, and this screen finishes.
                        RobotApplication.getMasterRequest().setCleanMode(AppCache.did, 7, 1);
                        mHandler.postDelayed(() -> {
                            Intent intent = new Intent(ActivityHistoryMapThree.this, ActivityHomeThreeHVNew.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        }, 500);
                    } else {
                        final RobotDialogThree dialog = new RobotDialogThree(this).builder();
                        dialog.showPositiveButton();
                        dialog.setTitle(getString(R.string.note)).setMessage(getString(R.string.home_first_clean_3))
                                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                }).setNegativeButton(getString(R.string.cancel), null).show();
                    }
                }
            }
        } 
    }


    /**
     * mInfoList is refilled rather than replaced so the adapter keeps the list it was built with;
     * an empty input switches to the empty-state layout.
     */
    private void updateView(final List<HistoryMapInfo> list) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mInfoList.clear();
                mInfoList.addAll(list);
                if (mInfoList != null && mInfoList.size() > 0) {
                    setHasHistory();
                } else {
                    setNoneHistory();
                }
            }
        });
    }

    private void setHasHistory() {
        LogUtils.i(TAG, "setHasHistory");
        mListView.setVisibility(View.VISIBLE);
        mNoneLayout.setVisibility(View.GONE);
        mHistoryMapListAdapter.notifyDataSetChanged();
    }

    /**
     * The adapter is not notified here; the list view is only hidden.
     */
    private void setNoneHistory() {
        LogUtils.i(TAG, "setNoneHistory");
        mListView.setVisibility(View.GONE);
        mNoneLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setListeners() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResponse(int msgKey, int status, String msg) {
        super.onResponse(msgKey, status, msg);
        Log.e(TAG, "onResponse: cmd: "+msgKey+" , result: "+status+", "+msg);
    }

    @Override
    public void onPushMessage(String msgKey, String msg) {
        super.onPushMessage(msgKey, msg);
        if (TextUtils.equals(msgKey, "status")) {
            getDeviceStatus(msg);
        } else if (TextUtils.equals(msgKey, "get_map_list_info")) {
            dismissLoadingDialog();
            Log.e(TAG,"TTT_Map_History_getHistoryInfo11: --->>>" + msg.toString());
            Gson json = new Gson();
            mapListHistory.clear();
            // When Gson yields null, mapListHistory stays cleared and AppCache.infoList is left
            // untouched, so updateView shows the empty layout.
            MapBean mapBean = json.fromJson(msg, MapBean.class);
            if (mapBean != null) {
                AppCache.infoList.clear();
                List<MapBean.MapsInfo> mapsInfoList = mapBean.getMapsInfo();
                for (MapBean.MapsInfo info : mapsInfoList) {

                    HistoryMapInfo infos = new HistoryMapInfo();
                    infos.setmMapName(info.getMapName());
                    infos.setmMapHeadId((int) info.getMapID());

                    AppCache.infoList.add(infos);
                    mapListHistory.add(infos);
                    // Only a nonzero ID flagged with currentMap == 1 becomes current. For example,
                    // entries {ID 3, currentMap 0} and {ID 5, currentMap 1} set both
                    // mMapHeadIdCurrent and the adapter's map ID to 5.
                    if (info.getMapID() != 0) {
                        if (info.getCurrentMap() == 1) {
                            mHistoryMapListAdapter.setMapId((int) info.getMapID());
                            mMapHeadIdCurrent = (int) info.getMapID();
                        }
                    }
                }
            }
            dismissLoadingDialog();
            updateView(mapListHistory);
        }
    }

    /**
     * Charge state from the last "status" push; a value of 1 lets the second create click start
     * mapping.
     */
    private int chargeStatus;

    /**
     * Parsing runs on the UI thread. optInt yields 0 for a missing key, so a push without
     * map_head_id resets mMapHeadIdCurrent to 0 but leaves the adapter's highlighted ID as it was.
     * A malformed push is only logged.
     */
    private void getDeviceStatus(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e(TAG,"METHOD_DEVICE_STATUS: --->>tag ;  , " + msg);
                    JSONObject jsonObject = new JSONObject(msg);
                    chargeStatus = jsonObject.optInt("chargeStatus");
                    mMapHeadIdCurrent = jsonObject.optInt("map_head_id");
                    if (mMapHeadIdCurrent != 0) {
                        mHistoryMapListAdapter.setMapId(mMapHeadIdCurrent);
                    }
                    LogUtils.d(TAG, "TTT_mMapHeadId--->" + mMapHeadIdCurrent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any exception in this block is caught and dropped, and the refresh request at the end is
        // then skipped.
        try {
            Log.e(TAG,"TTT_Map_History_getHistoryInfo14: --->>>" + requestCode);
            Log.e(TAG,"TTT_Map_History_getHistoryInfo15: --->>>" + resultCode);
            //地图操作信息返回后，重新获取地图头列表
            if (requestCode == 0 && resultCode == 1) {
                int mapHeadId = data.getIntExtra("MAPHEADID", -1);//地图ID
                int action = data.getIntExtra("MAP_STATE", -1);//地图操作状态信息
                String mapName = data.getStringExtra("MAP_DATA");//地图名称
                if (action == 3) {//重命名
                    if (!TextUtils.isEmpty(mapName)) {
                        // Renaming the item in mapListHistory also renames the row on screen,
                        // because mInfoList holds the same HistoryMapInfo objects.
                        for (int i = 0; i < mapListHistory.size(); i++) {
                            HistoryMapInfo infos = mapListHistory.get(i);
                            if (infos.getmMapHeadId() == mapHeadId) {
                                mapListHistory.get(i).setmMapName(mapName);
                                break;
                            }
                        }
                    }
                } else if (action == 1) {//设为当前地图
                    for (int i = 0; i < mapListHistory.size(); i++) {
                        HistoryMapInfo infos = mapListHistory.get(i);
                        if (infos.getmMapHeadId() == mapHeadId) {
                            if (!TextUtils.isEmpty(mapName)) {
                                mapListHistory.get(i).setmMapName(mapName);
                            }
                            mHistoryMapListAdapter.setMapId(mapHeadId);
                            mMapHeadIdCurrent = mapHeadId;
                            break;
                        }
                    }
                } else if (action == 2) {//删除
                    for (int i = 0; i < mapListHistory.size(); i++) {
                        HistoryMapInfo infos = mapListHistory.get(i);
                        if (infos.getmMapHeadId() == mapHeadId) {
                            // Removing the last map switches to the empty layout straight away,
                            // before the refreshed list arrives.
                            mapListHistory.remove(i);
                            if (mapListHistory != null && mapListHistory.size() == 0) {
                                setNoneHistory();
                            }
                            break;
                        }
                    }
                }
                mHistoryMapListAdapter.notifyDataSetChanged();
                showTimeOutLoadingDialog();
                RobotApplication.getMasterRequest().getMapList(AppCache.did);
            }
        } catch (Exception e) {
        }
    }
}
