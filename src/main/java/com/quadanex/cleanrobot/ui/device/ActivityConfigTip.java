/*
 * Shows the pre-pairing instructions for one robot model and lets the user continue only after
 * ticking a confirmation box. initViews reads the device type from the intent and, for types 15,
 * 41 and 48, loads and plays a Lottie animation of the power-button press. The check row toggles
 * isChectCheck together with the Next button's enabled state, and Next forwards the connect mode
 * and device type to ActivityWifiConfig. A countdown thread, when started, redraws the light-tip
 * text about once a second through updateView and is interrupted in onDestroy.
 */
package com.quadanex.cleanrobot.ui.device;

import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.airbnb.lottie.LottieAnimationView;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.BaseActivity;

public class ActivityConfigTip extends BaseActivity {

    private static final String TAG = "ActivityConfigTip";

    private static final int COUNT_DOWN_TIME = 3;

    private ImageView mCheckImage;
    private RelativeLayout mCheckLayout;
    private Button mNextButton;
    private TextView mLightText;
    private boolean isChectCheck;
    private AppCompatImageView configImage;
    private LottieAnimationView lottieView;

    /**
     * Never changed in this class, so Next always forwards 0 as connect_mode.
     */
    private int mConnectMode = 0;

    private Thread mCountDownThread;

    private int deviceType;

    @Override
    protected void initViews() {
        setStatusBarColor(getResources().getColor(R.color.rl_bc_three_homes));
        setContentView(R.layout.activity_config_tip);
        setTitleName(R.string.device_config_network);
        mCheckImage = findViewById(R.id.config_check_image);
        mCheckLayout = findViewById(R.id.config_check_layout);
        mNextButton = findViewById(R.id.config_next_button);
        mLightText = findViewById(R.id.config_light_text);
        configImage=findViewById(R.id.config_image);
        lottieView=findViewById(R.id.config_net_lottieAnimationView);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra gives 1; if the intent itself were null, deviceType would keep its
            // default of 0, which no case below matches.
            deviceType = intent.getIntExtra("connect_device_type", 1);
        }

        // Only these types get an animation; every other model leaves the Lottie view with nothing
        // loaded.
        switch (deviceType) {
            case 15:
                lottieView.setAnimation("long_press_power.json");
                lottieView.playAnimation();
                break;
            case 41:
            case 48:
                lottieView.setAnimation("long_press_power_m1s.json");
                lottieView.playAnimation();
                break;
            default:
                break;

        }
    }

    @Override
    protected void setListeners() {
        mNextButton.setOnClickListener(this);
        mCheckLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.config_check_layout) {
            // The image and the button are set from the old flag value before it flips, so all
            // three stay in step: unchecked to checked enables Next, and checked to unchecked
            // disables it.
            if (!isChectCheck) {
                mCheckImage.setImageResource(R.mipmap.icon_check);
                mNextButton.setEnabled(true);
            } else {
                mCheckImage.setImageResource(R.mipmap.icon_check_not);
                mNextButton.setEnabled(false);
            }
            isChectCheck = !isChectCheck;

        } else if (id == R.id.config_next_button) {
            Intent intent = new Intent(this, ActivityWifiConfig.class);
            intent.putExtra("connect_mode", mConnectMode);
            intent.putExtra("connect_device_type", deviceType);
            startActivity(intent);

        }
    }

    private void startCountDown() {
        // Counts COUNT_DOWN_TIME down to 0 inclusive, so with 3 the view is updated four times (3,
        // 2, 1, 0) about a second apart. An interrupt only prints the trace, and the loop then
        // carries on with the next value.
        mCountDownThread = new Thread() {
            @Override
            public void run() {
                for (int i = COUNT_DOWN_TIME; i >= 0; i--) {
                    updateView(i);
                    try {
                        sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        };
        mCountDownThread.start();
    }

    private void updateView(int i) {
        // updateView is called from the countdown thread, so the text and the enabled state are
        // changed on the UI thread.
        runOnUiThread(() -> {
            String content;
            // Type 13 gets the white-light wording; every other type gets the general light tip.
            if (deviceType != 13) {
                content = getString(R.string.device_config_light_tip);
            } else {
                content = getString(R.string.device_config_white_light_tip);
            }
            String temp = " ( " + i + "s )";
            // While counting, only the " ( Ns )" suffix is black: with a 20-character tip and i =
            // 3, the span covers 20 to 27. At 0 the span starts at 0, so the whole text turns
            // black and the check row becomes enabled.
            int finalLength = 0;
            if (i == 0) {
                mCheckLayout.setEnabled(true);
            } else {
                finalLength = content.length();
            }
            SpannableString ss = new SpannableString(content + temp);
            ss.setSpan(new ForegroundColorSpan(Color.BLACK), finalLength, (content + temp).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mLightText.setText(ss);
        });
    }

    @Override
    protected void onDestroy() {
        // Interrupting wakes the thread from its sleep, and clearing the reference keeps it from
        // being touched again.
        if (mCountDownThread != null) {
            mCountDownThread.interrupt();
            mCountDownThread = null;
        }
        super.onDestroy();
    }
}
