/*
 * Holds the robot map model and links it to the drawing view and the app's listeners. Raw packets
 * enter through parseMapData, which hands them to MapParser and, only when parsing succeeds,
 * replaces the model fields and pushes the result to the view and the listeners in a fixed order.
 * Edits from the screens either change the room objects of the current CleanPlanInfo in place and
 * redraw, or pass straight to the view, and most of these do nothing until initMapView has created
 * it. The room last selected or tapped in the view is kept for renaming.
 */
package com.mivevo.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mivevo.bean.AIObjectBean;
import com.mivevo.bean.AIRelationInfo;
import com.mivevo.bean.AreaByteInfo;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.CleanRoomChain;
import com.mivevo.bean.CustomCleanBean;
import com.mivevo.bean.MapHeadInfo;
import com.mivevo.bean.MatericalInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.bean.PointBean;
import com.mivevo.bean.StatusInfo;
import com.mivevo.glview.GlobalView;
import com.mivevo.glview.MapDataParseListener;
import com.mivevo.prender.GlobalRender;
import com.mivevo.utils.LogUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import java.util.zip.GZIPOutputStream;

/**
 * The map module's entry: parses the robot's map packets ({@link MapParser}) into the model (map
 * head, rooms and plans, walls and areas, robot and dock pose, path, objects, saved maps), tells the
 * listeners, and edits the model for the screens (room selection, names, types, materials, areas and
 * walls, navigation target) through its {@link GlobalView}.
 */
public class RobotMapApi {
    private static final String TAG = "RobotMapApi";
    /**
     * Packet codes accepted by parseMapData; any other code is only logged.
     */
    public static final int CMD_CACHED_MAP = 4015;
    public static final int CMD_MAP = 4016;
    public static final int CMD_LOCATION = 4017;
    public static final int CMD_MEMORY_MAPS = 4022;

    /** Layers asked for with a map request: bit 0 the map, bit 1 the path, bit 2 the objects. */
    public static int MAP_DATA_ALL = 7;
    /** A full refresh: every layer and the saved maps (bit 3). */
    public static int MAP_DATA_ALL_NEW = 15;

    public boolean add_new_plan;

    /**
     * Given the map's status after each map packet, before the other listeners.
     */
    public interface StatusListener {
        void onStatusListener(StatusInfo statusInfo);
    }

    /**
     * After each map packet it gets, in this order, the saved map list, the current plan with the
     * plan list, and one of the three room-clean calls; onMemoryMapList comes only from saved-maps
     * packets.
     */
    public interface MapListener {
        void onUpdateMapList(List<CleanPlanInfo.MapInfo> mapList);

        void onUpdateCleanPlanList(int currentPlanId, List<CleanPlanInfo.RoomCleanPlan> planList);

        void onMemoryMapList(ArrayList<MemoryMap> memoryMaps);

        void onRoomEnableInfo(int mode, int roomCount, HashSet<Byte> roomIds);

        void onRoomEnableNotInfo();

        void onFirstCleanListener();
    }

    /**
     * Gets the same saved-map list as onUpdateMapList, just before it, after each map packet.
     */
    public interface MapInfoListener {
        void onMapInfoListenerList(List<CleanPlanInfo.MapInfo> mapList);
    }

    private Context mContext;
    /**
     * Null until initMapView; most methods below do nothing or return a default while it is null.
     */
    private GlobalView mGlobalView;
    private StatusListener mStatusListener;
    private MapListener mMapListener;
    private MapInfoListener mMapInfoListener;
    private MapDataParseListener mMapDataParseListener;
    /**
     * The app's room listener; the view holds the wrapper from roomListener, which reads this
     * field on each event, so it can be set or replaced before or after initMapView.
     */
    private GlobalView.RoomListener mRoomListener;
    /**
     * Kept so initMapView can hand it to a view created later.
     */
    private GlobalView.OnAiObjectListener mAiObjectListener;

    private int mDeviceType;
    /**
     * Set only by setCurrentCleanMode; reported with onRoomEnableInfo and used by
     * updateRoomSelect2.
     */
    private int mCleanMode;
    private int mCurrentPlanId;
    /**
     * Head of the map shown; null before the first map packet and after resetMap, which makes the
     * next map count as new.
     */
    private MapHeadInfo mMapInfo;
    private CleanPlanInfo mCleanPlanInfo;
    private final List<AreaByteInfo> mAreaByteInfo = new ArrayList<>();
    private AIRelationInfo mAIRelationInfo;
    private CleanRoomChain mCleanRoomChain;
    /**
     * Room id to the ids of the rooms whose floor touches it; the lists are the rooms' own link
     * lists, so this map and mCleanPlanInfo share them.
     */
    private final Map<Byte, List<Byte>> mRoomLinkMap = new HashMap<>();
    /**
     * Path points: replaced by each map packet, appended to by each location packet of the same
     * map, emptied by resetPath and resetMap.
     */
    private final List<float[]> mPath = new ArrayList<>();
    private float[] mRobotPose;
    private int mTaskBeginDate;
    /**
     * Gzip of the last map packet, taken from its uncompressed form; null if compressing failed.
     */
    private byte[] mCacheGlobal;
    /**
     * Room id from the view's last setSelect or clickRoomRect; setRoomText renames this room.
     */
    private byte mEditRoomId;

    /**
     * Creates the view and fills the whole container with it. If a map was parsed before the view
     * existed, the model is drawn at once, so packets may arrive before or after this call.
     */
    public void initMapView(Context context, FrameLayout container, int zoomLevel) {
        mContext = context;
        mGlobalView = new GlobalView(context, (byte) zoomLevel);
        container.addView(mGlobalView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mGlobalView.setRoomListener(roomListener());
        mGlobalView.setOnAiObjectListener(mAiObjectListener);
        if (mMapInfo != null) {
            showModel();
        }
    }

    /** Passes room events on, remembering the room last reported for renaming. */
    private GlobalView.RoomListener roomListener() {
        return new GlobalView.RoomListener() {
            @Override
            public void setSelect(byte roomId, boolean selected) {
                // Recorded before forwarding, so a rename right after a tap applies to that room
                // even when no app listener is set.
                mEditRoomId = roomId;
                if (mRoomListener != null) {
                    mRoomListener.setSelect(roomId, selected);
                }
            }

            @Override
            public void setModeStatus(int mode) {
                if (mRoomListener != null) {
                    mRoomListener.setModeStatus(mode);
                }
            }

            @Override
            public void clickRoomRect(int[] screenPos, byte roomId, int flag) {
                mEditRoomId = roomId;
                if (mRoomListener != null) {
                    mRoomListener.clickRoomRect(screenPos, roomId, flag);
                }
            }
        };
    }

    public void setDeviceType(int deviceType) { mDeviceType = deviceType; }
    public void setStatusListener(StatusListener listener) { mStatusListener = listener; }
    public void setMapListener(MapListener listener) { mMapListener = listener; }
    public void setMapInfoListener(MapInfoListener listener) { mMapInfoListener = listener; }
    public void setMapDataParseListener(MapDataParseListener listener) { mMapDataParseListener = listener; }
    public void setRoomListener(GlobalView.RoomListener listener) { mRoomListener = listener; }

    /**
     * Stored as well as passed on, so a listener set before initMapView is given to the view when
     * it is created.
     */
    public void setOnAiObjectListener(GlobalView.OnAiObjectListener listener) {
        mAiObjectListener = listener;
        if (mGlobalView != null) {
            mGlobalView.setOnAiObjectListener(listener);
        }
    }

    /**
     * This and the next four setters reach only an existing view and are not stored, so they take
     * effect only after initMapView.
     */
    public void setCloseArea(GlobalRender.ClosePointClean closePointClean) {
        if (mGlobalView != null) mGlobalView.setCloseArea(closePointClean);
    }

    public void setChargeBaseDetectListener(GlobalView.ChargeBaseDetectListener listener) {
        if (mGlobalView != null) mGlobalView.setChargeBaseDetectListener(listener);
    }

    public void setRobotPoseDetectListener(GlobalView.RobotPoseDetectListener listener) {
        if (mGlobalView != null) mGlobalView.setRobotPoseDetectListener(listener);
    }

    public void setSpotDetectListener(GlobalView.SpotDetectListener listener) {
        if (mGlobalView != null) mGlobalView.setSpotDetectListener(listener);
    }

    public void setRectAreaPosListener(GlobalView.RectAreaPosListener listener) {
        if (mGlobalView != null) mGlobalView.setRectAreaPosListener(listener);
    }

    // ---- parsing ----

    /**
     * Parses a packet: 4015 cached global map (gzip'd), 4016 map, 4017 robot location, 4022 saved maps.
     * A packet that does not parse leaves the model as it was. flag 1 re-centres a new map.
     */
    public void parseMapData(int cmd, byte[] data, int flag) {
        // Every parse error surfaces as MapFormatException and is caught here; because each branch
        // parses before it assigns anything, a refused packet leaves every model field untouched
        // and no listener is called.
        try {
            switch (cmd) {
                case CMD_CACHED_MAP:
                    // The cached map is unzipped and then handled like a 4016 map packet; a bad
                    // gzip stream is refused like a bad map.
                    applyMap(MapParser.gunzip(data), flag);
                    break;
                case CMD_MAP:
                    applyMap(data, flag);
                    break;
                case CMD_LOCATION:
                    applyLocation(MapParser.parseLocation(data));
                    break;
                case CMD_MEMORY_MAPS:
                    // Saved maps go only to the map listener and do not change the model.
                    ArrayList<MemoryMap> maps = MapParser.parseMemoryMaps(data);
                    if (mMapListener != null) {
                        mMapListener.onMemoryMapList(maps);
                    }
                    break;
                default:
                    LogUtils.w(TAG, "parseMapData: unknown packet " + cmd);
                    break;
            }
        } catch (MapParser.MapFormatException e) {
            LogUtils.e(TAG, "parseMapData: packet " + cmd + " refused: " + e.getMessage());
        }
    }

    public void parseGlobalInfo(byte[] data) {
        // Treated as a map packet with flag 1, so a new map is re-centred.
        parseMapData(CMD_MAP, data, 1);
    }

    public void parseCMDMsg(int cmd, byte[] data, Object extra, int flag) {
        parseMapData(cmd, data, flag);
    }

    private void applyMap(byte[] data, int flag) throws MapParser.MapFormatException {
        // Parsing comes first: if it throws, nothing below runs and the old model stays.
        MapParser.ParsedMap map = MapParser.parseMap(data);
        // Compared before mMapInfo is replaced; a map is new when none was shown or its id
        // differs, e.g. id 3 shown and id 3 received counts as the same map.
        boolean newMap = mMapInfo == null || mMapInfo.getMapHeadId() != map.head.getMapHeadId();
        mMapInfo = map.head;
        mCleanPlanInfo = map.plan;
        mCurrentPlanId = map.plan.getCurrentPlanId();
        mTaskBeginDate = map.taskBeginDate;
        mAreaByteInfo.clear();
        mAreaByteInfo.addAll(map.areas);
        mRobotPose = map.robotPose;
        mPath.clear();
        mPath.addAll(map.path);
        // Compresses the uncompressed packet, so data that came as 4015 was gunzipped in
        // parseMapData and is zipped again here.
        mCacheGlobal = gzip(data);
        // The type list and the link map are rebuilt from scratch, so rooms missing from this
        // packet leave no entries; a room with type 0 gets no type entry but still a link entry.
        mAIRelationInfo = new AIRelationInfo();
        mRoomLinkMap.clear();
        for (CleanPlanInfo.CleanRoom room : map.plan.getCleanRoomList()) {
            if (room.getRoomTypeId() != 0) {
                mAIRelationInfo.getmRoomTypeRefList().add(new AIRelationInfo.RoomTypeRef(room.getRoomId(), room.getRoomTypeId()));
            }
            mRoomLinkMap.put(room.getRoomId(), room.getLinkRoomList());
        }
        // Contours are derived again from the grid on every map packet.
        mCleanRoomChain = chains(map.head, map.plan);
        if (mGlobalView != null) {
            // Poses are set before the model is drawn; reLocation runs only for a new map with
            // flag 1, so refreshes of the same map do not call it.
            mGlobalView.setPoses(map.robotPose, map.dockPose);
            showModel();
            if (newMap && flag == 1) {
                mGlobalView.reLocation();
            }
            // Objects are updated after the rooms, with this packet's room count.
            mGlobalView.updateObjects(map.objects, map.plan.getCleanRoomNumber(), false);
        }
        if (mStatusListener != null) {
            mStatusListener.onStatusListener(map.status);
        }
        if (mMapInfoListener != null) {
            mMapInfoListener.onMapInfoListenerList(map.plan.getMapList());
        }
        if (mMapListener != null) {
            mMapListener.onUpdateMapList(map.plan.getMapList());
            mMapListener.onUpdateCleanPlanList(mCurrentPlanId, map.plan.getPlanList());
            HashSet<Byte> cleaning = map.cleaningRooms;
            // Exactly one of three calls: no rooms at all gives onFirstCleanListener; rooms but no
            // room clean running gives onRoomEnableNotInfo; otherwise the running rooms are
            // reported with their count and the stored clean mode, e.g. rooms 2 and 5 give count 2
            // and the set {2, 5}.
            if (map.plan.getCleanRoomNumber() == 0) {
                mMapListener.onFirstCleanListener();
            } else if (cleaning.isEmpty()) {
                mMapListener.onRoomEnableNotInfo();
            } else {
                mMapListener.onRoomEnableInfo(mCleanMode, cleaning.size(), cleaning);
            }
        }
        // Told last, after the view and all other listeners have the new map.
        if (mMapDataParseListener != null) {
            mMapDataParseListener.isGetGlobalData(true);
            mMapDataParseListener.callRefreshMap();
        }
    }

    /**
     * Callers must ensure both the view and a map exist: applyMap checks the view after setting
     * the model, and initMapView checks the model after creating the view.
     */
    private void showModel() {
        mGlobalView.updateGlobalMap(mMapInfo);
        mGlobalView.updateCleanPlan(mCleanPlanInfo);
        List<float[]> areas = new ArrayList<>();
        for (AreaByteInfo area : mAreaByteInfo) {
            // Each area is flattened to [id, type, count, x0, y0, …]; a no-go area of 4 points
            // gives 3 + 8 = 11 floats.
            float[] nodes = new float[3 + area.getPoint().length];
            nodes[0] = area.getId();
            nodes[1] = area.getType();
            nodes[2] = area.getCount();
            System.arraycopy(area.getPoint(), 0, nodes, 3, area.getPoint().length);
            areas.add(nodes);
        }
        mGlobalView.setAreas(areas);
    }

    private void applyLocation(MapParser.Location location) {
        // With no map shown, or a packet for another map id, the pose and path are dropped rather
        // than kept for later.
        if (mMapInfo == null || location.mapId != mMapInfo.getMapHeadId()) {
            // a location on another map than the one shown: the map must be fetched first
            if (mMapDataParseListener != null) {
                mMapDataParseListener.callGetLidarMap();
            }
            return;
        }
        mRobotPose = location.robotPose;
        // New path points are appended to those of the last map packet, not replacing them.
        mPath.addAll(location.path);
        if (mGlobalView != null) {
            // Only the robot pose changes; no dock pose is passed.
            mGlobalView.setPoses(location.robotPose, null);
            mGlobalView.requestRender();
        }
    }

    /**
     * Returns null if writing fails; the stream is closed before toByteArray so the gzip trailer
     * is in the result.
     */
    private static byte[] gzip(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream zip = new GZIPOutputStream(out)) {
            zip.write(data);
        } catch (IOException e) {
            return null;
        }
        return out.toByteArray();
    }

    /** The cells of each room that touch another room, a wall or unknown space. */
    private static CleanRoomChain chains(MapHeadInfo head, CleanPlanInfo plan) {
        CleanRoomChain chain = new CleanRoomChain();
        // Only ids listed in the plan get a contour; grid cells of rooms missing from the plan, of
        // walls and of unknown space are skipped.
        Map<Byte, CleanRoomChain.OneRoomChain> byRoom = new HashMap<>();
        for (CleanPlanInfo.CleanRoom room : plan.getCleanRoomList()) {
            CleanRoomChain.OneRoomChain one = new CleanRoomChain.OneRoomChain(room.getRoomId());
            byRoom.put(room.getRoomId(), one);
            chain.getmChainList().add(one);
        }
        // Neighbours are tested in the order right, left, next row, previous row; the first that
        // differs is recorded and the rest skipped, so a cell appears once however many sides it
        // borders. Cells outside the grid read as unknown, so room cells on the grid's edge always
        // count. E.g. cell (4, 7) of room 2 with a wall to its right and room 3 in the next row
        // gives one point (4, 7, 100).
        int[][] around = {{1, 0}, {-1, 0}, {0, 1}, {0, -1}};
        for (int y = 0; y < head.getSizeY(); y++) {
            for (int x = 0; x < head.getSizeX(); x++) {
                // cell returns a byte, which is boxed to match the Byte keys.
                CleanRoomChain.OneRoomChain one = byRoom.get(head.cell(x, y));
                if (one == null) {
                    continue;
                }
                for (int[] d : around) {
                    byte other = head.cell(x + d[0], y + d[1]);
                    if (other != head.cell(x, y)) {
                        one.getmPointList().add(new CleanRoomChain.ChainPoint(x, y, other));
                        break;
                    }
                }
            }
        }
        return chain;
    }

    // ---- model ----

    public boolean isMapInitialized() {
        return mMapInfo != null;
    }

    /** The id of the map shown, -1 when none. */
    public int getMapHeadId() {
        return mMapInfo == null ? -1 : mMapInfo.getMapHeadId();
    }

    /**
     * These return the live model objects, not copies; the next map packet replaces the head,
     * plan, type list, contours and cached packet with new objects, while the area list and link
     * map are cleared and refilled in place.
     */
    public MapHeadInfo getMapInfo() { return mMapInfo; }
    public CleanPlanInfo getCleanPlanInfo() { return mCleanPlanInfo; }
    public List<AreaByteInfo> getAreaByteInfo() { return mAreaByteInfo; }
    public AIRelationInfo getAIRelationInfo() { return mAIRelationInfo; }
    public CleanRoomChain getCleanRoomChain() { return mCleanRoomChain; }
    public Map<Byte, List<Byte>> getRoomLinkMap() { return mRoomLinkMap; }
    public byte[] getCacheGlobal() { return mCacheGlobal; }
    public int getTaskBeginDate() { return mTaskBeginDate; }

    public View getGlobalView() {
        return mGlobalView;
    }

    public void setCurrentCleanMode(int mode, boolean requestRender) {
        mCleanMode = mode;
        if (mGlobalView != null) {
            mGlobalView.setCleanMode(mode);
        }
    }

    public int getCleanMode() {
        return mCleanMode;
    }

    public void setCurrentCleanPlanId(int planId) {
        // Replaced again by the plan id of the next map packet.
        mCurrentPlanId = planId;
    }

    public int getEventMode() {
        // 0 while no view exists.
        return mGlobalView == null ? 0 : mGlobalView.getEventMode();
    }

    // ---- rooms ----

    /** Renames the room last tapped. */
    public void setRoomText(String name) {
        // Nothing changes when the plan is missing or holds no room with that id; a room that is
        // found is redrawn through the view, so this needs initMapView first.
        CleanPlanInfo.CleanRoom room = mCleanPlanInfo == null ? null : mCleanPlanInfo.findRoom(mEditRoomId);
        if (room != null) {
            room.setCleanName(name);
            mGlobalView.updateCleanPlan(mCleanPlanInfo);
        }
    }

    public void setRoomType(int typeId, byte roomId) {
        // Changes only the room object; mAIRelationInfo keeps the type from the last map packet
        // until the next one.
        CleanPlanInfo.CleanRoom room = mCleanPlanInfo == null ? null : mCleanPlanInfo.findRoom(roomId);
        if (room != null) {
            room.setRoomTypeId(typeId);
            mGlobalView.updateCleanPlan(mCleanPlanInfo);
        }
    }

    public void updateMatericalInfo(List<MatericalInfo.Materical> materials) {
        // Each pair is applied on its own; room ids not in the plan are skipped.
        for (MatericalInfo.Materical material : materials) {
            upRoomMaterial(material.getRoomId(), material.getMatericalId());
        }
    }

    public void upRoomMaterial(byte roomId, int materialId) {
        CleanPlanInfo.CleanRoom room = mCleanPlanInfo == null ? null : mCleanPlanInfo.findRoom(roomId);
        if (room != null) {
            // No redraw here, unlike the name and type setters.
            room.setMaterialId(materialId);
        }
    }

    public void setIsSelectRoom(boolean isSelectRoom) {
        if (mGlobalView != null) mGlobalView.setIsSelectRoom(isSelectRoom);
    }

    public void setRoomEnableEdit(boolean enableEdit) {
        if (mGlobalView != null) mGlobalView.setRoomEnableEdit(enableEdit);
    }

    public void resetEnableRoom() {
        if (mGlobalView != null) mGlobalView.resetEnableRoom();
    }

    public void resetSelectRoom(boolean notify) {
        if (mGlobalView != null) mGlobalView.resetSelectRoom(notify);
    }

    public void resetSelectRoomBgState() {
        resetSelectRoom(false);
    }

    public void setMapSelectRoom(Set<Byte> rooms, int mode) {
        if (mGlobalView != null) mGlobalView.setMapSelectRoom(rooms, mode);
    }

    public void setMapUnSelectRoom(Set<Byte> rooms, int mode) {
        if (mGlobalView != null) mGlobalView.setMapUnSelectRoom(rooms, mode);
    }

    /** Selects exactly these rooms. */
    public void updateRoomSelect2(List<Integer> roomIds) {
        // Clears the current selection without notifying, then selects the given rooms in the
        // stored clean mode; each int is cut to a byte, and duplicate ids collapse in the set.
        if (mGlobalView == null) {
            return;
        }
        Set<Byte> rooms = new HashSet<>();
        for (int id : roomIds) {
            rooms.add((byte) id);
        }
        mGlobalView.resetSelectRoom(false);
        mGlobalView.setMapSelectRoom(rooms, mCleanMode);
    }

    public void setRoomCleanPerference(List<CustomCleanBean.RoomPerBean> rooms, int mopType) {
        // A null list is ignored.
        if (mGlobalView != null && rooms != null) mGlobalView.setRoomCleanPerference(rooms, mopType);
    }

    // ---- coordinates ----

    /** Map coordinates of a view point, or null. */
    public float[] coverDrawPoint(float viewX, float viewY) {
        return mGlobalView == null ? null : mGlobalView.viewToMap(viewX, viewY);
    }

    /** View pixels of a map point, or null. */
    public float[] coverDrawViewPoint(float mapX, float mapY) {
        return mGlobalView == null ? null : mGlobalView.mapToView(mapX, mapY);
    }

    // ---- areas and walls ----

    public int addCleanArea(boolean isWall) {
        // Type 0 is passed for a clean area; 0 is returned when no view exists.
        return mGlobalView == null ? 0 : mGlobalView.addArea(isWall, 0);
    }

    public int addWallArea(boolean isWall, int type) {
        return mGlobalView == null ? 0 : mGlobalView.addArea(isWall, type);
    }

    public int getAreaNumber(boolean isWall) {
        return mGlobalView == null ? 0 : mGlobalView.areaCount(isWall);
    }

    /** The areas and walls as edited: [id, type, count, x0, y0, …]. */
    public Vector<float[]> getAreaData() {
        // Null when no view exists.
        return mGlobalView == null ? null : mGlobalView.getAreas();
    }

    /** True when an area or wall lies on the robot or the dock, so it cannot be saved. */
    public boolean isValidWall() {
        return mGlobalView != null && mGlobalView.touchesRobotOrDock();
    }

    public void clearAreaMap() {
        if (mGlobalView != null) mGlobalView.clearAreas();
    }

    public void updateAreaData(boolean isWall, int count, Vector<Integer> ids, Vector<Integer> types, Vector<float[]> points) {
        // Builds the same [id, type, count, points…] rows as showModel from parallel vectors,
        // reading the first count entries of each, so each must hold at least that many. The point
        // count is half the number of floats, e.g. 8 floats give 4.
        List<float[]> areas = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            float[] nodes = new float[3 + points.get(i).length];
            nodes[0] = ids.get(i);
            nodes[1] = types.get(i);
            nodes[2] = points.get(i).length / 2f;
            System.arraycopy(points.get(i), 0, nodes, 3, points.get(i).length);
            areas.add(nodes);
        }
        if (mGlobalView != null) mGlobalView.setAreas(areas);
    }

    // ---- navigation target ----

    public void initNewNavigationPose() {
        if (mGlobalView != null) mGlobalView.initNewNavigationPose();
    }

    /** The target the user set, map coordinates, or null. */
    public float[] userGetSettingNavigationPose() {
        return mGlobalView == null ? null : mGlobalView.getNavigationPose();
    }

    public List<PointBean> userGetSettingNavigationPoseMult() {
        // Always a list of one point: the user's target, or NO_POSE for both coordinates when none
        // is set; the list cannot be changed.
        float[] pose = userGetSettingNavigationPose();
        return Collections.singletonList(pose == null ? new PointBean(GlobalView.NO_POSE, GlobalView.NO_POSE)
                : new PointBean(pose[0], pose[1]));
    }

    public void clearNavigationPose() {
        if (mGlobalView != null) mGlobalView.clearNavigationPose();
    }

    public void resetDrawPointFlag() {
        if (mGlobalView != null) mGlobalView.resetDrawPointFlag();
    }

    // ---- view ----

    public void setBackground(Drawable background) {
        if (mGlobalView != null) mGlobalView.setBackground(background);
    }

    public void reLocation() {
        if (mGlobalView != null) mGlobalView.reLocation();
    }

    public void resetPath() {
        // Only the path is cleared; the map and the robot pose stay.
        mPath.clear();
        if (mGlobalView != null) mGlobalView.requestRender();
    }

    /** Forgets the map, e.g. before another map is fetched. */
    public void resetMap() {
        // After this the next map packet counts as new and location packets are dropped until one
        // arrives; the type list, contours, link map and cached packet are left as they were.
        mMapInfo = null;
        mCleanPlanInfo = null;
        mAreaByteInfo.clear();
        mPath.clear();
        if (mGlobalView != null) {
            mGlobalView.clearAreas();
            mGlobalView.requestRender();
        }
    }

    public void onResume() {
        if (mGlobalView != null) mGlobalView.onResume();
    }

    public void onPause() {
        if (mGlobalView != null) mGlobalView.onPause();
    }

    public void onDestroy() {
        if (mGlobalView != null) {
            GlobalRender render = mGlobalView.getRender();
            // The renderer's teardown is queued on the view rather than called here, so it runs
            // with the view's other queued events.
            mGlobalView.queueEvent(render::onDestroy);
        }
    }
}
