/*
 * On each resume the screen shows the loading dialog, which closes itself after
 * DEFAULT_TIMEOUT_MS, and asks the robot in AppCache.did for "get_sweep_record". The matching push
 * is decoded off the UI thread. The list the adapter reads is then replaced, reordered and redrawn
 * on the UI thread.
 */
package com.quadanex.cleanrobot.ui.home.history;

import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.HistoryMapListAdapter;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.ImageLoader;
import com.quadanex.robotsdk.conn.network.RobotNetWork;
import com.quadanex.robotsdk.conn.req.DeviceCtrl;
import com.quadanex.robotsdk.conn.rsp.SweepRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * The robot's cleaning records, newest first (push "get_sweep_record": {"records":[SweepRecord]}).
 */
public class ActivityHistoryThree extends BaseActivity {
    /**
     * The adapter's data; it is changed only on the UI thread.
     */
    private final ArrayList<SweepRecord> mList = new ArrayList<>();
    private HistoryMapListAdapter mAdapter;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_history_three);
        setTitleName(R.string.setting_cleaning_record);
        mAdapter = new HistoryMapListAdapter(this, mList, new ImageLoader(this));
        ((ListView) findViewById(R.id.history_three_list_view)).setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showTimeOutLoadingDialog();
        RobotNetWork.getInstance().sendRequestPacketByPost(RobotNetWork.PATH_TRANSMIT,
                new DeviceCtrl(Collections.singletonList(AppCache.did), "get_sweep_record", -1, -1).toString(), 0);
    }

    @Override
    public void onPushMessage(String method, String json) {
        super.onPushMessage(method, json);
        // Every push is parsed before its method is checked. Pushes for other methods or other
        // robots change nothing.
        JsonObject data = new JsonParser().parse(json).getAsJsonObject();
        if (!"get_sweep_record".equals(method) || data.get("did").getAsInt() != AppCache.did) {
            return;
        }
        SweepRecord[] records = new Gson().fromJson(data.get("records"), SweepRecord[].class);
        runOnUiThread(() -> {
            dismissLoadingDialog();
            mList.clear();
            mList.addAll(Arrays.asList(records));
            // The list is sorted after every push by taskId, largest first; task ids 5, 9, 7 are
            // listed as 9, 7, 5.
            mList.sort((a, b) -> Long.compare(b.getTaskId(), a.getTaskId()));
            mAdapter.notifyDataSetChanged();
        });
    }
}
