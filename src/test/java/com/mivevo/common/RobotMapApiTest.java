/*
 * Drives RobotMapApi with the map packets a robot sends back through the network layer. The tests
 * check the parsed model, the listener callbacks, room selection by touch, and room merge and
 * split. Each test starts with setUp, which registers and logs in an account, powers on and binds
 * one robot, and opens the push connection. It then attaches the map view to a Robolectric
 * activity and records each listener callback as a short string in events. Binary packets collect
 * in packets and push messages in pushes, and fetch and result take them off these queues in
 * arrival order, so each request's answer is read before the next one is expected.
 */
package com.mivevo.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mivevo.bean.CleanPlanInfo;
import com.mivevo.bean.MemoryMap;
import com.mivevo.glview.GlobalView;
import com.mivevo.main.RoomTexture;
import com.quadanex.networkmqtt.caller.MasterCaller;
import com.quadanex.robotsdk.MasterRequest;
import com.quadanex.robotsdk.conn.listener.OnNetMessageListener;
import com.quadanex.robotsdk.conn.network.BinaryBean;
import com.quadanex.robotsdk.conn.network.BinaryDataType;
import com.quadanex.robotsdk.conn.network.RobotNetWork;
import com.quadanex.robotsdk.conn.rsp.LoginRsp;
import com.quadanex.robotsdk.conn.rsp.SplitLineDataRsp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.CloudServer;
import standin.Robot;

/** The map module on packets the robot stand-in sends through the network layer. */
@RunWith(RobolectricTestRunner.class)
public class RobotMapApiTest {
    private final CloudServer server = new CloudServer();
    private final MasterRequest request = new MasterRequest();
    /**
     * Filled by the binary listener set in setUp; fetch takes one packet at a time, oldest first.
     */
    private final BlockingQueue<BinaryBean> packets = new LinkedBlockingQueue<>();
    /**
     * Each push is stored as its method, a space and its content, which is the form result splits
     * on.
     */
    private final BlockingQueue<String> pushes = new LinkedBlockingQueue<>();
    private Robot robot;
    private RobotMapApi api;
    /**
     * Listener callbacks in the order they arrive, such as "maps 1"; tests compare the whole list,
     * so any extra callback fails them.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // The server is started here because its start result is what initWebSocket connects to,
        // and every request below goes over that socket.
        request.initWebSocket(null, server.start());
        // One poll per request keeps setUp in step: register needs the code the server issued
        // after getAuthCode, and bindDevice needs the user id from the login reply.
        BlockingQueue<String> replies = new LinkedBlockingQueue<>();
        RobotNetWork.getInstance().setOnNetMessageListener(new OnNetMessageListener() {
            @Override
            public void onResponse(int requestId, int errorCode, String body) {
                replies.add(body);
            }

            @Override
            public void onPushMessage(String method, String content) {
                pushes.add(method + " " + content);
            }
        });
        request.setOnBinaryDataListener(packets::add);
        request.getAuthCode("map@example.com", "en");
        replies.poll(5, TimeUnit.SECONDS);
        request.register("map@example.com", "secret123", server.lastCode("map@example.com"));
        replies.poll(5, TimeUnit.SECONDS);
        request.loginByPassword("map@example.com", "secret123");
        LoginRsp login = new Gson().fromJson(replies.poll(5, TimeUnit.SECONDS), LoginRsp.class);
        // The robot is powered on before bindDevice so the server already knows the serial number
        // and MAC that the bind names.
        robot = server.powerOnRobot("SNMAP", "AA:00:00:00:00:01", "CRL300V", 41);
        request.bindDevice(login.getResult().getId(), "SNMAP", "AA:00:00:00:00:01", "");
        replies.poll(5, TimeUnit.SECONDS);
        new MasterCaller().mqttConnet("map@example.com", login.getResult().getId(), login.getResult().getData().getAUTH());
        // Checks every 20 ms for up to 5 s whether the server sees this user's push connection;
        // after 5 s the loop just ends and setUp goes on.
        long until = System.currentTimeMillis() + 5000;
        while (!server.isConnected(login.getResult().getId()) && System.currentTimeMillis() < until) {
            Thread.sleep(20);
        }

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        api = new RobotMapApi();
        api.initMapView(activity, container, 0);
        // Runs the tasks that initMapView posted to the main looper, so the map view is ready
        // before the listeners are set and a test begins.
        shadowOf(Looper.getMainLooper()).idle();
        // Status events record only the history map flag, so a load with a history map adds
        // "status 1".
        api.setStatusListener(status -> events.add("status " + status.getHasHistoryMap()));
        api.setMapListener(new RobotMapApi.MapListener() {
            @Override
            public void onUpdateMapList(List<CleanPlanInfo.MapInfo> mapList) {
                events.add("maps " + mapList.size());
            }

            @Override
            public void onUpdateCleanPlanList(int currentPlanId, List<CleanPlanInfo.RoomCleanPlan> planList) {
                events.add("plans " + currentPlanId);
            }

            @Override
            public void onMemoryMapList(ArrayList<MemoryMap> memoryMaps) {
                events.add("saved " + memoryMaps.size());
            }

            @Override
            public void onRoomEnableInfo(int mode, int roomCount, HashSet<Byte> roomIds) {
                events.add("enabled " + roomCount);
            }

            // These two callbacks record nothing, so they never appear in events.
            @Override
            public void onRoomEnableNotInfo() {
            }

            @Override
            public void onFirstCleanListener() {
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        // RobotNetWork is reached through getInstance, so its push connection is closed here
        // before the server stops rather than left for the next test.
        RobotNetWork.getInstance().disconnectPush();
        server.stop();
    }

    /**
     * Waits up to 5 s for the next binary packet, then checks that it comes from this robot and
     * that its first data type is the expected kind before returning its raw bytes.
     */
    private byte[] fetch(BinaryDataType kind) throws InterruptedException {
        BinaryBean bean = packets.poll(5, TimeUnit.SECONDS);
        assertNotNull("no packet from the robot", bean);
        assertEquals(robot.did, bean.getDeviceID());
        assertEquals(kind, bean.getBinaryDataTypes()[0]);
        return bean.getBinaryData();
    }

    /**
     * Asks the robot for its whole global map and parses the answer with the same arguments, 4016
     * and 1, that each test uses for a valid map.
     */
    private void loadMap() throws InterruptedException {
        request.getGlobalMapData(RobotMapApi.MAP_DATA_ALL, robot.did);
        api.parseMapData(4016, fetch(BinaryDataType.PACK_TYPE_MAP_DATA), 1);
    }

    /**
     * Drops pushes of other methods until one starts with the method name and a space, then reads
     * the integer result field from the JSON after that prefix. For example, a push "mergeRooms
     * {"result":0}" gives 0. If no matching push arrives within 5 s of the last one, push is null
     * and substring throws, which ends the test.
     */
    private int result(String method) throws InterruptedException {
        String push;
        do {
            push = pushes.poll(5, TimeUnit.SECONDS);
        } while (push != null && !push.startsWith(method + " "));
        return new Gson().fromJson(push.substring(method.length() + 1), JsonObject.class).get("result").getAsInt();
    }

    /**
     * Lists the rooms of the clean plan in list order as id, colon and name, for example "1:Living
     * room".
     */
    private List<String> roomNames() {
        List<String> names = new ArrayList<>();
        for (CleanPlanInfo.CleanRoom room : api.getCleanPlanInfo().getCleanRoomList()) {
            names.add(room.getRoomId() + ":" + room.getCleanName());
        }
        return names;
    }

    @Test
    public void robotMapParsesIntoTheModelAndTellsTheListeners() throws Exception {
        loadMap();
        // After the first load the head id is 1, and the map is 60 cells wide at a resolution of
        // 0.1.
        assertEquals(1, api.getMapHeadId());
        assertEquals(60, api.getMapInfo().getSizeX());
        assertEquals(0.1f, api.getMapInfo().getResolution(), 1e-6);
        assertEquals(Arrays.asList("1:Living room", "2:Bedroom", "3:Kitchen"), roomNames());
        // Room 1 is linked to rooms 2 and 3, and the second AI room-type entry carries type id
        // 2001.
        assertEquals(Arrays.asList((byte) 2, (byte) 3), api.getRoomLinkMap().get((byte) 1));
        assertEquals(2001, api.getAIRelationInfo().getmRoomTypeRefList().get(1).getRoom_type_id());
        // One load gives exactly a status, a map-list and a plan-list callback, in that order.
        assertEquals(Arrays.asList("status 1", "maps 1", "plans 1"), events);
        // the cached copy parses again as the same map
        RobotMapApi copy = new RobotMapApi();
        // A fresh RobotMapApi parses the cached bytes with 4015 and 0 instead of 4016 and 1, and
        // finds the same three rooms.
        copy.parseMapData(4015, api.getCacheGlobal(), 0);
        assertEquals(3, copy.getCleanPlanInfo().getCleanRoomNumber());
    }

    @Test
    public void truncatedOrForeignPacketIsRefused() throws Exception {
        request.getGlobalMapData(RobotMapApi.MAP_DATA_ALL, robot.did);
        byte[] packet = fetch(BinaryDataType.PACK_TYPE_MAP_DATA);
        // A packet cut 30 bytes short is parsed first, and then the whole packet under 4017.
        // Neither changes the head id from -1, and neither fires a listener.
        api.parseMapData(4016, Arrays.copyOf(packet, packet.length - 30), 1);
        api.parseMapData(4017, packet, 1);
        assertEquals(-1, api.getMapHeadId());
        assertTrue(events.isEmpty());
    }

    @Test
    public void tapOnARoomLabelSelectsThatRoom() throws Exception {
        loadMap();
        List<String> selected = new ArrayList<>();
        api.setRoomListener(new GlobalView.RoomListener() {
            @Override
            public void setSelect(byte roomId, boolean isSelected) {
                selected.add(roomId + "=" + isSelected);
            }

            @Override
            public void setModeStatus(int mode) {
            }

            @Override
            public void clickRoomRect(int[] screenPos, byte roomId, int flag) {
            }
        });
        // Selection mode is switched on so that a tap on a label reaches setSelect.
        api.setIsSelectRoom(true);
        GlobalView view = (GlobalView) api.getGlobalView();
        // A frame is drawn first so that the render holds the room textures that getRoom looks up.
        view.getRender().onDrawFrame(null);
        RoomTexture bedroom = view.getRender().getRoom((byte) 2);
        // the middle of the bedroom's label, from GL back to view pixels
        float[] quad = labelQuad(bedroom);
        // The label centre takes x as the mean of quad entries 0 and 4 and y as the mean of
        // entries 1 and 3. GL runs from -1 to 1 with y pointing up, while view pixels run down
        // from the top. So GL x 0 lands at half the width, and GL y 0.5 lands at a quarter of the
        // height.
        float x = (quad[0] + quad[4]) / 2, y = (quad[1] + quad[3]) / 2;
        float viewX = (x + 1) / 2 * view.getWidth(), viewY = (1 - y) / 2 * view.getHeight();
        // Tapping the same point twice selects room 2 and then deselects it.
        tap(view, viewX, viewY);
        tap(view, viewX, viewY);
        assertEquals(Arrays.asList("2=true", "2=false"), selected);
    }

    /** The label's quad, found by probing the GL square for a point inside it. */
    private static float[] labelQuad(RoomTexture room) {
        // Scans the square from -1 to 1 on both axes in steps of 0.01 and returns a copy of the
        // first quad that isInRoom reports, so the caller keeps its own array.
        for (float gx = -1; gx <= 1; gx += 0.01f) {
            for (float gy = -1; gy <= 1; gy += 0.01f) {
                float[] quad = room.isInRoom(gx, gy);
                if (quad != null) {
                    return quad.clone();
                }
            }
        }
        throw new AssertionError("label not placed");
    }

    /**
     * Sends a down and then an up at the same point 50 ms apart, then runs the main looper so any
     * work the view posted runs before the test checks.
     */
    private static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void mergeAndSplitGiveTheRoomsTheRobotStores() throws Exception {
        loadMap();
        // Rooms 2 and 3 are merged; the push result is 0, and a reload lists two rooms with room 3
        // gone.
        request.mergeRooms(robot.did, api.getMapHeadId(), Collections.singletonList(new byte[]{2, 3}));
        assertEquals(0, result("mergeRooms"));
        loadMap();
        assertEquals(Arrays.asList("1:Living room", "2:Bedroom"), roomNames());

        // rooms 1 and 2 still touch, a room alone cannot be merged with a stranger
        request.mergeRooms(robot.did, api.getMapHeadId(), Collections.singletonList(new byte[]{1, 9}));
        assertEquals(111102, result("mergeRooms"));

        // split the living room along a horizontal line through its middle
        SplitLineDataRsp.SplitLineData.LineBean line = new SplitLineDataRsp.SplitLineData.LineBean();
        line.setStartX(-2.9f);
        line.setStartY(0f);
        line.setEndX(0f);
        line.setEndY(0f);
        // The cut runs from x -2.9 to x 0 at y 0 in map coordinates.
        request.splitRooms(robot.did, api.getMapHeadId(), (byte) 1, Collections.singletonList(line));
        assertEquals(0, result("splitRooms"));
        loadMap();
        // The split brings the count back to three, and the new part takes id 3, which the merge
        // had left unused.
        assertEquals(3, api.getCleanPlanInfo().getCleanRoomNumber());
        assertEquals(3, api.getCleanPlanInfo().getCleanRoomList().get(2).getRoomId());
        // a line along the wall leaves one part too small
        line.setStartY(-1.95f);
        line.setEndY(-1.95f);
        request.splitRooms(robot.did, api.getMapHeadId(), (byte) 1, Collections.singletonList(line));
        assertEquals(111101, result("splitRooms"));
    }

    @Test
    public void savedMapsComeBackAsMemoryMaps() throws Exception {
        request.saveMemoryMap(robot.did, true);
        // The save's push is read only to keep the queue in step; its result is not checked.
        result("setSaveMap");
        request.getAllMemoryMap(RobotMapApi.MAP_DATA_ALL, robot.did);
        // All memory maps arrive as a plan-all packet, parsed with 4022, and give one saved map
        // and no other callback.
        api.parseMapData(4022, fetch(BinaryDataType.PACK_TYPE_MAP_DATA_PLAN_ALL), 1);
        assertEquals(Collections.singletonList("saved 1"), events);
    }
}
