/*
 * Collects Wi-Fi credentials before a device is connected. initViews wires the views, asks for
 * permissions and reads the mode and device type extras; setListeners registers a connectivity
 * receiver, which onDestroy removes. Each onResume checks the location providers and then fills in
 * the SSID of the current Wi-Fi network, warning when the SSID contains a cached prefix. A
 * password saved earlier is restored when its SSID matches. The button checks the password, saves
 * the SSID and password, and starts ActivityDeviceConnect with them. Network-change callbacks and
 * the password TextWatcher both enable and disable the button.
 */
package com.quadanex.cleanrobot.ui.device;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.clj.fastble.BleManager;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.broadcast.NetChangeBroadcast;
import com.quadanex.cleanrobot.dialog.RobotDialog;
import com.quadanex.cleanrobot.dialog.RobotDialogThree;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.CheckUtil;
import com.quadanex.cleanrobot.utils.NetworkUtil;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.mivevo.utils.LogUtils;

import java.util.Arrays;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivityWifiConfig extends BaseActivity implements NetChangeBroadcast.NetEvent {

    private static final String TAG = "ActivityWifiConfig";
    /**
     * The code is used both for the runtime permission request and for the app-settings screen
     * started in startPermissionsActivity. Both use 1, so returning from settings also goes
     * through onActivityResult and asks for the permissions again.
     */
    private static final int PERMISSION_REQUEST_CODE = 1;
    /**
     * Storage is first, and only its denial is checked in requestLocationPermission and
     * onRequestPermissionsResult. Fine location gets a check of its own.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    private RobotDialogThree gpsDialog;
    private RobotDialogThree bleDialog;
    private RobotDialogThree dialogSSidError;
    private NetChangeBroadcast mNetChangeBroadcast;
    private RelativeLayout mConnectLayout;
    private RelativeLayout mDisconnectLayout;
    private TextView mSsidText;
    private AppCompatEditText mPasswordEdit;
    private TextView mMoreText;
    private View fiveGSupport;
    private Button mButton;
    private String sLocalIp;
    private ImageView ivEye;
    private int mLocalIp;
    /**
     * Passed through unchanged to the connect screen. If the intent lacks the extras, the defaults
     * are 0 for the mode and 15 for the device type.
     */
    private int mConnectMode = 0;
    private int mDeviceType;
    /**
     * True while the password is masked. The eye click listener flips it after swapping the icon
     * and the transformation.
     */
    private boolean isHide = true;

    @Override
    protected void initViews() {
        setStatusBarColor(getResources().getColor(R.color.rl_bc_three_homes));
        setContentView(R.layout.activity_wifi_config);
        setTitleName(R.string.wifi_title);
        mConnectLayout = findViewById(R.id.wifi_config_connect_layout);
        mDisconnectLayout = findViewById(R.id.wifi_config_disconnect_layout);
        mSsidText = findViewById(R.id.wifi_config_ssid_edit);
        mPasswordEdit = findViewById(R.id.wifi_config_password_edit);
        mMoreText = findViewById(R.id.wifi_config_more_text);
        fiveGSupport = findViewById(R.id.wifi_config_not_support_layout);
        mButton = findViewById(R.id.wifi_config_button);
        ivEye = findViewById(R.id.iv_eye_pwd_wifi_config);
        ivEye.setOnClickListener(v -> {
            if (isHide) {
                ivEye.setImageResource(R.mipmap.img_eye_psw_show);
                mPasswordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                ivEye.setImageResource(R.mipmap.img_eye_psw_hide);
                mPasswordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
            // Moves the cursor back to the end of the text after the transformation is swapped.
            mPasswordEdit.setSelection(Objects.requireNonNull(mPasswordEdit.getText()).length());
            isHide = !isHide;
        });
        // INVISIBLE rather than GONE, so the layout keeps the space for this view.
        fiveGSupport.setVisibility(View.INVISIBLE);
        requestLocationPermission();
        Intent intent = getIntent();
        if (intent != null) {
            mConnectMode = intent.getIntExtra("connect_mode", 0);
            mDeviceType = intent.getIntExtra("connect_device_type", 15);
        }
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The button is enabled only while the password is non-empty; 0.8 alpha dims it
                // when disabled. The eye icon is hidden for an empty password.
                String text = Objects.requireNonNull(mPasswordEdit.getText()).toString();
                if (text.isEmpty()) {
                    mButton.setEnabled(false);
                    mButton.setAlpha(0.8f);
                } else {
                    mButton.setEnabled(true);
                    mButton.setAlpha(1f);
                }
                ivEye.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        mPasswordEdit.addTextChangedListener(textWatcher);

    }

    /**
     * Runs only on API 23 and above. It requests all four permissions when storage is denied, or
     * when storage is granted but fine location is not; otherwise it does nothing.
     */
    private void requestLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this,PERMISSIONS[0]) == PackageManager.PERMISSION_DENIED){
                ActivityCompat.requestPermissions(this,PERMISSIONS,PERMISSION_REQUEST_CODE);
            }else if (ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(this,PERMISSIONS,PERMISSION_REQUEST_CODE);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecks on every resume, so coming back from the location settings screen refreshes the
        // Wi-Fi info or shows the dialog again.
        openGPSSettings();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard before the screen leaves the foreground.
        hideSoftInput(mPasswordEdit.getWindowToken());
    }

    @Override
    protected void setListeners() {
        mButton.setOnClickListener(this);
        mMoreText.setOnClickListener(this);
        // Registration happens here and is undone in onDestroy, so the receiver lives as long as
        // the activity.
        registerNetworkReceiver();
    }

    @Override
    public void onNetChange(int netMobile) {
        LogUtils.i(TAG, "onNetChange netType : " + netMobile);
        // A value of 2 enables the password field and the button and reloads the SSID. Any other
        // value shows the hint instead of an SSID and disables input. This can enable the button
        // even when the password is empty.
        if (netMobile == 2) {
            mPasswordEdit.setEnabled(true);
            mButton.setEnabled(true);
            mButton.setAlpha(1f);
            updateWifiInfo();
        } else {
            mSsidText.setText(getString(R.string.wifi_select_hint));
            mPasswordEdit.setEnabled(false);
            mButton.setEnabled(false);
            mButton.setAlpha(0.8f);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Acts only on ACTION_DOWN. The event is always passed on to super afterwards, so the
        // touch still reaches its target.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View view = getCurrentFocus();
            if (isShouldHideKeyBord(view, event)) {
                hideSoftInput(view.getWindowToken());
            }
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wifi_config_more_text:
                Intent wifiSettingIntent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                startActivity(wifiSettingIntent);
                break;
            case R.id.wifi_config_button:
                String pwd = String.valueOf(mPasswordEdit.getText());
                // A password ending in a space asks the user first. Cancel refocuses the field and
                // shows the keyboard in a post run 100 ms after the dialog is dismissed; confirm
                // continues with the password as typed.
                if (pwd.endsWith(" ")) {
                    RobotDialog robotDialog = new RobotDialog(ActivityWifiConfig.this).builder();
                    robotDialog.setTitle(getString(R.string.note))
                            .setMessage(getString(R.string.config_network_spaces))
                            .setPositiveButton(getString(R.string.config_network_cancel), view -> {
                                robotDialog.dismiss();
                                new Handler().postDelayed(() -> {
                                    mPasswordEdit.setFocusableInTouchMode(true);
                                    mPasswordEdit.setFocusable(true);
                                    mPasswordEdit.requestFocus();
                                    showSoftInput(mPasswordEdit);
                                }, 100);
                            })
                            .setNegativeButton(getString(R.string.config_network_confirm), view1 -> {
                                connectDevice(mDeviceType);
                            }).show();
                } else {
                    connectDevice(mDeviceType);
                }
                break;
            default:
                break;
        }
    }

    private void openGPSSettings() {
        if (checkGPSEnabled()) {
            updateWifiInfo();

        } else {
            //没有打开则弹出对话框
            showEnableGPSDialog();
        }
    }

    // 检查GPS是否打开
    private boolean checkGPSEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean gps = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean network = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Either the GPS or the network location provider is enough for this check to pass.
        return gps || network;
    }

    // 检查蓝牙是否打开
    private boolean checkBleEnable() {
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        return bluetoothAdapter.isEnabled();
    }

    private void showEnableGPSDialog() {
        if (gpsDialog == null) {
            gpsDialog = new RobotDialogThree(ActivityWifiConfig.this).builder();
        }
        // The single dialog instance is reused, and the isShowing guard stops repeated onResume
        // calls from stacking it. It cannot be cancelled; Cancel closes the whole screen.
        if (gpsDialog.isShowing()) return;
        gpsDialog.setTitle(getString(R.string.note))
                .setMessage(getString(R.string.device_enable_gps))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.device_go_to_set), view -> {
                    //跳转GPS设置界面
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivity(intent);
                }).setNegativeButton(getString(R.string.cancel), view -> finish()).show();
    }

    private void showEnableBleDialog() {
        if (bleDialog == null) {
            bleDialog = new RobotDialogThree(ActivityWifiConfig.this).builder();
        }
        if (bleDialog.isShowing()) return;
        bleDialog.setTitle(getString(R.string.note))
                .setMessage(getString(R.string.device_enable_ble))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok), view -> BleManager.getInstance().enableBluetooth())
                .setNegativeButton(getString(R.string.cancel), view -> finish()).show();
    }

    /**
     * Does nothing unless Wi-Fi is connected. Any exception is only logged, and the SSID and
     * password fields keep their previous values.
     */
    private void updateWifiInfo() {
        try {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWiFiNetworkInfo = Objects.requireNonNull(mConnectivityManager).getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (mWiFiNetworkInfo.isConnected()) {
                WifiManager wifiManager = (WifiManager) getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = Objects.requireNonNull(wifiManager).getConnectionInfo();
                new NetworkUtil(mContext);
                mLocalIp = wifiInfo.getIpAddress();
                sLocalIp = NetworkUtil.intToIp(mLocalIp);
                // getSSID returns the name wrapped in double quotes, which are stripped before it
                // is displayed and compared.
                String ssid = wifiInfo.getSSID().replace("\"", "");
                LogUtils.i(TAG, "config ssid = " + ssid + " sLocalIp = " + sLocalIp);
                String dfSSid = SharedPreferenceUtil.getFromCache(mContext, "cleanRobot", "wifiPrefixSF", "iplus");
                LogUtils.i(TAG, "config dfSSid = " + dfSSid);
                // An empty cached prefix disables the check. Otherwise any SSID containing the
                // prefix shows the tip, although the SSID is still filled in below.
                if (!dfSSid.isEmpty() && ssid.contains(dfSSid)) {
                    showSSidErrorTip();
                }
                mSsidText.setText(ssid);
                String lastSsid = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "ssid");
                String lastPassword = SharedPreferenceUtil.getFromCache(mContext, "appConfigue", "password");
                // The saved password is restored only when the saved SSID equals the current one,
                // with the cursor at its end; any other network clears the field.
                if (lastSsid != null && lastSsid.equals(ssid)) {
                    mPasswordEdit.setText(lastPassword);
                    mPasswordEdit.setSelection(lastPassword.length());
                } else {
                    mPasswordEdit.setText("");
                }
            }
        } catch (Exception ex) {
            LogUtils.e(TAG, "updateWifiInfo : ", ex);
        }
    }

    private void connectDevice(int deviceType) {
        String ssid = mSsidText.getText().toString();
        String password = mPasswordEdit.getText().toString();
        // The password must pass CheckUtil.lengthInByte with bounds 1 and 32, or a toast is shown
        // and nothing is saved or started. The SSID is not checked.
        if (!CheckUtil.lengthInByte(1, 32, password)) {
            RobotToast.getInstance(ActivityWifiConfig.this).show(getString(R.string.device_not_support_wifi_length));
            return;
        }

        // Saved before navigating, so updateWifiInfo offers this password again the next time the
        // same SSID is connected.
        SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "ssid", ssid);
        SharedPreferenceUtil.saveToCache(mContext, "appConfigue", "password", password);

        Intent intent = new Intent(this, ActivityDeviceConnect.class);
        intent.putExtra("ssid", ssid);
        intent.putExtra("password", password);
        intent.putExtra("sLocalIp", sLocalIp);
        intent.putExtra("connect_device_type", deviceType);
        intent.putExtra("connect_mode", mConnectMode);
        startActivity(intent);
    }

    /**
     * The regex covers the CJK range U+4E00 to U+9FA5, and find returns true as soon as one
     * character falls in it. An empty string returns false.
     */
    public static boolean isContainChina(String str) {
        if (str.isEmpty()) return false;
        String reg = "[\\u4e00-\\u9fa5]+";
        Pattern p = Pattern.compile(reg);
        Matcher m = p.matcher(str);
        return m.find();
    }

    private void showPermissionDialog() {
        // Non-cancelable: OK opens this app's settings page, and Cancel closes the screen.
        new RobotDialog(this).builder()
                .setTitle(getString(R.string.note))
                .setMessage(getString(R.string.device_location_permission))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.ok), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startPermissionsActivity();
                    }
                })
                .setNegativeButton(getString(R.string.cancel), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }).show();
    }

    private void showSSidErrorTip() {
        if (dialogSSidError == null) {
            dialogSSidError = new RobotDialogThree(ActivityWifiConfig.this).builder();
        }
        if (dialogSSidError.isShowing()) return;
        // Called before the title and buttons are set on the reused dialog, so its positive button
        // is visible.
        dialogSSidError.showPositiveButton();
        dialogSSidError.setTitle(getString(R.string.note))
                .setMessage(getString(R.string.please_connect_router_wlan))
                .setPositiveButton(getString(R.string.dialog_ok), view -> {
                    dialogSSidError.dismiss();
                }).show();
    }

    /**
     * 跳转到权限设置界面
     */
    private void startPermissionsActivity() {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // Targets this app's own details page through a package: URI. Any failure to start it
            // is only logged.
            intent.setData(Uri.fromParts("package", this.getPackageName(), null));
            startActivityForResult(intent, 1);
        } catch (Exception e) {
            LogUtils.e(TAG, "startPermissionsActivity Exception : " + e);
        }
    }

    private void registerNetworkReceiver() {
        // The receiver is created once. The listener is set each time before registering, so
        // callbacks go to this activity.
        if (mNetChangeBroadcast == null) {
            mNetChangeBroadcast = new NetChangeBroadcast();
        }
        mNetChangeBroadcast.setNetEventListener(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mNetChangeBroadcast, filter);
    }

    private void unregisterNetworkReceiver() {
        if (mNetChangeBroadcast != null) {
            // The listener is cleared first so no callback reaches the activity while it is being
            // destroyed. IllegalArgumentException, which is thrown for a receiver that is not
            // registered, is caught and logged.
            mNetChangeBroadcast.setNetEventListener(null);
            try {
                unregisterReceiver(mNetChangeBroadcast);
            } catch (IllegalArgumentException e) {
                LogUtils.e(TAG, "unregisterReceiver Exception", e);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PERMISSION_REQUEST_CODE){
            requestLocationPermission();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtils.i(TAG, "onRequest -> requestCode : " + requestCode + ", permissions : " + Arrays.toString(permissions) + ", grantResults : " + Arrays.toString(grantResults));
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // the arrays are empty when the permission request is interrupted
            if (permissions.length > 0 && grantResults.length > 0
                    && TextUtils.equals(permissions[0], PERMISSIONS[0]) && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                showPermissionDialog();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The receiver is unregistered before super.onDestroy, which pairs with the registration
        // in setListeners.
        unregisterNetworkReceiver();
        super.onDestroy();
    }
}
