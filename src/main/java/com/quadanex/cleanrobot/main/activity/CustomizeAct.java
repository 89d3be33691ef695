/*
 * An Android screen for editing one room's custom cleaning settings: pass count, sweep or mop
 * mode, suction level and water level. onCreate reads a map id, a room id and two serialized room
 * lists from the launching intent, then fills the selectors from that room's saved entry and the
 * title from either list. Taps on the selectors go through initTimes, initMode, initSpeed and
 * initWater, which store the choice in the fields times, mode, speed and water and repaint the
 * tiles. Save reads those fields to build a plan for every known room. It then either sends the
 * plan or returns the edited list at once. A sent save or delete finishes only when onPushMessage
 * sees the matching reply for this device, and it returns the list with result code 3.
 */
package com.quadanex.cleanrobot.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.StatusBarUtil;
import com.quadanex.robotsdk.conn.DeviceCurrentStatus;
import com.quadanex.robotsdk.conn.rsp.RoomCleanCustomRsp;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.CustomCleanBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CustomizeAct extends BaseActivity {

    private ImageView ivOnce, ivTwice, ivSweep, ivSweepMop, ivMop, ivSpeed0, ivSpeed1, ivSpeed2, ivSpeed3, ivWater1, ivWater2, ivWater3;
    private TextView tvTitle, tvOnce, tvTwice, tvSweep, tvSweepMop, tvMop, tvSpeed0, tvSpeed1, tvSpeed2, tvSpeed3, tvWater1, tvWater2, tvWater3;
    private TextView tvTimes, tvModes, tvSpeed, tvWater;

    /**
     * Per-room saved settings, passed in under "CustomizeCleanA" and may be null. Save edits
     * matching entries in place and may append one, and the same list object goes back to the
     * caller under the same key.
     */
    private List<CustomCleanBean.RoomPerBean> roomCustomizeList;
    /**
     * Room list passed in under "CustomizeCleanB". It supplies room names, and when it is
     * non-empty and there is no action, save takes the branch that can add the current room.
     */
    private List<CleanPlanInfo.CleanRoom> roomInfoList;
    /**
     * times 0/1 = once/twice, mode 0/1/2 = sweep, sweep and mop, mop, speed 0..3 and water 11..13,
     * as the init* switches map them. workMode is the last value from a status push; any non-zero
     * value delays finishing after a reply.
     */
    private int times, mode, speed, water, mapId, roomId, workMode;
    /**
     * Intent action. When it is empty, save sends the plan to the device. When it is set and the
     * room list holds entries, the list is handed back with result 1 and nothing is sent.
     */
    private String acttionPage;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customize);
        StatusBarUtil.setStatusBarColor(this, R.color.white);

        initViewId();
        // The launching intent must carry extras, since the bundle is read directly with no null
        // check. Missing int keys read as 0.
        acttionPage = getIntent().getAction();
        Bundle bundle = getIntent().getExtras();
        mapId = bundle.getInt("CustomizeMapId");
        roomId = bundle.getInt("CustomizeRoomId");

        roomCustomizeList = (List<CustomCleanBean.RoomPerBean>) bundle.getSerializable("CustomizeCleanA");
        Log.i("info", "onActivityResult2==" + roomCustomizeList);
        roomInfoList = (List<CleanPlanInfo.CleanRoom>) bundle.getSerializable("CustomizeCleanB");
        // These defaults are what save sends for a room with no saved entry. They are not
        // repainted here, so the tiles keep their layout state until a matching entry calls the
        // init* methods.
        times = 0;
        mode = 0;
        speed = 1;
        water = 11;
        //初始化数据
        if (null != roomCustomizeList && roomCustomizeList.size() > 0) {
            // Every entry is scanned. If several entries share the room id and have names, the
            // last one's settings and name win.
            for (CustomCleanBean.RoomPerBean b : roomCustomizeList) {
                if (b.getRoom_id() == roomId) {
                    //找到房间清扫名称
                    if (!TextUtils.isEmpty(b.getRoom_name())) {
                        tvTitle.setText(b.getRoom_name());
                        initTimes(b.getTwiceclean());
                        // initMode only toggles alpha and clickability of the water and speed
                        // tiles, and initSpeed and initWater only change images and colours. So
                        // the call order here does not change which controls end up enabled.
                        initMode(b.getSweep_mode());
                        initSpeed(b.getWindpower());
                        initWater(b.getWaterlevel());
                    }
                }
            }
        }
        //标题仍为默认文字时，从房间数据获取房间名称
        if (TextUtils.equals(tvTitle.getText(), getString(R.string.customize_text_room))) {
            if (null != roomInfoList && roomInfoList.size() > 0) {
                for (CleanPlanInfo.CleanRoom b : roomInfoList) {
                    if (b.getRoomId() == roomId) {
                        //找到房间清扫名称
                        if (!TextUtils.isEmpty(b.getCleanName())) {
                            tvTitle.setText(b.getCleanName());

                        }
                    }
                }
            }
        }

        // For device types 41 and 48 the whole water section is hidden. INVISIBLE keeps its layout
        // space, and the water field is still sent on save.
        if (AppCache.deviceType == 41 || AppCache.deviceType == 48) {
            findViewById(R.id.tv_water_customize).setVisibility(View.INVISIBLE);
            tvWater.setVisibility(View.INVISIBLE);
            ivWater1.setVisibility(View.INVISIBLE);
            ivWater2.setVisibility(View.INVISIBLE);
            ivWater3.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Bound to the save button. Every path starts a loading dialog. A path that sends a request
     * relies on onPushMessage to dismiss it and finish. If both lists are null or empty, nothing
     * is sent or returned.
     */
    private void setCustomizeClean() {
        showTimeOutLoadingDialog();
        //有房间数据且无action时，生成并下发清扫计划
        if (null != roomInfoList && roomInfoList.size() > 0 && TextUtils.isEmpty(acttionPage)) {
            if (roomCustomizeList == null) {
                roomCustomizeList = new ArrayList<>();
            }
            List<RoomCleanCustomRsp.OrderCleanPlan> orderCleanPlan = new ArrayList<>();
            boolean isSetCustomClean = false;
            // One plan is built per saved entry. The current room gets the field values and
            // choose=1 and its entry is updated to match. Other rooms are copied unchanged, so the
            // device receives the full set, not a single room.
            if (roomCustomizeList.size() > 0) {
                int intC = 0;
                for (CustomCleanBean.RoomPerBean b : roomCustomizeList) {
                    RoomCleanCustomRsp.OrderCleanPlan orderCleanPlans = new RoomCleanCustomRsp.OrderCleanPlan();
                    if (b.getRoom_id() == roomId) {
                        isSetCustomClean = true;
                        orderCleanPlans.setRoom_id(roomId);
                        orderCleanPlans.setRoom_name(b.getRoom_name());
                        orderCleanPlans.setWindpower(speed);
                        orderCleanPlans.setWaterlevel(water);
                        orderCleanPlans.setTwiceclean(times);
                        orderCleanPlans.setSweep_mode(mode);
                        orderCleanPlans.setChoose(1);//选择清扫装态

                        b.setChoose(1);
                        b.setWindpower(speed);
                        b.setWaterlevel(water);
                        b.setTwiceclean(times);
                        b.setSweep_mode(mode);
                        b.setChoose(1);
                    } else {
                        // Counts entries for other rooms. If it reaches the list size, no entry
                        // matched the current room.
                        intC++;
                        orderCleanPlans.setRoom_id(b.getRoom_id());
                        orderCleanPlans.setRoom_name(b.getRoom_name());
                        orderCleanPlans.setWindpower(b.getWindpower());
                        orderCleanPlans.setWaterlevel(b.getWaterlevel());
                        orderCleanPlans.setTwiceclean(b.getTwiceclean());
                        orderCleanPlans.setSweep_mode(b.getSweep_mode());
                        orderCleanPlans.setChoose(b.getChoose());
                    }
                    orderCleanPlan.add(orderCleanPlans);
                }
                //没有匹配当前房间时，添加当前房间的数据
                if (intC == roomCustomizeList.size()) {
                    CustomCleanBean.RoomPerBean roomPerB = new CustomCleanBean.RoomPerBean();
                    roomPerB.setRoom_id(roomId);
                    for (CleanPlanInfo.CleanRoom r : roomInfoList) {
                        if (r.getRoomId() == roomId) {
                            roomPerB.setRoom_name(r.getCleanName());
                        }
                    }
                    roomPerB.setChoose(1);
                    roomPerB.setWindpower(speed);
                    roomPerB.setWaterlevel(water);
                    roomPerB.setTwiceclean(times);
                    roomPerB.setSweep_mode(mode);
                    roomCustomizeList.add(roomPerB);
                }
                //回显判断
                for (CleanPlanInfo.CleanRoom r : roomInfoList) {
                    if (!isSetCustomClean && r.getRoomId() == roomId) {//没有就添加
                        RoomCleanCustomRsp.OrderCleanPlan orderCleanPlanModify = new RoomCleanCustomRsp.OrderCleanPlan();
                        orderCleanPlanModify.setRoom_id(roomId);
                        orderCleanPlanModify.setRoom_name(r.getCleanName());
                        orderCleanPlanModify.setWindpower(speed);
                        orderCleanPlanModify.setWaterlevel(water);
                        orderCleanPlanModify.setTwiceclean(times);
                        orderCleanPlanModify.setSweep_mode(mode);
                        orderCleanPlanModify.setChoose(1);
                        orderCleanPlan.add(orderCleanPlanModify);
                    }
                }
            } else {//生成新的计划
                // No saved entries yet: the plan holds just the current room if the room list has
                // it. The new list entry is created without a room name.
                for (CleanPlanInfo.CleanRoom r : roomInfoList) {
                    if (r.getRoomId() == roomId) {
                        RoomCleanCustomRsp.OrderCleanPlan orderCleanPlanModify = new RoomCleanCustomRsp.OrderCleanPlan();
                        orderCleanPlanModify.setRoom_id(roomId);
                        orderCleanPlanModify.setRoom_name(r.getCleanName());
                        orderCleanPlanModify.setWindpower(speed);
                        orderCleanPlanModify.setWaterlevel(water);
                        orderCleanPlanModify.setTwiceclean(times);
                        orderCleanPlanModify.setSweep_mode(mode);
                        orderCleanPlanModify.setChoose(1);
                        orderCleanPlan.add(orderCleanPlanModify);
                    }
                }
                CustomCleanBean.RoomPerBean roomPerB = new CustomCleanBean.RoomPerBean();
                roomPerB.setRoom_id(roomId);
                roomPerB.setChoose(1);
                roomPerB.setWindpower(speed);
                roomPerB.setWaterlevel(water);
                roomPerB.setTwiceclean(times);
                roomPerB.setSweep_mode(mode);
                roomCustomizeList.add(roomPerB);
            }
            Log.i("info", "onActivityResult1==" + roomCustomizeList);
            // The plan goes to the device under the current map. The dialog stays up until the
            // set_custom_clean push arrives, so the method returns here instead of falling into
            // the second path.
            RobotApplication.getMasterRequest().setCustomizeClean(AppCache.did, orderCleanPlan, mapId, 1, 0);
            return;
        }

        //清扫计划回显数据处理
        if (null != roomCustomizeList && roomCustomizeList.size() > 0) {
            List<RoomCleanCustomRsp.OrderCleanPlan> orderCleanPlan = new ArrayList<>();
            for (CustomCleanBean.RoomPerBean b : roomCustomizeList) {
                RoomCleanCustomRsp.OrderCleanPlan orderCleanPlans = new RoomCleanCustomRsp.OrderCleanPlan();
                if (b.getRoom_id() == roomId) {
                    orderCleanPlans.setRoom_id(roomId);
                    orderCleanPlans.setRoom_name(b.getRoom_name());
                    orderCleanPlans.setWindpower(speed);
                    orderCleanPlans.setWaterlevel(water);
                    orderCleanPlans.setTwiceclean(times);
                    orderCleanPlans.setSweep_mode(mode);
                    orderCleanPlans.setChoose(1);//选择清扫装态

                    b.setWindpower(speed);
                    b.setWaterlevel(water);
                    b.setTwiceclean(times);
                    b.setSweep_mode(mode);
                    b.setChoose(1);

                } else {
                    orderCleanPlans.setRoom_id(b.getRoom_id());
                    orderCleanPlans.setRoom_name(b.getRoom_name());
                    orderCleanPlans.setWindpower(b.getWindpower());
                    orderCleanPlans.setWaterlevel(b.getWaterlevel());
                    orderCleanPlans.setTwiceclean(b.getTwiceclean());
                    orderCleanPlans.setSweep_mode(b.getSweep_mode());
                    orderCleanPlans.setChoose(b.getChoose());
                }
                orderCleanPlan.add(orderCleanPlans);
            }
            // With no action the plan is sent as in the first path. With an action the caller gets
            // the updated list with result code 1 and the screen closes without contacting the
            // device.
            if (TextUtils.isEmpty(acttionPage)) {
                RobotApplication.getMasterRequest().setCustomizeClean(AppCache.did, orderCleanPlan, mapId, 1, 0);
            } else {//有action时不下发，直接返回数据
                setCustomDataback((Serializable) roomCustomizeList, 1);
                finish();
            }

        }

    }

    /**
     * Bound to the delete button. It sends one plan with only the room id set. The local list is
     * not changed, so the list returned after the reply is the one passed in.
     */
    private void delCustomizeClean() {
        showTimeOutLoadingDialog();
        List<RoomCleanCustomRsp.OrderCleanPlan> orderCleanPlan = new ArrayList<>();
        RoomCleanCustomRsp.OrderCleanPlan orderCleanPlans = new RoomCleanCustomRsp.OrderCleanPlan();
        orderCleanPlans.setRoom_id(roomId);
        orderCleanPlan.add(orderCleanPlans);
        RobotApplication.getMasterRequest().setDelCustomizeClean(AppCache.did, orderCleanPlan, mapId);
    }

    /**
     * Left empty because every click listener is a lambda set in initViewId.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * Must run before any init* call, because those methods dereference these view fields.
     * onCreate calls it first.
     */
    private void initViewId() {
        tvTitle = findViewById(R.id.tv_title_customize);
        tvOnce = findViewById(R.id.tv_once_customize);
        tvTwice = findViewById(R.id.tv_twice_customize);
        tvSweep = findViewById(R.id.tv_sweep_customize);
        tvSweepMop = findViewById(R.id.tv_mop_sweep_customize);
        tvMop = findViewById(R.id.tv_mop_customize);
        tvSpeed0 = findViewById(R.id.tv_speed_quiet_customize);
        tvSpeed1 = findViewById(R.id.tv_speed_normal_customize);
        tvSpeed2 = findViewById(R.id.tv_speed_mid_customize);
        tvSpeed3 = findViewById(R.id.tv_speed_high_customize);
        tvWater1 = findViewById(R.id.tv_water_a_customize);
        tvWater2 = findViewById(R.id.tv_water_b_customize);
        tvWater3 = findViewById(R.id.tv_water_c_customize);
        ivOnce = findViewById(R.id.iv_once_customize);
        ivTwice = findViewById(R.id.iv_twice_customize);
        ivSweep = findViewById(R.id.iv_sweep_customize);
        ivSweepMop = findViewById(R.id.iv_mop_sweep_customize);
        ivMop = findViewById(R.id.iv_mop_customize);
        ivSpeed0 = findViewById(R.id.iv_speed_quiet_customize);
        ivSpeed1 = findViewById(R.id.iv_speed_normal_customize);
        ivSpeed2 = findViewById(R.id.iv_speed_mid_customize);
        ivSpeed3 = findViewById(R.id.iv_speed_high_customize);
        ivWater1 = findViewById(R.id.iv_water_a_customize);
        ivWater2 = findViewById(R.id.iv_water_b_customize);
        ivWater3 = findViewById(R.id.iv_water_c_customize);
        tvTimes = findViewById(R.id.tv_times_detail_customize);
        tvModes = findViewById(R.id.tv_mode_detail_customize);
        tvSpeed = findViewById(R.id.tv_speed_detail_customize);
        tvWater = findViewById(R.id.tv_water_detail_customize);
        // Back, save and delete are wired here. The remaining tiles pass the fixed codes that the
        // init* switches accept.
        findViewById(R.id.iv_back_customize).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.iv_save_customize).setOnClickListener(v -> setCustomizeClean());
        findViewById(R.id.tv_del_customize).setOnClickListener(v -> delCustomizeClean());
        ivOnce.setOnClickListener(v -> initTimes(0));
        ivTwice.setOnClickListener(v -> initTimes(1));
        ivSweep.setOnClickListener(v -> initMode(0));
        ivSweepMop.setOnClickListener(v -> initMode(1));
        ivMop.setOnClickListener(v -> initMode(2));
        ivSpeed0.setOnClickListener(v -> initSpeed(0));
        ivSpeed1.setOnClickListener(v -> initSpeed(1));
        ivSpeed2.setOnClickListener(v -> initSpeed(2));
        ivSpeed3.setOnClickListener(v -> initSpeed(3));
        ivWater1.setOnClickListener(v -> initWater(11));
        ivWater2.setOnClickListener(v -> initWater(12));
        ivWater3.setOnClickListener(v -> initWater(13));
        // Water tiles start dimmed and unclickable to match the default sweep-only mode (0). The
        // summary text tvWater is not dimmed. Speed tiles start fully enabled.
        ivWater1.setAlpha(0.2f);
        ivWater2.setAlpha(0.2f);
        ivWater3.setAlpha(0.2f);
        ivWater1.setClickable(false);
        ivWater2.setClickable(false);
        ivWater3.setClickable(false);
        tvWater1.setAlpha(0.2f);
        tvWater2.setAlpha(0.2f);
        tvWater3.setAlpha(0.2f);
    }


    /**
     * @param water 水量
     */
    private void initWater(int water) {
        // Stores the level, greys all three labels, then highlights the chosen one and sets the
        // summary text. For a value other than 11, 12 or 13 the field still changes, but the
        // labels stay grey and the images and summary are left as they were.
        this.water = water;
        tvWater1.setTextColor(getResources().getColor(R.color.text_gray));
        tvWater2.setTextColor(getResources().getColor(R.color.text_gray));
        tvWater3.setTextColor(getResources().getColor(R.color.text_gray));
        switch (water) {
            case 11:
                tvWater.setText(getString(R.string.frist_gear));
                ivWater1.setImageResource(R.mipmap.first_gear);
                ivWater2.setImageResource(R.mipmap.second_gear_grey);
                ivWater3.setImageResource(R.mipmap.third_gear_grey);
                tvWater1.setTextColor(getResources().getColor(R.color.theme_color));
                break;
            case 12:
                tvWater.setText(getString(R.string.Second_gear));
                ivWater1.setImageResource(R.mipmap.first_gear_grey);
                ivWater2.setImageResource(R.mipmap.second_gear);
                ivWater3.setImageResource(R.mipmap.third_gear_grey);
                tvWater2.setTextColor(getResources().getColor(R.color.theme_color));
                break;
            case 13:
                tvWater.setText(getString(R.string.third_gear));
                ivWater1.setImageResource(R.mipmap.first_gear_grey);
                ivWater2.setImageResource(R.mipmap.second_gear_grey);
                ivWater3.setImageResource(R.mipmap.third_gear);
                tvWater3.setTextColor(getResources().getColor(R.color.theme_color));
                break;
        }
    }

    /**
     * @param speed 风速
     */
    private void initSpeed(int speed) {
        // Same pattern for suction: the field is always stored, and only 0..3 repaint the icons
        // and summary. An out-of-range value leaves every label grey.
        this.speed = speed;
        tvSpeed0.setTextColor(getResources().getColor(R.color.text_gray));
        tvSpeed1.setTextColor(getResources().getColor(R.color.text_gray));
        tvSpeed2.setTextColor(getResources().getColor(R.color.text_gray));
        tvSpeed3.setTextColor(getResources().getColor(R.color.text_gray));
        switch (speed) {
            case 0:
                tvSpeed.setText(getString(R.string.suction_quiet));
                ivSpeed0.setImageResource(R.mipmap.sution_quiet);
                ivSpeed1.setImageResource(R.mipmap.home_normal_grey);
                ivSpeed2.setImageResource(R.mipmap.mid_range_grey);
                ivSpeed3.setImageResource(R.mipmap.suction_strong_grey);
                tvSpeed0.setTextColor(getResources().getColor(R.color.theme_color));
                break;
            case 1:
                tvSpeed.setText(getString(R.string.home_mode_normal));
                ivSpeed0.setImageResource(R.mipmap.sution_quiet_grey);
                ivSpeed1.setImageResource(R.mipmap.home_normal);
                ivSpeed2.setImageResource(R.mipmap.mid_range_grey);
                ivSpeed3.setImageResource(R.mipmap.suction_strong_grey);
                tvSpeed1.setTextColor(getResources().getColor(R.color.theme_color));
                break;
            case 2:
                tvSpeed.setText(getString(R.string.mid_range));
                ivSpeed0.setImageResource(R.mipmap.sution_quiet_grey);
                ivSpeed1.setImageResource(R.mipmap.home_normal_grey);
                ivSpeed2.setImageResource(R.mipmap.mid_range);
                ivSpeed3.setImageResource(R.mipmap.suction_strong_grey);
                tvSpeed2.setTextColor(getResources().getColor(R.color.theme_color));
                break;
            case 3:
                tvSpeed.setText(getString(R.string.suction_strong));
                ivSpeed0.setImageResource(R.mipmap.sution_quiet_grey);
                ivSpeed1.setImageResource(R.mipmap.home_normal_grey);
                ivSpeed2.setImageResource(R.mipmap.mid_range_grey);
                ivSpeed3.setImageResource(R.mipmap.suction_strong);
                tvSpeed3.setTextColor(getResources().getColor(R.color.theme_color));
                break;
        }
    }

    /**
     * Besides highlighting the mode, this sets which other settings apply. Mode 0 disables water
     * and enables speed. Mode 1 enables both. Mode 2 enables water and disables speed. Disabling
     * only changes alpha and clickability: the stored speed or water value is kept and still
     * saved.
     */
    private void initMode(int mode) {
        this.mode = mode;
        tvSweep.setTextColor(getResources().getColor(R.color.text_gray));
        tvSweepMop.setTextColor(getResources().getColor(R.color.text_gray));
        tvMop.setTextColor(getResources().getColor(R.color.text_gray));
        switch (mode) {
            case 0:
                tvModes.setText(getString(R.string.sweep_floor));
                ivSweep.setImageResource(R.mipmap.mop);
                ivSweepMop.setImageResource(R.mipmap.moping_grey);
                ivMop.setImageResource(R.mipmap.simple_drag_grey);
                tvSweep.setTextColor(getResources().getColor(R.color.theme_color));
                ivWater1.setAlpha(0.2f);
                ivWater2.setAlpha(0.2f);
                ivWater3.setAlpha(0.2f);
                tvWater1.setAlpha(0.2f);
                tvWater2.setAlpha(0.2f);
                tvWater3.setAlpha(0.2f);
                ivWater1.setClickable(false);
                ivWater2.setClickable(false);
                ivWater3.setClickable(false);
                ivSpeed0.setAlpha(1f);
                ivSpeed1.setAlpha(1f);
                ivSpeed2.setAlpha(1f);
                ivSpeed3.setAlpha(1f);
                ivSpeed0.setClickable(true);
                ivSpeed1.setClickable(true);
                ivSpeed2.setClickable(true);
                ivSpeed3.setClickable(true);
                tvSpeed0.setAlpha(1f);
                tvSpeed1.setAlpha(1f);
                tvSpeed2.setAlpha(1f);
                tvSpeed3.setAlpha(1f);
                break;
            case 1:
                tvModes.setText(getString(R.string.moping));
                ivSweep.setImageResource(R.mipmap.mop_grey);
                ivSweepMop.setImageResource(R.mipmap.mopping);
                ivMop.setImageResource(R.mipmap.simple_drag_grey);
                tvSweepMop.setTextColor(getResources().getColor(R.color.theme_color));
                ivWater1.setAlpha(1f);
                ivWater2.setAlpha(1f);
                ivWater3.setAlpha(1f);
                ivWater1.setClickable(true);
                ivWater2.setClickable(true);
                ivWater3.setClickable(true);
                ivSpeed0.setAlpha(1f);
                ivSpeed1.setAlpha(1f);
                ivSpeed2.setAlpha(1f);
                ivSpeed3.setAlpha(1f);
                ivSpeed0.setClickable(true);
                ivSpeed1.setClickable(true);
                ivSpeed2.setClickable(true);
                ivSpeed3.setClickable(true);
                tvWater1.setAlpha(1f);
                tvWater2.setAlpha(1f);
                tvWater3.setAlpha(1f);
                tvSpeed0.setAlpha(1f);
                tvSpeed1.setAlpha(1f);
                tvSpeed2.setAlpha(1f);
                tvSpeed3.setAlpha(1f);
                break;
            case 2:
                tvModes.setText(getString(R.string.mop));
                ivSweep.setImageResource(R.mipmap.mop_grey);
                ivSweepMop.setImageResource(R.mipmap.moping_grey);
                ivMop.setImageResource(R.mipmap.simple_drag);
                tvMop.setTextColor(getResources().getColor(R.color.theme_color));

                ivWater1.setAlpha(1f);
                ivWater2.setAlpha(1f);
                ivWater3.setAlpha(1f);
                tvWater1.setAlpha(1f);
                tvWater2.setAlpha(1f);
                tvWater3.setAlpha(1f);
                ivWater1.setClickable(true);
                ivWater2.setClickable(true);
                ivWater3.setClickable(true);

                ivSpeed0.setAlpha(0.2f);
                ivSpeed1.setAlpha(0.2f);
                ivSpeed2.setAlpha(0.2f);
                ivSpeed3.setAlpha(0.2f);
                ivSpeed0.setClickable(false);
                ivSpeed1.setClickable(false);
                ivSpeed2.setClickable(false);
                ivSpeed3.setClickable(false);
                tvSpeed0.setAlpha(0.2f);
                tvSpeed1.setAlpha(0.2f);
                tvSpeed2.setAlpha(0.2f);
                tvSpeed3.setAlpha(0.2f);
                break;
        }
    }


    /**
     * 0 highlights once and 1 highlights twice. Any other value is stored in the field while both
     * labels stay grey and the images stay unchanged.
     */
    private void initTimes(int times) {
        this.times = times;
        tvOnce.setTextColor(getResources().getColor(R.color.text_gray));
        tvTwice.setTextColor(getResources().getColor(R.color.text_gray));
        switch (times) {
            case 0:
                ivOnce.setImageResource(R.mipmap.img_plan_clean_1_blue);
                ivTwice.setImageResource(R.mipmap.img_plan_clean_2_gray);
                tvOnce.setTextColor(getResources().getColor(R.color.theme_color));
                tvTimes.setText(getString(R.string.history_clean_once_new));
                break;
            case 1:
                ivOnce.setImageResource(R.mipmap.img_plan_clean_1_gray);
                ivTwice.setImageResource(R.mipmap.img_plan_clean_2_blue);
                tvTwice.setTextColor(getResources().getColor(R.color.theme_color));
                tvTimes.setText(getString(R.string.history_clean_twice_new));
                break;
            default:
                break;
        }
    }


    @Override
    public void onPushMessage(String method, String data) {
        super.onPushMessage(method, data);
        //只处理当前操作设备的消息
        try {
            JsonParser parser = new JsonParser();
            JsonObject obj = parser.parse(data).getAsJsonObject();
            if (obj.get("did").getAsInt() != AppCache.did) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (TextUtils.equals(method, "status")) {
            // Status pushes only update workMode, which the reply branch below reads.
            DeviceCurrentStatus deviceCurrentStatus = new Gson().fromJson(data, DeviceCurrentStatus.class);
            if (null == deviceCurrentStatus) return;
            workMode = deviceCurrentStatus.getWorkMode();
        } else if (TextUtils.equals(method, "set_custom_clean") || TextUtils.equals(method, "delete_custom_clean")) {
            dismissLoadingDialog();
            // The toast is posted with runOnUiThread so it shows whichever thread delivers the
            // push. The Timer runs its task 1000 ms later on its own thread and cancels itself
            // there so that thread ends.
            if (workMode != 0) {//处于工作状态时先提示，延迟返回
                runOnUiThread(() -> RobotToast.getInstance(getApplicationContext()).show(getString(R.string.customize_clean_work)));
                Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        timer.cancel();
                        setCustomDataback((Serializable) roomCustomizeList, 3);
                        finish();
                    }
                }, 1000);

                return;
            }
            setCustomDataback((Serializable) roomCustomizeList, 3);
            finish();
        }
    }


    /**
     * Uses the same "CustomizeCleanA" key that onCreate reads, so the caller can pass the result
     * straight back in. Codes used are 1 (returned without sending) and 3 (after a device reply).
     * Callers set it before finish so the result is delivered.
     */
    private void setCustomDataback(Serializable s, int i) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putSerializable("CustomizeCleanA", s);
        intent.putExtras(bundle);
        setResult(i, intent);
    }

    /**
     * Sets no result, so the caller receives the default cancelled result and no list.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
