/*
 * Lists the shares of one robot, taken from the cached shared-device list and filtered by the
 * robot id passed in the intent. With no matching entries it opens AddShareDevActivity and
 * finishes itself, so the add screen takes its place. The add button opens the same screen with
 * the robot id and model type. A response with client id 314 shows a done or undone toast, chosen
 * by whether command is 0, and then closes the list.
 */
package com.quadanex.cleanrobot.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.bean.ShareDevListBean;
import com.quadanex.cleanrobot.main.adapter.ShareDevListAdp;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.RobotToast;

import java.util.ArrayList;
import java.util.List;

public class ShareDevListActivity extends BaseActivity implements ShareDevListAdp.OnItemClickListener {

    private RecyclerView mRecyclerView;
    private List<ShareDevListBean.ResultBean> mDataList;
    private ShareDevListAdp mAdapter;
    private View llNone;

    private int robotId;
    private int robotModeType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_dev_list);
        mRecyclerView = findViewById(R.id.rv_share_dev_list);
        View ivBack = findViewById(R.id.iv_back_share_dev_list);
        //返回按钮
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareDevListActivity.this.finish();
            }
        });
        llNone = findViewById(R.id.ll_share_dev_list_none);
        //添加按钮
        findViewById(R.id.btn_share_dev_list).setOnClickListener(v -> showShareDeviceDialog());

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mDataList = new ArrayList<>();
        mAdapter = new ShareDevListAdp(getApplicationContext(), mDataList);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);

        Intent i = getIntent();
        // Both extras default to 0 when the caller leaves them out, and they are copied unchanged
        // into the intent for AddShareDevActivity.
        robotId = i.getIntExtra("ShareListRobotId", 0);
        robotModeType = i.getIntExtra("ShareListModeType", 0);

        // This runs after robotId is read, since the filter in showListView compares against it.
        showListView();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    //显示列表
    private void showListView() {
        List<ShareDevListBean.ResultBean> listPro = BaseActivity.getShareDevicesList();
        // A null or empty cache ends the same way as a cache with no entries for robotId: the
        // placeholder is shown, the add screen is opened and this activity is finished.
        if (listPro != null && listPro.size() > 0) {
            // Cleared before refilling so that a repeated call does not duplicate rows.
            mDataList.clear();
            //把当前robotId的数据添加进去显示
            for (ShareDevListBean.ResultBean item : listPro) {
                // Only entries whose robot id equals the intent's robotId are kept. For robotId 7
                // and cache ids 7, 3 and 7, the list shows two rows.
                if (robotId == item.getRobotId()) {
                    mDataList.add(item);
                }
            }
            mAdapter.notifyDataSetChanged();
            //如果当前robotId下无数据,显示无数据(即刻添加)
            if (mDataList.size() == 0) {
                mRecyclerView.setVisibility(View.GONE);
                llNone.setVisibility(View.VISIBLE);
                showShareDeviceDialog();
                finish();
            } else {
                llNone.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            }
        } else {
            mRecyclerView.setVisibility(View.GONE);
            llNone.setVisibility(View.VISIBLE);
            showShareDeviceDialog();
            finish();
        }
    }

    private void showShareDeviceDialog() {
        Intent intent = new Intent(ShareDevListActivity.this, AddShareDevActivity.class);
        intent.putExtra("robot_id", robotId);
        intent.putExtra("robot_mode_type", robotModeType);//设备型号
        // Uses request code 0; onActivityResult only passes the result on to the base class.
        startActivityForResult(intent, 0);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(ShareDevListBean.ResultBean bean, int position) {

    }

    @Override
    public void onResponse(int nClientId, int command, String strJson) {
        super.onResponse(nClientId, command, strJson);
        if (nClientId == 314) {
            // The toast is posted through runOnUiThread, while finish() below is called directly
            // on the calling thread.
            runOnUiThread(() -> {
                if (command == 0) {
                    RobotToast.getInstance(getApplicationContext()).show(getString(R.string.setting_share_devices_done));
                } else {
                    RobotToast.getInstance(getApplicationContext()).show(getString(R.string.setting_share_devices_undone));
                }
            });
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
