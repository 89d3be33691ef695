/*
 * Runs the Wi-Fi provisioning screen for a robot. When the phone has joined the robot's own
 * hotspot, it sends the router name, password and server host to the device through
 * NativeCaller.ApModeConnect, then follows the device through server lookup, locking, binding and
 * the device list, advancing a four-step progress display as it goes. The device's reply to
 * ApModeConnect arrives in ApConfigMessage, which calls getRobotInfoJava; that starts a background
 * loop which polls for the device id while mGetRobotInfo is set, then sends lock requests while
 * mLockDevice is set, and runs until mTimerBool is cleared. Server replies come back through
 * onResponse and onPushMessage, which switch those flags and chain the bind and device-list
 * requests. Timeouts and delayed retries go through mHandler, and state is shared between IO
 * threads and the main thread through plain fields.
 */
package com.quadanex.cleanrobot.ui.device;

import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;

import com.airbnb.lottie.LottieAnimationView;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.BridgeService;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.Device;
import com.quadanex.cleanrobot.callback.RConnectCallBack;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.dialog.RobotDialogThree;
import com.quadanex.cleanrobot.dialog.WifiListDialog;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.nativecaller.NativeCallerImpl;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.NetworkUtil;
import com.quadanex.cleanrobot.utils.SerializUtil;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.utils.VersionUtil;
import com.quadanex.cleanrobot.utils.WeakHandler;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.conn.rsp.ConfigRobotInfo;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;
import com.quadanex.robotsdk.conn.rsp.DeviceInfoList;
import com.quadanex.robotsdk.conn.rsp.DeviceNetWorkConfigRsp;
import com.quadanex.robotsdk.utils.SharedPrefUtil;
import com.mivevo.utils.LogUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDeviceConnect extends BaseActivity implements BridgeService.ApConfigCallback {

    private static final String TAG = "Robot/AcDeviceConnect";
    /**
     * Message codes handled by mHandler. MSG_TIME_OUT leads to connectTimeOut, MSG_LOCK_AT_DEVICE
     * to lockAtDeviceJava, MSG_GET_DEVICE_LIST to a fresh device-list request, and
     * MSG_LOCK_BY_SERVER to another server lock request.
     */
    private static final int MSG_TIME_OUT = 0;
    private static final int MSG_LOCK_AT_DEVICE = 2;
    private static final int MSG_GET_DEVICE_LIST = 3;
    private static final int MSG_LOCK_BY_SERVER = 4;

    //超时等待时长
    private static final int TIME_OUT = 90 * 1000;

    /**
     * Device hotspot SSIDs found by the latest getDeviceAp call. The list is filled on an IO
     * thread and read on the main thread. WifiListDialog receives this same list object, so the
     * dialog shows whatever the last scan left here.
     */
    private List<String> mSsidList = new ArrayList<>();

    private RelativeLayout mManuallyLayout;
    private RelativeLayout mAutoLayout;
    private ImageView mConnectingImage;
    private ImageView mSendingMessageImage;
    private ImageView mRobotConnectWifiImage;
    private ImageView mRobotConnectAppImage;
    private TextView mSendingMessageText;
    private TextView mRobotConnectWifiText;
    private TextView mRobotConnectAppText;
    private Button mConnectButton;
    private TextView mDeviceSsidText;
    private TextView mCurrentSsidText;
    private WifiListDialog mWifiListDialog;
    /**
     * Used as an SSID prefix with startsWith, not as a suffix. initViews reads it from cache and
     * falls back to "iplus" when nothing is cached.
     */
    private String wifi_sSSId_suffix;
    /**
     * Second hotspot prefix, set in initViews. startsWith is case-sensitive, so this prefix and
     * the cached default match different SSIDs.
     */
    private String m1sSsid;

    /**
     * Set to true only when a 3007 native reply carries a deviceID greater than zero.
     */
    private boolean mAddDeviceStatus = false;
    /**
     * Loop condition of the polling thread started by getRobotInfoJava. Clearing it is the only
     * thing that ends that thread. It is cleared on a successful lock (3015 or the push reply) and
     * in onDestroy.
     */
    private boolean mTimerBool = true;
    private boolean mIsGotoSettings = false;

    private RelativeLayout rlConnLoading;

    /**
     * Network id the phone used before joining the hotspot, captured in initViews.
     * getRobotInfoJava re-enables it when it is above -1, so the phone gets back to a network that
     * can reach the server.
     */
    private int mOldNetWorkId = -1;
    private NetworkUtil mNetworkUtil;
    /**
     * The initial 1 is always replaced in initViews by the intent extra, which defaults to 0 when
     * missing. Only mode 1 makes connectDevice emit 1, which starts the timeout and step 1.
     */
    private int mConnectMode = 1;//  1 自动   0 手动添加
    private ImageView ivWifiTip;
    private LottieAnimationView lottieView;
    private TextView tvError;
    private Button btnRetry;
    private Button btnDone;
    private TextView tvNetConn;
    /**
     * Holds only the newest subscription, because scanDeviceAp, connectDevice and connectDeviceAp
     * each overwrite it. onDestroy therefore disposes only the last one. The getRobotInfoJava loop
     * is never stored here and stops through mTimerBool instead.
     */
    private Disposable mDisposable;
    /**
     * True from connectDevice until startConnectErrorActivity runs. While it is set, onResume does
     * not start a second provisioning attempt when the user comes back from another screen.
     */
    private boolean isConnLoading;

    /**
     * Taken from the intent, defaulting to 0x0f. The values 0x0f, 0x29 and 0x30 pick the tip image
     * and animation set; any other value keeps the layout defaults.
     */
    private int mDeviceType;
    // 配网调试日志
    private NestedScrollView nsvNetDebug;
    /**
     * Set only when the debug-log preference is on. While it is null, setNetDebugStr returns at
     * once, so netDebugSb is never touched without being created.
     */
    private TextView tvNetDebug;
    private StringBuilder netDebugSb;

    private ConstraintLayout clConnTip;

    /**
     * Comma-separated trail of the stages reached, posted as "upload_logs" after each stage.
     * initSocket starts it as "wifi:X,host:H,start_0,connectWifi_1". Later stages append
     * ",receivedSN", ",connectNetGetDeviceSN", ",lockDevice" and finally ",connectSuccess.".
     */
    private String configLog;
    /**
     * Diagnostic text kept newest first: each new entry is prepended, followed by a newline.
     */
    private String mLogText;

    /**
     * Binds the views, records the current network id, reads the mode and device type from the
     * intent, and picks the tip image. It then loads the two hotspot prefixes and, when the debug
     * preference is on, shows the debug log pane.
     */
    @Override
    protected void initViews() {
        setStatusBarColor(getResources().getColor(R.color.rl_bc_three_homes));
        setContentView(R.layout.activity_device_connect);
        setTitleName(getString(R.string.device_config_network));
        mManuallyLayout = findViewById(R.id.device_connect_manually_layout);
        mAutoLayout = findViewById(R.id.device_connect_auto_layout);
        mConnectingImage = findViewById(R.id.device_connecting_image);
        mSendingMessageImage = findViewById(R.id.device_sending_message_image);
        mRobotConnectWifiImage = findViewById(R.id.device_robot_connect_wifi_image);
        mRobotConnectAppImage = findViewById(R.id.device_robot_connect_app_image);
        mSendingMessageText = findViewById(R.id.device_sending_message_text);
        mRobotConnectWifiText = findViewById(R.id.device_robot_connect_wifi_text);
        mRobotConnectAppText = findViewById(R.id.device_robot_connect_app_text);
        mConnectButton = findViewById(R.id.device_connect_button);
        mDeviceSsidText = findViewById(R.id.device_connecting_ssid);
        mCurrentSsidText = findViewById(R.id.device_current_ssid_text);
        tvError = findViewById(R.id.device_connect_error);
        lottieView = findViewById(R.id.connect_net_lottieAnimationView);
        btnRetry = findViewById(R.id.device_connect_fail_button);
        btnDone = findViewById(R.id.device_connect_ok_button);
        tvNetConn = findViewById(R.id.tv_conn_net);
        ivWifiTip = findViewById(R.id.iv_conn_net_tip);
        clConnTip = findViewById(R.id.cl_conn_net_tip);
        rlConnLoading = findViewById(R.id.rl_conn_net_loading);
        findViewById(R.id.btn_conn_net_wifi_settings).setOnClickListener(this);

        mNetworkUtil = new NetworkUtil(mContext);
        // Captured before any switch to the device hotspot, so this is the network to return to
        // later in getRobotInfoJava.
        mOldNetWorkId = mNetworkUtil.getNetWorkId();
        EventBus.getDefault().post(new LogMessage("run_log_message", "####开始配网"));

        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra gives 0 (manual), not the field's initial 1.
            mConnectMode = intent.getIntExtra("connect_mode", 0);
            mDeviceType = intent.getIntExtra("connect_device_type", 0x0f);
        }
        switch (mDeviceType) {
            case 0x0f:
                ivWifiTip.setImageResource(R.mipmap.img_manually_conn_net);
                break;
            case 0x29:
            case 0x30:
                ivWifiTip.setImageResource(R.mipmap.img_manually_conn_net_m1s);
                break;
            default:
                break;
        }
        // The cached prefix under "wifiPrefixSF", or "iplus" when nothing is cached. It is matched
        // against the current SSID and against scan results.
        wifi_sSSId_suffix = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "wifiPrefixSF", "iplus");
        m1sSsid = "iPlus";

        // Debug pane flag, false when unset. Only when it is true are tvNetDebug and netDebugSb
        // created.
        boolean isShowNetDebug = SharedPreferenceUtil.getFromCache(getApplicationContext(), "robot_communication_log", "robot_communication_log",false);
        if (isShowNetDebug) {
            nsvNetDebug = findViewById(R.id.nsv_net_debug);
            nsvNetDebug.setVisibility(View.VISIBLE);
            tvNetDebug = findViewById(R.id.tv_net_debug);
            netDebugSb = new StringBuilder();
            setNetDebugStr("开始配置网络");
        }
    }

    /**
     * Inserts the message and then a newline at the front, so the newest entry comes first. For
     * example, "A" then "B" gives "\nB\nA". The lock orders appends from IO threads against the
     * snapshot read, and the TextView update is posted to the UI thread.
     */
    private void setNetDebugStr(String msg) {
        if (tvNetDebug == null) return;
        synchronized (netDebugSb) {
            netDebugSb.insert(0, msg);
            netDebugSb.insert(0, "\n");
        }
        runOnUiThread(() -> {
            String text;
            synchronized (netDebugSb) {
                text = netDebugSb.toString();
            }
            tvNetDebug.setText(text);
        });
    }

    /**
     * Runs each time the user returns, including from system Wi-Fi settings. If the phone is now
     * on a hotspot matching either prefix, it shows the loading animation, resets the log trail
     * and calls connectDevice. Otherwise it shows the tip to join the robot hotspot.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Clears the success latch so showSuccessView can post step 4 again in this visit.
        isSuccessConnected = false;
        // 配网进行中时不重复发起
        if (isConnLoading) {
            return;
        }
        // The current SSID must start with one of the two device prefixes; this is the only way
        // onResume starts provisioning.
        if (mNetworkUtil.getSSID().startsWith(wifi_sSSId_suffix) || mNetworkUtil.getSSID().startsWith(m1sSsid)) {
            clConnTip.setVisibility(View.GONE);
            rlConnLoading.setVisibility(View.VISIBLE);
            switch (mDeviceType) {
                case 0x0f:
                    lottieView.setAnimation("connect_net_ing.json");
                    break;
                case 0x29:
                case 0x30:
                    lottieView.setAnimation("connect_net_ing_m1s.json");
                    break;
                default:
                    break;
            }
            lottieView.playAnimation();
            EventBus.getDefault().post(new LogMessage("upload_logs", "", "connectDeviceWifi"));
            startStep(1);
            configLog = "";
            connectDevice();
        } else {
            clConnTip.setVisibility(View.VISIBLE);
            rlConnLoading.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListeners() {
        mConnectButton.setOnClickListener(this);
        tvError.setOnClickListener(this);
        btnRetry.setOnClickListener(this);
        btnDone.setOnClickListener(this);
    }


    /**
     * The connect button and the Wi-Fi settings button both open system Wi-Fi settings. The error
     * text opens ActivityConnectError with the device type, the done button opens ActHomeDevices,
     * and the retry button only finishes this screen.
     */
    @Override
    public void onClick(View v) {

        Intent intent;
        if (v.getId() == R.id.device_connect_button || v.getId() == R.id.btn_conn_net_wifi_settings) {
            mIsGotoSettings = true;
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        } else if (v.getId() == R.id.device_connect_error) {
            intent = new Intent(mContext, ActivityConnectError.class);
            intent.putExtra("connect_device_type", mDeviceType);
            startActivity(intent);
            finish();
        } else if (v.getId() == R.id.device_connect_ok_button) {
            intent = new Intent(mContext, ActHomeDevices.class);
            startActivity(intent);
            finish();
        } else if (v.getId() == R.id.device_connect_fail_button) {
            finish();
        }
    }

    /**
     * Called by BridgeService once the device answers ApModeConnect. This object is registered for
     * that in connectDevice. The step-2 update is posted with runOnUiThread, and the payload goes
     * to apConfigResponseJava, which starts the server phase.
     */
    @Override
    public void ApConfigMessage(int rs_cmd, String data) {
        // On Android 10 and later, releases NetworkUtil's network callback before the server phase
        // begins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mNetworkUtil.unregisterNetworkCallback();
        }

        LogUtils.i(TAG, "ApConfigMessage -> rs_cmd : " + rs_cmd + "  data : " + data);
        mTime1 = System.currentTimeMillis();
        runOnUiThread(() -> startStep(2));
        EventBus.getDefault().post(new LogMessage("run_log_message", "####第二步开始 : startStep(2)"));
        apConfigResponseJava(data);
    }

    /**
     * Handles replies from the native command path and returns when mResponse is null. 3007
     * records the device id, and 3015 marks a successful lock, asks to add the device, stops the
     * polling loop and shows step 3. 2013 saves the device locally and ends with success; if 2013
     * fails, UserAddDevice is sent again each time with no retry limit.
     */
    @Override
    public void NetMessage(int rs_cmd, int serial, String result, byte[] data, int datalen) {
        super.NetMessage(rs_cmd, serial, result, data, datalen);

        LogUtils.i(TAG, "NetMessage rs_cmd = " + rs_cmd);

        if (mResponse == null) {
            return;
        }
        switch (rs_cmd) {
            case 1001:
                LogUtils.i(TAG, "User Online !");
                break;
            case 3007:
                if (mResponse.getResult() == 0) {
                    JsonObject info = (JsonObject) mResponse.getInfo();
                    LogUtils.i(TAG, "DeviceGetIDBySn : " + info.toString());
                    int deviceID = info.get("deviceID").getAsInt();
                    LogUtils.i(TAG, "config_  ... NetMessage deviceID = " + deviceID);
                    // A zero or negative id is treated as not yet assigned, so AppCache.did and
                    // mAddDeviceStatus stay unchanged.
                    if (deviceID > 0) {
                        AppCache.did = deviceID;
                        mAddDeviceStatus = true;
                        mTime2 = System.currentTimeMillis();
                    }
                }
                break;
            case 3015:
                if (mResponse.getResult() == 0) {

                    LogUtils.i(TAG, "DeviceCtrlLock");
                    NativeCaller.UserAddDevice(AppCache.devsn);
                    AppCache.isConnected = true;
                    // Ends the getRobotInfoJava polling loop at its next check.
                    mTimerBool = false;
                    mTime3 = System.currentTimeMillis();
                    runOnUiThread(() -> startStep(3));
                }
                break;
            case 2013:
                if (mResponse.getResult() == 0) {
                    JsonObject info = (JsonObject) mResponse.getInfo();
                    LogUtils.i(TAG, "NetMessage: ============  " + info.toString());
                    AppCache.did = info.get("deviceID").getAsInt();
                    AppCache.alia = info.get("alias").getAsString();
                    AppCache.version = info.get("version").getAsString();
                    AppCache.ctrlVersion = info.get("ctrlversion").getAsString();
                    Device device = new Device();
                    device.setDevid(AppCache.did);
                    device.setAlias(AppCache.alia);
                    device.setVersion(AppCache.version);
                    device.setDevsn(AppCache.devsn);
                    device.setCtrlVersion(AppCache.ctrlVersion);
                    LogUtils.i(TAG, "UserAddDevice -> device : " + device);
                    // Duplicate detection relies on Device.equals. The list is then written to the
                    // "deviceList" file so it survives restarts.
                    if (!BridgeService.sDevices.contains(device)) {
                        BridgeService.sDevices.add(device);
                    }
                    //把设备列表写入文件
                    SerializUtil.serializ(BridgeService.sDevices, mContext, "deviceList");
                    //设为首页
                    setDefaultDevice(AppCache.did);
                    setHistoryMapEnable();
                    //校验时间
                    long timestamp = System.currentTimeMillis();
                    TimeZone tz = TimeZone.getDefault();
                    long offset = tz.getOffset(timestamp);
                    NativeCaller.UserSetDeviceTime((int) (timestamp / 1000), (int) (offset / 1000), true);
                    mIsConfigSuccess = true;
                    showSuccessView();
                } else {
                    NativeCaller.UserAddDevice(AppCache.devsn);
                }
                break;

        }

    }

    /**
     * Set by connectDeviceAp: the addNetwork result below Android 10, or true once the Android 10+
     * connect callback reports success.
     */
    boolean success = false;

    /**
     * 扫描设备返回的热点列表
     */
    private void scanDeviceAp() {
        LogUtils.i(TAG, "scanDeviceAp");
        mDisposable = Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
            // 重启WiFi后再扫描
            if (Build.VERSION.SDK_INT >= 28) {
                mNetworkUtil.setWifiEnabled(false);
                sleepCurrentThread(5000);
                mNetworkUtil.setWifiEnabled(true);
                sleepCurrentThread(5000);
                mNetworkUtil.setWifiEnabled(true);
            }
            int i = 0;
            int deviceSize;
            // Each getDeviceAp call sleeps 2 s, so this loop can take about 60 s plus scan time
            // when no hotspot is visible.
            for (; i < 30; i++) {
                deviceSize = getDeviceAp();
                if (deviceSize > 0) {
                    break;
                }
            }
            // Scans again instead of reusing deviceSize. The emitted count and mSsidList both come
            // from this last scan, which may differ from the one that ended the loop.
            int size = getDeviceAp();
            emitter.onNext(size);

            LogUtils.i(TAG, "getDeviceAp size : " + size);
            EventBus.getDefault().post(new LogMessage("run_log_message", "####getDeviceAp size : " + size));
            setNetDebugStr("getDeviceAp size:" + size);

        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> {
                    switch (integer) {
                        case 0:
                            startConnectErrorActivity(mConnectMode);
                            break;
                        case 1:
                            // Guards against the list being emptied between the count and this
                            // main-thread callback.
                            if (mSsidList.isEmpty()) {
                                startConnectErrorActivity(mConnectMode);
                            } else {
                                connectDeviceAp(mSsidList.get(0));
                            }
                            break;
                        default:
                            showWifiListDialog();
                            break;
                    }
                });

    }

    /**
     * 扫描设备的SSID列表
     */
    private int getDeviceAp() {
        LogUtils.i(TAG, "getDeviceAp" + wifi_sSSId_suffix);
        mNetworkUtil.startScan();
        sleepCurrentThread(2000);
        List<ScanResult> scanResultList = mNetworkUtil.getScanResults();


        LogUtils.d(TAG, "scan SSID : " + mSsidList.toString());
        EventBus.getDefault().post(new LogMessage("run_log_message", "####mSsidList : " + mSsidList.toString()));
        mSsidList.clear();
        for (ScanResult scanResult : scanResultList) {
            if (scanResult.SSID.startsWith(wifi_sSSId_suffix) || scanResult.SSID.startsWith(m1sSsid)) {
                LogUtils.i(TAG, "scan SSID : " + scanResult.SSID);
                EventBus.getDefault().post(new LogMessage("run_log_message", "####scan SSID : " + scanResult.SSID));
                // Duplicates are checked against the trimmed SSID, but the untrimmed SSID is what
                // gets stored.
                if (!mSsidList.contains(scanResult.SSID.trim())) {
                    setNetDebugStr("scan sSID:" + scanResult.SSID);
                    mSsidList.add(scanResult.SSID);
                }
            }
        }
        return mSsidList.size();
    }

    /**
     * Blocks the calling thread. Callers run it on IO threads, except bindDeviceResponseJava,
     * which runs on whatever thread delivers that response. On interruption it re-sets the
     * interrupt flag and returns early.
     */
    private void sleepCurrentThread(int time) {
        try {
            Thread.sleep(time);
        } catch (Exception e) {
            if (e instanceof InterruptedException) Thread.currentThread().interrupt();
            LogUtils.i(TAG, "Thread.sleep Exception : " + e);
        }
    }

    /**
     * 显示热点列表的Dialog
     */
    private void showWifiListDialog() {
        if (mWifiListDialog == null) {
            mWifiListDialog = new WifiListDialog(this, mSsidList).builder();
            mWifiListDialog.setPositiveButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    scanDeviceAp();
                }
            }).setNegativeButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            }).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                        long arg3) {
                    // Guards against the list having been cleared by a rescan while the dialog
                    // stayed open.
                    if (mSsidList.isEmpty()) {
                        startConnectErrorActivity(mConnectMode);
                    } else {
                        connectDeviceAp(mSsidList.get(arg2));
                    }
                }
            });
        }
        mWifiListDialog.notifyDataSetChanged();
        if (!mWifiListDialog.isShowing()) {
            mWifiListDialog.show();
        }
    }

    /**
     * 已连接设备热点时，开始向设备发送配网信息
     */
    private void connectDevice() {
        LogUtils.i(TAG, "connectDevice");
        EventBus.getDefault().post(new LogMessage("run_log_message", "####连接设备WiFi"));
        isConnLoading = true;
        NativeCaller.SetCallbackContext(mContext);
        BridgeService.setApConfigCallbackInterface(this);
        mDisposable = Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
            Intent intent = getIntent();
            // With no intent nothing is emitted, so the subscriber never runs and the screen stays
            // in its current state.
            if (intent == null) {
                return;
            }
            final String wifi_name = intent.getStringExtra("ssid");
            final String wifi_pwd = intent.getStringExtra("password");
            final String sLocalIp = intent.getStringExtra("sLocalIp");

            String wifiSSID = mNetworkUtil.getSSID();
            if (!TextUtils.isEmpty(wifiSSID)) {
                if (wifiSSID.startsWith(wifi_sSSId_suffix) || wifiSSID.startsWith(m1sSsid)) {
                    // Only mode 1 emits, so only mode 1 starts the timeout here. Either mode still
                    // sends the credentials.
                    if (mConnectMode == 1) {
                        emitter.onNext(1);
                    }
                    mTime0 = System.currentTimeMillis();
                    initSocket(wifi_name, wifi_pwd, sLocalIp);
                    return;
                }
            }
            LogUtils.i(TAG, "qr_code is error");
            emitter.onNext(-1);

        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> {
                    switch (integer) {
                        case 1:
                            //开始计时
                            mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
                            mManuallyLayout.setVisibility(View.GONE);
                            startStep(1);
                            break;
                        case -1:
                            showConfigFailDialog();
                            break;
                        default:
                            break;
                    }
                });
    }

    /**
     * Starts the timeout, then joins the chosen hotspot on an IO thread. It then checks the
     * current SSID up to 20 times at 1 s intervals (about 20 s). Once joined, it calls
     * connectDevice from that thread and emits 1, which the subscriber ignores. Emitting 0 shows
     * the failure state.
     */
    private void connectDeviceAp(String deviceAP) {
        LogUtils.i(TAG, "connectDeviceAp : " + deviceAP);
        //开始计时
        mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
        mDisposable = Observable.create((ObservableOnSubscribe<Integer>) emitter -> {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10+ path: joins through NetworkUtil with an empty password and reports
                // through RConnectCallBack. On failure the screen simply finishes.
                mNetworkUtil.connectDeviceApAboveQ(this, deviceAP, "", new RConnectCallBack() {
                    @Override
                    public void doConnect(boolean isSuccess) {
                        if (!isSuccess) {
                            Log.e(TAG, "doConnect: 热点连接失败 ， 连接失败 " + deviceAP);
                            runOnUiThread(() -> {
                                finish();
                            });
                        } else {
                            success = true;
                            boolean connected = false;
                            if (success) {
                                for (int i = 0; i < 20; i++) {
                                    LogUtils.i(TAG, "Try connect device Ap : " + i);
                                    if (TextUtils.equals(mNetworkUtil.getSSID(), deviceAP)) {
                                        connected = true;
                                        LogUtils.i(TAG, "Connected device Ap : " + deviceAP);
                                        break;
                                    }
                                    sleepCurrentThread(1000);
                                }
                            }
                            if (connected) {
                                //连接上设备热点
                                connectDevice();
                                emitter.onNext(1);
                            } else {
                                LogUtils.i(TAG, "Can not connect " + deviceAP);
                                emitter.onNext(0);//连接失败
                            }
                        }
                    }
                });
            } else {
                // Pre-Android 10 path: adds a configuration for the hotspot. The SSID is polled
                // only if addNetwork succeeded.
                WifiConfiguration conf = mNetworkUtil.createWifiConfiguration(deviceAP);
                success = mNetworkUtil.addNetwork(conf);
                LogUtils.i(TAG, "addNetwork result : " + success);
                boolean connected = false;
                if (success) {
                    for (int i = 0; i < 20; i++) {
                        LogUtils.i(TAG, "Try connect device Ap : " + i);
                        if (TextUtils.equals(mNetworkUtil.getSSID(), deviceAP)) {
                            connected = true;
                            LogUtils.i(TAG, "Connected device Ap : " + deviceAP);
                            break;
                        }
                        sleepCurrentThread(1000);
                    }
                }
                if (connected) {
                    //连接上设备热点
                    connectDevice();
                    emitter.onNext(1);
                } else {
                    LogUtils.i(TAG, "Can not connect " + deviceAP);
                    emitter.onNext(0);//连接失败
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(integer -> {
                    if (integer == 0) {
                        startConnectErrorActivity(mConnectMode);
                    }
                });
    }

    /**
     * 初始化SOCKET,配置SSID 和 PWD,UID,URL 发送给Device
     *
     * @param ssid     路由器的SSID
     * @param password 路由器的密码
     */

    private void initSocket(String ssid, String password, String sLocalIp) {
        String ssid_info = "initSocket  ssid ： " + ssid +
                "，AppCache.uid ： " + AppCache.uid + ", address : " + sLocalIp;
        LogUtils.i(TAG, ssid_info);

        mCommLogText = "连接wifi:" + ssid + "\n";

        EventBus.getDefault().post(new LogMessage("run_log_message", "####wifi : " + mCommLogText));
        setNetDebugStr("连接wifi:" + ssid);

        wifi_name = ssid;
        wifi_pwd = password;

        String wifi_eUrl = "";
        String serverUrl = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "serverUrlJava");
        LogUtils.i(TAG, "initSocket -> serverUrl : " + serverUrl);
        EventBus.getDefault().post(new LogMessage("run_log_message", "####initSocket -> serverUrl : " + serverUrl));
        setNetDebugStr("服务器:" + serverUrl);
        // Maps each known server URL to its host without scheme or port. Any other value leaves
        // the host empty, and the empty host is what the device receives.
        switch (serverUrl) {
            case "https://eu-ota.cloudhost.example:8001":
                wifi_eUrl = "eu-ota.cloudhost.example";
                break;
            case "https://us-ota.cloudhost.example:8001":
                wifi_eUrl = "us-ota.cloudhost.example";
                break;
            case "https://test-web.cloudhost.example:8001":
                wifi_eUrl = "test-web.cloudhost.example";
                break;
            case "https://ota.cloudhost.example:8001":
                wifi_eUrl = "ota.cloudhost.example";
                break;
            case "172.18.39.251":
                wifi_eUrl = "172.18.39.251";
                break;
            default:
                break;
        }

        // Replaces any earlier trail rather than appending to it, so each attempt's uploaded log
        // starts here.
        configLog = "wifi:" + ssid + ",host:" + wifi_eUrl + ",start_0" + ",connectWifi_1";
        EventBus.getDefault().post(new LogMessage("upload_logs", "", configLog));

        NativeCaller.ApModeConnect(ssid, password, AppCache.uid, "", wifi_eUrl);
    }

    /**
     * Passes the device id, as a string, to native command 2024 through the parameter list from
     * getListParams.
     */
    private void setDefaultDevice(int deviceId) {
        ArrayList params = NativeCallerImpl.getInstance().getListParams();
        params.add(deviceId + "");
        NativeCallerImpl.getInstance().invokeNative(mContext, 2024, params);
    }

    /**
     * Passes the strings "7" and "1" to native command 3027.
     */
    private void setHistoryMapEnable() {
        ArrayList params = NativeCallerImpl.getInstance().getListParams();
        params.add("" + 7);
        params.add("" + 1);
        NativeCallerImpl.getInstance().invokeNative(mContext, 3027, params);
    }

    /**
     * Set by a successful native 2013 reply or a successful server bind. connectTimeOut checks it,
     * so a timeout that arrives after success does nothing.
     */
    private boolean mIsConfigSuccess;
    private boolean isSuccessConnected;

    /**
     * Posts step 4 to the UI thread. The first time it runs after a confirmed success, it latches
     * isSuccessConnected and sends setBindOverride. The latch is set on the UI thread, so calls
     * made before that runnable executes still pass the check.
     */
    private void showSuccessView() {
        if (isSuccessConnected) {
            return;
        }
        runOnUiThread(() -> {
            startStep(4);
            if (mIsConfigSuccess) {
                isSuccessConnected = true;
                RobotApplication.getMasterRequest().setBindOverride(AppCache.uid, AppCache.devsn, AppCache.mac, "");
            }
        });
    }

    /**
     * Non-cancelable dialog with the configured hotspot prefix in its message. Its only button
     * finishes the screen.
     */
    private void showConfigFailDialog() {
        RobotDialogThree robotDialog = new RobotDialogThree(this).builder();
        robotDialog.showPositiveButton();
        robotDialog.setTitle(getString(R.string.device_config_fail))
                .setCancelable(false)
                .setMessage(getString(R.string.device_config_wifi_error,wifi_sSSId_suffix))
                .setPositiveButton(getString(R.string.device_config_wifi_try), view -> finish())
                .show();
    }

    /**
     * Exits AP mode first, then shows a non-cancelable dialog whose button finishes the screen.
     */
    private void showTimeOutDialog() {
        NativeCaller.ApModeExit();

        new RobotDialogThree(this).builder()
                .setTitle(getString(R.string.device_config_fail))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.device_config_wifi_try), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .show();
    }

    /**
     * ApModeExit runs as soon as the dialog appears, whichever button is chosen afterwards. OK
     * finishes the screen, and Cancel only closes the dialog.
     */
    private void showExitDialog() {
        NativeCaller.ApModeExit();

        new RobotDialogThree(this)
                .builder()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.device_config_exit_connecting))
                .setPositiveButton(getString(R.string.ok), view -> finish())
                .setNegativeButton(getString(R.string.cancel), null)
                .show();
    }


    /**
     * Moves the progress indicator: 1 spins the sending icon, 2 marks sending done and spins the
     * robot-Wi-Fi icon, 3 marks that done and spins the app icon, and 4 marks everything done.
     * Each step clears only the spinner of the step before it, so steps must be shown in order;
     * going from 1 straight to 3 leaves the sending icon spinning.
     */
    private void startStep(int step) {
        switch (step) {
            case 1:
                mConnectingImage.setImageResource(R.mipmap.connect_step1);
                mSendingMessageImage.setImageResource(R.mipmap.connect_loading);
                mSendingMessageText.setTextColor(getResources().getColor(R.color.theme_color));
                startRotateAnimation(mSendingMessageImage);
                break;
            case 2:
                mConnectingImage.setImageResource(R.mipmap.connect_step2);
                mSendingMessageImage.clearAnimation();
                mSendingMessageText.setTextColor(getResources().getColor(R.color.text_black));
                mSendingMessageImage.setImageResource(R.mipmap.connect_success);
                mRobotConnectWifiImage.setImageResource(R.mipmap.connect_loading);
                mRobotConnectWifiText.setTextColor(getResources().getColor(R.color.theme_color));
                startRotateAnimation(mRobotConnectWifiImage);
                break;
            case 3:
                mConnectingImage.setImageResource(R.mipmap.connect_step3);
                mRobotConnectWifiImage.clearAnimation();
                mRobotConnectWifiText.setTextColor(getResources().getColor(R.color.text_black));
                mRobotConnectWifiImage.setImageResource(R.mipmap.connect_success);
                mRobotConnectAppImage.setImageResource(R.mipmap.connect_loading);
                mRobotConnectAppText.setTextColor(getResources().getColor(R.color.theme_color));
                startRotateAnimation(mRobotConnectAppImage);
                break;
            case 4:
                mConnectingImage.setImageResource(R.mipmap.connect_step3);
                mRobotConnectAppText.setTextColor(getResources().getColor(R.color.text_black));
                mRobotConnectWifiImage.setImageResource(R.mipmap.connect_success);
                mRobotConnectWifiImage.clearAnimation();
                mRobotConnectAppImage.setImageResource(R.mipmap.connect_success);
                mRobotConnectAppImage.clearAnimation();
                break;
            default:
                break;
        }
    }

    /**
     * 启动旋转动画
     */
    private void startRotateAnimation(ImageView imageView) {
        Animation animation = new RotateAnimation(0f, 360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(2000);
        animation.setInterpolator(new LinearInterpolator());
        animation.setRepeatCount(-1);
        imageView.startAnimation(animation);
    }

    /**
     * Records mTime4 and shows the failure state only when configuration has not succeeded yet.
     */
    private void connectTimeOut() {
        if (!mIsConfigSuccess) {
            mTime4 = System.currentTimeMillis();
            startConnectErrorActivity(mConnectMode);
        }
    }

    /**
     * Shows the failure state in place. It requests a manual log upload, exits AP mode and clears
     * isConnLoading, so the next onResume can start a new attempt. It then plays the fail
     * animation, hides the app-step icon, and shows the error link and retry button.
     */
    private void startConnectErrorActivity(int connectMode) {
        // 手动上传日志
        EventBus.getDefault().post(new LogMessage("manual_upload_message", 3));
        NativeCaller.ApModeExit();
        isConnLoading = false;
        switch (mDeviceType) {
            case 0x0f:
                lottieView.setAnimation("connect_net_fail.json");
                break;
            case 0x29:
            case 0x30:
                lottieView.setAnimation("connect_net_fail_m1s.json");
                break;
            default:
                break;
        }

        lottieView.playAnimation();
        mSendingMessageImage.setImageResource(R.mipmap.connect_success);
        mSendingMessageImage.clearAnimation();
        mRobotConnectWifiImage.setImageResource(R.mipmap.connect_success);
        mRobotConnectWifiImage.clearAnimation();
        mRobotConnectAppImage.clearAnimation();
        mRobotConnectAppImage.setVisibility(View.GONE);
        tvNetConn.setText(getString(R.string.device_robot_connect_app_n));
        tvError.setVisibility(View.VISIBLE);
        btnRetry.setVisibility(View.VISIBLE);
    }

    /**
     * Non-cancelable notice. OK sends the user to system Wi-Fi settings, and the next onResume
     * rechecks the SSID; Cancel finishes the screen.
     */
    private void showDialogConfigFail() {
        new RobotDialog(this)
                .builder()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.device_config_wifi_error,wifi_sSSId_suffix))
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mIsGotoSettings = true;
                        startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                })
                .setCancelable(false)
                .show();
    }

    /**
     * Back always goes through the exit dialog instead of closing the screen directly.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Disposes the latest Rx subscription, clears mTimerBool so the polling thread ends on its
     * next check, and unregisters the AP callback so no further device replies reach this
     * activity.
     */
    @Override
    protected void onDestroy() {
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        mTimerBool = false;
        BridgeService.setApConfigCallbackInterface(null);
        super.onDestroy();
    }

    /**
     * Ignores pushes whose "did" differs from AppCache.did. If the content cannot be parsed, it
     * logs and still goes on to the command check. The server sends its lock result as a
     * "lock_device" push, not through onResponse.
     */
    @Override
    public void onPushMessage(String msgCmd, String msgContent) {
        super.onPushMessage(msgCmd, msgContent);

        try {
            JsonObject jobjectDId = new JsonParser().parse(msgContent).getAsJsonObject();
            int did = jobjectDId.get("did").getAsInt();
            if (did != AppCache.did) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.equals(msgCmd, "lock_device")) {
            lockDeviceByServerResponseJava(msgContent);
        }

    }

    /**
     * The serial argument carries the command code and action carries the result code. 101 is
     * login, 204 robot info, 206 bind and 200 device list; other codes are only logged.
     */
    @Override
    public void onResponse(int serial, int action, String response) {
        super.onResponse(serial, action, response);
        Log.e(TAG, "onResponse: " + serial + " , code " + action + " , " + response);
        EventBus.getDefault().post(new LogMessage("run_log_message", "####onResponse cmd: " + serial + "\ncode : " + action + "\n" + response));

        switch (serial) {
            case 101:
                loginResponseJava(action, response);
                break;
            case 204:
                getRobotInfoResponseJava(action, response);
                break;
            case 206:
                bindDeviceResponseJava(action, response);
                break;
            case 200:
                getDeviceList(action, response);
                break;
        }
    }

    /**
     * Parses the device's reply for its serial number and MAC, stores both in AppCache and this
     * activity, appends ",receivedSN" to the trail and starts the server phase. If parsing fails,
     * the raw data is stored as deviceSN and the server phase is not started, so only the timeout
     * ends the attempt.
     */
    private void apConfigResponseJava(String data) {
        try {
            DeviceNetWorkConfigRsp netWorkConfigRsp = new Gson().fromJson(data, DeviceNetWorkConfigRsp.class);
            String devsn = netWorkConfigRsp.getDevsn();
            mac = netWorkConfigRsp.getMac();
            AppCache.devsn = devsn;
            AppCache.mac = mac;
            deviceSN = devsn;
            mac = mac;
            mCommLogText += "sn:" + devsn + " ,mac:" + mac + "\n";
            configLog += ",receivedSN";
            EventBus.getDefault().post(new LogMessage("upload_logs", devsn, configLog));

            getRobotInfoJava(AppCache.devsn, AppCache.mac);
            Log.e(TAG, "apConfigResponseJava: " + netWorkConfigRsp.toString());
            EventBus.getDefault().post(new LogMessage("run_log_message", "####apConfigResponseJava : " + netWorkConfigRsp.toString()));

            setNetDebugStr("进入第二步回调数据SN:" + devsn + "\n回调数据mac:" + netWorkConfigRsp.getMac());
        } catch (Exception e) {
            deviceSN = data;
            Log.e(TAG, "apConfigResponseJava:-->>Exception  " + e);
            mLogText = "apConfigResponse 数据返回异常 " + "\n" + mLogText;
            EventBus.getDefault().post(new LogMessage("run_log_message", "####SN获取出现问题 : " + mLogText + " / " + e.getMessage()));
        }
    }

    /**
     * Shows step 3, turns on socket auto-reconnect and posts another timeout. It then starts an IO
     * loop that waits 2 s, switches back to the old network, and every 2 s requests the device id
     * while mGetRobotInfo is set or a server lock while mLockDevice is set. When both flags are
     * clear, the loop just sleeps.
     */
    private void getRobotInfoJava(String sn, String mac) {
        LogUtils.i(TAG, "getRobotInfoJava  sn: " + sn + " , " + mac);
        runOnUiThread(() -> {
            startStep(3);
        });
        RobotApplication.getMasterRequest().setSocketAutoReConnect(true);
        mGetRobotInfo = true;
        mHandler.sendEmptyMessageDelayed(MSG_TIME_OUT, TIME_OUT);
        configLog += ",connectNetGetDeviceSN";
        EventBus.getDefault().post(new LogMessage("upload_logs", sn, configLog));
        Observable.create(emitter -> {
            sleepCurrentThread(2000);
            // 恢复配网前的网络
            if (mOldNetWorkId > -1)
                mNetworkUtil.enableNetworkId(mOldNetWorkId);
            // Stops only when mTimerBool goes false, either after a successful lock or in
            // onDestroy. The subscription is not kept anywhere.
            while (mTimerBool) {
                if (mGetRobotInfo) {
                    LogUtils.i(TAG, "config -> getRobotInfoJava while");
                    mLogText = "获取getRobotInfo: getRobotInfo " + mac + " ," + "sn: " + sn + "\n" + mLogText;

                    RobotApplication.getMasterRequest().getDevideId(mac, sn);
                } else if (mLockDevice) {
                    lockDeviceByServerJava();

                }
                sleepCurrentThread(2000);
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    private String mServer;
    /**
     * Stage timestamps: T0 before the credentials are sent, T1 on the device reply, T2 when the
     * device id is known, T3 on lock success, T4 on timeout.
     */
    private long mTime0, mTime1, mTime2, mTime3, mTime4;
    /**
     * Phase flags for the polling loop. getRobotInfoResponseJava turns mGetRobotInfo off and
     * mLockDevice on, and a lock result of 0 turns mLockDevice off.
     */
    private boolean mGetRobotInfo = true, mLockDevice = false, mLoginServer = false;
    private boolean mOnline = false;
    private int robotID;
    private String deviceSN;
    private String wifi_name = "", wifi_pwd = "";

    private String mac = "nil";
    private String ctrlVersion = "";

    private String mCommLogText;

    /**
     * Only result code 9 is acted on, by calling accountExpiredJava. Other login results are
     * ignored here.
     */
    private void loginResponseJava(int action, String response) {
        if (action == 9) {
            accountExpiredJava();
        }
    }

    /**
     * On result 0 it records the robot id and serial number, then moves the polling loop from
     * lookup to locking. A null result returns early, so the loop keeps asking for the device id.
     */
    private void getRobotInfoResponseJava(int action, String response) {
        if (action == 0) {
            try {
                ConfigRobotInfo configRobotInfo = new Gson().fromJson(response, ConfigRobotInfo.class);

                DeviceInfo info = configRobotInfo.getResult();
                if (info == null) {
                    return;
                }

                robotID = info.getRobotId();
                deviceSN = info.getSn();
                info.parseVersion();
                mGetRobotInfo = false;
                mLockDevice = true;
                mLogText = "getRobotInfoResponseJava:   " + configRobotInfo.toString() + "\n" + mLogText;
                Log.i(TAG, "getRobotInfoResponseJava: ---->>>> " + configRobotInfo.toString());
                EventBus.getDefault().post(new LogMessage("run_log_message", "####getRobotInfoResponseJava " + configRobotInfo.toString()));
                setNetDebugStr("robotID:" + robotID + "\n" + "deviceSN : " + deviceSN);

                setNetDebugStr("--------->机器正在绑定服务器");
                String ctrlVersion;
                // The version for the log comes from the top-level field, or from the first
                // versions entry when that field is null. An empty versions list throws here, and
                // the catch below handles it.
                if (info.getCtrlVersion() == null) {
                    List<DeviceInfo.Versions> versionsInfo = info.getVersionsInfo();
                    String ctrlVersion1 = versionsInfo.get(0).getCtrlVersion();
                    ctrlVersion = ctrlVersion1;
                } else {
                    String ctrlVersion1 = info.getCtrlVersion();
                    ctrlVersion = ctrlVersion1;
                }

                mCommLogText += "version:" + ctrlVersion + "\n";
                mCommLogText += "地址:" + mServer + "\n";

                mLogText = "getRobotInfoResponseJava: CtrlVersion-->>" + ctrlVersion + "\n" + mLogText;

                AppCache.did = info.getRobotId();
                // The field takes the top-level ctrl version as it is, even when null. The
                // fallback above feeds only the log text.
                this.ctrlVersion = info.getCtrlVersion();
                mLogText = "getRobotInfoResponseJava: RobotId-->>" + AppCache.did + "\n" + mLogText;
                mTime2 = System.currentTimeMillis();
            } catch (Exception e) {
                mLogText = "getRobotInfoResponseJava: Exception " + e + "\n" + mLogText;
                Log.e(TAG, "getRobotInfoResponseJava: --->>> Exception  " + e);
                EventBus.getDefault().post(new LogMessage("run_log_message", "####getRobotInfoResponseJava出现异常 " + mLogText + "\n" + "-->" + e.getMessage()));
            }
        }

    }

    /**
     * Sends the server lock request with user id, device id, serial number and MAC. It is called
     * every 2 s by the polling loop and 1 s after a failed lock result.
     */
    private void lockDeviceByServerJava() {
        mLogText = "锁定设备-->>did:" + AppCache.did + "sn:" + AppCache.devsn + "\n" + mLogText;
        Log.i(TAG, "锁定设备-->>did:" + AppCache.did + "sn:" + AppCache.devsn);

        RobotApplication.getMasterRequest().lockDeviceByServer(AppCache.uid, AppCache.did, AppCache.devsn, AppCache.mac);
    }

    /**
     * Reads "result" from the push content. The int cast needs an Integer value; anything else
     * throws and is caught. On 0, it stops both the loop's locking phase and the loop, then sends
     * the bind request. Any other value schedules another lock in 1 s, while the loop also keeps
     * locking every 2 s.
     */
    private void lockDeviceByServerResponseJava(String response) {
        int result = -1;
        try {
            JSONObject jsonResult = new JSONObject(response);
            result = (int) jsonResult.get("result");
            Log.i(TAG, "lockDeviceByServerResponseJava: --- 获取控制权回调 是否在线 " + result + "\n" + response);
            EventBus.getDefault().post(new LogMessage("run_log_message", "####lockDeviceByServerResponseJava获取控制权回调 " + result));
            mLogText = "锁定结果返回 result:   " + result + "\n" + mLogText;
            if (result == 0) {
                configLog += ",lockDevice";
                EventBus.getDefault().post(new LogMessage("upload_logs", AppCache.devsn, configLog));
                mLogText = "锁定成功-->>开始绑定" + "\n" + mLogText;
                mTime3 = System.currentTimeMillis();
                mLockDevice = false;
                mTimerBool = false;
                RobotApplication.getMasterRequest().bindDevice(AppCache.uid, AppCache.devsn, AppCache.mac, "");
            } else {
                mHandler.sendEmptyMessageDelayed(MSG_LOCK_BY_SERVER, 1000);
            }
        } catch (Exception e) {
            Log.e(TAG, "lockAtDeviceResponse: Exception: " + e);
            EventBus.getDefault().post(new LogMessage("run_log_message", "####lockDeviceByServerResponseJava获取控制权回调出现异常 " + e.getMessage()));
        }
    }

    /**
     * On success it sets the device as default, sends preference 6 with value 1, waits 1 s, marks
     * success, requests the device list and posts step 4. On failure it sends the bind request
     * again at once, with no limit on attempts.
     */
    private void bindDeviceResponseJava(int action, String response) {
        try {
            if (action == 0) {
                mLogText = "绑定成功！！！" + "\n" + mLogText;
                configLog += ",connectSuccess.";
                EventBus.getDefault().post(new LogMessage("upload_logs", AppCache.devsn, configLog));
                RobotApplication.getMasterRequest().setDeviceDefault(AppCache.did);
                RobotApplication.getMasterRequest().setDevicePreference(AppCache.did, 6, 1);
                sleepCurrentThread(1000);
                mIsConfigSuccess = true;
                mHandler.sendEmptyMessage(MSG_GET_DEVICE_LIST);
                showSuccessView();
            } else {
                mLogText = "重新绑定---->>>" + "\n" + mLogText;
                RobotApplication.getMasterRequest().bindDevice(AppCache.uid, AppCache.devsn, AppCache.mac, "");
            }
        } catch (Exception e) {
            Log.e(TAG, "bindDeviceResponseJava: --->>> Exception  " + e);
        }
    }

    /**
     * Rebuilds mDeviceList, skipping devices with no robot id, an old ctrl version or an
     * unsupported mode type. It stops at the device whose serial number matches deviceSN and makes
     * it current. If AppCache.isAddNewDev is set afterwards, it shows the success screen;
     * otherwise it asks for the list again in 1 s.
     */
    private void getDeviceList(int action, String response) {
        Gson gson = new Gson();

        DeviceInfoList deviceInfoList = gson.fromJson(response, DeviceInfoList.class);
        List<DeviceInfo> infos = deviceInfoList.getResult();
        if (mDeviceList != null) {
            mDeviceList.clear();
        }
        for (DeviceInfo info : infos) {
            if (info.getRobotId() <= 0) continue;
            info.parseVersion();
            info.parseDeviceStatus();
            if (info.getVersionsInfo() != null && info.getVersionsInfo().size() > 0) {
                String newVersion = ((DeviceInfo.Versions) info.getVersionsInfo().get(0)).getCtrlVersion();
                if (VersionUtil.isOldOTAVersion(newVersion)) {
                    continue;
                }
            }
            if (!VersionUtil.containSupportVersion(info.getModeType())) {
                continue;
            }
            mDeviceList.add(info);
            // Devices listed after the matching one are not added, because the loop breaks here.
            if (TextUtils.equals(deviceSN, info.getSn())) {
                setCurrentDeviceJava(info);
                AppCache.isAddNewDev = true;
                break;
            }
        }
        if (AppCache.isAddNewDev) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    switch (mDeviceType) {
                        case 0x0f:
                            lottieView.setAnimation("connect_net_ok.json");
                            break;
                        case 0x29:
                        case 0x30:
                            lottieView.setAnimation("connect_net_ok_m1s.json");
                            break;
                        default:
                            break;
                    }
                    lottieView.playAnimation();
                    mSendingMessageImage.setImageResource(R.mipmap.connect_success);
                    mSendingMessageImage.clearAnimation();
                    mRobotConnectWifiImage.setImageResource(R.mipmap.connect_success);
                    mRobotConnectWifiImage.clearAnimation();
                    mRobotConnectAppImage.setImageResource(R.mipmap.connect_success);
                    mRobotConnectAppImage.clearAnimation();
                    tvNetConn.setText(getString(R.string.device_robot_connect_app_y));
                    btnDone.setVisibility(View.VISIBLE);
                }
            });
        } else {
            mHandler.sendEmptyMessageDelayed(MSG_GET_DEVICE_LIST, 1000);
        }
    }

    /**
     * A result of 0 opens the device home screen. Any other result retries lockAtDeviceJava in 1
     * s. A missing "result" key ends up in the catch block.
     */
    private void getLockDevResp(String response) {
        try {
            dismissLoadingDialog();
            JSONObject jsonResult = new JSONObject(response);
            int result = (int) jsonResult.get("result");
            if (result == 0) {
                startActivity(new Intent(mContext, ActHomeDevices.class));
                finish();
            } else {
                mHandler.sendEmptyMessageDelayed(MSG_LOCK_AT_DEVICE, 1000);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches the delayed messages posted above. The device-list request reads the token saved
     * under "user_info" each time it is sent. The callback returns false.
     */
    private final WeakHandler mHandler = new WeakHandler(msg -> {
        LogUtils.i(TAG, "handleMessage : " + msg);
        switch (msg.what) {
            case MSG_LOCK_AT_DEVICE:
                lockAtDeviceJava(true, AppCache.did);
                break;
            case MSG_GET_DEVICE_LIST:
                String token = SharedPrefUtil.getFromCache(getApplicationContext(), "user_info", "token");
                RobotApplication.getMasterCaller().GetDeviceList(token); //获取设备列表
                break;
            case MSG_TIME_OUT:
                LogUtils.i(TAG, "handleMessage : MSG_TIME_OUT");
                connectTimeOut();
                break;
            case MSG_LOCK_BY_SERVER:
                lockDeviceByServerJava();
                break;
            default:
                break;

        }
        return false;
    });


}
