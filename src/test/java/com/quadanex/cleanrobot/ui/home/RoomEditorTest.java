/*
 * Drives the area editor through its UI and checks the simulated robot's room list after each
 * edit. openEditor must run first in every test: it opens the editor from the settings of a
 * type-41 robot, stores the editor's map view in the map field and waits until map 1 has loaded,
 * so that tapRoom can turn map coordinates into taps. Each test selects one or two rooms by
 * tapping points inside them, presses an edit button and confirms the save tip. It then polls
 * robot.rooms(), whose rows begin with the room number, until the change arrives.
 */
package com.quadanex.cleanrobot.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.mivevo.glview.GlobalView;
import com.quadanex.cleanrobot.AppTestBase;
import com.quadanex.cleanrobot.R;

import org.junit.Test;

/** The area editor: its map, merge, split, name and floor material of rooms. */
public class RoomEditorTest extends AppTestBase {
    /** Map points inside the living room (1), bedroom (2) and kitchen (3) of the robot's flat. */
    private static final float[] LIVING = {-1.5f, 0f};
    private static final float[] BEDROOM = {1.5f, -1f};
    private static final float[] KITCHEN = {1.5f, 1f};

    /**
     * Set by openEditor and read by tapRoom and by the split test; it is null until openEditor has
     * run, so tapRoom must not be called before it.
     */
    private GlobalView map;

    private Activity openEditor() throws Exception {
        // Robot type 41, the same type the console tests open, is the one whose settings screen
        // holds the area editor row.
        Activity settings = openSettings(41);
        tap(settings.findViewById(R.id.setting_Area_editor_layout));
        Activity editor = followStarted();
        assertTrue(editor instanceof ActivityCleanPlan);
        map = mapView(editor.getWindow().getDecorView());
        // The map head is filled in after the editor opens, and room taps only land on rooms once
        // it is set, so the test waits for it.
        idleUntil(() -> map.getMapHeadInfo() != null);
        idle();
        // The fixed room points above assume the map whose head id is 1.
        assertEquals(1, map.getMapHeadInfo().getMapHeadId());
        return editor;
    }

    private void tapRoom(float[] point) throws Exception {
        tapMap(map, point[0], point[1]);
    }

    @Test
    public void twoRoomsAreMerged() throws Exception {
        Activity editor = openEditor();
        tapRoom(LIVING);
        // With only one room selected, merge stays disabled; it needs a second room.
        assertTrue(!editor.findViewById(R.id.ll_merge_area).isEnabled());
        tapRoom(BEDROOM);
        tap(editor.findViewById(R.id.ll_merge_area));
        confirm(editor.getString(R.string.setting_edit_room_save_tip));
        // Merging the living room (1) with the bedroom (2) turns three rows into two, and the rows
        // that remain start with 1 and 3, so the merged room keeps id 1.
        idleUntil(() -> robot.rooms().size() == 2);
        assertEquals(2, robot.rooms().size());
        assertTrue(robot.rooms().get(0).startsWith("1 "));
        assertTrue(robot.rooms().get(1).startsWith("3 "));
    }

    @Test
    public void roomIsSplitAlongALine() throws Exception {
        Activity editor = openEditor();
        tapRoom(KITCHEN);
        tap(editor.findViewById(R.id.ll_split_area));
        // The drag goes to the window where the map is, as a finger's would.
        android.view.View window = editor.getWindow().getDecorView();
        // Touch events need window coordinates, so the map's offset in the window is added to the
        // view coordinates that mapToView returns.
        int[] at = new int[2];
        map.getLocationInWindow(at);
        // The cut runs straight along x 1.5 from y -0.3 to 2.1, passing through the kitchen point
        // (1.5, 1).
        float[] from = map.mapToView(1.5f, -0.3f);
        float[] to = map.mapToView(1.5f, 2.1f);
        long now = android.os.SystemClock.uptimeMillis();
        // One gesture: down at time 0, a move at 50 ms and up at 100 ms, all sharing the same down
        // time.
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, at[0] + from[0], at[1] + from[1], 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_MOVE, at[0] + to[0], at[1] + to[1], 0));
        window.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 100, android.view.MotionEvent.ACTION_UP, at[0] + to[0], at[1] + to[1], 0));
        idle();
        tap(editor.findViewById(R.id.iv_split_ok));
        confirm(editor.getString(R.string.setting_edit_room_save_tip));
        // Splitting one room into two takes the list from three rows to four.
        idleUntil(() -> robot.rooms().size() == 4);
        assertEquals(4, robot.rooms().size());
    }

    @Test
    public void roomIsNamed() throws Exception {
        Activity editor = openEditor();
        tapRoom(KITCHEN);
        tap(editor.findViewById(R.id.ll_rename_area));
        confirm(editor.getString(R.string.setting_edit_room_save_tip));
        android.app.Dialog names = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        android.widget.ListView rows = names.findViewById(R.id.dialog_set_voice_listView);
        // Picks the row at position 1; the expected row below shows that this is the bedroom name.
        rows.performItemClick(rows.getChildAt(1), 1, 1);
        idle();
        tap(names.findViewById(R.id.dialog_positive_button_plan));
        String bedroom = editor.getString(R.string.clean_plan_bedroom);
        // The kitchen row (index 2, id 3) must take the bedroom name, while the living room row
        // stays unchanged.
        idleUntil(() -> robot.rooms().get(2).equals("3 " + bedroom + " 2001 0"));
        assertEquals("3 " + bedroom + " 2001 0", robot.rooms().get(2));
        assertEquals("1 Living room 2006 0", robot.rooms().get(0));
    }

    @Test
    public void floorMaterialIsSet() throws Exception {
        Activity editor = openEditor();
        tapRoom(BEDROOM);
        tap(editor.findViewById(R.id.ll_material_area));
        RecyclerView materials = editor.findViewById(R.id.list_selet_material);
        // A RecyclerView only has children for rows it has laid out, so idle runs before the
        // second row is read and tapped.
        idle();
        tap(materials.getChildAt(1));
        tap(editor.findViewById(R.id.tv_confirm_area));
        // Rows end in " 0" before this edit, so once the bedroom row ends differently, the new
        // material has been saved.
        idleUntil(() -> !robot.rooms().get(1).endsWith(" 0"));
        assertTrue(robot.rooms().get(1), !robot.rooms().get(1).endsWith(" 0"));
    }
}
