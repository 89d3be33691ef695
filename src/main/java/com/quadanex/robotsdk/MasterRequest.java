/*
 * Builds JSON bodies for the app's account, device, share and robot requests and hands each one to
 * the shared RobotNetWork singleton with a path and a request id. Server requests go through post,
 * each with its own id. Robot commands go through transmit, which wraps a method name and a data
 * object in a DeviceCtrl aimed at one robot or at the default one. Login replies run keepToken,
 * which stores the returned token for later calls, and logout closes the push channel. The only
 * state kept here is a Gson instance used to serialise beans.
 */
package com.quadanex.robotsdk;

import android.app.Application;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.quadanex.robotsdk.conn.listener.OnBinaryDataListener;
import com.quadanex.robotsdk.conn.network.RobotNetWork;
import com.quadanex.robotsdk.conn.req.DeviceCtrl;
import com.quadanex.robotsdk.conn.req.FoundObject;
import com.quadanex.robotsdk.conn.rsp.RoomCleanCustomRsp;
import com.quadanex.robotsdk.conn.rsp.SaveCleaPlanRsp;
import com.quadanex.robotsdk.conn.rsp.SelectMapPlanRsp6090;
import com.quadanex.robotsdk.conn.rsp.SplitLineDataRsp;
import com.quadanex.robotsdk.conn.rsp.SubscribeTask6090;
import com.quadanex.robotsdk.conn.rsp.WallAndAreaRsp;

import java.util.Collections;
import java.util.List;
import java.util.TimeZone;

/**
 * The app's requests. Account, device-list and share requests are answered by the server with the
 * request's id (100…105, 200…234, 314…316). Robot commands are posted to the transmit path; the
 * server acknowledges them with {@link #ID_TRANSMIT} and the robot answers with a push named after
 * the command. A command that names no robot goes to the account's default robot.
 */
public class MasterRequest {
    /**
     * Each id is handed to RobotNetWork with its post, and replies are told apart by it.
     */
    public static final int ID_REGISTER = 100;
    public static final int ID_LOGIN = 101;
    public static final int ID_LOGOUT = 102;
    public static final int ID_AUTH_CODE = 103;
    public static final int ID_RESET_PASSWORD = 104;
    public static final int ID_CHANGE_PASSWORD = 105;
    public static final int ID_DEVICE_ID = 204;
    public static final int ID_BIND_OVERRIDE = 205;
    public static final int ID_BIND = 206;
    public static final int ID_DEVICE_DEFAULT = 207;
    public static final int ID_TRANSMIT = 209;
    public static final int ID_UNBIND = 230;
    public static final int ID_DEVICE_NAME = 234;
    public static final int ID_SHARE = 314;
    public static final int ID_SHARE_LIST = 315;
    public static final int ID_SHARE_REPLY = 316;

    /**
     * Relative paths; most calls append an action name, as in PATH_USER + "login". The server URL
     * is set separately, by initWebSocket.
     */
    public static final String PATH_USER = "sweeper-robot-center/user/";
    public static final String PATH_DEVICE = "sweeper-robot-center/device/";
    public static final String PATH_SHARE = "sweeper-robot-center/share/";
    public static final String PATH_UNBIND = "sweeper-robot-center/app/unbind";

    /**
     * Serialises whole beans (FoundObject, schedule orders) into JSON objects for transmit.
     */
    private final Gson gson = new Gson();

    private RobotNetWork net() {
        return RobotNetWork.getInstance();
    }

    /**
     * Takes keys and values in alternating order and passes each value through Gson's toJsonTree,
     * so numbers, strings, booleans and lists of beans all take their JSON form. Example:
     * json("robotId", 7, "nickname", "Hall") gives {"robotId":7,"nickname":"Hall"}. An odd number
     * of arguments ends in ArrayIndexOutOfBoundsException at the last key.
     */
    private static JsonObject json(Object... keyValues) {
        // The method is static, so it builds its own Gson instead of using the field.
        Gson gson = new Gson();
        JsonObject json = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            json.add((String) keyValues[i], gson.toJsonTree(keyValues[i + 1]));
        }
        return json;
    }

    private void post(String path, int id, JsonObject body) {
        // No callback is passed, so nothing in this class runs when the reply arrives.
        net().post(path, body.toString(), id, null);
    }

    /** A command for one robot (did > 0) or for the default robot (did 0). */
    private void transmit(int did, String method, JsonObject data) {
        // A did of 0 or below sends an empty robot list, which stands for the default robot. A
        // positive did sends a one-element list.
        List<Integer> dids = did > 0 ? Collections.singletonList(did) : Collections.emptyList();
        // Every command shares ID_TRANSMIT, so the id alone cannot tell the acknowledgements of
        // two commands apart.
        net().post(RobotNetWork.PATH_TRANSMIT, new DeviceCtrl(dids, method, data).toString(), ID_TRANSMIT, null);
    }

    private final RobotNetWork.OnSuccess keepToken = body -> {
        // Expects the reply to hold result.data.AUTH, and that string becomes the token for later
        // requests. If any level is missing, a NullPointerException ends the callback.
        JsonObject result = body.getAsJsonObject("result");
        net().setToken(result.getAsJsonObject("data").get("AUTH").getAsString());
    };

    // ---- account ----

    /** Sets the server and opens the push channel when a token is known. */
    public void initWebSocket(Application application, String url) {
        net().setServerUrl(url);
        net().connectPush();
    }

    public void setSocketAutoReConnect(boolean autoReConnect) {
        net().setSocketAutoReConnect(autoReConnect);
    }

    public void setOnBinaryDataListener(OnBinaryDataListener listener) {
        net().setOnBinaryDataListener(listener);
    }

    public void register(String account, String password, String code) {
        post(PATH_USER + "register", ID_REGISTER, json("account", account, "password", password, "code", code));
    }

    public void getAuthCode(String account, String lang) {
        post(PATH_USER + "auth_code", ID_AUTH_CODE, json("account", account, "lang", lang));
    }

    public void loginByPassword(String account, String password) {
        // Password login and code login both use ID_LOGIN and keepToken, so their replies look
        // alike to the caller.
        net().post(PATH_USER + "login", json("account", account, "password", password).toString(), ID_LOGIN, keepToken);
    }

    public void loginByCode(String account, String code) {
        net().post(PATH_USER + "login_by_code", json("account", account, "code", code).toString(), ID_LOGIN, keepToken);
    }

    public void logout(int userId) {
        // The push channel is closed inside the post callback, so it stays open until that
        // callback runs for the logout reply.
        net().post(PATH_USER + "logout", json("userId", userId).toString(), ID_LOGOUT, body -> net().disconnectPush());
    }

    public void resetPassword(String account, String password, String code) {
        post(PATH_USER + "reset_password", ID_RESET_PASSWORD, json("account", account, "password", password, "code", code));
    }

    public void changePassword(String oldPassword, String newPassword, int userId) {
        // The new password goes out under the key "password" and the old one under "oldPassword".
        post(PATH_USER + "change_password", ID_CHANGE_PASSWORD,
                json("oldPassword", oldPassword, "password", newPassword, "userId", userId));
    }

    // ---- devices and shares ----

    public void getDevideId(String mac, String sn) {
        post(PATH_DEVICE + "robot_id", ID_DEVICE_ID, json("mac", mac, "sn", sn));
    }

    public void bindDevice(int uid, String sn, String mac, String nickname) {
        // bindDevice and setBindOverride send the same body to different paths with different ids.
        post(PATH_DEVICE + "bind", ID_BIND, json("userId", uid, "sn", sn, "mac", mac, "nickname", nickname));
    }

    public void setBindOverride(int uid, String sn, String mac, String nickname) {
        post(PATH_DEVICE + "bind_override", ID_BIND_OVERRIDE, json("userId", uid, "sn", sn, "mac", mac, "nickname", nickname));
    }

    /**
     * Asks the server to have a new robot accept this account before it is bound; the answer is the
     * push "lock_device".
     */
    public void lockDeviceByServer(int uid, int did, String sn, String mac) {
        // The acknowledgement carries ID_TRANSMIT, not an id of its own.
        post(PATH_DEVICE + "lock", ID_TRANSMIT, json("userId", uid, "robotId", did, "sn", sn, "mac", mac));
    }

    public void setDeviceDefault(int did) {
        post(PATH_DEVICE + "default", ID_DEVICE_DEFAULT, json("robotId", did));
    }

    public void deleteDevice(int robotId) {
        // Unlike the other device calls, this one goes to PATH_UNBIND, a full path with no action
        // appended.
        post(PATH_UNBIND, ID_UNBIND, json("robotId", robotId));
    }

    public void setDeviceName(int did, String name) {
        post(PATH_DEVICE + "name", ID_DEVICE_NAME, json("robotId", did, "nickname", name));
    }

    public void getShareDevice() {
        // An empty object goes out as "{}".
        post(PATH_SHARE + "list", ID_SHARE_LIST, new JsonObject());
    }

    /** Shares a robot with another account ("86-" + phone number, or e-mail). */
    public void setShareDevice(int uid, int robotId, String account) {
        post(PATH_SHARE + "add", ID_SHARE, json("userId", uid, "robotId", robotId, "account", account));
    }

    /** answer 1 accepts, 2 refuses. */
    public void setReplyShareDevices(int answer, int inviterId, int robotId) {
        post(PATH_SHARE + "reply", ID_SHARE_REPLY, json("answer", answer, "inviterId", inviterId, "robotId", robotId));
    }

    // ---- robot settings ----

    public void getDeviceInfo(int did) {
        // Commands without parameters still send an empty data object.
        transmit(did, "get_device_info", new JsonObject());
    }

    public void getDeviceTime(int did) {
        transmit(did, "get_time", new JsonObject());
    }

    /** Sets the robot's clock to the phone's time and time zone. */
    public void setDeviceTime(int did) {
        // getOffset is in milliseconds and includes daylight saving at this instant, so dividing
        // by 1000 gives seconds east of UTC: UTC+8 gives 28800. The clock value is seconds since
        // the epoch, cast to int.
        int offset = TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
        transmit(did, "set_time", json("deviceTime", (int) (System.currentTimeMillis() / 1000), "deviceTimezone", offset));
    }

    public void getQuietMode(int did) {
        transmit(did, "get_quiet_time", new JsonObject());
    }

    /** Do-not-disturb from begin to end, in minutes after midnight. */
    public void setQuietMode(int did, boolean enable, int beginTime, int endTime) {
        // The boolean goes out as 1 or 0, not as JSON true or false.
        transmit(did, "set_quiet_time", json("is_open", enable ? 1 : 0, "begin_time", beginTime, "end_time", endTime));
    }

    public void getDevicePreference(int did) {
        transmit(did, "get_preference", new JsonObject());
    }

    /**
     * Adds the type key; the overload above sends an empty object.
     */
    public void getDevicePreference(int did, int type) {
        transmit(did, "get_preference", json("type", type));
    }

    public void setDevicePreference(int did, int type, int value) {
        transmit(did, "set_preference", json("type", type, "value", value));
    }

    /** 1 calibration, 2 reset map, 3 locate the robot, 4 factory reset. */
    public void setDeviceCtrl(int did, int ctrlType) {
        transmit(did, "device_ctrl", json("ctrltype", ctrlType));
    }

    public void getDeviceVoice(int did) {
        transmit(did, "get_voice", new JsonObject());
    }

    public void setDevieVoice(int did, boolean on, int volume) {
        // voiceMode is 1 or 0, and the volume is passed on as given.
        transmit(did, "set_voice", json("voiceMode", on ? 1 : 0, "volume", volume));
    }

    /** language 1 Chinese, 2 other. */
    public void setDeviceVoice(List<Integer> dids, int language, boolean force) {
        // Sends one command per robot id. A 0 in the list goes to the default robot, and an empty
        // list sends nothing.
        for (int did : dids) {
            transmit(did, "set_voice_language", json("language", language, "force", force ? 1 : 0));
        }
    }

    public void getUpgradePacketInfo(int did) {
        transmit(did, "upgrade_packet_info", new JsonObject());
    }

    public void upgradeDevice() {
        // Always aimed at the default robot, since a did of 0 makes transmit send an empty robot
        // list.
        transmit(0, "ctrlUpgrade", new JsonObject());
    }

    public void setStationAction(int did, int action) {
        transmit(did, "set_station_action", json("action", action));
    }

    public void getAiState(int did) {
        transmit(did, "getAIState", new JsonObject());
    }

    public void setAIConfirmObject(int did, FoundObject foundObject) {
        // The whole FoundObject becomes the data object, keyed by its field names.
        transmit(did, "setConfirmObject", gson.toJsonTree(foundObject).getAsJsonObject());
    }

    // ---- cleaning ----

    public void setCleanManualMode(int did, int mode) {
        // Same command as setCleanMode, with param fixed at 0.
        transmit(did, "set_mode", json("mode", mode, "param", 0));
    }

    public void setCleanMode(int did, int mode, int param) {
        transmit(did, "set_mode", json("mode", mode, "param", param));
    }

    /** x, y of 1100 mean no target. */
    public void setCleanNavigationMode(int did, int mapId, int action, float x, float y) {
        // x and y come from floats, so Gson writes 1100 as 1100.0.
        transmit(did, "set_navigation", json("mapId", mapId, "action", action, "x", x, "y", y));
    }

    public void setRoomClean(int did, int action, int mode, byte[] roomIds) {
        JsonArray rooms = new JsonArray();
        // Each byte is added as a signed number, so an id stored as (byte) 200 is written as -56.
        for (byte id : roomIds) {
            rooms.add(id);
        }
        transmit(did, "set_room_clean", json("action", action, "mode", mode, "rooms", rooms));
    }

    public void setCustomClean(int did, int action, int mapId, List<RoomCleanCustomRsp.OrderCleanPlan> rooms, int mode) {
        // The plan list is serialised under "roomPer"; this method and setCustomizeClean differ
        // only in command name and key order.
        transmit(did, "set_room_custom_clean", json("action", action, "mapId", mapId, "roomPer", rooms, "mode", mode));
    }

    public void setCustomizeClean(int did, List<RoomCleanCustomRsp.OrderCleanPlan> rooms, int mapId, int mode, int action) {
        transmit(did, "set_custom_clean", json("roomPer", rooms, "mapId", mapId, "mode", mode, "action", action));
    }

    public void setDelCustomizeClean(int did, List<RoomCleanCustomRsp.OrderCleanPlan> rooms, int mapId) {
        transmit(did, "delete_custom_clean", json("roomPer", rooms, "mapId", mapId));
    }

    public void setCustomizeStartClean(int did, List<RoomCleanCustomRsp.OrderCleanPlan> rooms, int turnoverNum) {
        // Unlike the two calls above, this one sends no mapId or mode.
        transmit(did, "start_custom_clean", json("roomPer", rooms, "turnover_num", turnoverNum));
    }

    public void setCustomType(int did, int type) {
        transmit(did, "set_custom_type", json("type", type));
    }

    // ---- schedules ----

    public void setOrder6090(int did, SubscribeTask6090.DataBean.CleanOrder order, boolean enable) {
        // The order bean's fields form the data object, so renaming a field in that bean changes
        // the keys the robot receives.
        JsonObject data = gson.toJsonTree(order).getAsJsonObject();
        transmit(did, "set_plan_order", data);
    }

    public void deleteOrder(int orderId, String method) {
        // The caller supplies the command name, and the target is always the default robot.
        transmit(0, method, json("orderid", orderId));
    }

    // ---- maps ----

    public void getMapList(int did) {
        transmit(did, "get_map_list_info", new JsonObject());
    }

    public void getGlobalMapData(int flag, int did) {
        transmit(did, "get_map", json("flag", flag));
    }

    public void getAllMemoryMap(int flag, int did) {
        // Same command as getAllMemoryMapByID; this one sends flag, the other sends mapId.
        transmit(did, "get_memory_maps", json("flag", flag));
    }

    public void getAllMemoryMapByID(int mapId, int did) {
        transmit(did, "get_memory_maps", json("mapId", mapId));
    }

    /** planId 0 the map only, 1 the whole-map plan; action 1 select, 2 delete. */
    public void userSelectMapPlan(int did, int mapId, int planId, int action) {
        transmit(did, "selectMapPlan", json("mapId", mapId, "planId", planId, "action", action));
    }

    public void saveMemoryMap(int did, boolean save) {
        transmit(did, "setSaveMap", json("save", save ? 1 : 0));
    }

    public void saveMemoryMapName(int mapId, String name, int did) {
        transmit(did, "setMapName", json("mapId", mapId, "mapName", name));
    }

    public void mergeRooms(int did, int mapId, List<byte[]> groups) {
        JsonArray merges = new JsonArray();
        // Each byte array becomes one inner array: groups {1,2} and {3,4} give rooms
        // [[1,2],[3,4]].
        for (byte[] group : groups) {
            JsonArray ids = new JsonArray();
            for (byte id : group) {
                ids.add(id);
            }
            merges.add(ids);
        }
        transmit(did, "mergeRooms", json("mapId", mapId, "rooms", merges));
    }

    public void splitRooms(int did, int mapId, byte roomId, List<SplitLineDataRsp.SplitLineData.LineBean> lines) {
        // The single room id goes out as a number, and the cut lines as an array of serialised
        // LineBean objects.
        transmit(did, "splitRooms", json("mapId", mapId, "roomId", roomId, "lines", lines));
    }

    public void saveCleanPlan(int did, int mapId, int planId, String planName, String mapName,
                              List<SaveCleaPlanRsp.SetPlanData.MapRoomInfo> rooms,
                              List<SaveCleaPlanRsp.SetPlanData.RobotAreaDataInfo> areas) {
        // Gson serialises both lists into arrays under "rooms" and "areas".
        transmit(did, "setPlan", json("mapId", mapId, "planId", planId, "planName", planName, "mapName", mapName,
                "rooms", rooms, "areas", areas));
    }

    public void saveCleanPlan6090(int did, int mapId, String mapName, List<SelectMapPlanRsp6090.SelectMapPlan.Virwall> walls,
                                  List<SelectMapPlanRsp6090.SelectMapPlan.RoomInfo> rooms) {
        transmit(did, "setPlanData6090", json("mapId", mapId, "mapName", mapName, "virwall", walls, "rooms", rooms));
    }

    public void saveCleanPlan300V(int did, int mapId, String mapName, List<SelectMapPlanRsp6090.SelectMapPlan.Virwall> walls,
                                  List<SelectMapPlanRsp6090.SelectMapPlan.RoomInfo> rooms) {
        // Sends exactly what saveCleanPlan6090 sends, command name included.
        saveCleanPlan6090(did, mapId, mapName, walls, rooms);
    }

    /** isWall: virtual walls ("set_virwall"), else no-go areas ("set_area"). */
    public void setAreaAndVwallCleanInfo(int did, boolean isWall, int mapId, int action,
                                         List<WallAndAreaRsp.DataBean.WallAndAreaListBean> list) {
        // The list goes out under "list" whichever command is chosen.
        transmit(did, isWall ? "set_virwall" : "set_area", json("mapId", mapId, "action", action, "list", list));
    }
}
