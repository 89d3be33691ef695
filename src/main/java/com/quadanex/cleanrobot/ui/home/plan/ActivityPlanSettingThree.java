/*
 * Adds or edits one scheduled cleaning plan and sends it to the robot. A new plan starts at the
 * current time; an existing order passed in the launching intent fills the screen for editing. The
 * weekday repeat mask and the room list are held in the inherited mOrderExtInfo, which the repeat
 * dialog and the room-selection screen fill in. savePlanTime copies that into a fresh order and
 * sends it with setOrder6090. Robot replies arrive in onPushMessage, which on success returns the
 * saved order to the caller as the activity result and closes. Weekday masks use bit 0 for Sunday
 * through bit 6 for Saturday, so 0x7f means every day.
 */
package com.quadanex.cleanrobot.ui.home.plan;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.Nullable;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.PlanTimeInfoThree;
import com.quadanex.cleanrobot.dialog.PlanSetDialog;
import com.quadanex.cleanrobot.dialog.RobotDialogThree;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.CacheMemoryMapUtilA2;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.Utils;
import com.quadanex.robotsdk.conn.rsp.CommPush;
import com.quadanex.robotsdk.conn.rsp.SubscribeTask6090;
import com.quadanex.robotsdk.conn.rsp.SubscribeTaskRsp6090;
import com.mivevo.a2.bean.MemoryMap;
import com.mivevo.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ActivityPlanSettingThree extends BaseActivity {
    private static final String TAG = "Robot/ActPlanSetting";

    private View mPlanSettingCleanMapLayout;
    private View mPlanMapCleanTimeThree;
    private View mPlanHomeStatusPlan;
    private RelativeLayout mSettingDeleteLayout;
    private ImageView mPlanSettingSaveText;
    /**
     * Weekday bit mask of the chosen repeat days. It is passed to PlanSetDialog so the dialog
     * opens with those days ticked, and it is reset to 0 when an edited plan does not repeat.
     */
    private int mWeeks;
    private TextView mTvPlanTimeRepeat;
    /**
     * Day items whose checked flags map to weekday bits by list position. The repeat dialog
     * replaces this list through its select listener.
     */
    private List<PlanTimeInfoThree> mDataList;
    private Dialog mSetTimeDialog;
    private TimePicker mTimePicker;
    private TextView mPlanTvTime;
    /**
     * Order passed in by the caller; null means a new plan is being added. The delete handler and
     * updateTimeText both read it.
     */
    private SubscribeTask6090.DataBean.CleanOrder info;
    /**
     * -1 in both fields means no time has been chosen on this screen. In edit mode savePlanTime
     * then keeps the stored day_time. Adding a plan or confirming the time picker sets real
     * values.
     */
    private int mCurrentHour = -1;
    private int mCurrentMinute = -1;
    /**
     * Planned start time as minutes after midnight, taken from the edited order, e.g. 510 for
     * 08:30.
     */
    private int day_time;
    /**
     * Order id sent to the map selection screen and used when saving; 0 makes savePlanTime create
     * a new id.
     */
    private int orderId;
    private int mIsGloble;
    private List<MemoryMap> mMemoryMapListA2;
    private int mMapId;
    private int mPlanId;
    private SubscribeTask6090.DataBean.CleanOrder mPlanTimeInfo;
    private List<Integer> list_plan = new ArrayList<>();
    private SubscribeTask6090.DataBean.CleanOrder saveCleanOrder;
    private boolean isAddPlan;
    /**
     * Room ids of the edited plan, stored as bytes and passed to the map selection screen so it
     * can mark those rooms.
     */
    private ArrayList<Byte> selectRoomsId;
    private ArrayList<String> selectRoomsName;
    private TextView tvPlanContent;
    /**
     * Request code for the room-selection screen; onActivityResult only reads results that carry
     * this code.
     */
    public static final int REQUEST_CODE = 1;
    private boolean isCustomize;
    /**
     * Set from the room-selection result; when true, the back button asks for confirmation before
     * leaving.
     */
    private boolean isChoose;
    /**
     * Becomes true once a room-selection result has come back, and is sent on later visits so that
     * screen knows its data was already saved.
     */
    private boolean isSaveRoomData;
    private TimePickerView pvTime;
    private int wallCount; //墙体数量
    private int mPosition;
    private static final int CLEAN_MODE_AUTO = 0;  // 自动清扫
    private int mCleanMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        selectRoomsId = new ArrayList<>();
        selectRoomsName = new ArrayList<>();
        try {
            // initData runs 200 ms later on this thread's looper, after the cached map list has
            // been read. It uses views found in initViews, so those views must exist by then.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mMemoryMapListA2 = CacheMemoryMapUtilA2.getInstance().getMemoryMapListByLocalCache(ActivityPlanSettingThree.this);
                    initData();
                }
            }, 200);
        } catch (Exception e) {
            LogUtils.e(TAG, "initData Exception", e);
        }
    }

    /**
     * 处理数据
     */
    private void initData() {
        mDataList = new ArrayList<>();
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }

        // The "PlanTimeInfo" extra picks the mode: absent means add, present means edit.
        info = (SubscribeTask6090.DataBean.CleanOrder) intent.getSerializableExtra("PlanTimeInfo");
        if (info == null) {
            // 添加计划
            // 设置当前小时、分钟
            Calendar instance = Calendar.getInstance();

            // A new plan defaults to the current hour and minute. Because these are then no longer
            // -1, savePlanTime uses them.
            mCurrentHour = instance.get(Calendar.HOUR_OF_DAY);
            mCurrentMinute = instance.get(Calendar.MINUTE);
            // A new plan has nothing to delete, so the delete row is hidden. This also keeps the
            // delete handler from reaching a null info.
            mSettingDeleteLayout.setVisibility(View.GONE);
            mMapId = intent.getIntExtra("MapId", 0);
            mPlanId = intent.getIntExtra("PlanId", 0);
            mCleanMode = CLEAN_MODE_AUTO;
            // Weekday 0 marks the plan as non-repeating; savePlanTime turns that into a single run
            // on the current day.
            mOrderExtInfo.setWeekday(CLEAN_MODE_AUTO);
            isAddPlan = true;

        } else {
            // 编辑计划
            mPlanTimeInfo = info;
            mSettingDeleteLayout.setVisibility(View.VISIBLE);
            mIsGloble = info.getIs_global();
            List<SubscribeTask6090.DataBean.CleanOrder.RoomPer> roomPers = info.getRoomPer();
            orderId = info.getOrderid();
            day_time = info.getDay_time();
            selectRoomsId.clear();
            selectRoomsName.clear();
            // Clean type 1 means customized cleaning, and any other value means normal cleaning,
            // matching the code written on save.
            isCustomize = (info.getClean_type() == 1) ? true : false;
            LogUtils.e("Robot/ActPlanSetting", "initData Exception" + isCustomize);
            // Copies the plan's rooms into the id and name lists handed to the room-selection
            // screen.
            for (int i = 0; i < roomPers.size(); i++) {
                SubscribeTask6090.DataBean.CleanOrder.RoomPer roomPer = roomPers.get(i);
                selectRoomsId.add((byte) roomPer.getRoom_id());
                selectRoomsName.add(roomPer.getRoom_name());
            }
            mWeeks = info.getWeekday();
            // Ticks the day items whose bits are set. Item i follows bit i, so 0x22 ticks items 1
            // and 5.
            setCheckBoxWeeks(info.getWeekday());
            setPlanTimeRepeat(info);
            tvPlanContent.setText((1 == info.getClean_type()) ?
                    getResources().getString(R.string.control_tab_customize_clean) : getResources().getString(R.string.control_tab_normal_clean));
            isAddPlan = false;
        }
        // Runs in both modes to show the start time, either from day_time or from the current
        // time.
        updateTimeText();
    }

    /**
     * 获取按钮选择周期
     * 注意: 0 : 表示星期天
     */
    private int getCheckBoxWeeks() {
        int weekDays = 0;
        for (int i = 0; i < mDataList.size(); i++) {
            if (mDataList.get(i).isChecked()) {
                weekDays |= 1 << i;
            }
        }
        LogUtils.i(TAG, "weekDays : " + weekDays);
        return weekDays;
    }

    /**
     * 设置按钮选择周期
     * 注意: 0 : 表示星期天
     */
    private void setCheckBoxWeeks(int weekDays) {
        for (int i = 0; i < mDataList.size(); i++) {
            PlanTimeInfoThree timeInfo = mDataList.get(i);
            timeInfo.setChecked((1 << i & weekDays) > 0);
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_plan_setting_three);

        setTitleName(R.string.plan_title);
        mPlanSettingCleanMapLayout = findViewById(R.id.plan_setting_clean_map_layout);
        mPlanMapCleanTimeThree = findViewById(R.id.plan_map_clean_time_three);
        mPlanHomeStatusPlan = findViewById(R.id.plan_home_status_plan);
        mSettingDeleteLayout = findViewById(R.id.setting_delete_layout);
        mPlanSettingSaveText = findViewById(R.id.plan_setting_save_text);
        mTvPlanTimeRepeat = findViewById(R.id.tv_plan_time_repeat);
        mPlanTvTime = findViewById(R.id.plan_tv_time);
        tvPlanContent = findViewById(R.id.plan_content_text);
        initTimePicker();
    }

    @Override
    public void onPushMessage(String method, String message) {
        super.onPushMessage(method, message);

        //监听设备返回信息
        Log.e(TAG, "onPushMessege: --->>tag ; " + method + " , " + message);
        // The reply is parsed as CommPush before the method is checked, because the set branch
        // needs its result code.
        CommPush commPush = new Gson().fromJson(message, CommPush.class);
        if (TextUtils.equals(method, "get_plan_order")) {
            LogUtils.e(TAG, "onPushMessege: ---->> METHOD_GET_ORDER__" + message);
            dismissLoadingDialog();
            SubscribeTaskRsp6090 subscribeTaskRsp = new Gson().fromJson(message, SubscribeTaskRsp6090.class);

        } else if (TextUtils.equals(method, "set_plan_order")) {
            dismissLoadingDialog();
            LogUtils.e(TAG, "onPushMessege: ---->> METHOD_SET_ORDER__" + message);
            // Only result 0 counts as success. On any other result the screen stays open, with the
            // loading dialog already dismissed.
            if (commPush.getResult() == 0) {
                dismissLoadingDialog();

                // Clears the shared room list so the next plan edited on a screen that shares
                // mOrderExtInfo does not start with these rooms.
                mOrderExtInfo.getRoomPer().clear();  //保存计划成功后清空
                Intent intent = new Intent();
                intent.putExtra("isAddPlan", isAddPlan);
                // Returns the order actually sent, plus whether it was new, so the caller can add
                // or replace its entry.
                intent.putExtra("PlanTimeInfo", saveCleanOrder);
                setResult(RESULT_OK, intent);
                finish();
            }
        } else if (TextUtils.equals(method, "delete_plan_order")) {
            dismissLoadingDialog();
            // The toast and finish are posted to the UI thread, since push callbacks may come from
            // another thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RobotToast.getInstance(ActivityPlanSettingThree.this).show(getString(R.string.delete_success));
                    // Result code 1 tells the caller the plan was deleted, which is separate from
                    // the RESULT_OK used after a save.
                    setResult(1);
                    finish();
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ActivityPlanSettingThree.REQUEST_CODE) {
            if (data != null) {
                // Reads the room-selection outcome. The custom flag, global flag and order id
                // chosen there replace the values on this screen and are used by savePlanTime.
                isChoose = data.getBooleanExtra("MapSelectSize", false);
                isCustomize = data.getBooleanExtra("CustomizePlan", false);
                mIsGloble = data.getIntExtra("isGloble", 0);
                orderId = data.getIntExtra("orderId", 0);
                tvPlanContent.setText((isCustomize) ? getResources().getString(R.string.setting_plan_custom_clean) :
                        getResources().getString(R.string.setting_plan_normal_clean));
                isSaveRoomData = true;
            }
        }
    }

    @Override
    protected void setListeners() {
        mPlanSettingCleanMapLayout.setOnClickListener(this);
        mPlanMapCleanTimeThree.setOnClickListener(this);
        mPlanHomeStatusPlan.setOnClickListener(this);
        mSettingDeleteLayout.setOnClickListener(this);
        mPlanSettingSaveText.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        Log.i("info", "isChooseisChoose==" + isChoose);
        // Once rooms have been chosen, the user must confirm before leaving, because leaving drops
        // the unsaved plan.
        if (isChoose) {
            new RobotDialogThree(ActivityPlanSettingThree.this).builder().setTitle(getString(R.string.note))
                    .setMessage(getString(R.string.plan_back_pressed))
                    .setPositiveButton(getString(R.string.ok), v -> {
                        finish();
                    }).setNegativeButton(getString(R.string.cancel), null).show();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.plan_map_clean_time_three: //选择计划时间
                // Parses the time now shown back into a Calendar, so the picker opens on that
                // time.
                Calendar selectedDate = Utils.getCalendar(mPlanTvTime.getText().toString());
                pvTime.setDate(selectedDate);
                pvTime.show(v);
                break;
            case R.id.setting_delete_layout:
                new RobotDialogThree(ActivityPlanSettingThree.this).builder().setTitle(getString(R.string.note))
                        .setMessage(getString(R.string.Delete_appointment))
                        .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                showTimeOutLoadingDialog();
                                // info is not null here, because the delete row is shown only in
                                // edit mode. The reply comes back as "delete_plan_order" in
                                // onPushMessage.
                                RobotApplication.getMasterRequest().deleteOrder(info.getOrderid(), "delete_plan_order");
                            }
                        }).setNegativeButton(getString(R.string.cancel), null).show();
                break;
            case R.id.plan_home_status_plan: //选择清扫地点

                Intent intent = new Intent(ActivityPlanSettingThree.this, ActivityPlanMapSelectThree.class);
                intent.putExtra("SelectRoomsId", selectRoomsId);
                intent.putExtra("MapId", mMapId);
                intent.putExtra("OrderId", orderId);
                intent.putExtra("isSaveRoomData", isSaveRoomData);  //表示选择地图是否已经保存数据
                intent.putExtra("isCustomize", isCustomize);
                if (info != null) {
                    intent.putExtra("CleanType", info.getClean_type());
                }
                startActivityForResult(intent, ActivityPlanSettingThree.REQUEST_CODE);
                break;
            case R.id.plan_setting_save_text: //保存
                savePlanTime();
                break;
            case R.id.plan_setting_clean_map_layout: //选择重复周期
                PlanSetDialog dialog = new PlanSetDialog(this, mWeeks);
                dialog.show();
                // The dialog hands over its own day list, so after this mDataList holds the user's
                // current ticks.
                dialog.setOnMapSelectListener(dataList -> mDataList = dataList);
                dialog.setOnNegativeListener(dialog::dismiss);
                dialog.setOnPositiveListener(() -> {
                    // Turns the ticks into the mask and stores it in mOrderExtInfo, which is where
                    // savePlanTime reads the weekday.
                    mWeeks = getWeeks(mDataList);
                    mOrderExtInfo.setWeekday(mWeeks);  //日期更改
                    setCheckBoxWeeks(mPosition);
                    String text = "";
                    // The label is the daily text for all seven bits (0x7f), the none text for an
                    // empty mask, and the day names otherwise.
                    if (mWeeks == 0x7f) {
                        text = getResources().getString(R.string.plan_daily);
                    } else {
                        if (getWeekString(mWeeks).isEmpty()) {
                            text = getString(R.string.none);
                        } else {
                            text = getWeekString(mWeeks);
                        }
                    }
                    mTvPlanTimeRepeat.setText(text.trim());
                    mDataList.clear();
                    dialog.dismiss();
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closes any loading dialog still showing when the screen is no longer visible, e.g. after
        // finish.
        dismissLoadingDialog();
    }

    /**
     * 根据选中项计算星期位掩码
     */
    private int getWeeks(List<PlanTimeInfoThree> dataList) {
        if (dataList == null) {
            return 0;
        }
        StringBuilder sb = new StringBuilder();
        String[] weeks = mContext.getResources().getStringArray(R.array.weeks);
        int weekDays = 0;
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).isChecked()) {
                sb.append(" " + weeks[i]);
                weekDays |= 1 << i;
            }
        }
        LogUtils.i(TAG, "weekDays : " + weekDays);
        return weekDays;
    }

    /**
     * 保存计划
     */
    private void savePlanTime() {
        Log.i(TAG, "savePlanTime: ---->>>   mOrderExtInfo ：" + mOrderExtInfo);
        Log.i(TAG, "savePlanTime: ---->>>   ActivityPlanListThree.planListSize ：" + ActivityPlanListThree.planListSize);
        // Stops the save when the plan list screen's static count is over 10, and shows the
        // plan-limit toast.
        if (ActivityPlanListThree.planListSize > 10) {
            RobotToast.getInstance(this).show(getString(R.string.schedules_Supported));
            return;
        }
        SubscribeTask6090.DataBean.CleanOrder dataBean = mOrderExtInfo;
        int roomPerSize = dataBean.getRoomPer().size();
        dataBean.getVirwallList().size();
        dataBean.getArealist().size();
        // A plan needs at least one room. The loading dialog is shown only after this check
        // passes.
        if (roomPerSize == 0) {
            RobotToast.getInstance(this).show(getString(R.string.add_cleaning_plan));
            return;
        }
        showTimeOutLoadingDialog();
        List<SubscribeTask6090.DataBean.CleanOrder.RoomPer> roomPers = new ArrayList<>();
        // Each room is copied field by field into a new RoomPer with material id 0, so the order
        // sent does not share room objects with mOrderExtInfo.
        for (int i = 0; i < roomPerSize; i++) {
            SubscribeTask6090.DataBean.CleanOrder.RoomPer cleanRoomPer = dataBean.getRoomPer().get(i);

            SubscribeTask6090.DataBean.CleanOrder.RoomPer roomPer = new SubscribeTask6090.DataBean.CleanOrder.RoomPer();
            roomPer.setRoom_id(cleanRoomPer.getRoom_id());
            roomPer.setRoom_name(cleanRoomPer.getRoom_name());
            roomPer.setCleanmode(cleanRoomPer.getCleanmode());
            roomPer.setWindpower(cleanRoomPer.getWindpower());
            roomPer.setWaterlevel(cleanRoomPer.getWaterlevel());
            roomPer.setTwiceclean(cleanRoomPer.getTwiceclean());
            roomPer.setCarpet(cleanRoomPer.getCarpet());
            roomPer.setSweep_mode(cleanRoomPer.getSweep_mode());
            roomPer.setRoomTypeId(cleanRoomPer.getRoomTypeId());
            roomPer.setChoose(cleanRoomPer.getChoose());
            roomPer.setMeterialId(0);
            roomPers.add(roomPer);
        }
        saveCleanOrder = new SubscribeTask6090.DataBean.CleanOrder();
        saveCleanOrder.setRoomPer(roomPers);
        saveCleanOrder.setMapid(dataBean.getMapid());
        LogUtils.v("yang", "savePlanTime: " + orderId);
        // A new plan takes the current Unix time in seconds as its id; an edited plan keeps its
        // own id.
        if (orderId == 0) {
            saveCleanOrder.setOrderid((int) (System.currentTimeMillis() / 1000));
        } else {
            saveCleanOrder.setOrderid(orderId);
        }
        saveCleanOrder.setEnable(1);
        // Start time in minutes after midnight, e.g. 14:05 gives 14 * 60 + 5 = 845. When both
        // fields are -1, the edited plan's stored time is kept.
        if (mCurrentHour == -1 && mCurrentMinute == -1) {
            saveCleanOrder.setDay_time(day_time);
        } else {
            saveCleanOrder.setDay_time(mCurrentHour * 60 + mCurrentMinute);
        }
        // A mask of 0 means run once: the bit for today is set and repeat is 0. For example, on a
        // Wednesday the weekday becomes 0x08.
        if (mOrderExtInfo.getWeekday() == 0) {
            Calendar calendar = Calendar.getInstance();
            int date = calendar.get(Calendar.DAY_OF_WEEK);
            switch (date) {
                case Calendar.SUNDAY:
                    saveCleanOrder.setWeekday(0x01);
                    break;
                case Calendar.MONDAY:
                    saveCleanOrder.setWeekday(0x02);
                    break;
                case Calendar.TUESDAY:
                    saveCleanOrder.setWeekday(0x04);
                    break;
                case Calendar.WEDNESDAY:
                    saveCleanOrder.setWeekday(0x08);
                    break;
                case Calendar.THURSDAY:
                    saveCleanOrder.setWeekday(0x10);
                    break;
                case Calendar.FRIDAY:
                    saveCleanOrder.setWeekday(0x20);
                    break;
                case Calendar.SATURDAY:
                    saveCleanOrder.setWeekday(0x40);
                    break;
            }
            saveCleanOrder.setRepeat(0);
        } else {
            // A non-zero mask is sent as it is, with repeat 1.
            saveCleanOrder.setWeekday(mOrderExtInfo.getWeekday());
            saveCleanOrder.setRepeat(1);
        }
        LogUtils.v("yang", "savePlanTime0== " + mIsGloble);
        saveCleanOrder.setIs_global(mIsGloble);
        saveCleanOrder.setClean_type(0);
        saveCleanOrder.setOrder_name("");
        // 0 means normal cleaning and 1 means customized cleaning. This value replaces the 0
        // written a few lines above.
        saveCleanOrder.setClean_type(isCustomize ? 1 : 0);  //0代表普通清扫，1代表自定义清扫
        LogUtils.v("yang", "savePlanTime1== " + saveCleanOrder);
        // Sends the order to the device identified by AppCache.did. The reply comes back as
        // "set_plan_order" in onPushMessage.
        RobotApplication.getMasterRequest().setOrder6090(AppCache.did, saveCleanOrder, true);
    }

    private void setPlanTimeRepeat(SubscribeTask6090.DataBean.CleanOrder info) {
        // The default label is the no-repeat text. A positive mask replaces it with the daily text
        // for 0x7f, or with the day names for any other mask.
        String weekString = " " + mContext.getString(R.string.settings_plan_no_repeat);
        if (info.getWeekday() > 0) {
            if (info.getWeekday() == 0x7f) {
                weekString = mContext.getString(R.string.plan_daily);
            } else {
                weekString = getWeekString(info.getWeekday());
            }
        }
        // Repeat 0 wins over any mask. The label goes back to no repeat and mWeeks to 0, so the
        // repeat dialog opens with no days ticked.
        if (info.getRepeat() == 0) {
            weekString = " " + mContext.getString(R.string.settings_plan_no_repeat);
            mWeeks = 0;
        }
        LogUtils.d(TAG, "TTT_INFO--->,,weekString-->" + weekString);
        // Labels begin with a space, added on purpose or by getWeekString, so they are trimmed
        // before display.
        mTvPlanTimeRepeat.setText(weekString.trim());
    }

    /**
     * 把星期位掩码转换为星期文字
     * <p>
     * 0位表示星期天，00000001
     * 1位表示星期一，00000010
     * 2位表示星期二，00000100
     * 3位表示星期三，00001000
     * 4位表示星期四，00010000
     * 5位表示星期五，00100000
     * 6位表示星期六，01000000
     */
    private String getWeekString(int week) {
        StringBuilder sb = new StringBuilder();
        // An empty result tells callers to show the none text.
        if (week == 0) {
            return sb.toString();
        }
        String[] weeks = mContext.getResources().getStringArray(R.array.weeks);
        // Bit i appends weeks[i], each with a leading space, so 0x05 yields " " + weeks[0] + " " +
        // weeks[2]. Bits above 6 are ignored.
        for (int i = 0; i < 7; i++) {
            if (1 == ((week >> i) & 0x01)) {
                sb.append(" ");
                sb.append(weeks[i]);
            }
        }
        return sb.toString();
    }

    /**
     * 更新时间
     */
    private void updateTimeText() {
        // In edit mode the time comes from the stored minutes; a new plan shows the current hour
        // and minute set in initData.
        if (info != null) {  //修改时间点
            mPlanTvTime.setText(getTimeText(day_time).trim());
        } else {
            mPlanTvTime.setText(Utils.getFormatTime(ActivityPlanSettingThree.this, mCurrentHour, mCurrentMinute).trim());
        }
    }

    /**
     * 通过输入的分钟数获取应该显示什么时间
     */
    private String getTimeText(int minutes) {
        // Splits minutes after midnight, e.g. 845 gives hour 14 and minute 5.
        int hour = minutes / 60;
        int minute = minutes % 60;

        return Utils.getFormatTime(mContext, hour, minute);
    }

    private void initTimePicker() {
        //时间选择器
        pvTime = new TimePickerBuilder(this, (date, v, o) -> {//选中事件回调
            String s = getTime(date).trim();
            mPlanTvTime.setText(s);
            mCurrentHour = date.getHours();
            mCurrentMinute = date.getMinutes();
        })
                .setTextBold(false)
                .setTitleText(getResources().getString(R.string.time_appointment))
                .setTypeface(Typeface.DEFAULT)
                .setContentTextSize(18)  //文字大小
                .setTitleSize(18)  //标题文字大小
                .setDividerColor(getResources().getColor(R.color.theme_transparent))  //分割线颜色
                .setSubmitColor(getResources().getColor(R.color.theme_color))  //确定按钮颜色
                .setCancelColor(getResources().getColor(R.color.theme_black))   //取消按钮文字颜色
                .setTitleColor(getResources().getColor(R.color.theme_black))   //标题文字颜色
                .setTextColorCenter(getResources().getColor(R.color.theme_color))   //选择条目文字颜色
                .setTitleBgColor(getResources().getColor(R.color.white))    //头部背景色
                .setType(new boolean[]{false, false, false, true, true, false})  //只显示时、分
                .isDialog(true)  //是否显示为对话框样式
                .setTextColorOut(getResources().getColor(R.color.text_error_gray))   //分割线以外的文字颜色
                .addOnCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                    }
                }).build();

        Dialog mDialog = pvTime.getDialog();
        if (mDialog != null) {

            // The picker content fills the full width and sits at the bottom of the dialog.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM);

            params.leftMargin = 0;
            params.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(params);

            // The dialog window slides in from the bottom, and the screen behind it is dimmed to
            // 0.4.
            Window dialogWindow = mDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.4f);
            }
        }
    }

    private String getTime(Date date) {
        // Uses a 24-hour format, so a picked 2:05 PM shows as "14:05".
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.getDefault());
        return format.format(date);
    }
}
