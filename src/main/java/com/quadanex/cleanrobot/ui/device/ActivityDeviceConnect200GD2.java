/*
 * Pairs a 200GD2 robot over Bluetooth LE and binds it to the signed-in account. onCreate prepares
 * a WifiDataBean with the router credentials from the intent plus host, port, user id and a random
 * key, and onResume starts the presenter's scan while the screen is still on step 1. Scan results
 * feed a device picker; once the chosen device connects, the bean is sent as JSON. The device's
 * reply moves the UI to step 2, asks the server for the bind result using the same key and drops
 * the BLE link. bindSuccess stores the robot id and opens the home screen as a new task, while
 * scan or connect failures go to ActivityConnectError.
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

public class ActivityDeviceConnect200GD2  extends BaseActivity implements DeviceConnectViewImp {

    private DeviceConnectPresenter presenter;

    private ImageView imStep1;
    private TextView txtStep1;
    private ProgressBar pbStep1;
    private ImageView imStep2;
    private ImageView imDeviceConnect;
    private TextView txtStep2;
    private ProgressBar pbStep2;
    private WifiListDialog mWifiListDialog;

    /**
     * Built once in onCreate and reused afterwards: its key is both sent to the device and later
     * passed to getBindResult.
     */
    private WifiDataBean wifiDataBean;

    /**
     * Set to 2 when the device answers, which stops onResume from starting another scan.
     */
    private int currentStep = 1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_connect200_gd2);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imStep1=findViewById(R.id.im_step1);
        txtStep1=findViewById(R.id.txt_step1);
        pbStep1=findViewById(R.id.pb_in_step1);
        imStep2=findViewById(R.id.im_step2);
        txtStep2=findViewById(R.id.txt_step2);
        pbStep2=findViewById(R.id.pb_in_step2);
        imDeviceConnect=findViewById(R.id.im_device_connect);
        // Cached server address; only its host part ends up in the data sent to the device.
        String serverUrl = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "serverUrlJava");
        HttpMgr.getInstance().initHttp(Constants.HTTP_SERVER_URL);
        presenter=new DeviceConnectPresenter(this);
        presenter.initBle();

        String ssid=getIntent().getStringExtra("ssid");
        String pass=getIntent().getStringExtra("password");
        wifiDataBean=new WifiDataBean();
        wifiDataBean.setSsid(ssid);
        wifiDataBean.setPwd(pass);
        // If the cached value does not parse as a URL, it is sent as the host unchanged.
        String urlHost=serverUrl;
        try {
            URL url = new URL(serverUrl);
            urlHost = url.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        Log.d("GD2Connect",urlHost);

        wifiDataBean.setHost(urlHost);
        // Id in whole seconds: the milliseconds are divided by 1000 and the remainder is dropped.
        wifiDataBean.setId(System.currentTimeMillis() / 1000);
        wifiDataBean.setUid(AppCache.uid);
        wifiDataBean.setPort(8005);
        // Four-character random key from the presenter; the same key is used in the later
        // bind-result query.
        wifiDataBean.setKey(presenter.getStringRandom(4));

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Scans only while still on step 1 and not already scanning, so returning to the screen
        // during binding or during a running scan does not start another scan.
        if (!presenter.isScanning()&&currentStep==1)
            presenter.startScan();
    }

    @Override
    protected void onDestroy() {
        presenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {

    }

    private void showWifiListDialog() {
        if (mWifiListDialog == null) {
            // Created on the first non-empty result; later results reuse it and only refresh its
            // list.
            mWifiListDialog = new WifiListDialog(this, presenter.getDeviceNameList()).builder();
            mWifiListDialog.setPositiveButton(view -> {
                presenter.startScan();
            }).setNegativeButton(view -> {
                presenter.stopScan();
                finish();
            }).setOnItemClickListener((parent, view, position, id) -> {
                presenter.stopScan();
                presenter.connectDevice((BleDevice) presenter.getDeviceList().get(position));
            });
        }

        mWifiListDialog.notifyDataSetChanged();
        if (!mWifiListDialog.isShowing()) {
            mWifiListDialog.show();
        }


    }

    @Override
    public void onScanResult(List<BleDevice> deviceList) {
        // An empty scan ends the flow on the error screen; any hit shows or refreshes the picker.
        if (deviceList.size() == 0) {
            showConnectFail();
        } else {
            showWifiListDialog();
        }
    }

    @Override
    public void onMessageReceive(String msg) {
        // Posted to the UI thread because views change here; step 1 is marked done and step 2
        // shows its progress bar.
        runOnUiThread(()->{
            currentStep=2;
            //wifi发送成功,进行step2
            imStep1.setImageResource(R.mipmap.connect_success);
            imStep1.setVisibility(View.VISIBLE);
            pbStep1.setVisibility(View.GONE);
            txtStep1.setTextColor(ContextCompat.getColor(this,R.color.text_black));

            imStep2.setVisibility(View.GONE);
            pbStep2.setVisibility(View.VISIBLE);
            txtStep2.setTextColor(ContextCompat.getColor(this,R.color.theme_color));
            imDeviceConnect.setImageResource(R.mipmap.connect_step3);
            String token = SharedPrefUtil.getFromCache(this, "user_info", "token");
            // The factory id falls back to "1000" when nothing is cached.
            String factoryId = SharedPreferenceUtil.getFromCache(this, "cleanRobot", "factoryIdSF", "1000");
            presenter.getBindResult(token,factoryId,AppCache.uid,wifiDataBean.getKey());
            // The link is closed right after the bind query is issued; no further messages are
            // sent over BLE in this class.
            presenter.disconnectDevice();
        });
    }

    @Override
    public void onDeviceConnect() {
        // Sends the whole bean (ssid, password, host, port, uid, id and key) as one JSON string
        // once the device link is up.
        Gson gson=new Gson();
        presenter.sendMessage(gson.toJson(wifiDataBean));

    }

    @Override
    public void onConnectFail() {
        showConnectFail();
    }

    private void showConnectFail() {
        Intent intent = new Intent(mContext, ActivityConnectError.class);
        // Reports type 17 with error type 1 and mode 0, so the error screen shows the numbered
        // checklist and relabels its button; this screen is finished so that back does not return
        // to it.
        intent.putExtra("connect_device_type", 17);
        intent.putExtra("config_error_type", 1);  //连接出现的错误统一归为连接失败
        intent.putExtra("connect_mode", 0);  //连接出现的错误统一归为连接自动连接模式
        startActivity(intent);
        finish();
    }

    @Override
    public void bindSuccess(BindDeviceResult.ResultData result) {
        // The robot id and the default-device call run on the callback's thread; only the screen
        // switch is posted to the UI thread.
        AppCache.did = result.getRobotId();
        RobotApplication.getMasterCaller().SetDeviceDefault(AppCache.did, SharedPrefUtil.getFromCache(this, "user_info", "token"));
        runOnUiThread(() -> {
            AppCache.deviceType = 17;
            AppCache.produceType = ProductType.fromDeviceType(AppCache.deviceType);
            Intent intent = new Intent(mContext, ActHomeDevices.class);
            // NEW_TASK together with CLEAR_TASK clears every activity of the task, leaving the
            // home screen as its only activity.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            EventBus.getDefault().post(new LogMessage("up_load_message", 0)); //上传日志

            startActivity(intent);
            finish();
        });
    }

    @Override
    public void bindError(String msg) {
        // Shows the server's message and closes this screen without retrying.
        RobotToast.getInstance(mContext).show(msg);
        finish();
    }

}
