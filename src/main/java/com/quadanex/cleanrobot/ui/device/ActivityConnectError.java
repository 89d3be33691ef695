/*
 * Shows why Wi-Fi pairing failed and sends the user back to the pairing instructions to retry.
 * initViews posts a log-upload event on EventBus, then builds the reason text from the error type,
 * the Android version and an optional hotspot name carried in the intent. Both the retry button
 * and the manual-connect text start ActivityConfigTip with connect mode 1 and the device type
 * received here.
 */
package com.quadanex.cleanrobot.ui.device;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.robotsdk.conn.bean.LogMessage;

import org.greenrobot.eventbus.EventBus;

public class ActivityConnectError extends BaseActivity {
    private static final String TAG = "ActivityConnectError";

    private TextView mTvErrorReason;
    private Button mButton;
    private TextView mTextView;
    private int mDeviceType;

    @Override
    protected void initViews() {
        setStatusBarColor(getResources().getColor(R.color.rl_bc_three_homes));
        setContentView(R.layout.activity_connect_error);
        setTitleName(getResources().getString(R.string.device_connect_error));
        // Posted each time this screen is set up, before any intent data is read.
        EventBus.getDefault().post(new LogMessage("manual_upload_message", 3));
        mButton = findViewById(R.id.device_config_wifi_try_button);
        mTextView = findViewById(R.id.device_connect_manually_text);
        mTvErrorReason = findViewById(R.id.device_connect_retry_text);

        Intent intent = getIntent();
        if (intent == null) {
            // Returning here leaves mDeviceType at 0 and keeps the layout's default texts.
            return;
        }
        mDeviceType = intent.getIntExtra("connect_device_type", 0);
        int errorType = intent.getIntExtra("config_error_type", 0);
        String forgetSSID = intent.getStringExtra("config_error_forget_ssid");
        int mConnectMode = intent.getIntExtra("connect_mode", 0);
        // Error type 0 gets a single retry hint; any other value gets the numbered checklist
        // below.
        if (errorType == 0) {
            mTvErrorReason.setText(getString(R.string.please_check_device_connect_retry));
        } else {
            // The full three-step list, including joining the hotspot manually, is shown when the
            // device runs below Android 10 (Q) or the app targets a level below it. Otherwise step
            // 3 asks the user to forget the named hotspot, and that step is left out when no SSID
            // was passed.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.Q) {
                mTvErrorReason.setText("1. " + getString(R.string.device_light_flash) + "\n2. " +
                        getString(R.string.device_hot_spot) + "iplus" + "\n3. " +
                        getString(R.string.manual_connect_device_hot_spot) + "iplus");
            } else {
                String contentPartOne = "1. " + getString(R.string.device_light_flash) + "\n2. " +
                        getString(R.string.device_hot_spot) + "iplus" + "\n";
                String contentPartTwo = TextUtils.isEmpty(forgetSSID)
                        ? ""
                        :  "3. " + getString(R.string.delet_or_forget_devioce_hotspot) + forgetSSID + getString(R.string.wifi_list_of_mobile_phone_settings);
                mTvErrorReason.setText(contentPartOne +  contentPartTwo);
            }
        }

        // Only mode 0 relabels the button; other modes keep the label from the layout.
        if (mConnectMode == 0) {
            mButton.setText(getString(R.string.device_config_wifi_try));
        }

    }

    @Override
    protected void setListeners() {
        mButton.setOnClickListener(this);
        mTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.device_config_wifi_try_button) {
            startConnectModeActivity(1);
        } else if (id == R.id.device_connect_manually_text) {
            startConnectModeActivity(1);
        }
    }


    private void startConnectModeActivity(int connectMode) {
        Intent intent = new Intent(mContext, ActivityConfigTip.class);
        // If ActivityConfigTip is already on the back stack, CLEAR_TOP removes the screens above
        // it, this one included, instead of stacking a new pairing flow on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("connect_mode", connectMode);
        intent.putExtra("connect_device_type", mDeviceType);
        startActivity(intent);
    }
}
