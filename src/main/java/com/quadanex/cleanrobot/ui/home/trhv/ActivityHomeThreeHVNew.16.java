package com.quadanex.cleanrobot.ui.home.trhv;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.Gson;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.AiObjectInfo;
import com.quadanex.cleanrobot.bean.EventDevsInfo;
import com.quadanex.cleanrobot.bean.Response;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.main.activity.CustomizeAct;
import com.quadanex.cleanrobot.main.adapter.CustomizeCleanAdp;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.quadanex.robotsdk.conn.rsp.RoomCleanCustomRsp;
import com.mivevo.bean.AIObjectBean;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.CustomCleanBean;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.mivevo.utils.LogUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityHomeThreeHVNew extends BaseActivity implements NetChangeBroadcast.NetEvent, RobotMapApi.StatusListener, RobotMapApi.MapListener,
        GlobalView.RoomListener, OnConnectedListener, OnBinaryDataListener, GlobalView.OnAiObjectListener, CustomizeCleanAdp.OnItemClickListener, RobotMapApi.MapInfoListener {
    private View llSelectRoomCount;
    private FrameLayout mHomeMapLayout;
    private LinearLayout llStatusClick;
    private BottomSheetBehavior bsbFunction;
    private boolean isEditArea, isEditSpot;
    private final WeakHandler mHandler;
    private int mCurrentMode;
    private AiObjectInfo mAiObjectInfo;
    private List<CustomCleanBean.RoomPerBean> listCustomize;

    private CustomizeCleanAdp adpCustomize;
    private Gson mGson;
    private boolean isEventPauseClean;
    private CustomCleanBean customCleanBean;
    private List<CleanPlanInfo.CleanRoom> roomInfoList;
    private Set<Byte> mSelectRoomSet;
    private TextView tvSelectRoomCount;
    private boolean isFirstLoadMap;
    private int mCurrentWorkStatus, mPreFaultCode;
    private boolean isChangeMap;
    private RobotMapApi mRobotMapApi;
    private int mTapSelectPosition;
    private List<AIObjectBean> mAiObjectList;
    private int mAiEnable;
    private int mMopType;
    /**
     * The parsing and view work run on the UI thread, so this handler can be called from the
     * connection thread.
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
                    // A non-zero result means the read did not succeed, so the state is requested
                    // again. The map is left as it is.
                    if (result == 0) {
                        // When AI is off, every AI marker is taken off the map and the full map is
                        // fetched again without them.
                        if (aiEnable != 1) {
                            //清除ai物体
                            for (AIObjectBean bean : mAiObjectList) {
                                // Each lambda captures its own bean, so clearing mAiObjectList
                                // below does not affect the removals that are still queued.
                                mHomeMapLayout.post(() -> {
                                    int index = mHomeMapLayout.indexOfChild(bean.getImageViewPending());
                                    // Both the pending icon and the normal icon may already be
                                    // gone, so each removal is skipped when indexOfChild returns
                                    // -1.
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

    private void setAiStateResponse(final String pushContent) {
        try {
            JSONObject jsonObject = new JSONObject(pushContent);
            int result = (int) jsonObject.get("result");
            Log.i("ActHomeThreeHVNew","onMsgCallBack:  setAiStateResponse 开关状态  result: "+result);
            // After a successful change, the switch state is read back and the map is reloaded so
            // the AI markers match the new setting.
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

    private void parseObjectFindData(String pushMsg) {
        try {
            // Empty pushes are ignored. Any other parse failure, such as a missing info field, is
            // caught and only logged.
            if (TextUtils.isEmpty(pushMsg)) {
                return;
            }
            Gson gson = new Gson();
            Response tempResponse = gson.fromJson(pushMsg, Response.class);
            mAiObjectInfo = gson.fromJson(tempResponse.getInfo(),AiObjectInfo.class);
            // A newly found object always starts unconfirmed.
            mAiObjectInfo.setConfirm(0);
            Log.e("ActHomeThreeHVNew", "parseObjectFindData  mAiObjectInfo ---->>>>>> : " + mAiObjectInfo);
            // Repeated pushes restart the single 8-second timer for message 6 instead of queuing
            // several.
            if (mHandler.hasMessages(6)) {
                mHandler.removeMessages(6);
            }
            mHandler.sendEmptyMessageDelayed(6, 8000);
        } catch (Exception e) {
            LogUtils.e("ActHomeThreeHVNew", "parseObjectFindData: ", e);
        }
    }

    /**
     * Only Chinese maps to 1. Every other language, English included, maps to 2.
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
     * The list is built from the device's saved per-room settings when there are any. Otherwise it
     * uses defaults built from the map rooms. Views are touched only through runOnUiThread.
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
            // With no saved settings and no map rooms, the list is emptied and the room counter is
            // hidden.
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

        // The saved settings are reconciled with the current map only when both sides have rooms.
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
            roomInfoList.addAll(mRobotMapApi.getCleanPlanInfo().getCleanRoomList());
            if (roomInfoList != null && roomInfoList.size() > 0) {
                // Names and floor material always come from the current map, overriding whatever
                // the saved entry held.
                for (int i = 0; i < listCustomize.size(); i++) {
                    for (CleanPlanInfo.CleanRoom roomInfo : roomInfoList) {
                        if (listCustomize.get(i).getRoom_id() == roomInfo.getRoomId()) {
                            listCustomize.get(i).setRoom_name(roomInfo.getCleanName());
                            listCustomize.get(i).setMaterial_type(roomInfo.getMaterialId());
                        }
                    }
                }
                Log.i("info", "CustomCleanBeanCustomCleanBean111==" + mCurrentWorkStatus);
                // Mode 31 and the room preferences are pushed to the map only while the second tab
                // is selected and the robot is idle.
                if (mTapSelectPosition == 1 && devicesIdleState(mCurrentWorkStatus)) {
                    mRobotMapApi.setRoomCleanPerference(listCustomize, mMopType);
                    mRobotMapApi.setCurrentCleanMode(31, false);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Only rooms with choose == 1 are counted as selected.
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
        // Every room starts unchosen, with wind power 1, water level 12, single pass and sweep
        // mode 1.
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
            // Material 10 marks the entries added here so that the loop below can tell them apart
            // from saved ones.
            roomPerBean.setMaterial_type(10);
            listBean.add(roomPerBean);
        }
        for (int i = 0; i < listBean.size(); i++) {
            for (int j = 0; j < listBean.size(); j++) {
                if (i == j) {
                    continue;
                }
                if (listBean.get(i).getRoom_id() == listBean.get(j).getRoom_id() && listBean.get(j).getMaterial_type() == 10) {
                    listBean.remove(listBean.get(j));
                }
            }
        }
        return listBean;
    }

    //处理合并情况
    private List<CustomCleanBean.RoomPerBean> setCustomizeMergeRoom(List<CleanPlanInfo.CleanRoom> cleanRoomList, List<CustomCleanBean.RoomPerBean> listBean) {
        // listBeanNew ends up holding only the saved entries with no matching room on the map.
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

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventDevsInfo device) {
        if ("fakePause".equals(device.getTag())) {
            // In working states 5, 12, 13, 21 and 32, a pause event sends the robot back to charge
            // instead of pausing. This is skipped for fault codes 2101, 2103, 2105 and 2106.
            if (mCurrentWorkStatus == 5 || mCurrentWorkStatus == 12 || mCurrentWorkStatus == 13 ||
                    mCurrentWorkStatus == 21 || mCurrentWorkStatus == 32) {
                if (mPreFaultCode != 2103 && mPreFaultCode != 2105 && mPreFaultCode != 2101 && mPreFaultCode != 2106) {
                    clickBackChargeJava(false);
                }
                return;
            }
            // The flag records that this pause came from the event, so that "continueClean"
            // resumes only pauses it caused.
            isEventPauseClean = true;
            //暂停(当前工作模式)
            if (mCurrentMode == 11) {
                setCleanModeJava(0, 2);
                return;
            }
            clickCleanButton();
        } else if ("autoClean".equals(device.getTag())) {
            isEditArea = false;
            isEditSpot = false;
            showWallWidget();
        } else if ("updateMap".equals(device.getTag())) {
            // With Type_edge 1, message 1 fires after 10 seconds. Otherwise message 8 fires after
            // 500 ms.
            int typeEdge = SharedPreferenceUtil.getFromCache(this, "cleanRobot", "Type_edge", 0);
            if (1 == typeEdge) {
                mHandler.sendEmptyMessageDelayed(1, 10000);
            } else {
                mHandler.sendEmptyMessageDelayed(8, 500);
            }
            // Code 1 marks a map switch, so the next map load is handled as a first load.
            if (device.getCode() == 1) {
                isFirstLoadMap = true;
                isChangeMap = true;
            }
            // Room selections and custom settings belong to the old map and are cleared.
            mSelectRoomSet.clear();
            llStatusClick.setVisibility(View.GONE);
            llSelectRoomCount.setVisibility(View.GONE);
            //清空定制清扫房间信息
            listCustomize.clear();
            adpCustomize.notifyDataSetChanged();
        } else if ("continueClean".equals(device.getTag())) {
            if (RobotStatus.getInstance().workMode.isPause() && isEventPauseClean) {
                // The flag is cleared and the work status is refreshed before toggling, so the
                // button acts on the paused state.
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
        if (R.id.cl_item_check_customize_adp == viewId) {
            // The fast-click guard stops a double tap from toggling the room twice.
            if (isFastClick()) {
                return;
            }
            setCustomizeClean(roomPerBean);
        } else if (R.id.cl_item_customize_adp == viewId) {
            // The lists are added only when non-empty. The casts need the list objects to be
            // Serializable, or they throw ClassCastException.
            Intent intent = new Intent(getApplicationContext(), CustomizeAct.class);
            Bundle bundle = new Bundle();
            bundle.putInt("CustomizeMapId", mRobotMapApi.getMapHeadId());
            bundle.putInt("CustomizeRoomId", roomPerBean.getRoom_id());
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

    private void setCustomizeStartClean(int turnover_num) {
        if (listCustomize != null && listCustomize.size() > 0) {
            showTimeOutLoadingDialog();
            List<RoomCleanCustomRsp.OrderCleanPlan> orderCleanPlanList = new ArrayList<>();
            for (CustomCleanBean.RoomPerBean roomPerBean : listCustomize) {
                // Only rooms with choose == 1 are sent. Room editing is locked once the start
                // request has gone out.
                if (roomPerBean.getChoose() == 1) {
                    RoomCleanCustomRsp.OrderCleanPlan orderCleanPlan = new RoomCleanCustomRsp.OrderCleanPlan();
                    orderCleanPlan.setRoom_id(roomPerBean.getRoom_id());
                    orderCleanPlanList.add(orderCleanPlan);
                }
            }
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
        setCustomizeListIsEnable();
        bsbFunction.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    public void hideCleanModeView() {
        bsbFunction.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    private void setCustomizeType(int Type_edge) {
        Log.d("ActHomeThreeHVNew", "refreshStatus: " + Type_edge);
        // The loading dialog shows while the custom type request is pending.
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setCustomType(AppCache.did, Type_edge);
    }
}
