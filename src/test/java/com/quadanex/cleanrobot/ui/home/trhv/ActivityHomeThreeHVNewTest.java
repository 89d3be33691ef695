/*
 * Drives the main console of a simulated robot and checks both the commands the server records and
 * the state the robot reports. Most tests open the console for robot type 41, tap a control, then
 * poll robot.status(), robot.pref or one of the robot's lists with idleUntil until the expected
 * value appears. spotEdit, areaEdit and customTab are shared set-ups that each put the robot in a
 * given state and assert it before returning the console. Work modes and pref values are compared
 * as the plain numbers the robot reports.
 */
package com.quadanex.cleanrobot.ui.home.trhv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.quadanex.cleanrobot.AppTestBase;
import com.quadanex.cleanrobot.R;

import org.junit.Test;

/**
 * The console: control and map, starting and pausing a clean, rooms, area edit, spot clean,
 * Back leaves the spot edit, dock, mode, suction and mop pattern, water (type 24),
 * custom cleaning, review an object the robot found, faults.
 */
public class ActivityHomeThreeHVNewTest extends AppTestBase {

    @Test
    public void cleanButtonStartsAndPausesTheRobot() throws Exception {
        Activity console = openConsole(41);

        tap(console.findViewById(R.id.home_clean_layout));
        idle();
        // For the first tap, the server must have logged exactly the robot's id followed by
        // set_mode with mode 0 and param 1.
        assertTrue(server.commands.stream().anyMatch(c -> c.equals(robot.did + " set_mode {\"mode\":0,\"param\":1}")));
        assertEquals(1, robot.status().get("workMode").getAsInt());
        assertTrue(showsText(console.getWindow().getDecorView(), console.getString(R.string.home_status_working)));

        // A second tap on the same button must move workMode from 1 to 4.
        tap(console.findViewById(R.id.home_clean_layout));
        idle();
        assertEquals(4, robot.status().get("workMode").getAsInt());
    }

    /** The spot button: the robot waits in the spot edit state (work mode 14). */
    private Activity spotEdit() throws Exception {
        Activity console = openConsole(41);
        tap(console.findViewById(R.id.home_spot_image));
        // Once mode 14 is seen, two more idle passes give the console's pending work time to run
        // before the state is asserted and the console is used.
        idleUntil(() -> robot.status().get("workMode").getAsInt() == 14);
        idle();
        idle();
        assertEquals(14, robot.status().get("workMode").getAsInt());
        return console;
    }

    @Test
    public void spotCleanSendsTheRobotToThePoint() throws Exception {
        Activity console = spotEdit();
        // (-1.5, 0) is inside the living room, and the navigation target the robot records must
        // match it within 0.01 on each axis.
        tapMap(mapView(console.getWindow().getDecorView()), -1.5f, 0f);
        tap(console.findViewById(R.id.home_clean_layout));
        idleUntil(() -> robot.status().get("workMode").getAsInt() == 7);
        assertEquals(7, robot.status().get("workMode").getAsInt());
        assertEquals(-1.5f, robot.navigationTarget()[0], 0.01f);
        assertEquals(0f, robot.navigationTarget()[1], 0.01f);
    }

    @Test
    public void backLeavesTheSpotEdit() throws Exception {
        Activity console = spotEdit();
        // Back from the spot edit must bring workMode to 0 and send a set_navigation command with
        // action 0.
        console.onBackPressed();
        idle();
        assertEquals(0, robot.status().get("workMode").getAsInt());
        assertTrue(server.commands.stream().anyMatch(c -> c.contains("set_navigation") && c.contains("\"action\":0")));
    }

    @Test
    public void foundObjectIsConfirmed() throws Exception {
        Activity console = openConsole(41);
        tap(console.findViewById(R.id.home_clean_layout));
        // During a clean the robot reports object type 1001 at (-1.5, 0), and the console is then
        // expected to add a clickable child to its map view group.
        robot.findObject(1001, -1.5f, 0f);
        android.view.ViewGroup map = console.findViewById(R.id.home_map);
        // The badge is found as the first map child with a click listener; null means it has not
        // been added yet.
        java.util.function.Supplier<android.view.View> badge = () -> {
            for (int i = 0; i < map.getChildCount(); i++) {
                if (map.getChildAt(i).hasOnClickListeners()) {
                    return map.getChildAt(i);
                }
            }
            return null;
        };
        idleUntil(() -> badge.get() != null);
        idleUntil(() -> badge.get() != null);
        tap(badge.get());
        Activity review = followStarted();
        assertTrue(review instanceof com.quadanex.cleanrobot.ui.home.ActivityAiObjectConfirm);
        tap(review.findViewById(R.id.object_true_layout));
        // Tapping the true layout must set the robot's confirm flag for that object to 1 and leave
        // its type as 1001.
        idleUntil(() -> robot.objects().get(0).confirm == 1);
        assertEquals(1, robot.objects().get(0).confirm);
        assertEquals(1001, robot.objects().get(0).type);
        assertTrue(review.findViewById(R.id.object_show_layout).isShown());
    }

    @Test
    public void consoleTakesControlAndShowsTheMap() throws Exception {
        Activity console = openConsole(41);
        com.mivevo.glview.GlobalView map = mapView(console.getWindow().getDecorView());
        // Taking control is seen as robot.lockedBy turning positive, and it is polled together
        // with the loading of map head 1.
        idleUntil(() -> map.getMapHeadInfo() != null && robot.lockedBy > 0);
        assertTrue(robot.lockedBy > 0);
        assertEquals(1, map.getMapHeadInfo().getMapHeadId());
    }

    @Test
    public void tappedRoomsAreCleaned() throws Exception {
        Activity console = openConsole(41);
        com.mivevo.glview.GlobalView map = mapView(console.getWindow().getDecorView());
        idleUntil(() -> map.getMapHeadInfo() != null);
        tapMap(map, -1.5f, 0f);
        tap(console.findViewById(R.id.home_clean_layout));
        idleUntil(() -> !robot.cleaningRooms().isEmpty());
        // For one tapped room, only room 1 is sent, as a byte id.
        assertEquals(java.util.Collections.singletonList((byte) 1), robot.cleaningRooms());
    }

    /** The area button: the robot waits in the area edit state (work mode 35). */
    private Activity areaEdit() throws Exception {
        Activity console = openConsole(41);
        tap(console.findViewById(R.id.home_area_edit_image));
        idleUntil(() -> robot.status().get("workMode").getAsInt() == 35);
        idle();
        assertEquals(35, robot.status().get("workMode").getAsInt());
        return console;
    }

    @Test
    public void zoneIsCleaned() throws Exception {
        Activity console = areaEdit();
        tap(console.findViewById(R.id.home_clean_layout));
        // Starting a clean from the area edit gives workMode 30 and one map area on the robot.
        idleUntil(() -> robot.status().get("workMode").getAsInt() == 30);
        assertEquals(30, robot.status().get("workMode").getAsInt());
        assertEquals(1, robot.mapAreas().size());
    }

    @Test
    public void backLeavesTheAreaEdit() throws Exception {
        Activity console = areaEdit();
        console.onBackPressed();
        idle();
        assertEquals(0, robot.status().get("workMode").getAsInt());
    }

    @Test
    public void robotGoesBackToTheDock() throws Exception {
        Activity console = openConsole(41);
        // The dock button is pressed during a clean, and workMode must then reach 5.
        tap(console.findViewById(R.id.home_clean_layout));
        tap(console.findViewById(R.id.home_charge_layout));
        idleUntil(() -> robot.status().get("workMode").getAsInt() == 5);
        assertEquals(5, robot.status().get("workMode").getAsInt());
    }

    @Test
    public void cleaningModeSuctionAndMopPattern() throws Exception {
        Activity console = openConsole(41);
        // Type 41 hides the water level control, which the type 24 test below uses.
        assertTrue("no water level on type 41", !console.findViewById(R.id.ll_third_gear).isShown());
        tap(console.findViewById(R.id.ll_mopping));
        // Each pref is polled before the next tap: mopping must set pref 7 to 1, and strong
        // suction pref 1 to 3.
        idleUntil(() -> robot.pref(7) == 1);
        tap(console.findViewById(R.id.ll_suction_strong));
        idleUntil(() -> robot.pref(1) == 3);
        tap(console.findViewById(R.id.iv_home_clean_action));
        android.app.Dialog patterns = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.ListView rows = patterns.findViewById(R.id.dialog_set_mopping_listView);
        // The pattern dialog must list the Y-shaped pattern; choosing row 1 then sets pref 8 to 1.
        assertTrue(showsText(rows, console.getString(R.string.Y_shaped_pattern)));
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        tap(patterns.findViewById(R.id.dialog_positive_button_plan));
        idleUntil(() -> robot.pref(8) == 1);
        // The earlier prefs are asserted again, so choosing a pattern must leave them as they
        // were.
        assertEquals(1, robot.pref(7));
        assertEquals(3, robot.pref(1));
        assertEquals(1, robot.pref(8));
    }

    @Test
    public void waterLevelOfTypeTwentyFour() throws Exception {
        Activity console = openConsole(24);
        tap(console.findViewById(R.id.ll_third_gear));
        // On type 24 the third gear control sets pref 2 to 13.
        idleUntil(() -> robot.pref(2) == 13);
        assertEquals(13, robot.pref(2));
    }

    /** The custom tab: the robot cleans by its room settings. */
    private Activity customTab() throws Exception {
        Activity console = openConsole(41);
        com.mivevo.glview.GlobalView map = mapView(console.getWindow().getDecorView());
        idleUntil(() -> map.getMapHeadInfo() != null);
        com.google.android.material.tabs.TabLayout tabs = console.findViewById(R.id.tab_control);
        // Selecting the tab at index 1 must make the robot report prefer_type 1.
        tabs.getTabAt(1).select();
        idleUntil(() -> robot.status().get("prefer_type").getAsInt() == 1);
        idle();
        assertEquals(1, robot.status().get("prefer_type").getAsInt());
        return console;
    }

    @Test
    public void customTabSwitchesTheCleaningType() throws Exception {
        // customTab's own assertions are the whole of this test.
        customTab();
    }

    @Test
    public void customCleanOfTwoRooms() throws Exception {
        Activity console = customTab();
        RecyclerView rooms = console.findViewById(R.id.rv_clean_room);
        // Three rows must be laid out before rows are reached by index.
        idleUntil(() -> rooms.getChildCount() == 3);
        // Checking rows 0 and 1, with idle after each, must start a clean of rooms 1 and 2 in that
        // order, sent as byte ids.
        tap(rooms.getChildAt(0).findViewById(R.id.cl_item_check_customize_adp));
        idle();
        tap(rooms.getChildAt(1).findViewById(R.id.cl_item_check_customize_adp));
        idle();
        tap(console.findViewById(R.id.home_clean_layout));
        idleUntil(() -> robot.cleaningRooms().size() == 2);
        assertEquals(java.util.Arrays.asList((byte) 1, (byte) 2), robot.cleaningRooms());
    }

    @Test
    public void roomSettingsAreSaved() throws Exception {
        Activity console = customTab();
        RecyclerView rooms = console.findViewById(R.id.rv_clean_room);
        idleUntil(() -> rooms.getChildCount() == 3);
        // Row 1 opens the settings that are later read back as robot.customRoom(2).
        tap(rooms.getChildAt(1).findViewById(R.id.cl_item_customize_adp));
        Activity room = followStarted();
        tap(room.findViewById(R.id.iv_twice_customize));
        tap(room.findViewById(R.id.iv_save_customize));
        idleUntil(() -> room.isFinishing());
        assertTrue(room.isFinishing());
        // twiceclean must be saved as 1, and back on the console the same row must show the
        // twice-clean text.
        assertEquals(1, robot.customRoom(2).get("twiceclean").getAsInt());
        idle();
        assertTrue(showsText(rooms.getChildAt(1), console.getString(R.string.history_clean_twice_new)));
    }

    @Test
    public void roomsAreReordered() throws Exception {
        Activity console = customTab();
        RecyclerView rooms = console.findViewById(R.id.rv_clean_room);
        idleUntil(() -> rooms.getChildCount() == 3);
        tap(console.findViewById(R.id.cv_clean_sort));
        Activity sort = followStarted();
        RecyclerView list = sort.findViewById(R.id.rv_customize_sort);
        idle();
        // a drag of the third room to the top passes the second on its way
        com.quadanex.cleanrobot.callback.SimpleItemTouchHelperCallback drag = new com.quadanex.cleanrobot.callback.SimpleItemTouchHelperCallback(
                (com.quadanex.cleanrobot.main.adapter.CustomizeSortAdp) list.getAdapter());
        // Two adjacent moves, 2 to 1 and then 1 to 0, carry the third room to the top; the
        // callback is built on the sort adapter and called directly instead of through a real
        // drag.
        drag.onMove(list, list.findViewHolderForAdapterPosition(2), list.findViewHolderForAdapterPosition(1));
        drag.onMove(list, list.findViewHolderForAdapterPosition(1), list.findViewHolderForAdapterPosition(0));
        sort.onBackPressed();
        idleUntil(() -> sort.isFinishing());
        // After Back closes the sort screen, the robot must hold the order 3, 1, 2.
        assertEquals(java.util.Arrays.asList(3, 1, 2), robot.customRoomOrder());
    }

    @Test
    public void faultBannerOpensTheFaultAndResetsIt() throws Exception {
        Activity console = openConsole(41);
        // Fault 525 must raise the banner with the title string for that code.
        robot.fault(525);
        android.view.View banner = console.findViewById(R.id.home_error_layout);
        idleUntil(banner::isShown);
        android.widget.TextView title = console.findViewById(R.id.home_error_title_text);
        assertTrue(title.isShown());
        assertEquals(console.getString(R.string.fault_title_525), title.getText().toString());
        tap(banner);
        Activity fault = followStarted();
        assertTrue(fault instanceof com.quadanex.cleanrobot.ui.home.ActivityError);
        assertTrue(fault.findViewById(R.id.error_title_text).isShown());
        // OK on the fault screen must reset faultCode to 0 and close the screen.
        tap(fault.findViewById(R.id.error_ok_button));
        idleUntil(fault::isFinishing);
        assertEquals(0, robot.status().get("faultCode").getAsInt());
        assertTrue(fault.isFinishing());
    }

    @Test
    public void roomSettingsAreRemoved() throws Exception {
        Activity console = customTab();
        RecyclerView rooms = console.findViewById(R.id.rv_clean_room);
        idleUntil(() -> rooms.getChildCount() == 3);
        tap(rooms.getChildAt(0).findViewById(R.id.cl_item_check_customize_adp));
        // Settings for room 2 must exist on the robot before row 1 is opened to delete them.
        idleUntil(() -> robot.customRoom(2) != null);
        tap(rooms.getChildAt(1).findViewById(R.id.cl_item_customize_adp));
        Activity room = followStarted();
        tap(room.findViewById(R.id.tv_del_customize));
        // Delete removes room 2's settings and drops it from the order, leaving 1 and 3.
        idleUntil(() -> robot.customRoom(2) == null);
        assertEquals(null, robot.customRoom(2));
        assertEquals(java.util.Arrays.asList(1, 3), robot.customRoomOrder());
    }
}
