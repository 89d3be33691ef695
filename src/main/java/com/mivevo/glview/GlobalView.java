/*
 * Shows a robot's map on an OpenGL surface and converts between map metres, view pixels and GL
 * clip coordinates, so that touches can act on map data. The map header from updateGlobalMap and
 * the clean plan from updateCleanPlan must both be set before room labels are placed. After that,
 * updateLabels recomputes label positions and pushes the selection, enabled and edit flags onto
 * the renderer's room textures. Touches go through onTouchEvent: a down grabs an area, moves shift
 * that area's points, and an up either checks the dragged area or, if the finger stayed within
 * touch slop, runs tap. Areas, the spot target and the poses are kept in map coordinates, and
 * state changes call requestRender because the surface redraws only when asked.
 */
package com.mivevo.glview;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.mivevo.bean.AIObjectBean;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.CustomCleanBean;
import com.mivevo.bean.MapHeadInfo;
import com.mivevo.main.RoomTexture;
import com.mivevo.prender.GlobalRender;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * The map view. It fits the map's grid into the view, keeps the rooms' selection, the areas and walls
 * being edited and the navigation target, and turns taps into room selections. Drawing is done by
 * {@link GlobalRender}.
 */
public class GlobalView extends GLSurfaceView {

    /**
     * Receives room selection toggles, mode changes, and taps on a room when the current mode does
     * not select rooms. In clickRoomRect the flag is 1 when the tap hit a room label and 0 when it
     * hit the room's floor.
     */
    public interface RoomListener {
        void setSelect(byte roomId, boolean selected);

        void setModeStatus(int mode);

        void clickRoomRect(int[] screenPos, byte roomId, int flag);
    }

    /**
     * Receives AI objects after updateObjects has rewritten their coordinates into view pixels.
     * onMoveUpdate is used when the objects moved, onObjectList otherwise.
     */
    public interface OnAiObjectListener {
        void onObjectList(List<AIObjectBean> objects, int cleanState);

        void onObjectClick(AIObjectBean object);

        void onMoveUpdate(List<AIObjectBean> objects);
    }

    /**
     * Called by checkArea when a new or dragged area has a point within KEEP_CLEAR of the dock, or
     * encloses the dock.
     */
    public interface ChargeBaseDetectListener {
        void chargeBaseDetect();
    }

    /**
     * Called by checkArea when a new or dragged area has a point within KEEP_CLEAR of the robot,
     * or encloses the robot.
     */
    public interface RobotPoseDetectListener {
        void robotPoseDetect();
    }

    /**
     * setNavigation calls spotOutOfMap when the tap is not on a room cell, and spotDetect when the
     * tap is too close to the robot or the dock; in both cases the target stays unchanged.
     */
    public interface SpotDetectListener {
        void spotDetect();

        void spotOutOfMap();
    }

    /** Told whether an area being dragged left the map. */
    public interface RectAreaPosListener {
        /**
         * Called after every checkArea, also with false, so the receiver can clear an earlier
         * warning.
         */
        void onRectAreaPos(boolean outOfMap);
    }

    /** No navigation target. */
    public static final float NO_POSE = 1100;
    /** Clean mode of spot cleaning: a tap sets the target. */
    public static final int MODE_SPOT = 4;
    /** Modes in which a tap selects a room: 22 merge, 23 split, 24 room name, 26 plan rooms. */
    private static final java.util.List<Integer> SELECT_ROOM_MODES = java.util.Arrays.asList(22, 23, 24, 0x1A);
    /**
     * Limit for each kind separately: no-go, wall and no-mop areas form one kind, clean and carpet
     * areas the other, so up to 10 of each.
     */
    public static final int MAX_AREAS = 10;
    /**
     * A new square is 1 m on each side and a new wall is 1 m long; half of this value, 0.25 m, is
     * the grab radius around a point.
     */
    private static final float AREA_HALF_SIZE = 0.5f;
    /** Minimum distance (metres) between a target or an area and the robot or the dock. */
    private static final float KEEP_CLEAR = 0.5f;
    /** Reach (metres) of the close mark at an area's first corner and at the spot target. */
    private static final float CLOSE_MARK = 0.1f;

    private final GlobalRender mRender;
    /**
     * Null until the first updateGlobalMap; while it is null, every coordinate conversion returns
     * null and roomAt returns 0.
     */
    private MapHeadInfo mHead;
    private CleanPlanInfo mPlan;
    private int mCleanMode;
    private boolean mIsSelectRoom;
    private boolean mRoomEnableEdit;
    /**
     * Ids of the selected rooms, trimmed to the plan's rooms on every plan update.
     */
    private final Set<Byte> mSelectRooms = new HashSet<>();
    /**
     * Rooms that taps ignore and that are drawn as not enabled; resetEnableRoom empties this set.
     */
    private final Set<Byte> mDisabledRooms = new HashSet<>();
    /**
     * Zoom factor and pan in pixels used by mapToView and viewToMap; reLocation resets them to 1
     * and 0.
     */
    private float mZoom = 1f;
    private float mOffsetX;
    private float mOffsetY;
    /**
     * Poses in map metres, with x at index 0 and y at index 1; a null pose is skipped by the near
     * and inside checks.
     */
    private float[] mRobotPose;
    private float[] mDockPose;
    private float[] mNavigationPose;
    /**
     * Set by initNewNavigationPose, so that taps set the target in any mode until it is cleared.
     */
    private boolean mSettingNavigation;
    /** Areas and walls being edited: [id, type, count, x0, y0, …], map coordinates. */
    private final Vector<float[]> mAreas = new Vector<>();
    /**
     * setAreas raises this above the largest loaded id, so new areas never reuse an id.
     */
    private int mNextAreaId = 1;
    /**
     * The array inside mAreas grabbed on ACTION_DOWN; it is moved in place.
     */
    private float[] mDragging;
    /**
     * View pixels of the last touch event, used both for drag deltas and for the tap slop test.
     */
    private float mLastX;
    private float mLastY;
    /**
     * 0 while no area has been dragged in this gesture, 1 once one has.
     */
    private int mEventMode;

    private RoomListener mRoomListener;
    private OnAiObjectListener mAiObjectListener;
    private ChargeBaseDetectListener mChargeBaseDetectListener;
    private RobotPoseDetectListener mRobotPoseDetectListener;
    private SpotDetectListener mSpotDetectListener;
    private RectAreaPosListener mRectAreaPosListener;
    private GlobalRender.ClosePointClean mClosePointClean;

    /**
     * The GL version must be set before setRenderer, and setRenderMode needs the renderer already
     * set.
     */
    public GlobalView(Context context, byte mapZoomLevel) {
        super(context);
        mRender = new GlobalRender(context);
        setEGLContextClientVersion(2);
        setRenderer(mRender);
        setRenderMode(RENDERMODE_WHEN_DIRTY);
    }

    public GlobalRender getRender() {
        return mRender;
    }

    public void setRoomListener(RoomListener listener) { mRoomListener = listener; }
    public void setOnAiObjectListener(OnAiObjectListener listener) { mAiObjectListener = listener; }
    public void setChargeBaseDetectListener(ChargeBaseDetectListener listener) { mChargeBaseDetectListener = listener; }
    public void setRobotPoseDetectListener(RobotPoseDetectListener listener) { mRobotPoseDetectListener = listener; }
    public void setSpotDetectListener(SpotDetectListener listener) { mSpotDetectListener = listener; }
    public void setRectAreaPosListener(RectAreaPosListener listener) { mRectAreaPosListener = listener; }
    public void setCloseArea(GlobalRender.ClosePointClean closePointClean) { mClosePointClean = closePointClean; }

    /** Tells the room listener of a mode only when it changes, so a listener may set the mode it is told of. */
    public void setCleanMode(int cleanMode) {
        // Compared before mCleanMode is overwritten.
        boolean changed = cleanMode != mCleanMode;
        mCleanMode = cleanMode;
        mRender.setCleanMode(cleanMode);
        if (changed && mRoomListener != null) {
            mRoomListener.setModeStatus(cleanMode);
        }
        requestRender();
    }

    public int getCleanMode() {
        return mCleanMode;
    }

    public MapHeadInfo getMapHeadInfo() {
        return mHead;
    }

    public void updateGlobalMap(MapHeadInfo head) {
        // The view is recentred only for a first map or a new map id, so a refresh of the same map
        // keeps the current zoom and pan.
        boolean newMap = mHead == null || mHead.getMapHeadId() != head.getMapHeadId();
        mHead = head;
        if (newMap) {
            reLocation();
        }
        updateLabels();
    }

    public void updateCleanPlan(CleanPlanInfo plan) {
        mPlan = plan;
        // Drops selections of rooms that left the plan; for example, selection {1, 2, 5} with plan
        // rooms 1, 2 and 3 becomes {1, 2}.
        mSelectRooms.retainAll(roomIds());
        updateLabels();
    }

    private Set<Byte> roomIds() {
        Set<Byte> ids = new HashSet<>();
        if (mPlan != null) {
            for (CleanPlanInfo.CleanRoom room : mPlan.getCleanRoomList()) {
                ids.add(room.getRoomId());
            }
        }
        return ids;
    }

    /**
     * A null robot pose clears the robot, while a null dock pose keeps the last known dock.
     */
    public void setPoses(float[] robotPose, float[] dockPose) {
        mRobotPose = robotPose;
        if (dockPose != null) {
            mDockPose = dockPose;
        }
    }

    /** Puts the objects at their view positions and hands them on. */
    public void updateObjects(List<AIObjectBean> objects, int cleanState, boolean moved) {
        // Objects are changed in place; one that cannot be converted keeps its map coordinates.
        for (AIObjectBean object : objects) {
            float[] view = mapToView(object.getX(), object.getY());
            if (view != null) {
                object.setX(view[0]);
                object.setY(view[1]);
            }
        }
        if (mAiObjectListener != null) {
            if (moved) {
                mAiObjectListener.onMoveUpdate(objects);
            } else {
                mAiObjectListener.onObjectList(objects, cleanState);
            }
        }
    }

    private void updateLabels() {
        if (mHead == null || mPlan == null) {
            return;
        }
        Map<Byte, float[]> poses = new HashMap<>();
        for (CleanPlanInfo.CleanRoom room : mPlan.getCleanRoomList()) {
            float[] view = mapToView(room.getX(), room.getY());
            // A room that cannot be converted is placed at GL (0, 0), the view centre. Example: in
            // a 1000×800 view, pixel (750, 200) becomes GL (0.5, 0.5).
            poses.put(room.getRoomId(), view == null ? new float[]{0, 0} : viewToGl(view[0], view[1]));
        }
        mRender.updateRooms(mPlan, mHead.getResolution(), poses);
        // Flags are applied again after updateRooms, because its textures may be new ones.
        for (RoomTexture texture : mRender.getRooms()) {
            texture.setSelect(mSelectRooms.contains(texture.getRoomId()));
            texture.setEnable(!mDisabledRooms.contains(texture.getRoomId()));
            texture.setEdit(mRoomEnableEdit);
        }
        requestRender();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The fitting scale depends on the view size, so a resize recentres the map and
        // repositions the labels.
        reLocation();
        updateLabels();
    }

    // ---- coordinates ----

    /** Pixels per metre when the whole map fits the view. */
    private float scale() {
        // Zero tells mapToView and viewToMap that no conversion is possible.
        if (mHead == null || getWidth() == 0 || getHeight() == 0) {
            return 0;
        }
        float width = mHead.getSizeX() * mHead.getResolution();
        float height = mHead.getSizeY() * mHead.getResolution();
        // Example: 400×300 cells at 0.05 m give 20×15 m; in a 1000×600 view this is min(50, 40) =
        // 40 px per metre, times zoom.
        return Math.min(getWidth() / width, getHeight() / height) * mZoom;
    }

    /** Centres the map in the view, at the size that fits. */
    public void reLocation() {
        mZoom = 1f;
        mOffsetX = 0;
        mOffsetY = 0;
        requestRender();
    }

    /** View pixels of a map point, or null while the view has no size or no map. */
    public float[] mapToView(float x, float y) {
        float s = scale();
        if (s == 0) {
            return null;
        }
        float centerX = mHead.getMinX() + mHead.getSizeX() * mHead.getResolution() / 2;
        float centerY = mHead.getMinY() + mHead.getSizeY() * mHead.getResolution() / 2;
        // y is flipped because view y grows downward while map y grows upward. With 40 px/m in a
        // 1000×600 view and no pan, the map centre lands at (500, 300), and a point 1 m above it
        // lands at y 260.
        return new float[]{getWidth() / 2f + (x - centerX) * s + mOffsetX, getHeight() / 2f - (y - centerY) * s + mOffsetY};
    }

    /** The map point under view pixels, or null while the view has no size or no map. */
    public float[] viewToMap(float x, float y) {
        float s = scale();
        if (s == 0) {
            return null;
        }
        float centerX = mHead.getMinX() + mHead.getSizeX() * mHead.getResolution() / 2;
        float centerY = mHead.getMinY() + mHead.getSizeY() * mHead.getResolution() / 2;
        // Exact inverse of mapToView, using the same scale, centre and pan.
        return new float[]{centerX + (x - getWidth() / 2f - mOffsetX) / s, centerY - (y - getHeight() / 2f - mOffsetY) / s};
    }

    private float[] viewToGl(float x, float y) {
        return new float[]{x / getWidth() * 2 - 1, 1 - y / getHeight() * 2};
    }

    /** The room whose floor is at a map point, or 0. */
    public byte roomAt(float x, float y) {
        if (mHead == null) {
            return 0;
        }
        // Floor keeps points just below the map origin out of cell 0. For example, with minX −5
        // and resolution 0.05, x = −4.99 gives 0.2, which floors to cell 0.
        byte cell = mHead.cell((int) Math.floor((x - mHead.getMinX()) / mHead.getResolution()),
                (int) Math.floor((y - mHead.getMinY()) / mHead.getResolution()));
        // Only cell values 1 to 49 count as room ids; anything else is reported as no room.
        return cell > 0 && cell < 50 ? cell : 0;
    }

    private boolean onMap(float[] point) {
        return point != null && roomAt(point[0], point[1]) != 0;
    }

    // ---- rooms ----

    public void setIsSelectRoom(boolean isSelectRoom) {
        mIsSelectRoom = isSelectRoom;
    }

    public void setRoomEnableEdit(boolean enableEdit) {
        mRoomEnableEdit = enableEdit;
        updateLabels();
    }

    public void resetEnableRoom() {
        mDisabledRooms.clear();
        updateLabels();
    }

    public Set<Byte> getSelectRooms() {
        // A copy, so callers cannot change the selection.
        return new HashSet<>(mSelectRooms);
    }

    public void setMapSelectRoom(Set<Byte> rooms, int mode) {
        // Unlike setCleanMode, this sets the mode without calling setModeStatus.
        mSelectRooms.addAll(rooms);
        mCleanMode = mode;
        mRender.setCleanMode(mode);
        updateLabels();
    }

    public void setMapUnSelectRoom(Set<Byte> rooms, int mode) {
        mSelectRooms.removeAll(rooms);
        mCleanMode = mode;
        mRender.setCleanMode(mode);
        updateLabels();
    }

    public void resetSelectRoom(boolean notify) {
        // Snapshot taken before clearing, so the listener can be told of each room that was
        // selected.
        Set<Byte> was = new HashSet<>(mSelectRooms);
        mSelectRooms.clear();
        updateLabels();
        if (notify && mRoomListener != null) {
            for (byte id : was) {
                mRoomListener.setSelect(id, false);
            }
        }
    }

    public void setRoomCleanPerference(List<CustomCleanBean.RoomPerBean> rooms, int mopType) {
        for (CustomCleanBean.RoomPerBean room : rooms) {
            // Rooms with no texture in the renderer are skipped. Each flag is true only when its
            // field equals 1, and the last argument is true for mopType 0.
            RoomTexture texture = mRender.getRoom((byte) room.getRoom_id());
            if (texture != null) {
                texture.setmIsCustomizeChoose(room.getChoose() == 1);
                texture.setRoomCleanPerference(room.getSweep_mode(), room.getWindpower(), room.getWaterlevel(),
                        room.getSelect() == 1, room.getTwiceclean() == 1, mopType == 0);
            }
        }
        requestRender();
    }

    /** A tap: a room label or a room's floor selects the room or reports it; in spot mode it sets the target. */
    private void tap(float x, float y) {
        float[] point = viewToMap(x, y);
        // Close marks come first, so a tap on the target or on an area's first corner removes it
        // rather than moving the target. A null point is handled by both closeAt and onMap.
        if (closeAt(point)) {
            return;
        }
        if (mSettingNavigation || mCleanMode == MODE_SPOT) {
            setNavigation(point);
            return;
        }
        float[] gl = viewToGl(x, y);
        RoomTexture label = mRender.findLabel(gl[0], gl[1]);
        // A label hit wins over the room whose floor lies under the tap.
        byte roomId = label != null ? label.getRoomId() : point == null ? 0 : roomAt(point[0], point[1]);
        if (roomId == 0 || mDisabledRooms.contains(roomId)) {
            return;
        }
        if (mIsSelectRoom || SELECT_ROOM_MODES.contains(mCleanMode)) {
            // remove returns true if the room was selected, so the room ends up unselected;
            // otherwise it is added.
            boolean selected = !mSelectRooms.remove(roomId);
            if (selected) {
                mSelectRooms.add(roomId);
            }
            updateLabels();
            if (mRoomListener != null) {
                mRoomListener.setSelect(roomId, selected);
            }
        } else if (mRoomListener != null) {
            mRoomListener.clickRoomRect(new int[]{(int) x, (int) y}, roomId, label != null ? 1 : 0);
        }
    }

    // ---- navigation target ----

    public void initNewNavigationPose() {
        // Clears the old target; taps then set a new one until clearNavigationPose or
        // resetDrawPointFlag.
        mSettingNavigation = true;
        mNavigationPose = null;
    }

    private void setNavigation(float[] point) {
        if (!onMap(point)) {
            if (mSpotDetectListener != null) {
                mSpotDetectListener.spotOutOfMap();
            }
            return;
        }
        // Example: with the robot at (1, 1), a tap at (1.3, 1.3) is 0.42 m away, under 0.5, so it
        // is rejected.
        if (near(point, mRobotPose) || near(point, mDockPose)) {
            if (mSpotDetectListener != null) {
                mSpotDetectListener.spotDetect();
            }
            return;
        }
        mNavigationPose = point;
        requestRender();
    }

    private static boolean near(float[] point, float[] pose) {
        return pose != null && Math.hypot(point[0] - pose[0], point[1] - pose[1]) < KEEP_CLEAR;
    }

    public float[] getNavigationPose() {
        return mNavigationPose;
    }

    public void clearNavigationPose() {
        mNavigationPose = null;
        mSettingNavigation = false;
        requestRender();
    }

    /**
     * Stops target placement but keeps the current target.
     */
    public void resetDrawPointFlag() {
        mSettingNavigation = false;
    }

    // ---- areas and walls ----

    /**
     * Adds an area (type 0 clean area, 1 no-go, 3 no-mop, 4 carpet: a square) or a virtual wall (type 2: a line)
     * in the middle of the view. Returns the number of areas of that kind, at most {@link #MAX_AREAS}.
     */
    public int addArea(boolean wall, int type) {
        // When the kind is full, returns MAX_AREAS and adds nothing.
        if (areaCount(wall) >= MAX_AREAS) {
            return MAX_AREAS;
        }
        float[] center = viewToMap(getWidth() / 2f, getHeight() / 2f);
        // Without a map or a view size nothing is added, and the current count is returned.
        if (center == null) {
            return areaCount(wall);
        }
        float h = AREA_HALF_SIZE;
        float[] area;
        if (type == 2) {
            // Layout is id, type, point count, then the points. Square corners run top-left,
            // top-right, bottom-right, bottom-left; the top-left corner is the close mark. With
            // centre (2, 3) they are (1.5, 3.5), (2.5, 3.5), (2.5, 2.5) and (1.5, 2.5).
            area = new float[]{mNextAreaId++, type, 2, center[0] - h, center[1], center[0] + h, center[1]};
        } else {
            area = new float[]{mNextAreaId++, type, 4, center[0] - h, center[1] + h, center[0] + h, center[1] + h,
                    center[0] + h, center[1] - h, center[0] - h, center[1] - h};
        }
        mAreas.add(area);
        // Checked at once, so listeners warn about an area that starts off the map or over the
        // robot or the dock.
        checkArea(area);
        requestRender();
        return areaCount(wall);
    }

    /** No-go (1), virtual walls (2) and no-mop (3) areas; clean (0) and carpet (4) areas are not. */
    private static boolean isWall(float[] area) {
        return area[1] >= 1 && area[1] <= 3;
    }

    public int areaCount(boolean wall) {
        int count = 0;
        for (float[] area : mAreas) {
            if (isWall(area) == wall) {
                count++;
            }
        }
        return count;
    }

    /**
     * Returns the live vector, so a caller's changes show in the view.
     */
    public Vector<float[]> getAreas() {
        return mAreas;
    }

    public void setAreas(List<float[]> areas) {
        mAreas.clear();
        mAreas.addAll(areas);
        // mNextAreaId is never lowered here. For example, loaded ids 3 and 7 make the next id 8.
        // Loaded areas are not passed to checkArea.
        for (float[] area : areas) {
            mNextAreaId = Math.max(mNextAreaId, (int) area[0] + 1);
        }
        requestRender();
    }

    public void clearAreas() {
        mAreas.clear();
        requestRender();
    }

    /**
     * A tap on an area's first corner or on the spot target closes it, as the user's close mark;
     * closing the last area or the target is told to {@link GlobalRender.ClosePointClean}.
     */
    private boolean closeAt(float[] point) {
        if (point == null) {
            return false;
        }
        if (mNavigationPose != null && Math.hypot(point[0] - mNavigationPose[0], point[1] - mNavigationPose[1]) < CLOSE_MARK) {
            mNavigationPose = null;
            if (mClosePointClean != null) {
                mClosePointClean.delPointClean();
            }
            requestRender();
            return true;
        }
        for (float[] area : mAreas) {
            // Only each area's first point is a close mark, so a wall closes at its left end.
            if (Math.hypot(point[0] - area[3], point[1] - area[4]) < CLOSE_MARK) {
                // Returns right after removing, so the loop never continues over the changed
                // vector.
                mAreas.remove(area);
                // delAreaClean is called only once the last area is gone.
                if (mAreas.isEmpty() && mClosePointClean != null) {
                    mClosePointClean.delAreaClean();
                }
                requestRender();
                return true;
            }
        }
        return false;
    }

    /** Reports an area that left the map or lies on the robot or the dock. */
    private void checkArea(float[] area) {
        boolean out = false;
        boolean robot = false;
        boolean dock = false;
        for (int i = 3; i + 1 < area.length; i += 2) {
            float[] point = {area[i], area[i + 1]};
            // out becomes true if any point lies outside every room.
            out |= !onMap(point);
            // Walls are tested by their points only, since inside returns false for them.
            robot |= near(point, mRobotPose) || inside(area, mRobotPose);
            dock |= near(point, mDockPose) || inside(area, mDockPose);
        }
        if (mRectAreaPosListener != null) {
            mRectAreaPosListener.onRectAreaPos(out);
        }
        if (robot && mRobotPoseDetectListener != null) {
            mRobotPoseDetectListener.robotPoseDetect();
        }
        if (dock && mChargeBaseDetectListener != null) {
            mChargeBaseDetectListener.chargeBaseDetect();
        }
    }

    private static boolean inside(float[] area, float[] pose) {
        // Uses the bounding box of the points. This is exact for the squares addArea makes, and
        // dragging only translates them, so they stay axis-aligned.
        if (pose == null || area[2] < 3) {
            return false;
        }
        // −Float.MAX_VALUE is used because Float.MIN_VALUE is the smallest positive float, not the
        // most negative one.
        float minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (int i = 3; i + 1 < area.length; i += 2) {
            minX = Math.min(minX, area[i]);
            maxX = Math.max(maxX, area[i]);
            minY = Math.min(minY, area[i + 1]);
            maxY = Math.max(maxY, area[i + 1]);
        }
        return pose[0] >= minX && pose[0] <= maxX && pose[1] >= minY && pose[1] <= maxY;
    }

    /** Whether an area or wall lies on the robot or the dock. */
    public boolean touchesRobotOrDock() {
        for (float[] area : mAreas) {
            for (int i = 3; i + 1 < area.length; i += 2) {
                float[] point = {area[i], area[i + 1]};
                if (near(point, mRobotPose) || near(point, mDockPose)) {
                    return true;
                }
            }
            if (inside(area, mRobotPose) || inside(area, mDockPose)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first match in insertion order. A point inside an area's box or within 0.25 m of
     * any of its points grabs it, which lets walls be grabbed at their ends.
     */
    private float[] areaAt(float[] point) {
        for (float[] area : mAreas) {
            if (inside(area, point)) {
                return area;
            }
            for (int i = 3; i + 1 < area.length; i += 2) {
                if (Math.hypot(point[0] - area[i], point[1] - area[i + 1]) < AREA_HALF_SIZE / 2) {
                    return area;
                }
            }
        }
        return null;
    }

    public int getEventMode() {
        return mEventMode;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float[] point = viewToMap(event.getX(), event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Without a map or a view size nothing can be grabbed.
                mDragging = point == null ? null : areaAt(point);
                mLastX = event.getX();
                mLastY = event.getY();
                mEventMode = 0;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mDragging != null && point != null) {
                    // The delta is taken in map units between the last and current pixels, so zoom
                    // and pan are already applied; at 40 px/m a 20 px move shifts the area 0.5 m.
                    float[] last = viewToMap(mLastX, mLastY);
                    for (int i = 3; i + 1 < mDragging.length; i += 2) {
                        // Every point gets the same delta, so the shape is kept, and mAreas sees
                        // the change directly.
                        mDragging[i] += point[0] - last[0];
                        mDragging[i + 1] += point[1] - last[1];
                    }
                    mEventMode = 1;
                    // The last position advances only while dragging; otherwise it stays at the
                    // down position, so ACTION_UP measures total travel for the slop test.
                    mLastX = event.getX();
                    mLastY = event.getY();
                    requestRender();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mEventMode == 1) {
                    // A finished drag is checked and never treated as a tap.
                    checkArea(mDragging);
                } else if (Math.hypot(event.getX() - mLastX, event.getY() - mLastY)
                        <= ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    // Only a touch that stayed within touch slop counts as a tap; a longer move
                    // that grabbed no area does nothing.
                    tap(event.getX(), event.getY());
                    performClick();
                }
                mDragging = null;
                mEventMode = 0;
                return true;
            default:
                // Other actions, such as a second pointer or a cancel, go to GLSurfaceView
                // unchanged.
                return super.onTouchEvent(event);
        }
    }

    @Override
    public boolean performClick() {
        // Called from onTouchEvent for each tap, so accessibility services see a click.
        return super.performClick();
    }
}
