/*
 * Stand-in: a robot vacuum as the cloud server sees it. It keeps its own state (status, preferences,
 * clock, do-not-disturb, voice, firmware, schedules, custom room settings) and answers each command
 * from that state with the push the real robot would send. Not product code.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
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
    int mapHeadId;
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

    Robot(int did, String sn, String mac, String modeType, int deviceType) {
        this.did = did;
        this.sn = sn;
        this.mac = mac;
        this.modeType = modeType;
        this.deviceType = deviceType;
        this.nickname = modeType + "-" + sn.substring(Math.max(0, sn.length() - 4));
        quiet.addProperty("is_open", 0);
        quiet.addProperty("begin_time", 22 * 60);
        quiet.addProperty("end_time", 8 * 60);
    }

    private static JsonObject result(int result) {
        JsonObject data = new JsonObject();
        data.addProperty("result", result);
        return data;
    }

    private int pref(int type) {
        return preferences.getOrDefault(type, 0);
    }

    public JsonObject status() {
        JsonObject s = new JsonObject();
        s.addProperty("workMode", workMode);
        s.addProperty("chargeStatus", chargeStatus);
        s.addProperty("battary", battery);
        s.addProperty("cleanTime", cleanTime);
        s.addProperty("cleanSize", cleanSize);
        s.addProperty("faultCode", faultCode);
        s.addProperty("map_head_id", mapHeadId);
        s.addProperty("cleanPerference", pref(1));
        s.addProperty("waterlevel", preferences.getOrDefault(2, 12));
        s.addProperty("repeatClean", pref(3));
        s.addProperty("sweep_or_mopping", pref(7));
        s.addProperty("clean_action", pref(8));
        s.addProperty("prefer_type", customType);
        return s;
    }

    /**
     * Carries out one command. Returns the pushes to send, method → data, in order.
     */
    Map<String, JsonObject> handle(int fromUid, String method, JsonObject data) {
        Map<String, JsonObject> out = new LinkedHashMap<>();
        switch (method) {
            case "lock_device":
                lockedBy = fromUid;
                out.put(method, result(0));
                out.put("status", status());
                break;
            case "status":
                out.put("status", status());
                break;
            case "set_mode":
                setMode(data.get("mode").getAsInt(), data.get("param").getAsInt());
                out.put(method, result(0));
                out.put("status", status());
                break;
            case "set_navigation":
                workMode = data.get("action").getAsInt() == 0 ? 0 : 7;
                out.put(method, result(0));
                out.put("status", status());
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
                out.put(method, p);
                break;
            }
            case "set_preference":
                preferences.put(data.get("type").getAsInt(), data.get("value").getAsInt());
                out.put(method, result(0));
                out.put("status", status());
                break;
            case "device_ctrl": {
                int ctrl = data.get("ctrltype").getAsInt();
                if (ctrl == 4) {
                    preferences.clear();
                    while (orders.size() > 0) {
                        orders.remove(0);
                    }
                }
                JsonObject r = result(0);
                r.addProperty("ctrltype", ctrl);
                r.addProperty("param", "");
                out.put(method, r);
                break;
            }
            case "get_time": {
                JsonObject t = new JsonObject();
                t.addProperty("deviceTime", (int) (System.currentTimeMillis() / 1000) + timeOffset);
                t.addProperty("deviceTimezone", timezone);
                out.put(method, t);
                break;
            }
            case "set_time":
                timeOffset = data.get("deviceTime").getAsInt() - (int) (System.currentTimeMillis() / 1000);
                timezone = data.get("deviceTimezone").getAsInt();
                out.put(method, result(0));
                break;
            case "get_quiet_time":
                out.put(method, quiet.deepCopy());
                break;
            case "set_quiet_time":
                for (String key : new String[]{"is_open", "begin_time", "end_time"}) {
                    quiet.add(key, data.get(key));
                }
                out.put(method, result(0));
                break;
            case "get_voice": {
                JsonObject v = new JsonObject();
                v.addProperty("voiceMode", voiceMode);
                v.addProperty("volume", volume);
                out.put(method, v);
                break;
            }
            case "set_voice":
                voiceMode = data.get("voiceMode").getAsInt();
                volume = data.get("volume").getAsInt();
                out.put(method, result(0));
                break;
            case "set_voice_language":
                language = data.get("language").getAsInt();
                out.put(method, result(0));
                break;
            case "get_device_info": {
                JsonObject d = new JsonObject();
                d.addProperty("auto_upgrade", autoUpgrade);
                d.addProperty("ipaddr", "127.0.0.1");
                out.put(method, d);
                break;
            }
            case "set_upgrade_config":
                autoUpgrade = data.get("option").getAsInt();
                out.put(method, result(0));
                break;
            case "upgrade_packet_info": {
                JsonObject u = new JsonObject();
                u.addProperty("systemVersion", systemVersion);
                u.addProperty("ctrlVersion", ctrlVersion);
                u.addProperty("otaPackageVersion", otaVersion);
                u.addProperty("newVersion", ctrlVersion.equals(otaVersion) ? 0 : 1);
                u.addProperty("forceUpgrade", 0);
                out.put(method, u);
                break;
            }
            case "ctrlUpgrade":
                ctrlVersion = otaVersion;
                out.put(method, result(0));
                break;
            case "set_station_action":
                out.put(method, result(workMode == 0 ? 0 : -1));
                break;
            case "get_plan_order": {
                JsonObject o = new JsonObject();
                o.add("orders", orders.deepCopy());
                out.put(method, o);
                break;
            }
            case "set_plan_order":
                saveOrder(data);
                out.put(method, result(0));
                break;
            case "delete_plan_order":
                out.put(method, result(removeOrder(data.get("orderid").getAsInt()) ? 0 : -1));
                break;
            case "get_custom_clean": {
                JsonArray rooms = new JsonArray();
                customRooms.values().forEach(rooms::add);
                JsonObject c = new JsonObject();
                c.add("roomPer", rooms);
                out.put(method, c);
                break;
            }
            case "set_custom_clean":
                for (JsonElement room : data.getAsJsonArray("roomPer")) {
                    customRooms.put(room.getAsJsonObject().get("room_id").getAsInt(), room.getAsJsonObject());
                }
                out.put(method, result(0));
                break;
            case "delete_custom_clean":
                for (JsonElement room : data.getAsJsonArray("roomPer")) {
                    customRooms.remove(room.getAsJsonObject().get("room_id").getAsInt());
                }
                out.put(method, result(0));
                break;
            case "set_custom_type":
                customType = data.get("type").getAsInt();
                out.put(method, result(0));
                out.put("status", status());
                break;
            case "getAIState": {
                JsonObject a = result(0);
                a.addProperty("ai_enable", 0);
                out.put(method, a);
                break;
            }
            default:
                out.put(method, result(-1));
                break;
        }
        return out;
    }

    /** mode 0 global (param 0 stop, 1 start, 2 pause), 1 edge, 2 mop, 3 dock, 6 area, 10 remote control. */
    private void setMode(int mode, int param) {
        switch (mode) {
            case 0:
                workMode = param == 1 ? 1 : param == 0 ? 0 : 4;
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
                workMode = 30;
                break;
            case 10:
                workMode = 2;
                break;
            default:
                workMode = 0;
                break;
        }
        chargeStatus = workMode == 0 && chargeStatus == 1 ? 1 : 0;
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
