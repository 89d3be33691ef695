package com.quadanex.cleanrobot.ui.home.trhv;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.google.android.material.tabs.TabLayout;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.CleanPlanListAdapter;
import com.quadanex.cleanrobot.adapter.MapListAdapter;
import com.quadanex.cleanrobot.adapter.MapManagePagerAdapter;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.main.activity.CustomizeAct;
import com.quadanex.cleanrobot.main.adapter.CustomizeCleanAdp;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.ImageLoader;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.quadanex.robotsdk.conn.rsp.RoomCleanCustomRsp;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.CustomCleanBean;
import com.mivevo.bean.MemoryMap;
import com.mivevo.bean.StatusInfo;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.mivevo.map.GlobalView2;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ActivityHomeThreeHVNew extends BaseActivity implements NetChangeBroadcast.NetEvent, RobotMapApi.StatusListener, RobotMapApi.MapListener, GlobalView.RoomListener, OnConnectedListener, OnBinaryDataListener, GlobalView.OnAiObjectListener, CustomizeCleanAdp.OnItemClickListener, RobotMapApi.MapInfoListener {
    private StringBuilder debugSb;
    private StringBuilder debugScrollSb;

    private CleanPlanListAdapter mCleanPlanListAdapter;
    private MapListAdapter mMapListAdapter;
    private MapManagePagerAdapter mMapPagerAdapter;

    private TabLayout tabControlMode;

    private TextView mAllCleanPlanText;
    private List<CleanPlanInfo.MapInfo> mMapList;
    private Set<Byte> mSelectRoomSet;
    private View llSelectRoomCount;
    private TextView tvSelectRoomCount;
    private int mCurrentMode;
    private RobotMapApi mRobotMapApi;
    private boolean mMapCreateSuccess;
    private boolean mCreatedMap;
    private ArrayList<MemoryMap> mMemoryMapList;
    private int mMopType;
    public int mCustomizeType;
    public static int mAreaCleanFlag = -1;
    private List<CustomCleanBean.RoomPerBean> listCustomize;
    private int mTapSelectPosition;
    private List<Disposable> disposableList;

    private final WeakHandler mHandler;

    @Override
    public void onRoomEnableInfo(int mode, int roomSize, HashSet<Byte> roomId) {
        runOnUiThread(() -> {
            // The callback can arrive off the main thread, so the room set and mode fields are
            // only touched inside runOnUiThread.
            Log.i("ActHomeThreeHVNew", "onRoomEnableInfo : size:" + roomSize + " mSelectRoomSet: " + mSelectRoomSet.size());
            // The device's room list replaces the local selection outright. With roomSize 0 the
            // set stays empty and no mode is sent.
            mSelectRoomSet.clear();
            if (roomSize > 0) {
                mSelectRoomSet.addAll(roomId);
                // Mode 12 drops to 11 only while no map has been created. Modes 1 and 2 move to 16
                // and 17. Any other mode is sent unchanged.
                if (mCurrentMode == 12 && !mMapCreateSuccess) {
                    mCurrentMode = 11;
                } else if (mCurrentMode == 1) {
                    mCurrentMode = 16;
                } else if (mCurrentMode == 2) {
                    mCurrentMode = 17;
                }
                // The mode is pushed to the map only while the first tab is selected.
                if (mTapSelectPosition == 0) {
                    mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
                }
            }

            // The flag is cleared after every callback, so it affects only the next room report.
            mMapCreateSuccess = false;
        });

    }

    @Override
    public void setSelect(byte id, boolean isSelected) {
        // A tap cancels any pending message 1 before the selection changes.
        mHandler.removeMessages(1);
        if (tabControlMode.getSelectedTabPosition() == 0) {
            if (isSelected) {
                if (!mSelectRoomSet.contains(id)) {
                    mSelectRoomSet.add(id);
                }
            } else {
                mSelectRoomSet.remove(id);
            }
            // Shows the count row only when at least one room is selected. For example, three
            // rooms show the count 3 and an empty set hides the row.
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
            // The copy holds the same room objects as listCustomize, so setChoose on an element
            // also changes listCustomize.
            List<CustomCleanBean.RoomPerBean> listCustomizeA = new ArrayList<>();
            listCustomizeA.addAll(listCustomize);

            // index ends at the last room that matches id and is chosen. selectRoom counts every
            // other room. For example, five rooms with one match give selectRoom 4.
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
                // The customize screen gets the current map head id, the tapped room, the current
                // per-room settings and the plan's room list. It reports back under request code
                // 1.
                bundle.putInt("CustomizeMapId", mRobotMapApi.getMapHeadId());
                bundle.putInt("CustomizeRoomId", id);
                bundle.putSerializable("CustomizeCleanA", (Serializable) listCustomize);
                bundle.putSerializable("CustomizeCleanB", (Serializable) mRobotMapApi.getCleanPlanInfo().getCleanRoomList());
                intent.putExtras(bundle);
                startActivityForResult(intent, 1);
            } else {
                mRobotMapApi.setRoomCleanPerference(listCustomizeA, mMopType);
                mRobotMapApi.setCurrentCleanMode(31, false);
                Log.e("ActHomeThreeHVNew", "setSelect113:   " + selectRoom);
                if (selectRoom > 0) {
                    llSelectRoomCount.setVisibility(View.VISIBLE);
                    tvSelectRoomCount.setText(getString(R.string.selected_room_count, "" + selectRoom));
                } else {
                    llSelectRoomCount.setVisibility(View.GONE);
                }

                // The matched room is set back to 1 first, so the toggle in setCustomizeClean
                // turns it to 0 in listCustomize and in the request sent to the device.
                listCustomizeA.get(index).setChoose(1);
                setCustomizeClean(listCustomizeA.get(index));
            }
        }
    }

    /**
     * Toggles the chosen state of the given room and sends the customized clean plan to the device.
     */
    private void setCustomizeClean(CustomCleanBean.RoomPerBean customeCleanBean) {
        // The loading dialog is shown even when listCustomize is null or empty and no request is
        // sent.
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
                // Only the room matching the bean has its chosen state flipped, both in the
                // request and in listCustomize. Other rooms keep their state.
                if (customeCleanBean.getRoom_id() == listCustomize.get(i).getRoom_id()) {
                    roomInfo.setChoose(listCustomize.get(i).getChoose() == 1 ? 0 : 1);
                    listCustomize.get(i).setChoose(listCustomize.get(i).getChoose() == 1 ? 0 : 1);
                } else {
                    roomInfo.setChoose(listCustomize.get(i).getChoose());
                }
                listCustomizeA.add(roomInfo);
            }
            RobotApplication.getMasterRequest().setCustomizeClean(AppCache.did, listCustomizeA, mRobotMapApi.getMapHeadId(), 1, 0);
            // Room editing on the map is turned off once the plan has been sent.
            mRobotMapApi.setRoomEnableEdit(false);
        }
    }

    @Override
    public void onStatusListener(StatusInfo statusInfo) {
        // The field is static, so the value is shared by every instance of this activity.
        mAreaCleanFlag = statusInfo.getHasHistoryMap();
    }

    @Override
    public void onFirstCleanListener() {
        runOnUiThread(() -> {
        });
    }

    @Override
    public void onUpdateMapList(List<CleanPlanInfo.MapInfo> mapList) {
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
            // Plan id 1 is left out of the list adapter. Its highlight is shown on
            // mAllCleanPlanText instead.
            List<CleanPlanInfo.RoomCleanPlan> filterRoomCleanList = new ArrayList<>();
            for (CleanPlanInfo.RoomCleanPlan roomCleanPlan : roomCleanPlanList) {
                if (roomCleanPlan.getRoomCleanPlanId() != 1) {
                    filterRoomCleanList.add(roomCleanPlan);
                }
            }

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
        // This runs on the caller's thread and replaces the shared cache's contents in place.
        AppCache.mGlobalManInfo.clear();
        AppCache.mGlobalManInfo.addAll(mapList);
    }

    @Override
    public void onMemoryMapList(final ArrayList<MemoryMap> memoryMapList) {
        if (memoryMapList != null) {
            Log.e("ActHomeThreeHVNew", "onMemoryMapList: " + memoryMapList.size() + " , " + memoryMapList);
            mMemoryMapList.clear();
            mMemoryMapList.addAll(memoryMapList);

            // Each memory map takes the name of the first map entry with the same head id. Maps
            // with no match keep their current name.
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
                // Message 7 is posted once per memory map, and only after a map has been created.
                if (mCreatedMap) {
                    Message msg = new Message();
                    msg.obj = memoryMap;
                    msg.what = 7;
                    mHandler.sendMessage(msg);
                }
            }
            // Serialization runs after the loop, so the saved list includes the names filled in
            // above.
            SerializUtil.serializ(memoryMapList, this, "memoryMap");
        }
    }

    private void initMapImage(FrameLayout flMapImg, MemoryMap memoryMap) {
        // Without head info there is nothing to draw, so no view is added and no work is queued.
        if (memoryMap == null) return;
        if (memoryMap.getMapHeadInfo() == null) return;
        GlobalView2 globalView = new GlobalView2(mContext);
        // The view is attached on the calling thread. Setup and rendering then run on an io
        // thread.
        flMapImg.addView(globalView);
        Log.i("ActHomeThreeHVNew", "initMapImage: addView" + memoryMap.getMapHeadInfo());
        Observable<GlobalView2> observable = Observable.create(emitter -> {
            globalView.onDestroy();
            globalView.setZOrderOnTop(false);
            globalView.setCleanMode(20, false);
            Log.i("ActHomeThreeHVNew", "initMapImage: " + memoryMap.getMapHeadInfo() + " , " + memoryMap.getCleanPlanInfo());
            globalView.updateGlobalMap(memoryMap.getMapHeadInfo());
            globalView.updateCleanPlan(memoryMap.getCleanPlanInfo());
            globalView.requestRender();
            globalView.reLocationDefault();
            globalView.setBitmapReadyCallbacks(bitmap -> {
                Log.i("ActHomeThreeHVNew", "onBitmapReady: ----- " + bitmap);
                if (bitmap != null) {
                    ImageLoader imageLoader = new ImageLoader(this);
                    // The rendered bitmap is cached under the device id and this map's id.
                    imageLoader.saveMemoryBitmap(AppCache.devId, memoryMap.getmMapId(), bitmap);
                } else {
                    Log.i("ActHomeThreeHVNew", "onBitmapReady: bitmap null----- " + bitmap);
                }
            });
            emitter.onNext(globalView);
        });
        Disposable resultD = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe();
        // Subscriptions are collected so they can be disposed together.
        disposableList.add(resultD);
    }

    @Override
    protected void onResumeFragments() {
        super.onResumeFragments();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The debug buffers are emptied only when both exist.
        if (debugSb != null && debugScrollSb != null) {
            debugSb.delete(0, debugSb.length());
            debugScrollSb.delete(0, debugScrollSb.length());
        }
        unregisterNetworkReceiver();
        mRobotMapApi.onPause();
    }
}
