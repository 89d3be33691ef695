/*
 * On each resume the screen shows the loading dialog, which closes itself after
 * DEFAULT_TIMEOUT_MS, and asks the robot in AppCache.did for "get_consumables". The answer arrives
 * as a push off the UI thread. onPushMessage builds the rows in a local list there and hands them
 * to the adapter's list only on the UI thread, where the dialog is also closed.
 */
package com.quadanex.cleanrobot.ui.home.consumables;

import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.adapter.ConsumablesListAdapter;
import com.quadanex.cleanrobot.bean.ConsumablesInfo;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.robotsdk.conn.network.RobotNetWork;
import com.quadanex.robotsdk.conn.req.DeviceCtrl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The robot's consumable parts and how much of their life is left, as the robot reports them
 * (push "get_consumables": {"consumables":[{"type","usage","total"}]}, hours).
 */
public class ActivityConsumables extends BaseActivity {
    /**
     * NAMES and ICONS are parallel tables indexed by the reported type, so they must keep the same
     * length and order; type 2, for example, shows the filter string with the sution_quiet icon.
     */
    private static final int[] NAMES = {R.string.consumable_main_brush, R.string.consumable_side_brush,
            R.string.consumable_filter, R.string.consumable_mop};
    private static final int[] ICONS = {R.mipmap.mid_range, R.mipmap.suction_strong, R.mipmap.sution_quiet, R.mipmap.mop};
    private final List<ConsumablesInfo> mList = new ArrayList<>();
    private ConsumablesListAdapter mAdapter;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_consumables);
        setTitleName(R.string.setting_consumables);
        mAdapter = new ConsumablesListAdapter(this, mList);
        ((ListView) findViewById(R.id.consumables_list_view)).setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        showTimeOutLoadingDialog();
        RobotNetWork.getInstance().sendRequestPacketByPost(RobotNetWork.PATH_TRANSMIT,
                new DeviceCtrl(Collections.singletonList(AppCache.did), "get_consumables", -1, -1).toString(), 0);
    }

    @Override
    public void onPushMessage(String method, String json) {
        super.onPushMessage(method, json);
        // Every push is parsed as a JSON object before its method is checked. Because ||
        // short-circuits, "did" is read only for "get_consumables" pushes.
        JsonObject data = new JsonParser().parse(json).getAsJsonObject();
        if (!"get_consumables".equals(method) || data.get("did").getAsInt() != AppCache.did) {
            return;
        }
        List<ConsumablesInfo> parts = new ArrayList<>();
        for (JsonElement element : data.getAsJsonArray("consumables")) {
            JsonObject part = element.getAsJsonObject();
            int type = part.get("type").getAsInt();
            // Types outside 0..3 are skipped rather than shown. ConsumablesInfo takes total before
            // usage.
            if (type >= 0 && type < NAMES.length) {
                parts.add(new ConsumablesInfo(getString(NAMES[type]), ICONS[type], part.get("total").getAsInt(),
                        part.get("usage").getAsInt()));
            }
        }
        // mList backs the adapter, so it is replaced only here, on the UI thread. A push with an
        // empty array clears the list.
        runOnUiThread(() -> {
            dismissLoadingDialog();
            mList.clear();
            mList.addAll(parts);
            mAdapter.notifyDataSetChanged();
        });
    }
}
