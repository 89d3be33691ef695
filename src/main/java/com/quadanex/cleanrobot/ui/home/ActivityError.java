/*
 * Shows a fault screen for the integer code passed in the launching Intent as "faultCode", filling
 * a title and a detail text from string resources chosen by that code. The OK button either closes
 * the screen or, for codes 525 and 526, shows a loading dialog and sends a consumable-reset
 * request through NativeCaller. In that case the screen closes when a JSON message with key 3517
 * arrives through NetJsonMessage. mFaultCode is stored during initViews and read again on click,
 * so initViews must run before any click is handled.
 */
package com.quadanex.cleanrobot.ui.home;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.nativecaller.NativeCaller;
import com.quadanex.cleanrobot.ui.BaseActivity;

public class ActivityError extends BaseActivity {

    private static final String TAG = "ActivityError";

    private Button mOkButton;
    private ImageView mErrorImage;
    private TextView mTitleText, mDetailedText;

    /**
     * Code read from the launching Intent and kept so onClick can choose between closing the
     * screen and sending a reset request.
     */
    private int mFaultCode;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_error);

        setTitleName(R.string.fault_title);

        mErrorImage = findViewById(R.id.error_image);
        mTitleText = findViewById(R.id.error_title_text);
        mDetailedText = findViewById(R.id.error_detailed_text);
        mOkButton = findViewById(R.id.error_ok_button);

        // A missing Intent, or a missing "faultCode" extra read as the default -1, finishes the
        // screen and returns before showError runs, so no text is filled.
        Intent intent = getIntent();
        if (intent != null) {
            mFaultCode = intent.getIntExtra("faultCode", -1);
            if (mFaultCode == -1) {
                finish();
                return;
            }
            showError(mFaultCode);
        } else {
            finish();
            return;
        }
    }

    @Override
    protected void setListeners() {
        mOkButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.error_ok_button) {
            // For 525 and 526 the screen stays open behind the loading dialog and closing is left
            // to NetJsonMessage; every other code closes the screen at once.
            if (mFaultCode == 525) {
                showTimeOutLoadingDialog();
                NativeCaller.DeviceResetConsumables(RESET_WATER_TRUNK);
            } else if (mFaultCode == 526) {
                showTimeOutLoadingDialog();
                NativeCaller.DeviceResetConsumables(RESET_DISHCLOTH_DIRTY);
            } else {
                finish();
            }
        }
    }

    /**
     * Reset selectors passed to NativeCaller.DeviceResetConsumables: 11 is sent for fault 525 and
     * 12 for fault 526.
     */
    private static final int RESET_WATER_TRUNK = 11;
    private static final int RESET_DISHCLOTH_DIRTY = 12;

    @Override
    public void NetJsonMessage(int msgKey, String msg) {
        super.NetJsonMessage(msgKey, msg);
        // Any other key is handled by the base class alone. finish is posted with runOnUiThread so
        // it runs on the UI thread whichever thread delivered the message.
        if (msgKey == 3517) {
            dismissLoadingDialog();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            });
        }
    }

    /**
     * Maps a code to a pair of string resources, and some codes share one pair; for example, 502
     * and 518 both get fault_title_502_518. Unlisted codes return early, which leaves whatever
     * text the layout already holds.
     */
    private void showError(int errorCode) {
        String title = "";
        String detailed = "";
        switch (errorCode) {
            case 500:
                title = getString(R.string.fault_title_500);
                detailed = getString(R.string.fault_detailed_500);
                break;
            case 501:
                title = getString(R.string.fault_title_501);
                detailed = getString(R.string.fault_detailed_501);
                break;
            case 502:
            case 518:
                title = getString(R.string.fault_title_502_518);
                detailed = getString(R.string.fault_detailed_502_518);
                break;
            case 503:
                title = getString(R.string.fault_title_503);
                detailed = getString(R.string.fault_detailed_503);
                break;
            case 504:
                title = getString(R.string.fault_title_504);
                detailed = getString(R.string.fault_detailed_504);
                break;
            case 505:
                title = getString(R.string.fault_title_505);
                detailed = getString(R.string.fault_detailed_505);
                break;
            case 506:
                title = getString(R.string.fault_title_506);
                detailed = getString(R.string.fault_detailed_506);
                break;
            case 508:
                title = getString(R.string.fault_title_508);
                detailed = getString(R.string.fault_detailed_508);
                break;
            case 509:
                title = getString(R.string.fault_title_509);
                detailed = getString(R.string.fault_detailed_509);
                break;
            case 510:
                title = getString(R.string.fault_title_510);
                detailed = getString(R.string.fault_detailed_510);
                break;
            case 513:
            case 514:
                title = getString(R.string.fault_title_513_514);
                detailed = getString(R.string.fault_detailed_513_514);
                break;
            case 515:
                title = getString(R.string.fault_title_515);
                detailed = getString(R.string.fault_detailed_515);
                break;
            // 516 sets no title, so both text views are set to empty strings.
            case 516:
                detailed = "";
                break;
            case 519:
                title = getString(R.string.fault_title_519);
                detailed = getString(R.string.fault_detailed_519);
                break;
            case 520:
                title = getString(R.string.fault_title_520);
                detailed = getString(R.string.fault_detailed_520);
                break;
            case 521:
                title = getString(R.string.fault_title_521);
                detailed = getString(R.string.fault_detailed_521);
                break;
            case 522:
                title = getString(R.string.fault_title_522);
                detailed = getString(R.string.fault_detailed_522);
                break;
            case 523:
                title = getString(R.string.fault_title_523);
                detailed = getString(R.string.fault_detailed_523);
                break;
            case 525:
                title = getString(R.string.fault_title_525);
                detailed = getString(R.string.fault_detailed_525);
                break;
            case 526:
                title = getString(R.string.fault_title_526);
                detailed = getString(R.string.fault_detailed_526);
                break;
            default:
                return;
        }
        mTitleText.setText(title);
        mDetailedText.setText(detailed);
    }
}
