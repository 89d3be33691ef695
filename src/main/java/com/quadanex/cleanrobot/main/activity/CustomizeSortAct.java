/*
 * Shows the room clean plan passed in through the intent as a list the user reorders by dragging.
 * The adapter reports each new order through onMoveItemClick, which copies it into setList. On
 * back, an empty setList closes the screen at once; otherwise each room becomes an OrderCleanPlan
 * and the list goes out with setCustomizeClean while a loading dialog shows. The answer arrives as
 * a "set_custom_clean" push: if the last "status" push gave a non-zero work mode, the user is told
 * and the screen closes after one second, otherwise the new order is returned with result code 4.
 */
package com.quadanex.cleanrobot.main.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.application.RobotApplication;
import com.quadanex.cleanrobot.callback.OnStartDragListener;
import com.quadanex.cleanrobot.callback.SimpleItemTouchHelperCallback;
import com.quadanex.cleanrobot.main.adapter.CustomizeSortAdp;
import com.quadanex.cleanrobot.ui.BaseActivity;
import com.quadanex.cleanrobot.utils.AppCache;
import com.quadanex.cleanrobot.utils.RobotToast;
import com.quadanex.robotsdk.conn.DeviceCurrentStatus;
import com.quadanex.robotsdk.conn.rsp.RoomCleanCustomRsp;
import com.mivevo.bean.CustomCleanBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class CustomizeSortAct extends BaseActivity implements OnStartDragListener, CustomizeSortAdp.OnItemMoveListener {

    private RecyclerView rvSort;
    private CustomizeSortAdp adpSort;
    private ItemTouchHelper mItemTouchHelper;
    private List<CustomCleanBean.RoomPerBean> listCustomize;
    /**
     * Stays empty until the first move, which is how onBackPressed tells that nothing changed.
     */
    private List<CustomCleanBean.RoomPerBean> setList;
    private List<RoomCleanCustomRsp.OrderCleanPlan> roomPerList;
    private int mapId;
    /**
     * Work mode from the latest "status" push for this device; it starts at 0, so with no status
     * push the new order is returned as a result.
     */
    private int workMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customize_sort);
        initViewId();
        listCustomize = new ArrayList<>();
        setList = new ArrayList<>();
        Bundle bundle = getIntent().getExtras();
        mapId = bundle.getInt("CustomizeMapId");
        // The list passed in under "CustomizeSort" replaces the empty ArrayList made above.
        listCustomize = (List<CustomCleanBean.RoomPerBean>) bundle.getSerializable("CustomizeSort");
        adpSort = new CustomizeSortAdp(getApplicationContext(), listCustomize, this);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        rvSort.setLayoutManager(mLayoutManager);
        rvSort.setAdapter(adpSort);
        adpSort.setMoveListener(this);
        // The helper handles the drag gestures for the adapter, and onStartDrag hands it the
        // holder that should start dragging.
        ItemTouchHelper.Callback callback = new SimpleItemTouchHelperCallback(adpSort);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(rvSort);
    }

    private void initViewId() {
        rvSort = findViewById(R.id.rv_customize_sort);
        findViewById(R.id.iv_back_customize_sort).setOnClickListener(view -> onBackPressed());
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    @Override
    public void onPushMessage(String type, String data) {
        super.onPushMessage(type, data);
        try {
            // Pushes for another device are ignored; if the payload can't be parsed for "did", the
            // error is only printed and the push is still handled below.
            int did = new JsonParser().parse(data).getAsJsonObject().get("did").getAsInt();
            if (did != AppCache.did) return;
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (TextUtils.equals(type, "status")) {
            Gson gson = new Gson();
            DeviceCurrentStatus cleanStatus = gson.fromJson(data, DeviceCurrentStatus.class);
            if (null == cleanStatus) return;
            // Stored so that a later "set_custom_clean" push can decide whether the device was
            // busy.
            workMode = cleanStatus.getWorkMode();
        } else if (TextUtils.equals(type, "set_custom_clean")) {
            dismissLoadingDialog();
            if (workMode != 0) {
                runOnUiThread(() ->  RobotToast.getInstance(getApplicationContext()).show(getString(R.string.customize_clean_work)));
                // The task runs on the Timer's thread, closes the screen after 1000 ms and cancels
                // the Timer so that thread ends.
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        finish();
                        timer.cancel();
                    }
                }, 1000);
            } else {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                // The new order goes back under the same "CustomizeSort" key it arrived with.
                bundle.putSerializable("CustomizeSort", (Serializable) setList);
                intent.putExtras(bundle);
                setResult(4, intent);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if (setList != null && setList.size() > 0) {
            showTimeOutLoadingDialog();
            roomPerList = new ArrayList<>();
            for (CustomCleanBean.RoomPerBean room : setList) {
                // Each field is copied one for one, and list order carries the new cleaning order.
                RoomCleanCustomRsp.OrderCleanPlan roomPer = new RoomCleanCustomRsp.OrderCleanPlan();
                roomPer.setRoom_id(room.getRoom_id());
                roomPer.setRoom_name(room.getRoom_name());
                roomPer.setWindpower(room.getWindpower());
                roomPer.setWaterlevel(room.getWaterlevel());
                roomPer.setTwiceclean(room.getTwiceclean());
                roomPer.setSweep_mode(room.getSweep_mode());
                roomPer.setChoose(room.getChoose());
                roomPerList.add(roomPer);
            }
            // The screen stays open here; it is closed by the "set_custom_clean" push handled in
            // onPushMessage.
            RobotApplication.getMasterRequest().setCustomizeClean(AppCache.did, roomPerList, mapId, 1, 0);
        } else {
            finish();
        }
    }

    @Override
    public void onMoveItemClick(List<CustomCleanBean.RoomPerBean> list) {
        // The contents are copied rather than the reference kept, so setList holds its own list.
        setList.clear();
        setList.addAll(list);
    }
}
