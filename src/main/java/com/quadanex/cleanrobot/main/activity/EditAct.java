/*
 * Loads the robot's map into a RobotMapApi view, lets the user add carpet rectangles, and saves
 * them back. onResume registers for binary pushes and requests the whole map, and map packets for
 * the current robot are parsed into the view. Saving collects carpet areas and type-0 areas into
 * beans, sends them with the map id, then waits for a set_area push to report the result and close
 * the screen.
 */
package com.quadanex.cleanrobot.main.activity;

import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.JsonParser;
import com.mivevo.common.RobotMapApi;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.quadanex.robotsdk.conn.network.BinaryBean;
import com.quadanex.robotsdk.conn.network.BinaryDataType;
import com.quadanex.robotsdk.conn.rsp.WallAndAreaRsp;

import java.util.ArrayList;
import java.util.List;

/**
 * Carpet areas on the map: the user adds squares, drags them onto the carpets and saves them; the
 * robot keeps them as areas of type 4.
 */
public class EditAct extends BaseActivity implements OnBinaryDataListener {
    private static final int TYPE_CARPET = 4;
    private RobotMapApi mRobotMapApi;

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_edit);
        setTitleName(R.string.setting_carpet_editor);
        mRobotMapApi = new RobotMapApi();
        mRobotMapApi.initMapView(this, (FrameLayout) findViewById(R.id.edit_map_layout), 0);
    }

    @Override
    protected void setListeners() {
        findViewById(R.id.edit_add_area_text).setOnClickListener(this);
        findViewById(R.id.edit_save_text).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered on every resume, so the map request that follows has this screen as its
        // receiver.
        RobotApplication.getMasterRequest().setOnBinaryDataListener(this);
        RobotApplication.getMasterRequest().getGlobalMapData(RobotMapApi.MAP_DATA_ALL, AppCache.did);
    }

    @Override
    public void onBinaryData(BinaryBean binaryBean) {
        // Only the packet's first type is checked; packets for another robot or of another type
        // are dropped.
        if (binaryBean.getDeviceID() == AppCache.did
                && binaryBean.getBinaryDataTypes()[0] == BinaryDataType.PACK_TYPE_MAP_DATA) {
            mRobotMapApi.parseMapData(4016, binaryBean.getBinaryData(), 1);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.edit_add_area_text) {
            // The return value is compared with 10, and at 10 or more the limit message is shown.
            if (mRobotMapApi.addWallArea(false, TYPE_CARPET) >= 10) {
                RobotToast.getInstance(this).show(getString(R.string.home_area_num_limited));
            }
        } else if (v.getId() == R.id.edit_save_text) {
            save();
        }
    }

    private void save() {
        List<WallAndAreaRsp.DataBean.WallAndAreaListBean> list = new ArrayList<>();
        for (float[] area : mRobotMapApi.getAreaData()) {
            // Keeps carpet areas and areas of type 0; every other type is left out of the saved
            // list.
            if (area[1] != TYPE_CARPET && area[1] != 0) {
                continue;
            }
            WallAndAreaRsp.DataBean.WallAndAreaListBean bean = new WallAndAreaRsp.DataBean.WallAndAreaListBean();
            bean.setID((int) area[0]);
            bean.setType((int) area[1]);
            bean.setCount((int) area[2]);
            List<WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean> points = new ArrayList<>();
            // Each area array holds id, type and count, then x,y pairs from index 3. The i + 1
            // bound drops a trailing unpaired value: length 10 gives pairs at 3, 5 and 7 and skips
            // index 9.
            for (int i = 3; i + 1 < area.length; i += 2) {
                WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean point = new WallAndAreaRsp.DataBean.WallAndAreaListBean.PointListBean();
                point.setPointX(String.valueOf(area[i]));
                point.setPointY(String.valueOf(area[i + 1]));
                points.add(point);
            }
            bean.setPointList(points);
            list.add(bean);
        }
        showTimeOutLoadingDialog();
        RobotApplication.getMasterRequest().setAreaAndVwallCleanInfo(AppCache.did, false, mRobotMapApi.getMapHeadId(), 0, list);
    }

    @Override
    public void onPushMessage(String method, String json) {
        super.onPushMessage(method, json);
        if ("set_area".equals(method) && new JsonParser().parse(json).getAsJsonObject().get("did").getAsInt() == AppCache.did) {
            // A result of 0 counts as saved; any other value shows the failure toast and keeps the
            // screen open for another try.
            boolean saved = new JsonParser().parse(json).getAsJsonObject().get("result").getAsInt() == 0;
            dismissLoadingDialog();
            RobotToast.getInstance(this).show(getString(saved ? R.string.set_success : R.string.set_failed));
            if (saved) {
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the map view before the activity's own teardown.
        mRobotMapApi.onDestroy();
        super.onDestroy();
    }
}
