package com.quadanex.cleanrobot.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import com.mivevo.glview.GlobalView;
import com.quadanex.cleanrobot.AppTestBase;
import com.quadanex.cleanrobot.R;
import com.quadanex.robotsdk.conn.rsp.LoginRsp;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonParser;

import standin.Robot;

/**
 * The robot's settings: J65 rename the robot, J100 turn do-not-disturb on, J102/J107 its maps, J113 no-go zones,
 * J114/J115 schedules, J76/J103 build a new map, J79/J47 reset the map and map anew, J84/J98 upgrade the firmware,
 * J87 mop drying, J90 vibrating mop.
 */
public class RobotSettingsTest extends AppTestBase {
    private Robot robot;

    private Activity openSettings() throws Exception {
        LoginRsp login = signUp("settings@example.com", "secret123");
        robot = addRobot(login, "SNSETT01");
        storeLogin(login.getResult().getData().getAUTH(), login.getResult().getId());
        Activity home = launch();
        RecyclerView list = home.findViewById(R.id.rv_home_frag);
        tap(list.getChildAt(0).findViewById(R.id.cv_home_dev_adp));
        Activity console = followStarted();
        tap(console.findViewById(R.id.home_setting_image));
        Activity settings = followStarted();
        assertTrue(settings instanceof ActivityDeviceThreeSetting);
        return settings;
    }

    @Test
    public void renameTheRobot() throws Exception {
        Activity settings = openSettings();
        tap(settings.findViewById(R.id.setting_nick_name_layout));
        Dialog rename = dialogTitled(settings.getString(R.string.setting_nick_name_title));
        type(rename.findViewById(R.id.dialog_robot_edit), "Upstairs");
        tap(rename.findViewById(R.id.dialog_robot_positive));
        assertEquals("Upstairs", robot.nickname);
        assertEquals(settings.getString(R.string.setting_nick_name_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void doNotDisturbIsTurnedOn() throws Exception {
        Activity settings = openSettings();
        tap(settings.findViewById(R.id.setting_quiet_layout));
        Activity quiet = followStarted();
        assertTrue(quiet instanceof ActivityNotDisturb);
        tap(quiet.findViewById(R.id.setting_quiet_switch));
        idle();
        assertEquals(1, robot.quietSetting().get("is_open").getAsInt());
    }

    @Test
    public void savedMapIsListedAndRenamed() throws Exception {
        Activity settings = openSettings();
        tap(settings.findViewById(R.id.setting_map_list_layout));
        Activity maps = followStarted();
        ListView list = maps.findViewById(R.id.history_map_list_view);
        idle();
        assertTrue("the saved map is listed", showsText(list, "Map 1"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle();
        Activity details = followStarted();
        tap(details.findViewById(R.id.history_map_reName_text));
        Dialog rename = dialogTitled(details.getString(R.string.history_rename_title));
        type(rename.findViewById(R.id.dialog_robot_edit), "Upstairs");
        tap(rename.findViewById(R.id.dialog_robot_positive));
        assertEquals("Upstairs", robot.savedMapNames().get(0));
    }

    @Test
    public void noGoZoneIsDrawnAndSaved() throws Exception {
        Activity settings = openSettings();
        idle();
        tap(settings.findViewById(R.id.setting_restricted_area_layout));
        Activity zones = followStarted();
        assertTrue(zones instanceof ActivityRestrictArea);
        GlobalView map = (GlobalView) ((ViewGroup) zones.findViewById(R.id.plan_restricted_area_map)).getChildAt(0);
        idleUntil(() -> map.getMapHeadInfo() != null);
        tap(zones.findViewById(R.id.ll_restricted_click));
        tap(zones.findViewById(R.id.plan_restricted_area_save_iv));
        idleUntil(() -> zones.getString(R.string.set_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, robot.mapAreas().size());
        assertEquals(1, (int) robot.mapAreas().get(0)[1]);
        assertEquals(4, (int) robot.mapAreas().get(0)[2]);
        assertEquals(zones.getString(R.string.set_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scheduleIsListedAndSwitchedOff() throws Exception {
        Activity settings = openSettings();
        robot.saveSchedule(JsonParser.parseString("{\"enable\":1,\"day_time\":480,\"weekday\":31,\"repeat\":1,"
                + "\"mapid\":1,\"is_global\":1,\"order_name\":\"Mornings\"}").getAsJsonObject());
        tap(settings.findViewById(R.id.setting_mode_schedule_layout));
        Activity plans = followStarted();
        ListView list = plans.findViewById(R.id.plan_list_view);
        idleUntil(() -> list.getChildCount() == 1);
        assertEquals(1, list.getAdapter().getCount());
        tap(list.getChildAt(0).findViewById(R.id.plan_item_switch_layout));
        idleUntil(() -> robot.schedules().get(0).getAsJsonObject().get("enable").getAsInt() == 0);
        assertEquals(0, robot.schedules().get(0).getAsJsonObject().get("enable").getAsInt());
    }

    /** The console, in front again, saves the map the robot built. */
    private void newMapIsSaved(int maps) throws Exception {
        idleUntil(() -> robot.savedMapNames().size() == maps);
        assertEquals(maps, robot.savedMapNames().size());
    }

    @Test
    public void quickMapIsBuiltAndSaved() throws Exception {
        Activity settings = openSettings();
        tap(settings.findViewById(R.id.setting_quickly_build_map_layout));
        tap(dialogSaying(settings.getString(R.string.new_map_quickly)).findViewById(R.id.dialog_robot_positive));
        assertTrue(settings.isFinishing());
        newMapIsSaved(2);
    }

    @Test
    public void newMapIsBuiltFromTheMapList() throws Exception {
        Activity settings = openSettings();
        tap(settings.findViewById(R.id.setting_map_list_layout));
        Activity maps = followStarted();
        tap(maps.findViewById(R.id.history_map_create_button));
        // the robot reports that it is docked within its status interval
        for (int i = 0; i < 3; i++) {
            idle();
        }
        tap(maps.findViewById(R.id.history_map_create_button));
        assertTrue(followStarted() instanceof com.quadanex.cleanrobot.ui.home.trhv.ActivityHomeThreeHVNew);
        newMapIsSaved(2);
    }

    @Test
    public void resetMapThenTheFirstCleanMapsAnew() throws Exception {
        Activity settings = openSettings();
        tap(settings.findViewById(R.id.setting_reset_map_layout));
        tap(dialogSaying(settings.getString(R.string.reset_map_clean_plan)).findViewById(R.id.dialog_robot_positive));
        idleUntil(() -> robot.savedMapNames().isEmpty());
        assertTrue(robot.savedMapNames().isEmpty());
        settings.onBackPressed();
        idle();
        idle();
        Activity console = shown.get(shown.size() - 1).get();
        tap(console.findViewById(R.id.home_clean_layout));
        tap(dialogSaying(console.getString(R.string.home_new_map_quickly)).findViewById(R.id.dialog_robot_positive));
        tap(dialogSaying(console.getString(R.string.home_create_map_note)).findViewById(R.id.dialog_robot_positive));
        newMapIsSaved(1);
    }

    /** The blank dialog shown while the robot upgrades. */
    private static boolean upgrading() {
        return org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && d.findViewById(R.id.dialog_robot_title) == null
                && !(((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0) instanceof android.widget.ProgressBar));
    }

    /** The upgrade runs on the robot; the upgrading dialog closes when the robot reports its new version. */
    private void upgradeEnds() throws Exception {
        assertTrue(upgrading());
        idleUntil(() -> !upgrading());
        assertEquals("5.2.0", robot.firmwareVersion());
        assertTrue(!upgrading());
    }

    @Test
    public void firmwareIsUpgradedFromTheFirmwareScreen() throws Exception {
        Activity settings = openSettings();
        tap(settings.findViewById(R.id.setting_upgrade_layout));
        Activity firmware = followStarted();
        tap(firmware.findViewById(R.id.btn_upgrade_immediately));
        tap(dialogSaying(firmware.getString(R.string.setting_upgrade_tip)).findViewById(R.id.dialog_robot_positive));
        upgradeEnds();
    }

    @Test
    public void upgradeIsOfferedOnTheNextStart() throws Exception {
        openSettings();
        Activity home = launch();
        RecyclerView list = home.findViewById(R.id.rv_home_frag);
        tap(list.getChildAt(0).findViewById(R.id.cv_home_dev_adp));
        Activity console = followStarted();
        tap(dialogSaying(console.getString(R.string.setting_firmware_upgrade_notice)).findViewById(R.id.dialog_robot_positive));
        Activity settings = followStarted();
        tap(dialogSaying(settings.getString(R.string.setting_upgrade_tip)).findViewById(R.id.dialog_robot_positive));
        upgradeEnds();
    }

    @Test
    public void mopDryingStartsAndStops() throws Exception {
        Activity settings = openSettings();
        tap(settings.findViewById(R.id.setting_air_dry_mop_layout));
        tap(dialogSaying(settings.getString(R.string.setting_air_dry_mop_dialog)).findViewById(R.id.dialog_robot_positive));
        idleUntil(() -> robot.status().get("station_act").getAsInt() == 2);
        assertEquals(2, robot.status().get("station_act").getAsInt());
        tap(settings.findViewById(R.id.setting_air_dry_mop_layout));
        tap(dialogSaying(settings.getString(R.string.setting_stop_air_dry_mop_dialog)).findViewById(R.id.dialog_robot_positive));
        idleUntil(() -> robot.status().get("station_act").getAsInt() == 0);
        assertEquals(0, robot.status().get("station_act").getAsInt());
    }

    @Test
    public void vibratingMopIsSwitchedOn() throws Exception {
        Activity settings = openSettings();
        tap(settings.findViewById(R.id.setting_robot_layout));
        Activity robotSettings = followStarted();
        android.widget.Switch vibrating = robotSettings.findViewById(R.id.setting_vibrating_mop_switch);
        tap(robotSettings.findViewById(R.id.setting_vibrating_mop_layout));
        idleUntil(vibrating::isChecked);
        assertEquals(1, robot.status().get("tank_shake_switch").getAsInt());
        assertTrue(vibrating.isChecked());
    }
}
