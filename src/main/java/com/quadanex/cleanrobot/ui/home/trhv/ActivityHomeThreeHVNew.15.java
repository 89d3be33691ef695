package com.quadanex.cleanrobot.ui.home.trhv;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.AiObjectInfo;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.main.adapter.CustomizeCleanAdp;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.ActivityAiObjectConfirm;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.quadanex.robotsdk.conn.rsp.WallAndAreaRsp;
import com.mivevo.bean.AIObjectBean;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.mivevo.utils.LogUtils;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.greenrobot.eventbus.EventBus;

public class ActivityHomeThreeHVNew extends BaseActivity implements NetChangeBroadcast.NetEvent,
        RobotMapApi.StatusListener, RobotMapApi.MapListener, GlobalView.RoomListener,
        OnConnectedListener, OnBinaryDataListener, GlobalView.OnAiObjectListener,
        CustomizeCleanAdp.OnItemClickListener, RobotMapApi.MapInfoListener {

    private RobotMapApi mRobotMapApi;
    private int mCurrentMode;
    private int mAiEnable;//ai开关，0：未开启，1：已经开启
    private int mPreviousMode;
    private int rollBrushType;

    // 物体
    private FrameLayout mHomeMapLayout;
    private List<AIObjectBean> mAiObjectList;
    /**
     * Icon edge length in pixels, used both for layout size and for the badge offset math.
     */
    private int OBJCECT_SIZE;
    private int OBJCECT_PENDING_SIZE;

    private final WeakHandler mHandler;

    // 设置导航模式
    private void setCleanNavigationModeJava(int mode, int type, float posX, float posY) {
        // The timeout dialog is shown before the request so the user sees a wait until the robot
        // replies.
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setCleanNavigationMode(AppCache.did, mode, type, posX, posY);
    }

    private void clickBackChargeJava(boolean isAuto) {
        showTimeOutLoadingDialog();
        // Clean mode 3 is sent with 1 for auto and 0 otherwise, and the room selection is then
        // updated.
        RobotApplication.getMasterRequest().setCleanMode(AppCache.did, 3, isAuto ? 1 : 0);
        clickRoomSelectButton();
    }

    private void saveAreaMapJava() {

        LogUtils.i("ActHomeThreeHVNew", "saveAreaMap isAuto : ");
        // 触发保存虚拟墙
        if (mRobotMapApi.getGlobalView() == null) {
            return;
        }

        // Event mode 1 is drag, according to the log. Saving is skipped while an area is being
        // dragged.
        if (mRobotMapApi.getEventMode() == 1) {
            LogUtils.i("ActHomeThreeHVNew", "getEventMode is EVENT_DRAG");
            return;
        }

        // Area mode 4 refuses to save with no area drawn.
        if (mCurrentMode == 4 && mRobotMapApi.getAreaNumber(false) == 0) {
            RobotToast.getInstance(this).show(mContext.getString(R.string.home_area_at_least));
            return;
        }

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
                    // Ends the loop once the pair just read reaches index 2 + 2*count. The bound
                    // is compared as a float because wallCount is a float.
                    if (i + 1 >= (3 + (wallCount * 2))) {
                        break;
                    }
                }
                wallBean.setPointList(pointBeanList);
                vwallsList.add(wallBean);
            }
            showLoadingDialog();
            // Queues message 0 on mHandler to arrive 8 seconds after the loading dialog appears.
            mHandler.sendEmptyMessageDelayed(0, 8000);
            // Mode 4 sends false and every other mode sends true. The other arguments are the
            // same.
            if (mCurrentMode == 4) {
                RobotApplication.getMasterRequest().setAreaAndVwallCleanInfo(AppCache.did, false,
                        mRobotMapApi.getMapHeadId(), 0, vwallsList);
            } else {
                RobotApplication.getMasterRequest().setAreaAndVwallCleanInfo(AppCache.did, true,
                        mRobotMapApi.getMapHeadId(), 0, vwallsList);
            }
        } else {
            // With no area data, mode 4 only warns. Mode 13 with no areas goes back to the
            // previous mode and starts cleaning.
            if (mCurrentMode == 4) {
                RobotToast.getInstance(this).show(mContext.getString(R.string.home_area_at_least));
            } else if (mCurrentMode == 13) {
                if (mRobotMapApi.getAreaNumber(false) == 0) {
                    mCurrentMode = mPreviousMode;
                    startClean(mContext);
                }

            }
        }
    }

    private void getUpgradePacketInfoResponseJava(String adata) {
        try {
            JsonParser jsonParser = new JsonParser();
            JsonObject jsonObject = jsonParser.parse(adata).getAsJsonObject();
            String s = jsonObject.get("systemVersion").getAsString();
            // RobotStatus takes the system version only when it is non-empty, while AppCache takes
            // it as is. A missing field throws before the cache writes, leaving the earlier
            // AppCache fields already set.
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
        ImageView imageView = new ImageView(mContext);
        imageView.setImageResource(R.drawable.object_animlist);
        // The cast needs object_animlist to be an animation-list drawable.
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getDrawable();
        animationDrawable.start();
        // The view is added before its layout params are read, because the FrameLayout gives it
        // default params on addView. Reading them earlier would return null.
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

    public void addImageViewPending(AIObjectBean bean) {
        ImageView imageView_pending = new ImageView(mContext);
        // Confirm 0, 1 and 2 each pick a badge. Any other value leaves the badge without an image
        // but still clickable.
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

        imageView_pending.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < mAiObjectList.size(); i++) {
                    Log.i("ActHomeThreeHVNew", "onClick: ---" + mAiObjectList.get(i));

                    if (mAiObjectList.get(i).getId() == bean.getId() && mAiObjectList.get(i).getConfirm() == 1) {
                        bean.setConfirm(1);
                    }
                    onObjectClick(bean);
                }
            }
        });
    }

    private void updateImageViewPosition(ImageView imageView, int x, int y, boolean isPending) {
        if (isPending) {
            // The pending badge is centred over the object icon and sits directly above it. With
            // OBJCECT_SIZE 40 and OBJCECT_PENDING_SIZE 60, x shifts 10 left and y 60 up. Integer
            // division drops the half pixel when the difference is odd.
            imageView.setX(x - ((OBJCECT_PENDING_SIZE - OBJCECT_SIZE) / 2));
            imageView.setY(y - OBJCECT_PENDING_SIZE);
        } else {
            imageView.setX(x);
            imageView.setY(y);
        }

    }


    private void showRollBrush(int cleanState) {
        // A repeated brush state shows the dialog once. Unknown states return before rollBrushType
        // is stored, so they do not reset the repeat check.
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
        // The dialog is built on the UI thread so this method can be reached from any thread.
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
        EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$AI物体识别" + listAIObjectBean.toString()));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With AI off, every icon is removed in a later layout pass. The list is cleared
                // at once, but each posted task keeps its own bean, so it still finds its views.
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
                // When the local list holds more objects than the reported list, or the report is
                // null, every icon is dropped and the list is rebuilt from the report.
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
                                if (listAIObjectBean.get(i).getId() == mAiObjectList.get(j).getId()) {
                                    //更新物体状态和所属子类型
                                    mAiObjectList.get(j).setConfirm(listAIObjectBean.get(i).getConfirm());
                                    mAiObjectList.get(j).setId(listAIObjectBean.get(i).getId());
                                    mAiObjectList.get(j).setImageUrl(listAIObjectBean.get(i).getImageUrl());
                                    mAiObjectList.get(j).setTypeId(listAIObjectBean.get(i).getTypeId());
                                    mAiObjectList.get(j).setCustom_name(listAIObjectBean.get(i).getCustom_name());
                                    if (listAIObjectBean.get(i).getTypeId() != listAIObjectBean.get(i).getTypeId()) {
                                        isUpdate = true;
                                        mHomeMapLayout.removeView(mAiObjectList.get(j).getImageView());
                                        mHomeMapLayout.removeView(mAiObjectList.get(j).getImageViewPending());
                                    }
                                    // A known object is updated in place and keeps its icon and
                                    // its old x,y. Positions change only through onMoveUpdate.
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
                        // Only confirm 1 is pushed to existing badges here. A badge that already
                        // shows reviewed is not switched back by a lower confirm value.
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
        if (aiObjectBean == null) {
            return;
        }
        Log.i("ActHomeThreeHVNew", "onObjectClick: --->>> 点击物体 " + aiObjectBean);
        // X/Y and point_x/point_y both get the same map coordinates.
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
        // A null list is ignored. Ids not already in mAiObjectList are skipped by the lookup
        // below.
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
        if (mAiObjectList == null || bean == null) {
            return;
        }
        for (int i = 0; i < mAiObjectList.size(); i++) {
            AIObjectBean aiObjectBean = mAiObjectList.get(i);
            if (aiObjectBean.getId() == bean.getId()) {
                aiObjectBean.setX(bean.getX());
                aiObjectBean.setY(bean.getY());
                // The object icon's top-left goes at the raw map point, the same as in
                // addImageView.
                aiObjectBean.getImageView().setX(bean.getX());
                aiObjectBean.getImageView().setY(bean.getY());
                // These offsets must stay the same as the pending branch of
                // updateImageViewPosition, or moved badges drift from newly added ones.
                aiObjectBean.getImageViewPending().setX(bean.getX() - ((OBJCECT_PENDING_SIZE - OBJCECT_SIZE) / 2));
                aiObjectBean.getImageViewPending().setY(bean.getY() - OBJCECT_PENDING_SIZE);
                return;
            }
        }
    }
}
