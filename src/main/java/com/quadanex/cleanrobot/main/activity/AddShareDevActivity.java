/*
 * Shares one robot with another account, taking the robot id and model type from the intent and
 * using the type to pick the device picture. The share button stays disabled and dimmed until the
 * name field holds text that is not blank, and while it holds such text a clear icon sits at the
 * field's right edge and empties it when tapped. Pressing the button sends setShareDevice with the
 * current uid, the robot id and the entered name. On a successful 314 response the shared list is
 * requested again and the screen closes half a second later with result 0.
 */
package com.quadanex.cleanrobot.main.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.RobotToast;

public class AddShareDevActivity  extends BaseActivity {
    private int robotId;
    private int robotModeType;

    private EditText etShareName;
    private View cvShareDevice;
    private ImageView ivShare;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_share_dev);

        // Both extras fall back to 0 when missing.
        robotId = getIntent().getIntExtra("robot_id", 0);
        robotModeType = getIntent().getIntExtra("robot_mode_type", 0);

        etShareName = findViewById(R.id.et_share_name);
        cvShareDevice = findViewById(R.id.cv_share_device);
        ivShare = findViewById(R.id.iv_add_share_act);

        findViewById(R.id.iv_back_share_dev_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The activity is the click listener, and onClick tells the button apart by its id.
        cvShareDevice.setOnClickListener(this);

        cvShareDevice.setEnabled(false);
        cvShareDevice.setAlpha(0.4f);

        // The field starts without the clear icon, which matches the empty state updateButton
        // sets.
        etShareName.setCompoundDrawables(null, null, null, null);

        initEvent();
    }

    private void initEvent(){
        // Only types 15, 41 and 48 change the picture; any other type keeps the image from the
        // layout.
        switch (robotModeType){
            case 15:
                ivShare.setImageResource(R.mipmap.img_home_dev_260i);
                break;
            case 41:
            case 48:
                ivShare.setImageResource(R.mipmap.img_home_dev_260s);
                break;

        }
        etShareName.setOnTouchListener(new View.OnTouchListener(){
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Index 2 is the right-hand drawable, which only exists while the field has text.
                final Drawable drawableRight = etShareName.getCompoundDrawables()[2];
                if (drawableRight == null) { return false; }
                if (event.getAction() != MotionEvent.ACTION_UP) { return false; }
                // The icon takes the last drawable-width pixels before the right padding; for
                // width 600, padding 20 and a 40-wide icon, a touch-up with x over 540 clears the
                // text, and returning false lets the field still handle the touch.
                if (event.getX() > etShareName.getWidth() - etShareName.getPaddingRight() - drawableRight.getIntrinsicWidth()){
                    etShareName.setText("");
                }
                return false;
            }
        });

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                updateButton();
            }

            @Override
            public void afterTextChanged(Editable editable) { }
        };
        etShareName.addTextChangedListener(textWatcher);
    }

    /**
     * Starts from the disabled state each time and re-enables only for text that is not blank, so
     * "   " trims to empty and the button stays off.
     */
    private void updateButton(){
        cvShareDevice.setEnabled(false);
        cvShareDevice.setAlpha(0.4f);
        etShareName.setCompoundDrawables(null, null, null, null);

        if (TextUtils.isEmpty(etShareName.getText().toString().trim())) return;

        cvShareDevice.setEnabled(true);
        cvShareDevice.setAlpha(1.0f);

        Drawable drawable = getResources().getDrawable(R.mipmap.icon_error_close);
        // setCompoundDrawables draws with the drawable's own bounds, so without setBounds the icon
        // would have no size.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        etShareName.setCompoundDrawables(null, null, drawable, null);
    }

    @Override
    public void onResponse(int msgType, int errorCode, String data) {
        super.onResponse(msgType, errorCode, data);
        switch (msgType) {
            case 314:
                runOnUiThread(() -> {
                    RobotToast.getInstance(getApplicationContext()).show(0 == errorCode ?
                            getString(R.string.setting_share_devices_done) : getString(R.string.setting_share_devices_undone));
                });
                // A failure only shows the toast and leaves the screen open for another try.
                if(errorCode == 0) {
                    RobotApplication.getMasterRequest().getShareDevice();
                    // The delay runs on the view's UI thread and leaves 500 ms for the toast to
                    // show before the screen closes.
                    etShareName.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            setResult(0);
                            finish();
                        }
                    },500);
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.cv_share_device){
            String aName = etShareName.getText().toString().trim();
            // A name without "@" gets the "86-" prefix, so "abc" is sent as "86-abc", while a name
            // with "@" is sent unchanged.
            if (!aName.contains("@")){ aName = "86-" + aName; }
            RobotApplication.getMasterRequest().setShareDevice(AppCache.uid, robotId, aName);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // On each touch-down the focused view's keyboard is hidden when isShouldHideKeyBord says
        // so; the event is still passed on through super.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideKeyBord(v, ev)) { hideSoftInput(v.getWindowToken()); }
        }
        return super.dispatchTouchEvent(ev);
    }
}
