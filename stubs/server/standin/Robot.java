/*
 * Stand-in: a robot vacuum as the cloud server sees it. It keeps its own state (status, preferences,
 * clock, do-not-disturb, voice, firmware, schedules, custom room settings, its map and saved maps)
 * and answers each command from that state with the push or the binary map packet the real robot
 * would send. Not product code.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Robot {
    public final int did;
    public final String sn;
    public final String mac;
    public final String modeType;
    public final int deviceType;
    public String nickname;
    public boolean online = true;
    public int ownerUid = -1;
    /** User the robot accepts commands from (lock_device). */
    public int lockedBy = -1;

    String ctrlVersion = "5.1.0";
    String systemVersion = "3.2.0";
    final String otaVersion = "5.2.0";
    int autoUpgrade = 1;
    int workMode;
    int chargeStatus = 1;
    int battery = 180;
    int cleanTime;
    int cleanSize;
    int faultCode;
    int timeOffset;
    int timezone;
    int voiceMode = 1;
    int volume = 6;
    int language = 2;
    final JsonObject quiet = new JsonObject();
    /** set_preference type → value */
    final Map<Integer, Integer> preferences = new LinkedHashMap<>();
    final JsonArray orders = new JsonArray();
    final Map<Integer, JsonObject> customRooms = new LinkedHashMap<>();
    int customType;
    int nextOrderId = 1;
    RobotMap map = new RobotMap(1, "Map 1");
    final List<RobotMap> saved = new ArrayList<>();
    int nextMapId = 2;
    int taskBegin;
    /** used hours and life (hours) per part: 0 main brush, 1 side brush, 2 filter, 3 mop */
    final int[][] consumables = {{12, 300}, {30, 200}, {50, 150}, {70, 180}};
    final JsonArray records = new JsonArray();
    /** seconds until the map being built is done, the upgrade installed; 0 when none runs */
    int buildLeft;
    int upgradeLeft;
    int ticks;
    /** mop station: 0 idle, 1 washing the mop, 2 drying it */
    int stationAct;
    int aiEnable = 1;
    /** where set_navigation sent the robot */
    final float[] navigation = new float[2];
    /** seconds between status reports while online */
    static final int STATUS_INTERVAL = 3;
    static final int BUILD_SECONDS = 3;
    static final int UPGRADE_SECONDS = 3;

    /** Where the robot's answers go: pushes by method name, binary packets by kind. */
    interface Outbox {
        void push(String method, JsonObject data);

        void binary(int kind, byte[] payload);
    }

    Robot(int did, String sn, String mac, String modeType, int deviceType) {
        this.did = did;
        this.sn = sn;
        this.mac = mac;
        this.modeType = modeType;
        this.deviceType = deviceType;
        this.nickname = modeType + "-" + sn.substring(Math.max(0, sn.length() - 4));
        // the robot has mapped its house once and saved that map
        saved.add(map.copy(map.mapId, map.name));
        quiet.addProperty("is_open", 0);
        quiet.addProperty("begin_time", 22 * 60);
        quiet.addProperty("end_time", 8 * 60);
    }

    private static JsonObject result(int result) {
        JsonObject data = new JsonObject();
        data.addProperty("result", result);
        return data;
    }

    /** A set_preference value the robot keeps, 0 when never set. */
    public int pref(int type) {
        return preferences.getOrDefault(type, 0);
    }

    public List<String> savedMapNames() {
        List<String> names = new ArrayList<>();
        saved.forEach(m -> names.add(m.name));
        return names;
    }

    /** The schedules as the robot keeps them; a test adds one with {@link #saveSchedule}. */
    public JsonArray schedules() {
        return orders;
    }

    public void saveSchedule(JsonObject order) {
        saveOrder(order);
    }

    /** The walls and areas of the current map: [id, type, count, x0, y0, …]. */
    public List<float[]> mapAreas() {
        return map.areas;
    }

    /** The robot reports a fault, as its sensors would. */
    public void fault(int code) {
        faultCode = code;
    }

    public int voiceMode() {
        return voiceMode;
    }

    public int volume() {
        return volume;
    }

    public String firmwareVersion() {
        return ctrlVersion;
    }

    /** Where set_navigation sent the robot: x, y. */
    public float[] navigationTarget() {
        return navigation.clone();
    }

    /** The rooms of the clean running, in the order the robot cleans them. */
    public List<Byte> cleaningRooms() {
        return new ArrayList<>(map.cleaningRooms);
    }

    /** The rooms of the current map as "id name type material", in map order. */
    public List<String> rooms() {
        List<String> rooms = new ArrayList<>();
        map.rooms.forEach((id, room) -> rooms.add(id + " " + room.name + " " + room.type + " " + room.material));
        return rooms;
    }

    /** The custom settings of a room as the robot keeps them. */
    public JsonObject customRoom(int roomId) {
        return customRooms.get(roomId);
    }

    /** The room ids of the custom room settings, in the robot's order. */
    public List<Integer> customRoomOrder() {
        return new ArrayList<>(customRooms.keySet());
    }

    /** The camera finds an object at a map point; it shows in the map packet, unconfirmed. */
    public void findObject(int type, float x, float y) {
        map.objects.add(new RobotMap.Found(map.objects.size() + 1, type, x, y));
    }

    /** The objects of the current map as the user left them. */
    public List<RobotMap.Found> objects() {
        return map.objects;
    }

    /** The do-not-disturb setting the robot keeps. */
    public JsonObject quietSetting() {
        return quiet.deepCopy();
    }

    public JsonObject status() {
        JsonObject s = new JsonObject();
        s.addProperty("workMode", workMode);
        s.addProperty("chargeStatus", chargeStatus);
        s.addProperty("battary", battery);
        s.addProperty("cleanTime", cleanTime);
        s.addProperty("cleanSize", cleanSize);
        s.addProperty("faultCode", faultCode);
        s.addProperty("map_head_id", map.mapId);
        s.addProperty("areaCleanFlag", saved.isEmpty() ? 0 : 1);
        s.addProperty("cleanPerference", pref(1));
        s.addProperty("waterlevel", preferences.getOrDefault(2, 12));
        s.addProperty("repeatClean", pref(3));
        s.addProperty("sweep_or_mopping", pref(7));
        s.addProperty("clean_action", pref(8));
        s.addProperty("prefer_type", customType);
        s.addProperty("tank_shake_switch", pref(17));
        s.addProperty("station_act", stationAct);
        return s;
    }

    /** One second of the robot's time: building and upgrading move on, the status is reported. */
    void tick(Outbox out) {
        if (buildLeft > 0 && --buildLeft == 0) {
            // the house is mapped: the robot goes back to its dock and asks the app to save the map
            map = new RobotMap(map.mapId, map.name);
            workMode = 0;
            chargeStatus = 1;
            out.push("noticeSaveMap", result(0));
            out.push("status", status());
        }
        if (upgradeLeft > 0 && --upgradeLeft == 0) {
            ctrlVersion = otaVersion;
            systemVersion = otaVersion;
            out.push("get_device_info", deviceInfo());
        }
        if (++ticks % STATUS_INTERVAL == 0) {
            out.push("status", status());
        }
    }

    private JsonObject deviceInfo() {
        JsonObject d = new JsonObject();
        d.addProperty("auto_upgrade", autoUpgrade);
        d.addProperty("ipaddr", "127.0.0.1");
        d.addProperty("ctrlVersion", ctrlVersion);
        d.addProperty("systemVersion", systemVersion);
        return d;
    }

    /**
     * Carries out one command. Returns the pushes to send, method → data, in order.
     */
    void handle(int fromUid, String method, JsonObject data, Outbox out) {
        switch (method) {
            case "lock_device":
                lockedBy = fromUid;
                out.push(method, result(0));
                out.push("status", status());
                break;
            case "status":
                out.push("status", status());
                break;
            case "set_mode":
                setMode(data.get("mode").getAsInt(), data.get("param").getAsInt());
                out.push(method, result(0));
                out.push("status", status());
                break;
            case "set_navigation":
            case "set_mult_navigation":
                workMode = data.get("action").getAsInt() == 0 ? 0 : 7;
                navigation[0] = data.get("x").getAsFloat();
                navigation[1] = data.get("y").getAsFloat();
                out.push(method, result(0));
                out.push("status", status());
                break;
            case "get_preference": {
                JsonObject p = new JsonObject();
                p.addProperty("memory_map", pref(6));
                p.addProperty("carpet_turbo", pref(5));
                p.addProperty("repeatClean", pref(3));
                p.addProperty("vibrating_mop", pref(15));
                p.addProperty("electrolysis", pref(19));
                p.addProperty("quiet_pause_airdry", pref(20));
                p.addProperty("clean_action", pref(8));
                out.push(method, p);
                break;
            }
            case "set_preference":
                preferences.put(data.get("type").getAsInt(), data.get("value").getAsInt());
                out.push(method, result(0));
                out.push("status", status());
                break;
            case "device_ctrl": {
                int ctrl = data.get("ctrltype").getAsInt();
                if (ctrl == 2) {
                    // the map is forgotten: the next clean builds a new one
                    saved.clear();
                    map.clear();
                }
                if (ctrl == 4) {
                    preferences.clear();
                    while (orders.size() > 0) {
                        orders.remove(0);
                    }
                }
                JsonObject r = result(0);
                r.addProperty("ctrltype", ctrl);
                r.addProperty("param", "");
                out.push(method, r);
                break;
            }
            case "get_time": {
                JsonObject t = new JsonObject();
                t.addProperty("deviceTime", (int) (System.currentTimeMillis() / 1000) + timeOffset);
                t.addProperty("deviceTimezone", timezone);
                out.push(method, t);
                break;
            }
            case "set_time":
                timeOffset = data.get("deviceTime").getAsInt() - (int) (System.currentTimeMillis() / 1000);
                timezone = data.get("deviceTimezone").getAsInt();
                out.push(method, result(0));
                break;
            case "get_quiet_time":
                out.push(method, quiet.deepCopy());
                break;
            case "set_quiet_time":
                for (String key : new String[]{"is_open", "begin_time", "end_time"}) {
                    quiet.add(key, data.get(key));
                }
                out.push(method, result(0));
                break;
            case "get_voice": {
                JsonObject v = new JsonObject();
                v.addProperty("voiceMode", voiceMode);
                v.addProperty("volume", volume);
                out.push(method, v);
                break;
            }
            case "set_voice":
                voiceMode = data.get("voiceMode").getAsInt();
                volume = data.get("volume").getAsInt();
                out.push(method, result(0));
                break;
            case "set_voice_language":
                language = data.get("language").getAsInt();
                out.push(method, result(0));
                break;
            case "get_device_info":
                out.push(method, deviceInfo());
                break;
            case "set_upgrade_config":
                autoUpgrade = data.get("option").getAsInt();
                out.push(method, result(0));
                break;
            case "upgrade_packet_info": {
                JsonObject u = new JsonObject();
                u.addProperty("systemVersion", systemVersion);
                u.addProperty("ctrlVersion", ctrlVersion);
                u.addProperty("otaPackageVersion", otaVersion);
                u.addProperty("newVersion", ctrlVersion.equals(otaVersion) ? 0 : 1);
                u.addProperty("forceUpgrade", 0);
                out.push(method, u);
                break;
            }
            case "ctrlUpgrade":
                upgradeLeft = ctrlVersion.equals(otaVersion) ? 0 : UPGRADE_SECONDS;
                out.push(method, result(upgradeLeft > 0 ? 0 : -1));
                break;
            case "set_station_action":
                boolean idle = workMode == 0 && chargeStatus == 1;
                if (idle) {
                    stationAct = data.get("action").getAsInt();
                }
                out.push(method, result(idle ? 0 : -1));
                out.push("status", status());
                break;
            case "get_plan_order": {
                JsonObject o = new JsonObject();
                o.add("orders", orders.deepCopy());
                out.push(method, o);
                break;
            }
            case "set_plan_order":
                saveOrder(data);
                out.push(method, result(0));
                break;
            case "delete_plan_order":
                out.push(method, result(removeOrder(data.get("orderid").getAsInt()) ? 0 : -1));
                break;
            case "get_custom_clean": {
                JsonArray rooms = new JsonArray();
                customRooms.values().forEach(rooms::add);
                JsonObject c = new JsonObject();
                c.add("roomPer", rooms);
                out.push(method, c);
                break;
            }
            case "set_custom_clean": {
                // the rooms sent come first, in the order sent; the others keep their place after them
                Map<Integer, JsonObject> others = new LinkedHashMap<>(customRooms);
                customRooms.clear();
                for (JsonElement room : data.getAsJsonArray("roomPer")) {
                    int id = room.getAsJsonObject().get("room_id").getAsInt();
                    customRooms.put(id, room.getAsJsonObject());
                    others.remove(id);
                }
                customRooms.putAll(others);
                out.push(method, result(0));
                break;
            }
            case "delete_custom_clean":
                for (JsonElement room : data.getAsJsonArray("roomPer")) {
                    customRooms.remove(room.getAsJsonObject().get("room_id").getAsInt());
                }
                out.push(method, result(0));
                break;
            case "set_custom_type":
                customType = data.get("type").getAsInt();
                out.push(method, result(0));
                out.push("status", status());
                break;
            case "manual_control": {
                int direction = data.get("param").getAsInt();
                if (workMode == 2) {
                    float step = direction == 1 ? 0.2f : direction == 2 ? -0.2f : 0f;
                    map.robot[2] += direction == 3 ? 15f : direction == 4 ? -15f : 0f;
                    map.robot[0] += step * (float) Math.cos(Math.toRadians(map.robot[2]));
                    map.robot[1] += step * (float) Math.sin(Math.toRadians(map.robot[2]));
                }
                out.push(method, result(workMode == 2 ? 0 : -1));
                break;
            }
            case "get_consumables": {
                JsonArray parts = new JsonArray();
                for (int i = 0; i < consumables.length; i++) {
                    JsonObject part = new JsonObject();
                    part.addProperty("type", i);
                    part.addProperty("usage", consumables[i][0]);
                    part.addProperty("total", consumables[i][1]);
                    parts.add(part);
                }
                JsonObject c = new JsonObject();
                c.add("consumables", parts);
                out.push(method, c);
                break;
            }
            case "get_sweep_record": {
                JsonObject r = new JsonObject();
                r.add("records", records.deepCopy());
                out.push(method, r);
                break;
            }
            case "getAIState": {
                JsonObject a = result(0);
                a.addProperty("ai_enable", aiEnable);
                out.push(method, a);
                break;
            }
            case "setAIState":
                aiEnable = data.get("ai_enable").getAsInt();
                out.push(method, result(0));
                break;
            case "setConfirmObject": {
                RobotMap.Found found = null;
                for (RobotMap.Found o : map.objects) {
                    if (o.id == data.get("object_id").getAsInt()) {
                        found = o;
                    }
                }
                if (found != null) {
                    // the user reviewed it: what was sent is what the object is
                    found.confirm = 1;
                    found.type = data.get("object_type_id").getAsInt();
                    found.customName = data.has("custom_name") ? data.get("custom_name").getAsString() : "";
                }
                out.push(method, result(found == null ? -1 : 0));
                break;
            }
            default:
                if (!handleMap(method, data, out)) {
                    out.push(method, result(-1));
                }
                break;
        }
    }

    private RobotMap savedMap(int mapId) {
        for (RobotMap m : saved) {
            if (m.mapId == mapId) {
                return m;
            }
        }
        return null;
    }

    /** Map commands; false for an unknown command. */
    private boolean handleMap(String method, JsonObject data, Outbox out) {
        switch (method) {
            case "get_map": {
                // flag 3 asks for a spot, 2 for areas: the robot waits in that edit state
                int flag = data.has("flag") ? data.get("flag").getAsInt() : 0;
                if ((flag == 3 || flag == 2) && workMode == 0) {
                    workMode = flag == 3 ? 14 : 35;
                    out.push("status", status());
                }
                out.binary(1, map.packet(saved, 1, taskBegin));
                return true;
            }
            case "get_memory_maps":
                if (data.has("mapId")) {
                    RobotMap m = savedMap(data.get("mapId").getAsInt());
                    if (m != null) {
                        out.binary(11, m.packet(saved, 1, 0));
                    }
                } else {
                    out.binary(11, RobotMap.memoryMaps(saved));
                }
                return true;
            case "get_map_list_info": {
                JsonArray maps = new JsonArray();
                saved.forEach(m -> maps.add(m.info(m.mapId == map.mapId)));
                JsonObject list = new JsonObject();
                list.add("mapsInfo", maps);
                out.push(method, list);
                return true;
            }
            case "setSaveMap": {
                RobotMap old = savedMap(map.mapId);
                if (old != null) {
                    saved.remove(old);
                }
                saved.add(map.copy(map.mapId, map.name));
                out.push(method, result(0));
                return true;
            }
            case "setMapName": {
                RobotMap m = savedMap(data.get("mapId").getAsInt());
                String name = data.get("mapName").getAsString().trim();
                if (m == null || name.isEmpty()) {
                    out.push(method, result(-1));
                    return true;
                }
                m.name = name;
                if (map.mapId == m.mapId) {
                    map.name = name;
                }
                out.push(method, result(0));
                return true;
            }
            case "selectMapPlan": {
                RobotMap m = savedMap(data.get("mapId").getAsInt());
                if (m == null) {
                    out.push(method, result(-1));
                } else if (data.get("action").getAsInt() == 2) {
                    saved.remove(m);
                    out.push(method, result(0));
                } else {
                    map = m.copy(m.mapId, m.name);
                    out.push(method, result(0));
                    out.push("status", status());
                }
                return true;
            }
            case "mergeRooms":
                out.push(method, result(map.merge(data.getAsJsonArray("rooms"))));
                return true;
            case "splitRooms": {
                JsonObject line = data.getAsJsonArray("lines").get(0).getAsJsonObject();
                out.push(method, result(map.split(data.get("roomId").getAsByte(), line.get("startX").getAsFloat(),
                        line.get("startY").getAsFloat(), line.get("endX").getAsFloat(), line.get("endY").getAsFloat())));
                return true;
            }
            case "setPlan":
                for (JsonElement e : data.getAsJsonArray("rooms")) {
                    JsonObject r = e.getAsJsonObject();
                    RobotMap.Room room = map.rooms.get(r.get("roomId").getAsByte());
                    if (room != null) {
                        room.name = r.get("name").getAsString();
                        room.cleanState = r.get("cleanState").getAsByte();
                    }
                }
                out.push(method, result(0));
                return true;
            case "setPlanData6090":
                for (JsonElement e : data.getAsJsonArray("rooms")) {
                    JsonObject r = e.getAsJsonObject();
                    RobotMap.Room room = map.rooms.get(r.get("roomID").getAsByte());
                    if (room != null) {
                        room.name = r.get("roomName").getAsString();
                        if (r.get("roomTypeId").getAsInt() != 0) {
                            room.type = r.get("roomTypeId").getAsInt();
                        }
                        room.material = r.get("roomMaterialId").getAsInt();
                        room.cleanState = r.get("cleanStatus").getAsByte();
                    }
                }
                out.push(method, result(0));
                return true;
            case "set_virwall":
            case "set_area": {
                boolean walls = method.equals("set_virwall");
                map.areas.removeIf(a -> (a[1] >= 1 && a[1] <= 3) == walls);
                for (JsonElement e : data.getAsJsonArray("list")) {
                    JsonObject a = e.getAsJsonObject();
                    JsonArray points = a.getAsJsonArray("pointList");
                    float[] area = new float[3 + points.size() * 2];
                    area[0] = a.get("ID").getAsInt();
                    area[1] = a.get("type").getAsInt();
                    area[2] = points.size();
                    for (int i = 0; i < points.size(); i++) {
                        area[3 + i * 2] = points.get(i).getAsJsonObject().get("pointX").getAsFloat();
                        area[4 + i * 2] = points.get(i).getAsJsonObject().get("pointY").getAsFloat();
                    }
                    map.areas.add(area);
                }
                out.push(method, result(0));
                return true;
            }
            case "set_room_clean":
                map.cleaningRooms.clear();
                for (JsonElement room : data.getAsJsonArray("rooms")) {
                    map.cleaningRooms.add(room.getAsByte());
                }
                workMode = 1;
                taskBegin = (int) (System.currentTimeMillis() / 1000);
                chargeStatus = 0;
                out.push("status", status());
                return true;
            case "set_room_custom_clean":
            case "start_custom_clean":
                map.cleaningRooms.clear();
                for (JsonElement room : data.getAsJsonArray("roomPer")) {
                    map.cleaningRooms.add(room.getAsJsonObject().get("room_id").getAsByte());
                }
                workMode = 1;
                taskBegin = (int) (System.currentTimeMillis() / 1000);
                chargeStatus = 0;
                out.push("status", status());
                return true;
            default:
                return false;
        }
    }

    /** mode 0 global (param 0 stop, 1 start, 2 pause), 1 edge, 2 mop, 3 dock, 6 area, 10 remote control. */
    private void setMode(int mode, int param) {
        switch (mode) {
            case 0:
                if (param == 0 && workMode != 0 && taskBegin > 0) {
                    JsonObject record = new JsonObject();
                    record.addProperty("taskId", taskBegin);
                    record.addProperty("totalArea", cleanSize);
                    record.addProperty("cleanRate", 100);
                    records.add(record);
                }
                workMode = param == 1 ? 1 : param == 0 ? 0 : 4;
                if (workMode == 0) {
                    map.cleaningRooms.clear();
                }
                if (workMode == 1) {
                    taskBegin = (int) (System.currentTimeMillis() / 1000);
                    if (saved.isEmpty() && buildLeft == 0) {
                        // the first clean maps the house
                        buildLeft = BUILD_SECONDS;
                    }
                }
                break;
            case 1:
                workMode = 25;
                break;
            case 2:
                workMode = 36;
                break;
            case 3:
                workMode = param == 0 ? 0 : 5;
                break;
            case 6:
                workMode = param == 0 ? 0 : 30;
                break;
            case 7:
                map = new RobotMap(nextMapId, "Map " + nextMapId);
                map.clear();
                nextMapId++;
                workMode = 45;
                buildLeft = BUILD_SECONDS;
                break;
            case 10:
                workMode = 2;
                break;
            default:
                workMode = 0;
                break;
        }
        chargeStatus = workMode == 0 && chargeStatus == 1 ? 1 : 0;
        if (workMode == 0) {
            buildLeft = 0;
        }
    }

    private void saveOrder(JsonObject order) {
        int id = order.has("orderid") ? order.get("orderid").getAsInt() : 0;
        if (id <= 0) {
            order.addProperty("orderid", nextOrderId++);
        } else {
            removeOrder(id);
        }
        orders.add(order);
    }

    private boolean removeOrder(int id) {
        for (int i = 0; i < orders.size(); i++) {
            if (orders.get(i).getAsJsonObject().get("orderid").getAsInt() == id) {
                orders.remove(i);
                return true;
            }
        }
        return false;
    }
}
