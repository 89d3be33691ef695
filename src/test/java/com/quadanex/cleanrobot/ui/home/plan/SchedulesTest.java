package com.quadanex.cleanrobot.ui.home.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.cleanrobot.AppTestBase;
import com.quadanex.cleanrobot.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Schedules: add one with its days and rooms, delete one. */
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
        robot.saveSchedule(JsonParser.parseString(order).getAsJsonObject());
        plans.finish();
        idle();
        Activity settings = shown.get(shown.size() - 1).get();
        tap(settings.findViewById(R.id.setting_mode_schedule_layout));
        ListView rows = followStarted().findViewById(R.id.plan_list_view);
        idleUntil(() -> rows.getChildCount() == 1);
        return rows;
    }

    @Test
    public void scheduleIsAddedWithItsDaysAndRooms() throws Exception {
        Activity plans = openSchedules();
        tap(plans.findViewById(R.id.plan_new_image));
        Activity plan = followStarted();
        assertTrue(plan instanceof ActivityPlanSettingThree);

        tap(plan.findViewById(R.id.plan_setting_clean_map_layout));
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
        tapMap(map, 1.5f, 1f);
        tap(rooms.findViewById(R.id.plan_map_save_iv));
        idleUntil(rooms::isFinishing);

        tap(plan.findViewById(R.id.plan_setting_save_text));
        ListView list = plans.findViewById(R.id.plan_list_view);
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
        ListView rows = openScheduleList("{\"enable\":1,\"day_time\":480,\"weekday\":31,\"repeat\":1,\"mapid\":1,"
                + "\"is_global\":0,\"roomPer\":[{\"room_id\":1,\"room_name\":\"Living room\",\"windpower\":1,\"waterlevel\":12}]}");
        tap(rows.getChildAt(0).findViewById(R.id.plan_item_layout));
        Activity plan = followStarted();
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
    public void scheduleIsDeleted() throws Exception {
        ListView rows = openScheduleList("{\"enable\":1,\"day_time\":480,\"weekday\":31,\"repeat\":1,"
                + "\"mapid\":1,\"is_global\":1,\"order_name\":\"Mornings\",\"roomPer\":[{\"room_id\":1,\"room_name\":\"Living room\"}]}");
        tap(rows.getChildAt(0).findViewById(R.id.plan_item_layout));
        Activity plan = followStarted();
        tap(plan.findViewById(R.id.setting_delete_layout));
        confirm(plan.getString(R.string.Delete_appointment));
        idleUntil(() -> robot.schedules().size() == 0);
        assertEquals(0, robot.schedules().size());
        idleUntil(() -> rows.getAdapter().getCount() == 0);
        assertEquals(0, rows.getAdapter().getCount());
    }
}
