/*
 * Lets the user edit a robot's stored floor map. On the rendered map they can select rooms, merge
 * adjacent rooms, split one room with a drawn line, rename rooms or set a room's floor material,
 * and then save the plan to the device. initViews binds the screen and calls initMap300V, which
 * creates the RobotMapApi view, registers for binary map packets and requests the full map;
 * completed packets are parsed into the view. Room taps go through the RoomListener into
 * mRoomIDSelectList and mRoomSelectList, and the selection size enables or disables the merge,
 * split and rename buttons. Edits go out as requests (mergeRooms, splitRooms, saveCleanPlan300V,
 * saveCleanPlan6090), and the push replies in onPushMessage re-request the map on success so the
 * view reloads. mMode, mSaveSplitData and mSaveMergeData carry state from each request to its
 * reply.
 */
package com.quadanex.cleanrobot.ui.home;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.AreaEditAdapter;
import com.quadanex.cleanrobot.adapter.RoomListAdapter;
import com.quadanex.cleanrobot.adapter.interfaceAdapter.onSwipeListener;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.AreaEdit;
import com.quadanex.cleanrobot.bean.EventDevsInfo;
import com.quadanex.cleanrobot.bean.MemoryMapListCache;
import com.quadanex.cleanrobot.bean.PlanRoomInfo;
import com.quadanex.cleanrobot.bean.Response;
import com.quadanex.cleanrobot.bean.RoomClassBean;
import com.quadanex.cleanrobot.dialog.RenameSetDialog;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.dialog.RobotDialogThree;
import com.quadanex.cleanrobot.dialog.RoomClassDialog;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.ByteUtils;
import com.quadanex.cleanrobot.utils.CacheMemoryMapUtil;
import com.quadanex.cleanrobot.utils.ImageLoader;
import com.quadanex.cleanrobot.utils.NewSplitUtil;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.StatusBarUtil;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.cleanrobot.views.SuperViewHolder;
import com.quadanex.robotsdk.conn.DeviceCurrentStatus;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.quadanex.robotsdk.conn.network.BinaryBean;
import com.quadanex.robotsdk.conn.network.BinaryDataType;
import com.quadanex.robotsdk.conn.rsp.OrderTaskRsp;
import com.quadanex.robotsdk.conn.rsp.SaveCleaPlanRsp;
import com.quadanex.robotsdk.conn.rsp.SelectMapPlanRsp6090;
import com.quadanex.robotsdk.conn.rsp.SplitLineDataRsp;
import com.mivevo.bean.AIObjectBean;
import com.mivevo.bean.AIRelationInfo;
import com.mivevo.bean.AreaByteInfo;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.CleanRoomChain;
import com.mivevo.bean.MapHeadInfo;
import com.mivevo.bean.MatericalInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.bean.StatusInfo;
import com.mivevo.common.RobotMapApi;
import com.mivevo.glview.GlobalView;
import com.mivevo.map.GlobalView2;
import com.mivevo.utils.ButtonUtil;
import com.mivevo.utils.LogUtils;
import com.mivevo.utils.MapUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;

/**
 * Besides the screen logic, the activity receives binary packets through OnBinaryDataListener, map
 * and status callbacks from RobotMapApi, AI-object taps from GlobalView and row clicks from the
 * material list adapter. Several of these callbacks have empty bodies.
 */
public class ActivityCleanPlan extends BaseActivity implements OnBinaryDataListener, RobotMapApi.MapListener, RobotMapApi.StatusListener, GlobalView.OnAiObjectListener, onSwipeListener {

    private static final String TAG = "Robot/ActCleanPlan";

    /**
     * 地图编辑模式 map_edit mode
     */
    public static final int MODE_MAP_EDIT = 1;

    /**
     * 计划编辑模式 plan_edit mode
     */
    public static final int MODE_PLAN_EDIT = 2;

    /**
     * 清扫模式，计划编辑模式 clean mode : plan_edit mode
     */
    public static final int CLEAN_MODE_PLAN_EDIT = 0x19;

    /**
     * 清扫模式，计划选择模式 clean mode : plan_select mode
     */
    public static final int CLEAN_MODE_PLAN_SELECT = 0x1A;

    /**
     * 生成记忆地图图片的消息
     */
    private static final int MSG_CREATE_MEMORY_MAP = 1;

    public static final int REQUEST_CODE = 2;

    /**
     * Packed ARGB int passed to Paint.setColor for the split line. The negative value is simply
     * the signed form of the int.
     */
    private static final int SPLITE_LINE_COLOR = -20463;

    /**
     * Editing mode of the screen. toModeView writes it, and onClick, the room listeners and the
     * reply handlers branch on it: 22 is merge, 23 is split and 24 is room naming. It starts at
     * 20, and initData replaces it with the "mode" intent extra when an intent exists.
     */
    private int mMode = 20;

    /**
     * -1 means no plan. initData replaces any value of 0 or less with a random id from MapUtils.
     * savePlan2 sends it, and toSelectRoomView() locks the name field when it is 1.
     */
    private int mPlanId = -1;

    private String mMapName;
    /**
     * initData overwrites this with the "plan_name" extra and falls back to the localized new-plan
     * string when that extra is empty.
     */
    private String mPlanName = "new plan";
    /**
     * Raw map bytes from the "global_data" extra. updateGlobalDataMapView parses them as packet
     * type 4015 and skips them when they are null or empty.
     */
    private byte[] mGlobalData;
    /**
     * Merge groups. Each set holds room ids that have been merged together. mergeRoom and
     * mergeRoom300V add to it, linkSelect reads it to select a whole group at once, and incoming
     * map packets and successful merge/split replies clear it.
     */
    private List<HashSet<Byte>> mRoomList; //合并房间的数据

    /**
     * Map view and map model. It is created in initMap300V (or initMap), and most methods use it
     * without a null check, so they must run after initViews.
     */
    private RobotMapApi mRobotMapApi;

    /**
     * Overlay for the split line. drawSplitLine creates a bitmap the size of the map layout, draws
     * on it through mCanvas with mPaint, and shows it in mDrawImage. mCanvas stays null until the
     * first split, which is why clearDrawLine checks it.
     */
    private Bitmap mBaseBitmap;
    private Canvas mCanvas;
    private Paint mPaint;
    private ImageView mDeleteImage, mMaskImage, mDrawImage;
    private InputMethodManager mInputMethodManager;
    private FrameLayout mPlanMapLayout, mPlanMapLayoutHide;
    private EditText mNameEdit;
    private TextView mTitleText, mTipText, mNextText, mMergeText, mSplitText;
    private RelativeLayout mMergeLayout, mSplitLayout, mNameEditLayout;
    private ImageView mMergeImage, mSplitImage;
    private Button mMergeDoneButton;

    /**
     * Room last passed to setRoomSelect, starting at 10. saveSplitRoomJava and DeviceSplitRoom
     * send it as the room to cut, and the rename dialog uses it.
     */
    byte room_id = 10;
    /**
     * Touch positions in view pixels of the stroke being drawn. The touch handler in drawSplitLine
     * writes them.
     */
    float split_start_x;
    float split_start_y;
    float split_end_x;
    float split_end_y;
    /**
     * Split line after it has been snapped onto the room outline, in map units. resetRoomSelect
     * sets all four to 0, and saveSplitRoom treats both x ends being 0 as no line drawn.
     */
    float map_start_x = 0;
    float map_start_y = 0;
    float map_end_x = 0;
    float map_end_y = 0;

    /**
     * Grid-cell ends of the snapped line. They come from NewSplitUtil's result in drawSplitLine,
     * or from findLinePoint.
     */
    int target_start_point_x;
    int target_start_point_y;
    int target_end_point_x;
    int target_end_point_y;

    private Set<Byte> mSelectRoomSet;
    private ImageView ivSplitCancel;
    private ImageView ivSplitOk;

    /**
     * Bottom action buttons. Merge, split and rename start disabled at 0.4 alpha, and the
     * room-select listener in initMap300V enables them according to how many rooms are selected.
     */
    private LinearLayout llFunctionArea, llMerge, llSplit, llName, llMaterial,llSplitFunction;
    private LRecyclerViewAdapter mLRecyclerViewAdapter;
    private LRecyclerView mRvList;
    private AreaEditAdapter mAreaEditAdapter;
    /**
     * Floor-material rows shown by mAreaEditAdapter. The confirm button reads the id of the row at
     * selectPosition.
     */
    private List<AreaEdit> list;
    /**
     * Index of the chosen material row, set by onClickItem. Its default of 0 means the first row
     * is used if the user confirms without tapping one.
     */
    private int selectPosition = 0x00;
    private View mAllSelectViewRl, mSelectList, mEmptyView;
    /**
     * Measured height of the material panel. showListView stores it and hideListView reuses it as
     * the slide-out distance.
     */
    private int panelHeight;
    private TextView mCancelTv, mConfirmTv;
    /**
     * Last room tapped in the 300V listener. The material confirm button sends a material only
     * when this id is positive.
     */
    private byte selectRoomId;

    /**
     * Set when a merge is sent or succeeds. Together with mSaveSplitData it makes NetBinaryMessage
     * reparse the next 4015/4016 map packet.
     */
    private boolean mSaveMergeData = false;
    /**
     * Set true in initViews. It selects mergeRoom300V for the done button and the 300V branches of
     * onBinaryData and NetJsonBinaryMessage.
     */
    private boolean Type_300V;
    /**
     * Local cache of memory maps, loaded only in initMap. Each save or merge/split path marks it
     * MapChange and writes it back, but only when it is not null.
     */
    private MemoryMapListCache memoryMapListCache;

    /**
     * Set after a successful 300V save, merge or split. onBackPressed then posts an updateMap
     * event.
     */
    private boolean isSettingSuccess;
    /**
     * onResume sets this so that the first completed map packet afterwards schedules a single
     * reLocation and closes the loading dialog.
     */
    private boolean isFirstLoadMap;
    /**
     * When true, room taps in initMap open the room-name popup and the tip asks for a map name.
     * When false, taps record mRoomId and, in mode 24, open the room-class dialog.
     */
    private boolean isTypeDefault;
    private boolean mSaveSplitData = false;

    /**
     * True until the first completed map packet arrives on the non-300V branch of onBinaryData.
     * That first packet closes the loading dialog even though no split or merge is pending.
     */
    private boolean mIsInitMap = true;

    /**
     * Main-thread handler. Its callback handles only MSG_CREATE_MEMORY_MAP, passing the MemoryMap
     * to initMapImage with the hidden layout. The same handler also runs the delayed reLocation
     * and the panel-hide task. Returning false leaves the message unconsumed.
     */
    private final WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            //生成记忆地图图片
            if (msg.what == MSG_CREATE_MEMORY_MAP) {
                MemoryMap memoryMap = (MemoryMap) msg.obj;
                initMapImage(mPlanMapLayoutHide, memoryMap);
            }
            return false;
        }
    });

    /**
     * Views are bound first because initData writes mNameEdit. initMap300V then builds the map and
     * requests data. The time-out loading dialog shown beforehand is closed once the first map
     * after onResume has been parsed and re-centred.
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_clean_plan);
        // 设置导航栏为白色
        StatusBarUtil.setNavigationBarColor(this, R.color.white);

        mPlanMapLayoutHide = findViewById(R.id.clean_plan_map_hide);
        mPlanMapLayout = findViewById(R.id.clean_plan_map);
        mNameEdit = findViewById(R.id.clean_plan_name_edit);
        mDeleteImage = findViewById(R.id.clean_plan_name_delete_image);
        mNextText = findViewById(R.id.clean_plan_next_text);
        mNameEditLayout = findViewById(R.id.clean_plan_name_edit_layout);
        mMergeLayout = findViewById(R.id.clean_plan_merge_layout);
        mSplitLayout = findViewById(R.id.clean_plan_split_layout);
        mMergeImage = findViewById(R.id.clean_plan_merge_image);
        mMergeDoneButton = findViewById(R.id.clean_plan_merge_done_button);
        mSplitImage = findViewById(R.id.clean_plan_split_image);
        mDrawImage = findViewById(R.id.clean_plan_iv_draw);
        mTitleText = findViewById(R.id.clean_plan_title_text);
        mTipText = findViewById(R.id.clean_plan_tip_text);
        mMergeText = findViewById(R.id.clean_plan_merge_text);
        mSplitText = findViewById(R.id.clean_plan_split_text);
        mMaskImage = findViewById(R.id.clean_plan_mask_image);
        llFunctionArea = findViewById(R.id.ll_area_function);
        llMerge = findViewById(R.id.ll_merge_area);
        llSplit = findViewById(R.id.ll_split_area);
        llName = findViewById(R.id.ll_rename_area);
        llMaterial = findViewById(R.id.ll_material_area);
        mAllSelectViewRl = findViewById(R.id.rl_all_select_area);
        mSelectList = findViewById(R.id.rl_list_select_area);
        mEmptyView = findViewById(R.id.view_empty_area);
        mCancelTv = findViewById(R.id.tv_cancel_area);
        mConfirmTv = findViewById(R.id.tv_confirm_area);
        mRvList = findViewById(R.id.list_selet_material);
        mAreaEditAdapter = new AreaEditAdapter(this);
        llSplitFunction = findViewById(R.id.ll_split_function);
        ivSplitCancel = findViewById(R.id.iv_split_cancel);
        ivSplitOk = findViewById(R.id.iv_split_ok);

        showTimeOutLoadingDialog();
        initData();
        mTitleText.setVisibility(View.VISIBLE);
        mTitleText.setText(R.string.setting_Area_editor);
        llFunctionArea.setVisibility(View.VISIBLE);

        mSplitLayout.setVisibility(View.GONE);
        mMergeLayout.setVisibility(View.GONE);
        mNameEditLayout.setVisibility(View.GONE);

        mNextText.setVisibility(View.GONE);
        mTipText.setVisibility(View.GONE);

        // 300v版本初始化地图
        Type_300V = true;
        // Type_300V is set before the map is built so that the callbacks that follow take the 300V
        // branches.
        initMap300V();

        mRvList.setHeaderViewColor(R.color.white, R.color.text_black, R.color.text_black, 1);
        mRvList.setFooterViewColor(R.color.white, R.color.text_black, R.color.text_black, 1);
        mLRecyclerViewAdapter = new LRecyclerViewAdapter(mAreaEditAdapter);
        mRvList.setAdapter(mLRecyclerViewAdapter);
        mRvList.setLayoutManager(new LinearLayoutManager(this));
        // The list is a fixed material picker. Refresh is marked complete with zero new items, and
        // pull-to-refresh and load-more are turned off.
        mRvList.refreshComplete(0);
        mRvList.setPullRefreshEnabled(false);
        mRvList.setLoadMoreEnabled(false);

        list = AreaEdit.getFlooorType(this);
        mAreaEditAdapter.setDataList(list);
        // No room is selected yet, so the three room actions start disabled and dimmed.
        llMerge.setEnabled(false);
        llSplit.setEnabled(false);
        llName.setEnabled(false);
        llMerge.setAlpha(0.4f);
        llSplit.setAlpha(0.4f);
        llName.setAlpha(0.4f);
    }

    /**
     * Every resume re-requests the whole map and sets isFirstLoadMap. Returning to the screen
     * therefore reloads the rooms and re-centres the view once.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isFirstLoadMap = true;
        //重新获取地图数据
        RobotApplication.getMasterRequest().getGlobalMapData(RobotMapApi.MAP_DATA_ALL, AppCache.did);
        if (isTypeDefault) {
            mTipText.setText(R.string.clean_plan_input_map_name);
        }
    }

    /**
     * The activity is the single click listener for all controls, and the material adapter reports
     * row taps back through onClickItem.
     */
    @Override
    protected void setListeners() {
        mDeleteImage.setOnClickListener(this);
        mNextText.setOnClickListener(this);
        mMergeLayout.setOnClickListener(this);
        mMergeDoneButton.setOnClickListener(this);
        mSplitLayout.setOnClickListener(this);
        llMerge.setOnClickListener(this);
        llSplit.setOnClickListener(this);
        llName.setOnClickListener(this);
        llMaterial.setOnClickListener(this);
        mEmptyView.setOnClickListener(this);
        mCancelTv.setOnClickListener(this);
        mConfirmTv.setOnClickListener(this);
        mAreaEditAdapter.setOnClicksListener(this);
        ivSplitCancel.setOnClickListener(this);
        ivSplitOk.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id. The 300V buttons (merge, rename, split OK) each ask for
        // confirmation in a RobotDialogThree before they change the map on the device.
        switch (v.getId()) {
            case R.id.title_back:
                onBackPressed();
                break;
            //重置名
            case R.id.clean_plan_name_delete_image:
                mNameEdit.setText("");
                break;
            case R.id.clean_plan_next_text:
                // The next text doubles as a state flag. While it shows the localized "next"
                // string it moves on to room naming; any other text, as set by toRoomNameView,
                // asks for confirmation and then saves the plan.
                if (TextUtils.equals(mNextText.getText().toString(), getString(R.string.next))) {
                    toRoomNameView();
                } else {
                    RobotDialogThree dialog = new RobotDialogThree(this).builder();
                    dialog.showPositiveButton();
                    dialog.setTitle(getString(R.string.note))
                            .setMessage(getString(R.string.setting_edit_room_save_tip))
                            .setPositiveButton(getString(R.string.ok), view -> {
                                saveCleanPlan();
                            }).show();
                }
                break;
            //分割模式下保存分割，否则进入合并
            case R.id.clean_plan_merge_layout:
                // In split mode toSelectRoomView relabels this button "complete", so it saves the
                // split. In any other mode it shows the merge confirmation dialog and switches to
                // mode 22 only on OK.
                if (mMode == 23) {
                    saveSplitRoomJava();
                } else {
                    showClearScheduleTipDialog(22);
                }
                break;
            //完成合并的房间
            case R.id.clean_plan_merge_done_button:
                // Type_300V is set in initViews, so the done button uses mergeRoom300V.
                if (Type_300V) {
                    mergeRoom300V();
                } else {
                    mergeRoom();
                }
                break;
            case R.id.clean_plan_split_layout:
                // In split mode this button is relabelled "cancel" and clears the line, the
                // selection and the overlay. Otherwise it confirms before entering split mode.
                if (mMode == 23) {
                    clearDrawLineView();
                } else {
                    showClearScheduleTipDialog(23);
                }
                break;
            //300v合并房间
            case R.id.ll_merge_area:
                // Merge is enabled only when exactly two rooms are tapped. mergeRoom300V then
                // checks that they are adjacent before it sends anything.
                RobotDialogThree dialog = new RobotDialogThree(this).builder();
                dialog.showPositiveButton();
                dialog.setTitle(getString(R.string.note))
                        .setMessage(getString(R.string.setting_edit_room_save_tip))
                        .setPositiveButton(getString(R.string.ok), view -> {
                            mergeRoom300V();
                        }).show();

                break;
            //300v房间命名
            case R.id.ll_rename_area:
                RobotDialogThree dialog1 = new RobotDialogThree(this).builder();
                dialog1.showPositiveButton();
                dialog1.setTitle(getString(R.string.note))
                        .setMessage(getString(R.string.setting_edit_room_save_tip))
                        .setPositiveButton(getString(R.string.ok), view -> {
                            // Renaming needs exactly one room in mRoomSelectList. initRoomInfo
                            // rebuilds mRoomInfoList before the name dialog opens, so the save
                            // carries current materials.
                            if (mRoomInfoList == null || mRoomSelectList.size() != 1) {
                                RobotToast.getInstance(mContext)
                                        .show(getString(R.string.clean_plan_rename_one_room));
                            } else {
                                initRoomInfo();
                                toRoomNameView300V();
                            }
                        }).show();

                break;
            //设置房间材质
            case R.id.ll_material_area:
                // Materials apply to one room only. initRoomInfo reloads each room's current
                // material and type before the panel slides up.
                if (mRoomSelectList.size() == 1) {
                    initRoomInfo();
                    showListView();
                } else {
                    RobotToast.getInstance(mContext).show(getString(R.string.clean_plan_area_one_room));
                }
                break;
            //房间分割
            case R.id.ll_split_area:
                // The map goes to mode 23 without selection, drawSplitLine prepares the overlay
                // for the one selected room, and the function bar is swapped for the split
                // cancel/OK bar.
                if (mRoomSelectList.size() == 1) {
                    mRobotMapApi.setCurrentCleanMode(23, false);
                    drawSplitLine(mRoomSelectList.get(0));
                    llSplitFunction.setVisibility(View.VISIBLE);
                    llFunctionArea.setVisibility(View.GONE);
                } else {
                    RobotToast.getInstance(mContext).show(getString(R.string.clean_plan_split_one_room));
                }
                break;
            case R.id.iv_split_cancel:
                // Restores the function bar and drops the drawn line, the room selection, the
                // snapped line coordinates and the tapped-room list.
                llSplitFunction.setVisibility(View.GONE);
                llFunctionArea.setVisibility(View.VISIBLE);
                if (mCanvas != null) {
                    clearDrawLine();
                }
                resetRoomSelect();
                mDrawImage.setVisibility(View.GONE);
                mRoomIDSelectList.clear();
                break;
            case R.id.iv_split_ok:
                // saveSplitRoomJava reads map_start/map_end and room_id when it sends. The reset
                // that follows zeroes those coordinates, so the request must be sent first.
                RobotDialogThree dialog2 = new RobotDialogThree(this).builder();
                dialog2.showPositiveButton();
                dialog2.setTitle(getString(R.string.note))
                        .setMessage(getString(R.string.setting_edit_room_save_tip))
                        .setPositiveButton(getString(R.string.ok), view -> {
                            saveSplitRoomJava();
                            llSplitFunction.setVisibility(View.GONE);
                            llFunctionArea.setVisibility(View.VISIBLE);
                            if (mCanvas != null) {
                                clearDrawLine();
                            }
                            resetRoomSelect();
                            mDrawImage.setVisibility(View.GONE);
                            mRoomIDSelectList.clear();
                        }).show();
                break;
            case R.id.view_empty_area:
            case R.id.tv_cancel_area:
                hideListView();
                break;
            case R.id.tv_confirm_area:
                // Applies the chosen material to selectRoomId in four steps: updateMatericalInfo
                // updates the map model, upRoomMaterial updates the room, the matching
                // mRoomInfoList entry keeps the id so savePlan copies it into that room's
                // RoomInfo, and savePlan sends the whole plan with saveCleanPlan6090.
                if (selectPosition != -1) {
                    if (mAreaEditAdapter.getDataList() == null || mAreaEditAdapter.getDataList().size() <= 0)
                        return;
                    int removeId = mAreaEditAdapter.getDataList().get(selectPosition).getId();
                    // Both the room id and the material id must be positive. Otherwise nothing is
                    // sent and the panel stays open.
                    if (selectRoomId > 0 && removeId > 0) {

                        List<MatericalInfo.Materical> maList = new ArrayList<>();
                        MatericalInfo.Materical ma = new MatericalInfo.Materical();
                        ma.setMatericalId((byte) removeId);
                        ma.setRoomId(selectRoomId);
                        maList.add(ma);
                        mRobotMapApi.updateMatericalInfo(maList);
                        mRobotMapApi.upRoomMaterial(selectRoomId, removeId);
                        for (PlanRoomInfo planRoomInfo : mRoomInfoList) {
                            if (selectRoomId == planRoomInfo.getmRoomId()) {
                                planRoomInfo.setRoomMaterialId(removeId);
                                planRoomInfo.setRoomType(getRoomType(room_id));
                            }
                        }
                        savePlan(mRobotMapApi.getCleanPlanInfo());
                        hideListView();
                    }
                }
                break;
        }
    }

    /**
     * mResponse comes from BaseActivity and is read only after super.NetJsonMessage has run.
     */
    @Override
    public void NetJsonMessage(int type, String data) {
        super.NetJsonMessage(type, data);
        switch (type) {
            case 3505:
                dismissLoadingDialog();
                // Result 0 shows a success toast and closes the screen, and any other result shows
                // a failure toast. The toasts go through runOnUiThread, so this works from any
                // calling thread.
                if (mResponse.getResult() == 0) {
                    runOnUiThread(() -> RobotToast.getInstance(ActivityCleanPlan.this).show(mContext.getString(R.string.set_success)));
                    finish();
                } else {
                    runOnUiThread(() -> RobotToast.getInstance(ActivityCleanPlan.this).show(mContext.getString(R.string.set_failed)));

                }
                break;

            case 3518:
                dismissLoadingDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On success the matching flag is set so that NetBinaryMessage reparses
                        // the next map packet. Split mode also resets the line. The full map is
                        // then requested through NativeCaller with MAP_DATA_ALL.
                        if (mResponse.getResult() == 0) {
                            LogUtils.i(TAG, "getGlobalMapDatamk : chengong");
                            if (mMode == 23) {
                                clearDrawLineView();
                                mSaveSplitData = true;
                            } else if (mMode == 22) {
                                mSaveMergeData = true;
                            }
                            LogUtils.i(TAG, "getGlobalMapData : " + RobotMapApi.MAP_DATA_ALL + " " + Integer.toBinaryString(RobotMapApi.MAP_DATA_ALL));
                            showLoadingDialog();
                            NativeCaller.DeviceMapIDGetGlobalMapData(RobotMapApi.MAP_DATA_ALL);
                        } else {
                            LogUtils.i(TAG, "getGlobalMapDatamk : shibai");
                            RobotToast.getInstance(ActivityCleanPlan.this).show(mContext.getString(R.string.set_failed));
                        }

                    }
                });
                break;
        }
    }

    /**
     * Map packets 4015 and 4016 from the native path are parsed only while a split or merge result
     * is pending. mRoomList is cleared first because the room layout in the new map replaces the
     * local merge groups.
     */
    @Override
    public void NetBinaryMessage(int netStatus, byte[] data, int recLen) {
        super.NetBinaryMessage(netStatus, data, recLen);
        switch (netStatus) {
            case 4015:
            case 4016:
                if (mSaveSplitData || mSaveMergeData) {
                    mRoomList.clear();
                    mRobotMapApi.parseMapData(netStatus, data, 0);
                }
                break;
        }
    }

    /**
     * Creates the selection and room-info lists before anything can use them, then reads the
     * intent. With a null intent the defaults remain (mode 20, plan id -1, no map name), and the
     * name field is left untouched.
     */
    private void initData() {
        mInputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mRoomList = new ArrayList<>();
        mRoomSelectList = new ArrayList<>();
        mRoomIDSelectList = new ArrayList<>();
        mRoomInfoList = new ArrayList<>();
        Intent intent = this.getIntent();
        if (intent == null) {
            return;
        }
        mMode = intent.getIntExtra("mode", 20);
        mMapName = intent.getStringExtra("map_name");
        mPlanName = intent.getStringExtra("plan_name");
        mPlanId = intent.getIntExtra("plan_id", -1);

        mGlobalData = intent.getByteArrayExtra("global_data");

        // Fallbacks: an empty plan name or map name takes the localized default, and a plan id of
        // 0 or less gets a random id.
        if (TextUtils.isEmpty(mPlanName)) {
            mPlanName = getString(R.string.clean_plan_new_plan);
        }
        if (mPlanId <= 0) {
            mPlanId = MapUtils.getRandomId();
        }
        if (TextUtils.isEmpty(mMapName)) {
            mMapName = getString(R.string.home_new_map);
        }
        // Places the cursor after the last character so that typing appends to the name.
        mNameEdit.setText(mMapName);
        mNameEdit.setSelection(mMapName.length());
    }

    /**
     * Non-300V setup. The map starts in naming mode 20 and this activity registers for binary
     * packets. The intent's map bytes are parsed on an IO thread, and after a 1000 ms pause the
     * background is cleared and the view re-centred on the main thread. The memory-map cache that
     * the save paths update is read last.
     */
    private void initMap() {
        mRobotMapApi = new RobotMapApi();
        mRobotMapApi.initMapView(mContext, mPlanMapLayout, 0);

        //设置成地图命名模式
        mRobotMapApi.setCurrentCleanMode(20, false);

        //设置监听，获取数据
        RobotApplication.getMasterRequest().setOnBinaryDataListener(this);
        //获取地图数据
        RobotApplication.getMasterRequest().getGlobalMapData(RobotMapApi.MAP_DATA_ALL, AppCache.did);

        //房间点击监听
        mRobotMapApi.setRoomListener(new GlobalView.RoomListener() {
            @Override
            public void clickRoomRect(int[] ints, byte roomId, int flag) {
                // With isTypeDefault, a tap opens the room-name popup unless the map is in split
                // mode. Otherwise the tap records the room and, in naming mode 24, opens the
                // room-class dialog.
                if (isTypeDefault) {
                    if (mMode != 23) {
                        showRoomPopupWindow(ints, roomId, flag);
                    }
                } else {
                    mRoomId = roomId;
                    if (mMode == 24) {
                        showRoomClassDialog();
                    }
                }
            }

            @Override
            public void setSelect(byte roomId, boolean select) {
                setRoomSelect(roomId, select);
                Log.e(TAG, "setSelect:  roomId " + roomId + " , select； " + select);
                // In naming mode, selecting a room re-enters mode 24 with selection on, and
                // deselecting shows the room's stored name on the map.
                if (mMode == 24) {
                    Log.i(TAG, "setSelect: --->>> " + mMode + " ,roomId " + roomId + " , " + mRoomName);
                    if (select) {
                        mRobotMapApi.setCurrentCleanMode(24, true);
                    } else {
                        mRobotMapApi.setRoomText(getRoomName(roomId));
                    }
                }

                // In split mode each selection rebuilds the overlay for the newly selected room.
                if (mMode == 23) {
                    mRobotMapApi.setCurrentCleanMode(23, false);
                    drawSplitLine(roomId);
                }
            }

            @Override
            public void setModeStatus(int mode) {
                toModeView(mode);
            }
        });

        //初始化地图
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                updateGlobalDataMapView();
                sleepCurrentThread(1000);
                emitter.onNext("");
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<String>() {
            @Override
            public void accept(String s) {
                //清除背景
                mRobotMapApi.setBackground(null);
                //重定位
                mRobotMapApi.reLocation();
            }
        });
        // 读取地图缓存
        memoryMapListCache = CacheMemoryMapUtil.getInstance().getMemoryMapByLocalCache(this);
    }

    /**
     * 300V setup. It sets the device type, registers this activity for map and status callbacks,
     * starts in mode 22 with selection enabled so that taps toggle rooms, installs the room and
     * AI-object listeners, and requests the full map over the binary channel.
     */
    private void initMap300V() {
        mRobotMapApi = new RobotMapApi();
        mRobotMapApi.setDeviceType(AppCache.deviceType);
        mRobotMapApi.initMapView(mContext, mPlanMapLayout, 0);
        //设置监听，获取数据
        mRobotMapApi.setStatusListener(this);
        mRobotMapApi.setMapListener(this);
        //设置成合并房间模式，可选中房间
        mRobotMapApi.setCurrentCleanMode(22, true);

        //房间点击监听
        mRobotMapApi.setRoomListener(new GlobalView.RoomListener() {
            //选中房间
            @Override
            public void setSelect(byte roomId, boolean select) {
                // mRoomIDSelectList keeps rooms in tap order without duplicates. A deselected room
                // is removed at the index found by indexOf.
                if (select) {
                    if (!mRoomIDSelectList.contains(roomId))
                        mRoomIDSelectList.add(roomId);
                } else {
                    int index = mRoomIDSelectList.indexOf(roomId);
                    if (index >= 0 && index < mRoomIDSelectList.size()) {
                        mRoomIDSelectList.remove(index);
                    }
                }

                // Button states by selection count: 0 enables nothing, 1 enables split and rename,
                // 2 enables merge only, and 3 or more enable nothing. For example, tapping room 3
                // and then room 5 enables merge and dims split and rename.
                if (mRoomIDSelectList.size() == 0) {
                    llMerge.setEnabled(false);
                    llSplit.setEnabled(false);
                    llName.setEnabled(false);
                    llMerge.setAlpha(0.4f);
                    llSplit.setAlpha(0.4f);
                    llName.setAlpha(0.4f);
                } else if (mRoomIDSelectList.size() == 1) {
                    llMerge.setEnabled(false);
                    llSplit.setEnabled(true);
                    llName.setEnabled(true);
                    llMerge.setAlpha(0.4f);
                    llSplit.setAlpha(1f);
                    llName.setAlpha(1.0f);
                } else if (mRoomIDSelectList.size() == 2) {
                    llMerge.setEnabled(true);
                    llSplit.setEnabled(false);
                    llName.setEnabled(false);
                    llMerge.setAlpha(1f);
                    llSplit.setAlpha(0.4f);
                    llName.setAlpha(0.4f);
                } else if (mRoomIDSelectList.size() > 2) {
                    llMerge.setEnabled(false);
                    llSplit.setEnabled(false);
                    llName.setEnabled(false);
                    llMerge.setAlpha(0.4f);
                    llSplit.setAlpha(0.4f);
                    llName.setAlpha(0.4f);
                }

                // mRoomId and selectRoomId follow the last tapped room, even when that tap
                // deselects it. setRoomSelect then updates room_id, the room's clean state and
                // mRoomSelectList.
                mRoomId = roomId;
                selectRoomId = roomId;
                setRoomSelect(roomId, select);

            }

            //当前模式改变时回调接口
            @Override
            public void setModeStatus(int mode) {
                toModeView(mode);
            }

            @Override
            public void clickRoomRect(int[] ints, byte roomId, int flag) {

            }
        });
        //ai物体点击监听
        mRobotMapApi.setOnAiObjectListener(this);
        //设置监听，获取数据
        RobotApplication.getMasterRequest().setOnBinaryDataListener(this);
        //获取地图数据
        RobotApplication.getMasterRequest().getGlobalMapData(RobotMapApi.MAP_DATA_ALL, AppCache.did);

        //初始化地图
        Observable.create(emitter -> {
            // Nothing is parsed here; map data arrives through onBinaryData. After a 1000 ms sleep
            // on an IO thread, the main thread clears the background and re-centres, and any
            // exception is logged instead of thrown.
            sleepCurrentThread(1000);
            emitter.onNext("");
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(s -> {
            //清除背景
            try {
                mRobotMapApi.setBackground(null);
                //重定位
                mRobotMapApi.reLocation();
            } catch (Exception e) {
                Log.e(TAG, "accept: Exception ---> " + e);
            }

        });

    }

    /**
     * Feeds the intent's map bytes to the view as packet type 4015, in naming mode 20 and under
     * mPlanId. initMap calls it on a background thread.
     */
    private void updateGlobalDataMapView() {
        if (mGlobalData == null || mGlobalData.length <= 0) {
            return;
        }
        LogUtils.i(TAG, "updateGlobalMap cacheGlobal : " + mGlobalData.length);
        mRobotMapApi.setCurrentCleanMode(20, false);
        mRobotMapApi.setCurrentCleanPlanId(mPlanId);
        mRobotMapApi.parseMapData(4015, mGlobalData, 0);
    }

    /**
     * Writes the name into every plan room with this id. The change stays in the plan object until
     * a save method sends it. With no plan or no rooms it does nothing.
     */
    private void setRoomName(String roomName, byte roomId) {
        CleanPlanInfo cleanPlanInfo = mRobotMapApi.getCleanPlanInfo();
        if (cleanPlanInfo == null) {
            return;
        }
        List<CleanPlanInfo.CleanRoom> cleanRoomList = cleanPlanInfo.getCleanRoomList();
        if (cleanRoomList == null || cleanRoomList.isEmpty()) {
            return;
        }
        for (CleanPlanInfo.CleanRoom cleanRoom : cleanRoomList) {
            if (cleanRoom.getRoomId() == roomId) {
                cleanRoom.setCleanName(roomName);
            }
        }
    }

    /**
     * room_id is updated before any check, so it follows the tap even when no plan is loaded. The
     * room's clean state becomes 1 or 0. In mode 22 or 23 mRoomSelectList is kept in step, and
     * when merge groups exist linkSelect applies the same state to the room's whole group.
     */
    private void setRoomSelect(byte roomId, boolean select) {
        room_id = roomId;
        LogUtils.i(TAG, "setRoomSelect roomId : " + room_id + ", select : " + select);

        CleanPlanInfo cleanPlanInfo = mRobotMapApi.getCleanPlanInfo();
        if (cleanPlanInfo == null) {
            return;
        }
        List<CleanPlanInfo.CleanRoom> cleanRoomList = cleanPlanInfo.getCleanRoomList();
        if (cleanRoomList == null || cleanRoomList.isEmpty()) {
            return;
        }
        for (CleanPlanInfo.CleanRoom cleanRoom : cleanRoomList) {
            if (cleanRoom.getRoomId() == roomId) {
                cleanRoom.setCleanState(select ? (byte) 1 : 0);
                if (mRobotMapApi.getCleanMode() == 22 || mRobotMapApi.getCleanMode() == 23) {
                    if (select) {
                        if (!mRoomSelectList.contains(roomId)) {
                            mRoomSelectList.add(roomId);
                        }
                    } else {
                        int index = mRoomSelectList.indexOf(roomId);
                        if (index >= 0 && index < mRoomSelectList.size()) {
                            mRoomSelectList.remove(index);
                        }
                    }

                    if (mRoomList.size() > 0) {
                        linkSelect(cleanRoom.getCleanState(), roomId, cleanRoomList);
                    }
                }
            }
        }
        LogUtils.i(TAG, "setRoomSelect mRoomSelectList : " + mRoomSelectList);
    }

    // 联动选中
    private void linkSelect(byte cleanState, byte room_id, List<CleanPlanInfo.CleanRoom> cleanRoomList) {
        // For each merge group that contains room_id, copies cleanState to every plan room in that
        // group. Example: with group {3, 5}, selecting room 3 also sets room 5's state to 1.
        for (HashSet<Byte> hashSet : mRoomList) {
            if (hashSet.contains(room_id)) {
                LogUtils.i(TAG, "linkSelect -> " + hashSet);
                Iterator<Byte> iterator = hashSet.iterator();
                while (iterator.hasNext()) {
                    byte roomId = iterator.next();
                    for (CleanPlanInfo.CleanRoom cleanRoom : cleanRoomList) {
                        if (cleanRoom.getRoomId() == roomId) {
                            cleanRoom.setCleanState(cleanState);
                        }
                    }
                }
            }
        }
    }

    /**
     * 当前模式改变时回调接口
     */
    private void toModeView(int mode) {
        // mMode is stored first so that the view helpers and later clicks see the new mode. Modes
        // 24 and 26 both open the room-naming view, and any other value only updates mMode.
        Log.i(TAG, "toModeView: --->> mode: " + mode);
        mMode = mode;
        switch (mode) {
            case 20: //编辑地图名称
                toMapNameView();
                break;
            case 22: //合并房间
                toSelectRoomView(mMode);
                break;
            case 23: //分隔房间
                toSelectRoomView(mMode);
                break;
            case 24:  //房间命名
            case 26: //计划选择
                toRoomNameView();
                break;
            default:
                break;
        }
    }

    /**
     * 地图命名view
     */
    private void toMapNameView() {
        // clearDrawLineView leaves the map in mode 23. The setCurrentCleanMode call at the end of
        // this method puts it back into mMode with selection enabled.
        clearDrawLineView();
        mNextText.setText(R.string.next);//显示下一步
        mMergeText.setText(R.string.home_mode_merge);
        mSplitText.setText(R.string.home_mode_split); //设置默认文本
        mMergeLayout.setVisibility(View.VISIBLE);
        mSplitLayout.setVisibility(View.VISIBLE); //显示合并和分割功能图标
        mMergeDoneButton.setVisibility(View.GONE);
        mNameEditLayout.setVisibility(View.VISIBLE);//显示修改地图名字View
        mTitleText.setVisibility(View.GONE);//隐藏标题Text
        mDrawImage.setVisibility(View.GONE);//隐藏分割线画板

        if (isTypeDefault) {
            mTipText.setText(R.string.clean_plan_input_map_name);  //提示输入地图名称
        } else {
            mTipText.setText(getString(R.string.clean_plan_tip));
        }
        mRobotMapApi.setCurrentCleanMode(mMode, true);
    }

    /**
     * Validates the map name before entering the merge (22) or split (23) layout. The name must be
     * non-empty and at most 32 bytes in the platform charset, UTF-8 on Android: 32 ASCII letters
     * pass, 11 three-byte characters (33 bytes) fail. mMode is already updated when validation
     * fails, but the layout stays as it was.
     */
    private void toSelectRoomView(int mode) {
        mMapName = mNameEdit.getText().toString();
        mMode = mode;
        if (TextUtils.isEmpty(mMapName)) {
            RobotToast.getInstance(mContext).show(getString(R.string.clean_plan_input_map_name));
            return;
        }
        mInputMethodManager.hideSoftInputFromWindow(mNameEdit.getWindowToken(), 0);
        if (mMapName.getBytes().length > 32) {
            RobotToast.getInstance(mContext).show(getString(R.string.name_length_limit));
            return;
        }
        //合并
        if (mMode == 22) {
            mMergeLayout.setVisibility(View.GONE);
            // Merge mode marks the cached memory maps as changed and calls the native map request
            // with argument 4096 before switching to the merge layout.
            if (memoryMapListCache != null) {
                memoryMapListCache.setMapChange(MemoryMapListCache.MapStatus.MapChange);
                CacheMemoryMapUtil.getInstance().setMemoryMapListLocalCache(
                        this,
                        memoryMapListCache);
            }
            NativeCaller.DeviceMapIDGetGlobalMapData(4096);
            //隐藏功能区
            llFunctionArea.setVisibility(View.GONE);
            //合并显示完成按钮
            mMergeDoneButton.setVisibility(View.VISIBLE);
            //隐藏分割按钮
            mSplitLayout.setVisibility(View.GONE);
            //隐藏名称
            mNameEditLayout.setVisibility(View.GONE);
            //清空下一步
            mNextText.setText("");
            //设置标题的内容
            mTitleText.setText(mMapName);
            //显示标题
            mTitleText.setVisibility(View.VISIBLE);
            mDrawImage.setVisibility(View.GONE);
            mTipText.setText(getString(R.string.clean_plan_tip_merge)); //提示选择合并房间
            mMergeText.setText(R.string.home_mode_merge); //文本 合并
            mSplitText.setText(R.string.home_mode_split); //文本 拆分
            mRobotMapApi.setCurrentCleanMode(mMode, true);
        } else if (mMode == 23) {
            //分割模式
            //隐藏功能区
            llFunctionArea.setVisibility(View.GONE);
            //显示合并和分割图标
            mMergeLayout.setVisibility(View.VISIBLE);
            mSplitLayout.setVisibility(View.VISIBLE);
            //隐藏完成按钮
            mMergeDoneButton.setVisibility(View.GONE);
            //隐藏地图名称
            mNameEditLayout.setVisibility(View.GONE);
            //清空下一步
            mNextText.setText("");
            //设置标题的内容
            mTitleText.setText(mMapName);
            //显示标题
            mTitleText.setVisibility(View.VISIBLE);
            // Split mode relabels the two buttons "complete" and "cancel". While mMode is 23,
            // onClick sends them to saveSplitRoomJava and clearDrawLineView.
            mMergeText.setText(R.string.complete);//完成
            mSplitText.setText(R.string.clean_plan_split_cancle);//取消
            mRobotMapApi.setCurrentCleanMode(mMode, false);
        }
    }

    /**
     * Puts the map in mode 23 without selection so that the tapped room stays fixed while the name
     * dialog is open.
     */
    private void toRoomNameView300V() {
        mRobotMapApi.setCurrentCleanMode(23, false);
        showRoomNameDialog();
    }

    /**
     * 房间命名View,保存计划
     */
    private void toRoomNameView() {
        // Enters naming mode 24. It checks the trimmed map name against the same empty and 32-byte
        // rules, switches the next button to "save", clears any split line and runs
        // initRoomClassData. That call may immediately open the room-class dialog for a room that
        // still has a placeholder name.
        mMode = 24;
        mMapName = mNameEdit.getText().toString().trim();
        mInputMethodManager.hideSoftInputFromWindow(mNameEdit.getWindowToken(), 0);
        if (TextUtils.isEmpty(mMapName)) {
            RobotToast.getInstance(ActivityCleanPlan.this).show(mContext.getString(R.string.clean_plan_input_map_name));
            return;
        }
        if (mMapName.getBytes().length > 32) {
            RobotToast.getInstance(ActivityCleanPlan.this).show(mContext.getString(R.string.name_length_limit));
            return;
        }
        mNameEditLayout.setVisibility(View.GONE);
        mTitleText.setVisibility(View.VISIBLE);
        mNextText.setText(getString(R.string.save));
        clearDrawLine();
        initRoomClassData();
        mDrawImage.setVisibility(View.GONE);//隐藏分割线画板
        mTitleText.setText(mMapName);//设置标题名
        mTipText.setText(getString(R.string.clean_plan_tip_room_name));
        mMergeLayout.setVisibility(View.GONE);
        mSplitLayout.setVisibility(View.GONE);
        mRobotMapApi.setCurrentCleanMode(24, false);
    }

    /**
     * 300v版房间命名
     */
    public void showRoomNameDialog() {
        // Without a plan no dialog opens. mName holds the last name the dialog reported. Choosing
        // the custom entry closes this dialog and opens the free-text dialog with type id 999,
        // while OK maps the selected row to a type id and saves at once.
        CleanPlanInfo cleanPlanInfo = mRobotMapApi.getCleanPlanInfo();
        if (cleanPlanInfo == null) {
            return;
        }
        RenameSetDialog dialog = new RenameSetDialog(this);
        dialog.show();
        dialog.setOnMapSelectListener(name -> {
            mName = name;
            if (mName.equals(getString(R.string.clean_plan_custom))) {
                dialog.dismiss();
                showCustomRoomDialog300V(room_id, 999);
            }
        });
        dialog.setOnNegativeListener(dialog::dismiss);
        dialog.setOnPositiveListener(selectID -> {
            int roomTypeId = 0;
            // Row to type id: 0→2006, 1→2001, 2→2003, 3→2005, 4→2007, 5→2020 (row 5 also takes the
            // localized "other" name). Any other row leaves 0, and savePlan300V applies a type
            // only when it is above 0.
            switch (selectID) {
                case 0:
                    roomTypeId = 2006;
                    break;
                case 1:
                    roomTypeId = 2001;
                    break;
                case 2:
                    roomTypeId = 2003;
                    break;
                case 3:
                    roomTypeId = 2005;
                    break;
                case 4:
                    roomTypeId = 2007;
                    break;
                case 5:
                    roomTypeId = 2020;
                    mName = getString(R.string.clean_plan_other);
                    break;
            }
            dialog.dismiss();
            // The name goes onto the map label and into the plan before the save. savePlan300V
            // treats the first entry of mRoomIDSelectList as the renamed room, not the room_id
            // argument.
            mRobotMapApi.setRoomText(mName);
            setRoomName(mName, room_id);
            savePlan300V(mRobotMapApi.getCleanPlanInfo(), mName, room_id, roomTypeId);
        });
    }

    //合并房间
    private void mergeRoom() {
        // Older merge. It takes every plan room with a clean state above 0, requires at least two
        // of them and a non-empty mRoomSelectList, checks that each of them links to another
        // selected room, then folds them into mRoomList and sends all groups through
        // saveMergeRoomJava.
        CleanPlanInfo cleanPlanInfo = mRobotMapApi.getCleanPlanInfo();
        if (cleanPlanInfo == null) {
            return;
        }
        mRoomList.clear();
        List<CleanPlanInfo.CleanRoom> cleanRoomList = cleanPlanInfo.getCleanRoomList();

        List<CleanPlanInfo.CleanRoom> roomList = new ArrayList<>();
        for (int i = 0; i < cleanRoomList.size(); i++) {
            CleanPlanInfo.CleanRoom cleanRoom = cleanRoomList.get(i);
            if (cleanRoom.getCleanState() > 0) {
                roomList.add(cleanRoom);
            }
        }
        if (roomList.size() >= 2 && mRoomSelectList.size() != 0) {
            byte end_roomId = mRoomSelectList.get(mRoomSelectList.size() - 1);
            LogUtils.i(TAG, "mergeRoom Select end roomId : " + end_roomId);

            // set collects each selected room whose link list names another selected room,
            // together with that neighbour. Example: with rooms 3, 5 and 8 selected, where 3 links
            // to 5 and 8 links to none of them, set is {3, 5}. Room 8 is missing, so the merge is
            // refused.
            HashSet<Byte> set = new HashSet<>();
            for (CleanPlanInfo.CleanRoom cleanRoom1 : roomList) {
                List<Byte> linkRoomList = cleanRoom1.getLinkRoomList();
                LogUtils.i(TAG, "mergeRoom room1 : " + cleanRoom1.getRoomId() + ", linkList : " + linkRoomList);
                for (CleanPlanInfo.CleanRoom cleanRoom2 : roomList) {
                    if (cleanRoom1.getRoomId() != cleanRoom2.getRoomId() && linkRoomList != null) {
                        for (byte roomId2 : linkRoomList) {
                            if (roomId2 == cleanRoom2.getRoomId()) {
                                set.add(cleanRoom1.getRoomId());
                                set.add(roomId2);
                            }
                        }
                    }
                }
            }

            boolean isAllLink = true;
            for (CleanPlanInfo.CleanRoom cleanRoom : roomList) {
                if (!set.contains(cleanRoom.getRoomId())) {
                    isAllLink = false;
                    break;
                }
            }
            if (!isAllLink) {
                RobotToast.getInstance(ActivityCleanPlan.this).show(getString(R.string.clean_plan_merge_error));
                return;
            }

            // When an existing group shares any room with the new set, the whole set is added into
            // that group. Otherwise the set becomes a new group.
            boolean replace = false;
            for (HashSet<Byte> hashSet : mRoomList) {
                for (byte id : set) {
                    if (hashSet.contains(id)) {
                        hashSet.addAll(set);
                        replace = true;
                    }
                }
            }
            if (!replace) {
                mRoomList.add(set);
            }
            //移除相同的数据
            for (int i = 0; i < mRoomList.size(); i++) {
                for (int j = i + 1; j < mRoomList.size(); j++) {
                    HashSet<Byte> set1 = mRoomList.get(i);
                    HashSet<Byte> set2 = mRoomList.get(j);
                    if (set1.equals(set2)) {
                        LogUtils.w(TAG, "mRoomList remove : " + set2);
                        mRoomList.remove(j);
                        break;
                    }
                }
            }
            LogUtils.i(TAG, "mergeRoom mRoomList : " + mRoomList.size() + ", " + mRoomList);

            saveMergeRoomJava();

        } else {
            RobotToast.getInstance(ActivityCleanPlan.this).show(getString(R.string.clean_plan_merge_single));
        }
    }

    //300v合并房间
    private void mergeRoom300V() {
        // 300V merge. The check is against the room link map from the view rather than each room's
        // link list, and the groups go straight into a mergeRooms request without using
        // saveMergeRoomJava.
        CleanPlanInfo cleanPlanInfo = mRobotMapApi.getCleanPlanInfo();
        if (cleanPlanInfo == null) {
            return;
        }
        List<CleanPlanInfo.CleanRoom> cleanRoomList = cleanPlanInfo.getCleanRoomList();
        if (cleanRoomList == null || mRoomSelectList == null) {
            return;
        }
        // Duplicates are removed and the ids sorted, so the adjacency loop runs in ascending
        // order. Example: a selection of [5, 3, 5] becomes [3, 5]. roomIDHashSet is also the set
        // that is folded into mRoomList below.
        HashSet roomIDHashSet = null;
        if (mRoomSelectList.size() > 0) {
            roomIDHashSet = new HashSet(mRoomSelectList);
            mRoomSelectList.clear();
            mRoomSelectList.addAll(roomIDHashSet);
            Collections.sort(mRoomSelectList);
        }
        // The plan needs at least two rooms and the selection at least two distinct rooms.
        // Otherwise the single-room toast is shown.
        if (cleanRoomList.size() >= 2 && mRoomSelectList.size() >= 2) {

            List<Byte> linkrom = new ArrayList<>();
            Map<Byte, List<Byte>> linkRooms = mRobotMapApi.getRoomLinkMap();
            boolean replace = false;


            // Adjacency check. Each selected room not already recorded in linkrom gathers the
            // other selected rooms listed in its getRoomLinkMap entry. If any room finds none,
            // replace ends false and the loop stops. Example: selecting 3 and 5 with 3→[5] passes;
            // selecting 3 and 8 with 3→[5] fails on room 3.
            for (byte roomID : mRoomSelectList) {

                if (linkrom.size() > 0 && linkrom.contains(roomID)) continue;
                List<Byte> roomIDList = linkRooms.get(roomID);
                List<Byte> checkLinkRooms = new ArrayList<>();
                for (byte k : mRoomSelectList) {
                    if (roomID == k) continue;
                    if (roomIDList.contains(k)) {
                        checkLinkRooms.add(k);
                        if (!checkLinkRooms.contains(roomID)) {
                            checkLinkRooms.add(roomID);
                        }
                        linkrom.add(roomID);
                        linkrom.add(k);
                    }
                }
                if (checkLinkRooms.size() > 1) {
                    replace = true;
                } else {
                    replace = false;
                    break;
                }
            }

            if (!replace) {
                RobotToast.getInstance(ActivityCleanPlan.this).show(getString(R.string.clean_plan_merge_adjecent));
                return;
            }



            // Folds the new set into mRoomList the same way mergeRoom does, then removes equal
            // duplicates.
            replace = false;
            for (HashSet<Byte> hashSet : mRoomList) {
                for (byte id : (HashSet<Byte>) roomIDHashSet) {
                    if (hashSet.contains(id)) {
                        hashSet.addAll(roomIDHashSet);
                        replace = true;
                    }
                }
            }
            if (!replace) {
                mRoomList.add(roomIDHashSet);
            }
            //移除相同的数据
            for (int i = 0; i < mRoomList.size(); i++) {
                for (int j = i + 1; j < mRoomList.size(); j++) {
                    HashSet<Byte> set1 = mRoomList.get(i);
                    HashSet<Byte> set2 = mRoomList.get(j);
                    if (set1.equals(set2)) {
                        mRoomList.remove(j);
                        break;
                    }
                }
            }


            // Groups become lists, mergeRoomData joins lists that share a room, and each resulting
            // list becomes one byte array of room ids in the request.
            List<List<Byte>> list = new ArrayList<>();
            for (HashSet<Byte> hashSet : mRoomList) {
                List<Byte> bs = new ArrayList<>();
                for (byte b : hashSet) {
                    bs.add(b);
                }
                list.add(bs);
            }

            List<List<Byte>> listMerge = mergeRoomData(list);
            int size = listMerge.size();
            List<byte[]> byteRooms = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                int len = listMerge.get(i).size();
                byte[] bs = new byte[len];
                for (int j = 0; j < len; j++) {
                    bs[j] = (byte) listMerge.get(i).get(j);
                }
                byteRooms.add(bs);
            }
            // mMode is set to 22 before sending so that mergeAndSplitResponseJava handles the push
            // reply as a merge. The loading dialog times out after 20000 ms, and the tapped-room
            // list is cleared.
            mMode = 22;
            showTimeOutLoadingDialog(20000);
            mRoomIDSelectList.clear();
            RobotApplication.getMasterRequest().mergeRooms(AppCache.did, mRobotMapApi.getMapHeadId(), byteRooms);
        } else {
            RobotToast.getInstance(ActivityCleanPlan.this).show(getString(R.string.clean_plan_merge_single));
        }
    }

    /**
     * 保存合并房间数据
     */
    private void saveMergeRoom() {
        // Native-path merge. It packs the number of groups, then for each group its size followed
        // by its ids. Example: groups {3, 5} and {7, 8, 9} give [2, 2, 3, 5, 3, 7, 8, 9], with the
        // ids inside each group in HashSet order.
        LogUtils.i(TAG, "saveMergeRoom");

        int map_id = mRobotMapApi.getMapHeadId();
        List<Byte> list = new ArrayList<>();
        list.add((byte) mRoomList.size());
        for (HashSet<Byte> hashSet : mRoomList) {
            list.add((byte) hashSet.size());

            for (byte b : hashSet) {
                list.add(b);
            }
        }

        int len = list.size();
        byte[] roomData = new byte[len];

        for (int i = 0; i < len; i++) {
            roomData[i] = list.get(i);
        }
        LogUtils.i(TAG, "saveMergeRoom roomData : " + Arrays.toString(roomData));
        showLoadingDialog();
        mSaveMergeData = true;
        if (memoryMapListCache != null) {
            memoryMapListCache.setMapChange(MemoryMapListCache.MapStatus.MapChange);
            CacheMemoryMapUtil.getInstance().setMemoryMapListLocalCache(
                    this,
                    memoryMapListCache);
        }
        // mSaveMergeData is already set, so the next native map packet is reparsed by
        // NetBinaryMessage.
        NativeCaller.DeviceArrageRoom(map_id, 0, roomData.length, roomData);
    }

    /**
     * 保存分割房间数据
     */
    private void saveSplitRoom() {

        // Native-path split. It requires a selected room and a snapped line (both x ends at 0
        // counts as no line), packs version 1, flag 1, the value 2 and four floats into the
        // 19-byte buffer, and calls DeviceSplitRoom with the same coordinates and room_id.
        LogUtils.i(TAG, "saveSplitRoom");
        if (mRoomSelectList.size() <= 0) {
            RobotToast.getInstance(ActivityCleanPlan.this).show(getString(R.string.clean_plan_split_save));
            return;
        }
        if (map_start_x == 0 && map_end_x == 0) {
            RobotToast.getInstance(ActivityCleanPlan.this).show(getString(R.string.home_room_split_line));
            return;
        }
        int map_id = mRobotMapApi.getMapHeadId();
        byte version = 1;
        byte flag = 1;

        ByteBuffer data = ByteBuffer.allocate(19);  //1+1+1 + 4+4+4+4
        data.put(version);
        data.put(flag);
        data.put((byte) 2);
        // ByteBuffer's default order is big-endian, so each float is written as 4 big-endian
        // bytes.
        data.putFloat(map_start_x);
        data.putFloat(map_start_y);
        data.putFloat(map_end_x);
        data.putFloat(map_end_y);

        // flip sets the limit to 19 and the position to 0, so conver copies exactly the bytes that
        // were written.
        data.flip();
        showLoadingDialog();
        mSaveSplitData = true;
        byte[] roomData = conver(data);

        LogUtils.i(TAG, "saveSplitRoom roomData : " + Arrays.toString(roomData));

        if (memoryMapListCache != null) {
            memoryMapListCache.setMapChange(MemoryMapListCache.MapStatus.MapChange);
            CacheMemoryMapUtil.getInstance().setMemoryMapListLocalCache(
                    this,
                    memoryMapListCache);
        }
        NativeCaller.DeviceSplitRoom(map_id, 1, room_id, roomData.length, map_start_x, map_start_y, map_end_x, map_end_y);

    }

    /**
     * Copies the bytes between position and limit into a new array and advances the buffer. A
     * read-only buffer returns null instead.
     */
    public static byte[] conver(ByteBuffer data) {
        byte[] bytes = new byte[data.limit() - data.position()];
        if (data.isReadOnly()) {
            return null;
        } else {
            data.get(bytes);
            return bytes;
        }
    }

    /**
     * 保存计划数据
     */

    private void saveCleanPlan() {
        // Validates the map name with the same empty and 32-byte rules, hides the keyboard, and
        // packs rooms at 35 bytes each and wall areas at 92 bytes each. The request itself is
        // built from the plan object, by savePlan for device type 21 and by savePlan2 for any
        // other type.
        String name = mNameEdit.getText().toString();
        mMapName = name;
        if (TextUtils.isEmpty(mMapName)) {
            RobotToast.getInstance(ActivityCleanPlan.this).show(mContext.getString(R.string.clean_plan_input_map_name));
            return;
        }
        if (mMapName.getBytes().length > 32) {
            RobotToast.getInstance(ActivityCleanPlan.this).show(mContext.getString(R.string.name_length_limit));
            return;
        }
        mInputMethodManager.hideSoftInputFromWindow(mNameEdit.getWindowToken(), 0);

        CleanPlanInfo cleanPlanInfo = mRobotMapApi.getCleanPlanInfo();
        if (cleanPlanInfo == null) {
            return;
        }

        int map_id = cleanPlanInfo.getMapHeadId();
        int roomSum = cleanPlanInfo.getCleanRoomNumber();
        List<CleanPlanInfo.CleanRoom> cleanRoomList = cleanPlanInfo.getCleanRoomList();

        // Each room takes 35 bytes: id at offset 0, name length at 1, name bytes from 2, clean
        // state at 34. A 32-byte name just fits. Example: the room at index 1 starts at byte 35
        // and its state is at byte 69.
        byte[] roomData = new byte[cleanRoomList.size() * 35];
        for (int i = 0; i < cleanRoomList.size(); i++) {
            CleanPlanInfo.CleanRoom cleanRoom = cleanRoomList.get(i);
            byte roomId = cleanRoom.getRoomId();
            String cleanName = cleanRoom.getCleanName();
            byte state = cleanRoom.getCleanState();
            byte[] cleanNameByte = cleanName.getBytes();
            roomData[i * 35] = roomId;
            roomData[i * 35 + 1] = (byte) cleanNameByte.length;
            System.arraycopy(cleanNameByte, 0, roomData, i * 35 + 2, cleanNameByte.length);
            roomData[i * 35 + 34] = state;
        }

        List<AreaByteInfo> wallInfoList = mRobotMapApi.getAreaByteInfo();
        int wallSum = wallInfoList.size();
        LogUtils.e(TAG, "saveCleanPlan wallInfoList : " + wallInfoList);

        byte[] wallData = new byte[92 * wallSum];

        // index advances by however many bytes each ByteUtils.getByteArray call returns, first for
        // id, type and count and then for every point value.
        int index = 0;
        for (int i = 0; i < wallSum; i++) {

            AreaByteInfo wallInfo = wallInfoList.get(i);
            int id = wallInfo.getId();
            int type = wallInfo.getType();
            int count = wallInfo.getCount();

            //第一排
            byte[] bytes = ByteUtils.getByteArray(id);
            System.arraycopy(bytes, 0, wallData, index, bytes.length);
            index += bytes.length;
            bytes = ByteUtils.getByteArray(type);
            System.arraycopy(bytes, 0, wallData, index, bytes.length);
            index += bytes.length;
            bytes = ByteUtils.getByteArray(count);
            System.arraycopy(bytes, 0, wallData, index, bytes.length);
            index += bytes.length;

            float[] points = wallInfo.getPoint();
            for (int j = 0; j < points.length; j++) {
                bytes = ByteUtils.getByteArray(points[j]);
                System.arraycopy(bytes, 0, wallData, index, bytes.length);
                index += bytes.length;
            }
        }
        if (memoryMapListCache != null) {
            memoryMapListCache.setMapChange(MemoryMapListCache.MapStatus.MapChange);
            CacheMemoryMapUtil.getInstance().setMemoryMapListLocalCache(
                    this,
                    memoryMapListCache);
        }
        if (AppCache.deviceType == 21) {
            savePlan(cleanPlanInfo);

        } else {
            savePlan2(cleanPlanInfo);
        }
    }

    //300系列保存地图
    private void saveCleanPlan300V() {
        // Same packing as saveCleanPlan. It ends by calling savePlan300V with mMapName as the room
        // name, mRoomId, and type -1, so no type is changed.
        CleanPlanInfo cleanPlanInfo = mRobotMapApi.getCleanPlanInfo();
        if (cleanPlanInfo == null) {
            return;
        }

        int map_id = cleanPlanInfo.getMapHeadId();
        int roomSum = cleanPlanInfo.getCleanRoomNumber();
        List<CleanPlanInfo.CleanRoom> cleanRoomList = cleanPlanInfo.getCleanRoomList();


        byte[] roomData = new byte[cleanRoomList.size() * 35];
        for (int i = 0; i < cleanRoomList.size(); i++) {
            CleanPlanInfo.CleanRoom cleanRoom = cleanRoomList.get(i);
            byte roomId = cleanRoom.getRoomId();
            String cleanName = cleanRoom.getCleanName();
            byte state = cleanRoom.getCleanState();
            byte[] cleanNameByte = cleanName.getBytes();
            roomData[i * 35] = roomId;
            roomData[i * 35 + 1] = (byte) cleanNameByte.length;
            System.arraycopy(cleanNameByte, 0, roomData, i * 35 + 2, cleanNameByte.length);
            roomData[i * 35 + 34] = state;
        }

        List<AreaByteInfo> wallInfoList = mRobotMapApi.getAreaByteInfo();
        int wallSum = wallInfoList.size();
        LogUtils.e(TAG, "saveCleanPlan wallInfoList : " + wallInfoList);

        byte[] wallData = new byte[92 * wallSum];

        int index = 0;
        for (int i = 0; i < wallSum; i++) {

            AreaByteInfo wallInfo = wallInfoList.get(i);
            int id = wallInfo.getId();
            int type = wallInfo.getType();
            int count = wallInfo.getCount();

            //第一排
            byte[] bytes = ByteUtils.getByteArray(id);
            System.arraycopy(bytes, 0, wallData, index, bytes.length);
            index += bytes.length;
            bytes = ByteUtils.getByteArray(type);
            System.arraycopy(bytes, 0, wallData, index, bytes.length);
            index += bytes.length;
            bytes = ByteUtils.getByteArray(count);
            System.arraycopy(bytes, 0, wallData, index, bytes.length);
            index += bytes.length;

            float[] points = wallInfo.getPoint();
            for (int j = 0; j < points.length; j++) {
                bytes = ByteUtils.getByteArray(points[j]);
                System.arraycopy(bytes, 0, wallData, index, bytes.length);
                index += bytes.length;
            }
        }
        if (memoryMapListCache != null) {
            memoryMapListCache.setMapChange(MemoryMapListCache.MapStatus.MapChange);
            CacheMemoryMapUtil.getInstance().setMemoryMapListLocalCache(
                    this,
                    memoryMapListCache);
        }

        savePlan300V(mRobotMapApi.getCleanPlanInfo(), mMapName, mRoomId, -1);

    }

    /**
     * 300v保存地图数据
     *
     * @param cleanPlanInfo
     */
    private void savePlan300V(CleanPlanInfo cleanPlanInfo, String RoomName, int roomId, int roomTypeId) {
        // Returns without sending when no room is tapped. The map name is taken from the plan's
        // map entry with id AppCache.mCurrentMapId. Each plan room becomes a RoomInfo carrying its
        // state, id and stored name; only the first tapped room gets RoomName and, when roomTypeId
        // is above 0, the new type. Materials are copied from mRoomInfoList.
        if (mRoomIDSelectList == null || mRoomIDSelectList.size() == 0) return;
        byte r_id = mRoomIDSelectList.get(0);
        List<CleanPlanInfo.MapInfo> mapInfoList = cleanPlanInfo.getMapList();
        for (CleanPlanInfo.MapInfo mapInfo : mapInfoList) {
            if (AppCache.mCurrentMapId == mapInfo.getMapHeadId()) {
                mMapName = mapInfo.getMapName();
                break;
            }
        }
        List<CleanPlanInfo.CleanRoom> cleanRoomList = cleanPlanInfo.getCleanRoomList();
        List<AreaByteInfo> wallInfoList = mRobotMapApi.getAreaByteInfo();

        List<SelectMapPlanRsp6090.SelectMapPlan.RoomInfo> roomInfoList = new ArrayList<>();
        List<SelectMapPlanRsp6090.SelectMapPlan.Virwall> wallList = new ArrayList<>();

        for (int i = 0; i < cleanRoomList.size(); i++) {
            CleanPlanInfo.CleanRoom cleanRoom = cleanRoomList.get(i);
            SelectMapPlanRsp6090.SelectMapPlan.RoomInfo roomInfo = new SelectMapPlanRsp6090.SelectMapPlan.RoomInfo();
            roomInfo.setCleanStatus(cleanRoom.getCleanState());
            if (cleanRoom.getRoomId() == r_id && roomTypeId > 0)
                roomInfo.setRoomTypeId(roomTypeId);

            roomInfo.setRoomID(cleanRoom.getRoomId());

            if (cleanRoom.getRoomId() == r_id && !TextUtils.isEmpty(RoomName)) {
                roomInfo.setRoomName(RoomName);  //自定义名字
            } else {
                roomInfo.setRoomName(cleanRoom.getCleanName());
            }
            for (PlanRoomInfo planRoomInfo : mRoomInfoList) {
                if (cleanRoom.getRoomId() == planRoomInfo.getmRoomId()) {
                    roomInfo.setRoomMaterialId(planRoomInfo.getRoomMaterialId());
                }
            }
            roomInfoList.add(roomInfo);
        }

        for (int i = 0; i < wallInfoList.size(); i++) {
            AreaByteInfo areaByteInfo = wallInfoList.get(i);
            float[] points = areaByteInfo.getPoint();
            SelectMapPlanRsp6090.SelectMapPlan.Virwall virwall = new SelectMapPlanRsp6090.SelectMapPlan.Virwall();
            List<SelectMapPlanRsp6090.SelectMapPlan.Virwall.Point> areaPointList = new ArrayList<>();
            virwall.setID(areaByteInfo.getId());
            virwall.setType(areaByteInfo.getType());
            virwall.setCount(areaByteInfo.getCount());
            virwall.setName("");
            virwall.setCenter(new SelectMapPlanRsp6090.SelectMapPlan.Virwall.Point(0 ,0));
            // points is a flat x,y array and each pass reads one pair. Example: [1, 2, 3, 4] gives
            // points (1, 2) and (3, 4). Each wall is sent with an empty name and a (0, 0) centre.
            float[] pointsort = new float[2];
            for (int j = 0; j < points.length; j++) {
                pointsort[0] = points[j];
                if (++j > points.length) break;
                pointsort[1] = points[j];
                SelectMapPlanRsp6090.SelectMapPlan.Virwall.Point point = new SelectMapPlanRsp6090.SelectMapPlan.Virwall.Point(pointsort[0], pointsort[1]);
                areaPointList.add(point);
            }
            virwall.setPointList(areaPointList);
            wallList.add(virwall);
        }

        showTimeOutLoadingDialog();
        // The tapped-room list is cleared before sending, so a second save without a new tap
        // returns at the first check.
        mRoomIDSelectList.clear();

        RobotApplication.getMasterRequest().saveCleanPlan300V(AppCache.did, AppCache.mCurrentMapId, mMapName
                , wallList, roomInfoList);

    }

    /**
     * 保存地图数据
     *
     * @param cleanPlanInfo
     */
    private void savePlan(CleanPlanInfo cleanPlanInfo) {
        // Sends every plan room with its stored name, state and id. The type comes from
        // getRoomType, which gives 0 when the room is not in mRoomInfoList, and the material is
        // copied when the room is found there. Walls are converted in pairs as in savePlan300V.
        Log.i(TAG, "saveCleanPlan: new Server 新服务器的");
        int map_id = cleanPlanInfo.getMapHeadId();
        List<CleanPlanInfo.CleanRoom> cleanRoomList = cleanPlanInfo.getCleanRoomList();
        List<AreaByteInfo> wallInfoList = mRobotMapApi.getAreaByteInfo();

        List<SelectMapPlanRsp6090.SelectMapPlan.RoomInfo> roomInfoList = new ArrayList<>();
        List<SelectMapPlanRsp6090.SelectMapPlan.Virwall> wallList = new ArrayList<>();

        for (int i = 0; i < cleanRoomList.size(); i++) {
            CleanPlanInfo.CleanRoom cleanRoom = cleanRoomList.get(i);

            SelectMapPlanRsp6090.SelectMapPlan.RoomInfo roomInfo = new SelectMapPlanRsp6090.SelectMapPlan.RoomInfo();
            roomInfo.setCleanStatus(cleanRoom.getCleanState());
            roomInfo.setRoomID(cleanRoom.getRoomId());
            roomInfo.setRoomName(cleanRoom.getCleanName());
            roomInfo.setRoomTypeId(getRoomType(cleanRoom.getRoomId()));

            for (PlanRoomInfo planRoomInfo : mRoomInfoList) {
                if (cleanRoom.getRoomId() == planRoomInfo.getmRoomId()) {
                    roomInfo.setRoomMaterialId(planRoomInfo.getRoomMaterialId());
                    roomInfo.setRoomTypeId(getRoomType(cleanRoom.getRoomId()));
                }
            }

            roomInfoList.add(roomInfo);
        }
        for (int i = 0; i < wallInfoList.size(); i++) {
            AreaByteInfo areaByteInfo = wallInfoList.get(i);
            float[] points = areaByteInfo.getPoint();
            SelectMapPlanRsp6090.SelectMapPlan.Virwall virwall = new SelectMapPlanRsp6090.SelectMapPlan.Virwall();
            List<SelectMapPlanRsp6090.SelectMapPlan.Virwall.Point> areaPointList = new ArrayList<>();
            virwall.setID(areaByteInfo.getId());
            virwall.setType(areaByteInfo.getType());
            virwall.setCount(areaByteInfo.getCount());
            virwall.setName("");
            virwall.setCenter(new SelectMapPlanRsp6090.SelectMapPlan.Virwall.Point(0 ,0));
            float[] pointsort = new float[2];
            for (int j = 0; j < points.length; j++) {
                pointsort[0] = points[j];
                if (++j > points.length) break;
                pointsort[1] = points[j];
                SelectMapPlanRsp6090.SelectMapPlan.Virwall.Point point = new SelectMapPlanRsp6090.SelectMapPlan.Virwall.Point(pointsort[0], pointsort[1]);
                areaPointList.add(point);
            }
            virwall.setPointList(areaPointList);
            wallList.add(virwall);
        }

        showTimeOutLoadingDialog();
        // The map name is taken from the plan's map entry whose id equals the view's map head id.
        // mMapName keeps its previous value when no entry matches or the list is null.
        List<CleanPlanInfo.MapInfo> map_list = mRobotMapApi.getCleanPlanInfo().getMapList();
        if (map_list != null) {
            for (int i = 0; i < map_list.size(); i++) {
                if (map_list.get(i).getMapHeadId() == mRobotMapApi.getMapHeadId()) {
                    mMapName = map_list.get(i).getMapName();
                    break;
                }
            }
        }
        RobotApplication.getMasterRequest().saveCleanPlan6090(AppCache.did, mRobotMapApi.getMapHeadId(), mMapName
                , wallList, roomInfoList);

    }

    /**
     * Older save format. Rooms become MapRoomInfo (id, name, state), and areas become
     * RobotAreaDataInfo with id, type, count and their x,y pairs. The request also carries mPlanId
     * and mPlanName.
     */
    private void savePlan2(CleanPlanInfo cleanPlanInfo) {
        Log.i(TAG, "saveCleanPlan: new Server 新服务器的");
        int map_id = cleanPlanInfo.getMapHeadId();
        List<CleanPlanInfo.CleanRoom> cleanRoomList = cleanPlanInfo.getCleanRoomList();
        List<AreaByteInfo> wallInfoList = mRobotMapApi.getAreaByteInfo();

        List<SaveCleaPlanRsp.SetPlanData.MapRoomInfo> roomInfoList = new ArrayList<>();

        for (int i = 0; i < cleanRoomList.size(); i++) {
            CleanPlanInfo.CleanRoom cleanRoom = cleanRoomList.get(i);
            byte roomId = cleanRoom.getRoomId();
            String cleanName = cleanRoom.getCleanName();
            byte state = cleanRoom.getCleanState();
            SaveCleaPlanRsp.SetPlanData.MapRoomInfo roomInfo = new SaveCleaPlanRsp.SetPlanData.MapRoomInfo(
                    roomId,
                    cleanName,
                    state
            );
            roomInfoList.add(roomInfo);
        }
        List<SaveCleaPlanRsp.SetPlanData.RobotAreaDataInfo> areaList = new ArrayList<>();
        for (int i = 0; i < wallInfoList.size(); i++) {
            AreaByteInfo areaByteInfo = wallInfoList.get(i);
            int id = areaByteInfo.getId();
            int type = areaByteInfo.getType();
            int count = areaByteInfo.getCount();
            float[] points = areaByteInfo.getPoint();
            List<SaveCleaPlanRsp.SetPlanData.RobotAreaDataInfo.RobotRouteData> pointList = new ArrayList<>();
            float[] pointsort = new float[2];
            for (int j = 0; j < points.length; j++) {
                pointsort[0] = points[j];
                pointsort[1] = points[++j];
                SaveCleaPlanRsp.SetPlanData.RobotAreaDataInfo.RobotRouteData data = new SaveCleaPlanRsp.SetPlanData.RobotAreaDataInfo.RobotRouteData(
                        pointsort[0],
                        pointsort[1]
                );
                if (j > points.length) break;
                pointList.add(data);
            }

            SaveCleaPlanRsp.SetPlanData.RobotAreaDataInfo dataInfo = new SaveCleaPlanRsp.SetPlanData.RobotAreaDataInfo(
                    id,
                    type,
                    count,
                    pointList
            );
            areaList.add(dataInfo);
        }

        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().saveCleanPlan(AppCache.did, map_id, mPlanId, mPlanName, mMapName
                , roomInfoList, areaList);
    }


    /**
     * 计划命名View
     */
    private void toEditPlanNameView() {
        // Swaps the name field from plan name to map name. The current text is kept as mPlanName,
        // the map name is put back for editing, the keyboard opens after a delay, and the map
        // returns to mode 20.
        mPlanName = mNameEdit.getText().toString();
        showSoftInput();
        mMaskImage.setVisibility(View.GONE);//隐藏遮罩
        mTipText.setText(getString(R.string.clean_plan_tip));
        mNextText.setText(getString(R.string.next));//显示下一步
        mNameEdit.setText(mMapName);
        mNameEdit.setSelection(mMapName.length());
        mNameEdit.setEnabled(true);
        mDeleteImage.setVisibility(View.VISIBLE);//显示修改计划名按钮
        mRobotMapApi.setCurrentCleanMode(20, false);

    }

    /**
     * Counterpart of toEditPlanNameView. It validates the map name, then shows the plan name in
     * the field and switches the map to plan selection mode with selection on.
     */
    private void toSelectRoomView() {
        mMapName = mNameEdit.getText().toString();
        if (TextUtils.isEmpty(mMapName)) {
            RobotToast.getInstance(mContext).show(getString(R.string.clean_plan_input_map_name));
            return;
        }
        mInputMethodManager.hideSoftInputFromWindow(mNameEdit.getWindowToken(), 0);
        if (mMapName.getBytes().length > 32) {
            RobotToast.getInstance(mContext).show(getString(R.string.name_length_limit));
            return;
        }
        mMaskImage.setVisibility(View.VISIBLE);//显示遮罩
        mNextText.setText(getString(R.string.save));
        mNameEdit.setText(mPlanName);
        mNameEdit.setSelection(mPlanName.length());
        // Plan id 1 has a fixed name: the field is disabled and the clear button hidden.
        if (mPlanId == 1) {
            //计划ID不为1时能修改计划名称
            mNameEdit.setEnabled(false);
            mDeleteImage.setVisibility(View.GONE);
        } else {
            mNameEdit.setEnabled(true);
            mDeleteImage.setVisibility(View.VISIBLE);//显示修改计划名按钮
        }

        //设置模式，清扫计划选择
        mRobotMapApi.setCurrentCleanMode(CLEAN_MODE_PLAN_SELECT, true);
    }

    /**
     * Clears every room's clean state, the view's selection and mRoomSelectList, and zeroes the
     * snapped line so that saveSplitRoom sees no line. It requires a loaded plan with a room list.
     */
    private void resetRoomSelect() {
        CleanPlanInfo cleanPlanInfo = mRobotMapApi.getCleanPlanInfo();
        List<CleanPlanInfo.CleanRoom> cleanRoomList = cleanPlanInfo.getCleanRoomList();
        for (int i = 0; i < cleanRoomList.size(); i++) {
            CleanPlanInfo.CleanRoom cleanRoom = cleanRoomList.get(i);
            cleanRoom.setCleanState((byte) 0);
        }

        mRobotMapApi.resetSelectRoom(false);
        mRoomSelectList.clear();
        map_start_x = 0;
        map_start_y = 0;
        map_end_x = 0;
        map_end_y = 0;
    }

    private boolean isFirstDrawLine = true;

    /**
     * Creates a fresh overlay the size of the map layout, tinted with white_a, and installs the
     * touch handler on mDrawImage. The layout must already be measured, because
     * Bitmap.createBitmap rejects a width or height of 0. Down starts a stroke, move draws a
     * straight preview from the start point, and up snaps the stroke onto the room outline.
     */
    @SuppressLint("ClickableViewAccessibility")

    private void drawSplitLine(int roomId) {

        mPaint = new Paint();
        mPaint.setStrokeWidth(6f);
        mPaint.setColor(SPLITE_LINE_COLOR);
        isFirstDrawLine = true;
        mBaseBitmap = Bitmap.createBitmap(mPlanMapLayout.getWidth(),
                mPlanMapLayout.getHeight(), Bitmap.Config.ARGB_8888);
        mCanvas = new Canvas(mBaseBitmap);
        mCanvas.drawColor(this.getResources().getColor(R.color.white_a));

        mDrawImage.setVisibility(View.VISIBLE);

        mDrawImage.setOnTouchListener(new View.OnTouchListener() {

            float startX;
            float startY;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Down clears the previous line and stores the start both in the handler's fields
                // and in split_start_x/y, which the distance checks use.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    clearDrawLine();
                    Log.i("info", "clearDrawLine==" + motionEvent.getY());
                    startX = motionEvent.getX();
                    split_start_x = startX;
                    startY = motionEvent.getY();
                    split_start_y = startY;

                    isFirstDrawLine = false;
                    mCanvas.drawColor(0, PorterDuff.Mode.CLEAR);

                } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {

                    float newX = motionEvent.getX();
                    float newY = motionEvent.getY();
                    mCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                    // A move within 20 px of the start draws nothing, so a plain tap leaves no
                    // dot.
                    float newDistance = (float) Math.sqrt((newX - split_start_x) * (newX - split_start_x) + (newY - split_start_y) * (newY - split_start_y));
                    if (newDistance < 20) {
                        mCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                        return true;
                    }

                    Log.i("info", "clearDrawLine1==" + motionEvent.getY());

                    mCanvas.drawLine(startX, startY, motionEvent.getX(),
                            motionEvent.getY(), mPaint);
                    mDrawImage.setImageBitmap(mBaseBitmap);

                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    isFirstDrawLine = true;
                    split_end_x = motionEvent.getX();
                    split_end_y = motionEvent.getY();
                    float distance = (float) Math.sqrt((split_end_x - split_start_x) * (split_end_x - split_start_x) + (split_end_y - split_start_y) * (split_end_y - split_start_y));
                    // A stroke shorter than 20 px is discarded on release, and the snapped line
                    // from any earlier stroke is kept.
                    if (distance < 20) {
                        mCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                        return true;
                    }

                    // coverDrawPoint turns view pixels into map coordinates. Subtracting the map
                    // minimum and dividing by the resolution gives grid cells. Example: x = 1.25
                    // with minX = -2.0 and resolution 0.05 gives cell (1.25 + 2.0) / 0.05 = 65.
                    float[] start_cover_point = mRobotMapApi.coverDrawPoint(split_start_x, split_start_y);
                    float[] end_cover_point = mRobotMapApi.coverDrawPoint(split_end_x, split_end_y);

                    if (start_cover_point != null && end_cover_point != null && mRobotMapApi != null) {
                        MapHeadInfo mapHeadInfo = mRobotMapApi.getMapInfo();
                        if (mapHeadInfo != null) {
                            int start_x = (int) ((start_cover_point[0] - mapHeadInfo.getMinX()) / mapHeadInfo.getResolution());
                            int start_y = (int) ((start_cover_point[1] - mapHeadInfo.getMinY()) / mapHeadInfo.getResolution());

                            int end_x = (int) ((end_cover_point[0] - mapHeadInfo.getMinX()) / mapHeadInfo.getResolution());
                            int end_y = (int) ((end_cover_point[1] - mapHeadInfo.getMinY()) / mapHeadInfo.getResolution());

                            // The room's own x,y from the plan, converted to cells the same way,
                            // seeds the contour search. If the room is not in the plan, the seed
                            // is the cell of map position 0,0.
                            float seedX = 0;
                            float seedY = 0;
                            List<CleanPlanInfo.CleanRoom> cleans = mRobotMapApi.getCleanPlanInfo().getCleanRoomList();
                            if (cleans != null) {
                                for (CleanPlanInfo.CleanRoom clean : cleans) {
                                    if (roomId == clean.getRoomId()) {
                                        seedX = clean.getX();
                                        seedY = clean.getY();
                                    }

                                }

                            }

                            seedX = (int) ((seedX - mapHeadInfo.getMinX()) / mapHeadInfo.getResolution());
                            seedY = (int) ((seedY - mapHeadInfo.getMinY()) / mapHeadInfo.getResolution());


                            List<NewSplitUtil.TPoint> chain1 = new ArrayList<>();


                            List<CleanRoomChain.OneRoomChain> chains = mRobotMapApi.getCleanRoomChain().getmChainList();
                            List<CleanRoomChain.ChainPoint> pointList = null;
                            if (chains != null) {
                                for (CleanRoomChain.OneRoomChain chain : chains) {
                                    if (roomId == chain.getmRoomId()) {
                                        pointList = chain.getmPointList();
                                        break;
                                    }

                                }
                            }

                            // Contour points are passed on with their value capped. Values above
                            // 50 and negative values become 88, so 60 becomes 88 while 12 stays
                            // 12.
                            if (pointList != null) {
                                for (CleanRoomChain.ChainPoint chainPoint : pointList) {
                                    int color1 = chainPoint.getValue() > 50 ? 88 : chainPoint.getValue();
                                    if (color1 < 0) color1 = 88;
                                    chain1.add(new NewSplitUtil.TPoint(chainPoint.getX(), chainPoint.getY(), (byte) color1));
                                }
                            }

                            // The search works on the grid size, the two stroke ends in cells, the
                            // room contour and the seed cell. It returns the two end cells of the
                            // cut and a success flag.
                            NewSplitUtil.TResult tresult = new NewSplitUtil().findContourLineT(mapHeadInfo.getSizeX(), mapHeadInfo.getSizeY(), start_x, start_y,
                                    end_x, end_y, 1, chain1, (int) seedX, (int) seedY);

                            target_start_point_x = tresult.getLeft_x();
                            target_start_point_y = tresult.getLeft_y();
                            target_end_point_x = tresult.getRight_x();
                            target_end_point_y = tresult.getRight_y();

                            // On success the cells are converted back to map units (cell ×
                            // resolution + min, so cell 65 gives 1.25 in the example above) for
                            // the request, and to view pixels for drawing. map_start/map_end are
                            // written only on success.
                            if (tresult.isFlag()) {
                                map_start_x = target_start_point_x * mapHeadInfo.getResolution() + mapHeadInfo.getMinX();
                                map_start_y = target_start_point_y * mapHeadInfo.getResolution() + mapHeadInfo.getMinY();
                                map_end_x = target_end_point_x * mapHeadInfo.getResolution() + mapHeadInfo.getMinX();
                                map_end_y = target_end_point_y * mapHeadInfo.getResolution() + mapHeadInfo.getMinY();

                                float[] draw_start_point = mRobotMapApi.coverDrawViewPoint(map_start_x, map_start_y);
                                float[] draw_end_point = mRobotMapApi.coverDrawViewPoint(map_end_x, map_end_y);
                                mCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
                                mCanvas.drawLine(draw_start_point[0], draw_start_point[1], draw_end_point[0],
                                        draw_end_point[1], mPaint);
                                mDrawImage.setImageBitmap(mBaseBitmap);
                            } else {
                                clearDrawLine();
                            }
                        }
                    }
                }
                return true;
            }
        });

    }

    /**
     * Erases the overlay to transparent and sets the bitmap on the image view again. Before the
     * first drawSplitLine it does nothing.
     */
    private void clearDrawLine() {
        if (mCanvas != null) {
            mCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            mDrawImage.setImageBitmap(mBaseBitmap);
        }
    }

    /**
     * Full split reset: erases the line, clears the selection and the snapped line, puts the map
     * in mode 23 without selection and hides the overlay.
     */
    private void clearDrawLineView() {
        if (mCanvas != null) {
            clearDrawLine();
        }
        resetRoomSelect();
        mRobotMapApi.setCurrentCleanMode(23, false);
        mDrawImage.setVisibility(View.GONE);
    }

    /**
     * Rooms tapped in the 300V listener, in tap order and without duplicates. Its size drives the
     * button states, and savePlan300V renames its first entry. It is cleared after each send and
     * on every map packet.
     */
    private List<Byte> mRoomIDSelectList;

    /**
     * Grid search for a cut through room_value. Starting from the midpoint of the drawn segment,
     * it walks along the segment's slope in both directions until it reaches a cell whose value is
     * 0 or 1, and stores those cells as the end and start points. Values of 60 or more are reduced
     * by 50 before comparing. A walk fails on a cell that is neither room_value nor below 10, or
     * on leaving the grid. The result is true only when both walks succeed.
     */
    private boolean findLinePoint(byte[] global_data, int cols, int rows, int start_x, int start_y, int end_x, int end_y, int room_value) {
        Log.i(TAG, "findLinePoint: ");
        //get the middle point of draw line
        int middle_x = (int) (start_x + end_x) / 2;
        int middle_y = (int) (start_y + end_y) / 2;
        boolean bResult = false;
        boolean bEndResult = false;
        double result = end_y - start_y;
        double result1 = end_x - start_x;
        double result2 = result * 1.0 / result1;

        double contour_x;
        double contour_y;
        // Shallow segments (|dy/dx| ≤ 1) step x by 1 and y by the slope; steep ones step y by 1
        // and x by dx/dy. Example: from (0, 0) to (10, 4) the slope is 0.4, so from midpoint (5,
        // 2) the walk visits (6, 2) and (7, 3). A vertical segment has an infinite slope and goes
        // to the steep branch with an x step of 0, while a zero-length one gives NaN and returns
        // false.
        if (Math.abs(result2) <= 1) {

            contour_x = middle_x;
            contour_y = middle_y;

            int xResult = (int) Math.round(contour_x);
            int yResult = (int) Math.round(contour_y);

            bResult = false;
            while (xResult < cols) {
                yResult = (int) Math.round(contour_y);
                if (yResult >= rows || yResult <= 0) {
                    Log.i(TAG, "error, beyond");
                    break;
                } else {

                    // The grid is row-major: cell (x, y) is at x + cols·y. Bytes are signed, so
                    // stored values above 127 read as negative and count as below 10.
                    int mapdata = global_data[xResult + cols * yResult];
                    mapdata = mapdata >= 60 ? mapdata - 50 : mapdata;
                    if (mapdata == room_value || mapdata < 10) {

                        if (mapdata == 0 || mapdata == 1) {
                            Log.i(TAG, "find the target end point");
                            target_end_point_x = xResult;
                            target_end_point_y = yResult;
                            Log.i(TAG, "find target_end_point_x :   " + target_end_point_x +
                                    "   target_end_point_y :  " + target_end_point_y);
                            bResult = true;
                            break;
                        } else {
                            contour_x = contour_x + 1;
                            contour_y = contour_y + result2;
                            xResult = (int) Math.round(contour_x);
                        }


                    } else {
                        bResult = false;
                        break;
                    }
                }
            }
            // The forward walk's outcome is saved before bResult is reused for the backward walk.
            bEndResult = bResult;


            contour_x = middle_x;
            contour_y = middle_y;

            xResult = (int) Math.round(contour_x);
            yResult = (int) Math.round(contour_y);
            bResult = false;

            while (xResult >= 0) {
                yResult = (int) Math.round(contour_y);
                if (yResult >= rows || yResult <= 0) {
                    Log.i(TAG, "error, beyond");
                    break;
                } else {
                    int mapdata = global_data[xResult + cols * yResult];
                    mapdata = mapdata >= 60 ? mapdata - 50 : mapdata;
                    if (mapdata == room_value || mapdata < 10) {

                        if (mapdata == 0 || mapdata == 1) {
                            Log.i(TAG, "find the target start point");
                            bResult = true;
                            target_start_point_x = xResult;
                            target_start_point_y = yResult;
                            Log.i(TAG, "find target_start_point_x :   " + target_start_point_x +
                                    "   target_start_point_y :  " + target_start_point_y);
                            break;
                        } else {
                            contour_x = contour_x - 1;
                            contour_y = contour_y - result2;
                            xResult = (int) Math.round(contour_x);
                        }


                    } else {
                        bResult = false;
                        break;
                    }
                }
            }
        } else if (Math.abs(result2) > 1) {
            // y value increase or decrease
            double result3 = result1 * 1.0 / result;
            contour_x = middle_x;
            contour_y = middle_y;

            int xResult = (int) Math.round(contour_x);
            int yResult = (int) Math.round(contour_y);

            bResult = false;

            while (yResult < rows) {
                xResult = (int) Math.round(contour_x);
                if (xResult >= cols || xResult <= 0) {
                    Log.i(TAG, "error, beyond");
                    break;
                } else {
                    int mapdata = global_data[xResult + cols * yResult];
                    mapdata = mapdata >= 60 ? mapdata - 50 : mapdata;
                    if (mapdata == room_value || mapdata < 10) {

                        if (mapdata == 0 || mapdata == 1) {
                            Log.i(TAG, "find the target end point");
                            bResult = true;
                            target_end_point_x = xResult;
                            target_end_point_y = yResult;
                            Log.i(TAG, "find target_end_point_x :   " + target_end_point_x +
                                    "   target_end_point_y :  " + target_end_point_y);
                            break;

                        } else {
                            contour_x = contour_x + result3;
                            contour_y = contour_y + 1;
                            yResult = (int) Math.round(contour_y);
                        }


                    } else {
                        bResult = false;
                        break;
                    }
                }
            }
            bEndResult = bResult;

            contour_x = middle_x;
            contour_y = middle_y;

            xResult = (int) Math.round(contour_x);
            yResult = (int) Math.round(contour_y);

            bResult = false;
            while (yResult >= 0) {
                xResult = (int) Math.round(contour_x);
                if (xResult >= cols || xResult <= 0) {
                    Log.i(TAG, "error, beyond");
                    break;
                } else {
                    int mapdata = global_data[xResult + cols * yResult];
                    mapdata = mapdata >= 60 ? mapdata - 50 : mapdata;
                    if (mapdata == room_value || mapdata < 10) {

                        if (mapdata == 0 || mapdata == 1) {
                            Log.i(TAG, "find the target start point");
                            bResult = true;
                            target_start_point_x = xResult;
                            target_start_point_y = yResult;
                            Log.i(TAG, "find target_start_point_x :   " + target_start_point_x +
                                    "   target_start_point_y :  " + target_start_point_y);
                            break;
                        } else {
                            contour_x = contour_x - result3;
                            contour_y = contour_y - 1;
                            yResult = (int) Math.round(contour_y);
                        }


                    } else {
                        bResult = false;
                        break;
                    }
                }
            }
        }

        // Both directions must have reached a boundary cell. A walk that ran off the grid or into
        // another room leaves its flag false.
        return bResult && bEndResult;
    }

    /**
     * The walk runs only when the segment's midpoint lies in room_value, so a line drawn outside
     * the room fails straight away.
     */
    private boolean findContourLine(byte[] global_data, int cols, int rows, int room_value, int start_x, int start_y, int end_x, int end_y) {
        // determine the middle value of the line is in the room or not.
        boolean find = drawLineFindRoom(global_data, cols, rows, start_x, start_y, end_x, end_y, room_value);
        if (find) {
            Log.i(TAG, "find the room");
        } else {
            Log.i(TAG, "error, can not find the room");
            return false;
        }

        return findLinePoint(global_data, cols, rows, start_x, start_y, end_x, end_y, room_value);
    }

    /**
     * Tests only the midpoint cell, using integer division, after folding values of 60 or more
     * down by 50. Example: a midpoint cell holding 62 matches room_value 12.
     */
    private boolean drawLineFindRoom(byte[] global_data, int cols, int rows, int start_x, int start_y, int end_x, int end_y, int room_value) {
        // determine the middle value of the line is in the room or not.
        int middle_x = (int) (start_x + end_x) / 2;
        int middle_y = (int) (start_y + end_y) / 2;
        int index = middle_x + middle_y * cols;

        Log.i(TAG, " 2222 the middle value" + " -->>" + "middle_x:" + middle_x + " ," + "middle_y: " + middle_y + " , "
                + index + ", Matrix is " + global_data[index] + " ,room_value :" + room_value);

        int mapdata = global_data[index];
        boolean b = false;
        mapdata = mapdata >= 60 ? mapdata - 50 : mapdata;
        if (mapdata == room_value) {
            Log.i(TAG, "find the middle value");
            b = true;
        }

        return b;
    }

    /**
     * Kept as a field so that the list and custom-name handlers can dismiss the popup that showed
     * them.
     */
    private PopupWindow mPopupWindow;

    /**
     * Shows the room-name list at the tapped room. ints is a point inside the map layout and the
     * layout's screen position is added to it. Choosing a row labels the room and writes the name
     * into the plan, and the custom entry opens the free-text dialog.
     */
    private void showRoomPopupWindow(int[] ints, byte roomId, int flag) {
        LogUtils.i(TAG, "showRoomPopupWindow rect : " + Arrays.toString(ints));

        String[] roomNameListArray = getResources().getStringArray(R.array.room_name);
        final List<String> roomNameList = new ArrayList<>(Arrays.asList(roomNameListArray));
        RoomListAdapter roomListAdapter = new RoomListAdapter(this, roomNameList);
        View popupView = View.inflate(this, R.layout.layout_room_list, null);
        TextView customRoomName = popupView.findViewById(R.id.clean_plan_custom_text);
        ListView roomNameListView = popupView.findViewById(R.id.clean_plan_room_list);

        roomNameListView.setAdapter(roomListAdapter);
        customRoomName.setOnClickListener(v -> {
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
            showCustomRoomDialog(roomId);
        });
        roomNameListView.setOnItemClickListener((parent, view, position, id) -> {
            if (mPopupWindow != null) {
                mPopupWindow.dismiss();
            }
            mRobotMapApi.setRoomText(roomNameList.get(position));
            setRoomName(roomNameList.get(position), roomId);
        });
        mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setTouchable(true);
        //屏幕坐标

        int[] location = new int[2];
        mPlanMapLayout.getLocationOnScreen(location);
        // With flag 1 the popup is moved up by five row heights. ints[1] is changed in place in
        // the caller's array.
        if (flag == 1) {
            //弹窗上移五个条目的高度
            ints[1] -= getResources().getDimensionPixelSize(R.dimen.room_item_height) * 5;
        }
        mPopupWindow.showAtLocation(mRobotMapApi.getGlobalView(), Gravity.NO_GRAVITY, ints[0] + location[0],
                ints[1] + location[1]);
    }

    /**
     * Free-text rename with input limited by setLengthFilter(12) plus a 32-byte check. An empty or
     * too-long name only shows a toast. A valid name updates the map label and the plan, and
     * reaches the device only when the plan is saved.
     */
    private void showCustomRoomDialog(byte roomId) {
        RobotDialogThree mNickNameDialog = new RobotDialogThree(this).builder();
        int nickLength = 12;
        mNickNameDialog.setTitle(getString(R.string.edit_area_rename))
                .setLengthFilter(nickLength)
                .setEditTextHint(getString(R.string.clean_plan_input_map_name_three))
                .setPositiveButton(getString(R.string.ok),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String text = mNickNameDialog.getEditText();
                                if (TextUtils.isEmpty(text)) {
                                    RobotToast.getInstance(mContext).show(getString(R.string.clean_plan_input_rename));
                                    return;
                                }
                                if (text.getBytes().length > 32) {
                                    RobotToast.getInstance(mContext).show(getString(R.string.name_length_limit));
                                    return;
                                }

                                mRobotMapApi.setRoomText(text);
                                setRoomName(text, roomId);
                            }
                        }, false)
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * 300V free-text rename. The trimmed name must not be empty; a valid one closes the dialog,
     * labels the room, updates the plan and saves at once through savePlan300V with the given type
     * id (999 from showRoomNameDialog).
     */
    private void showCustomRoomDialog300V(byte roomId, int roomTypeId) {
        RobotDialogThree mNickNameDialog = new RobotDialogThree(this).builder();
        int nickLength = 12;
        mNickNameDialog.setTitle(getString(R.string.clean_plan_custom))
                .setLengthFilter(nickLength)
                .setEditTextHint(getString(R.string.please_input_room_name))
                .setPositiveButton(getString(R.string.ok),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                String text = mNickNameDialog.getEditText().trim();

                                if (text.isEmpty()) {
                                    RobotToast.getInstance(mContext).show(getString(R.string.dialog_house_name_not_empty));
                                    return;
                                }

                                mNickNameDialog.dismiss();
                                mRobotMapApi.setRoomText(text);
                                setRoomName(text, roomId);
                                savePlan300V(mRobotMapApi.getCleanPlanInfo(), text, roomId, roomTypeId);

                            }
                        }, false)
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * Confirmation before merge (22) or split (23). Only OK calls toModeView with that mode, and
     * any other mode value shows an empty message.
     */
    private void showClearScheduleTipDialog(final int mode) {
        String message = "";
        if (mode == 22) {
            message = mContext.getString(R.string.clean_plan_clear_merge_tip);
        } else if (mode == 23) {
            message = mContext.getString(R.string.clean_plan_clear_split_tip);
        }
        new RobotDialog(this).builder()
                .setTitle(mContext.getString(R.string.note))
                .setMessage(message)
                .setPositiveButton(mContext.getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        toModeView(mode);
                    }
                })
                .setNegativeButton(mContext.getString(R.string.cancel), null)
                .show();
    }

    /**
     * Runs 500 ms later on the decor view. It focuses the name field and requests the keyboard
     * with flag 2, InputMethodManager.SHOW_FORCED.
     */
    private void showSoftInput() {
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                mNameEdit.setFocusable(true);
                mNameEdit.requestFocus();
                mInputMethodManager.showSoftInput(mNameEdit, 2);
            }
        }, 500);
    }

    /**
     * Blocks the calling thread; callers use it on RxJava IO threads and in onBinaryData. An
     * interrupt ends the sleep early and is only printed.
     */
    private void sleepCurrentThread(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finishes without calling super. When a setting succeeded, it also posts
     * EventDevsInfo("updateMap", 1) on the default EventBus.
     */
    @Override
    public void onBackPressed() {
        finish();
        if (isSettingSuccess) {
            EventBus.getDefault().post(new EventDevsInfo("updateMap", 1));//刷新保存设置结果
        }
    }

    /**
     * Removes the map views, cancels pending memory-map renders through a UI-thread post, and
     * releases the map API before the base class is torn down.
     */
    @Override
    protected void onDestroy() {
        mPlanMapLayout.removeAllViews();
        clearMemoryMapViews();
        mRobotMapApi.onDestroy();
        super.onDestroy();
    }

    /**
     * Pushes for another device (did not equal to AppCache.did) are ignored. If the did check
     * cannot parse the JSON, it is skipped and handling continues. setSaveMap closes the loading
     * dialog, setPlan finishes on success, setPlanData6090 reloads the map, splitRooms and
     * mergeRooms go to mergeAndSplitResponseJava, and status may show the robot-working dialog.
     */
    @Override
    public void onPushMessage(String type, String content) {
        super.onPushMessage(type, content);
        LogUtils.w(TAG, "onPushMessege -> tag : " + type + ", content : " + content);

        try {
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = parser.parse(content).getAsJsonObject();
            int did = jsonObject.get("did").getAsInt();
            if (did != AppCache.did) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.equals(type, "setSaveMap")) {

            //保存地图
            dismissLoadingDialog();
        } else if (TextUtils.equals(type, "setPlan")) {
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = parser.parse(content).getAsJsonObject();
            int result = jsonObject.get("result").getAsInt();
            dismissLoadingDialog();

            runOnUiThread(() -> {
                if (result == 0) {
                    RobotToast.getInstance(ActivityCleanPlan.this).show(mContext.getString(R.string.set_success));
                    finish();
                } else {
                    RobotToast.getInstance(ActivityCleanPlan.this).show(mContext.getString(R.string.set_failed));
                }
            });
        } else if (TextUtils.equals(type, "setPlanData6090")) {
            JsonParser parser = new JsonParser();
            JsonObject jsonObject = parser.parse(content).getAsJsonObject();
            int result = jsonObject.get("result").getAsInt();
            dismissLoadingDialog();
            runOnUiThread(() -> {
                if (result == 0) {
                    // After a successful save the map is fetched again. The tapped-room list was
                    // cleared when the request was sent, so the three room buttons are dimmed to
                    // match it.
                    RobotApplication.getMasterRequest().getGlobalMapData(RobotMapApi.MAP_DATA_ALL, AppCache.did);
                    llMerge.setEnabled(false);
                    llSplit.setEnabled(false);
                    llName.setEnabled(false);
                    llMerge.setAlpha(0.4f);
                    llSplit.setAlpha(0.4f);
                    llName.setAlpha(0.4f);
                    Log.i(TAG, "onPushMessage: mRoomIDSelectList " + mRoomIDSelectList);
                    RobotToast.getInstance(ActivityCleanPlan.this).show(mContext.getString(R.string.set_success));
                    isSettingSuccess = true;
                } else {
                    RobotToast.getInstance(ActivityCleanPlan.this).show(mContext.getString(R.string.set_failed));
                }
            });
        } else if (TextUtils.equals(type, "splitRooms") || TextUtils.equals(type, "mergeRooms")) {
            mergeAndSplitResponseJava(content);
        } else if (TextUtils.equals(type, "status")) {
            Gson gson = new Gson();
            DeviceCurrentStatus deviceCurrentStatus = gson.fromJson(content, DeviceCurrentStatus.class);
            if (deviceCurrentStatus == null) {
                return;
            }
            getDeviceStatus(deviceCurrentStatus);
        }
    }

    /**
     * The status check and the dialog run on the UI thread. Each status push in a working mode
     * shows the dialog.
     */
    private void getDeviceStatus(DeviceCurrentStatus deviceCurrentStatus) {
        runOnUiThread(() -> {
            if (isWorking(deviceCurrentStatus.getWorkMode())) {
                showModeChangeDialog();
            }
        });
    }

    /**
     * Cannot be cancelled. Its OK button leaves the screen through onBackPressed.
     */
    private void showModeChangeDialog() {
        new RobotDialogThree(this).builder()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.setting_robot_worked))
                .setPositiveButton(getString(R.string.ok), view -> onBackPressed())
                .setCancelable(false)
                .show();

    }

    @Override
    public void onBinaryData(BinaryBean binaryBean) {
        // Only packets for the current device are handled. The first pack type is the payload kind
        // and the second the transfer state, and parsing happens only on
        // PACK_DATA_TRANSMISSION_COMPLETED.
        if (binaryBean == null) return;
        if (binaryBean.getDeviceID() != AppCache.did) {
            return;
        }
        BinaryDataType[] binaryDataTypes = binaryBean.getBinaryDataTypes();
        switch (binaryDataTypes[0]) {
            case PACK_TYPE_MAP_DATA:
                Log.i(TAG, "onBinaryData  packType  1：地图数据  packNO 0 当前数据传输完成  " + binaryDataTypes[1]);
                // 300V path: every map packet, complete or not, clears the merge groups and both
                // selection lists. The complete packet is parsed as type 4016 with last argument
                // 1.
                if (Type_300V || AppCache.devsn.equals(AppCache.dfDevSn)) {
                    mRoomSelectList.clear();
                    mRoomList.clear();
                    mRoomIDSelectList.clear();
                    if (binaryDataTypes[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                        mRobotMapApi.parseMapData(4016, binaryBean.getBinaryData(), 1);
                        if (isFirstLoadMap) {
                            isFirstLoadMap = false;
                            // The first map after onResume re-centres and closes the loading
                            // dialog 1000 ms later. isFastTwoSecond returning true under its fixed
                            // key skips that step.
                            mHandler.postDelayed(() -> {
                                if (ButtonUtil.getInstance().isFastTwoSecond(353415)) {
                                    return;
                                }
                                mRobotMapApi.reLocation();
                                dismissLoadingDialog();
                            }, 1000);
                        }
                    }
                } else {
                    // Non-300V path: the map head is parsed, then the method returns unless this
                    // is the first map or a split save is pending. Otherwise it resets the flags,
                    // sleeps 2000 ms on the calling thread, removes handler messages with what 0
                    // and closes the loading dialog.
                    if (binaryDataTypes[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                        mRobotMapApi.parseGlobalInfo(binaryBean.getBinaryData());
                        if (!mIsInitMap && !mSaveSplitData && !mSaveSplitData)
                            return;
                        mSaveSplitData = false;
                        mSaveSplitData = false;
                        mIsInitMap = false;
                        mRobotMapApi.add_new_plan = false;
                        sleepCurrentThread(2000);
                        mHandler.removeMessages(0);
                        dismissLoadingDialog();
                    }
                }
                break;
            case PACK_TYPE_MAP_DATA_PLAN_ALL:
                Log.e(TAG, "  onBinaryData== binary:  PACK_TYPE_MAP_DATA_PLAN_ALL   " + binaryDataTypes[1]);
                // Plan data is parsed as packet type 4022, with last argument 1 on the 300V path
                // and 0 otherwise.
                if (Type_300V || AppCache.devsn.equals(AppCache.dfDevSn)) {
                    if (binaryDataTypes[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                        mRobotMapApi.parseMapData(4022, binaryBean.getBinaryData(), 1);
                    }
                } else {
                    if (binaryDataTypes[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                        mRobotMapApi.parseMapData(4022, binaryBean.getBinaryData(), 0);
                    }
                }
                break;
            case PACK_TYPE_ROBOT_LOCATION_DATA:
                Log.i(TAG, " onBinaryData== ：机器人位置信息 " + binaryDataTypes[1]);
                if (binaryDataTypes[1] == BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED) {
                    mRobotMapApi.parseMapData(4017, binaryBean.getBinaryData(), 0);
                }
                break;
            default:
                break;
        }
    }

    //300系列获取地图
    @Override
    public void NetJsonBinaryMessage(int netStatus, String json, byte[] data, int recLen) {
        super.NetJsonBinaryMessage(netStatus, json, data, recLen);
        // Only on the 300V path. It reads taskid from the JSON info object and decodes the payload
        // into a Bitmap, only logging the id and length. Any parse or decode failure is logged.
        if (!Type_300V) return;
        try {
            long taskId = new Gson().fromJson(json, Response.class).getInfo().get("taskid").getAsInt();
            Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, recLen);
            LogUtils.i(TAG, "NetJsonBinaryMessage -> taskId : " + taskId + ", length : " + recLen);
        } catch (Exception e) {
            LogUtils.e(TAG, "get Map Exception", e);
        }
    }

    @Override
    public void onStatusListener(StatusInfo statusInfo) {

    }

    @Override
    public void onItemChange(OrderTaskRsp.TaskList taskList) {

    }

    @Override
    public void onItemState(boolean panding) {

    }

    @Override
    public void onMemoryMapList(ArrayList<MemoryMap> memoryMaps) {
        // For each memory map, copies the name from the plan's map entry with the same id, then
        // posts the map to mHandler to render an image. Earlier renders are cancelled first, and
        // the list is serialized under the key "memoryMap".
        if (memoryMaps != null) {
            Log.e(TAG, "onMemoryMapList: "+memoryMaps.size()+" , "+ memoryMaps);
            clearMemoryMapViews();
            for (int i = 0; i < memoryMaps.size(); i++) {
                MemoryMap memoryMap = memoryMaps.get(i);
                CleanPlanInfo cleanPlanInfo = memoryMap.getCleanPlanInfo();
                if (cleanPlanInfo != null) {
                    List<CleanPlanInfo.MapInfo> infoList = cleanPlanInfo.getMapList();
                    if (infoList != null) {
                        for (int j = 0; j < infoList.size(); j++) {
                            if (infoList.get(j).getMapHeadId() == memoryMap.getmMapId()) {
                                memoryMap.setMapName(infoList.get(j).getMapName());
                                break;
                            }
                        }
                    }
                }
                Message message = new Message();
                message.obj = memoryMap;
                message.what = MSG_CREATE_MEMORY_MAP;
                mHandler.sendMessage(message);
            }
            SerializUtil.serializ(memoryMaps, this, "memoryMap");
        }
    }

    @Override
    public void onObjectList(List<AIObjectBean> aiObjectBeanList, int type) {

    }

    @Override
    public void onDelete(int pos, SuperViewHolder holder) {

    }

    @Override
    public void onFirstCleanListener() {

    }

    @Override
    public void onObjectClick(AIObjectBean aiObjectBean) {
    }

    @Override
    public void onMoveUpdate(List<AIObjectBean> aiObjectBeans) {

    }

    @Override
    public void onUpdateMapList(List<CleanPlanInfo.MapInfo> mapInfoList) {

    }

    @Override
    public void onUpdateCleanPlanList(int mapId, List<CleanPlanInfo.RoomCleanPlan> roomCleanPlanList) {

    }

    @Override
    public void onRoomEnableInfo(int cleanMode, int cleanTimes, HashSet<Byte> roomSet) {

    }

    @Override
    public void onRoomEnableNotInfo() {

    }

    // 生成地图图片并保存
    private void initMapImage(FrameLayout planMapLayout, MemoryMap mMemoryMap) {
        // Renders one memory map off screen. A GlobalView2 is added to the hidden layout, loaded
        // with the map head and plan on an IO thread, and given a callback on the main thread that
        // saves its bitmap through ImageLoader under AppCache.devId and the map id. Maps without a
        // head are skipped.
        runOnUiThread(new Runnable() {
            @SuppressLint("CheckResult")
            @Override
            public void run() {

                if (mMemoryMap.getMapHeadInfo() == null) {
                    return;
                }

                GlobalView2 globalView2 = new GlobalView2(mContext);

                planMapLayout.addView(globalView2);
                Log.i(TAG, "initMapImage: addView" + mMemoryMap.getMapHeadInfo());
                Disposable disposable = Observable.create((ObservableOnSubscribe<GlobalView2>) emitter -> {
                    // The view is reset, put in mode 20 and loaded with the map and plan before a
                    // render is requested and the view re-centred.
                    globalView2.onDestroy();
                    globalView2.setZOrderOnTop(false);
                    globalView2.setCleanMode(20, false);
                    Log.i(TAG, "initMapImage: " + mMemoryMap.getMapHeadInfo() + " , " + mMemoryMap.getCleanPlanInfo());
                    globalView2.updateGlobalMap(mMemoryMap.getMapHeadInfo());
                    globalView2.updateCleanPlan(mMemoryMap.getCleanPlanInfo());
                    globalView2.requestRender();
                    globalView2.reLocationDefault();

                    emitter.onNext(globalView2);
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(globalView2Result -> {
                    globalView2Result.setBitmapReadyCallbacks(bitmap -> {
                        Log.i(TAG, "onBitmapReady: ----- " + bitmap);
                        if (bitmap != null) {
                            new ImageLoader(ActivityCleanPlan.this).saveMemoryBitmap(AppCache.devId, mMemoryMap.getmMapId(), bitmap);
                        } else {
                            Log.i(TAG, "onBitmapReady: bitmap null----- " + bitmap);
                        }

                    });
                }, throwable -> {
                    Log.d(TAG, "" + throwable.getMessage());
                });
                // Kept so that clearMemoryMapViews and onDestroy can cancel the pending render.
                disposableList.add(disposable);
            }
        });
    }

    /**
     * Subscriptions of pending memory-map renders. Entries are added and disposed only on the UI
     * thread.
     */
    private List<Disposable> disposableList = new ArrayList<>();

    /**
     * Disposes all pending renders and removes their views from the hidden layout, on the UI
     * thread.
     */
    private void clearMemoryMapViews() {
        runOnUiThread(() -> {
            for (Disposable d : disposableList) {
                d.dispose();
            }
            disposableList.clear();
            mPlanMapLayoutHide.removeAllViews();
        });
    }

    //合并、切割完毕、拿响应数据
    private void mergeAndSplitResponseJava(String content) {
        // Handles the reply to splitRooms and mergeRooms. mMode, which was set to 22 or 23 when
        // the request was sent, decides how a success is handled. The loading dialog is closed
        // before the result is read.
        dismissLoadingDialog();
        JsonParser parser = new JsonParser();
        JsonObject jsonObject = parser.parse(content).getAsJsonObject();
        int result = jsonObject.get("result").getAsInt();
        runOnUiThread(() -> {
            // On success the split overlay is reset in mode 23, the flags and isSettingSuccess are
            // set, selections and merge groups are cleared, and both the map and all memory maps
            // are requested again.
            if (result == 0) {
                if (mMode == 23) {
                    clearDrawLineView();
                    mSaveSplitData = true;
                    RobotToast.getInstance(ActivityCleanPlan.this).show(mContext.getString(R.string.set_success));
                    isSettingSuccess = true;
                } else if (mMode == 22) {
                    mSaveMergeData = true;
                    RobotToast.getInstance(ActivityCleanPlan.this).show(mContext.getString(R.string.set_success));
                    isSettingSuccess = true;
                }
                mRoomSelectList.clear();
                mRoomList.clear();
                RobotApplication.getMasterRequest().getGlobalMapData(RobotMapApi.MAP_DATA_ALL, AppCache.did);
                RobotApplication.getMasterRequest().getAllMemoryMap(RobotMapApi.MAP_DATA_ALL, AppCache.did);

            } else if (result == -1 || result == 111101) {
                // -1 and 111101 show the room-too-small message. 111102 shows a failure and
                // reloads the map, and any other code only shows a failure.
                RobotToast.getInstance(ActivityCleanPlan.this).show(getString(R.string.setting_split_room_small));
            } else if (result == 111102) {
                RobotToast.getInstance(ActivityCleanPlan.this).show(getString(R.string.set_failed));
                RobotApplication.getMasterRequest().getGlobalMapData(RobotMapApi.MAP_DATA_ALL, AppCache.did);
            } else {
                RobotToast.getInstance(ActivityCleanPlan.this).show(getString(R.string.set_failed));
            }
        });
    }

    //保存分割房间数据
    private void saveSplitRoomJava() {
        // Sends one line, from map_start to map_end in map units as snapped by drawSplitLine, to
        // cut room_id. mMode is forced to 23 so that the reply is handled as a split, and the
        // loading dialog times out after 20000 ms.
        LogUtils.i(TAG, "saveSplitRoom");

        mSaveSplitData = true;
        int map_id = mRobotMapApi.getMapHeadId();
        List<SplitLineDataRsp.SplitLineData.LineBean> lineBeanList = new ArrayList<>();
        SplitLineDataRsp.SplitLineData.LineBean lineBean = new SplitLineDataRsp.SplitLineData.LineBean();
        lineBean.setStartX(map_start_x);
        lineBean.setStartY(map_start_y);
        lineBean.setEndX(map_end_x);
        lineBean.setEndY(map_end_y);
        lineBeanList.add(lineBean);
        LogUtils.i(TAG, "saveSplitRoom data : " + mMode);
        mMode = 23;
        showTimeOutLoadingDialog(20000);
        RobotApplication.getMasterRequest().splitRooms(AppCache.did, map_id, room_id, lineBeanList);
    }

    //保存合并房间数据
    private void saveMergeRoomJava() {
        // Sends every group in mRoomList as one byte array each, after mergeRoomData has joined
        // groups that share a room. Example: groups {3, 5} and {5, 7} become a single array 3, 5,
        // 7.
        LogUtils.i(TAG, "saveMergeRoom" + "----" + mRoomList);
        mSaveMergeData = true;
        List<List<Byte>> dataList = new ArrayList<>();
        for (HashSet<Byte> hashSet : mRoomList) {
            List<Byte> hashSetRoomList = new ArrayList<>();
            for (byte b : hashSet) {
                hashSetRoomList.add(b);
            }
            dataList.add(hashSetRoomList);
        }

        List<List<Byte>> newList = mergeRoomData(dataList);
        Log.e(TAG, "saveMergeRoom:   newList = " + newList.size() + " , " + newList);
        int mapDataSize = newList.size();
        int map_id = mRobotMapApi.getMapHeadId();
        List<byte[]> mapDataByte = new ArrayList<>();
        for (int i = 0; i < mapDataSize; i++) {
            List<Byte> roomListSize = newList.get(i);
            int roomSize = roomListSize.size();
            byte[] roomData = new byte[roomSize];
            for (int j = 0; j < roomSize; j++) {
                roomData[j] = roomListSize.get(j);
            }

            mapDataByte.add(roomData);
            LogUtils.i(TAG, "saveMergeRoom roomData : " + Arrays.toString(roomData));
        }
        showTimeOutLoadingDialog(20000);
        if (memoryMapListCache != null) {
            memoryMapListCache.setMapChange(MemoryMapListCache.MapStatus.MapChange);
            CacheMemoryMapUtil.getInstance().setMemoryMapListLocalCache(
                    this,
                    memoryMapListCache);
        }
        RobotApplication.getMasterRequest().mergeRooms(AppCache.did, map_id, mapDataByte);
    }

    /**
     * Sends the current mRoomSelectList as a single group and then clears it. Any exception is
     * logged.
     */
    private void saveMergeRoomJavabake() {
        LogUtils.i(TAG, "saveMergeRoom");
        try {
            mSaveMergeData = true;
            List<List<Byte>> dataList = new ArrayList<>();
            List<byte[]> mapData = new ArrayList<>();
            List<List<Byte>> newList = new ArrayList<>();
            Log.e(TAG, "saveMergeRoom:   newList = " + newList.size() + " , " + newList);
            int map_id = mRobotMapApi.getMapHeadId();
            byte[] roomData = new byte[mRoomSelectList.size()];
            for (int i = 0; i < mRoomSelectList.size(); i++) {
                roomData[i] = (byte) mRoomSelectList.get(i);
            }
            mRoomSelectList.clear();
            mapData.add(roomData);

            LogUtils.i(TAG, "saveMergeRoom roomData : " + mapData);
            showTimeOutLoadingDialog(20000);
            RobotApplication.getMasterRequest().mergeRooms(AppCache.did, map_id, mapData);
        } catch (Exception e) {
            Log.e(TAG, "saveMergeRoom: Exception: --->>" + e.getMessage());
        }


    }

    /**
     * Joins lists that share a room id, working in place on listData, which is also the list
     * returned. For list i it finds a later list sharing one of its ids (the match for the last id
     * that has one), and both lists are replaced by their union at index 0. Example: [[3, 5], [5,
     * 7], [9]] becomes [[3, 5, 7], [9]].
     */
    public List<List<Byte>> mergeRoomData(List<List<Byte>> listData) {
        List<List<Byte>> mergeData = listData;
        Log.e("mergedebug", "saveMergeRoom:   map = " + mergeData.size() + " , " + mergeData);
        for (int i = 0; i < mergeData.size(); i++) {
            List<Byte> roomList = mergeData.get(i);
            int k = -1;
            for (int j = 0; j < roomList.size(); j++) {
                int roomId = roomList.get(j);
                for (int n = i + 1; n < mergeData.size(); n++) {
                    List<Byte> listKVal = mergeData.get(n);
                    if (hasVal((byte) roomId, listKVal)) {
                        k = n;
                        Log.i("mergedebug", "saveMergeRoom:    k: " + k + ", i = " + i);
                        break;
                    }

                }

            }
            if (k >= 0) {
                List<Byte> newList = heBing(mergeData.get(i), mergeData.get(k));
                Log.i("mergedebug", "saveMergeRoom:    index: " + k + ", i = " + i + " , newList: " + newList);
                // The later list is removed by index first, then list i by equality. The union is
                // then inserted at the front.
                mergeData.remove(k);
                mergeData.remove(mergeData.get(i));
                mergeData.add(0, newList);
            }
        }
        Log.e("mergedebug", "saveMergeRoom: new  map = " + mergeData.size() + " , " + mergeData);
        return mergeData;
    }


    /**
     * Order-preserving union: all of item1 first, then each item of item2 that is not in item1.
     * Example: [3, 5] and [5, 7] give [3, 5, 7].
     */
    public List<Byte> heBing(List<Byte> item1, List<Byte> item2) {
        List<Byte> newList = new ArrayList<>(item1);

        for (int k = 0; k < item2.size(); k++) {
            if (!hasVal(item2.get(k), item1)) {
                newList.add(item2.get(k));
            }

        }
        return newList;
    }

    /**
     * Linear search by numeric value. Each Byte is unboxed and widened to int before comparison,
     * so Byte 5 matches val 5.
     */
    public boolean hasVal(int val, List<Byte> item1) {

        for (int k = 0; k < item1.size(); k++) {
            if (val == item1.get(k)) {
                return true;
            }

        }
        return false;
    }

    /**
     * Room-class choices in dialog order, built by initRoomClassData. Positions 0 to 7 map to type
     * ids through positionToRoomType.
     */
    private List<RoomClassBean> mRoomDatas;
    private String mRoomName;
    /**
     * Type chosen in the room-class dialog. It stays 0 until a row is clicked.
     */
    private int mRoomType = 0;
    /**
     * Room the naming dialogs act on. Room taps and initRoomClassData set it.
     */
    private byte mRoomId = 0;
    /**
     * Rooms selected in merge or split mode, kept by setRoomSelect. Rename, material and split
     * need exactly one entry, and merge needs at least two.
     */
    private List<Byte> mRoomSelectList;
    /**
     * Per-room id, name, state, type and material, rebuilt by initRoomClassData or initRoomInfo.
     * getRoomType and the save methods read it.
     */
    private List<PlanRoomInfo> mRoomInfoList;
    /**
     * Last name reported by the RenameSetDialog selection listener.
     */
    private String mName;

    /**
     * Rebuilds the eight room-class choices and mRoomInfoList. A room takes its type from the AI
     * relation table when that table lists it, and the view is told the same type. It then opens
     * the room-class dialog for the first placeholder-named room, and renames every
     * placeholder-named room from its type.
     */
    private void initRoomClassData() {
        mRoomDatas = new ArrayList<>();
        mRoomInfoList.clear();
        mRoomDatas.add(new RoomClassBean(getString(R.string.clean_plan_bedroom),
                R.mipmap.ic_bedroom_white,
                false));
        mRoomDatas.add(new RoomClassBean(getString(R.string.clean_plan_dining_room),
                R.mipmap.ic_diningroom_white,
                false));
        mRoomDatas.add(new RoomClassBean(getString(R.string.clean_plan_bathroom),
                R.mipmap.ic_bathroom_white,
                false));
        mRoomDatas.add(new RoomClassBean(getString(R.string.clean_plan_hall),
                R.mipmap.ic_hall_white,
                false));
        mRoomDatas.add(new RoomClassBean(getString(R.string.clean_plan_kitchen),
                R.mipmap.ic_kitchen_white,
                false));
        mRoomDatas.add(new RoomClassBean(getString(R.string.clean_plan_living_room),
                R.mipmap.ic_livingroom_white,
                false));
        mRoomDatas.add(new RoomClassBean(getString(R.string.clean_plan_balcony),
                R.mipmap.ic_balcony_white,
                false));

        mRoomDatas.add(new RoomClassBean(getString(R.string.dialog_room_class_room_other),
                R.mipmap.ic_room_white,
                false));


        CleanPlanInfo cleanPlanInfo = mRobotMapApi.getCleanPlanInfo();
        if (cleanPlanInfo == null) {
            return;
        }
        List<CleanPlanInfo.CleanRoom> cleanRoomList = cleanPlanInfo.getCleanRoomList();
        if (cleanRoomList == null || cleanRoomList.isEmpty()) {
            return;
        }
        for (CleanPlanInfo.CleanRoom cleanRoom1 : cleanRoomList) {
            String roomName = cleanRoom1.getCleanName();
            PlanRoomInfo planRoomInfo = new PlanRoomInfo();
            planRoomInfo.setRoomId(cleanRoom1.getRoomId());
            planRoomInfo.setRoomName(cleanRoom1.getCleanName());
            planRoomInfo.setCleanState(cleanRoom1.getCleanState());
            if (mRobotMapApi.getAIRelationInfo() != null) {
                List<AIRelationInfo.RoomTypeRef> mRoomTypeRefList = mRobotMapApi.getAIRelationInfo().getmRoomTypeRefList();
                if (mRoomTypeRefList != null) {
                    for (int i = 0; i < mRoomTypeRefList.size(); i++) {
                        AIRelationInfo.RoomTypeRef roomTypeRef = mRoomTypeRefList.get(i);
                        if (cleanRoom1.getRoomId() == mRoomTypeRefList.get(i).getRoom_id()) {
                            int nameType = mRoomTypeRefList.get(i).getRoom_type_id();
                            planRoomInfo.setmRoomType(nameType);
                            mRobotMapApi.setRoomType(nameType, cleanRoom1.getRoomId());
                            break;
                        }

                    }
                }
            }
            mRoomInfoList.add(planRoomInfo);
            Log.i(TAG, "initRoomClassData: ---- " + mRoomInfoList);
        }

        // At most one dialog opens, for the first room whose name is empty or has the form
        // room<digits>.
        for (CleanPlanInfo.CleanRoom cleanRoom : cleanRoomList) {
            String roomName = cleanRoom.getCleanName();
            boolean bConform = matchRoomName(roomName);
            Log.i(TAG, "initRoomClassData: ---->>>" + roomName + ",," + bConform);
            if (bConform) {
                mRoomId = cleanRoom.getRoomId();
                ArrayList<Integer> mRoomIds = new ArrayList<>();
                int roomId = mRoomId;
                mRoomIds.add(roomId);
                showRoomClassDialog();
                break;
            }
        }
        for (PlanRoomInfo roomInfo : mRoomInfoList) {
            String curRoom = roomInfo.getmRoomName();
            boolean bConform = matchRoomName(curRoom);
            Log.i(TAG, "initRoomClassData: ---->>>" + curRoom + ",," + bConform + "  " + roomInfo.getmRoomType());
            if (bConform) {
                String roomNameS = "";
                // Type to name: 2001 bedroom, 2002 dining room, 2003 bathroom, 2004 hall, 2005
                // kitchen, 2006 living room, 2007 balcony, and any other type gives the "other"
                // name.
                switch (roomInfo.getmRoomType()) {
                    case 2001:
                        roomNameS = getString(R.string.clean_plan_bedroom);
                        break;
                    case 2002:
                        roomNameS = getString(R.string.clean_plan_dining_room);
                        break;
                    case 2003:
                        roomNameS = getString(R.string.clean_plan_bathroom);
                        break;
                    case 2004:
                        roomNameS = getString(R.string.clean_plan_hall);
                        break;
                    case 2005:
                        roomNameS = getString(R.string.clean_plan_kitchen);
                        break;
                    case 2006:
                        roomNameS = getString(R.string.clean_plan_living_room);
                        break;
                    case 2007:
                        roomNameS = getString(R.string.clean_plan_balcony);
                        break;
                    default:
                        roomNameS = getString(R.string.dialog_room_class_room_other);
                }
                mRobotMapApi.setRoomText(roomNameS);
                setRoomName(roomNameS, roomInfo.getmRoomId());
            }
        }
    }

    /**
     * True for an empty name, or for a whole name that is "room" followed by one or more digits,
     * such as "room3" or "room12". "Room3" and "myroom3" do not match.
     */
    private boolean matchRoomName(String cleanName) {
        if (TextUtils.isEmpty(cleanName))
            return true;
        String regEx = "room[0-9]\\d*$";
        Pattern pattern = Pattern.compile(regEx);
        Matcher matcher = pattern.matcher(cleanName);
        return matcher.matches();
    }

    private void showRoomClassDialog() {
        mInputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);

        // Opens the dialog with the row of the room's current type preselected. An unknown type
        // gives 0 from getRoomType, which roomTypeToPosition turns into row 7.
        RoomClassDialog mRoomClassDialog = new RoomClassDialog(this, mRoomDatas, roomTypeToPosition(getRoomType(mRoomId)));
        mRoomClassDialog.setOnDismissListener(dialog -> {
            mTipText.setText(mContext.getString(R.string.dialog_room_class_is_bedroom, getRoomName(mRoomId)));
        });
        EditText nameEditText = mRoomClassDialog.getNameEditText();
        // The tip line shows the room's name, and it is refreshed when the dialog closes. The name
        // field starts with the stored name or, when that is empty, the type's default name.
        mTipText.setText(mContext.getString(R.string.dialog_room_class_is_bedroom, getRoomName(mRoomId)));
        String roomName = getRoomName(mRoomId);
        if (TextUtils.isEmpty(roomName)) {
            roomName = setDefaultRoomName(getRoomType(mRoomId));
        }


        if (!TextUtils.isEmpty(roomName)) {
            nameEditText.setText(roomName);
            nameEditText.setSelection(roomName.length());
        }
        mRoomClassDialog
                .setNoOnClickListener(v -> {
                })
                .setYesOnClickListener(v -> {
                    if (mInputMethodManager.isActive())
                        mInputMethodManager.showSoftInput(nameEditText, 1);
                }, roomName)
                .setOnRoomItemClickListener(position -> {
                    if (mInputMethodManager.isActive())
                        mInputMethodManager.showSoftInput(nameEditText, 1);

                    // Picking a row sets mRoomType, records it in mRoomInfoList, and renames the
                    // room to the class name on the map and in the plan.
                    positionToRoomType(position);
                    mRoomName = mRoomDatas.get(position).getName();
                    mRobotMapApi.setRoomText(mRoomName);
                    mRobotMapApi.setRoomType(mRoomType, mRoomId);
                    setRoomName(mRoomName, mRoomId);
                })
                .show();
        // Pressing done applies the typed name with the current mRoomType and closes the dialog,
        // while an empty name only shows a toast. Returning false leaves the event to the editor's
        // default handling.
        nameEditText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                mRoomName = nameEditText.getText().toString();
                if (TextUtils.isEmpty(mRoomName)) {
                    RobotToast.getInstance(this).show(getString(R.string.dialog_house_name_not_empty));
                } else {
                    if (mInputMethodManager.isActive())
                        mInputMethodManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
                    mRobotMapApi.setRoomText(mRoomName);
                    mRobotMapApi.setRoomType(mRoomType, mRoomId);
                    setRoomName(mRoomName, mRoomId);
                    mRoomClassDialog.dismiss();
                }
            }
            return false;
        });
    }

    /**
     * Name of the plan room with this id. It returns an empty string when there is no plan, no
     * rooms or no matching room.
     */
    private String getRoomName(byte roomId) {
        CleanPlanInfo cleanPlanInfo = mRobotMapApi.getCleanPlanInfo();
        if (cleanPlanInfo == null) {
            return "";
        }
        List<CleanPlanInfo.CleanRoom> cleanRoomList = cleanPlanInfo.getCleanRoomList();
        if (cleanRoomList == null || cleanRoomList.isEmpty()) {
            return "";
        }
        for (CleanPlanInfo.CleanRoom cleanRoom : cleanRoomList) {
            if (cleanRoom.getRoomId() == roomId) {
                return cleanRoom.getCleanName();
            }
        }
        return "";
    }

    /**
     * Reads the type from mRoomInfoList, not from the plan. It returns 0 when the list is null or
     * has no such room.
     */
    private int getRoomType(int roomId) {
        if (mRoomInfoList != null) {
            for (PlanRoomInfo roomInfo : mRoomInfoList) {
                if (roomInfo.getRoomId() == roomId) {
                    return roomInfo.getRoomType();
                }
            }
        }
        return 0;
    }

    /**
     * Shows the material panel. After its first layout pass gives it a height, the panel slides up
     * from that height to 0 over 500 ms.
     */
    public void showListView() {
        mAllSelectViewRl.setVisibility(View.VISIBLE);
        mSelectList.setVisibility(View.VISIBLE);

        mSelectList.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        // The listener removes itself, so the slide runs once per call.
                        mSelectList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        panelHeight = mSelectList.getHeight();
                        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mSelectList, "translationY", panelHeight, 0).setDuration(500);
                        objectAnimator.start();
                    }
                });
    }

    /**
     * Slides the panel down by panelHeight over 300 ms and hides both views 500 ms later, after
     * the animation has ended.
     */
    public void hideListView() {
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(mSelectList, "translationY", 0, panelHeight).setDuration(300);
        objectAnimator.start();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mSelectList.setVisibility(View.GONE);
                mAllSelectViewRl.setVisibility(View.GONE);
            }
        }, 500);

    }

    /**
     * Dialog row to type id: rows 0 to 6 give 2001 to 2007 in order, and row 7 gives 2020. Any
     * other row leaves mRoomType unchanged. The type is also written into mRoomInfoList for
     * mRoomId.
     */
    private void positionToRoomType(int position) {
        switch (position) {
            case 0:
                mRoomType = 2001;
                break;
            case 1:
                mRoomType = 2002;
                break;
            case 2:
                mRoomType = 2003;
                break;
            case 3:
                mRoomType = 2004;
                break;
            case 4:
                mRoomType = 2005;
                break;
            case 5:
                mRoomType = 2006;
                break;
            case 6:
                mRoomType = 2007;
                break;
            case 7:
                mRoomType = 2020;
                break;
        }
        for (int i = 0; i < mRoomInfoList.size(); i++) {
            if (mRoomId == mRoomInfoList.get(i).getRoomId()) {
                mRoomInfoList.get(i).setmRoomType(mRoomType);
            }
        }

    }

    /**
     * Returns the localized class name for types 2001 to 2007, and the "other" name for anything
     * else, including 0.
     */
    private String setDefaultRoomName(int roomType) {
        String roomName = "";
        switch (roomType) {
            case 2001:
                roomName = getString(R.string.clean_plan_bedroom);
                break;
            case 2002:
                roomName = getString(R.string.clean_plan_dining_room);
                break;
            case 2003:
                roomName = getString(R.string.clean_plan_bathroom);
                break;
            case 2004:
                roomName = getString(R.string.clean_plan_hall);
                break;
            case 2005:
                roomName = getString(R.string.clean_plan_kitchen);
                break;
            case 2006:
                roomName = getString(R.string.clean_plan_living_room);
                break;
            case 2007:
                roomName = getString(R.string.clean_plan_balcony);
                break;
            default:
                roomName = getString(R.string.dialog_room_class_room_other);

        }

        return roomName;

    }

    /**
     * Rebuilds mRoomInfoList from the plan with each room's id, name, state, type and material.
     * When the AI relation table lists a room, its type is also stored through setmRoomType. With
     * no plan nothing changes.
     */
    private void initRoomInfo() {
        if (mRobotMapApi.getCleanPlanInfo() == null)
            return;
        mRoomInfoList.clear();
        List<CleanPlanInfo.CleanRoom> mRoomList = mRobotMapApi.getCleanPlanInfo().getCleanRoomList();
        for (int i = 0; i < mRoomList.size(); i++) {
            CleanPlanInfo.CleanRoom cleanRoom = mRoomList.get(i);
            PlanRoomInfo planRoomInfo = new PlanRoomInfo();
            planRoomInfo.setRoomId(cleanRoom.getRoomId());
            planRoomInfo.setRoomName(cleanRoom.getCleanName());
            planRoomInfo.setCleanState(cleanRoom.getCleanState());
            planRoomInfo.setRoomType(cleanRoom.getRoomTypeId());
            planRoomInfo.setRoomMaterialId(cleanRoom.getMaterialId());
            if (mRobotMapApi.getAIRelationInfo() != null) {
                List<AIRelationInfo.RoomTypeRef> mRoomTypeRefList = mRobotMapApi.getAIRelationInfo().getmRoomTypeRefList();
                if (mRoomTypeRefList != null) {
                    for (int j = 0; j < mRoomTypeRefList.size(); j++) {
                        AIRelationInfo.RoomTypeRef roomTypeRef = mRoomTypeRefList.get(j);
                        if (cleanRoom.getRoomId() == mRoomTypeRefList.get(j).getRoom_id()) {
                            int nameType = mRoomTypeRefList.get(j).getRoom_type_id();
                            planRoomInfo.setmRoomType(nameType);
                            break;
                        }
                    }
                }

            }
            mRoomInfoList.add(planRoomInfo);
        }
    }

    /**
     * Single choice: marks only the tapped row as selected, redraws the list and keeps the
     * position for the confirm button.
     */
    @Override
    public void onClickItem(int position) {
        for (int i = 0; i < mAreaEditAdapter.getDataList().size(); i++) {
            if (i == position) {
                mAreaEditAdapter.getDataList().get(i).setSelect(true);
            } else {
                mAreaEditAdapter.getDataList().get(i).setSelect(false);
            }
        }
        mAreaEditAdapter.notifyDataSetChanged();
        selectPosition = position;
    }

    /**
     * 判断是否正在工作中
     *
     * @param mode 工作模式
     * @return 是否工作中
     */
    private boolean isWorking(int mode) {
        // Only the listed work-mode codes count as working. Any other code, 0 included, does not.
        return mode == 1
                || mode == 4
                || mode == 7
                || mode == 9
                || mode == 30
                || mode == 31
                || mode == 36
                || mode == 37
                || mode == 25
                || mode == 27
                || mode == 45;
    }

    /**
     * Inverse of positionToRoomType for 2001 to 2007. Any other type, including 2020 and 0,
     * selects row 7.
     */
    private int roomTypeToPosition(int roomType) {
        int position = 0;
        switch (roomType) {
            case 2001:
                position = 0;
                break;
            case 2002:
                position = 1;
                break;
            case 2003:
                position = 2;
                break;
            case 2004:
                position = 3;
                break;
            case 2005:
                position = 4;
                break;
            case 2006:
                position = 5;
                break;
            case 2007:
                position = 6;
                break;
            default:
                position = 7;
                break;
        }
        return position;
    }
}
