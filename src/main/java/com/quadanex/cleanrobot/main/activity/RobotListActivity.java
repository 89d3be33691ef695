/*
 * Shows a two-column grid of robot types to add and opens the configuration tip screen for the
 * tapped type. The list holds integer type values built in onCreate, with one extra leading entry
 * when a cached communication-log flag is true. The adapter reports taps back through onItemClick.
 */
package com.quadanex.cleanrobot.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.main.adapter.RobotListAdp;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.ui.device.ActivityConfigTip;
import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.cleanrobot.view.GridSpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class RobotListActivity extends BaseActivity implements RobotListAdp.OnItemClickListener{

    private RecyclerView mRecyclerView;
    private RobotListAdp robotListAdp;
    private List<Integer> mDataList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_robot_list);
        findViewById(R.id.iv_back_add_robot_list).setOnClickListener(v->onBackPressed());
        mRecyclerView = findViewById(R.id.rv_add_robot_list);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // The 10 dp horizontal and vertical gaps are converted to pixels for the current screen
        // density before being handed to the decoration.
        mRecyclerView.addItemDecoration(new GridSpaceItemDecoration(2,dip2px(10f),dip2px(10f)));
        mDataList = new ArrayList<>();
        // The flag defaults to false when it is absent, so only 41 and 15 are listed by default.
        if (SharedPreferenceUtil.getFromCache(getApplicationContext(), "robot_communication_log", "robot_communication_log", false)){
            mDataList.add(Integer.valueOf(48));
        }
        mDataList.add(Integer.valueOf(41));
        mDataList.add(Integer.valueOf(15));
        robotListAdp = new RobotListAdp(getApplicationContext(),mDataList);
        mRecyclerView.setAdapter(robotListAdp);
        robotListAdp.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Converts dp to px and rounds half up by adding 0.5 before truncation. For example, 10 dp at
     * density 2.75 gives 27.5 + 0.5 = 28 px.
     */
    private int dip2px(float dpValue)
    {
        float scale = this.getResources().getDisplayMetrics().density;
        return (int)(dpValue * scale + 0.5F);
    }

    @Override
    public void onItemClick(Integer type, int index) {
        // The tapped type value is forwarded unchanged as the connect_device_type extra, and the
        // index is not used.
        Intent intent = new Intent(getApplicationContext(),ActivityConfigTip.class);
        intent.putExtra("connect_device_type",type);
        startActivity(intent);
    }
}
