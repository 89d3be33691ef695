/*
 * Shows and edits a cleaning robot's settings: voice on/off and volume, S/Y mop pattern, vibrating
 * mop, zero calibration, manual remote control and, for some device types, carpet settings. A tap
 * sends a request through RobotApplication.getMasterRequest() for AppCache.did, and most taps show
 * a timed loading dialog. Replies arrive later in onPushMessage, where the tag routes each one to
 * its response handler. A set reply with result 0 triggers a new get request. Get replies update
 * the views and the "cleanRobot" cache, which updateView reads on resume. Status pushes refresh
 * the mop-vibration switch, and they open the manual-control screen once a pending remote-control
 * request has taken effect.
 */
package com.quadanex.cleanrobot.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.dialog.MoppingSetDialog;
import com.quadanex.cleanrobot.dialog.RobotDialogThree;
import com.quadanex.cleanrobot.dialog.SoundVoiceSetDialog;
import com.quadanex.cleanrobot.main.activity.CarpetSettingActivity;
import com.quadanex.cleanrobot.nativecaller.NativeCallerImpl;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.device.ActHomeDevices;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.RobotStatus;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.DeviceCurrentStatus;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.req.DeviceCtrl;
import com.quadanex.robotsdk.conn.rsp.PreferenceRsp;
import com.mivevo.utils.LogUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityRobotSetting extends BaseActivity {
    /**
     * Handler message that asks the device for its quiet mode, time and preferences each time the
     * screen resumes.
     */
    private static final int GET_DEVICE_INFO = 101;
    private static final int MSG_LOCK_DEVICE = 2;
    private static final String TAG = "ActivityNotDisturb";
    /**
     * Raw JSON of the last get_preference reply, passed unchanged to the carpet screen; it stays
     * the empty string until the first reply arrives.
     */
    private String strPreference = "";
    // 最近一次收到的设备状态
    private String setContent;
    // 语音开关
    private View mVoiceSwitchLayout;
    /**
     * Checked state comes from voiceMode == 1, read from the cache or from the latest get_voice
     * reply, so the device's reply decides what the switch finally shows.
     */
    private Switch mVoiceSwitch;
    // 声音大小
    private View mSettingSoundSwitchLayout;
    /**
     * Shows the volume level followed by "0%", so level 2 reads "20%".
     */
    private TextView mSettingSoundSwitchText;
    // 零点标定
    private View mSettingZeroLayout;
    // 手动控制
    private View mSettingManual;
    // 地毯设置
    private LinearLayout llCarpet;
    // 震动拖布
    private View mVibratingMopLayout;
    /**
     * Checked when tank_shake_switch is 1, as set from the cache on resume and from every status
     * push.
     */
    private Switch mVibratingMopSwitch;
    // 标题
    private TextView mTitleName;
    // 返回标题
    private ImageView mTitleBack;

    // 扫拖模式
    private View mSettingModeScrubbingLayout;
    // 扫拖模式文字
    private TextView mSettingModeScrubbingText;
    // 语音强弱
    private int mVolume, clean_action;
    /**
     * Mop pattern picked in the dialog; 0 is sent as the S pattern and any other value is sent as
     * 1, the Y pattern.
     */
    private int mPosition_mop;
    /**
     * Set when a manual-mode request is sent, and cleared in onStop or once a status push reports
     * work mode 2, so each request opens the remote-control screen at most once.
     */
    private boolean isRemoteControl;
    private static final int TYPE_DEFAULT = 0;
    private static final int TYPE_VOICE = 2;
    private static final int TYPE_VOICE_VALUE = 3;
    /**
     * Records whether the last voice request came from the on/off switch (TYPE_VOICE) or from the
     * volume dialog (TYPE_VOICE_VALUE).
     */
    private int mSettingType = TYPE_DEFAULT;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_robot_setting);

        mSettingModeScrubbingLayout = findViewById(R.id.setting_mode_scrubbing_layout);
        mSettingModeScrubbingText = findViewById(R.id.setting_mode_scrubbing_text);
        mVoiceSwitchLayout = findViewById(R.id.setting_voice_switch_layout);
        mVoiceSwitch = findViewById(R.id.setting_voice_switch);
        mSettingSoundSwitchLayout = findViewById(R.id.setting_Sound_switch_layout);
        mSettingZeroLayout = findViewById(R.id.setting_zero_layout);
        mSettingSoundSwitchText = findViewById(R.id.setting_Sound_switch_text);
        mVibratingMopLayout = findViewById(R.id.setting_vibrating_mop_layout);
        mVibratingMopSwitch = findViewById(R.id.setting_vibrating_mop_switch);
        mSettingManual = findViewById(R.id.setting_manual_layout);
        mTitleName = findViewById(R.id.title_name);
        mTitleBack = findViewById(R.id.title_back);
        llCarpet = findViewById(R.id.setting_carpet_layout);
        mTitleName.setText(getString(R.string.setting_robot));
        mTitleBack.setOnClickListener(this);
        mVoiceSwitch.setOnClickListener(this);
        mSettingManual.setOnClickListener(this);
        mVoiceSwitchLayout.setOnClickListener(this);
        mSettingModeScrubbingLayout.setOnClickListener(this);
        mSettingSoundSwitchLayout.setOnClickListener(this);
        mSettingZeroLayout.setOnClickListener(this);

        mVibratingMopSwitch.setOnClickListener(this);
        mVibratingMopLayout.setOnClickListener(this);
        llCarpet.setOnClickListener(this);
        // The carpet row is made visible only for device types 41 and 48; for other types it keeps
        // the visibility set in the layout.
        if (AppCache.deviceType == 41 || AppCache.deviceType == 48) {
            llCarpet.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fills the views from cached values first, so the screen shows the last known state
        // before any reply arrives.
        updateView();
        // Resets workMode so it only holds a value reported after this resume.
        workMode = -1;
        // Reapplies the last status push received before the pause; the field is null until the
        // first status message.
        if (setContent != null) {
            getDeviceStatus(setContent);
        }
        // The time argument is an absolute uptimeMillis value, so 100 has already passed and the
        // request runs as soon as the queue reaches it.
        mHandler.sendEmptyMessageAtTime(GET_DEVICE_INFO, 100);
    }

    /**
     * Queues three reads; their replies, get_preference among them, come back through
     * onPushMessage.
     */
    private final WeakHandler mHandler = new WeakHandler(message -> {
        switch (message.what) {
            case GET_DEVICE_INFO:
                RobotApplication.getMasterRequest().getQuietMode(AppCache.did);
                RobotApplication.getMasterRequest().getDeviceTime(AppCache.did);
                RobotApplication.getMasterRequest().getDevicePreference(AppCache.did);
                break;
            default:
                break;
        }
        return false;
    });

    @Override
    public void onClick(View v) {
        // Each row either sends a request or opens a dialog; most paths first post a LogMessage to
        // EventBus as a run log.
        switch (v.getId()) {
            case R.id.setting_Sound_switch_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置音量"));
                SetSoundSwitch();
                break;
            case R.id.title_back:
                finish();
                break;
            case R.id.setting_zero_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置设备标平"));
                // Calibration is refused with a toast while chargeStatus is 1.
                if (RobotStatus.getInstance().chargeStatus == 1) {
                    RobotToast.getInstance(ActivityRobotSetting.this).show(getString(R.string.setting_restart_device_fail));
                } else {
                    showZeroCalibrationDialog();
                }
                break;
            case R.id.setting_manual_layout:
                // Taps flagged by isFastClick are ignored, so quick repeats do not send duplicate
                // manual-mode requests.
                if (isFastClick()) {
                    return;
                }
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置遥控器"));
                // While the robot is cleaning, the user must confirm that work will be interrupted
                // before manual mode (argument 10) is requested; otherwise it is requested at
                // once.
                if (RobotStatus.getInstance().workMode.isCleaning()) {
                    new RobotDialogThree(ActivityRobotSetting.this)
                            .builder()
                            .setTitle(getString(R.string.note))
                            .setMessage(getString(R.string.msg_break_work))
                            .setPositiveButton(getString(R.string.ok), view -> {
                                showTimeOutLoadingDialog();
                                // The flag must be set here so that the next status push with work
                                // mode 2 opens the remote-control screen.
                                isRemoteControl = true;
                                RobotApplication.getMasterRequest().setCleanManualMode(AppCache.did, 10);
                            })
                            .setNegativeButton(getString(R.string.cancel), null).show();
                } else {
                    showTimeOutLoadingDialog();
                    isRemoteControl = true;
                    RobotApplication.getMasterRequest().setCleanManualMode(AppCache.did, 10);
                }
                break;
            case R.id.setting_voice_switch:
            // The switch and its row share one action, so a tap on either sends a single voice
            // request.
            case R.id.setting_voice_switch_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置语音开关"));
                setVoiceStatus();
                break;
            case R.id.setting_mode_scrubbing_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置拖地模式"));
                // As with manual control, changing the mop pattern while cleaning first needs
                // confirmation.
                if (RobotStatus.getInstance().workMode.isCleaning()) {
                    new RobotDialogThree(ActivityRobotSetting.this)
                            .builder()
                            .setTitle(getString(R.string.note))
                            .setMessage(getString(R.string.msg_break_work))
                            .setPositiveButton(getString(R.string.btn_continue), view -> ModeScRubbing())
                            .setNegativeButton(getString(R.string.cancel), null).show();
                } else {
                    ModeScRubbing();
                }
                break;
            case R.id.setting_vibrating_mop_layout:
            case R.id.setting_vibrating_mop_switch:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击震动拖布开关"));
                setVibratingMopStatus();
                break;
            case R.id.setting_carpet_layout:
                goCarpetSetting();
            default:
                break;
        }
    }

    /**
     * Hands the raw preference JSON to CarpetSettingActivity under the extra "HandsContentCarpet";
     * before any get_preference reply this is the empty string.
     */
    private void goCarpetSetting() {
        Intent intent = new Intent(getApplicationContext(), CarpetSettingActivity.class);
        intent.putExtra("HandsContentCarpet", strPreference);
        startActivity(intent);
    }

    /**
     * Last work mode from a status push; it is -1 until one arrives after resume.
     */
    private int workMode = -1;

    /**
     * Receives every device reply and push; the tag names the method that produced the JSON.
     */
    @Override
    public void onPushMessage(String tag, String setContent) {
        super.onPushMessage(tag, setContent);
        Log.e("TTT", "onPushMessege: --->>tag ; " + tag + " , " + setContent);
        // Messages for a different did are dropped. If the JSON cannot be parsed or has no did,
        // the exception is printed and the message is still handled below.
        try {
            JsonObject jsonObject = new JsonParser().parse(setContent)
                    .getAsJsonObject();
            int did = jsonObject.get("did").getAsInt();
            if (did != AppCache.did)
                return;

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Status is handled apart from the tag chain below, and its JSON is kept so onResume can
        // replay it.
        if (TextUtils.equals(tag, "status")) {
            this.setContent = setContent;
            getDeviceStatus(setContent);
        }
        if (TextUtils.equals(tag, "lock_device")) {
            Log.i("TTT", "onPushMessege: ---->> METHOD_SET_MODE METHOD_LOCK_DEVICE " + setContent);
        } else if (TextUtils.equals(tag, "get_voice")) {
            getDeviceVoiceResponseJava(setContent);
        } else if (TextUtils.equals(tag, "set_voice")) {
            setDeviceVoiceResponseJava(setContent);
        } else if (TextUtils.equals(tag, "device_ctrl")) {
            setDeviceCtrlResponseJava(setContent);
        } else if (TextUtils.equals(tag, "get_preference")) {
            // The raw reply is kept for the carpet screen before it is parsed.
            dismissLoadingDialog();
            strPreference = setContent;
            getDevicePreferenceResponseJava(TYPE_DEFAULT, setContent);
        } else if (TextUtils.equals(tag, "set_preference")) {
            setDevicePreferenceResponseJava(TYPE_DEFAULT, setContent);
        }
    }

    /**
     * 获取设备的偏好
     */
    private void getDevicePreferenceResponseJava(int type, String json) {
        Log.e(TAG, "getDevicePreferenceResponseJava:  " + json);
        try {
            dismissLoadingDialog();
            // Gson maps the reply onto PreferenceRsp, but only clean_action is used: 0 is shown as
            // the S pattern and any other value as Y, and the value is then cached for updateView.
            PreferenceRsp getPreference = new Gson().fromJson(json, PreferenceRsp.class);
            runOnUiThread(() -> {
                clean_action = getPreference.getClean_action();
                if (clean_action == 0) {
                    mSettingModeScrubbingText.setText(getResources().getString(R.string.S_shaped_pattern));
                } else {
                    mSettingModeScrubbingText.setText(getResources().getString(R.string.Y_shaped_pattern));
                }
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "cleanAction", clean_action);
            });
        } catch (Exception e) {
            Log.e(TAG, "getDeviceCtrlResponseJava: Exception  " + e);
        }
    }

    /**
     * 设置设备的偏好
     * {"params":{"userData":"{\"method\":\"set_preference\",\"data\":{\"result\":0},\"err\":0,\"did\":10000033,\"msgid\":1}","did":10000033,"method":"set_preference"},"time":1555062408097,"topic":"user","tag":"set_preference","rawMessage":"{\"method\":\"set_preference\",\"data\":{\"result\":0},\"err\":0,\"did\":10000033,\"msgid\":1}"}
     */
    private void setDevicePreferenceResponseJava(int type, String json) {
        try {
            JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
            // The result is read from the top level of the reply. A result of 0 starts a
            // get_preference round trip that refreshes the view, any other value closes loading
            // and shows a failure toast, and a parse error only closes loading.
            int result = jsonObject.get("result").getAsInt();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (result == 0) {
                        //获取设备偏好信息
                        RobotApplication.getMasterRequest().getDevicePreference(AppCache.did);
                    } else {
                        dismissLoadingDialog();
                        RobotToast.getInstance(ActivityRobotSetting.this).show(mContext.getString(R.string.set_failed));
                    }
                }
            });
        } catch (Exception e) {
            dismissLoadingDialog();
            Log.e(TAG, "setDeviceCtrlResponseJava: Exception  " + e);
        }
    }

    /**
     * 显示零点标平Dialog
     */
    private void showZeroCalibrationDialog() {
        new RobotDialogThree(ActivityRobotSetting.this)
                .builder()
                .setTitle(getString(R.string.setting_zero_calibration_three))
                .setMessage(getString(R.string.setting_zero_calibration_three_text))
                .setPositiveButton(getString(R.string.ok), view -> {
                    showTimeOutLoadingDialog();
                    // Device control type 1 starts calibration; the device_ctrl reply is handled
                    // by setDeviceCtrlResponseJava.
                    RobotApplication.getMasterRequest().setDeviceCtrl(AppCache.did, 1);
                })
                .setNegativeButton(getString(R.string.cancel), null).show();
    }

    /**
     * 控制设备
     * {"deviceCtrl":"{\"method\":\"device_ctrl\",\"data\":{\"result\":0,\"ctrltype\":1,\"param\":\"\"},\"err\":0,\"did\":10000033,\"msgid\":496}"}
     */
    private void setDeviceCtrlResponseJava(String json) {
        try {
            // The reply is mapped onto DeviceCtrl.DataBean. Only result 0 with ctrltype 1 shows
            // the success dialog; every other reply just closes the loading dialog.
            DeviceCtrl.DataBean deviceCtrl = new Gson().fromJson(json,
                    DeviceCtrl.DataBean.class);
            Log.e(TAG, "setDeviceCtrlResponseJava: deviceCtrl " + deviceCtrl);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dismissLoadingDialog();
                    int ctrltype = deviceCtrl.getCtrltype();
                    if (deviceCtrl.getResult() == 0) {
                        if (ctrltype == 1) {
                            showZeroCalibrationSuccessDialog();
                        }
                    }
                }
            });
        } catch (Exception e) {
            Log.e(TAG, "setDeviceCtrlResponseJava: Exception  " + e);
        }
    }

    /**
     * 显示零点标定成功Dialog
     */
    private void showZeroCalibrationSuccessDialog() {
        RobotDialogThree three = new RobotDialogThree(this).builder();
        three.showPositiveButton();
        three.setTitle(getString(R.string.note)).setMessage(getString(R.string.setting_restart_device)).setPositiveButton(getString(R.string.ok), view -> {
            // Confirming returns to the device list: FLAG_ACTIVITY_CLEAR_TOP removes the screens
            // above an existing ActHomeDevices, and this screen is also finished.
            Intent mIntent = new Intent(ActivityRobotSetting.this, ActHomeDevices.class);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(mIntent);
            ActivityRobotSetting.this.finish();
        }).show();
    }

    /**
     * 扫拖模式
     */
    private void ModeScRubbing() {
        // The selection starts at the current pattern, and the dialog is also given clean_action.
        mPosition_mop = clean_action;
        MoppingSetDialog planSetDialog = new MoppingSetDialog(ActivityRobotSetting.this, clean_action);
        planSetDialog.show();
        planSetDialog.setOnMapSelectListener(new MoppingSetDialog.OnMapSelectListener() {
            @Override
            public void onMapSelect(int position) {
                // The selection is kept in a field that starts at the pattern shown when the
                // dialog opened, so confirming without touching the list keeps that pattern.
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
                isMoppingMode = false;
                showTimeOutLoadingDialog();
                // Preference field 8 is the mop pattern: position 0 sends 0 (S) and any other
                // position sends 1 (Y). The set_preference reply then refreshes the label.
                if (0 == mPosition_mop) {
                    setCleanPreference(8, 0);
                } else {
                    setCleanPreference(8, 1);
                }
            }
        });
    }

    private boolean isMoppingMode;

    //    8 - S/Y形拖地模式切换       //0 S模式 1 Y模式
    private void setCleanPreference(int field, int value) {
        // Shared preference write used for field 8 (mop pattern) and field 17 (mop vibration); the
        // device answers with a set_preference reply.
        LogUtils.i("Robot", "setCleanPreference -> value : " + value + ", type : " + field);
        RobotApplication.getMasterRequest().setDevicePreference(AppCache.did, field, value);
    }

    /**
     * 更新UI显示
     */
    private void updateView() {
        // Defaults apply when nothing is cached: volume level 2, voice off, S pattern and
        // vibration off.
        mVolume = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "volume", 2);
        int voiceMode = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "voiceMode", 0);
        clean_action = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "cleanAction", 0);
        tankShakeSwitch = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "tankShakeSwitch", 0);
        mVibratingMopSwitch.setChecked(tankShakeSwitch == 1);
        // Keeps the level sent by the voice switch in step with the cached volume.
        mPosition_voice = mVolume;
        if (voiceMode == 1) {
            mVoiceSwitch.setChecked(true);
            mSettingSoundSwitchLayout.setVisibility(View.VISIBLE);
        } else {
            mVoiceSwitch.setChecked(false);
            mSettingSoundSwitchLayout.setVisibility(View.GONE);
        }
        // Volume is stored as a level, so appending "0%" turns level 3 into "30%".
        mSettingSoundSwitchText.setText(mVolume + "0%");
        if (clean_action == 0) {
            mSettingModeScrubbingText.setText(getResources().getString(R.string.S_shaped_pattern));
        } else {
            mSettingModeScrubbingText.setText(getResources().getString(R.string.Y_shaped_pattern));
        }
    }

    private String voiceValue;
    private int mPosition_voice;

    /**
     * 语音开关
     */
    private void setVoiceStatus() {
        mSettingType = TYPE_VOICE;
        // A hidden volume row means voice is off, so the request turns voice on at level 10.
        // Otherwise the request turns voice off and passes the current level; for example, a
        // visible row at level 3 sends (false, 3).
        if (mSettingSoundSwitchLayout.getVisibility() == View.GONE) {
            mPosition_voice = 10;
        }
        setDeviceVoiceJava(mSettingSoundSwitchLayout.getVisibility() == View.GONE, mPosition_voice);

    }


    private int tankShakeSwitch;

    //    17 - 切换抹布震动开启或关闭  //0-震动关闭 1-震动开启
    private void setVibratingMopStatus() {
        showTimeOutLoadingDialog();
        // Sends the opposite of the stored state, so tankShakeSwitch 1 sends field 17 with value
        // 0. The stored state changes only through updateView and status pushes.
        if (tankShakeSwitch == 1) {
            setCleanPreference(17, 0);
        } else {
            setCleanPreference(17, 1);
        }
    }

    /**
     * 设置语音开关回调
     *
     * @param json 设置语音开关参数 返回参数
     *             {"method":"set_voice","data":{"result":0},"err":0,"did":10000009,"msgid":1}
     *             <p>
     *             result:   0表示设置成功
     */
    private void setDeviceVoiceResponseJava(String json) {
        Log.i(TAG, "setDeviceVoiceResponseJava: " + json);
        dismissLoadingDialog();
        try {
            JsonObject jsonObject = new JsonParser().parse(json).getAsJsonObject();
            // A successful set is followed by get_voice, so the view shows what the device
            // actually applied; a failed set leaves only the closed loading dialog.
            int result = jsonObject.get("result").getAsInt();
            if (result == 0) {
                RobotApplication.getMasterRequest().getDeviceVoice(AppCache.did);
            }
        } catch (Exception e) {
            Log.i(TAG, "setDeviceVoiceResponseJava: " + e);
        }
    }

    /**
     * 获取设备语音设置
     * <p>
     * {"resp":"{"voiceMode":1,"volume":1,"ai_mode":0,"did":10000050,"method":"get_voice"}","did":10000050,"method":"get_voice"}
     */
    private void getDeviceVoiceResponseJava(final String json) {
        Log.i(TAG, "getDeviceVoiceResponseJava: " + json);
        try {
            dismissLoadingDialog();
            JsonParser jsonParser = new JsonParser();
            JsonObject jsonObject = jsonParser.parse(json).getAsJsonObject();
            // Both voiceMode and volume must be present; a missing key throws, and the view stays
            // unchanged.
            int voiceMode = jsonObject.get("voiceMode").getAsInt();
            int volume = jsonObject.get("volume").getAsInt();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (voiceMode == 1) {
                        mSettingSoundSwitchLayout.setVisibility(View.VISIBLE);
                    } else {
                        mSettingSoundSwitchLayout.setVisibility(View.GONE);
                    }
                    mVoiceSwitch.setChecked(voiceMode == 1);
                    // mVolume sets the volume dialog's starting value, and both values are cached
                    // for updateView.
                    mVolume = volume;
                    mSettingSoundSwitchText.setText(volume + "0%");
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "voiceMode", voiceMode);
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "volume", volume);
                }
            });
        } catch (Exception e) {
            Log.i(TAG, "getDeviceVoiceResponseJava: " + e);
        }
    }

    /**
     * 音量大小
     */
    private void SetSoundSwitch() {
        // The dialog is given the level times ten, so level 2 opens at 20.
        SoundVoiceSetDialog planSetDialog = new SoundVoiceSetDialog(ActivityRobotSetting.this, mVolume * 10);
        planSetDialog.show();
        planSetDialog.setOnMapSelectListener((position, value) -> {
            // Only the position is used in the request that follows.
            mPosition_voice = position;
            voiceValue = value;
        });
        planSetDialog.setOnNegativeListener(planSetDialog::dismiss);
        planSetDialog.setOnPositiveListener(() -> {
            planSetDialog.dismiss();
            // Choosing position 0 turns voice off and resets the level to 2 rather than sending
            // volume 0; any other position turns voice on at that level.
            if (0 == mPosition_voice) {
                mPosition_voice = 2;
                setDeviceVoiceJava(false, 2);
            } else {
                setVoiceValue(mPosition_voice);
            }
        });
    }

    private void setVoiceValue(int position) {
        mSettingType = TYPE_VOICE_VALUE;
        NativeCallerImpl.getInstance().getListParams();
        setDeviceVoiceJava(true, position);
        // The level is cached right away, before the device confirms it; the later get_voice reply
        // overwrites it with the device's value.
        SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "volume", position);
    }

    /**
     * 语音参数设置
     *
     * @param voiceMode true开 false关
     * @param volume    音量
     */
    private void setDeviceVoiceJava(boolean voiceMode, int volume) {
        Log.i(TAG, "setDeviceVoiceJava: -->>> " + voiceMode + " ,progress: " + volume);
        // Every voice change shows the timed loading dialog, which setDeviceVoiceResponseJava
        // closes when the set_voice reply arrives.
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setDevieVoice(AppCache.did, voiceMode, volume);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen cancels a pending remote-control request, so a later status push
        // cannot open the control screen.
        isRemoteControl = false;
        dismissLoadingDialog();
    }

    private void getDeviceStatus(String setContent) {
        // Runs on the UI thread because it changes the switch and may start an activity.
        runOnUiThread(() -> {
            try {
                Log.e("ActivityNotDisturb", "METHOD_DEVICE_STATUS: --->>tag ;  , " + setContent);
                JSONObject jsonObject = new JSONObject(setContent);
                // optInt gives 0 for a missing key, so a status without these fields reads as the
                // S pattern with vibration off.
                int cleanAction = jsonObject.optInt("clean_action");
                tankShakeSwitch = jsonObject.optInt("tank_shake_switch");

                DeviceCurrentStatus status = new Gson().fromJson(setContent, DeviceCurrentStatus.class);
                workMode = status.getWorkMode();

                // Each status push also updates the shared current map id in AppCache.
                AppCache.mCurrentMapId = status.getMap_head_id();

                // 工作模式2表示已进入手动控制，打开遥控界面
                if (2 == workMode && isRemoteControl) {
                    // Clearing the flag first keeps later status pushes that still report manual
                    // mode from opening the screen again.
                    isRemoteControl = false;
                    Intent mIntentControl = new Intent(getApplicationContext(), ActivityManualControl.class);
                    mIntentControl.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    mIntentControl.putExtra(ActivityManualControl.CONTROL_VIEW, 3);
                    startActivity(mIntentControl);
                }
                mVibratingMopSwitch.setChecked(tankShakeSwitch == 1);


                // clean_action is only cached here; the pattern label is refreshed by updateView
                // or by a get_preference reply.
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "cleanAction", cleanAction);
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "tankShakeSwitch", tankShakeSwitch);
                // Any status push closes an open loading dialog, including one waiting on a
                // preference or manual-mode request.
                dismissLoadingDialog();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        });
    }
}
