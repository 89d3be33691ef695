/*
 * Walks a robot through Wi-Fi provisioning over BLE and then binds it to the user's account.
 * onCreate builds a WifiDataBean from the ssid and password extras plus host, id, uid, port and
 * key, and onResume starts a scan. An empty scan result opens the error screen; otherwise a dialog
 * lists devices, and picking one connects to it. Once connected, the bean is sent as JSON. The
 * first reply moves the UI to step two, asks the presenter for the bind result and disconnects
 * BLE; bindSuccess then opens the home screen as a new task. currentStep is shared state that
 * stops onResume from scanning again after step one.
 */
package com.quadanex.cleanrobot.ui.device;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.clj.fastble.data.BleDevice;
import com.google.gson.Gson;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.bean.BindDeviceResult;
import com.quadanex.cleanrobot.bean.WifiDataBean;
import com.quadanex.cleanrobot.dialog.WifiListDialog;
import com.quadanex.cleanrobot.manager.HttpMgr;
import com.quadanex.cleanrobot.presenter.DeviceConnectPresenter;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.view.DeviceConnectViewImp;
import com.quadanex.networkmqtt.caller.ProductType;
import com.quadanex.robotsdk.conn.bean.LogMessage;
import com.quadanex.robotsdk.utils.Constants;
import com.quadanex.robotsdk.utils.SharedPrefUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ActivityDeviceConnect200VD2 extends BaseActivity implements DeviceConnectViewImp {

    private final static String TAG = "Robot/AcDeviceConnect";
    private WifiListDialog mWifiListDialog;
    private ProgressBar pbStep1, pbStep2;
    private TextView txtStep1, txtStep2;
    private ImageView imStep1, imStep2, imDeviceConnect;
    private DeviceConnectPresenter presenter;
    private WifiDataBean wifiDataBean;
    /**
     * Starts at 1 while scanning and connecting; onMessageReceive sets it to 2, and from then on
     * onResume no longer restarts a scan.
     */
    private int currentStep = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_connect200_vd2);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imStep1 = findViewById(R.id.im_step1);
        txtStep1 = findViewById(R.id.txt_step1);
        pbStep1 = findViewById(R.id.pb_in_step1);
        imStep2 = findViewById(R.id.im_step2);
        txtStep2 = findViewById(R.id.txt_step2);
        pbStep2 = findViewById(R.id.pb_in_step2);
        imDeviceConnect = findViewById(R.id.im_device_connect);
        // The cached server URL is only used to fill the host field of the payload sent to the
        // device, not for HTTP.
        String serverUrl = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "serverUrlJava");
        HttpMgr.getInstance().initHttp(Constants.HTTP_SERVER_URL);
        presenter = new DeviceConnectPresenter(this);
        presenter.initBle();
        String ssid = getIntent().getStringExtra("ssid");
        String password = getIntent().getStringExtra("password");
        wifiDataBean = new WifiDataBean();
        wifiDataBean.setSsid(ssid);
        wifiDataBean.setPwd(password);
        // Keeps only the host part, so a URL with scheme, host, port and path becomes just the
        // host name. If parsing fails, the raw cached string is logged and sent as the host.
        try {
            URL url = new URL(serverUrl);
            serverUrl = url.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        Log.d(TAG, serverUrl);
        wifiDataBean.setHost(serverUrl);
        // Seconds since the epoch, not milliseconds.
        wifiDataBean.setId(System.currentTimeMillis() / 1000);
        wifiDataBean.setUid(AppCache.uid);
        wifiDataBean.setPort(8005);
        // The same key is passed to getBindResult in onMessageReceive, which ties the bind lookup
        // to this provisioning session.
        wifiDataBean.setKey(presenter.getStringRandom(4));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the scan when one is already running or step one is finished, so returning to this
        // screen never starts a duplicate scan.
        if (!presenter.isScanning() && currentStep == 1) {
            Log.i(TAG, "onResume: 开始扫描蓝牙");
            presenter.startScan();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the presenter's BLE resources before the activity itself is torn down.
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Calling finish after starting the error screen means Back from that screen does not return
     * here. The type value 19 matches the deviceType set in bindSuccess.
     */
    private void showConnectFail() {
        Intent intent=new Intent(mContext,ActivityConnectError.class);
        intent.putExtra("connect_device_type", 19);
        intent.putExtra("config_error_type", 1);
        intent.putExtra("connect_mode", 0);
        startActivity(intent);
        finish();
    }

    private void showWifiListDialog() {
        // Builds the dialog once from the device name list; later scan results only refresh it. A
        // clicked position indexes presenter.getDeviceList(), so the name list and the device list
        // must stay in the same order.
        if (mWifiListDialog == null) {
            mWifiListDialog = new WifiListDialog(ActivityDeviceConnect200VD2.this, presenter.getDeviceNameList()).builder();
            mWifiListDialog
                    .setPositiveButton(v -> presenter.startScan())
                    .setNegativeButton(v -> {
                        presenter.stopScan();
                        finish();
                    }).setOnItemClickListener((parent, view, position, id) -> {
                presenter.stopScan();
                presenter.connectDevice((BleDevice) presenter.getDeviceList().get(position));

            });
        }
        mWifiListDialog.notifyDataSetChanged();
        // Checks isShowing so that repeated scan results do not call show on a dialog that is
        // already visible.
        if (mWifiListDialog != null && !mWifiListDialog.isShowing()) {
            mWifiListDialog.show();
        }
    }

    @Override
    public void onScanResult(List<BleDevice> bleDeviceList) {
        // A scan that finds no devices goes straight to the error screen without showing the list.
        if (bleDeviceList.size() == 0) {
            showConnectFail();
        } else {
            showWifiListDialog();
        }

    }

    @Override
    public void onMessageReceive(String message) {
        // Every step below changes views, so it is posted to the UI thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                currentStep = 2;
                imStep1.setImageResource(R.mipmap.connect_success);
                imStep1.setVisibility(View.VISIBLE);
                pbStep1.setVisibility(View.GONE);
                txtStep1.setTextColor(ContextCompat.getColor(ActivityDeviceConnect200VD2.this, R.color.text_black));

                imStep2.setVisibility(View.GONE);
                pbStep2.setVisibility(View.VISIBLE);
                txtStep2.setTextColor(ContextCompat.getColor(ActivityDeviceConnect200VD2.this, R.color.theme_color));
                imDeviceConnect.setImageResource(R.mipmap.connect_step3);

                String token = SharedPrefUtil.getFromCache(ActivityDeviceConnect200VD2.this,
                        "user_info",
                        "token");
                String brand = SharedPreferenceUtil.getFromCache(ActivityDeviceConnect200VD2.this, "cleanRobot", "factoryIdSF", "1000");
                // Asks the server whether the robot bound under this uid and key; the result
                // arrives in bindSuccess or bindError. BLE is disconnected next, because the
                // device has already replied.
                presenter.getBindResult(token, brand, AppCache.uid, wifiDataBean.getKey());
                presenter.disconnectDevice();
            }
        });
    }

    @Override
    public void onDeviceConnect() {
        // Sends the whole bean as JSON, so the field names in WifiDataBean decide the payload
        // keys.
        presenter.sendMessage(new Gson().toJson(wifiDataBean));
    }

    @Override
    public void onConnectFail() {
        // Hands off to the error screen, like the other failure paths.
        showConnectFail();
    }

    @Override
    public void bindSuccess(BindDeviceResult.ResultData data) {
        AppCache.did = data.getRobotId();
        // Registers the new robot as the default device with the stored token; this happens before
        // the UI work is posted.
        RobotApplication.getMasterCaller().SetDeviceDefault(AppCache.did, SharedPrefUtil.getFromCache(ActivityDeviceConnect200VD2.this,
                "user_info",
                "token"));
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppCache.deviceType = 19;
                AppCache.produceType = ProductType.fromDeviceType(AppCache.deviceType);
                Intent intent = new Intent(mContext, ActHomeDevices.class);
                // setFlags replaces any existing flags, and addFlags then adds NEW_TASK. Together
                // they clear the back stack, so the home screen becomes the task root.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                EventBus.getDefault().post(new LogMessage("up_load_message", 0));
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    public void bindError(String msg) {
        // Shows the server's message and then closes the screen; no retry is offered here.
        RobotToast.getInstance(mContext).show(msg);
        finish();
    }
}
