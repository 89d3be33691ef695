/*
 * Shows the device connection help screen: it sets the status bar colour, layout and title, binds
 * five step images and calls LanguageUtil.getLanguageType.
 */
package com.quadanex.cleanrobot.ui.device;

import android.view.View;
import android.widget.ImageView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.LanguageUtil;

public class ActivityConfigHelp extends BaseActivity {

    /**
     * Numeric model codes for the supported device types; the values are not contiguous, for
     * example they jump from 9 to 13 and from 24 to 30.
     */
    public static final int DEVICE_TYPE_200A = 1;
    public static final int DEVICE_TYPE_200A2 = 2;
    public static final int DEVICE_TYPE_200S = 3;
    public static final int DEVICE_TYPE_200G = 4;
    public static final int DEVICE_TYPE_200V = 5;
    public static final int DEVICE_TYPE_300 = 6;
    public static final int DEVICE_TYPE_300S = 7;
    public static final int DEVICE_TYPE_300V = 8;
    public static final int DEVICE_TYPE_260 = 9;
    public static final int DEVICE_TYPE_200GD = 13;
    public static final int DEVICE_TYPE_200VD = 16;
    public static final int DEVICE_TYPE_200GD2 = 17;
    public static final int DEVICE_TYPE_200VD2 = 19;
    public static final int DEVICE_TYPE_350 = 24;
    public static final int DEVICE_TYPE_400 = 30;

    private int deviceType;
    private ImageView imageFirst, imageSecond, imageThird, imageFour, imageFive;

    @Override
    protected void initViews() {
        setStatusBarColor(getResources().getColor(R.color.theme_white));
        setContentView(R.layout.activity_config_help);
        setTitleName(R.string.device_connect_help);

        imageFirst = findViewById(R.id.image_first);
        imageSecond = findViewById(R.id.image_second);
        imageThird = findViewById(R.id.image_third);
        imageFour = findViewById(R.id.image_four);
        imageFive = findViewById(R.id.image_five);
        LanguageUtil.getLanguageType(mContext);
    }

    @Override
    public void onClick(View v) {

    }
}
