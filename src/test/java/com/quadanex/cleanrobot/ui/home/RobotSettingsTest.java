/*
 * Tests the robot settings screens end to end. The base class's openSettings(int) opens the
 * settings for a robot of the given type: type 41 by default, and types 24 and 3 for rows only
 * those types show. Each test then reads that robot through the inherited robot field. Tests tap
 * rows and confirm dialogs, then poll with idleUntil until the robot's state or the server's
 * recorded commands show the change. Small helpers open the robot sub-screen, pick dialog rows,
 * detect the upgrading dialog and drive the success and timeout paths of an upgrade.
 */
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

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.JsonParser;

/**
 * The robot's settings: rename, mop pattern, volume and voice, switches,
 * vibration level (type 24), build a new map, find the robot, zero calibration,
 * reset the map and map anew, factory reset, time zone, serial, MAC and privacy,
 * firmware versions and auto-upgrade, upgrade, delete, mop washing and drying,
 * sub-screens, vibrating mop, remote control, carpet, do-not-disturb, maps,
 * no-go zones, schedules.
 */
public class RobotSettingsTest extends AppTestBase {

    /**
     * Type 41 must open ActivityDeviceThreeSetting, whose row ids the tests below tap.
     */
    private Activity openSettings() throws Exception {
        Activity settings = openSettings(41);
        assertTrue(settings instanceof ActivityDeviceThreeSetting);
        return settings;
    }

    /** The robot's own settings, from the settings' robot row. */
    private Activity openRobotSettings() throws Exception {
        // openRobotSettings reaches the robot sub-screen only through this robot row, so it always
        // opens type 41 settings first.
        tap(openSettings().findViewById(R.id.setting_robot_layout));
        return followStarted();
    }

    @Test
    public void renameTheRobot() throws Exception {
        Activity settings = openSettings();
        tap(settings.findViewById(R.id.setting_nick_name_layout));
        // The rename dialog is found by its title string, not by being the latest dialog.
        Dialog rename = dialogTitled(settings.getString(R.string.setting_nick_name_title));
        type(rename.findViewById(R.id.dialog_robot_edit), "Upstairs");
        tap(rename.findViewById(R.id.dialog_robot_positive));
        assertEquals("Upstairs", robot.nickname);
        // The name is checked on the robot and the success toast on the phone, so both the request
        // and the app's handling of the reply must work.
        assertEquals(settings.getString(R.string.setting_nick_name_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void doNotDisturbIsTurnedOn() throws Exception {
        Activity settings = openSettings();
        tap(settings.findViewById(R.id.setting_quiet_layout));
        Activity quiet = followStarted();
        assertTrue(quiet instanceof ActivityNotDisturb);
        tap(quiet.findViewById(R.id.setting_quiet_switch));
        // Idling lets the switch's request reach the robot before the quiet setting is read.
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
        // The robot starts with a saved map named "Map 1", which the list must fetch and show.
        assertTrue("the saved map is listed", showsText(list, "Map 1"));
        // The click goes to the first row, with position and id both 0; idling lets the click
        // start the details screen before it is followed.
        list.performItemClick(list.getChildAt(0), 0, 0);
        idle();
        Activity details = followStarted();
        tap(details.findViewById(R.id.history_map_reName_text));
        Dialog rename = dialogTitled(details.getString(R.string.history_rename_title));
        type(rename.findViewById(R.id.dialog_robot_edit), "Upstairs");
        tap(rename.findViewById(R.id.dialog_robot_positive));
        // The rename applies to the robot's first saved map, the one that was clicked.
        assertEquals("Upstairs", robot.savedMapNames().get(0));
    }

    @Test
    public void noGoZoneIsDrawnAndSaved() throws Exception {
        Activity settings = openSettings();
        idle();
        tap(settings.findViewById(R.id.setting_restricted_area_layout));
        Activity zones = followStarted();
        assertTrue(zones instanceof ActivityRestrictArea);
        // The map view is the first child of the plan_restricted_area_map container.
        GlobalView map = (GlobalView) ((ViewGroup) zones.findViewById(R.id.plan_restricted_area_map)).getChildAt(0);
        // The zone is added only after the map header info has arrived, so tapping happens on a
        // loaded map.
        idleUntil(() -> map.getMapHeadInfo() != null);
        tap(zones.findViewById(R.id.ll_restricted_click));
        tap(zones.findViewById(R.id.plan_restricted_area_save_iv));
        // Saving is asynchronous, so the test waits for the success toast before reading the
        // robot's areas.
        idleUntil(() -> zones.getString(R.string.set_success).equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one area must be stored; its fields at indexes 1 and 2 are then checked.
        assertEquals(1, robot.mapAreas().size());
        assertEquals(1, (int) robot.mapAreas().get(0)[1]);
        assertEquals(4, (int) robot.mapAreas().get(0)[2]);
        assertEquals(zones.getString(R.string.set_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scheduleIsListedAndSwitchedOff() throws Exception {
        Activity settings = openSettings();
        // The schedule is put on the robot after the settings open but before the plan list opens,
        // so the list must fetch it from the robot.
        robot.saveSchedule(JsonParser.parseString("{\"enable\":1,\"day_time\":480,\"weekday\":31,\"repeat\":1,"
                + "\"mapid\":1,\"is_global\":1,\"order_name\":\"Mornings\"}").getAsJsonObject());
        tap(settings.findViewById(R.id.setting_mode_schedule_layout));
        Activity plans = followStarted();
        ListView list = plans.findViewById(R.id.plan_list_view);
        // The test waits until one row is laid out, since the switch is tapped inside that row.
        idleUntil(() -> list.getChildCount() == 1);
        assertEquals(1, list.getAdapter().getCount());
        tap(list.getChildAt(0).findViewById(R.id.plan_item_switch_layout));
        // Switching the row off must turn the stored schedule's enable flag from 1 to 0.
        idleUntil(() -> robot.schedules().get(0).getAsJsonObject().get("enable").getAsInt() == 0);
        assertEquals(0, robot.schedules().get(0).getAsJsonObject().get("enable").getAsInt());
    }

    /** The console, in front again, saves the map the robot built. */
    private void newMapIsSaved(int maps) throws Exception {
        // If idleUntil returns without the count reached, the assertion after it fails the test
        // with the expected and actual counts.
        idleUntil(() -> robot.savedMapNames().size() == maps);
        assertEquals(maps, robot.savedMapNames().size());
    }

    @Test
    public void quickMapIsBuiltAndSaved() throws Exception {
        Activity settings = openSettings();
        tap(settings.findViewById(R.id.setting_quickly_build_map_layout));
        // Confirming the quick-map dialog must close the settings, and the console then saves the
        // new map; the robot starts with "Map 1", so the count becomes 2.
        tap(dialogSaying(settings.getString(R.string.new_map_quickly)).findViewById(R.id.dialog_robot_positive));
        assertTrue(settings.isFinishing());
        newMapIsSaved(2);
    }

    @Test
    public void newMapIsBuiltFromTheMapList() throws Exception {
        Activity settings = openSettings();
        tap(settings.findViewById(R.id.setting_map_list_layout));
        Activity maps = followStarted();
        // The first tap does not start the console; only the second tap, after the robot's docked
        // status has come in, does.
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
        // The reset must remove every saved map before the console is used.
        idleUntil(() -> robot.savedMapNames().isEmpty());
        assertTrue(robot.savedMapNames().isEmpty());
        // Going back brings the console to the front.
        settings.onBackPressed();
        // the console learns from the robot's next status report that there is no map
        for (int i = 0; i < 4; i++) {
            idle();
        }
        // The topmost activity controller holds the console.
        Activity console = shown.get(shown.size() - 1).get();
        tap(console.findViewById(R.id.home_clean_layout));
        // Starting a clean with no map first offers a quick new map and then shows a create-map
        // note, and both must be confirmed; after the reset the new map is the only one, so the
        // count is 1.
        tap(dialogSaying(console.getString(R.string.home_new_map_quickly)).findViewById(R.id.dialog_robot_positive));
        tap(dialogSaying(console.getString(R.string.home_create_map_note)).findViewById(R.id.dialog_robot_positive));
        newMapIsSaved(1);
    }

    /** The blank dialog shown while the robot upgrades. */
    private static boolean upgrading() {
        // The upgrading dialog is told apart from the titled confirmation dialogs by having no
        // dialog_robot_title, and from a spinner dialog by its content's first child not being a
        // ProgressBar.
        return org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing()
                && d.findViewById(R.id.dialog_robot_title) == null
                && !(((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0) instanceof android.widget.ProgressBar));
    }

    /** The upgrade runs on the robot; the upgrading dialog closes when the robot reports its new version. */
    private void upgradeEnds() throws Exception {
        // It must be showing before the wait, or the wait for it to close would prove nothing.
        assertTrue(upgrading());
        idleUntil(() -> !upgrading());
        // The dialog closes once the robot reports 5.2.0, the version also listed on the firmware
        // screen.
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

    /** The robot goes offline, so the upgrade request gets no answer; the upgrade fails when the wait ends. */
    private void unansweredUpgradeFails(Activity screen, java.time.Duration wait) throws Exception {
        // Going offline before confirming leaves the upgrade request unanswered, so only the app's
        // timeout can close the dialog.
        robot.online = false;
        tap(dialogSaying(screen.getString(R.string.setting_upgrade_tip)).findViewById(R.id.dialog_robot_positive));
        assertTrue(upgrading());
        // Each caller passes a wait just past the timeout it expects: 11 seconds on the firmware
        // screen and 121 seconds on the settings.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(wait);
        assertTrue(!upgrading());
        assertEquals(screen.getString(R.string.setting_upgrade_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void unansweredUpgradeFailsOnTheFirmwareScreen() throws Exception {
        Activity settings = openSettings();
        tap(settings.findViewById(R.id.setting_upgrade_layout));
        Activity firmware = followStarted();
        tap(firmware.findViewById(R.id.btn_upgrade_immediately));
        unansweredUpgradeFails(firmware, java.time.Duration.ofSeconds(11));
    }

    /** The console of the next start offers the upgrade, which opens the settings. */
    private Activity settingsOfferingTheUpgrade() throws Exception {
        // The settings are opened first to prepare the type 41 robot, and then launch() starts the
        // app again as a fresh start.
        openSettings();
        Activity home = launch();
        RecyclerView list = home.findViewById(R.id.rv_home_frag);
        tap(list.getChildAt(0).findViewById(R.id.cv_home_dev_adp));
        Activity console = followStarted();
        // The console offers the firmware upgrade at start, and accepting the offer opens the
        // settings, which then ask to confirm the upgrade.
        tap(dialogSaying(console.getString(R.string.setting_firmware_upgrade_notice)).findViewById(R.id.dialog_robot_positive));
        return followStarted();
    }

    @Test
    public void upgradeIsOfferedOnTheNextStart() throws Exception {
        Activity settings = settingsOfferingTheUpgrade();
        tap(dialogSaying(settings.getString(R.string.setting_upgrade_tip)).findViewById(R.id.dialog_robot_positive));
        upgradeEnds();
    }

    @Test
    public void unansweredUpgradeFailsOnTheSettings() throws Exception {
        unansweredUpgradeFails(settingsOfferingTheUpgrade(), java.time.Duration.ofSeconds(121));
    }

    @Test
    public void mopDryingStartsAndStops() throws Exception {
        Activity settings = openSettings();
        tap(settings.findViewById(R.id.setting_air_dry_mop_layout));
        tap(dialogSaying(settings.getString(R.string.setting_air_dry_mop_dialog)).findViewById(R.id.dialog_robot_positive));
        // The test expects station_act to be 2 while the mop dries and 0 once drying is stopped;
        // mopIsWashed expects 1 while washing.
        idleUntil(() -> robot.status().get("station_act").getAsInt() == 2);
        assertEquals(2, robot.status().get("station_act").getAsInt());
        tap(settings.findViewById(R.id.setting_air_dry_mop_layout));
        tap(dialogSaying(settings.getString(R.string.setting_stop_air_dry_mop_dialog)).findViewById(R.id.dialog_robot_positive));
        idleUntil(() -> robot.status().get("station_act").getAsInt() == 0);
        assertEquals(0, robot.status().get("station_act").getAsInt());
    }

    @Test
    public void vibratingMopIsSwitchedOn() throws Exception {
        Activity robotSettings = openRobotSettings();
        android.widget.Switch vibrating = robotSettings.findViewById(R.id.setting_vibrating_mop_switch);
        tap(robotSettings.findViewById(R.id.setting_vibrating_mop_layout));
        // The wait is on the on-screen switch, and the robot's tank_shake_switch is checked after
        // it.
        idleUntil(vibrating::isChecked);
        assertEquals(1, robot.status().get("tank_shake_switch").getAsInt());
        assertTrue(vibrating.isChecked());
    }

    @Test
    public void switchesReachTheRobot() throws Exception {
        Activity settings = openSettings();
        tap(settings.findViewById(R.id.setting_memory_map_switch_layout));
        // Each tap waits for its robot preference before the next tap, so the requests do not
        // overlap. Memory map sets slot 6 to 1, carpet turbo sets slot 5 to 5, clean twice sets
        // slot 3 to 1, electrolyte sets slot 19 to 1, and voice sets the voice mode to 0.
        idleUntil(() -> robot.pref(6) == 1);
        tap(settings.findViewById(R.id.setting_carpet_turbo_switch_layout));
        idleUntil(() -> robot.pref(5) == 5);
        tap(settings.findViewById(R.id.setting_clean_twice_switch_layout));
        idleUntil(() -> robot.pref(3) == 1);
        tap(settings.findViewById(R.id.setting_electrolyte_switch_layout));
        idleUntil(() -> robot.pref(19) == 1);
        tap(settings.findViewById(R.id.setting_voice_switch_layout));
        idleUntil(() -> robot.voiceMode() == 0);
        // The edge switch is tapped last with no wait, and only its on-screen state is checked.
        tap(settings.findViewById(R.id.setting_mode_edge_switch_layout));
        assertEquals(1, robot.pref(6));
        assertEquals(5, robot.pref(5));
        assertEquals(1, robot.pref(3));
        assertEquals(1, robot.pref(19));
        assertEquals(0, robot.voiceMode());
        assertTrue(((android.widget.Switch) settings.findViewById(R.id.setting_memory_map_switch)).isChecked());
        assertTrue(((android.widget.Switch) settings.findViewById(R.id.setting_mode_edge_switch)).isChecked());
    }

    @Test
    public void findMyRobot() throws Exception {
        Activity settings = openSettings();
        tap(settings.findViewById(R.id.setting_map_location_image));
        assertTrue(dialogSaying(settings.getString(R.string.look_for_vacuum_mop)) != null);
    }

    @Test
    public void zeroCalibrationRestartsTheRobotAndGoesHome() throws Exception {
        Activity settings = openSettings();
        tap(settings.findViewById(R.id.setting_zero_layout));
        // Zero calibration from this row asks twice, first about calibration and then about
        // restarting the robot, and ends on the robot list.
        confirm(settings.getString(R.string.setting_zero_calibration_three_text));
        confirm(settings.getString(R.string.setting_restart_device));
        assertTrue(followStarted() instanceof com.quadanex.cleanrobot.ui.device.ActHomeDevices);
    }

    @Test
    public void factoryResetClearsTheRobotsSettings() throws Exception {
        Activity settings = openSettings();
        // The memory-map switch is turned on first so the factory reset has a changed setting to
        // clear back to 0.
        tap(settings.findViewById(R.id.setting_memory_map_switch_layout));
        idleUntil(() -> robot.pref(6) == 1);
        tap(settings.findViewById(R.id.setting_reset_layout));
        confirm(settings.getString(R.string.setting_reset_tip));
        idleUntil(() -> robot.pref(6) == 0);
        assertEquals(0, robot.pref(6));
    }

    @Test
    public void timeZoneIsSynced() throws Exception {
        Activity settings = openSettings();
        tap(settings.findViewById(R.id.setting_time_zone_layout));
        confirm(settings.getString(R.string.ok));
        // The time-zone sync passes if any recorded command contains set_time.
        assertTrue(server.commands.stream().anyMatch(c -> c.contains("set_time")));
    }

    @Test
    public void robotIsDeleted() throws Exception {
        Activity settings = openSettings();
        tap(settings.findViewById(R.id.setting_delete_layout));
        confirm(settings.getString(R.string.delete_device));
        idleUntil(() -> robot.ownerUid == -1);
        assertEquals(-1, robot.ownerUid);
        // The check accepts either the topmost activity already being the robot list or the next
        // started one being it; followStarted runs only when the first check fails.
        assertTrue(shown.get(shown.size() - 1).get() instanceof com.quadanex.cleanrobot.ui.device.ActHomeDevices
                || followStarted() instanceof com.quadanex.cleanrobot.ui.device.ActHomeDevices);
    }

    @Test
    public void mopIsWashed() throws Exception {
        Activity settings = openSettings();
        tap(settings.findViewById(R.id.setting_clean_mop_layout));
        confirm(settings.getString(R.string.setting_clean_mop_dialog));
        idleUntil(() -> robot.status().get("station_act").getAsInt() == 1);
        assertEquals(1, robot.status().get("station_act").getAsInt());
    }

    @Test
    public void rowsOpenTheirScreens() throws Exception {
        Activity settings = openSettings();
        int[] rows = {R.id.setting_Cleaning_record_layout, R.id.setting_consumables_layout, R.id.setting_more_layout,
                R.id.setting_help_layout, R.id.rl_share_setting, R.id.setting_robot_layout};
        // Each row must open some screen other than the settings. The sub-screen is finished and
        // the looper idled so the settings are on top again before the next row is tapped.
        for (int row : rows) {
            tap(settings.findViewById(row));
            Activity sub = followStarted();
            assertTrue(sub != null && sub != settings);
            sub.finish();
            idle();
        }
    }

    @Test
    public void vibrationLevelOfTypeTwentyFour() throws Exception {
        Activity settings = openSettings(24);
        // Type 24 hides the mop-washing row.
        assertTrue(!settings.findViewById(R.id.setting_clean_mop_layout).isShown());
        tap(settings.findViewById(R.id.setting_vibration_mop_layout));
        // The level dialog is confirmed without picking a row, and the robot's slot 15 must become
        // 2.
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button_plan));
        idleUntil(() -> robot.pref(15) == 2);
        assertEquals(2, robot.pref(15));
    }

    @Test
    public void autoUpgradeOfTypeThree() throws Exception {
        Activity settings = openSettings(3);
        tap(settings.findViewById(R.id.setting_auto_upgrade_switch_layout));
        // On a type 3 robot the auto-upgrade switch starts checked, and turning it off must send
        // set_upgrade_config with option 0.
        idleUntil(() -> !((android.widget.Switch) settings.findViewById(R.id.setting_auto_upgrade_switch)).isChecked());
        assertTrue(server.commands.stream().anyMatch(c -> c.contains("set_upgrade_config {\"option\":0")));
        assertTrue(!((android.widget.Switch) settings.findViewById(R.id.setting_auto_upgrade_switch)).isChecked());
    }

    /** Picks a row of the choice dialog on top and confirms it. */
    private void choose(int position) throws Exception {
        Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        ListView rows = dialog.findViewById(R.id.dialog_set_mopping_listView);
        // The row's position is passed as both position and id. Idling lets the adapter mark the
        // row before the positive button is tapped.
        rows.performItemClick(rows.getChildAt(position), position, position);
        idle();
        tap(dialog.findViewById(R.id.dialog_positive_button_plan));
    }

    @Test
    public void robotSettingsVolumeVoiceAndMopPattern() throws Exception {
        Activity robotSettings = openRobotSettings();
        tap(robotSettings.findViewById(R.id.setting_Sound_switch_layout));
        ListView steps = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_set_mopping_listView);
        // The adapter's item at the robot's current volume must be the checked one, so list index
        // and volume level match.
        assertTrue("opens at the robot's volume",
                ((com.quadanex.cleanrobot.bean.NameAreaBean) steps.getAdapter().getItem(robot.volume())).isChecked());
        // Picking row 8 sets the volume to 8, and picking row 1 of the scrubbing dialog sets slot
        // 8 to 1.
        choose(8);
        idleUntil(() -> robot.volume() == 8);
        tap(robotSettings.findViewById(R.id.setting_mode_scrubbing_layout));
        choose(1);
        idleUntil(() -> robot.pref(8) == 1);
        tap(robotSettings.findViewById(R.id.setting_voice_switch_layout));
        idleUntil(() -> robot.voiceMode() == 0);
        assertEquals(8, robot.volume());
        assertEquals(1, robot.pref(8));
        assertEquals(0, robot.voiceMode());
    }

    @Test
    public void mopPatternConfirmedUnchangedIsKept() throws Exception {
        Activity settings = openSettings();
        tap(settings.findViewById(R.id.setting_robot_layout));
        Activity robotSettings = followStarted();
        tap(robotSettings.findViewById(R.id.setting_mode_scrubbing_layout));
        choose(1);
        idleUntil(() -> robot.pref(8) == 1);
        // The pattern is set to 1 and the screen closed, so the reopened screen starts from the
        // robot's stored value.
        robotSettings.finish();
        tap(settings.findViewById(R.id.setting_robot_layout));
        Activity again = followStarted();
        tap(again.findViewById(R.id.setting_mode_scrubbing_layout));
        // The dialog is confirmed with the preselected row unchanged. The latest dialog after that
        // is a loading dialog, and the test waits for it to close before checking that slot 8 is
        // still 1.
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive_button_plan));
        Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        idleUntil(() -> !loading.isShowing());
        assertEquals(1, robot.pref(8));
    }

    @Test
    public void zeroCalibrationIsRefusedOnTheDockAndRunsOffIt() throws Exception {
        Activity settings = openSettings();
        tap(settings.findViewById(R.id.setting_robot_layout));
        Activity robotSettings = followStarted();
        tap(robotSettings.findViewById(R.id.setting_zero_layout));
        // On the dock, zero calibration is refused with a toast and no confirmation dialog.
        assertEquals(robotSettings.getString(R.string.setting_restart_device_fail), ShadowToast.getTextOfLatestToast());
        robotSettings.finish();
        settings.finish();
        idle();
        Activity console = shown.get(shown.size() - 1).get();
        // Closing both settings screens returns to the console, where starting a clean takes the
        // robot off the dock before the settings are opened again.
        tap(console.findViewById(R.id.home_clean_layout));
        tap(console.findViewById(R.id.home_setting_image));
        tap(followStarted().findViewById(R.id.setting_robot_layout));
        robotSettings = followStarted();
        tap(robotSettings.findViewById(R.id.setting_zero_layout));
        confirm(robotSettings.getString(R.string.setting_zero_calibration_three_text));
        // Off the dock the calibration is confirmed and a device_ctrl command with ctrltype 1 must
        // be recorded.
        assertTrue(server.commands.stream().anyMatch(c -> c.contains("device_ctrl {\"ctrltype\":1}")));
    }

    @Test
    public void remoteControlOpensTheControlScreen() throws Exception {
        Activity robotSettings = openRobotSettings();
        tap(robotSettings.findViewById(R.id.setting_manual_layout));
        // The row must switch the robot's workMode to 2 first. peekNextStartedActivity leaves the
        // start request queued, so followStarted still finds it.
        idleUntil(() -> robot.status().get("workMode").getAsInt() == 2);
        idleUntil(() -> shadowOfApp().peekNextStartedActivity() != null);
        assertTrue(followStarted() instanceof ActivityManualControl);
    }

    @Test
    public void carpetSettingsOpen() throws Exception {
        Activity robotSettings = openRobotSettings();
        tap(robotSettings.findViewById(R.id.setting_carpet_layout));
        assertTrue(followStarted() instanceof com.quadanex.cleanrobot.main.activity.CarpetSettingActivity);
    }

    /**
     * The application's shadow gives access to the started-activity queue.
     */
    private static org.robolectric.shadows.ShadowApplication shadowOfApp() {
        return org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication());
    }

    @Test
    public void moreShowsSerialMacAndTimeZoneAndSyncs() throws Exception {
        Activity settings = openSettings();
        tap(settings.findViewById(R.id.setting_more_layout));
        Activity more = followStarted();
        android.view.View screen = more.getWindow().getDecorView();
        assertTrue(showsText(screen, robot.sn));
        assertTrue(showsText(screen, robot.mac));
        // The time-zone label is filled in later, so the test waits for it and accepts either a
        // UTC or a GMT form.
        idleUntil(() -> !((android.widget.TextView) more.findViewById(R.id.tv_time_zone_more_settings)).getText().toString().isEmpty());
        assertTrue(showsText(screen, "UTC") || showsText(screen, "GMT"));
        tap(more.findViewById(R.id.ll_time_zone_more_settings));
        confirm(more.getString(R.string.ok));
        assertTrue(server.commands.stream().anyMatch(c -> c.contains("set_time")));
        // The privacy row must open the protocol screen.
        tap(more.findViewById(R.id.ll_privacy_more_settings));
        assertTrue(followStarted() instanceof com.quadanex.cleanrobot.ui.login.ActivityProtocol);
    }

    @Test
    public void firmwareScreenShowsVersionsAndSwitchesAutoUpgrade() throws Exception {
        Activity settings = openSettings();
        tap(settings.findViewById(R.id.setting_upgrade_layout));
        Activity firmware = followStarted();
        // Both version strings must be shown, and 5.2.0 is the one upgradeEnds expects after an
        // upgrade.
        assertTrue(showsText(firmware.getWindow().getDecorView(), "3.2.0"));
        assertTrue(showsText(firmware.getWindow().getDecorView(), "5.2.0"));
        tap(firmware.findViewById(R.id.setting_auto_upgrade_switch_layout));
        idleUntil(() -> !((android.widget.Switch) firmware.findViewById(R.id.setting_auto_upgrade_switch)).isChecked());
        assertTrue(server.commands.stream().anyMatch(c -> c.contains("set_upgrade_config {\"option\":0")));
    }

    @Test
    public void airDryingPausesDuringDoNotDisturb() throws Exception {
        Activity settings = openSettings();
        tap(settings.findViewById(R.id.setting_quiet_layout));
        Activity quiet = followStarted();
        // The air-dry switch stays disabled while do-not-disturb is off and becomes enabled only
        // after the quiet switch is turned on; turning it on then sets slot 20 to 1.
        assertTrue("off while do-not-disturb is off", !quiet.findViewById(R.id.sc_not_air_dry_disturb).isEnabled());
        tap(quiet.findViewById(R.id.setting_quiet_switch));
        idleUntil(() -> quiet.findViewById(R.id.sc_not_air_dry_disturb).isEnabled());
        tap(quiet.findViewById(R.id.sc_not_air_dry_disturb));
        idleUntil(() -> robot.pref(20) == 1);
        assertEquals(1, robot.pref(20));
    }

    @Test
    public void remoteControlFromTheSettingsDrivesTheRobot() throws Exception {
        Activity settings = openSettings();
        tap(settings.findViewById(R.id.setting_manual_layout));
        idleUntil(() -> shadowOfApp().peekNextStartedActivity() != null);
        Activity control = followStarted();
        assertTrue(control instanceof ActivityManualControl);
        tap(control.findViewById(R.id.manual_forward_button));
        // The wait ends on any manual_control command, and the assertion then requires one
        // carrying param 1 from the forward button.
        idleUntil(() -> server.commands.stream().anyMatch(c -> c.contains("manual_control")));
        assertTrue(server.commands.stream().anyMatch(c -> c.contains("manual_control") && c.contains("\"param\":1")));
    }
}
