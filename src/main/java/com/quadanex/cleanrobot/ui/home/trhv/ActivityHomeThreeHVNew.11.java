package com.quadanex.cleanrobot.ui.home.trhv;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.viewpager.widget.ViewPager;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.MapListAdapter;
import com.quadanex.cleanrobot.adapter.MapManagePagerAdapter;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.dialog.RobotDialogThree;
import com.quadanex.cleanrobot.main.adapter.CustomizeCleanAdp;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.ActivityCleanPlan;
import com.quadanex.cleanrobot.ui.home.ActivityHistoryMap;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.OnConnectedListener;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.mivevo.utils.LogUtils;
import java.util.ArrayList;
import java.util.List;

public class ActivityHomeThreeHVNew extends BaseActivity implements NetChangeBroadcast.NetEvent, RobotMapApi.StatusListener,
        RobotMapApi.MapListener, GlobalView.RoomListener, OnConnectedListener,
        OnBinaryDataListener, GlobalView.OnAiObjectListener, CustomizeCleanAdp.OnItemClickListener, RobotMapApi.MapInfoListener {

    /** 当前充电状态 */
    public static int mChargeStatus = -1;
    /** 当前地图列表 */
    private List<CleanPlanInfo.MapInfo> mMapList;
    private ArrayList<MemoryMap> mMemoryMapList;
    /** 当前地图布局 */
    private RelativeLayout mMapTitleLayout, mMapNoneLayout;
    private TextView mMapNameText;
    private ImageView mAddMapImage, mDelMapImage, mMapLineImage;
    private Button mMapEditButton, mMapCompleteButton;
    /** 地图指示点布局 */
    private LinearLayout mMapPointLayout;
    private MapManagePagerAdapter mMapPagerAdapter;
    /** 查看更多的地图列表 */
    private MapListAdapter mMapListAdapter;
    private RelativeLayout mMapDropLayout;
    /** 地图管理翻页 */
    private ViewPager mMapViewPager;
    /** 新建地图的提示框 */
    private Dialog mNewMapDialog;
    /** 选择查看更多地图的布局 */
    private Dialog mMoreMapDialog;
    /** 地图管理布局 */
    private Dialog mMapManageDialog;
    /** 当前地图名称 */
    private String mMapName;
    /** 当前机器活动状态 */
    private int mCurrentWorkStatus, mCurrentPosition, mCurrentMapId, mPreFaultCode;
    public int mCustomizeType;
    private TextView mMapText;

    private final WeakHandler mHandler;
    int mCrlType;


    /**
     * Opens the clean-plan screen with the map name, the plan name and id, and the raw global map
     * bytes.
     */
    private void startCleanPlanActivity(String mapName, CleanPlanInfo.RoomCleanPlan plan, byte[] bytes) {
        LogUtils.i("ActHomeThreeHVNew", "startCleanPlanActivity");
        Intent intent = new Intent(mContext, ActivityCleanPlan.class);
        intent.putExtra("map_name", mapName);
        // Without a plan, an empty name and id -1 are sent, so ActivityCleanPlan always receives
        // both extras.
        if (plan != null) {
            intent.putExtra("plan_name", plan.getPlanName());
            intent.putExtra("plan_id", plan.getRoomCleanPlanId());
        } else {
            intent.putExtra("plan_name", "");
            intent.putExtra("plan_id", -1);
        }
        intent.putExtra("global_data", bytes);
        startActivity(intent);
    }

    // 新建地图
    private void initNewMapDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_clean_list_layout, null);
        LinearLayout cleanLayout = (LinearLayout) view.findViewById(R.id.dialog_clean_layout);
        RelativeLayout newMapLayout = (RelativeLayout) view.findViewById(R.id.dialog_clean_new_layout);
        LinearLayout mapListLayout = (LinearLayout) view.findViewById(R.id.dialog_clean_list_layout);
        newMapLayout.setVisibility(View.VISIBLE);
        mapListLayout.setVisibility(View.GONE);
        int maxWidth = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(maxWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        cleanLayout.setLayoutParams(params);


        newMapLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissMapDialog();
                startActivity(new Intent(mContext, ActivityHistoryMap.class));
            }
        });
        // Can be cancelled by back or an outside tap.
        mNewMapDialog = new Dialog(this, R.style.AlertDialogStyle);
        mNewMapDialog.setContentView(view);
        mNewMapDialog.setCanceledOnTouchOutside(true);
        mNewMapDialog.setCancelable(true);
    }

    // 查看更多的地图布局
    private void initMoreMapDialog() {
        mMapListAdapter = new MapListAdapter(this);
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_clean_list_layout, null);
        ListView mapList = (ListView) view.findViewById(R.id.dialog_clean_list);
        TextView cleanAll = (TextView) view.findViewById(R.id.dialog_clean_all_text);
        LinearLayout cleanLayout = (LinearLayout) view.findViewById(R.id.dialog_clean_layout);

        LinearLayout cleanEdit = (LinearLayout) view.findViewById(R.id.home_clean_edit_layout);
        LinearLayout cleanCtrl = (LinearLayout) view.findViewById(R.id.home_clean_ctrl_layout);
        LinearLayout addLayout = (LinearLayout) view.findViewById(R.id.home_clean_add_layout);
        LinearLayout doneLayout = (LinearLayout) view.findViewById(R.id.home_clean_done_layout);

        cleanAll.setVisibility(View.GONE);
        int maxWidth = getResources().getDimensionPixelOffset(R.dimen.dialog_clean_width);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(maxWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        cleanLayout.setLayoutParams(params);

        mapList.setAdapter(mMapListAdapter);

        // Edit mode is reset before dismissing, so the list reopens in normal mode. Then the
        // delete confirmation is shown for this map id.
        mMapListAdapter.setOnDeleteClickListener(mapId -> {
            cleanEdit.setVisibility(View.VISIBLE);
            cleanCtrl.setVisibility(View.GONE);
            mMapListAdapter.setEdit(false);
            mMapListAdapter.notifyDataSetChanged();
            dismissMapDialog();
            showDeleteMapDialog(mapId);
        });

        cleanEdit.setOnClickListener((view2) -> {
            cleanEdit.setVisibility(View.GONE);
            cleanCtrl.setVisibility(View.VISIBLE);
            mMapListAdapter.setEdit(true);
            mMapListAdapter.notifyDataSetChanged();
        });

        addLayout.setOnClickListener((view3) -> {
            List<CleanPlanInfo.MapInfo> mapList1 = mMapListAdapter.getList();
            // Adding is allowed only while the list holds fewer than 5 maps. With 4 maps the
            // history screen opens; with 5, or a null list, the size-limit toast shows.
            if (mapList1 != null && mapList1.size() < 5) {
                cleanEdit.setVisibility(View.VISIBLE);
                cleanCtrl.setVisibility(View.GONE);
                mMapListAdapter.setEdit(false);
                mMapListAdapter.notifyDataSetChanged();
                dismissMapDialog();
                startActivity(new Intent(mContext, ActivityHistoryMap.class));
            } else {
                RobotToast.getInstance(mContext).show(getString(R.string.home_map_size_limit));
            }
        });

        doneLayout.setOnClickListener((view4) -> {
            cleanEdit.setVisibility(View.VISIBLE);
            cleanCtrl.setVisibility(View.GONE);
            mMapListAdapter.setEdit(false);
            mMapListAdapter.notifyDataSetChanged();
        });

        mapList.setOnItemClickListener((parent, view1, position, id) -> {
            dismissMapDialog();
            List<CleanPlanInfo.MapInfo> mapList12 = mMapListAdapter.getList();
            // The dialog is already dismissed at this point. A position past the list end only
            // logs an error and sends nothing.
            if (mapList12 != null && position < mapList12.size()) {
                int mapId = mapList12.get(position).getMapHeadId();
                mapList12.get(position).getMapName();
                // In edit mode a tap leaves edit mode and opens the plan screen for the name in
                // mMapText, instead of selecting the tapped map. Outside edit mode the tapped map
                // id is sent and a loading dialog with a timeout is shown.
                if (mMapListAdapter.getIsEdit()) {
                    cleanEdit.setVisibility(View.VISIBLE);
                    cleanCtrl.setVisibility(View.GONE);
                    mMapListAdapter.setEdit(false);
                    mMapListAdapter.notifyDataSetChanged();
                    startCleanPlanAllActivity(mMapText.getText().toString(), 1);
                } else {
                    showTimeOutLoadingDialog();
                    RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, 0, 1);
                }
            } else {
                LogUtils.e("ActHomeThreeHVNew", "onItemClick SelectMap Error ! position : " + position);
            }
        });

        mMoreMapDialog = new Dialog(this, R.style.AlertDialogStyle);
        mMoreMapDialog.setContentView(view);
        mMoreMapDialog.setCanceledOnTouchOutside(true);
        mMoreMapDialog.setCancelable(true);
        // Back or an outside tap also leaves edit mode, so the next opening starts with the edit
        // button visible and the control row hidden.
        mMoreMapDialog.setOnCancelListener(dialog -> {
            cleanEdit.setVisibility(View.VISIBLE);
            cleanCtrl.setVisibility(View.GONE);
            dismissMapDialog();
            mMapListAdapter.setEdit(false);
            mMapListAdapter.notifyDataSetChanged();
        });
    }

    /**
     * The work is posted to the UI thread, so this may be called from any thread. Whichever of the
     * new-map and more-map dialogs is showing gets closed.
     */
    private void dismissMapDialog() {
        runOnUiThread(() -> {
            if (mNewMapDialog != null && mNewMapDialog.isShowing()) {
                mNewMapDialog.dismiss();
            }
            if (mMoreMapDialog != null && mMoreMapDialog.isShowing()) {
                mMoreMapDialog.dismiss();
            }
        });
    }

    /**
     * The pager adapter shares mMemoryMapList. updateView() with no argument keeps the current
     * position, so the dialog first shows the page last recorded.
     */
    private void initMapManageDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_map_manage, null);

        mMapDropLayout = (RelativeLayout) view.findViewById(R.id.map_manage_drop_layout);
        mMapNoneLayout = (RelativeLayout) view.findViewById(R.id.map_manage_no_map_layout);
        mMapTitleLayout = (RelativeLayout) view.findViewById(R.id.map_manage_title_layout);
        mMapNameText = (TextView) view.findViewById(R.id.map_manage_map_name);
        mMapLineImage = (ImageView) view.findViewById(R.id.map_manage_line_image);
        mAddMapImage = (ImageView) view.findViewById(R.id.map_manage_add_image);
        mDelMapImage = (ImageView) view.findViewById(R.id.map_manage_delete_image);
        mMapPointLayout = (LinearLayout) view.findViewById(R.id.map_manage_point_layout);
        mMapViewPager = (ViewPager) view.findViewById(R.id.map_manage_view_pager);
        mMapCompleteButton = (Button) view.findViewById(R.id.map_manage_enable_button);
        mMapEditButton = (Button) view.findViewById(R.id.map_manage_edit_button);
        mMapDropLayout.setOnClickListener(this);
        mAddMapImage.setOnClickListener(this);
        mDelMapImage.setOnClickListener(this);
        mMapCompleteButton.setOnClickListener(this);
        mMapEditButton.setOnClickListener(this);

        mMapManageDialog = new Dialog(this, R.style.AlertDialogStyle);
        mMapManageDialog.setContentView(view);
        mMapManageDialog.setCanceledOnTouchOutside(true);
        mMapManageDialog.setCancelable(true);
        WindowManager.LayoutParams lp = mMapManageDialog.getWindow().getAttributes();
        // -1 is MATCH_PARENT, so the dialog window asks for full width and height.
        lp.width = -1;
        lp.height = -1;
        // The decor padding is zeroed so the content can reach the window edges.
        mMapManageDialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        mMapManageDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dismissMapManageDialog();
            }
        });

        LogUtils.i("ActHomeThreeHVNew", "initMapManageDialog -> mCurrentMapId : " + mCurrentMapId + ", mMapList : " + mMapList);
        mMapPagerAdapter = new MapManagePagerAdapter(mContext, mMemoryMapList);
        mMapViewPager.setAdapter(mMapPagerAdapter);
        mMapViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The map id is read from the adapter's list at the selected page.
                // updateView(position) then moves mCurrentPosition so the title and the dots
                // follow the page.
                mCurrentMapId = mMapPagerAdapter.getMList().get(position).getmMapId();
                updateView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        updateView();
    }

    private void dismissMapManageDialog() {
        runOnUiThread(() -> {
            if (mMapManageDialog != null && mMapManageDialog.isShowing()) {
                mMapManageDialog.dismiss();
            }
        });
    }

    /**
     * Only the first argument is used; with no argument the previous mCurrentPosition is kept. If
     * the position is outside the list, mMapName keeps whatever name it last held.
     */
    private void updateView(Integer... index) {
        if (index != null && index.length > 0) {
            mCurrentPosition = index[0];
        }
        LogUtils.i("ActHomeThreeHVNew", "updateView mMapList : " + mMemoryMapList);
        if (mMemoryMapList == null || mMemoryMapList.isEmpty()) {
            mMapNoneLayout.setVisibility(View.VISIBLE);
            mMapTitleLayout.setVisibility(View.GONE);
            mMapEditButton.setVisibility(View.GONE);
            mMapCompleteButton.setText(R.string.home_new_map);
            mMapLineImage.setVisibility(View.GONE);
        } else {
            mMapTitleLayout.setVisibility(View.VISIBLE);
            mMapNoneLayout.setVisibility(View.GONE);
            mMapEditButton.setVisibility(View.VISIBLE);
            mMapCompleteButton.setText(R.string.home_clean_plan_enable);
            mMapLineImage.setVisibility(View.VISIBLE);
            if (mMemoryMapList != null && mMemoryMapList.size() > 0) {
                // Get MapName
                if (mCurrentPosition < mMemoryMapList.size()) {
                    mMapName = mMemoryMapList.get(mCurrentPosition).getMapName();
                }
                // An empty or null name falls back to the default map-name string.
                if (TextUtils.isEmpty(mMapName)) {
                    mMapNameText.setText(mContext.getString(R.string.home_map_name));
                } else {
                    mMapNameText.setText(mMapName);
                }
            }
        }
        updatePointLayout();
    }

    /** 动态生成点 */
    public void updatePointLayout() {
        mMapPointLayout.removeAllViews();
        int mapSize = mMemoryMapList.size();
        for (int i = 0; i < mapSize; i++) {
            ImageView pointImage = new ImageView(this);
            LinearLayout.LayoutParams lp;
            int pointSize = getResources().getDimensionPixelSize(R.dimen.device_list_point_size);
            int pointMargin = getResources().getDimensionPixelSize(R.dimen.device_list_layout_margin);
            // Both branches use the same size and margins; only the background drawable differs.
            if (i == mCurrentPosition) {
                pointImage.setLayoutParams(new ViewGroup.LayoutParams(pointSize, pointSize));
                lp = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(pointSize, pointSize));
                pointImage.setBackgroundResource(R.drawable.shape_tip_map_selected);
            } else {
                pointImage.setLayoutParams(new ViewGroup.LayoutParams(pointSize, pointSize));
                lp = new LinearLayout.LayoutParams(new ViewGroup.LayoutParams(pointSize, pointSize));
                pointImage.setBackgroundResource(R.drawable.shape_tip_no_selected);
            }
            lp.leftMargin = pointMargin;
            lp.rightMargin = pointMargin;
            mMapPointLayout.addView(pointImage, lp);
        }
    }

    private void showDeleteMapDialog(int mapId) {
        new RobotDialog(this).builder().setTitle(getString(R.string.note))
                .setMessage(getString(R.string.home_delete_map))
                .setPositiveButton(getString(R.string.ok), view -> {
                    // mCrlType is set before any request goes out, so it already holds 2 when any
                    // reply arrives.
                    mCrlType = 2;
                    showLoadingDialog();
                    // 请求地图列表信息
                    RobotApplication.getMasterRequest().getAllMemoryMap(RobotMapApi.MAP_DATA_ALL, AppCache.did);
                    // The full map list is requested first. Message 0 is queued on mHandler 8000
                    // ms (8 s) later. Only then is the selection request sent with last argument
                    // 2.
                    mHandler.sendEmptyMessageDelayed(0, 8000L);
                    RobotApplication.getMasterRequest().userSelectMapPlan(AppCache.did, mapId, 0, 2);
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    private void showBackChargeDialog() {
        LogUtils.d("ActHomeThreeHVNew", "backCharge--->" + mCurrentWorkStatus);
        // 处于这些故障时不发送回充
        if (mPreFaultCode == 2103 || mPreFaultCode == 2105 || mPreFaultCode == 2101 || mPreFaultCode == 2106) {
            return;
        }
        boolean backCharge;
        // These work states send the request with false; every other state, including any unlisted
        // one, sends true.
        if (mCurrentWorkStatus == 5 || mCurrentWorkStatus == 10 || mCurrentWorkStatus == 11
                || mCurrentWorkStatus == 12 || mCurrentWorkStatus == 13 || mCurrentWorkStatus == 21
                || mCurrentWorkStatus == 26 || mCurrentWorkStatus == 32 || mCurrentWorkStatus == 38
                || mCurrentWorkStatus == 47) {
            getString(R.string.home_dialog_charge_cancel);
            backCharge = false;
        } else {
            getString(R.string.home_dialog_charge_ok);
            backCharge = true;
        }
        clickBackChargeJava(backCharge);
    }

    //提示新建地图
    private void createMap() {
        // Customize type 1 only shows a toast. With charge status 1 there are two confirmations
        // before setCleanMode(did, 7, 1). Otherwise one confirmation leads to setCleanMode(did, 0,
        // 1).
        if (mCustomizeType == 1) {
            RobotToast.getInstance(getApplicationContext()).show(getString(R.string.home_no_map_m1s));
        }else if (mChargeStatus == 1) {
            new RobotDialogThree(this).builder().setMessage(getString(R.string.home_new_map_quickly))
                    .setPositiveButton(getString(R.string.home_mode_Quick_mapping), view -> {
                        RobotDialogThree robotDialog = new RobotDialogThree(ActivityHomeThreeHVNew.this).builder();
                        robotDialog.setTitle(getResources().getString(R.string.note))
                                .setMessage(getResources().getString(R.string.home_create_map_note)).
                                setPositiveButton(getString(R.string.ok),
                                        view1 -> {
                                            showTimeOutLoadingDialog();
                                            RobotApplication.getMasterRequest().setCleanMode(AppCache.did, 7, 1);
                                        })
                                .setNegativeButton(getString(R.string.cancel), view1 -> robotDialog.dismiss()).show();
                    }).setNegativeButton(getString(R.string.cancel), null).show();
        } else {
            new RobotDialogThree(ActivityHomeThreeHVNew.this).builder().setMessage(getString(R.string.create_map_no_save))
                    .setPositiveButton(getString(R.string.create_map_no_save_continue), view -> {
                        showTimeOutLoadingDialog();
                        RobotApplication.getMasterRequest().setCleanMode(AppCache.did, 0, 1);
                    }).setNegativeButton(getString(R.string.cancel), null).show();
        }
    }

}
