/*
 * Shows and edits the settings of the robot whose id is in AppCache.did. Each change is sent
 * through RobotApplication.getMasterRequest() or RobotNetWork, and the device's answer is applied
 * when it comes back. Answers arrive three ways: onPushMessage dispatches on a method string,
 * NetJsonMessage dispatches on a numeric command using the parsed mResponse, and onResponse
 * dispatches on a request code. Most handlers switch to the UI thread, update switches and labels,
 * and write the value into the "cleanRobot" SharedPreferenceUtil cache that updateView reads on
 * every resume. mSettingType records which toggle awaits a NetJsonMessage result, mIsUpdating
 * gates every upgrade reply, and mHandler runs the lock-device retry loop, the upgrade timeout and
 * the polling after an upgrade. Changes that would interrupt cleaning ask for confirmation and
 * first put the robot into work mode 0 through setIdleWorkMode.
 */
package com.quadanex.cleanrobot.ui.home;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.EventDevsInfo;
import com.quadanex.cleanrobot.bean.HistoryMapInfo;
import com.quadanex.cleanrobot.bean.MapBean;
import com.quadanex.cleanrobot.dialog.DustSettingsDialog;
import com.quadanex.cleanrobot.dialog.MoppingSetDialog;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.dialog.RobotDialogThree;
import com.quadanex.cleanrobot.dialog.SoundVoiceSetDialog;
import com.quadanex.cleanrobot.main.activity.ActSettingsDevices;
import com.quadanex.cleanrobot.main.activity.ActShareDevices;
import com.quadanex.cleanrobot.main.activity.EditAct;
import com.quadanex.cleanrobot.main.activity.SettingsMoreActivity;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.nativecaller.NativeCallerImpl;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.device.ActHomeDevices;
import com.quadanex.cleanrobot.ui.home.consumables.ActivityConsumables;
import com.quadanex.cleanrobot.ui.home.history.ActivityHistoryThree;
import com.quadanex.cleanrobot.ui.home.plan.ActivityPlanListThree;
import com.quadanex.cleanrobot.ui.user.ActivityHelp;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.Utils;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.DeviceCurrentStatus;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.network.RobotNetWork;
import com.quadanex.robotsdk.conn.req.DeviceCtrl;
import com.quadanex.robotsdk.conn.req.UpgradeConfigReq;
import com.quadanex.robotsdk.conn.rsp.PreferenceRsp;
import com.quadanex.robotsdk.conn.rsp.SubscribeTask6090;
import com.quadanex.robotsdk.conn.rsp.SubscribeTaskRsp6090;
import com.mivevo.utils.LogUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDeviceThreeSetting extends BaseActivity {
    /**
     * Log tag for most log calls in this class; a few calls pass the same text as a literal
     * instead of this constant.
     */
    private static final String TAG = "ActivityDeviceSetting";
    /**
     * Message code for mHandler that fires four getter requests at once (quiet mode, device time,
     * preferences, map list). onResume queues it; the answers come back later as pushes.
     */
    private static final int GET_DEVICE_INFO = 101;
    /**
     * True from the moment the user confirms "upgrade immediately" until the timeout fires, a
     * failed upgrade reply arrives or onDestroy runs. While it is false, getCtrlLock and
     * upgradeDeviceResponseJava ignore their input and the MSG_GET_USER_BIND polling stops
     * rescheduling.
     */
    private boolean mIsUpdating = false;
    /**
     * Chooses which quiet-hours bound the shared time picker edits: true for the start, false for
     * the end. It must be set before showSetTimeDialog, because both the initial picker values and
     * the change listener read it.
     */
    private boolean mIsSetStart;
    /**
     * Name last submitted from the nickname dialog. It is kept in a field because the success
     * reply arrives later, and both success handlers copy it into AppCache.alia and the label.
     */
    private String mNickName = "";
    /**
     * Kept so that the success handlers can close the nickname dialog once the device accepts the
     * new name. The dialog stays open on failure so the user can retry.
     */
    private RobotDialogThree mNickNameDialog;
    private RelativeLayout mNickNameLayout;
    private TextView mNickNameText;
    private RelativeLayout mTimeZoneLayout;
    private TextView mTimeZoneText;
    private RelativeLayout mQuietLayout;
    private RelativeLayout mMemoryMapLayout;

    private RelativeLayout mVoiceSwitchLayout;
    private Switch mQuietSwitch;
    private Switch mCarpetTurboSwitch;
    private Switch mMemoryMapSwitch;
    private Switch mVoiceSwitch;
    private RelativeLayout mVoiceCtrlLayout;
    private SeekBar mVoiceSeekBar;

    private RelativeLayout mResetMapLayout;
    private RelativeLayout mUpgradeLayout;
    private RelativeLayout mResetLayout;
    private TextView mVersionText;
    private ImageView mNewVersionImage;
    /**
     * Latest raw status JSON for this device. It is first taken from the launch extra
     * "onPushContent", then replaced by each "status" push. onResume replays it through
     * getDeviceStatus, and the carpet settings screen receives it as "HandsContent".
     */
    private String setContent;
    /**
     * Firmware version from the last upgrade-packet-info reply, passed to the firmware check
     * screen. It stays null until that reply arrives. updateView declares a local of the same name
     * that reads the cached copy instead.
     */
    private String systemVersion;
    /**
     * Tells modifyPreferenceInfo and modifyCtrlInfo which switch the pending request was for, so a
     * success flips only that switch. Each of those handlers sets it back to TYPE_DEFAULT on
     * success and on failure.
     */
    private int mSettingType = SettingType.TYPE_DEFAULT;
    /**
     * Quiet hours default to 22:00 to 07:00. updateView overwrites them from cached
     * minutes-since-midnight values, and so do get_quiet_time replies. The time picker writes them
     * directly.
     */
    private int mStartHour = 22;
    private int mStartMinute = 0;
    private int mEndHour = 7;
    private int mEndMinute = 0;
    private Dialog mSetTimeDialog;
    private TimePicker mTimePicker;
    /**
     * Last known volume on a 1-based scale; the seek bar shows it as progress mVolume - 1. When a
     * volume change fails, modifyCtrlInfo restores the seek bar and the cache from this value.
     */
    private int mVolume;
    /**
     * Non-cancelable dialog shown while the firmware upgrades. showDialogReboot creates it lazily,
     * and dismissUpgradingDialog dismisses it and sets the field back to null so the next upgrade
     * builds a fresh one.
     */
    private Dialog mUpgradingDialog;
    private int mCleanPreference;
    private TextView mDeviceIdText;
    private TextView mSettingQuietText;
    private RelativeLayout mSettingManualLayout;
    //预约
    private TextView mSettingModeScheduleText;
    private Switch mSettingModeEdgeSwitch;
    private Switch mSettingCleanTwiceSwitch;

    private Switch mElectrolyteSC;
    private RelativeLayout mZeroLayout;
    private RelativeLayout mAutoUpgradeLayout;

    private RelativeLayout mAutoUpgradeSwitchLayout;
    private Switch mAutoUpgradeSwitch;
    private RelativeLayout mSettingRobot;
    private RelativeLayout mMemoryMapSwitchLayout;
    private RelativeLayout mQuietSwitchLayout;
    private RelativeLayout mCarpetTurboSwitchLayout;
    private RelativeLayout mConsumablesLayout;
    private RelativeLayout mSettingCleanTwiceSwitchLayout;
    private RelativeLayout mSettingDeleteLayout;
    private TextView mSettingModeScrubbingText;
    private TextView mSettingSoundSwitchText;
    /**
     * Mopping pattern from the last status that passed the isMoppingMode latch: 0 shows the
     * S-shaped label and any other value shows the Y-shaped one. It also seeds the selection of
     * MoppingSetDialog.
     */
    private int clean_action;

    private int config = 1;
    /**
     * Latch for the mopping pattern label. The first status after it is cleared sets clean_action
     * and the label, then closes the latch so later statuses leave them alone. onPause clears it,
     * and so does confirming a new pattern.
     */
    private boolean isMoppingMode;
    /**
     * Copied from each status. The area editor, restricted-area and carpet editor rows open only
     * when it equals 1; any other value shows the no-map toast.
     */
    private int mAreaCleanFlag;
    private RelativeLayout setting_area_editor_layout;
    private RelativeLayout setting_map_list_layout;
    private RelativeLayout setting_mode_schedule_layout;
    private RelativeLayout setting_cleaning_record_layout;
    private RelativeLayout setting_restricted_area_layout;
    private RelativeLayout mSettingModeScrubbingLayout;
    private RelativeLayout mSettingSoundSwitchLayout;
    private RelativeLayout mSettingModeEdgeSwitchLayout;
    private RelativeLayout settingCleanTwiceLayout;
    private RelativeLayout mSettingMapLocationImage;
    private View mSettingCleaningMappingModeLayout;
    private RelativeLayout mSettingCarpetTurboSwitchLayout;
    private RelativeLayout mElectrolyteSwitch;
    private int chargeStatus;

    private RelativeLayout mCleanMopRl;
    private RelativeLayout mAirDryMopRl;
    private RelativeLayout mElectrolyteRl;
    /**
     * Work mode from the last status. onResume sets it to -1 as a "no status yet" marker. The area
     * and restricted-area rows then show only a short loading dialog. The mop-pattern and edge
     * rows treat anything but 0 as busy, and mode 2 opens manual control when isRemoteControl is
     * set.
     */
    private int workMode;

    /**
     * Fault code from the last status. The values 2112 and 2110 block the map editors and quick
     * mapping with a toast.
     */
    private int mFaultCode;

    /**
     * Vibration mop level from the last preference reply. vibrationMopStatus turns 0, 2 and 3 into
     * labels; any other value gives an empty label.
     */
    private int vibrationMop;
    private int mPosition_mop;
    /**
     * Volume position last reported by the sound dialog; confirming the dialog sends this value.
     * It is never reset, so a dialog that reports no selection sends the value left from an
     * earlier opening, or 0 before any.
     */
    private int mPosition_voice;
    /**
     * Set when a vibration mop level is sent. The next preference reply shows the "configured"
     * toast and clears it, and a parse failure of that reply also clears it.
     */
    private boolean isSetPref;
    /**
     * Index chosen in the vibration mop dialog. On confirm, 0 maps to level 2 and 1 to level 3. It
     * keeps its value between openings of the dialog.
     */
    private int vibrationMopIndex;
    /**
     * Value recorded in mCleanPreference when twice-cleaning is toggled.
     */
    private static final int CLEAN_PREFERENCE_TWICE = 2;
    private static final int MSG_TIME_OUT = 1;
    private static final int TIME_OUT = 2 * 60 * 1000;
    /**
     * Message code for the lock-device retry loop. Each handling sends a lock request and
     * schedules the next one 3000 ms later. lockAtDeviceResponseJava stops the loop when the lock
     * succeeds for this device.
     */
    private static final int MSG_LOCK_DEVICE = 2;
    /**
     * Message code for polling the device list every 1000 ms after an accepted upgrade. The
     * polling runs only while mIsUpdating is true.
     */
    private static final int MSG_GET_USER_BIND = 3;
    /**
     * Electrolysis preference from the last preference reply. The toggle sends its opposite: 0
     * sends 1, and any non-zero value sends 0.
     */
    private int mElectrolysis;
    /**
     * Plan orders from the last get_plan_order push; getOrderPlan counts the enabled ones on the
     * current map.
     */
    private List<SubscribeTask6090.DataBean.CleanOrder> taskList;
    /**
     * Set when the remote-control row is tapped. The next status with work mode 2 clears it and
     * opens the manual control screen; onStop also clears it, so a late status cannot open that
     * screen after the user has left.
     */
    private boolean isRemoteControl;
    private TextView tvVibrationMop;

    /**
     * WeakHandler that drives every timed action of this screen. The callback returns false after
     * each case.
     */
    private final WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            switch (msg.what) {
                // Upgrade watchdog, scheduled TIME_OUT (2 * 60 * 1000 = 120000 ms) after the
                // request, and again after an accepted upgrade. If nothing else clears mIsUpdating
                // first, it drops the upgrading state and reports failure.
                case MSG_TIME_OUT:
                    mIsUpdating = false;
                    dismissUpgradingDialog();
                    RobotToast.getInstance(ActivityDeviceThreeSetting.this).show(getString(R.string.setting_upgrade_failed));
                    break;
                // Before rescheduling, any queued copy is removed, so only one 3-second chain
                // stays alive even when lockAtDeviceResponseJava has queued an extra retry.
                case MSG_LOCK_DEVICE:
                    lockAtDeviceJava(true, AppCache.did);
                    if (mHandler.hasMessages(MSG_LOCK_DEVICE)) {
                        mHandler.removeMessages(MSG_LOCK_DEVICE);
                    }
                    mHandler.sendEmptyMessageDelayed(MSG_LOCK_DEVICE, 3000);
                    break;
                // Polls only while an upgrade is in progress. Once mIsUpdating is false nothing
                // reschedules, so the chain ends on its own.
                case MSG_GET_USER_BIND:
                    if (mIsUpdating) {
                        getDeviceListJava();
                        if (mHandler.hasMessages(MSG_GET_USER_BIND)) {
                            mHandler.removeMessages(MSG_GET_USER_BIND);
                        }
                        mHandler.sendEmptyMessageDelayed(MSG_GET_USER_BIND, 1000);
                    }
                    break;
                // Refreshes quiet mode, device time, preferences and the map list together. Each
                // answer arrives as a separate push and is handled in onPushMessage.
                case GET_DEVICE_INFO:
                    RobotApplication.getMasterRequest().getQuietMode(AppCache.did);
                    RobotApplication.getMasterRequest().getDeviceTime(AppCache.did);
                    RobotApplication.getMasterRequest().getDevicePreference(AppCache.did);
                    RobotApplication.getMasterRequest().getMapList(AppCache.did);
                    break;
                default:
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the launch extras, then fires the first voice, upgrade-packet and device-info
        // requests.
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts the lock loop on every resume; it keeps retrying until the device confirms the
        // lock.
        mHandler.sendEmptyMessage(MSG_LOCK_DEVICE);
        // Fills the screen from cached values right away, so the last known state shows before the
        // device answers.
        updateView();
        // The reset comes first. The replay below then runs synchronously, because runOnUiThread
        // runs immediately on the UI thread, so workMode stays -1 only when no status has been
        // seen yet.
        workMode = -1;
        if (setContent != null) {
            getDeviceStatus(setContent);
        }
        mHandler.sendEmptyMessageAtTime(GET_DEVICE_INFO, 100);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Opening the isMoppingMode latch lets the first status after the next resume refresh the
        // pattern label.
        isMoppingMode = false;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Drops a pending remote-control request, so a status arriving later cannot open the
        // manual screen behind another activity.
        isRemoteControl = false;
        dismissLoadingDialog();
    }

    @Override
    protected void initViews() {
        // Binds every row and switch, then shows or hides rows by AppCache.deviceType.
        setContentView(R.layout.activity_device_three_setting);
        setTitleName(R.string.setting_title);
        mNickNameLayout = findViewById(R.id.setting_nick_name_layout);
        mNickNameText = findViewById(R.id.setting_nick_name_text);
        mDeviceIdText = findViewById(R.id.setting_did_text);
        mTimeZoneLayout = findViewById(R.id.setting_time_zone_layout);
        mTimeZoneText = findViewById(R.id.setting_time_zone_text);
        //静音模式
        mQuietSwitchLayout = findViewById(R.id.setting_quiet_switch_layout);
        mQuietLayout = findViewById(R.id.setting_quiet_layout);
        mSettingSoundSwitchText = findViewById(R.id.setting_Sound_switch_text);
        mCarpetTurboSwitchLayout = findViewById(R.id.setting_carpet_turbo_layout);
        mMemoryMapSwitchLayout = findViewById(R.id.setting_memory_map_switch_layout);
        mVoiceSwitchLayout = findViewById(R.id.setting_voice_switch_layout);
        mQuietSwitch = findViewById(R.id.setting_quiet_switch);
        mCarpetTurboSwitch = findViewById(R.id.setting_carpet_turbo_switch);
        mMemoryMapSwitch = findViewById(R.id.setting_memory_map_switch);
        mVoiceSwitch = findViewById(R.id.setting_voice_switch);
        mVoiceCtrlLayout = findViewById(R.id.setting_voice_ctrl_layout);
        mVoiceSeekBar = findViewById(R.id.setting_voice_seek_bar);
        //地图
        mMemoryMapLayout = findViewById(R.id.setting_memory_map_layout);
        mResetMapLayout = findViewById(R.id.setting_reset_map_layout);
        mZeroLayout = findViewById(R.id.setting_zero_layout);
        //维护
        mUpgradeLayout = findViewById(R.id.setting_upgrade_layout);
        mVersionText = ((TextView) findViewById(R.id.setting_version_name));
        mNewVersionImage = ((ImageView) findViewById(R.id.setting_new_version_image));
        mResetLayout = findViewById(R.id.setting_reset_layout);
        mConsumablesLayout = findViewById(R.id.setting_consumables_layout);
        mSettingQuietText = findViewById(R.id.setting_quiet_text);
        mSettingModeScheduleText = findViewById(R.id.setting_mode_schedule_text);
        mAutoUpgradeLayout = findViewById(R.id.setting_auto_upgrade_layout);
        mAutoUpgradeSwitchLayout = findViewById(R.id.setting_auto_upgrade_switch_layout);
        mAutoUpgradeSwitch = findViewById(R.id.setting_auto_upgrade_switch);
        mSettingMapLocationImage = findViewById(R.id.setting_map_location_image);
        mSettingRobot = findViewById(R.id.setting_robot_layout);
        setting_area_editor_layout = findViewById(R.id.setting_Area_editor_layout);
        setting_map_list_layout = findViewById(R.id.setting_map_list_layout);
        setting_mode_schedule_layout = findViewById(R.id.setting_mode_schedule_layout);
        setting_cleaning_record_layout = findViewById(R.id.setting_Cleaning_record_layout);
        setting_restricted_area_layout = findViewById(R.id.setting_restricted_area_layout);
        mSettingModeScrubbingLayout = findViewById(R.id.setting_mode_scrubbing_layout);
        mSettingSoundSwitchLayout = findViewById(R.id.setting_Sound_switch_layout);
        // This row gets its click listener here rather than in setListeners.
        findViewById(R.id.setting_vibration_mop_layout).setOnClickListener(this);

        mSettingModeEdgeSwitchLayout = findViewById(R.id.setting_mode_edge_switch_layout);
        mSettingCleanTwiceSwitchLayout = findViewById(R.id.setting_clean_twice_switch_layout);
        settingCleanTwiceLayout = findViewById(R.id.setting_clean_twice_layout);
        mSettingModeEdgeSwitch = findViewById(R.id.setting_mode_edge_switch);
        mSettingCleanTwiceSwitch = findViewById(R.id.setting_clean_twice_switch);
        mSettingDeleteLayout = findViewById(R.id.setting_delete_layout);
        mSettingModeScrubbingText = findViewById(R.id.setting_mode_scrubbing_text);
        tvVibrationMop = findViewById(R.id.setting_vibration_mop_text);
        mSettingCleaningMappingModeLayout = findViewById(R.id.setting_quickly_build_map_layout);
        mSettingCarpetTurboSwitchLayout = findViewById(R.id.setting_carpet_turbo_switch_layout);
        mSettingManualLayout = findViewById(R.id.setting_manual_layout);
        mElectrolyteSwitch = findViewById(R.id.setting_electrolyte_switch_layout);
        mElectrolyteSC = findViewById(R.id.setting_electrolyte_switch);
        mCleanMopRl = findViewById(R.id.setting_clean_mop_layout);
        mAirDryMopRl = findViewById(R.id.setting_air_dry_mop_layout);
        mElectrolyteRl = findViewById(R.id.setting_electrolyte_layout);

        findViewById(R.id.rl_share_setting).setOnClickListener(this);
        findViewById(R.id.setting_help_layout).setOnClickListener(this);
        findViewById(R.id.setting_more_layout).setOnClickListener(this);

        // Nickname and serial come from AppCache, so they show before any reply arrives.
        mNickNameText.setText(AppCache.alia);
        mDeviceIdText.setText(AppCache.devsn);


        // Device type 3 hides the consumables and memory-map rows and shows the auto-upgrade row.
        if (AppCache.deviceType == 3) {
            mConsumablesLayout.setVisibility(View.GONE);
            mAutoUpgradeLayout.setVisibility(View.VISIBLE);
            mMemoryMapLayout.setVisibility(View.GONE);
        }

        // Device types 24, 15 and 40 hide the carpet settings row. The check below also hides the
        // carpet editor row for the same types.
        if (AppCache.deviceType == 24 || AppCache.deviceType == 15 || AppCache.deviceType == 40) {
            mCarpetTurboSwitchLayout.setVisibility(View.GONE);
        }
        if (AppCache.deviceType == 24 || AppCache.deviceType == 15 || AppCache.deviceType == 40) {
            findViewById(R.id.setting_carpet_editor_layout).setVisibility(View.GONE);
        }

        // Only device type 24 shows the vibration mop row.
        if (AppCache.deviceType == 24) {
            findViewById(R.id.setting_vibration_mop_layout).setVisibility(View.VISIBLE);
        }

        // Device types 41 and 48 show the mop-washing, mop-drying and electrolyte rows.
        if (AppCache.deviceType == 41 || AppCache.deviceType == 48) {
            mCleanMopRl.setVisibility(View.VISIBLE);
            mAirDryMopRl.setVisibility(View.VISIBLE);
            mElectrolyteRl.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void setListeners() {
        mSettingSoundSwitchLayout.setOnClickListener(this);
        mNickNameLayout.setOnClickListener(this);
        mTimeZoneLayout.setOnClickListener(this);
        mQuietSwitchLayout.setOnClickListener(this);
        mQuietLayout.setOnClickListener(this);
        mSettingCarpetTurboSwitchLayout.setOnClickListener(this);
        mSettingManualLayout.setOnClickListener(this);
        mCarpetTurboSwitchLayout.setOnClickListener(this);
        mMemoryMapSwitchLayout.setOnClickListener(this);
        mVoiceSwitchLayout.setOnClickListener(this);
        mResetMapLayout.setOnClickListener(this);
        mZeroLayout.setOnClickListener(this);
        mUpgradeLayout.setOnClickListener(this);
        mResetLayout.setOnClickListener(this);
        mConsumablesLayout.setOnClickListener(this);
        mAutoUpgradeSwitchLayout.setOnClickListener(this);
        setting_restricted_area_layout.setOnClickListener(this);
        setting_area_editor_layout.setOnClickListener(this);
        setting_map_list_layout.setOnClickListener(this);
        setting_mode_schedule_layout.setOnClickListener(this);
        setting_cleaning_record_layout.setOnClickListener(this);

        mSettingModeEdgeSwitchLayout.setOnClickListener(this);
        mSettingCleanTwiceSwitchLayout.setOnClickListener(this);
        mSettingMapLocationImage.setOnClickListener(this);
        mSettingRobot.setOnClickListener(this);
        mSettingModeScrubbingLayout.setOnClickListener(this);
        mSettingDeleteLayout.setOnClickListener(this);
        mSettingCleaningMappingModeLayout.setOnClickListener(this);
        findViewById(R.id.setting_carpet_editor_layout).setOnClickListener(this);
        mElectrolyteSwitch.setOnClickListener(this);
        mCleanMopRl.setOnClickListener(this);
        mAirDryMopRl.setOnClickListener(this);

        // Offsets the thumb by a quarter of its drawable width, so the thumb does not get clipped
        // at either end of the bar.
        mVoiceSeekBar.setThumbOffset(mVoiceSeekBar.getThumb().getIntrinsicWidth() / 4);
        mVoiceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The bar is 0-based and the device volume is 1-based, so progress 4 sends volume
                // 5. The value is sent only when the drag ends, not on every step.
                setVoiceValue(seekBar.getProgress() + 1);
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        // When the "update" extra is true, the upgrade confirmation opens as soon as the screen is
        // created.
        boolean isUpdate = intent.getBooleanExtra("update", false);
        setContent = intent.getStringExtra("onPushContent");
        if (isUpdate) {
            showUpgradeSystemDialog();
        }
        // The loading dialog stays up until one of the reply handlers dismisses it, or until its
        // own timeout runs out.
        showTimeOutLoadingDialog();

        RobotApplication.getMasterRequest().getDeviceVoice(AppCache.did);
        RobotApplication.getMasterRequest().getUpgradePacketInfo(AppCache.did);
        RobotApplication.getMasterRequest().getDeviceInfo(AppCache.did);
    }

    @Override
    public void onBackPressed() {

        // Posts a "continueClean" event on the default EventBus for any subscriber, then finishes
        // without calling super.onBackPressed.
        EventBus.getDefault().post(new EventDevsInfo("continueClean"));
        finish();
    }

    @Override
    public void onClick(View view) {
        // Each branch first posts a LogMessage carrying a run-log text, then acts on the tapped
        // row.
        switch (view.getId()) {
            case R.id.rl_share_setting:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置分享设备"));
                startActivity(new Intent(getApplicationContext(), ActShareDevices.class));
                break;
            // 烘干拖布
            case R.id.setting_air_dry_mop_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击烘干拖布"));
                setAirDry();
                break;
            // 清洗拖布
            case R.id.setting_clean_mop_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击清洗拖布"));
                setCleanMop();
                break;
            case R.id.setting_Cleaning_record_layout:
                // 清扫记录
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置清扫记录"));
                startActivity(new Intent(mContext, ActivityHistoryThree.class));
                break;
            case R.id.setting_map_list_layout:
                // 地图列表
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置地图列表"));
                startActivity(new Intent(mContext, ActivityHistoryMapThree.class));
                break;
            // Checks run in order: there must be a map (flag 1), the fault code must not be 2112
            // or 2110, and the robot must not be recharging. A workMode of -1 means no status has
            // arrived yet, so the tap only shows a 2000 ms loading dialog and the user must tap
            // again.
            case R.id.setting_Area_editor_layout:
                LogUtils.d("ActivityDeviceSetting", "workMode--->" + workMode);
                if (1 != mAreaCleanFlag) {
                    RobotToast.getInstance(getApplicationContext()).show(getString(R.string.home_no_map));
                } else if (2112 == mFaultCode || 2110 == mFaultCode) {
                    RobotToast.getInstance(getApplicationContext()).show(getString(R.string.settings_created_map));
                } else {
                    if (RobotStatus.getInstance().workMode.isRecharging()) {
                        RobotToast.getInstance(getApplicationContext()).show(getString(R.string.tip_recharg_not_work));
                        return;
                    }
                    // 区域编辑
                    EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置区域编辑"));
                    if (-1 == workMode) {
                        showTimeOutLoadingDialog(2000);
                    } else if (RobotStatus.getInstance().workMode.isCleaning() || RobotStatus.getInstance().workMode.isPause()) {
                        // Cleaning or paused asks first. On confirm, the robot is sent to idle and
                        // the plan screen opens straight away, without waiting for the mode change
                        // reply.
                        new RobotDialogThree(this).builder()
                                .setTitle(getString(R.string.note))
                                .setMessage(getString(R.string.tip_area_cut_work))
                                .setPositiveButton(getString(R.string.ok), view1 -> {
                                    setIdleWorkMode();
                                    startActivity(new Intent(getApplicationContext(), ActivityCleanPlan.class));
                                })
                                .setNegativeButton(getString(R.string.cancel), null)
                                .show();
                    } else {
                        startActivity(new Intent(this, ActivityCleanPlan.class));
                    }
                }
                break;
            // Same gating as the area editor, except that only cleaning prompts. Pause opens the
            // screen directly.
            case R.id.setting_restricted_area_layout:
                // 虚拟墙
                LogUtils.d("ActivityDeviceSetting", "workMode--->" + workMode);
                if (1 != mAreaCleanFlag) {
                    RobotToast.getInstance(getApplicationContext()).show(getString(R.string.home_no_map));
                } else if (2112 == mFaultCode || 2110 == mFaultCode) {
                    RobotToast.getInstance(getApplicationContext()).show(getString(R.string.settings_created_map));
                } else {
                    if (RobotStatus.getInstance().workMode.isRecharging()) {
                        RobotToast.getInstance(getApplicationContext()).show(getString(R.string.tip_recharg_not_work));
                        return;
                    }
                    EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置虚拟墙"));
                    if (-1 == workMode) {
                        showTimeOutLoadingDialog(2000);
                    } else if (RobotStatus.getInstance().workMode.isCleaning()) {
                        new RobotDialogThree(this).builder()
                                .setTitle(getString(R.string.note))
                                .setMessage(getString(R.string.home_map_fake_pause_tip))
                                .setPositiveButton(getString(R.string.ok), view1 -> {
                                    // The fakePause event is posted first, and the screen opens
                                    // 1000 ms later through mHandler, so the pause request has
                                    // time to go out.
                                    EventBus.getDefault().post(new EventDevsInfo("fakePause"));
                                    mHandler.postDelayed(() -> startActivity(new Intent(getApplicationContext(), ActivityRestrictArea.class)), 1000);
                                })
                                .setNegativeButton(getString(R.string.cancel), null)
                                .show();
                    } else {
                        startActivity(new Intent(getApplicationContext(), ActivityRestrictArea.class));
                    }
                }
                break;
            case R.id.setting_quiet_layout:
                // 免打扰
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置免打扰"));
                startActivity(new Intent(this, ActivityNotDisturb.class));
                break;
            case R.id.setting_mode_schedule_layout:
                // 预约
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置预约"));
                startActivity(new Intent(mContext, ActivityPlanListThree.class));
                break;
            case R.id.setting_mode_scrubbing_layout:
                // 拖地模式
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置拖地模式"));
                // Any non-zero workMode, including -1 before the first status, asks before
                // changing the pattern. On confirm the robot is sent to idle and an "autoClean"
                // event is posted before the dialog opens.
                if (0 != workMode) {
                    new RobotDialogThree(this).builder()
                            .setTitle(getString(R.string.note))
                            .setMessage(getString(R.string.msg_break_work))
                            .setPositiveButton(getString(R.string.ok), view1 -> {
                                setIdleWorkMode();
                                EventBus.getDefault().post(new EventDevsInfo("autoClean"));
                                ModeScRubbing();
                            })
                            .setNegativeButton(getString(R.string.cancel), null)
                            .show();
                } else {
                    ModeScRubbing();
                }

                break;
            case R.id.setting_Sound_switch_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置音量"));
                SetSoundSwitch();
                break;
            case R.id.setting_quiet_switch_layout:
                // 勿扰开关
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置勿扰开关"));
                setQuietMode();
                break;
            case R.id.setting_mode_edge_switch_layout:
                // 沿边清扫
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置沿边清扫开关"));
                // The edge setting is stored only in the local cache under Type_edge (1 on, 0
                // off), and the switch is flipped here directly. No device request is sent on this
                // path.
                if (0 != workMode) {
                    new RobotDialogThree(this).builder()
                            .setTitle(getString(R.string.note))
                            .setMessage(getString(R.string.clean_plan_set_up_plan_and_stop_tip))
                            .setPositiveButton(getString(R.string.ok), view1 -> {
                                setIdleWorkMode();
                                EventBus.getDefault().post(new EventDevsInfo("autoClean"));
                                if (mSettingModeEdgeSwitch.isChecked()) {
                                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Type_edge", 0);
                                    mSettingModeEdgeSwitch.setChecked(false);
                                } else {
                                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Type_edge", 1);
                                    mSettingModeEdgeSwitch.setChecked(true);
                                }
                            })
                            .setNegativeButton(getString(R.string.cancel), null)
                            .show();
                } else {
                    if (mSettingModeEdgeSwitch.isChecked()) {
                        SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Type_edge", 0);
                        mSettingModeEdgeSwitch.setChecked(false);
                    } else {
                        SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Type_edge", 1);
                        mSettingModeEdgeSwitch.setChecked(true);
                    }
                }
                break;
            case R.id.setting_vibration_mop_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置震动拖布"));
                setVibrationMop();
                break;
            case R.id.setting_clean_twice_switch_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置二次清扫开关"));
                // Toggling twice-cleaning while cleaning or paused first asks, then sends the
                // robot to idle before sending the preference.
                if (RobotStatus.getInstance().workMode.isCleaning() || RobotStatus.getInstance().workMode.isPause()) {
                    new RobotDialogThree(this).builder()
                            .setTitle(getString(R.string.note))
                            .setMessage(getString(R.string.tip_area_cut_work))
                            .setPositiveButton(getString(R.string.ok), view1 -> {
                                setIdleWorkMode();
                                setTwiceClean();
                            })
                            .setNegativeButton(getString(R.string.cancel), null)
                            .show();
                } else {
                    setTwiceClean();
                }
                break;
            case R.id.setting_consumables_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置产品耗材"));
                startActivity(new Intent(mContext, ActivityConsumables.class));
                break;
            case R.id.setting_electrolyte_switch_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$设置电解水开关"));
                setElectrolyte();
                break;
            case R.id.setting_carpet_turbo_switch_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置地毯增压"));
                setCarpetTurbo();
                break;
            case R.id.setting_carpet_turbo_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击进入地毯设置"));
                // Opens the carpet settings screen with a "ShowCarpet" marker and the last raw
                // status JSON.
                Intent intent = new Intent(getApplicationContext(), ActSettingsDevices.class);
                intent.putExtra("HandsIntent", "ShowCarpet");
                intent.putExtra("HandsContent", setContent);
                startActivity(intent);
                break;
            case R.id.setting_carpet_editor_layout:
                if (1 != mAreaCleanFlag) {
                    RobotToast.getInstance(getApplicationContext()).show(getString(R.string.home_no_map));
                } else if (2112 == mFaultCode || 2110 == mFaultCode) {
                    RobotToast.getInstance(getApplicationContext()).show(getString(R.string.settings_created_map));
                } else {
                    // 地毯编辑
                    EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置地毯编辑"));
                    // Only active cleaning prompts. On confirm, the editor opens 2000 ms after the
                    // fakePause event is posted.
                    if (RobotStatus.getInstance().workMode.isCleaning()) {
                        new RobotDialogThree(this).builder()
                                .setTitle(getString(R.string.note))
                                .setMessage(getString(R.string.msg_break_work))
                                .setPositiveButton(getString(R.string.ok), view1 -> {
                                    EventBus.getDefault().post(new EventDevsInfo("fakePause"));
                                    mHandler.postDelayed(() -> startActivity(new Intent(getApplicationContext(), EditAct.class)), 2000);
                                })
                                .setNegativeButton(getString(R.string.cancel), null)
                                .show();
                    } else {
                        startActivity(new Intent(getApplicationContext(), EditAct.class));
                    }
                }
                break;
            case R.id.setting_zero_layout:
                // 设备标平
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置设备标平"));
                showZeroCalibrationDialog();
                break;
            // Picks the start bound for the shared time picker; the end row below picks the end
            // bound.
            case R.id.setting_quiet_time_start_layout:
                mIsSetStart = true;
                showSetTimeDialog();
                break;
            case R.id.setting_quiet_time_end_layout:
                mIsSetStart = false;
                showSetTimeDialog();
                break;
            case R.id.setting_auto_upgrade_switch_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置自动升级开关"));
                // Sends the opposite of the switch: 0 when it is on, 1 when it is off. The switch
                // itself is not flipped here and only changes when a reply updates it.
                if (mAutoUpgradeSwitch.isChecked()) {
                    setAutoUpgrade(0);
                } else {
                    setAutoUpgrade(1);
                }
                break;
            case R.id.setting_manual_layout:
                // Repeated taps that isFastClick rejects are ignored, so only one manual-mode
                // request goes out.
                if (isFastClick()) {
                    return;
                }
                EventBus.getDefault()
                        .post(new LogMessage("run_log_message", "$$$$点击设置遥控器"));
                showTimeOutLoadingDialog();
                // Flagged before the request, so the status push that reports work mode 2 opens
                // the manual control screen.
                isRemoteControl = true;
                RobotApplication.getMasterRequest().setCleanManualMode(AppCache.did, 10);

                break;
            case R.id.setting_more_layout:
                startActivity(new Intent(getApplicationContext(), SettingsMoreActivity.class));
                break;
            case R.id.setting_nick_name_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置修改昵称"));
                showNickNameDialog();
                break;
            case R.id.setting_upgrade_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置固件升级"));
                upgradeSystem();
                break;
            case R.id.setting_reset_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置恢复出厂"));
                showResetDialog();
                break;
            case R.id.setting_reset_map_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置重置地图"));
                showClearHistoryMap();
                break;
            case R.id.setting_memory_map_switch_layout:
                setMemoryMap();
                break;
            case R.id.setting_voice_switch_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置语音开关"));
                setVoiceStatus();
                break;
            case R.id.setting_quickly_build_map_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置快速建图"));
                LogUtils.i(TAG, "mGlobalManInfo--->" + AppCache.mGlobalManInfo.size());

                // At most 5 maps are allowed, counted from AppCache.infoList, which the
                // get_map_list_info push rebuilds. Fault codes 2112 and 2110 also block. Quick
                // mapping is offered only when chargeStatus is 1; otherwise a tip dialog explains
                // the condition.
                if (AppCache.infoList.size() >= 5) {
                    RobotToast.getInstance(ActivityDeviceThreeSetting.this).show(getString(R.string.new_map_quickly_full));
                } else if (2112 == mFaultCode || 2110 == mFaultCode) {
                    RobotToast.getInstance(getApplicationContext()).show(getString(R.string.settings_created_map_again));
                } else {
                    if (RobotStatus.getInstance().chargeStatus == 1) {

                        RobotDialogThree robotDialogThree = new RobotDialogThree(this).builder();
                        robotDialogThree.setTitle(getString(R.string.home_mode_Quick_mapping))
                                .setMessage(getString(R.string.new_map_quickly))
                                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        robotDialogThree.dismiss();
                                        // Clean mode 7 with argument 1 starts the mapping run. The
                                        // screen then closes without waiting for a reply.
                                        RobotApplication.getMasterRequest().setCleanMode(AppCache.did, 7, 1);
                                        RobotToast.getInstance(getApplicationContext()).show(getString(R.string.setting_quick_create_map));
                                        finish();
                                    }
                                }).setNegativeButton(getString(R.string.cancel), null).show();
                    } else {
                        showDeviceBuildMapTip();
                    }
                }
                break;
            case R.id.setting_map_location_image:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置寻找扫地机"));
                // Device control type 3. setDeviceCtrlResponseJava answers a successful reply with
                // the find-robot dialog.
                showTimeOutLoadingDialog();
                RobotApplication.getMasterRequest().setDeviceCtrl(AppCache.did, 3);
                break;
            case R.id.setting_time_zone_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置同步时区"));
                showSyncTimeDialog();
                break;
            case R.id.setting_robot_layout:
                startActivity(new Intent(this, ActivityRobotSetting.class));
                break;
            case R.id.setting_delete_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置删除设备"));
                showDeletDeviceTip();
                break;
            case R.id.setting_help_layout:
                startActivity(new Intent(this, ActivityHelp.class));
                break;
            default:
                break;
        }
    }


    /**
     * When back_to_wash is 1 only a toast is shown. Otherwise a confirmed dialog sends station
     * action 1.
     */
    private void setCleanMop() {
        if (RobotStatus.getInstance().back_to_wash == 1) {
            RobotToast.getInstance(ActivityDeviceThreeSetting.this).show(getString(R.string.setting_clean_map_tip));
        } else {
            new RobotDialogThree(this).builder()
                    .setMessage(getString(R.string.setting_clean_mop_dialog))
                    .setPositiveButton(getString(R.string.ok), view -> RobotApplication.getMasterRequest().setStationAction(AppCache.did, 1))
                    .setNegativeButton(getString(R.string.cancel), null)
                    .show();
        }
    }

    /**
     * Works only while chargeStatus is 1. Station action 2 starts drying and 0 stops it. When
     * station_act is 2, the stop dialog shows; for any other value the start dialog shows. With
     * station_act 1, the toast shows first and, because the next check is separate, the start
     * dialog follows it.
     */
    private void setAirDry() {
        if (RobotStatus.getInstance().chargeStatus == 1) {
            if (RobotStatus.getInstance().station_act == 1) {
                RobotToast.getInstance(getApplicationContext()).show(getString(R.string.home_clean_mop_title));
            }
            if (RobotStatus.getInstance().station_act == 2) {
                new RobotDialogThree(this).builder()
                        .setMessage(getString(R.string.setting_stop_air_dry_mop_dialog))
                        .setPositiveButton(getString(R.string.ok), view -> RobotApplication.getMasterRequest().setStationAction(AppCache.did, 0))
                        .setNegativeButton(getString(R.string.cancel), null)
                        .show();
            } else {
                new RobotDialogThree(this).builder()
                        .setMessage(getString(R.string.setting_air_dry_mop_dialog))
                        .setPositiveButton(getString(R.string.ok), view -> RobotApplication.getMasterRequest().setStationAction(AppCache.did, 2))
                        .setNegativeButton(getString(R.string.cancel), null)
                        .show();
            }
        } else {
            RobotToast.getInstance(mContext).show(getString(R.string.setting_air_dry_mop_hint));
        }
    }

    /**
     * Sends preference 19 with the opposite of mElectrolysis. The switch updates later, when the
     * set_preference success triggers a fresh preference read.
     */
    private void setElectrolyte() {
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setDevicePreference(AppCache.did, 19, mElectrolysis == 0 ? 1 : 0);
    }

    /**
     * Asks before deleting. The loading dialog stays up until a reply handler or its timeout
     * closes it.
     */
    private void showDeletDeviceTip() {
        final RobotDialogThree robotDialogThree = new RobotDialogThree(this).builder();
        robotDialogThree.setTitle(getString(R.string.del_device))
                .setMessage(getString(R.string.delete_device))
                .setPositiveButton(getString(R.string.delete), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        robotDialogThree.dismiss();
                        showTimeOutLoadingDialog();
                        RobotApplication.getMasterRequest().deleteDevice(AppCache.did);
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * Tip shown when quick mapping is tapped while chargeStatus is not 1. Its OK button only
     * closes the dialog.
     */
    private void showDeviceBuildMapTip() {
        final RobotDialogThree robotDialogThree = new RobotDialogThree(this).builder();
        robotDialogThree.showPositiveButton();
        robotDialogThree.setTitle(getString(R.string.note))
                .setMessage(getString(R.string.home_first_clean_3))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        robotDialogThree.dismiss();
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * The dialog works on a 0 to 100 scale, so a volume of 5 opens it at 50. The position it
     * reports becomes mPosition_voice, and confirming the dialog sends that position through
     * setVoiceValue.
     */
    private void SetSoundSwitch() {
        SoundVoiceSetDialog planSetDialog = new SoundVoiceSetDialog(ActivityDeviceThreeSetting.this, mVolume * 10);
        planSetDialog.show();
        planSetDialog.setOnMapSelectListener(new SoundVoiceSetDialog.OnMapSelectListener() {
            @Override
            public void onMapSelect(int position, String headName) {
                mPosition_voice = position;
            }
        });
        planSetDialog.setOnNegativeListener(new SoundVoiceSetDialog.OnNegativeListener() {
            @Override
            public void onNegative() {
                planSetDialog.dismiss();
            }
        });
        planSetDialog.setOnPositiveListener(new SoundVoiceSetDialog.OnPositiveListener() {
            @Override
            public void onPositive() {
                planSetDialog.dismiss();
                setVoiceValue(mPosition_voice);
            }
        });
    }

    private void ModeScRubbing() {
        // Starts from the current pattern, so confirming without a selection resends the pattern
        // already in use.
        mPosition_mop = clean_action;
        MoppingSetDialog planSetDialog = new MoppingSetDialog(ActivityDeviceThreeSetting.this, clean_action);
        planSetDialog.show();
        planSetDialog.setOnMapSelectListener(new MoppingSetDialog.OnMapSelectListener() {
            @Override
            public void onMapSelect(int position) {
                mPosition_mop = position;
            }
        });
        planSetDialog.setOnNegativeListener(new MoppingSetDialog.OnNegativeListener() {
            @Override
            public void onNegative() {
                planSetDialog.dismiss();
            }
        });
        planSetDialog.setOnPositiveListener(new MoppingSetDialog.OnPositiveListener() {
            @Override
            public void onPositive() {
                planSetDialog.dismiss();
                // Opens the latch so the next status rewrites the pattern label with the value the
                // device actually applied.
                isMoppingMode = false;
                showTimeOutLoadingDialog();
                // Position 0 sends value 0 to preference 8 and any other position sends 1.
                // mPosition_mop starts at the pattern shown when the dialog opened, so confirming
                // without a change keeps that pattern.
                if (0 == mPosition_mop) {
                    setCleanPreference(8, 0);
                } else {
                    setCleanPreference(8, 1);
                }
            }
        });

    }

    private void setVibrationMop() {
        // The dialog is seeded with the label text of the current level, for example the "normal"
        // label for level 2.
        DustSettingsDialog planSetDialog = new DustSettingsDialog(ActivityDeviceThreeSetting.this, vibrationMopStatus(vibrationMop));
        planSetDialog.show();
        planSetDialog.setOnMapSelectListener(vibrationMopIndex -> this.vibrationMopIndex = vibrationMopIndex);
        planSetDialog.setOnNegativeListener(planSetDialog::dismiss);
        planSetDialog.setOnPositiveListener(() -> {
            planSetDialog.dismiss();
            showTimeOutLoadingDialog();
            // Maps the chosen index to a device level. Index 0 sends 2 and index 1 sends 3, while
            // any other index leaves value at 0, which vibrationMopStatus labels as off. The
            // request goes out as preference 15.
            int value = 0;
            switch (vibrationMopIndex) {
                case 0:
                    value = 2;
                    break;
                case 1:
                    value = 3;
                    break;
            }
            isSetPref = true;
            RobotApplication.getMasterRequest().setDevicePreference(AppCache.did, 15, value);
        });
    }

    /**
     * Sends one preference change. No loading dialog is shown here, so the caller shows it first.
     */
    private void setCleanPreference(int preferenceType, int value) {
        LogUtils.i("Robot", "setCleanPreference -> value : " + value + ", type : " + preferenceType);
        RobotApplication.getMasterRequest().setDevicePreference(AppCache.did, preferenceType, value);
    }

    private void showTwiceTipDialog(final boolean isEnable) {
        String msg = isEnable ? getString(R.string.home_dialog_enable_clean_twice) : getString(R.string.home_dialog_disable_clean_twice);
        new RobotDialog(this).builder()
                .setTitle(getString(R.string.note))
                .setMessage(msg)
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setTwiceEnable(isEnable);
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * On device type 41, with faultCode 2109 and preferType 0, turning twice-cleaning off is
     * refused with a toast while turning it on still goes through. Every other case sends the
     * opposite of the switch.
     */
    private void setTwiceClean() {
        if (AppCache.deviceType == 41) {
            if (RobotStatus.getInstance().faultCode == 2109 && RobotStatus.getInstance().preferType == 0) {
                if (mSettingCleanTwiceSwitch.isChecked()) {
                    RobotToast.getInstance(getApplicationContext()).show(getString(R.string.setting_robot_repeat_cleaning));
                } else {
                    setTwiceEnable(!mSettingCleanTwiceSwitch.isChecked());
                }
            } else {
                setTwiceEnable(!mSettingCleanTwiceSwitch.isChecked());
            }
        } else {
            setTwiceEnable(!mSettingCleanTwiceSwitch.isChecked());
        }
    }

    private void setTwiceEnable(final boolean isEnable) {

        mCleanPreference = CLEAN_PREFERENCE_TWICE;
        List<String> params = NativeCallerImpl.getInstance().getListParams();
        params.add("" + CLEAN_PREFERENCE_TWICE);
        if (isEnable) {
            params.add("1");
        } else {
            params.add("0");
        }
        // Twice-cleaning goes to the device as preference 3, with 1 for on and 0 for off.
        setDevicePreferenceJava(3, isEnable ? 1 : 0);
    }

    private void updateView() {
        // Asks for the plan list on every resume; the get_plan_order push then replaces the cached
        // count shown below.
        getOrderListJava();

        // Cached values use their own defaults when missing. Quiet mode, memory map and
        // twice-cleaning default to 1, and the others default to 0.
        mVolume = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "volume", 0);
        int planSize = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "planCount", 0);
        int voiceStatus = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "voiceMode", 0);
        int quietStatus = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietEnable", 1);
        int startTime = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietStart", mStartHour * 60 + mStartMinute);
        int endTime = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "quietEnd", mEndHour * 60 + mEndMinute);
        int carpetStatus = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "carpetTurboEnable", 0);
        int memoryStatus = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyMapEnable", 1);
        int twiceClean = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "historyTwiceEnable", 1);
        final int newVersion = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "newVersion", 0);
        String systemVersion = SharedPreferenceUtil.getFromCache(ActivityDeviceThreeSetting.this, "cleanRobot", "systemVersion");
        final int Type_edge = SharedPreferenceUtil.getFromCache(ActivityDeviceThreeSetting.this, "cleanRobot", "Type_edge", 0);
        mSettingModeEdgeSwitch.setChecked(Type_edge == 1);
        mCarpetTurboSwitch.setChecked(carpetStatus == 1);
        mMemoryMapSwitch.setChecked(memoryStatus == 1);
        mQuietSwitch.setChecked(quietStatus == 1);
        // Here the twice switch is checked for a cached 0. A later status push then sets it again
        // from repeatClean.
        mSettingCleanTwiceSwitch.setChecked(twiceClean == 0);
        // A cached volume of 0 gives progress -1, which SeekBar clamps to its minimum.
        mVoiceSeekBar.setProgress(mVolume - 1);
        if (planSize == 0) {
            mSettingModeScheduleText.setText(getResources().getString(R.string.No_appointment));
        } else {
            mSettingModeScheduleText.setText(getString(R.string.appointment_task_count, planSize + ""));
        }
        if (!TextUtils.isEmpty(systemVersion)) {
            if (systemVersion.contains(".")) {
                String[] strings = systemVersion.split("\\.");
                try {
                    Log.i("info", "isEmptyversion2==" + systemVersion);
                    mVersionText.setText(strings[0] + "." + strings[1] + "." + strings[2]);
                } catch (Exception e) {
                    mVersionText.setText(systemVersion);
                }
            } else {
                mVersionText.setText(systemVersion);
            }
        }
        if (newVersion == 1) {
            mNewVersionImage.setVisibility(View.VISIBLE);
        } else {
            mNewVersionImage.setVisibility(View.GONE);
        }
        if (voiceStatus == 1) {
            mVoiceSwitch.setChecked(true);
            mVoiceSeekBar.setEnabled(true);
        } else {
            mVoiceSwitch.setChecked(false);
            mVoiceSeekBar.setEnabled(false);
        }
        // Cached bounds are minutes since midnight, so 1320 becomes 22:00 and 420 becomes 07:00.
        mStartHour = startTime / 60;
        mStartMinute = startTime % 60;
        mEndHour = endTime / 60;
        mEndMinute = endTime % 60;
    }

    private void getTimeZone() {
        // Reads the shared mResponse parsed by NetJsonMessage. On success the device offset in
        // seconds is formatted; on failure the device time is requested again through
        // NativeCaller.
        if (mResponse.getResult() == 0) {
            try {
                final int timezone = mResponse.getInfo().get("deviceTimezone").getAsInt();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mTimeZoneText.setText(getTimeZone(timezone));
                    }
                });
            } catch (Exception e) {
                LogUtils.e(TAG, "getTimeZone", e);
            }
        } else {
            NativeCaller.UserGetDeviceTime();
        }
    }

    @Override
    public void NetJsonMessage(int cmd, String message) {
        super.NetJsonMessage(cmd, message);
        // Every handler below reads mResponse, so a null response drops the message before
        // dispatch. Commands not listed fall through with no effect.
        if (mResponse == null) {
            return;
        }
        switch (cmd) {
            case 2023:
                modifyDeviceName();
                break;
            case 3029:
                setTimeZone();
                break;
            case 3030:
                getTimeZone();
                break;
            case 3022:
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateView();
                    }
                });
                break;
            case 3015:
                getCtrlLock();
                break;
            case 3014:
                resetConfig();
                break;
            case 3025:
                modifyPreferenceInfo();
                break;
            case 3023:
                updateSystem();
                break;
            case 3027:
                modifyCtrlInfo();
                break;
            case 3509:
                getAutoUpgradeSwitch();
                break;
            case 3510:
                updateAutoUpgradeSwitch();
                break;
            case 3034:
                getZeroCalibration();
                break;
            case 3035:
                setQuietHours();
                break;
            case 3504:
                clearHistoryMapResponse();
                break;
        }
    }

    private void setTimeZone() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissLoadingDialog();
                if (mResponse.getResult() == 0) {
                    // After a successful time zone set, the 3030 command is invoked, and its reply
                    // comes back through getTimeZone to refresh the label.
                    NativeCallerImpl.getInstance().invokeNative(mContext, 3030, null);
                    RobotToast.getInstance(ActivityDeviceThreeSetting.this).show(getString(R.string.set_success));
                } else {
                    RobotToast.getInstance(ActivityDeviceThreeSetting.this).show(getString(R.string.set_failed));
                }
            }
        });
    }

    private void modifyDeviceName() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same effect as setDeviceNameResponseJava, but driven by mResponse.
                if (mResponse.getResult() == 0) {
                    RobotToast.getInstance(ActivityDeviceThreeSetting.this).show(getString(R.string.setting_nick_name_success));
                    AppCache.alia = mNickName;
                    mNickNameText.setText(mNickName);
                    if (mNickNameDialog != null) {
                        mNickNameDialog.dismiss();
                    }
                } else {
                    RobotToast.getInstance(ActivityDeviceThreeSetting.this).show(getString(R.string.setting_nick_name_failed));
                }
            }
        });
    }

    private void modifyPreferenceInfo() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The request sent the opposite of the switch, so a success just flips the switch
                // that mSettingType names and caches the new 0 or 1. Other setting types change
                // nothing here.
                if (mResponse.getResult() == 0) {
                    int result = 0;
                    switch (mSettingType) {
                        case SettingType.TYPE_MEMORY_MAP:
                            if (mMemoryMapSwitch.isChecked()) {
                                mMemoryMapSwitch.setChecked(false);
                                result = 0;
                            } else {
                                mMemoryMapSwitch.setChecked(true);
                                result = 1;
                            }
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot",
                                    "historyMapEnable", result);
                            break;
                        case SettingType.TYPE_CARPET:
                            if (mCarpetTurboSwitch.isChecked()) {
                                mCarpetTurboSwitch.setChecked(false);
                                result = 0;
                            } else {
                                mCarpetTurboSwitch.setChecked(true);
                                result = 1;
                            }
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot",
                                    "carpetTurboEnable", result);
                            break;
                        default:
                            break;
                    }
                } else {
                    RobotToast.getInstance(mContext).show(getString(R.string.set_failed));
                }
                mSettingType = SettingType.TYPE_DEFAULT;
            }
        });
    }

    private void modifyCtrlInfo() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // On success, only a voice toggle flips; the volume row is dimmed to 0.35 alpha
                // and disabled while voice is off. On failure of a volume change, the seek bar and
                // cache go back to mVolume, undoing the value setVoiceValue cached in advance.
                if (mResponse.getResult() == 0) {
                    int result = 0;
                    switch (mSettingType) {
                        case SettingType.TYPE_VOICE:
                            if (mVoiceSwitch.isChecked()) {
                                mVoiceCtrlLayout.setAlpha(0.35f);
                                mVoiceSeekBar.setEnabled(false);
                                mVoiceSwitch.setChecked(false);
                                result = 0;
                            } else {
                                mVoiceCtrlLayout.setAlpha(1.0f);
                                mVoiceSeekBar.setEnabled(true);
                                mVoiceSwitch.setChecked(true);
                                result = 1;
                            }
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot",
                                    "voiceMode", result);
                            break;
                    }
                } else {
                    switch (mSettingType) {
                        case SettingType.TYPE_VOICE_VALUE:
                            mVoiceSeekBar.setProgress(mVolume - 1);
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot",
                                    "volume", mVolume);
                            break;
                    }
                    RobotToast.getInstance(mContext).show(getString(R.string.set_failed));
                }
                mSettingType = SettingType.TYPE_DEFAULT;
            }
        });
    }

    private void updateSystem() {
        // On success, the device is selected again after 45000 ms, the 2-minute watchdog restarts
        // and the new-version flag is cleared. On failure, the watchdog is cancelled and the
        // upgrading dialog closed.
        if (mResponse.getResult() == 0) {
            NativeCallerImpl.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    NativeCaller.SelectedDeviceId(AppCache.did);
                }
            }, 45000);
            mHandler.removeMessages(MSG_TIME_OUT);
            mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot",
                    "newVersion", 0);
        } else {
            mHandler.removeMessages(MSG_TIME_OUT);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissUpgradingDialog();
                    RobotToast.getInstance(mContext).show(getString(R.string.setting_upgrade_failed));
                }
            });
        }
    }

    /**
     * Posts to the UI thread, so callers on any thread may use it. Nothing is dismissed while the
     * activity is finishing.
     */
    private void dismissUpgradingDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mUpgradingDialog != null && !isFinishing()) {
                    mUpgradingDialog.dismiss();
                    mUpgradingDialog = null;
                }
            }
        });
    }

    private void getCtrlLock() {
        // Only meaningful during an upgrade. A success means the robot is reachable again: the app
        // marks it connected and returns to the device list, clearing the activities above it. A
        // failure selects the device again, which retries.
        if (!mIsUpdating) {
            return;
        }
        if (mResponse.getResult() == 0) {
            AppCache.isConnected = true;
            dismissUpgradingDialog();
            runOnUiThread(() -> {
                RobotToast.getInstance(mContext).show(getString(R.string.setting_upgrade_success));
                Intent first = new Intent(ActivityDeviceThreeSetting.this, ActHomeDevices.class);
                first.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(first);
                finish();
            });
        } else {
            NativeCaller.SelectedDeviceId(AppCache.did);
        }
    }

    private void resetConfig() {
        // On success, cached plan and map files are deleted and the "cleanRobot" preferences are
        // reset to their defaults. After 1000 ms, this screen restarts without a transition
        // animation, so it reloads from the fresh defaults.
        if (mResponse.getResult() == 0) {
            SerializUtil.deleteCacheFile(this, "planTimeFile");
            SerializUtil.deleteCacheFile(this, "memoryMap");
            SharedPreferenceUtil.clearCache(this, "cleanRobot", "ecoMode", 1);
            SharedPreferenceUtil.saveToCache(this, "cleanRobot", "firstPlan", "");
            SharedPreferenceUtil.saveToCache(this, "cleanRobot", "voiceMode", 1);
            SharedPreferenceUtil.saveToCache(this, "cleanRobot", "ecoMode", 1);
            SharedPreferenceUtil.saveToCache(this, "cleanRobot", "volume", 10);
            SharedPreferenceUtil.saveToCache(this, "cleanRobot", "brokenEnable", 1);
            SharedPreferenceUtil.saveToCache(this, "cleanRobot", "quietEnable", 1);
            SharedPreferenceUtil.saveToCache(this, "cleanRobot", "carpetTurboEnable", 0);
            SharedPreferenceUtil.saveToCache(this, "cleanRobot", "historyMapEnable", 1);
            SharedPreferenceUtil.saveToCache(this, "cleanRobot", "historyTwiceEnable", 1);

            NativeCallerImpl.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    RobotToast.getInstance(mContext).show(getString(R.string.setting_reset_ok));
                    Intent intent = new Intent(mContext, ActivityDeviceThreeSetting.class);
                    startActivity(intent);
                    finish();
                    overridePendingTransition(0, 0);
                }
            }, 1000);
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    RobotToast.getInstance(mContext).show(getString(R.string.setting_reset_failed));
                }
            });
        }
    }

    private void clearHistoryMapResponse() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A successful map reset also deletes the locally cached map file.
                if (mResponse.getResult() == 0) {
                    RobotToast.getInstance(mContext).show(getString(R.string.set_success));
                    SerializUtil.deleteCacheFile(mContext, "memoryMap");
                } else {
                    RobotToast.getInstance(mContext).show(getString(R.string.set_failed));
                }
            }
        });
    }

    private void getZeroCalibration() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A successful calibration shows both the restart dialog and the success toast.
                if (mResponse.getResult() == 0) {
                    showZeroCalibrationSuccessDialog();
                    RobotToast.getInstance(mContext).show(getString(R.string.set_success));
                } else {
                    RobotToast.getInstance(mContext).show(getString(R.string.set_failed));
                }
            }
        });
    }

    private void setQuietHours() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Sends the opposite of the quiet switch, together with the current start and end bounds.
     */
    private void setQuietMode() {
        LogUtils.i(TAG, "setQuietMode");
        mSettingType = SettingType.TYPE_QUIET;
        if (mQuietSwitch.isChecked()) {
            setQuietModeEnable(false);
        } else {
            setQuietModeEnable(true);
        }
    }

    private void setQuietModeEnable(final boolean isEnable) {
        List<String> params = NativeCallerImpl.getInstance().getListParams();
        if (isEnable) {
            params.add("1");
        } else {
            params.add("0");
        }
        // Bounds go out as minutes since midnight; with the defaults, 22:00 becomes 1320 and 07:00
        // becomes 420.
        params.add("" + (mStartHour * 60 + mStartMinute));
        params.add("" + (mEndHour * 60 + mEndMinute));
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setQuietMode(AppCache.did, isEnable, (mStartHour * 60 + mStartMinute), (mEndHour * 60 + mEndMinute));
    }

    private void showSetTimeDialog() {
        // The dialog and picker are built once and reused. The picker shows 12-hour time while
        // still reporting 0 to 23 hours.
        if (mSetTimeDialog == null) {
            mSetTimeDialog = new Dialog(this);
            mSetTimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mSetTimeDialog.setContentView(R.layout.dialog_time_set);
            mSetTimeDialog.setCanceledOnTouchOutside(true);
            mTimePicker = mSetTimeDialog.findViewById(R.id.set_time_picker);
            mTimePicker.setIs24HourView(false);
        }
        if (mIsSetStart) {
            // setHour and setMinute exist from API 23; older releases use the deprecated
            // setCurrentHour and setCurrentMinute.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mTimePicker.setHour(mStartHour);
                mTimePicker.setMinute(mStartMinute);
            } else {
                mTimePicker.setCurrentHour(mStartHour);
                mTimePicker.setCurrentMinute(mStartMinute);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                mTimePicker.setHour(mEndHour);
                mTimePicker.setMinute(mEndMinute);
            } else {
                mTimePicker.setCurrentHour(mEndHour);
                mTimePicker.setCurrentMinute(mEndMinute);
            }
        }
        // The listener writes into the fields while the wheels move. A cancel detaches it, but any
        // values already changed stay in the fields.
        mTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                if (mIsSetStart) {
                    mStartHour = hourOfDay;
                    mStartMinute = minute;
                    LogUtils.i(TAG, "onTimeChanged start");
                } else {
                    mEndHour = hourOfDay;
                    mEndMinute = minute;
                    LogUtils.i(TAG, "onTimeChanged end");
                }
            }
        });
        Utils.setTimePickerDividerColor(mContext, mTimePicker);
        Button okButton = mSetTimeDialog.findViewById(R.id.dialog_ok_button);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isFinishing()) {
                    mSetTimeDialog.dismiss();
                }
                // The listener is detached before sending, so the fields cannot change while the
                // request uses them. OK always sends quiet mode as enabled with the edited bounds.
                mSettingType = SettingType.TYPE_HOUR;
                mTimePicker.setOnTimeChangedListener(null);
                setQuietModeEnable(true);
            }
        });
        mSetTimeDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                mSettingType = SettingType.TYPE_DEFAULT;
                mTimePicker.setOnTimeChangedListener(null);
            }
        });
        if (!mSetTimeDialog.isShowing() && !isFinishing()) {
            mSetTimeDialog.show();
        }
    }


    /**
     * Sends the opposite of the carpet switch; modifyPreferenceInfo flips it on a successful
     * result.
     */
    private void setCarpetTurbo() {
        mSettingType = SettingType.TYPE_CARPET;
        if (mCarpetTurboSwitch.isChecked()) {
            setCarpetTurboEnable(false);
        } else {
            setCarpetTurboEnable(true);
        }
    }

    private void setCarpetTurboEnable(final boolean isEnable) {
        List<String> params = NativeCallerImpl.getInstance().getListParams();
        params.add("6");
        if (isEnable) {
            params.add("5");
        } else {
            params.add("0");
        }
        showTimeOutLoadingDialog();
        // Carpet turbo is preference 5; on sends 5 and off sends 0.
        setDevicePreferenceJava(5, isEnable ? 5 : 0);
    }

    /**
     * Sends the opposite of the memory map switch; modifyPreferenceInfo flips it on a successful
     * result.
     */
    private void setMemoryMap() {
        mSettingType = SettingType.TYPE_MEMORY_MAP;
        if (mMemoryMapSwitch.isChecked()) {
            setHistoryMapEnable(false);
        } else {
            setHistoryMapEnable(true);
        }
    }

    private void setHistoryMapEnable(boolean isEnable) {
        LogUtils.i(TAG, "setHistoryMapEnable : " + isEnable);
        List<String> params = NativeCallerImpl.getInstance().getListParams();
        params.add("7");
        if (isEnable) {
            params.add("1");
        } else {
            params.add("0");
        }
        // Memory map is preference 6, with 1 for on and 0 for off.
        setDevicePreferenceJava(6, isEnable ? 1 : 0);
    }

    private void setVoiceStatus() {
        mSettingType = SettingType.TYPE_VOICE;
        int value = 0;
        if (mVoiceSwitch.isChecked()) {
            value = 0;
        } else {
            value = 1;
        }
        List<String> params = NativeCallerImpl.getInstance().getListParams();
        params.add("3");
        params.add("" + value);

        // Sends the opposite of the voice switch along with the current volume, which is seek bar
        // progress + 1.
        setDeviceVoiceJava(!mVoiceSwitch.isChecked(), mVoiceSeekBar.getProgress() + 1);
    }

    private void setVoiceValue(int value) {
        mSettingType = SettingType.TYPE_VOICE_VALUE;
        List<String> params = NativeCallerImpl.getInstance().getListParams();
        params.add("4");
        params.add("" + value);

        // A volume change always sends voice as enabled. The volume is cached before the reply,
        // and modifyCtrlInfo restores mVolume if the change fails.
        setDeviceVoiceJava(true, value);
        SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "volume", value);
    }

    /**
     * c is the voice-enabled flag and progress is the 1-based volume; the loading dialog covers
     * the wait for the set_voice push.
     */
    private void setDeviceVoiceJava(boolean c, int progress) {
        Log.i(TAG, "setDeviceVoiceJava: -->>> " + c + " ,progress: " + progress);
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setDevieVoice(AppCache.did, c, progress);
    }

    public void showNickNameDialog() {
        mNickNameDialog = new RobotDialogThree(this).builder();
        // Names are limited to 12 characters and the field is prefilled with the current alias.
        mNickNameDialog.setTitle(getString(R.string.setting_nick_name_title))
                .setLengthFilter(12)
                .setEditText(AppCache.alia)
                .setEditTextHint(getString(R.string.setting_nick_name_hint))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mNickName = mNickNameDialog.getEditText();
                        // The checks run in order: an unchanged name, an empty name, then
                        // characters that stringFilter would remove. The name must equal its own
                        // filtered form, so "Robot 1" fails because the space is removed and
                        // "Robot1" no longer matches.
                        if (TextUtils.equals(AppCache.alia, mNickName)) {
                            RobotToast.getInstance(mContext).show(getString(R.string.setting_nick_name_same));
                        } else if (!TextUtils.isEmpty(mNickName)) {
                            if (mNickName.equals(stringFilter(mNickName.trim()))) {
                                // Sets a cached flag under "robot_device_list" before sending the
                                // rename request.
                                SharedPreferenceUtil.saveToCache(ActivityDeviceThreeSetting.this, "robot_device_list", "robot_device_name", true);
                                showTimeOutLoadingDialog();
                                RobotApplication.getMasterRequest().setDeviceName(AppCache.did, mNickName);
                            } else {
                                RobotToast.getInstance(mContext).show(getString(R.string.setting_nick_name_not_support));
                            }
                        } else {
                            RobotToast.getInstance(mContext).show(getString(R.string.dialog_house_name_not_empty));
                        }
                    }
                }, false)
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }

    /**
     * Removes every character that is outside the class: ASCII letters and digits, the listed
     * ASCII and full-width punctuation, and the CJK range 一 to 龥. In the class, "+-=" is a range
     * from '+' to '=', which also admits digits, ',', '.', '/', ':', ';' and '<'. The result is
     * trimmed.
     */
    public String stringFilter(String str) throws PatternSyntaxException {
        String regEx = "[^a-zA-Z0-9`~!@#$%^&*()+-=|{}':;,\\\\[\\\\].<>/?！￥…（）—+【】‘；：”“’。，、？一-龥]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    /**
     * Wraps the option in a "set_upgrade_config" request and posts it to the transmit path under
     * request code 243; the set_upgrade_config push carries the answer.
     */
    private void setAutoUpgrade(int option) {
        UpgradeConfigReq.UpgradeConfig upgradeConfig = new UpgradeConfigReq.UpgradeConfig("set_upgrade_config", option);
        UpgradeConfigReq request = new UpgradeConfigReq(upgradeConfig);
        String json = request.toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, 243);
    }

    private void getAutoUpgradeSwitch() {
        // Any non-zero check_upgrade value checks the switch; a failed result leaves it unchanged.
        if (mResponse.getResult() != 0) {
            return;
        }
        try {
            final int autoUpgrade = mResponse.getInfo().get("check_upgrade").getAsInt();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mAutoUpgradeSwitch.setChecked(autoUpgrade > 0);
                }
            });
        } catch (Exception e) {
            LogUtils.e(TAG, "getAutoUpgradeSwitch", e);
        }
    }

    private void updateAutoUpgradeSwitch() {
        dismissUpgradingDialog();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The request sent the opposite of the switch, so a success flips it and caches
                // the new state; a failure shows the network toast.
                if (mResponse.getResult() == 0) {
                    boolean isOn = mAutoUpgradeSwitch.isChecked();
                    mAutoUpgradeSwitch.setChecked(!isOn);
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot",
                            "autoUpgrade", isOn ? 0 : 1);
                } else {
                    RobotToast.getInstance(mContext).show(getString(R.string.please_check_net));
                }
            }
        });
    }

    /**
     * Returns true at the first UTF-16 unit that isEmojiCharacter rejects. Surrogate halves
     * (0xD800 to 0xDFFF) and most control characters are rejected, so any character outside the
     * Basic Multilingual Plane, or a control character such as 0x1, makes it return true.
     */
    public static boolean containsEmoji(String source) {
        int len = source.length();

        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);


            if (!isEmojiCharacter(codePoint)) { //如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }

        return false;
    }

    /**
     * Accepts 0x0, tab, line feed, carriage return, and the ranges 0x20 to 0xD7FF and 0xE000 to
     * 0xFFFD. The name does not match this behavior: containsEmoji treats a rejected unit as a
     * match.
     */
    private static boolean isEmojiCharacter(char codePoint) {
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||
                (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000)
                && (codePoint <= 0x10FFFF));
    }

    private void showUpgradeSystemDialog() {
        // Runs on the UI thread because the launch path and other callers may be on different
        // threads.
        runOnUiThread(() -> {
            if (RobotStatus.getInstance().battery - 100 < 30
                    && RobotStatus.getInstance().chargeStatus == 1) {
                RobotToast.getInstance(mContext).show(getString(R.string.upgrade_battery_tip));
                return;
            }
            // With chargeStatus 0 only the battery tip shows; any other charge status offers the
            // upgrade.
            if (RobotStatus.getInstance().chargeStatus == 0) {
                RobotToast.getInstance(mContext).show(getString(R.string.upgrade_battery_tip));
            } else {
                new RobotDialogThree(this).builder()
                        .setTitle(getString(R.string.upgrade_note))
                        .setMessage(getString(R.string.setting_upgrade_tip))
                        .setPositiveButton(getString(R.string.upgrade_immediately), view -> {
                            showDialogReboot();
                            // mIsUpdating is set before the request goes out, so the reply
                            // handlers, which all check it first, accept the answer.
                            mIsUpdating = true;
                            showTimeOutLoadingDialog();
                            // The watchdog also covers a request that the robot never answers.
                            mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
                            RobotApplication.getMasterRequest().upgradeDevice();

                        })
                        .setNegativeButton(getString(R.string.cancel), null)
                        .show();
            }
        });
    }

    /**
     * Built lazily and made non-cancelable, so the user cannot dismiss it mid-upgrade. It is shown
     * only if it is not already showing.
     */
    private void showDialogReboot() {
        if (mUpgradingDialog == null) {
            mUpgradingDialog = new Dialog(this);
            mUpgradingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_update, null);
            mUpgradingDialog.setContentView(view);
            mUpgradingDialog.setCancelable(false);
        }
        if (!mUpgradingDialog.isShowing()) {
            mUpgradingDialog.show();
        }
    }


    /**
     * Opens the firmware check screen with the version from the last packet-info reply; that value
     * is null if no reply has arrived yet.
     */
    private void upgradeSystem() {
        final Intent intent = new Intent(ActivityDeviceThreeSetting.this, ActivityCheckFirmwareUpdates.class);
        intent.putExtra("Firmware", systemVersion);
        startActivity(intent);
    }

    /**
     * Device control type 4; the reset branch of setDeviceCtrlResponseJava handles the answer.
     */
    private void showResetDialog() {
        new RobotDialogThree(this).builder()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.setting_reset_tip))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showTimeOutLoadingDialog();
                        RobotApplication.getMasterRequest().setDeviceCtrl(AppCache.did, 4);
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    private void showQuietDialog() {
        new RobotDialog(this).builder()
                .setTitle(getString(R.string.note))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        setQuietModeEnable(true);
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * Device control type 2; on success setDeviceCtrlResponseJava shows a toast and deletes the
     * cached map file.
     */
    private void showClearHistoryMap() {
        String message = getString(R.string.reset_map_clean_plan);
        new RobotDialogThree(this).builder()
                .setTitle(getString(R.string.home_mode_map))
                .setMessage(message)
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showTimeOutLoadingDialog();
                        RobotApplication.getMasterRequest().setDeviceCtrl(AppCache.did, 2);
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * Device control type 1; on success setDeviceCtrlResponseJava shows the restart dialog.
     */
    private void showZeroCalibrationDialog() {
        final RobotDialogThree dialog = new RobotDialogThree(this).builder();
        dialog.setTitle(getString(R.string.setting_zero_calibration_three))
                .setMessage(getString(R.string.setting_zero_calibration_three_text))
                .setPositiveButton(getString(R.string.ok), view -> {
                    showTimeOutLoadingDialog();
                    RobotApplication.getMasterRequest().setDeviceCtrl(AppCache.did, 1);
                })
                .setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * OK returns to the device list with FLAG_ACTIVITY_CLEAR_TOP and finishes this screen; cancel
     * keeps the user here.
     */
    private void showZeroCalibrationSuccessDialog() {
        final RobotDialogThree dialog = new RobotDialogThree(this).builder();
        dialog.setTitle(getString(R.string.note))
                .setMessage(getString(R.string.setting_restart_device))
                .setPositiveButton(getString(R.string.ok), view -> {

                    Intent first = new Intent(ActivityDeviceThreeSetting.this, ActHomeDevices.class);
                    first.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(first);
                    finish();
                })
                .setNegativeButton(getString(R.string.cancel), null).show();

    }

    /**
     * The message shows the phone's current offset, including daylight saving, as that is what the
     * device time sync is meant to match.
     */
    private void showSyncTimeDialog() {
        RobotDialogThree dialog = new RobotDialogThree(this).builder();
        String timeZone = getTimeZone((int) (TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000));
        dialog.setTitle(getString(R.string.note))
                .setMessage(getString(R.string.setting_sync_time_current, timeZone))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showTimeOutLoadingDialog();
                        RobotApplication.getMasterRequest().setDeviceTime(AppCache.did);
                    }
                }).setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * Formats an offset in seconds as GMT±HH:MM. For example, 19800 becomes 330 minutes, giving
     * "GMT+05:30"; -12600 gives "GMT-03:30"; and 0 gives plain "GMT". Leftover seconds are
     * truncated by the division.
     */
    private String getTimeZone(final int timeZoneSec) {
        String timeZone = "";
        int timezone = Math.abs(timeZoneSec / 60);
        String hour, minute;
        hour = String.format("%02d", (timezone / 60));
        minute = String.format("%02d", (timezone % 60));
        timeZone = "GMT";
        if (timeZoneSec > 0) {
            timeZone = "GMT" + "+" + hour + ":" + minute;
        } else if (timeZoneSec < 0) {
            timeZone = "GMT" + "-" + hour + ":" + minute;
        }
        LogUtils.i(TAG, "getTimeZone GMT : " + timeZone);
        return timeZone;
    }

    @Override
    protected void onDestroy() {
        // Stops the upgrade polling and watchdog, so neither can fire after the screen is gone.
        dismissUpgradingDialog();
        mIsUpdating = false;
        mHandler.removeMessages(MSG_GET_USER_BIND);
        mHandler.removeMessages(MSG_TIME_OUT);
        super.onDestroy();
    }

    @Override
    public void onResponse(int cmd, int responseCode, String message) {
        super.onResponse(cmd, responseCode, message);
        Log.i(TAG, "onResponse: cmd: " + cmd + " , code: " + responseCode + " , " + message);
        // Request code 234 carries the rename result and 230 the bind result; other codes are left
        // to the superclass.
        switch (cmd) {
            case 234:
                setDeviceNameResponseJava(responseCode, message);
                break;
            case 230:
                setDeviceBindRobot(message);
                break;
            default:
                break;
        }
    }

    private void setDeviceBindRobot(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reads the "code" field. 0 returns to the device list and closes this screen;
                    // any other value shows the failure toast; a parse error is only logged.
                    int resultCode = new JsonParser().parse(message).getAsJsonObject().get("code").getAsInt();
                    if (resultCode == 0) {
                        dismissLoadingDialog();
                        startActivity(new Intent(ActivityDeviceThreeSetting.this, ActHomeDevices.class));
                        RobotToast.getInstance(ActivityDeviceThreeSetting.this).show(mContext.getString(R.string.set_success));
                        finish();
                    } else {
                        RobotToast.getInstance(ActivityDeviceThreeSetting.this).show(getString(R.string.set_failed));
                    }

                } catch (Exception e) {
                    Log.e(TAG, "getDeviceInfoResponseJava: --  " + e);
                }
            }
        });

    }

    @Override
    public void onPushMessage(String method, String message) {
        super.onPushMessage(method, message);

        // Pushes for other devices are dropped. If the did field cannot be read, the exception is
        // logged and the message is still processed.
        int did = 0;
        try {
            JsonParser parser = new JsonParser();
            did = parser.parse(message).getAsJsonObject().get("did").getAsInt();
            if (did != AppCache.did) {
                return;
            }
        } catch (Exception e) {
            Log.e(TAG, "onPushMessege: ------------------------------->>>>>>>>>>>>>>>>>>>>>" + e);
        }
        Log.e(TAG, "onPushMessege: --->>tag ; " + method + " , " + message);
        // Handled by its own if, apart from the chain below, so a status push updates setContent
        // and the status fields and then matches no other branch.
        if (TextUtils.equals(method, "status")) {
            setContent = message;
            getDeviceStatus(message);
        }
        if (TextUtils.equals(method, "lock_device")) {
            Log.i(TAG, "onPushMessege: ---->> METHOD_SET_MODE METHOD_LOCK_DEVICE " + message);
            lockAtDeviceResponseJava(message);
        } else if (TextUtils.equals(method, "set_mode") || TextUtils.equals(method, "set_navigation")) {
            Log.i(TAG, "onPushMessege: ---->> METHOD_SET_MODE  METHOD_SET_NAVIGATION " + message);
            dismissLoadingDialog();
        } else if (TextUtils.equals(method, "get_preference")) {
            dismissLoadingDialog();
            getDevicePreferenceResponseJava(0, message);
        } else if (TextUtils.equals(method, "set_preference")) {
            setDevicePreferenceResponseJava(0, message);
        } else if (TextUtils.equals(method, "device_ctrl")) {
            setDeviceCtrlResponseJava(message);
        } else if (TextUtils.equals(method, "get_time")) {
            getDeviceTimeResponseJava(message);
        } else if (TextUtils.equals(method, "get_quiet_time")) {
            getQuietTimeResponseJava(message);
        } else if (TextUtils.equals(method, "set_quiet_time")) {
            // The handler already asks for quiet mode again, so this line sends a second identical
            // request.
            setQuietTimeResponseJava(message);
            RobotApplication.getMasterRequest().getQuietMode(AppCache.did);
        } else if (TextUtils.equals(method, "upgrade_packet_info")) {
            getUpgradePacketInfoResponseJava(message);
        } else if (TextUtils.equals(method, "ctrlUpgrade")) {
            upgradeDeviceResponseJava(message);
        } else if (TextUtils.equals(method, "set_upgrade_config")) {
            setAutoInstallResponseJava(message);
        } else if (TextUtils.equals(method, "get_device_info")) {
            LogUtils.d(TAG, "TTT设备ip地址==" + message);
            getDeviceInfoResponseJava(message);
        } else if (TextUtils.equals(method, "get_voice")) {
            getDeviceVoiceResponseJava(message);
        } else if (TextUtils.equals(method, "set_voice")) {
            setDeviceVoiceResponseJava(message);
        } else if (TextUtils.equals(method, "set_time")) {
            // A time set is confirmed by reading the time back, which compares the offsets once
            // more in getDeviceTimeResponseJava.
            RobotApplication.getMasterRequest().getDeviceTime(AppCache.did);
        } else if (TextUtils.equals(method, "sweeper-robot-center/app/unbind")) {
            Log.i(TAG, "onPushMessege: ---->> METHOD_USER_UNBIND_ROBOT" + message);
            setUnBindRobot(message);
        } else if (TextUtils.equals(method, "get_plan_order")) {
            getOrderPlan(message);
        } else if (TextUtils.equals(method, "get_map_list_info")) {

            // Rebuilds AppCache.infoList from scratch with name and id pairs; the quick-mapping
            // limit counts this list.
            MapBean mapListBean = new Gson().fromJson(message, MapBean.class);
            if (mapListBean != null) {
                AppCache.infoList.clear();
                for (MapBean.MapsInfo mapInfo : mapListBean.getMapsInfo()) {
                    HistoryMapInfo historyMapInfo = new HistoryMapInfo();
                    historyMapInfo.setmMapName(mapInfo.getMapName());
                    historyMapInfo.setmMapHeadId((int) mapInfo.getMapID());
                    AppCache.infoList.add(historyMapInfo);
                }
            }
        } else if (TextUtils.equals(method, "set_station_action")) {
            new Gson().fromJson(message, DeviceCtrl.DataBean.class).getResult();
        }
    }

    private void getOrderPlan(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Counts only enabled plans on the current map id, which getDeviceStatus sets. For
                // example, three plans with two enabled and one of those on the current map show a
                // count of 1, and that count is cached as planCount for updateView.
                dismissLoadingDialog();
                SubscribeTaskRsp6090 rsp = new Gson().fromJson(message, SubscribeTaskRsp6090.class);
                if (rsp == null) {
                    return;
                }
                taskList = rsp.getOrders();
                LogUtils.i(TAG, "getOrderPlan_parseOrderInfo : " + rsp + ",,taskList-->" + (taskList == null ? 0 : taskList.size()));
                if (taskList == null || taskList.size() <= 0) {
                    mSettingModeScheduleText.setText(getResources().getString(R.string.No_appointment));
                } else {
                    int size = 0;
                    for (int i = 0; i < taskList.size(); ++i) {
                        if (taskList.get(i).getEnable() == 1) {
                            if (taskList.get(i).getMapid() == AppCache.mCurrentMapId) {
                                size++;
                            }
                        }
                    }
                    if (size == 0) {
                        mSettingModeScheduleText.setText(getResources().getString(R.string.No_appointment));
                    } else {
                        mSettingModeScheduleText.setText(getString(R.string.appointment_task_count, size + ""));
                    }
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "planCount", size);
                }
            }
        });
    }

    /**
     * 获取设备预约列表
     */
    private void getOrderListJava() {
        // Asks for every plan order of this device, with -1 for both extra fields, through the
        // transmit path under request code 211. The answer arrives as a get_plan_order push.
        List<Integer> ids = new ArrayList<>();
        ids.add(AppCache.did);
        String json = new DeviceCtrl(ids, "get_plan_order", -1, -1).toString();
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind", json, 211);
        LogUtils.d(TAG, "获取预约列表300V ： " + json);

    }

    private void setUnBindRobot(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Reads the "result" field. 0 returns to the device list and closes this
                    // screen; any other value shows the failure toast.
                    int resultCode = new JsonParser().parse(message).getAsJsonObject().get("result").getAsInt();
                    if (resultCode == 0) {
                        dismissLoadingDialog();
                        startActivity(new Intent(ActivityDeviceThreeSetting.this, ActHomeDevices.class));
                        RobotToast.getInstance(ActivityDeviceThreeSetting.this).show(mContext.getString(R.string.set_success));
                        finish();
                    } else {
                        RobotToast.getInstance(ActivityDeviceThreeSetting.this).show(getString(R.string.set_failed));
                    }

                } catch (Exception e) {
                    Log.e(TAG, "getDeviceInfoResponseJava: --  " + e);
                }
            }
        });

    }

    /**
     * Runs on the UI thread. optInt yields 0 for a missing key, so a status without clean_action
     * shows the S-shaped label. The parsed status also updates the shared RobotStatus singleton,
     * which the click checks read, and the current map id that getOrderPlan filters by.
     */
    private void getDeviceStatus(String message) {
        runOnUiThread(() -> {

            try {
                Log.e(TAG, "METHOD_DEVICE_STATUS: --->>tag ;  , " + message);

                JSONObject jsonObject = new JSONObject(message);
                int repeatClean = jsonObject.optInt("repeatClean");
                int cleanAction = jsonObject.optInt("clean_action");
                int tankShakeSwitch = jsonObject.optInt("tank_shake_switch");
                DeviceCurrentStatus deviceStatus = new Gson().fromJson(message, DeviceCurrentStatus.class);

                if (deviceStatus == null) {
                    return;
                }
                RobotStatus.getInstance().update(deviceStatus);
                chargeStatus = deviceStatus.getChargeStatus();
                workMode = deviceStatus.getWorkMode();
                mFaultCode = deviceStatus.getFaultCode();
                mAreaCleanFlag = deviceStatus.getAreaCleanFlag();
                AppCache.mCurrentMapId = deviceStatus.getMap_head_id();

                // 遥控模式下打开遥控界面
                if (2 == workMode && isRemoteControl) {
                    isRemoteControl = false;
                    Intent intent1 = new Intent(getApplicationContext(), ActivityManualControl.class);
                    intent1.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent1.putExtra(ActivityManualControl.CONTROL_VIEW, 3);
                    startActivity(intent1);
                }
                if (!isMoppingMode) {
                    if (cleanAction == 0) {
                        mSettingModeScrubbingText.setText(getResources().getString(R.string.S_shaped_pattern));
                    } else {
                        mSettingModeScrubbingText.setText(getResources().getString(R.string.Y_shaped_pattern));
                    }
                    clean_action = cleanAction;
                    isMoppingMode = true;
                }
                // Applied on every status, unlike the mopping label, so the twice switch follows
                // the device rather than the cache.
                mSettingCleanTwiceSwitch.setChecked(repeatClean != 0);
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "tankShakeSwitch", tankShakeSwitch);
                dismissLoadingDialog();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }

    private void getDeviceVoiceResponseJava(final String message) {
        Log.i(TAG, "getDeviceVoiceResponseJava: " + message);
        try {
            dismissLoadingDialog();
            // The volume row is shown only while voice mode is 1. Both values are cached, so
            // updateView starts from them on the next resume.
            final int voiceMode = new JsonParser().parse(message).getAsJsonObject().get("voiceMode").getAsInt();
            final int volumn = new JsonParser().parse(message).getAsJsonObject().get("volume").getAsInt();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (voiceMode == 1)
                        mSettingSoundSwitchLayout.setVisibility(View.VISIBLE);
                    else
                        mSettingSoundSwitchLayout.setVisibility(View.GONE);

                    mVoiceSwitch.setChecked(voiceMode == 1);
                    mVoiceSeekBar.setEnabled(voiceMode == 1);
                    mVoiceSeekBar.setProgress(volumn - 1);
                    mVolume = volumn;
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "voiceMode", voiceMode);
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "volume", volumn);
                }
            });
        } catch (Exception e) {
            Log.i(TAG, "getDeviceVoiceResponseJava: " + e);
        }
    }

    private void setDeviceVoiceResponseJava(String message) {
        Log.i(TAG, "setDeviceVoiceResponseJava: " + message);
        dismissLoadingDialog();
        try {
            // A successful set reads the voice settings back, so the switch and seek bar show what
            // the device applied.
            int result = new JsonParser().parse(message).getAsJsonObject().get("result").getAsInt();
            if (result == 0) {
                RobotApplication.getMasterRequest().getDeviceVoice(AppCache.did);
            }
        } catch (Exception e) {
            Log.i(TAG, "setDeviceVoiceResponseJava: " + e);
        }
    }


    private void setDeviceNameResponseJava(final int result, final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same effect as modifyDeviceName, but driven by the numeric result of onResponse.
                dismissLoadingDialog();
                if (result == 0) {
                    RobotToast.getInstance(mContext).show(getString(R.string.setting_nick_name_success));
                    AppCache.alia = mNickName;
                    mNickNameText.setText(mNickName);
                    if (mNickNameDialog != null) {
                        mNickNameDialog.dismiss();
                    }
                } else {
                    RobotToast.getInstance(mContext).show(getString(R.string.setting_nick_name_failed));
                }
            }
        });
    }

    private void lockAtDeviceResponseJava(String message) {
        try {
            // A success for this device stops the lock loop and fetches quiet mode, time and
            // preferences. A failure or a parse error queues another try in 1000 ms; the loop
            // handler removes duplicates when it runs. A success for another did returns and
            // leaves the loop running.
            int result = new JsonParser().parse(message).getAsJsonObject().get("result").getAsInt();
            if (result == 0) {
                int did = (int) new JSONObject(message).get("did");
                if (did != AppCache.did) return;
                if (mHandler.hasMessages(MSG_LOCK_DEVICE)) {
                    mHandler.removeMessages(MSG_LOCK_DEVICE);
                }
                RobotApplication.getMasterRequest().getQuietMode(AppCache.did);
                RobotApplication.getMasterRequest().getDeviceTime(AppCache.did);
                RobotApplication.getMasterRequest().getDevicePreference(AppCache.did);
                dismissLoadingDialog();
            } else {
                mHandler.sendEmptyMessageDelayed(MSG_LOCK_DEVICE, 1000);
            }
        } catch (Exception e) {
            Log.e(TAG, "lockAtDeviceResponse: Exception: " + e);
            mHandler.sendEmptyMessageDelayed(MSG_LOCK_DEVICE, 1000);
        }
    }

    private void getDeviceTimeResponseJava(final String message) {
        try {
            LogUtils.e(TAG, "SSSS----" + message);
            dismissLoadingDialog();
            // The label shows the phone's offset, not the device's. When the device offset
            // differs, for example 0 against a phone at 28800, the device time is set, and the
            // set_time push then reads it back for another comparison.
            final JsonObject jo = new JsonParser().parse(message).getAsJsonObject();
            final int deviceTime = jo.get("deviceTime").getAsInt();
            final int timezone = jo.get("deviceTimezone").getAsInt();
            final int timeZone = (int) ((TimeZone.getDefault().getOffset(System.currentTimeMillis())
                    / 1000));

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTimeZoneText.setText(getTimeZone(timeZone));
                }
            });


            Date date = new Date(deviceTime * 1000L);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            Log.e(TAG, "getDeviceTimeResponseJava: " + sdf.format(date));

            if (timezone == timeZone) {
                return;
            }
            Log.e(TAG, "syncTimeZone: --->>>> mobile timezone: " + timeZone + " ,Device mTimezone: " + timezone);
            RobotApplication.getMasterRequest().setDeviceTime(AppCache.did);
        } catch (Exception e) {
            Log.e(TAG, "getDeviceTimeResponseJava: Exception: " + e);
        }
    }

    /**
     * Nothing is cached here; the quiet-mode read triggered below refreshes the switch and label,
     * and only a failure shows a toast.
     */
    private void setQuietTimeResponseJava(String message) {
        //本地不保存
        RobotApplication.getMasterRequest().getQuietMode(AppCache.did);
        try {
            int result = new JsonParser().parse(message).getAsJsonObject().get("result").getAsInt();
            Log.i(TAG, "setQuietTimeResponseJava: result " + result);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (result != 0) {
                        RobotToast.getInstance(ActivityDeviceThreeSetting.this).show(mContext.getString(R.string.set_failed));
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "setQuietTimeResponseJava: " + e);
        }
    }

    private void getQuietTimeResponseJava(String message) {
        try {
            Gson json = new Gson();
            // Begin and end times are minutes since midnight, so 1320 becomes 22:00. The computed
            // bounds are cached for updateView whether or not quiet mode is on.
            final DeviceCtrl.DataBean deviceCtrl = json.fromJson(message, DeviceCtrl.DataBean.class);
            Log.d(TAG, "getQuietTimeResponseJava   " + deviceCtrl.getBegin_time() + "===" + deviceCtrl.getEnd_time());
            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietEnable", deviceCtrl.getIs_open());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mQuietSwitch.setChecked(deviceCtrl.getIs_open() == 1);

                    mStartHour = (int) (deviceCtrl.getBegin_time() / 60);
                    mStartMinute = (int) (deviceCtrl.getBegin_time() % 60);
                    mEndHour = (int) (deviceCtrl.getEnd_time() / 60);
                    mEndMinute = (int) (deviceCtrl.getEnd_time() % 60);

                    if (deviceCtrl.getIs_open() == 1) {
                        String startTimeString = Utils.getFormatTime(ActivityDeviceThreeSetting.this, mStartHour, mStartMinute);
                        String endTimeString = Utils.getFormatTime(ActivityDeviceThreeSetting.this, mEndHour, mEndMinute);
                        String quietTimeString;
                        // The times are compared in minutes, so the next-day label appears when
                        // the end is not after the start. For example, 22:00 to 07:00 reads as
                        // start, next-day marker, end.
                        if (mStartHour * 60 + mStartMinute >= mEndHour * 60 + mEndMinute) {
                            quietTimeString = startTimeString
                                    + "-" + getString(R.string.nextDay) + endTimeString
                                    + " " + getString(R.string.setting_quiet_disturb);
                        } else {
                            quietTimeString = startTimeString
                                    + "-" + endTimeString
                                    + " " + getString(R.string.setting_quiet_disturb);
                        }
                        mSettingQuietText.setText(quietTimeString.trim());
                    } else {
                        mSettingQuietText.setText(getString(R.string.home_mode_close_three));
                    }
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot",
                            "quietStart", mStartHour * 60 + mStartMinute);
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot",
                            "quietEnd", mEndHour * 60 + mEndMinute);
                }
            });
            dismissLoadingDialog();
        } catch (Exception e) {
            Log.e(TAG, "getQuietTimeResponseJava: " + e);
        }
    }

    /**
     * Shows the loading dialog and sends one preference; the set_preference push then leads to a
     * fresh preference read.
     */
    private void setDevicePreferenceJava(int type, int value) {
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setDevicePreference(AppCache.did, type, value);
    }

    private void getDevicePreferenceResponseJava(int responseCode, String message) {
        try {
            PreferenceRsp preferenceRsp = new Gson().fromJson(message, PreferenceRsp.class);

            // The switches, cache and vibration label all come from this reply. It also ends the
            // loading dialog that a preference change opened.
            runOnUiThread(() -> {
                dismissLoadingDialog();
                int memoryMap = preferenceRsp.getMemory_map();
                int carpetTurbo = preferenceRsp.getCarpet_turbo();
                preferenceRsp.getRepeatClean();
                vibrationMop = preferenceRsp.getVibrating_mop();
                mElectrolysis = preferenceRsp.getElectrolysis();
                LogUtils.d(TAG, "TURBO--->" + carpetTurbo + "ss-->" + message);
                mCarpetTurboSwitch.setChecked(carpetTurbo != 0);
                mMemoryMapSwitch.setChecked(memoryMap != 0);
                mElectrolyteSC.setChecked(mElectrolysis != 0);
                tvVibrationMop.setText(vibrationMopStatus(vibrationMop));
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "carpetTurboEnable", carpetTurbo);
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot",
                        "historyMapEnable", memoryMap);
                if (isSetPref) {
                    isSetPref = false;
                    RobotToast.getInstance(this).show(getString(R.string.settings_configured_s));
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "getDeviceCtrlResponseJava: Exception  " + e);
            isSetPref = false;
        }
    }

    private void setDevicePreferenceResponseJava(int responseCode, String message) {
        try {
            // A success does not touch the UI directly; it requests the preferences again, and
            // that reply updates the switches and dismisses the loading dialog.
            int result = new JsonParser().parse(message).getAsJsonObject().get("result").getAsInt();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (result == 0) {
                        RobotApplication.getMasterRequest().getDevicePreference(AppCache.did);
                    } else {
                        dismissLoadingDialog();
                        RobotToast.getInstance(ActivityDeviceThreeSetting.this).show(mContext.getString(R.string.set_failed));
                    }
                }
            });
        } catch (Exception e) {
            dismissLoadingDialog();
            Log.e(TAG, "setDeviceCtrlResponseJava: Exception  " + e);
        }
    }

    private void setDeviceCtrlJava(int ctrlType) {
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setDeviceCtrl(AppCache.did, ctrlType);
    }

    /**
     * Dispatches on the control type echoed by the device: 1 calibration, 2 map reset, 3 find
     * robot and 4 factory reset, matching the requests sent from this screen.
     */
    private void setDeviceCtrlResponseJava(String message) {
        try {
            Gson json = new Gson();
            final DeviceCtrl.DataBean deviceCtrl = json.fromJson(message, DeviceCtrl.DataBean.class);
            Log.e(TAG, "setDeviceCtrlResponseJava: deviceCtrl " + deviceCtrl);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();
                    int ctrlType = deviceCtrl.getCtrltype();
                    if (deviceCtrl.getResult() == 0) {
                        if (ctrlType == 1) {
                            showZeroCalibrationSuccessDialog();
                        } else if (ctrlType == 2) {
                            RobotToast.getInstance(mContext).show(getString(R.string.home_mode_reset_map));
                            SerializUtil.deleteCacheFile(mContext, "memoryMap");
                        } else if (ctrlType == 3) {
                            // Records the find-robot reply in AppCache before the dialog, whose OK
                            // button only closes it.
                            AppCache.method_device_ctrl = 1;
                            RobotDialogThree robotDialogThree = new RobotDialogThree(ActivityDeviceThreeSetting.this).builder();
                            robotDialogThree.showPositiveButton();
                            robotDialogThree.setMessage(getString(R.string.look_for_vacuum_mop))
                                    .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                        }
                                    }).show();
                        } else if (ctrlType == 4) {
                            LogUtils.d(TAG, "TTT_content--->" + message);
                            // The factory reset clears the cached plan and map files and resets
                            // the local preferences. It also turns quiet mode off on the device,
                            // keeping the current bounds, and clears the visible switches.
                            // initData then repeats the launch requests and rereads the intent
                            // extras.
                            SerializUtil.deleteCacheFile(mContext, "planFile");
                            SerializUtil.deleteCacheFile(mContext, "memoryMap");
                            SharedPreferenceUtil.clearCache(mContext, "cleanRobot", "ecoMode", 1);
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "voiceMode", 0);
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "volume", 10);
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "quietEnable", 0);
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "carpetTurboEnable", 0);
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "historyMapEnable", 1);
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "historyTwiceEnable", 0);
                            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "Type_edge", 0);
                            RobotApplication.getMasterRequest().setQuietMode(AppCache.did,false,mStartHour * 60 + mStartMinute, mEndHour * 60 + mEndMinute);
                            mSettingModeEdgeSwitch.setChecked(false);
                            mQuietSwitch.setChecked(false);
                            mSettingCleanTwiceSwitch.setChecked(false);
                            initData();
                        }
                    } else {
                        RobotToast.getInstance(ActivityDeviceThreeSetting.this).show(mContext.getString(R.string.set_failed));
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "setDeviceCtrlResponseJava: Exception  " + e);
        }
    }

    private void getUpgradePacketInfoResponseJava(String message) {
        try {
            // All four fields must be present, otherwise the exception is logged and nothing after
            // the failing read is updated. An empty version is cached but not copied into
            // RobotStatus.
            JsonObject jo = new JsonParser().parse(message).getAsJsonObject();
            systemVersion = jo.get("systemVersion").getAsString();
            int newVersion = jo.get("newVersion").getAsInt();
            String otaPackageVersion = jo.get("otaPackageVersion").getAsString();

            if (!systemVersion.isEmpty()) {
                RobotStatus.getInstance().systemVersion = systemVersion;
            }
            SharedPreferenceUtil.saveToCache(ActivityDeviceThreeSetting.this, "cleanRobot", "systemVersion", systemVersion);

            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "otaPackageVersion", otaPackageVersion);

            SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "newVersion", newVersion);
            Log.i("info", "getUpgradePacketInfoResponseJava==" + systemVersion);
            AppCache.ctrlVersion = jo.get("ctrlVersion").getAsString();

            runOnUiThread(() -> {
                // Same three-part trimming as updateView.
                if (systemVersion.contains(".")) {
                    String[] strings = systemVersion.split("\\.");
                    try {
                        mVersionText.setText(strings[0] + "." + strings[1] + "." + strings[2]);
                    } catch (Exception e) {
                        mVersionText.setText(systemVersion);
                    }
                } else {
                    mVersionText.setText(systemVersion);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "getDeviceInfoResponseJava: --  " + e);
        }
    }

    private void upgradeDeviceResponseJava(String message) {
        // Ignored unless an upgrade is in progress. On acceptance, device-list polling starts
        // after 30000 ms and the 2-minute watchdog restarts. On refusal, everything is torn down:
        // the watchdog, both dialogs and the upgrading flag.
        if (!mIsUpdating) {
            return;
        }
        try {
            int result = new JsonParser().parse(message).getAsJsonObject().get("result").getAsInt();
            if (result == 0) {
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot",
                        "newVersion", 0);
                mHandler.sendEmptyMessageDelayed(MSG_GET_USER_BIND, 30000);
                mHandler.removeMessages(MSG_TIME_OUT);
                mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
            } else {
                mHandler.removeMessages(MSG_TIME_OUT);
                dismissLoadingDialog();
                dismissUpgradingDialog();
                mIsUpdating = false;
                RobotToast.getInstance(mContext).show(getString(R.string.setting_upgrade_failed));
            }
        } catch (Exception e) {
            Log.e(TAG, "getDeviceInfoResponseJava: --  " + e);
        }
    }


    private void setAutoInstallResponseJava(final String message) {
        try {
            int result = new JsonParser().parse(message).getAsJsonObject().get("result").getAsInt();
            // On success, the device info is read back, and that reply sets the auto-upgrade
            // switch. A failed result does nothing here.
            if (result == 0) {
                dismissLoadingDialog();
                RobotApplication.getMasterRequest().getDeviceInfo(AppCache.did);
            }
        } catch (Exception e) {
            Log.e(TAG, "setAutoInstallResponseJava: " + e);
        }
    }

    private void getDeviceInfoResponseJava(String message) {
        try {
            // An auto_upgrade of 1 checks the switch and any other value unchecks it; the value is
            // cached as "autoUpgrade".
            int autoUpgrade = new JsonParser().parse(message).getAsJsonObject().get("auto_upgrade").getAsInt();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (autoUpgrade == 1) {
                        mAutoUpgradeSwitch.setChecked(true);
                    } else {
                        mAutoUpgradeSwitch.setChecked(false);
                    }
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot",
                            "autoUpgrade", autoUpgrade);
                }
            });
            dismissUpgradingDialog();
        } catch (Exception e) {
            Log.e(TAG, "getDeviceInfoResponseJava: --  " + e);
        }
    }


    private void showShareDeviceDialog() {
        final RobotDialogThree robotDialog = new RobotDialogThree(this).builder();
        robotDialog.setTitle(getString(R.string.setting_share_device_to_someone))
                .setEditTextHint(getString(R.string.setting_share_device_name))
                .setPositiveButton(getString(R.string.ok), view -> {
                    String nickname = robotDialog.getEditText().trim();
                    if (TextUtils.isEmpty(nickname)) {
                        RobotToast.getInstance(getApplicationContext()).show(getString(R.string.dialog_house_name_not_empty));
                    } else {
                        showTimeOutLoadingDialog();
                        RobotApplication.getMasterRequest().setShareDevice(AppCache.uid, AppCache.did, nickname);
                        robotDialog.dismiss();
                    }
                }, false)
                .setNegativeButton(getString(R.string.cancel), null).show();

    }

    /**
     * 震动拖布档位文字：0 关闭，2 标准，3 强力
     */
    private String vibrationMopStatus(int tanshakeOut) {
        // Any value other than 0, 2 or 3 returns an empty string, which then shows as a blank
        // label.
        String s = "";
        switch (tanshakeOut) {
            case 0:
                s = getString(R.string.home_vibration_mop_close);
                break;
            case 2:
                s = getString(R.string.home_vibration_mop_normal);
                break;
            case 3:
                s = getString(R.string.home_vibration_mop_powerful);
                break;
        }
        return s;
    }

    /**
     * Pending-request kinds stored in mSettingType. The values are not in order and are only
     * compared with each other, never sent.
     */
    private class SettingType {
        public static final int TYPE_DEFAULT = 0; //默认
        public static final int TYPE_VOICE = 2;//语音
        public static final int TYPE_VOICE_VALUE = 3;//语音值
        public static final int TYPE_QUIET = 6;//静音
        public static final int TYPE_HOUR = 7;//设置时间
        public static final int TYPE_CARPET = 5;
        public static final int TYPE_MEMORY_MAP = 4;
    }

    // 设备工作状态非空闲，将其关闭
    private void setIdleWorkMode() {
        // Clean mode 0 with argument 0. Callers go on with their next step at once and do not wait
        // for the device to confirm.
        RobotApplication.getMasterRequest().setCleanMode(AppCache.did, 0, 0);
    }
}
