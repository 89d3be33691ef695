/*
 * Shows the device's scheduled cleaning plans as a list, lets the user add or edit plans on a
 * separate settings screen, and shows the quiet-time window when it is switched on. On start it
 * sends a plan-list request and a quiet-mode request; the replies arrive as push messages, where
 * get_plan_order refills mPlanList through parseOrderInfo and updateView, and get_quiet_time fills
 * the quiet-time text. Adding or editing opens ActivityPlanSettingThree for a result, patches the
 * local list on return and then requests the list again. Any set_plan_order or delete_plan_order
 * push also triggers a reload. The add buttons are gated by mFaultCode, which status pushes keep
 * current, and by a ten-plan cap.
 */
package com.quadanex.cleanrobot.ui.home.plan;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.BridgeService;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.PlanListAdapterThree;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.home.trhv.ActivityHomeThreeHVNew;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.Utils;
import com.quadanex.robotsdk.conn.DeviceCurrentStatus;
import com.quadanex.robotsdk.conn.network.RobotNetWork;
import com.quadanex.robotsdk.conn.req.DeviceCtrl;
import com.quadanex.robotsdk.conn.rsp.OrderTaskRsp;
import com.quadanex.robotsdk.conn.rsp.SubscribeTask6090;
import com.quadanex.robotsdk.conn.rsp.SubscribeTaskRsp6090;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.common.RobotMapApi;
import com.mivevo.utils.LogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/**
 * 预约列表
 */
public class ActivityPlanListThree extends BaseActivity implements PlanListAdapterThree.OnItemActionListener, RobotMapApi.MapListener {

    private static final String TAG = "ActivityPlanList";
    /**
     * Both the add and the edit launches use this request code, and onActivityResult acts only on
     * results that carry it.
     */
    private static final int REQUEST_CODE = 1;
    /**
     * Static, so other classes can read it; updateView sets it only when the list is non-empty, so
     * clearing the list leaves the previous count in place.
     */
    public static int planListSize;
    private RobotMapApi mRobotMapApi;
    /**
     * Quiet-time window split into hours and minutes from the minute-of-day values in the
     * get_quiet_time reply.
     */
    private int mStartHour, mStartMinute, mEndHour, mEndMinute;
    /**
     * Index of the plan last opened for editing; onActivityResult replaces or removes the entry at
     * this index.
     */
    private int mPosition;
    private PlanListAdapterThree mPlanAdapter;
    private ListView mListView;
    private int mDeletePosition = 0;
    /**
     * Created once in initData and then only cleared and refilled in place; the same object is
     * handed to the adapter in initData and again in updateView.
     */
    private ArrayList<SubscribeTask6090.DataBean.CleanOrder> mPlanList;
    private ArrayList<OrderTaskRsp.MapInfo> mMapInfoList;
    private RelativeLayout mNonePlanLayout;
    private ImageView mPlanNewImage;
    private TextView mDisturbEnabledText;
    /**
     * Last fault code from a status push for this device; it is 0 until the first such push
     * arrives.
     */
    private int mFaultCode;
    /**
     * Set when the one retry of the plan-list request has been spent; onResponse clears it on the
     * next successful reply.
     */
    private boolean mOrderListRetried;
    private View mRvLayout;
    private int mCurrentHour;
    private int mCurrentMinute;
    /**
     * Taken from the launch intent and forwarded to the settings screen when an existing plan is
     * edited.
     */
    private CleanPlanInfo mCleanPlanInfo;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_plan_list_three);
        setTitleName(R.string.home_mode_schedule_three);
        // Registered before either request below is sent.
        BridgeService.setMessageCallbackInterface(this);//注册消息监听
        mNonePlanLayout = findViewById(R.id.plan_none_layout);
        mPlanNewImage = findViewById(R.id.plan_new_image);
        mRvLayout = findViewById(R.id.rv_list_layout);
        mListView = findViewById(R.id.plan_list_view);
        mDisturbEnabledText = findViewById(R.id.disturb_enabled_text);
        // initData needs mListView, found above, to attach the adapter; updateView then runs on
        // the still-empty list, so the empty-state layout shows until the plan list arrives.
        initData();
        updateView();
        // The get_plan_order branch of onPushMessage dismisses this dialog.
        showTimeOutLoadingDialog();
        getOrderListJava();
        getPlans();
    }

    private void initData() {
        mMapInfoList = new ArrayList<>();
        mPlanList = new ArrayList<>();
        mPlanAdapter = new PlanListAdapterThree(this, mPlanList);
        mPlanAdapter.setOnItemActionListener(this);
        mListView.setAdapter(mPlanAdapter);
        // Clock read once, when the screen is built.
        Calendar cal = Calendar.getInstance();
        mCurrentHour = cal.get(Calendar.HOUR_OF_DAY);
        mCurrentMinute = cal.get(Calendar.MINUTE);

        mRobotMapApi = new RobotMapApi();
        mRobotMapApi.setMapListener(this);

        String jsonStr = (String) SerializUtil.derializObject(mContext, "planFile");
        Gson gson = new Gson();
        JsonObject robotStatusMessageJson = gson.fromJson(jsonStr, JsonObject.class);
        LogUtils.i(TAG, "mPlanList : " + mPlanList.size());
        // With no intent, mCleanPlanInfo stays null and is forwarded as null when a plan is
        // edited.
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        mCleanPlanInfo = (CleanPlanInfo) intent.getSerializableExtra("CleanPlanInfo");

    }

    private void getPlans() {
        // Keyed by the current device id; the answer comes back as a get_quiet_time push and is
        // handled by getQuietTimeResponseJava.
        RobotApplication.getMasterRequest().getQuietMode(AppCache.did);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void setListeners() {
        // The new-plan icon and the empty-state image share one click branch, so both paths apply
        // the same checks.
        mPlanNewImage.setOnClickListener(this);
        findViewById(R.id.plan_none_image).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.plan_new_image:
            case R.id.plan_none_image:
                // Fault code 2110 or 2112 blocks plan creation, and this check runs before the map
                // and count checks.
                if (mFaultCode == 2110 || mFaultCode == 2112) {
                    RobotToast.getInstance(this).show(getString(R.string.create_map_no_plan));
                    return;
                }
                // Adding is allowed only when the home screen's static mAreaCleanFlag is 1; any
                // other value shows the no-map toast.
                if (1 == ActivityHomeThreeHVNew.mAreaCleanFlag) {
                    // Ten plans is the cap, matching the count at which updateView greys the add
                    // icon; with ten plans the toast shows and no screen opens.
                    if (mPlanAdapter.getCount() >= 10) {
                        RobotToast.getInstance(mContext).show(getResources().getString(R.string.planLimit));
                        return;
                    }
                    Intent intent = new Intent(this, ActivityPlanSettingThree.class);
                    // MapId and PlanId come from this activity's own launch intent and default to
                    // 0. Unlike onItemClick, no PlanTimeInfo extra is sent.
                    Intent map = getIntent();
                    if (map != null) {
                        intent.putExtra("MapId", map.getIntExtra("MapId", 0));
                        intent.putExtra("PlanId", map.getIntExtra("PlanId", 0));
                    }
                    intent.putExtra("MapInfoList", mMapInfoList);
                    startActivityForResult(intent, REQUEST_CODE);
                } else {
                    RobotToast.getInstance(getApplicationContext()).show(getString(R.string.home_no_map_to_plan));
                }
                break;

        }
    }


    @Override
    public void onItemChange(SubscribeTask6090.DataBean.CleanOrder info) {
        Log.i(TAG, "savePlanTime: ---->>>   " + "mOrderExtInfo ：" + mOrderExtInfo);
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setOrder6090(AppCache.did, info, true);
    }

    @Override
    public void onItemClick(int position) {
        // mPosition is recorded before launching so that onActivityResult can later replace or
        // remove this same entry.
        mPosition = position;
        SubscribeTask6090.DataBean.CleanOrder cleanOrder = mPlanList.get(position);
        mOrderExtInfo = cleanOrder;
        Intent intent = new Intent(mContext, ActivityPlanSettingThree.class);
        intent.putExtra("PlanTimeInfo", cleanOrder);
        intent.putExtra("CleanPlanInfo", mCleanPlanInfo);
        intent.putExtra("MapInfoList", mMapInfoList);
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onItemLongClick(int position) {
        LogUtils.i(TAG, "onItemLongClick position : " + position);
        // The index is stored first, then the confirmation dialog is shown.
        mDeletePosition = position;
        showDeleteDialog();
    }

    @Override
    public void onMemoryMapList(ArrayList<MemoryMap> memoryMapList) {

    }

    @Override
    public void onRoomEnableInfo(int mapId, int planId, HashSet<Byte> roomCleanFlag) {

    }

    @Override
    public void onRoomEnableNotInfo() {

    }

    @Override
    public void onFirstCleanListener() {


    }

    private void updateView() {
        // runOnUiThread lets this be called from any thread; the list is re-bound and the icon
        // refreshed only in the non-empty branch. With 9 plans the normal icon shows; with 10 the
        // grey one does.
        runOnUiThread(() -> {
            if (mPlanList.isEmpty()) {
                mNonePlanLayout.setVisibility(View.VISIBLE);
                mRvLayout.setVisibility(View.GONE);
            } else {
                mNonePlanLayout.setVisibility(View.GONE);
                mRvLayout.setVisibility(View.VISIBLE);
                mPlanAdapter.setList(mPlanList);
                planListSize = mPlanList.size();
                mPlanAdapter.notifyDataSetChanged();
                if (planListSize >= 10) {
                    mPlanNewImage.setImageResource(R.mipmap.plan_new_three_gray);
                } else {
                    mPlanNewImage.setImageResource(R.mipmap.plan_new_three);
                }
            }
        });

    }

    @Override
    public void onUpdateMapList(List<CleanPlanInfo.MapInfo> srcMapInfoList) {

    }

    @Override
    public void onUpdateCleanPlanList(int planCount, List<CleanPlanInfo.RoomCleanPlan> srcCleanPlanList) {

    }


    private void removeData() {
        LogUtils.i(TAG, "onItemDelete position = " + mDeletePosition);
        mPlanList.remove(mDeletePosition);
        SerializUtil.serializ(mPlanList, mContext, "planTimeFile");
        updateView();
    }

    private void showDeleteDialog() {

        new RobotDialog(this).builder().setTitle(getResources().getString(R.string.note))
                .setCancelable(false).setMessage(getResources().getString(R.string.plan_sure_delete_plan))
                .setPositiveButton(getResources().getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }

                }).setNegativeButton(getResources().getString(R.string.cancel), null).show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            try {
                boolean isAddPlan = data.getBooleanExtra("isAddPlan", false);

                SubscribeTask6090.DataBean.CleanOrder planTimeInfo = (SubscribeTask6090.DataBean.CleanOrder) data.getSerializableExtra("PlanTimeInfo");

                if (planTimeInfo != null) {
                    if (isAddPlan) {
                        // Inserting at size() appends the new plan to the end of the list.
                        mPlanList.add(mPlanList.size(), planTimeInfo);
                        mPlanAdapter.notifyDataSetChanged();
                    } else {
                        // Removing and then inserting at the same index keeps the plan's place:
                        // editing index 2 of [a,b,c,d] gives [a,b,c',d].
                        mPlanList.remove(mPosition);
                        mPlanList.add(mPosition, planTimeInfo);
                        mPlanAdapter.notifyDataSetChanged();

                    }
                }
            } catch (Exception e) {
            }
        } else {
            try {
                // 1 is Activity.RESULT_FIRST_USER, which is distinct from RESULT_OK (-1) and
                // RESULT_CANCELED (0).
                if (requestCode == REQUEST_CODE && resultCode == 1) {
                    mPlanList.remove(mPosition);
                    mPlanAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
            }
        }
        // Runs for every result, including cancel, so the local patch above is overwritten once
        // the device's get_plan_order push arrives.
        getOrderListJava();
    }

    @Override
    public void onResponse(int packetId, int code, String data) {
        super.onResponse(packetId, code, data);
        Log.i(TAG, "onResponse: " + "cmd: " + packetId + " , code: " + code + " , " + data);
        // 211 is the packet id given to the get_plan_order request in getOrderListJava. A non-zero
        // code sends that request again once, until a zero code arrives.
        if (packetId == 211) {
            if (code != 0) {
                if (!mOrderListRetried) {
                    mOrderListRetried = true;
                    getOrderListJava();
                }
            } else {
                // Clearing the flag on success means a later failure can use one retry again.
                mOrderListRetried = false;
            }
        }

    }

    @Override
    public void onPushMessage(String cmd, String data) {
        super.onPushMessage(cmd, data);
        Log.e(TAG, "onPushMessege: --->>" + "tag ; " + cmd + " , " + data);
        // Pushes for other devices are dropped. Data that is not a JSON object with an integer did
        // field makes this line throw out of the method.
        if (new JsonParser().parse(data).getAsJsonObject().get("did").getAsInt() != AppCache.did)
            return;
        // From a status push only the fault code is kept; it gates the add buttons in onClick.
        if (TextUtils.equals(cmd, "status")) {
            try {
                Gson gson = new Gson();
                DeviceCurrentStatus vo = gson.fromJson(data, DeviceCurrentStatus.class);
                if (vo == null)
                    return;
                mFaultCode = vo.getFaultCode();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (TextUtils.equals(cmd, "get_plan_order")) {
            LogUtils.e(TAG, "onPushMessege: ---->> METHOD_GET_ORDER__" + data);
            dismissLoadingDialog();
            Gson gson = new Gson();
            SubscribeTaskRsp6090 mOrderInfo = gson.fromJson(data, SubscribeTaskRsp6090.class);
            parseOrderInfo(mOrderInfo);
        } else if (TextUtils.equals(cmd, "set_plan_order")) {
            LogUtils.e(TAG, "onPushMessege: ---->> METHOD_SET_ORDER__" + data);
            getOrderListJava();
        } else if (TextUtils.equals(cmd, "delete_plan_order")) {
            getOrderListJava();
        } else if (TextUtils.equals(cmd, "get_quiet_time")) {
            getQuietTimeResponseJava(data);
        }

    }


    private void getOrderListJava() {
        // Builds a DeviceCtrl for the current device alone, with method get_plan_order and -1 for
        // both remaining arguments, and posts it under packet id 211, which onResponse matches for
        // its retry.
        List<Integer> dids = new ArrayList<>();
        dids.add(AppCache.did);
        String str = new DeviceCtrl(dids, "get_plan_order", -1, -1).toString();

        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", str, 211);
        LogUtils.d(TAG, "获取预约列表300V ： " + str);
    }

    private void getQuietTimeResponseJava(String data) {
        try {
            Gson gson = new Gson();
            DeviceCtrl.DataBean deviceCtrl = gson.fromJson(data, DeviceCtrl.DataBean.class);
            Log.d(TAG, "getQuietTimeResponseJava   " + deviceCtrl.getBegin_time() + "===" + deviceCtrl.getEnd_time());
            // The is_open value is cached in SharedPreferences under file cleanRobot, key
            // quietEnable, before the UI is updated.
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietEnable", deviceCtrl.getIs_open());
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // begin_time and end_time are minutes of the day: 1350 gives 22:30 and 420
                    // gives 7:00. JudgeSize then returns false because 22 > 7, so the next-day
                    // label is placed before the end time.
                    mStartHour = deviceCtrl.getBegin_time() / 60;
                    mStartMinute = deviceCtrl.getBegin_time() % 60;
                    mEndHour = (int) (deviceCtrl.getEnd_time() / 60);
                    mEndMinute = (int) (deviceCtrl.getEnd_time() % 60);

                    String begin = Utils.getFormatTime(ActivityPlanListThree.this, mStartHour, mStartMinute);
                    String end = Utils.getFormatTime(ActivityPlanListThree.this, mEndHour, mEndMinute);

                    // The text shows only when is_open equals 1 and the formatted begin time is
                    // non-empty.
                    if (deviceCtrl.getIs_open() != 1 || TextUtils.isEmpty(begin) || TextUtils.isEmpty(begin)) {
                        mDisturbEnabledText.setVisibility(View.GONE);
                    } else {
                        mDisturbEnabledText.setVisibility(View.VISIBLE);
                    }

                    // The text is set whether or not it is visible.
                    boolean judgesize = JudgeSize(mStartHour, mStartMinute, mEndHour, mEndMinute);
                    LogUtils.d(TAG, "TTT_judgesize--->" + judgesize);
                    if (judgesize == true) {
                        mDisturbEnabledText.setText(mContext.getString(R.string.disturb_enabled, begin + "~" + end));
                    } else {
                        mDisturbEnabledText.setText(mContext.getString(R.string.disturb_enabled, begin + "~" + getResources().getString(R.string.nextDay) + end));
                    }
                }
            });


        } catch (Exception e) {
            Log.e(TAG, "getQuietTimeResponseJava: " + e);
        }
    }

    // true when the end time lies after the start time on the same day
    private boolean JudgeSize(int minute1, int minute2, int minute3, int minute4) {
        // The arguments are start hour, start minute, end hour and end minute, compared by hour
        // first and then by minute. Equal times give false, so 08:00 to 08:00 is shown as running
        // into the next day.
        boolean size = true;
        LogUtils.d(TAG, "TTT_judgesize-22-->" + minute1 + ",," + "mStartMinute--" + minute2 + ",," + "mEndHour-->" + minute3 + ".," + ",mEndMinute-->" + minute4);
        if (minute1 > minute3) {
            size = false;
        } else if (minute1 == minute3) {
            if (minute2 < minute4) {
                size = true;
            } else {
                size = false;
            }
        } else {
            size = true;
        }
        return size;
    }

    private void getOrderListResponseJava(String data) {
        try {
            dismissLoadingDialog();
            Gson gson = new Gson();
            SubscribeTaskRsp6090 mOrderInfo = gson.fromJson(data, SubscribeTaskRsp6090.class);
            parseOrderInfo(mOrderInfo);
            //Android系统序列化
            SerializUtil.serializ(data, mContext, "planFile");
            updateView();
        } catch (Exception e) {
            Log.e(TAG, "getOrderListResponseJava:---->>>  " + e);
        }
    }


    private void parseOrderInfo(SubscribeTaskRsp6090 data) {
        // A null reply leaves the current list and views untouched.
        if (data == null) {
            return;
        }
        try {
            LogUtils.i(TAG, "parseOrderInfo : " + data);
            List<SubscribeTask6090.DataBean.CleanOrder> t_list = data.getOrders();
            // A null or empty order list clears mPlanList, and so does any exception below, so the
            // screen falls back to the empty-state layout.
            if (t_list == null || t_list.size() <= 0) {
                mPlanList.clear();
                updateView();
                return;
            }
            mPlanList.clear();
            mPlanList.addAll(t_list);
            updateView();
            Log.i(TAG, "parseOrderInfo: " + mPlanList.toString());
        } catch (Exception e) {
            Log.e(TAG, "parseOrderInfo: Exception " + e);
            mPlanList.clear();
            updateView();
        }
    }


    /**
     * Orders task entries by ascending getDayTime; with 300 and 540 the result is -240, so the 300
     * entry sorts first.
     */
    public class PlanTimeOrder implements Comparator<OrderTaskRsp.TaskList> {
        @Override
        public int compare(OrderTaskRsp.TaskList o1, OrderTaskRsp.TaskList o2) {

            return o1.getDayTime() - o2.getDayTime();
        }
    }


}
