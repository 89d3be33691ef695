/*
 * Stand-in: the cloud server of the robots, on loopback (okhttp's MockWebServer: HTTP and the push
 * WebSocket on one port). It keeps accounts, passwords, verification codes (printed, and readable by
 * tests), tokens, bound and shared robots, and relays commands to the robot stand-ins, pushing their
 * answers to the apps of the robot's users. Not product code.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

public class CloudServer extends Dispatcher {
    public static final int OK = 0;
    public static final int PASSWORD_LIMIT = 6;
    public static final int INVALID_CODE_OR_TOKEN = 9;
    public static final int INVALID_PARAMETER = 12;
    public static final int WRONG_PASSWORD = 20;
    public static final int USER_EXISTS = 22;
    public static final int USER_NOT_EXISTS = 23;
    public static final int CODE_LIMIT = 24;
    public static final int ROBOT_BOUND_ELSEWHERE = 30;
    public static final int ROBOT_OFFLINE = 31;
    private static final int MAX_FAILURES = 5;
    /** How long an account waits for its next verification code. */
    public long codeIntervalMs = 60_000;

    static class Account {
        int id;
        String name;
        String password;
        int failures;
        int defaultRobot;
        /** app logs uploaded: file name → text */
        final Map<String, String> logs = new java.util.LinkedHashMap<>();
    }

    static class Share {
        int inviterId;
        int targetId;
        int robotId;
        int status;
    }

    private final MockWebServer server = new MockWebServer();
    private final Random random = new Random();
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Long> codeTimes = new HashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<Integer, Robot> robots = new HashMap<>();
    private final List<Share> shares = new ArrayList<>();
    private final Map<Integer, List<WebSocket>> sockets = new HashMap<>();
    /** Every request's path, in order, for tests. */
    public final List<String> requests = new CopyOnWriteArrayList<>();
    /** Every command the robots received, as "did method data", for tests. */
    public final List<String> commands = new CopyOnWriteArrayList<>();
    /** The robot waiting in hotspot mode for the phone to give it the Wi-Fi, if any. */
    private Robot hotspotRobot;
    /** The app package the app store offers: version code, download address, forced. */
    private int appVersion = 107000;
    private String appUrl = "";
    private boolean appForce;
    private int nextUserId = 1000;
    private int nextRobotId = 5000;
    /** Each robot's clock: it reports its status and moves on with what it does. */
    private final java.util.concurrent.ScheduledExecutorService clock = java.util.concurrent.Executors.newSingleThreadScheduledExecutor();
    /** Keys that robots configured over Bluetooth reported when they joined: key → did. */
    private final Map<String, Integer> joinedKeys = new HashMap<>();

    public String start() throws IOException {
        server.setDispatcher(this);
        server.start(java.net.InetAddress.getByName("127.0.0.1"), 0);
        clock.scheduleAtFixedRate(this::tick, 1, 1, java.util.concurrent.TimeUnit.SECONDS);
        return "http://127.0.0.1:" + server.getPort();
    }

    public void stop() throws IOException {
        clock.shutdownNow();
        synchronized (this) {
            sockets.values().forEach(list -> list.forEach(socket -> socket.close(1001, "server stops")));
            sockets.clear();
        }
        server.shutdown();
    }

    /** The verification code last sent to an account, as a user reads it off the message. */
    public synchronized String lastCode(String account) {
        return codes.get(account);
    }

    /** Tokens age out: after this every token is refused until the next login. */
    public synchronized void expireTokens() {
        tokens.clear();
    }

    /** A robot is switched on and reaches the server; it is bound by the app afterwards. */
    public synchronized Robot powerOnRobot(String sn, String mac, String modeType, int deviceType) {
        Robot robot = new Robot(nextRobotId++, sn, mac, modeType, deviceType);
        robots.put(robot.did, robot);
        return robot;
    }

    /** A robot configured over Bluetooth with the app's key joins the cloud and that account. */
    public synchronized void joinWithKey(Robot robot, int uid, String key) {
        robot.online = true;
        robot.ownerUid = uid;
        joinedKeys.put(key, robot.did);
    }

    /** The app logs an account uploaded: file name → text. */
    public synchronized Map<String, String> uploadedLogs(String account) {
        return new java.util.LinkedHashMap<>(accounts.get(account).logs);
    }

    private synchronized void tick() {
        for (Robot robot : robots.values()) {
            if (robot.online) {
                robot.tick(outbox(robot));
            }
        }
    }

    /** A new robot waits in hotspot mode; the app's pairing gives it the Wi-Fi and it joins. */
    public synchronized Robot robotInHotspot(String sn, String mac, String modeType, int deviceType) {
        hotspotRobot = new Robot(nextRobotId++, sn, mac, modeType, deviceType);
        hotspotRobot.online = false;
        return hotspotRobot;
    }

    /** The app store publishes a version of the app. */
    public synchronized void publishApp(int version, String url, boolean force) {
        appVersion = version;
        appUrl = url;
        appForce = force;
    }

    /** The accounts a robot is shared with. */
    public synchronized List<String> sharesOf(int did) {
        List<String> names = new ArrayList<>();
        for (Share share : shares) {
            if (share.robotId == did) {
                names.add(accountById(share.targetId).name);
            }
        }
        return names;
    }

    public synchronized Robot robot(int did) {
        return robots.get(did);
    }

    public synchronized void setOnline(int did, boolean online) {
        Robot robot = robots.get(did);
        robot.online = online;
        JsonObject data = new JsonObject();
        data.addProperty("value", did);
        pushToUsers(robot, online ? "sweeper-robot-center/on_line" : "sweeper-robot-center/off_line", data);
    }

    // ---- HTTP ----

    @Override
    public synchronized MockResponse dispatch(RecordedRequest request) {
        String path = request.getPath();
        requests.add(path);
        String token = request.getHeader("AUTH");
        Integer uid = token == null ? null : tokens.get(token);
        if (path.equals("/ws")) {
            if (uid == null) {
                return new MockResponse().setResponseCode(401);
            }
            return new MockResponse().withWebSocketUpgrade(socketListener(uid));
        }
        JsonObject body;
        try {
            body = new JsonParser().parse(request.getBody().readUtf8()).getAsJsonObject();
        } catch (RuntimeException e) {
            return reply(error(INVALID_PARAMETER, "Bad request"));
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        JsonObject out;
        if (path.equals("/ap/config")) {
            out = hotspot(body);
        } else if (path.equals("/service-publish/open/upgrade/try_upgrade")) {
            out = appUpdate();
        } else if (path.startsWith("/sweeper-robot-center/user/") && !name.equals("logout") && !name.equals("change_password")
                && !name.equals("upload_log")) {
            out = user(name, body);
        } else if (uid == null) {
            out = error(INVALID_CODE_OR_TOKEN, "Login expired");
        } else if (path.startsWith("/sweeper-robot-center/user/")) {
            out = user(name, uid, token, body);
        } else if (path.startsWith("/sweeper-robot-center/device/") || path.equals("/sweeper-robot-center/app/unbind")) {
            out = device(name, uid, body);
        } else if (path.startsWith("/sweeper-robot-center/share/")) {
            out = share(name, uid, body);
        } else if (path.equals("/sweeper-transmit/transmit/to_bind")) {
            out = transmit(uid, body);
        } else if (path.equals("/native/command")) {
            out = nativeCommand(uid, body);
        } else {
            return new MockResponse().setResponseCode(404);
        }
        return reply(out);
    }

    /** The robot in hotspot mode takes the Wi-Fi, joins the cloud and answers its serial and MAC. */
    private JsonObject hotspot(JsonObject body) {
        if (hotspotRobot == null || text(body, "ssid").isEmpty()) {
            return error(INVALID_PARAMETER, "No robot hotspot");
        }
        Robot robot = hotspotRobot;
        hotspotRobot = null;
        robot.online = true;
        robots.put(robot.did, robot);
        JsonObject out = new JsonObject();
        out.addProperty("devsn", robot.sn);
        out.addProperty("mac", robot.mac);
        return out;
    }

    private JsonObject appUpdate() {
        JsonObject pack = new JsonObject();
        pack.addProperty("version", appVersion);
        pack.addProperty("force", appForce);
        pack.addProperty("downloadUrl", appUrl);
        pack.addProperty("size", 0);
        JsonArray packages = new JsonArray();
        packages.add(pack);
        JsonObject result = new JsonObject();
        result.add("targetUrls", new JsonArray());
        result.add("packageList", packages);
        JsonObject out = ok();
        out.add("result", result);
        return out;
    }

    /**
     * The old command channel: the robot's answer comes back in the reply, as {"result","info"} (or
     * "data", a base64 map packet).
     */
    private JsonObject nativeCommand(int uid, JsonObject body) {
        JsonArray params = body.getAsJsonArray("params");
        int did = body.get("did").getAsInt();
        Robot robot = robots.get(did > 0 ? did : accountById(uid).defaultRobot);
        JsonObject out = new JsonObject();
        int cmd = body.get("cmd").getAsInt();
        if (cmd == 2013) {
            Robot added = bySn(params.get(0).getAsString(), "");
            out.addProperty("result", added == null ? -1 : 0);
            if (added != null) {
                JsonObject info = new JsonObject();
                info.addProperty("deviceID", added.did);
                info.addProperty("alias", added.nickname);
                info.addProperty("version", added.systemVersion);
                info.addProperty("ctrlversion", added.ctrlVersion);
                out.add("info", info);
            }
            return out;
        }
        if (cmd == 2024) {
            Robot chosen = robots.get(params.get(0).getAsInt());
            boolean allowed = canUse(uid, chosen);
            if (allowed) {
                accountById(uid).defaultRobot = chosen.did;
            }
            out.addProperty("result", allowed ? 0 : -1);
            return out;
        }
        if (!canUse(uid, robot) || !robot.online) {
            out.addProperty("result", -1);
            return out;
        }
        String method;
        JsonObject data = new JsonObject();
        switch (cmd) {
            case 3027:
                method = "set_preference";
                data.addProperty("type", params.get(0).getAsInt());
                data.addProperty("value", params.get(1).getAsInt());
                break;
            case 3029:
                method = "set_time";
                data.addProperty("deviceTime", params.get(0).getAsInt());
                data.addProperty("deviceTimezone", params.get(1).getAsInt());
                break;
            case 3030:
                method = "get_time";
                break;
            case 3517:
                robot.faultCode = 0;
                out.addProperty("result", 0);
                return out;
            case 3518:
                return arrangeRooms(robot, params);
            case 4016:
                out.addProperty("result", 0);
                out.addProperty("data", java.util.Base64.getEncoder().encodeToString(robot.map.packet(robot.saved, 1, robot.taskBegin)));
                return out;
            default:
                out.addProperty("result", -1);
                return out;
        }
        JsonObject[] answer = new JsonObject[1];
        robot.handle(uid, method, data, new Robot.Outbox() {
            @Override
            public void push(String pushMethod, JsonObject pushData) {
                if (pushMethod.equals(method)) {
                    answer[0] = pushData;
                }
            }

            @Override
            public void binary(int kind, byte[] payload) {
            }
        });
        out.addProperty("result", answer[0] != null && answer[0].has("result") ? answer[0].get("result").getAsInt() : 0);
        out.add("info", answer[0]);
        return out;
    }

    /** Old-channel merge (type 0: groups of room ids, base64) or split (type 1: room and line). */
    private static JsonObject arrangeRooms(Robot robot, JsonArray params) {
        JsonObject out = new JsonObject();
        if (params.get(1).getAsInt() == 0) {
            byte[] data = java.util.Base64.getDecoder().decode(params.get(2).getAsString());
            JsonArray groups = new JsonArray();
            int i = 1;
            for (int g = 0; g < data[0]; g++) {
                JsonArray ids = new JsonArray();
                int size = data[i++];
                for (int k = 0; k < size; k++) {
                    ids.add(data[i++]);
                }
                groups.add(ids);
            }
            out.addProperty("result", robot.map.merge(groups));
        } else {
            out.addProperty("result", robot.map.split(params.get(2).getAsByte(), params.get(3).getAsFloat(),
                    params.get(4).getAsFloat(), params.get(5).getAsFloat(), params.get(6).getAsFloat()));
        }
        return out;
    }

    private static MockResponse reply(JsonObject json) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(json.toString());
    }

    private static JsonObject ok() {
        JsonObject json = new JsonObject();
        json.addProperty("code", OK);
        return json;
    }

    private static JsonObject error(int code, String msg) {
        JsonObject json = new JsonObject();
        json.addProperty("code", code);
        json.addProperty("msg", msg);
        return json;
    }

    private static String text(JsonObject body, String key) {
        JsonElement value = body.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString().trim();
    }

    private JsonObject login(Account account) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, account.id);
        return loginReply(account, token);
    }

    private static JsonObject loginReply(Account account, String token) {
        JsonObject data = new JsonObject();
        data.addProperty("AUTH", token);
        data.addProperty("USERNAME", account.name);
        JsonObject result = new JsonObject();
        result.addProperty("id", account.id);
        result.add("data", data);
        JsonObject json = ok();
        json.add("result", result);
        return json;
    }

    private Account accountById(int uid) {
        for (Account account : accounts.values()) {
            if (account.id == uid) {
                return account;
            }
        }
        return null;
    }

    private boolean codeMatches(String account, String code) {
        boolean match = !code.isEmpty() && code.equals(codes.get(account));
        if (match) {
            codes.remove(account);
        }
        return match;
    }

    /** Requests that need no login. */
    private JsonObject user(String name, JsonObject body) {
        String accountName = text(body, "account");
        Account account = accounts.get(accountName);
        switch (name) {
            case "auth_code": {
                if (accountName.isEmpty()) {
                    return error(INVALID_PARAMETER, "No account");
                }
                Long last = codeTimes.get(accountName);
                if (last != null && System.currentTimeMillis() - last < codeIntervalMs) {
                    return error(CODE_LIMIT, "Too many codes");
                }
                String code = String.format("%06d", random.nextInt(1_000_000));
                codes.put(accountName, code);
                codeTimes.put(accountName, System.currentTimeMillis());
                System.out.println("[cloud stand-in] verification code for " + accountName + ": " + code);
                return ok();
            }
            case "register": {
                String password = text(body, "password");
                if (accountName.isEmpty() || password.isEmpty()) {
                    return error(INVALID_PARAMETER, "Account and password are required");
                }
                if (account != null) {
                    return error(USER_EXISTS, "User exists");
                }
                if (!codeMatches(accountName, text(body, "code"))) {
                    return error(INVALID_CODE_OR_TOKEN, "Wrong code");
                }
                account = new Account();
                account.id = nextUserId++;
                account.name = accountName;
                account.password = password;
                accounts.put(accountName, account);
                return ok();
            }
            case "login": {
                if (account == null) {
                    return error(USER_NOT_EXISTS, "User does not exist");
                }
                if (account.failures >= MAX_FAILURES) {
                    return error(PASSWORD_LIMIT, "Too many wrong passwords");
                }
                if (!account.password.equals(text(body, "password"))) {
                    account.failures++;
                    return error(WRONG_PASSWORD, "Wrong password");
                }
                account.failures = 0;
                return login(account);
            }
            case "login_by_code":
                if (account == null) {
                    return error(USER_NOT_EXISTS, "User does not exist");
                }
                if (!codeMatches(accountName, text(body, "code"))) {
                    return error(INVALID_CODE_OR_TOKEN, "Wrong code");
                }
                account.failures = 0;
                return login(account);
            case "login_by_token": {
                String token = text(body, "token");
                Integer uid = tokens.get(token);
                if (uid == null || uid != body.get("userId").getAsInt()) {
                    return error(INVALID_CODE_OR_TOKEN, "Login expired");
                }
                return loginReply(accountById(uid), token);
            }
            case "reset_password": {
                if (account == null) {
                    return error(USER_NOT_EXISTS, "User does not exist");
                }
                String password = text(body, "password");
                if (password.isEmpty()) {
                    return error(INVALID_PARAMETER, "No password");
                }
                if (!codeMatches(accountName, text(body, "code"))) {
                    return error(INVALID_CODE_OR_TOKEN, "Wrong code");
                }
                account.password = password;
                account.failures = 0;
                return ok();
            }
            default:
                return error(INVALID_PARAMETER, "Unknown request");
        }
    }

    /** Requests of a logged-in user about the account. */
    private JsonObject user(String name, int uid, String token, JsonObject body) {
        Account account = accountById(uid);
        if (name.equals("logout")) {
            tokens.remove(token);
            return ok();
        }
        if (name.equals("upload_log")) {
            account.logs.put(text(body, "name"), text(body, "content"));
            return ok();
        }
        if (!account.password.equals(text(body, "oldPassword"))) {
            return error(WRONG_PASSWORD, "Wrong password");
        }
        account.password = text(body, "password");
        tokens.values().removeIf(id -> id == uid);
        return ok();
    }

    private boolean canUse(int uid, Robot robot) {
        if (robot == null) {
            return false;
        }
        if (robot.ownerUid == uid) {
            return true;
        }
        for (Share share : shares) {
            if (share.robotId == robot.did && share.targetId == uid && share.status == 1) {
                return true;
            }
        }
        return false;
    }

    private Robot bySn(String sn, String mac) {
        for (Robot robot : robots.values()) {
            if (robot.sn.equals(sn) && (mac.isEmpty() || robot.mac.equalsIgnoreCase(mac))) {
                return robot;
            }
        }
        return null;
    }

    private JsonObject deviceInfo(Robot robot, int uid) {
        JsonObject info = new JsonObject();
        info.addProperty("robotId", robot.did);
        info.addProperty("userId", robot.ownerUid);
        info.addProperty("sn", robot.sn);
        info.addProperty("mac", robot.mac);
        info.addProperty("nickname", robot.nickname);
        info.addProperty("modeType", robot.modeType);
        info.addProperty("deviceType", robot.deviceType);
        info.addProperty("status", robot.online ? 1 : 0);
        Account account = accountById(uid);
        info.addProperty("isDefault", account != null && account.defaultRobot == robot.did);
        JsonObject version = new JsonObject();
        version.addProperty("ctrlVersion", robot.ctrlVersion);
        version.addProperty("systemVersion", robot.systemVersion);
        JsonArray versions = new JsonArray();
        versions.add(version);
        info.addProperty("versions", versions.toString());
        JsonObject config = new JsonObject();
        config.addProperty("deviceType", robot.deviceType);
        info.addProperty("deviceStatus", config.toString());
        return info;
    }

    private JsonObject device(String name, int uid, JsonObject body) {
        Account account = accountById(uid);
        JsonObject out = ok();
        switch (name) {
            case "list": {
                JsonArray list = new JsonArray();
                for (Robot robot : robots.values()) {
                    if (canUse(uid, robot)) {
                        list.add(deviceInfo(robot, uid));
                    }
                }
                out.add("result", list);
                return out;
            }
            case "robot_id": {
                Robot robot = bySn(text(body, "sn"), text(body, "mac"));
                if (robot == null) {
                    return error(INVALID_PARAMETER, "Robot not connected");
                }
                out.add("result", deviceInfo(robot, uid));
                return out;
            }
            case "bind":
            case "bind_override": {
                Robot robot = bySn(text(body, "sn"), text(body, "mac"));
                if (robot == null) {
                    return error(INVALID_PARAMETER, "Robot not connected");
                }
                if (name.equals("bind") && robot.ownerUid != -1 && robot.ownerUid != uid) {
                    return error(ROBOT_BOUND_ELSEWHERE, "The robot is bound to another account");
                }
                robot.ownerUid = uid;
                shares.removeIf(share -> share.robotId == robot.did);
                String nickname = text(body, "nickname");
                if (!nickname.isEmpty()) {
                    robot.nickname = nickname;
                }
                out.add("result", deviceInfo(robot, uid));
                return out;
            }
            case "default": {
                Robot robot = robots.get(body.get("robotId").getAsInt());
                boolean allowed = canUse(uid, robot);
                if (allowed) {
                    account.defaultRobot = robot.did;
                }
                out.addProperty("result", allowed);
                return out;
            }
            case "unbind": {
                Robot robot = robots.get(body.get("robotId").getAsInt());
                if (!canUse(uid, robot)) {
                    return error(INVALID_PARAMETER, "Not your robot");
                }
                if (robot.ownerUid == uid) {
                    robot.ownerUid = -1;
                    shares.removeIf(share -> share.robotId == robot.did);
                } else {
                    shares.removeIf(share -> share.robotId == robot.did && share.targetId == uid);
                }
                JsonObject data = new JsonObject();
                data.addProperty("result", 0);
                push(uid, "sweeper-robot-center/app/unbind", robot.did, data);
                return out;
            }
            case "lock": {
                // the robot accepts a user that may bind it: it is free, or already this user's
                Robot robot = robots.get(body.get("robotId").getAsInt());
                boolean same = robot != null && robot.sn.equals(text(body, "sn")) && robot.mac.equalsIgnoreCase(text(body, "mac"));
                boolean accepted = same && robot.online && (robot.ownerUid == -1 || robot.ownerUid == uid);
                if (accepted) {
                    robot.lockedBy = uid;
                }
                JsonObject data = new JsonObject();
                data.addProperty("result", accepted ? 0 : 1);
                push(uid, "lock_device", same ? robot.did : 0, data);
                return out;
            }
            case "bind_result": {
                Robot robot = robots.get(joinedKeys.getOrDefault(text(body, "key"), -1));
                if (robot == null || robot.ownerUid != uid) {
                    return error(INVALID_PARAMETER, "The robot has not joined yet");
                }
                JsonObject result = new JsonObject();
                result.addProperty("robotId", robot.did);
                out.add("result", result);
                return out;
            }
            case "name": {
                Robot robot = robots.get(body.get("robotId").getAsInt());
                String nickname = text(body, "nickname");
                if (robot == null || robot.ownerUid != uid || nickname.isEmpty()) {
                    return error(INVALID_PARAMETER, "Cannot rename");
                }
                robot.nickname = nickname;
                return out;
            }
            default:
                return error(INVALID_PARAMETER, "Unknown request");
        }
    }

    private JsonObject share(String name, int uid, JsonObject body) {
        JsonObject out = ok();
        switch (name) {
            case "add": {
                Robot robot = robots.get(body.get("robotId").getAsInt());
                // a phone number comes with its country code: "86-13800000000"
                Account target = accounts.get(text(body, "account").replaceFirst("^86-", ""));
                if (target == null) {
                    return error(USER_NOT_EXISTS, "User does not exist");
                }
                if (robot == null || robot.ownerUid != uid || target.id == uid) {
                    return error(INVALID_PARAMETER, "Cannot share this robot");
                }
                shares.removeIf(s -> s.robotId == robot.did && s.targetId == target.id);
                Share share = new Share();
                share.inviterId = uid;
                share.targetId = target.id;
                share.robotId = robot.did;
                shares.add(share);
                return out;
            }
            case "list": {
                JsonArray list = new JsonArray();
                for (Share share : shares) {
                    if (share.inviterId != uid && share.targetId != uid) {
                        continue;
                    }
                    Robot robot = robots.get(share.robotId);
                    JsonObject item = new JsonObject();
                    item.addProperty("inviterId", share.inviterId);
                    item.addProperty("robotId", share.robotId);
                    item.addProperty("status", share.status);
                    item.addProperty("other", accountById(share.inviterId == uid ? share.targetId : share.inviterId).name);
                    item.addProperty("modeType", robot.deviceType);
                    item.addProperty("robotNickName", robot.nickname);
                    list.add(item);
                }
                out.add("result", list);
                return out;
            }
            case "reply": {
                int answer = body.get("answer").getAsInt();
                for (Share share : shares) {
                    if (share.targetId == uid && share.inviterId == body.get("inviterId").getAsInt()
                            && share.robotId == body.get("robotId").getAsInt() && (answer == 1 || answer == 2)) {
                        share.status = answer;
                        return out;
                    }
                }
                return error(INVALID_PARAMETER, "No such share");
            }
            default:
                return error(INVALID_PARAMETER, "Unknown request");
        }
    }

    /** Passes a command on to each robot named, or to the default robot; their answers are pushed. */
    private JsonObject transmit(int uid, JsonObject body) {
        List<Integer> dids = new ArrayList<>();
        for (JsonElement did : body.has("dids") ? body.getAsJsonArray("dids") : new JsonArray()) {
            dids.add(did.getAsInt());
        }
        if (dids.isEmpty()) {
            dids.add(accountById(uid).defaultRobot);
        }
        String method = text(body, "method");
        JsonObject data = body.has("data") ? body.getAsJsonObject("data") : new JsonObject();
        for (int did : dids) {
            Robot robot = robots.get(did);
            if (!canUse(uid, robot)) {
                return error(INVALID_PARAMETER, "Not your robot");
            }
            if (!robot.online) {
                return error(ROBOT_OFFLINE, "The robot is offline");
            }
        }
        for (int did : dids) {
            Robot robot = robots.get(did);
            commands.add(did + " " + method + " " + data);
            robot.handle(uid, method, data, outbox(robot));
        }
        return ok();
    }

    /** A robot's answers go to every app that may use it. */
    private Robot.Outbox outbox(Robot robot) {
        return new Robot.Outbox() {
            @Override
            public void push(String pushMethod, JsonObject pushData) {
                pushToUsers(robot, pushMethod, pushData);
            }

            @Override
            public void binary(int kind, byte[] payload) {
                byte[] frame = new byte[6 + payload.length];
                java.nio.ByteBuffer.wrap(frame).putInt(robot.did).put((byte) kind).put((byte) 0).put(payload);
                for (Account account : accounts.values()) {
                    if (canUse(account.id, robot)) {
                        for (WebSocket socket : sockets.getOrDefault(account.id, new ArrayList<>())) {
                            socket.send(okio.ByteString.of(frame));
                        }
                    }
                }
            }
        };
    }

    // ---- push channel ----

    private WebSocketListener socketListener(int uid) {
        return new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                synchronized (CloudServer.this) {
                    sockets.computeIfAbsent(uid, k -> new ArrayList<>()).add(webSocket);
                }
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(1000, null);
                remove(webSocket);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                remove(webSocket);
            }

            private void remove(WebSocket webSocket) {
                synchronized (CloudServer.this) {
                    sockets.getOrDefault(uid, new ArrayList<>()).remove(webSocket);
                }
            }
        };
    }

    /** Whether an app of this user holds the push channel open. */
    public synchronized boolean isConnected(int uid) {
        return !sockets.getOrDefault(uid, new ArrayList<>()).isEmpty();
    }

    private void push(int uid, String method, int did, JsonObject data) {
        JsonObject frame = new JsonObject();
        frame.addProperty("method", method);
        frame.addProperty("did", did);
        frame.add("data", data);
        for (WebSocket socket : sockets.getOrDefault(uid, new ArrayList<>())) {
            socket.send(frame.toString());
        }
    }

    private void pushToUsers(Robot robot, String method, JsonObject data) {
        for (Account account : accounts.values()) {
            if (canUse(account.id, robot)) {
                push(account.id, method, robot.did, data);
            }
        }
    }
}
