/*
 * Shows the robot's firmware version, offers an upgrade when the cached "newVersion" flag in the
 * "cleanRobot" preferences is 1, and toggles the robot's auto-upgrade setting. For an upgrade,
 * confirming the dialog shows a non-cancelable upgrading dialog, sets mIsUpdating and arms timeout
 * message 0 before calling upgradeDevice. The "ctrlUpgrade" push then either fails the upgrade or,
 * on result 0, clears the flag and starts MSG_GET_USER_BIND polling after 30 s, repeating every
 * second. For auto-upgrade, a click sends the opposite state, the "set_upgrade_config" reply
 * re-requests device info, and the "get_device_info" reply sets the switch and caches
 * "autoUpgrade". onDestroy clears the flag and both handler messages.
 */
package com.quadanex.cleanrobot.ui.home;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.dialog.RobotDialogThree;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.mivevo.utils.LogUtils;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.network.RobotNetWork;
import com.quadanex.robotsdk.conn.req.UpgradeConfigReq;

import org.greenrobot.eventbus.EventBus;

/**
 * The firmware update interface
 */
public class ActivityCheckFirmwareUpdates extends BaseActivity {

    /**
     * The "what" code for the polling message; message 0 is the separate upgrade timeout.
     */
    private static final int MSG_GET_USER_BIND = 3;
    private static String TAG = "ActivityCheckFirmwareUpdates";
    private ImageView titleBack;
    /**
     * Upgrade
     */
    private TextView titleName;

    private TextView tvNewVersion;
    /**
     * Update now
     */
    private TextView upgradeImmediately;
    private View mUpgradeProgressLayout;
    /**
     * Update progress
     */
    private TextView mUpgradeProgressTv;
    /**
     * Update status icon
     */
    private ImageView mUpgradeStateIv;

    private TextView mTvFirmwareVersion;
    /**
     * Tip New version of update
     */
    private View mUpgradeTip;
    /**
     * Whether a firmware upgrade is in progress
     */
    private boolean mIsUpdating;
    /**
     * Built lazily by showDialogReboot and set back to null when dismissed, so the next upgrade
     * builds a new one.
     */
    private Dialog mUpgradingDialog;
    /**
     * Turn on automatic upgrades
     */
    private View mUpgradeSwitchLayout;
    /**
     * Turn on automatic upgrades button
     */
    private Switch mAutoUpgradeSwitch;
    private final WeakHandler mHandler = new WeakHandler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // The callback returns false for both cases, so the handler treats messages as not
            // consumed.
            switch (msg.what) {
                case MSG_GET_USER_BIND:
                    // While mIsUpdating is true, polling re-arms itself every 1000 ms; any queued
                    // copy is removed first so only one stays pending. Once the flag is false, the
                    // chain stops.
                    if (mIsUpdating) {
                        getDeviceListJava();
                        if (mHandler.hasMessages(MSG_GET_USER_BIND)) {
                            mHandler.removeMessages(MSG_GET_USER_BIND);
                        }
                        mHandler.sendEmptyMessageDelayed(MSG_GET_USER_BIND, 1000);
                    }
                    break;
                // Upgrade timeout: reached only if no "ctrlUpgrade" reply removed message 0 within
                // DEFAULT_TIMEOUT_MS.
                case 0:
                    mIsUpdating = false;
                    dismissUpgradingDialog();
                    RobotToast.getInstance(mContext).show(getString(R.string.setting_upgrade_failed));
                    break;
            }
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_firmware);
        upgradeImmediately = findViewById(R.id.btn_upgrade_immediately);
        mUpgradeProgressLayout = findViewById(R.id.ll_upgrade_progress);
        mUpgradeProgressTv = findViewById(R.id.tv_upgrade_progress);
        mUpgradeStateIv = findViewById(R.id.iv_upgrade_state);
        mUpgradeTip = findViewById(R.id.tv_upgrade_tip);
        mUpgradeSwitchLayout = findViewById(R.id.setting_auto_upgrade_switch_layout);
        mAutoUpgradeSwitch = findViewById(R.id.setting_auto_upgrade_switch);
        titleBack = findViewById(R.id.title_back);
        titleName = findViewById(R.id.title_name);
        mTvFirmwareVersion = findViewById(R.id.tv_firmware_version);
        tvNewVersion = findViewById(R.id.tv_new_version);
        Intent intent = getIntent();
        if (intent != null) {
            String firmwareVersion = intent.getStringExtra("Firmware");
            if (firmwareVersion != null && firmwareVersion.contains(".")) {
                String[] versionNumbers = firmwareVersion.split("\\.");
                try {
                    mTvFirmwareVersion.setText(getString(R.string.Current_version, versionNumbers[0] + "." + versionNumbers[1] + "." + versionNumbers[2]));
                } catch (Exception e) {
                    mTvFirmwareVersion.setText(getString(R.string.Current_version, firmwareVersion));
                }
            } else {
                mTvFirmwareVersion.setText(getString(R.string.Current_version, firmwareVersion));
            }
        }
        upgradeImmediately.setOnClickListener(this);
        titleBack.setOnClickListener(this);
        mUpgradeSwitchLayout.setOnClickListener(this);
        titleName.setText(getString(R.string.setting_upgrade));
        int newVersion = SharedPreferenceUtil.getFromCache(this, "cleanRobot", "newVersion", 0);
        String otaPackageVersion = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "otaPackageVersion");
        LogUtils.d(TAG, "TTT_newVersion==" + newVersion);
        // The upgrade button and tip appear only for flag 1; the new version text is set only when
        // a package version is cached.
        if (newVersion == 1) {
            upgradeImmediately.setVisibility(View.VISIBLE);
            mUpgradeTip.setVisibility(View.VISIBLE);
            if (!otaPackageVersion.isEmpty()) {
                tvNewVersion.setText(getApplicationContext().getString(R.string.new_version, otaPackageVersion));
            }
        } else {
            upgradeImmediately.setVisibility(View.GONE);
            mUpgradeTip.setVisibility(View.INVISIBLE);
        }

        int auto_upgrade = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "autoUpgrade", 0);
        // The switch starts from the cached value; the getDeviceInfo reply below overwrites it
        // with the robot's actual setting.
        mAutoUpgradeSwitch.setChecked(auto_upgrade == 1);
        RobotApplication.getMasterRequest().getDeviceInfo(AppCache.did);
    }

    /**
     * Click the response
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;
            case R.id.btn_upgrade_immediately:
                upgradeSystem();
                break;
            case R.id.setting_auto_upgrade_switch_layout:
                EventBus.getDefault().post(new LogMessage("run_log_message", "$$$$点击设置自动升级开关"));
                // Sends the opposite of the switch's current state. The switch itself is updated
                // only when the device info reply arrives after a successful set.
                if (mAutoUpgradeSwitch.isChecked()) {
                    setAutoUpgrade(0);
                } else {
                    setAutoUpgrade(1);
                }
                break;
        }
    }

    /**
     * New, turn on automatic upgrade
     */

    private void setAutoUpgrade(int auto_upgrade) {
        // Dismissed by setAutoInstallResponseJava only when the reply's result is 0.
        showTimeOutLoadingDialog();
        UpgradeConfigReq.UpgradeConfig upgradeConfig = new UpgradeConfigReq.UpgradeConfig("set_upgrade_config", auto_upgrade);
        UpgradeConfigReq upgradeConfigReq = new UpgradeConfigReq(upgradeConfig);
        String upgradeConfigJson = upgradeConfigReq.toString();
        // Sent through RobotNetWork's POST path instead of getMasterRequest; the reply comes back
        // as a "set_upgrade_config" push.
        RobotNetWork.getInstance().sendRequestPacketByPost("sweeper-transmit/transmit/to_bind",
                upgradeConfigJson, 243);
    }

    /**
     * New, the response after setting auto-upgrade
     */
    private void getDeviceInfoResponseJava(String data) {
        try {
            // A missing "auto_upgrade" field or bad JSON throws here and is only logged, leaving
            // the switch and the cache unchanged.
            final int auto_upgrade = new JsonParser().parse(data).getAsJsonObject().get("auto_upgrade").getAsInt();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (auto_upgrade == 1) {
                        mAutoUpgradeSwitch.setChecked(true);
                    } else {
                        mAutoUpgradeSwitch.setChecked(false);
                    }
                    SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "autoUpgrade", auto_upgrade);
                }
            });
            // Every device info reply also closes the upgrading dialog if it is open.
            dismissUpgradingDialog();
        } catch (Exception e) {
            Log.e(TAG, "getDeviceInfoResponseJava: --  " + e);
        }
    }

    @Override
    public void onPushMessage(String cmd, String data) {
        super.onPushMessage(cmd, data);
        Log.e(TAG, "onPushMessege: --->>tag ; " + cmd + " , " + data);
        if (TextUtils.equals(cmd, "ctrlUpgrade")) {
            upgradeDeviceResponseJava(data);
        } else if (TextUtils.equals(cmd, "get_device_info")) {
            com.mivevo.utils.LogUtils.d(TAG, "TTT设备ip地址==" + data);
            getDeviceInfoResponseJava(data);
        } else if (TextUtils.equals(cmd, "set_upgrade_config")) {
            setAutoInstallResponseJava(data);
        }
    }

    /**
     * Perform the upgrade operation
     */
    private void upgradeSystem() {
        // The flag is read again here because an accepted upgrade sets it to 0 while the button
        // stays visible. With flag 0 only a toast appears, and only if a system version is cached.
        int new_version = SharedPreferenceUtil.getFromCache(this, "cleanRobot", "newVersion", 0);
        if (new_version == 1) {
            showUpgradeSystemDialog();
        } else {
            String system_version = SharedPreferenceUtil.getFromCache(this, "cleanRobot", "systemVersion");
            if (!TextUtils.isEmpty(system_version)) {
                RobotToast.getInstance(mContext).show(system_version + getString(R.string.setting_the_latest_version));
            }
        }
    }

    private void setAutoInstallResponseJava(String data) {
        try {
            int result = new JsonParser().parse(data).getAsJsonObject().get("result").getAsInt(); //result
            // A nonzero result leaves the loading dialog open and sends no new request.
            if (result == 0) {
                dismissLoadingDialog();
                RobotApplication.getMasterRequest().getDeviceInfo(AppCache.did);
            }
        } catch (Exception e) {
            Log.e(TAG, "setAutoInstallResponseJava: " + e);
        }
    }

    /**
     * Tips for upgrading
     */
    private void showUpgradeSystemDialog() {
        RobotDialogThree robotDialog = new RobotDialogThree(this).builder()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.setting_upgrade_tip))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialogReboot();
                        // The flag is set before the request so the reply is not dropped by the
                        // guard in upgradeDeviceResponseJava.
                        mIsUpdating = true;
                        showTimeOutLoadingDialog();
                        // With no answer by the time the loading dialog closes, message 0 fails
                        // the upgrade.
                        mHandler.sendEmptyMessageDelayed(0, DEFAULT_TIMEOUT_MS);
                        RobotApplication.getMasterRequest().upgradeDevice();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), null);
        robotDialog.show();
    }

    private void showDialogReboot() {
        // Reuses an existing dialog. Being non-cancelable, it can be closed only by
        // dismissUpgradingDialog, not by the back key.
        if (mUpgradingDialog == null) {
            mUpgradingDialog = new Dialog(this);
            mUpgradingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_update, null);
            mUpgradingDialog.setContentView(dialogView);
            mUpgradingDialog.setCancelable(false);
        }
        if (!mUpgradingDialog.isShowing()) {
            mUpgradingDialog.show();
        }
    }

    /*
    {
        "type":"ctrl_log",
        "did":1,
        "result":0, //0 acceptance, 1 reject
        "version": 1.0.0, //Msg by next version
    }
    */
    private void upgradeDeviceResponseJava(String data) {
        // Replies that arrive when no upgrade was started from this screen are ignored.
        if (mIsUpdating == false) {
            return;
        }
        try {
            int result = new JsonParser().parse(data).getAsJsonObject().get("result").getAsInt(); //result
            // Accepted: the cached flag is cleared, the timeout is cancelled, and polling starts
            // after 30000 ms. The upgrading dialog stays open meanwhile.
            if (result == 0) {
                SharedPreferenceUtil.saveToCache(mContext, "cleanRobot", "newVersion", 0);
                mHandler.removeMessages(0);
                dismissLoadingDialog();
                mHandler.sendEmptyMessageDelayed(MSG_GET_USER_BIND, 30000);
            } else {
                mHandler.removeMessages(0);
                dismissLoadingDialog();
                dismissUpgradingDialog();
                mIsUpdating = false;
                RobotToast.getInstance(mContext).show(getString(R.string.setting_upgrade_failed));
            }
        } catch (Exception e) {
            Log.e("ttt", "getDeviceInfo: --  " + e);
        }
    }

    /**
     * Ends the upgrade process
     */
    private void dismissUpgradingDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Skips dismissal while the activity is finishing; nulling the field makes
                // showDialogReboot build a new dialog next time.
                if (mUpgradingDialog != null && !isFinishing()) {
                    mUpgradingDialog.dismiss();
                    mUpgradingDialog = null;
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Clearing the flag and both pending messages stops polling and the timeout toast from
        // running after the activity is gone.
        mIsUpdating = false;
        mHandler.removeMessages(MSG_GET_USER_BIND);
        mHandler.removeMessages(0);
        super.onDestroy();
    }


}
