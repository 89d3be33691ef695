/*
 * Lists the supported robot models and opens the next setup screen for whichever model row is
 * tapped. initViews reads the launch type from the intent and registers this activity as the click
 * listener on each model row. onClick picks the target screen from that type and attaches the
 * model's numeric device type as the connect_device_type extra. With TYPE_TRIP a tap opens
 * ActivityConfigHelp, and with any other type it opens ActivityConfigTip, so the same list serves
 * both the add-device and the help entry points.
 */
package com.quadanex.cleanrobot.ui.device;

import android.content.Intent;
import android.view.View;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.BaseActivity;

public class ActivityConfigHelpList extends BaseActivity {

    /**
     * Key of the int extra that callers set to TYPE_ADD or TYPE_TRIP; its only effect is to choose
     * which screen onClick opens.
     */
    public static final String TYPE_EXTRA = "type_key";                      //跳转类型（添加设备 or config帮助）
    public static final int TYPE_ADD = 1;
    public static final int TYPE_TRIP = 2;

    /**
     * Starts as TYPE_ADD and is overwritten in initViews; an intent without the extra also falls
     * back to TYPE_ADD.
     */
    private int type = TYPE_ADD;    //默认设配添加入口

    @Override
    protected void initViews() {
        setStatusBarColor(getResources().getColor(R.color.theme_white));
        setContentView(R.layout.activity_config_help_list);
        setTitleName(R.string.device_connect_device_type);

        type = getIntent().getIntExtra(TYPE_EXTRA, TYPE_ADD);

        // Every row registered here has a matching branch in onClick, so each tap sends a device
        // type; an unmatched view would still start the next screen, only without
        // connect_device_type.
        findViewById(R.id.help_200a_layout).setOnClickListener(this);
        findViewById(R.id.help_200a2_layout).setOnClickListener(this);
        findViewById(R.id.help_200g_layout).setOnClickListener(this);
        findViewById(R.id.help_200v_layout).setOnClickListener(this);
        findViewById(R.id.help_200s_layout).setOnClickListener(this);
        findViewById(R.id.help_260_layout).setOnClickListener(this);
        findViewById(R.id.help_200_sd_layout).setOnClickListener(this);
        findViewById(R.id.help_300_layout).setOnClickListener(this);
        findViewById(R.id.help_300s_layout).setOnClickListener(this);
        findViewById(R.id.help_300v_layout).setOnClickListener(this);
        findViewById(R.id.help_350_layout).setOnClickListener(this);
        findViewById(R.id.help_400_layout).setOnClickListener(this);
        findViewById(R.id.help_200_gc_layout).setOnClickListener(this);
        findViewById(R.id.help_200_gd_layout).setOnClickListener(this);
        findViewById(R.id.help_200_vd_layout).setOnClickListener(this);
        findViewById(R.id.help_200_gd2_layout).setOnClickListener(this);
        findViewById(R.id.help_200_vd2_layout).setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        Intent intent;
        if(type == TYPE_TRIP){
            intent = new Intent(this, ActivityConfigHelp.class);
        }else{
            intent = new Intent(this, ActivityConfigTip.class);
        }
        // The id checks are separate ifs rather than else-if, but a view has a single id, so at
        // most one branch fires. For example, tapping help_300_layout puts 6, which the next
        // screen reads back as its device type.
        int id = v.getId();
        if (id == R.id.help_200a_layout) {
            intent.putExtra("connect_device_type", 1); //200A
        }
        if (id == R.id.help_200a2_layout) {
            intent.putExtra("connect_device_type", 2); //200A2
        }
        if (id == R.id.help_200g_layout) {
            intent.putExtra("connect_device_type", 4); //200G
        }

        if (id == R.id.help_200v_layout) {
            intent.putExtra("connect_device_type", 5); //200V
        }

        if (id == R.id.help_200s_layout) {
            intent.putExtra("connect_device_type", 3);
        }

        if (id == R.id.help_260_layout) {
            intent.putExtra("connect_device_type", 9);
        }

        if (id == R.id.help_200_sd_layout) {
            intent.putExtra("connect_device_type", 9);
        }

        if (id == R.id.help_300_layout) {
            intent.putExtra("connect_device_type", 6);
        }

        if (id == R.id.help_300s_layout) {
            intent.putExtra("connect_device_type", 7);
        }

        if (id == R.id.help_300v_layout) {
            intent.putExtra("connect_device_type", 8); //300V
        }

        if (id == R.id.help_350_layout) {
            intent.putExtra("connect_device_type", 24);
        }

        if (id == R.id.help_400_layout) {
            intent.putExtra("connect_device_type", 30);
        }

        if (id == R.id.help_200_gc_layout) {
            intent.putExtra("connect_device_type", 13); //200GC
        }

        if (id == R.id.help_200_gd_layout) {
            intent.putExtra("connect_device_type", 13); //200GD
        }

        if (id == R.id.help_200_vd_layout) {
            intent.putExtra("connect_device_type", 16); //200VD
        }
        if (id == R.id.help_200_gd2_layout) {
            intent.putExtra("connect_device_type", 17); //200GD2
        }
        if (id == R.id.help_200_vd2_layout) {
            intent.putExtra("connect_device_type", 19); //200VD2
        }

        // This list stays on the back stack under the opened screen, so pressing back returns here
        // to pick another model.
        startActivity(intent);
    }
}
