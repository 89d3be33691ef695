package com.quadanex.cleanrobot.ui.home.trhv;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.MapManagePagerAdapter;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.main.adapter.CustomizeCleanAdp;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.quadanex.robotsdk.conn.rsp.RoomCleanCustomRsp;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.mivevo.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.schedulers.Schedulers;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityHomeThreeHVNew extends BaseActivity
        implements NetChangeBroadcast.NetEvent, RobotMapApi.StatusListener, RobotMapApi.MapListener,
        GlobalView.RoomListener, OnConnectedListener, OnBinaryDataListener,
        GlobalView.OnAiObjectListener, CustomizeCleanAdp.OnItemClickListener,
        RobotMapApi.MapInfoListener {

    private RobotMapApi mRobotMapApi;

    private FrameLayout mHomeMapLayout;
    private LinearLayout llStatusClick;
    private boolean mAreaEditMode;
    private boolean mIsAutoStart;

    private int mTapSelectPosition;
    private MapManagePagerAdapter mMapPagerAdapter;
    private Set<Byte> mSelectRoomSet;
    private NetChangeBroadcast mNetChangeBroadcast;
    private boolean isEditArea = false, isEditSpot = false;
    private RelativeLayout mAreaEditLayout, mSpotLayout;
    private ImageView mAreaEditImage, mSpotImage;
    private int carPetMop;
    private int waterLevelMop;
    private boolean mIsSpot;
    private boolean mIsAreaEdit;
    private int windLevelMop;
    private int cleaningMode;

    private Set<Byte> mSelectPauseRoomSet;
    private View mLlStatusCleaning;
    private int mCurrentWorkStatus;
    private int mCurrentMode;
    private int mCurrentPosition;
    private List<CleanPlanInfo.MapInfo> mMapList;
    private ArrayList<MemoryMap> mMemoryMapList;

    private final WeakHandler mHandler;
    int mCrlType;

    /**
     * Builds one plan per selected room, all sharing the current wind, water, carpet and sweep
     * settings. Clean mode is taken from mCurrentWorkStatus.
     */
    private void setCustomRoomClean() {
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
        // Room selection on the map is locked once the request is sent.
        mRobotMapApi.setRoomEnableEdit(false);
    }

    private void setRoomClean(int action, int mode) {
        Log.i("ActHomeThreeHVNew", "startClean:mSelectRoomSet " + mSelectRoomSet);
        if (mSelectRoomSet.size() < 1) {
            if (3 == mode || 2 == mode) {
                // Reuse the rooms remembered when the clean was started
                mSelectRoomSet.addAll(mSelectPauseRoomSet);
            } else {
                RobotToast.getInstance(this).show(getString(R.string.home_room_at_least));
                return;
            }
        }
        // Only mode 1 remembers the selection, so a later mode 2 or 3 call with nothing selected
        // can resend the same rooms.
        if (1 == mode) {
            mSelectPauseRoomSet.addAll(mSelectRoomSet);
        }
        // The set holds each room id once. The array order follows the set's iteration order.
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
     * Same mode-to-command table as pauseClean, but sends state 3.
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
                // If no navigation pose is set, no command is sent for mode 3.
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
     * Each mode maps to its own command code. Every branch sends state 2.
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
                // Unlike pauseFakeClean, modes 3 pause and stop with fixed coordinates instead of
                // the saved navigation pose.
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
     * Sends state 0 for the current mode. Room modes 11, 16 and 17 have no case here, so they stop
     * through the default.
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
     * Asks for confirmation before stopping the current task.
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
     * Crops a square around the box in vertex (x, y, w, h), so vertex needs at least four entries.
     * Returns null when the source is null or createBitmap rejects the square, for example when it
     * reaches past the bitmap edges.
     */
    public Bitmap ImageCrop(int[] vertex, Bitmap mBitmap, boolean isRecycled) {
        Bitmap new_img = null;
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
            // For example, w=100 and h=60 give wh=161 and offset=30, so left=x-30 and top=y-131.
            // The square is centred on the box across and ends 30 below y.
            wh = (int) (w / 0.618);
            // Only the width caps the side. A box wider than the bitmap still yields a square no
            // wider than the bitmap.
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

        try {
            new_img = Bitmap.createBitmap(mBitmap, left, top, wh, wh, null, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // createBitmap can return the source itself, which must not be recycled. When the crop
        // failed, new_img is null and the source is still recycled if isRecycled is set.
        if (isRecycled && !mBitmap.equals(new_img) && !mBitmap.isRecycled()) {
            mBitmap.recycle();
        }
        return new_img;
    }

    private void setMapPlanSelectResponseJava(final String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    int result = new JsonParser().parse(json).getAsJsonObject().get("result").getAsInt();
                    if (result == 0) {
                        dismissLoadingDialog();
                        // mMapList and mMemoryMapList are indexed alike, so the same position is
                        // removed from both to keep them aligned.
                        if (mCrlType == 2) {//当前删除操作
                            mMapList.remove(mCurrentPosition);
                            mMemoryMapList.remove(mCurrentPosition);
                            mMapPagerAdapter.notifyDataSetChanged();
                            // Once the last memory map is gone, the cached file is deleted so no
                            // stale maps are left behind.
                            if (mMemoryMapList.size() < 1) {
                                SerializUtil.deleteCacheFile(mContext, "memoryMap");
                            }
                        }
                    }
                    // Runs for any result, so a failed delete also ends the pending operation. A
                    // parse exception skips this reset.
                    mCrlType = 0;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void setAreaInfoResult(final int result, final String json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject object = new JSONObject(json);
                    int code = (int) object.get("result");
                    int did = (int) object.get("did");
                    // Responses for a device other than the current one are ignored.
                    if (did != AppCache.did) {
                        return;
                    }
                    if (code == 0) {
                        LogUtils.e("ActHomeThreeHVNew", "setAreaInfoResult -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
                        // Maps the robot's work status to the screen's clean mode and the widget
                        // set it shows. Any status not listed falls back to mode 12.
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
                        // The mode is pushed to the map only while the first tab is selected.
                        if (mTapSelectPosition == 0) {
                            mRobotMapApi.setCurrentCleanMode(mCurrentMode, false);
                        }
                        // When an auto start was requested, cleaning begins right after the area
                        // is saved.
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
     * Blocks the calling thread. An interrupt is only logged and ends the sleep early.
     */
    private void sleepCurrentThread(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    private void registerNetworkReceiver() {
        if (null == mNetChangeBroadcast) {
            mNetChangeBroadcast = new NetChangeBroadcast();
        }
        // The listener is attached before registering, so the first broadcast already reaches this
        // activity.
        mNetChangeBroadcast.setNetEventListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(mNetChangeBroadcast, filter);
    }

    private void unregisterNetworkReceiver() {
        if (null != mNetChangeBroadcast) {
            // The listener is detached first so no event arrives during teardown.
            mNetChangeBroadcast.setNetEventListener(null);
            try {
                unregisterReceiver(mNetChangeBroadcast);
            } catch (IllegalArgumentException e) {
                LogUtils.e("ActHomeThreeHVNew", "unregisterReceiver Exception", e);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // The global map is written on an io thread so onStop does not block the UI. An empty or
        // null cache writes nothing.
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

    @Override
    public void onBackPressed() {
        LogUtils.i("ActHomeThreeHVNew", "onBackPressed -> mCurrentMode : " + mCurrentMode + ", mCurrentWorkStatus : " + mCurrentWorkStatus);
        // Only in work status 35 or 14 does back undo a spot or area edit. Modes 3 and 4 send a
        // stop and restore the other edit button.
        if (35 == mCurrentWorkStatus || 14 == mCurrentWorkStatus) {
            switch (mCurrentMode) {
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
        // Back always falls through to the default handling, even after undoing an edit.
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        // The timer and handler messages are cleared before the map is destroyed, so pending work
        // doesn't reach a torn-down map.
        cancelGetMapTimer();
        mHandler.removeCallbacksAndMessages(null);
        dismissLoadingDialog();
        dismissMapManageDialog();
        mCurrentWorkStatus = -1;
        // Map views are removed before mRobotMapApi is destroyed.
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
}
