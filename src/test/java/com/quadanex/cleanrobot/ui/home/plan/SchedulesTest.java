/*
 * Exercises the schedule screens against the simulated robot: adding a schedule with its days and
 * a room, re-saving one without losing its water level, cancelling a time change and deleting one.
 * A further test binds the custom clean's room rows directly through their adapter, with no
 * activity. openSchedules reaches the schedule list from the console through settings, but only
 * after the console has stored its map. openScheduleList stores a JSON order in the robot, then
 * closes and reopens the list so that the list is built after the order exists. openStoredSchedule
 * opens that single row's settings. Results are read from robot.schedules(), the JSON orders the
 * robot keeps.
 */
package com.quadanex.cleanrobot.ui.home.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mivevo.bean.CustomCleanBean;
import com.quadanex.cleanrobot.AppTestBase;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.main.adapter.CustomizeCleanAdp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

/** Schedules: add one with its days and rooms, edit one, delete one; the custom clean's room rows. */
public class SchedulesTest extends AppTestBase {

    private Activity openSchedules() throws Exception {
        Activity console = openConsole(41);
        // the room picker draws the map the console keeps of the robot's saved maps
        idleUntil(() -> com.quadanex.cleanrobot.utils.SerializUtil.derializObject(console, "memoryMap") != null);
        tap(console.findViewById(R.id.home_setting_image));
        Activity settings = followStarted();
        tap(settings.findViewById(R.id.setting_mode_schedule_layout));
        Activity plans = followStarted();
        assertTrue(plans instanceof ActivityPlanListThree);
        return plans;
    }

    /** The robot keeps the order; the schedule list is opened again and shows it as its one row. */
    private ListView openScheduleList(String order) throws Exception {
        Activity plans = openSchedules();
        // The order is parsed from the test's JSON text and handed to the robot while the first
        // list is still open.
        robot.saveSchedule(JsonParser.parseString(order).getAsJsonObject());
        // The list is finished and opened again so that its rows are loaded after the order is
        // stored.
        plans.finish();
        idle();
        // The last entry of shown is taken as the settings screen left under the finished list.
        Activity settings = shown.get(shown.size() - 1).get();
        tap(settings.findViewById(R.id.setting_mode_schedule_layout));
        ListView rows = followStarted().findViewById(R.id.plan_list_view);
        // Waits for the single row that the stored order should produce.
        idleUntil(() -> rows.getChildCount() == 1);
        return rows;
    }

    /** The stored schedule's row opens its settings. */
    private Activity openStoredSchedule(String order) throws Exception {
        ListView rows = openScheduleList(order);
        tap(rows.getChildAt(0).findViewById(R.id.plan_item_layout));
        return followStarted();
    }

    @Test
    public void scheduleIsAddedWithItsDaysAndRooms() throws Exception {
        Activity plans = openSchedules();
        tap(plans.findViewById(R.id.plan_new_image));
        Activity plan = followStarted();
        assertTrue(plan instanceof ActivityPlanSettingThree);

        tap(plan.findViewById(R.id.plan_setting_clean_map_layout));
        // The map layout opens a dialog listing the days; choosing row 1 and OK selects at least
        // one day, which is why weekday is later checked to be non-zero.
        Dialog days = ShadowDialog.getLatestDialog();
        ListView rows = days.findViewById(R.id.dialog_house_map_listview);
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        idle();
        tap(days.findViewById(R.id.dialog_positive_button_plan));

        tap(plan.findViewById(R.id.plan_home_status_plan));
        Activity rooms = followStarted();
        assertTrue(rooms instanceof ActivityPlanMapSelectThree);
        com.mivevo.glview.GlobalView map = mapView(rooms.getWindow().getDecorView());
        idleUntil(() -> map.getMapHeadInfo() != null);
        idle();
        // This point selects the room whose id, 3, the saved order's roomPer is checked for below.
        tapMap(map, 1.5f, 1f);
        tap(rooms.findViewById(R.id.plan_map_save_iv));
        // Saving finishes the room picker, and the test waits for that before saving the schedule
        // itself.
        idleUntil(rooms::isFinishing);

        tap(plan.findViewById(R.id.plan_setting_save_text));
        ListView list = plans.findViewById(R.id.plan_list_view);
        // The list's adapter may not be set yet when save returns, so both its presence and a
        // count of one are polled.
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals(1, robot.schedules().size());
        JsonObject order = robot.schedules().get(0).getAsJsonObject();
        assertEquals(1, order.getAsJsonArray("roomPer").size());
        assertEquals(3, order.getAsJsonArray("roomPer").get(0).getAsJsonObject().get("room_id").getAsInt());
        assertTrue(order.get("weekday").getAsInt() != 0);
        assertEquals(1, order.get("repeat").getAsInt());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void editedScheduleKeepsItsWaterLevel() throws Exception {
        // The stored order gives its one room waterlevel 12, and the room picker is opened and
        // saved without changes; the re-saved order must still hold 12.
        Activity plan = openStoredSchedule("{\"enable\":1,\"day_time\":480,\"weekday\":31,\"repeat\":1,\"mapid\":1,"
                + "\"is_global\":0,\"roomPer\":[{\"room_id\":1,\"room_name\":\"Living room\",\"windpower\":1,\"waterlevel\":12}]}");
        tap(plan.findViewById(R.id.plan_home_status_plan));
        Activity rooms = followStarted();
        idleUntil(() -> mapView(rooms.getWindow().getDecorView()).getMapHeadInfo() != null);
        tap(rooms.findViewById(R.id.plan_map_save_iv));
        idleUntil(rooms::isFinishing);
        tap(plan.findViewById(R.id.plan_setting_save_text));
        idleUntil(plan::isFinishing);
        JsonObject room = robot.schedules().get(0).getAsJsonObject().getAsJsonArray("roomPer").get(0).getAsJsonObject();
        assertEquals(12, room.get("waterlevel").getAsInt());
    }

    @Test
    public void cancelledTimeIsNotSaved() throws Exception {
        Activity plan = openStoredSchedule("{\"enable\":1,\"day_time\":480,\"weekday\":31,\"repeat\":1,\"mapid\":1,"
                + "\"is_global\":1,\"roomPer\":[{\"room_id\":1,\"room_name\":\"Living room\"}]}");
        tap(plan.findViewById(R.id.plan_map_clean_time_three));
        ViewGroup picker = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        // The time dialog is walked by child index: the second child of the content's first child
        // holds the hour wheel, and its first child holds the button the test taps to cancel.
        NumberPicker hours = (NumberPicker) ((ViewGroup) ((ViewGroup) picker.getChildAt(0)).getChildAt(1)).getChildAt(0);
        // a finger drags the hour wheel up by a few rows
        long now = SystemClock.uptimeMillis();
        // The finger starts at the wheel's centre; five moves of 40 px, 20 ms apart, carry it 200
        // px up, and it lifts there at 120 ms.
        float x = hours.getWidth() / 2f;
        float y = hours.getHeight() / 2f;
        hours.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            hours.dispatchTouchEvent(MotionEvent.obtain(now, now + 20 * i, MotionEvent.ACTION_MOVE, x, y - 40 * i, 0));
        }
        hours.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_UP, x, y - 200, 0));
        idle();
        // The wheel must have moved off 8; otherwise the day_time check below would pass with no
        // change to cancel.
        assertTrue(hours.getValue() != 8);
        tap(((ViewGroup) ((ViewGroup) picker.getChildAt(0)).getChildAt(0)).getChildAt(0));
        tap(plan.findViewById(R.id.plan_setting_save_text));
        idleUntil(plan::isFinishing);
        // After cancel and save, day_time must still be the stored 480.
        assertEquals(480, robot.schedules().get(0).getAsJsonObject().get("day_time").getAsInt());
    }

    /** Rows of the custom clean's room list, as the room picker keeps them. */
    @Test
    public void customRoomRowsShowTheirCheckAreaAndTheFirstRoom() {
        // No activity is involved: the adapter sits on the application context, and its
        // RecyclerView is measured and laid out by hand because it is never attached to a window.
        android.content.Context context = RuntimeEnvironment.getApplication();
        List<CustomCleanBean.RoomPerBean> rooms = new ArrayList<>();
        CustomizeCleanAdp adapter = new CustomizeCleanAdp(context, rooms);
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(adapter);
        // Each pass measures with EXACTLY specs of 1080 x 1920 and lays out from (0,0); it is
        // rerun after data changes so that children exist for the checks.
        Runnable layout = () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
        };
        layout.run();
        // the first room takes the empty placeholder's place
        adapter.addData(0, new CustomCleanBean.RoomPerBean());
        layout.run();
        // A single child after the add shows that the room replaced the placeholder rather than
        // joining it.
        assertEquals(1, list.getChildCount());
        // a row whose check area is hidden is reused for a row that shows it
        rooms.get(0).setSelect(-1);
        // The second bean goes straight into the list the adapter shares, without notifying it, so
        // it only reaches a row through the direct bind to position 1 below.
        rooms.add(new CustomCleanBean.RoomPerBean());
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        // Through the raw Adapter type, the untyped holder from findViewHolderForAdapterPosition
        // can be passed to bindViewHolder.
        RecyclerView.Adapter rows = adapter;
        // The same holder is bound first to the row with select -1, which hides the check area,
        // and then to the new row; binding must therefore show the area again, not only hide it.
        rows.bindViewHolder(row, 0);
        rows.bindViewHolder(row, 1);
        assertEquals(View.VISIBLE, row.itemView.findViewById(R.id.cl_item_check_customize_adp).getVisibility());
    }

    @Test
    public void scheduleIsDeleted() throws Exception {
        // This order also carries an order_name; its row is opened and deleted from its settings.
        ListView rows = openScheduleList("{\"enable\":1,\"day_time\":480,\"weekday\":31,\"repeat\":1,"
                + "\"mapid\":1,\"is_global\":1,\"order_name\":\"Mornings\",\"roomPer\":[{\"room_id\":1,\"room_name\":\"Living room\"}]}");
        tap(rows.getChildAt(0).findViewById(R.id.plan_item_layout));
        Activity plan = followStarted();
        tap(plan.findViewById(R.id.setting_delete_layout));
        // The delete asks for confirmation in a dialog with the Delete_appointment text.
        confirm(plan.getString(R.string.Delete_appointment));
        idleUntil(() -> robot.schedules().size() == 0);
        assertEquals(0, robot.schedules().size());
        // The list opened before the delete is the one checked, and it must also drop to zero
        // rows.
        idleUntil(() -> rows.getAdapter().getCount() == 0);
        assertEquals(0, rows.getAdapter().getCount());
    }
}
