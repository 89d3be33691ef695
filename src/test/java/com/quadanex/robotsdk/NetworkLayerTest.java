/*
 * Drives MasterRequest and MasterCaller against a CloudServer and checks what comes back through
 * the listener set on the RobotNetWork singleton. Replies land in one queue as request id, error
 * code and body. Pushes land in another as method and content. The helpers poll both queues with a
 * five-second wait. Every test calls registerAndLogIn, and most then use the returned user id and
 * AUTH token for later calls, so a change to that flow affects nearly every test.
 */
package com.quadanex.robotsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quadanex.networkmqtt.caller.MasterCaller;
import com.quadanex.robotsdk.conn.listener.OnNetMessageListener;
import com.quadanex.robotsdk.conn.network.RobotNetWork;
import com.quadanex.robotsdk.conn.req.DeviceCtrl;
import com.quadanex.robotsdk.conn.rsp.DeviceInfo;
import com.quadanex.robotsdk.conn.rsp.DeviceInfoList;
import com.quadanex.robotsdk.conn.rsp.LoginRsp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.CloudServer;
import standin.Robot;

/** The request facade, the caller and the transport against the cloud stand-in. */
public class NetworkLayerTest {
    private static final String ACCOUNT = "user@example.com";
    private static final String PASSWORD = "secret123";

    /**
     * JUnit makes a new instance for each test method, so each test gets its own CloudServer and
     * its own queues.
     */
    private final CloudServer server = new CloudServer();
    private final MasterRequest request = new MasterRequest();
    private final MasterCaller caller = new MasterCaller();
    /**
     * LinkedBlockingQueue lets the test wait in poll until the listener adds an entry.
     */
    private final BlockingQueue<String[]> replies = new LinkedBlockingQueue<>();
    private final BlockingQueue<String[]> pushes = new LinkedBlockingQueue<>();

    @Before
    public void setUp() throws Exception {
        // The facade is given whatever server.start() returns before the listener is set, so
        // requests go to this test's server.
        request.initWebSocket(null, server.start());
        RobotNetWork.getInstance().setOnNetMessageListener(new OnNetMessageListener() {
            @Override
            public void onResponse(int requestId, int errorCode, String body) {
                replies.add(new String[]{String.valueOf(requestId), String.valueOf(errorCode), body});
            }

            @Override
            public void onPushMessage(String method, String content) {
                pushes.add(new String[]{method, content});
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        RobotNetWork.getInstance().disconnectPush();
        server.stop();
    }

    /** The next reply: id, error code, body. */
    private String[] reply(int id, int code) throws InterruptedException {
        // If no reply arrives within five seconds, poll gives null and the index below throws,
        // ending the test.
        String[] reply = replies.poll(5, TimeUnit.SECONDS);
        assertEquals(String.valueOf(id), reply[0]);
        // The body is the failure message, so a wrong error code shows what the server sent.
        assertEquals(reply[2], String.valueOf(code), reply[1]);
        return reply;
    }

    private JsonObject push(String method) throws InterruptedException {
        String[] push;
        do {
            // Pushes for other methods are dropped. On a five-second timeout push is null, the
            // loop ends, and the parse below throws.
            push = pushes.poll(5, TimeUnit.SECONDS);
        } while (push != null && !push[0].equals(method));
        return new JsonParser().parse(push[1]).getAsJsonObject();
    }

    private LoginRsp registerAndLogIn() throws InterruptedException {
        request.getAuthCode(ACCOUNT, "en");
        reply(103, 0);
        // lastCode returns the code the server issued for the account in the step before, so
        // registration passes the right one.
        request.register(ACCOUNT, PASSWORD, server.lastCode(ACCOUNT));
        reply(100, 0);
        request.loginByPassword(ACCOUNT, PASSWORD);
        return new Gson().fromJson(reply(101, 0)[2], LoginRsp.class);
    }

    @Test
    public void registerThenLogInByPasswordAndByCode() throws Exception {
        LoginRsp login = registerAndLogIn();
        assertEquals(ACCOUNT, login.getResult().getData().getUSERNAME());
        assertTrue(login.getResult().getId() > 0);

        request.getAuthCode(ACCOUNT, "en");
        // A second code request straight after the first is refused with CODE_LIMIT.
        reply(103, CloudServer.CODE_LIMIT);
        // Picks a code sure to differ from the issued one: if the last code is 000000 the guess is
        // 111111, otherwise it is 000000, so this login must fail.
        request.loginByCode(ACCOUNT, "000000".equals(server.lastCode(ACCOUNT)) ? "111111" : "000000");
        reply(101, CloudServer.INVALID_CODE_OR_TOKEN);
    }

    @Test
    public void registerRefusesAWrongCodeAndATakenAccount() throws Exception {
        // No code has been requested yet, so this code is refused.
        request.register(ACCOUNT, PASSWORD, "123456");
        reply(100, CloudServer.INVALID_CODE_OR_TOKEN);
        registerAndLogIn();
        // For an account that already exists, the test expects USER_EXISTS rather than
        // INVALID_CODE_OR_TOKEN.
        request.register(ACCOUNT, PASSWORD, "123456");
        reply(100, CloudServer.USER_EXISTS);
    }

    @Test
    public void wrongPasswordIsRefusedThenLocked() throws Exception {
        registerAndLogIn();
        request.loginByPassword("nobody@example.com", PASSWORD);
        reply(101, CloudServer.USER_NOT_EXISTS);
        // Five wrong passwords each get WRONG_PASSWORD with the message "Wrong password". After
        // them even the right password is refused with PASSWORD_LIMIT.
        for (int i = 0; i < 5; i++) {
            request.loginByPassword(ACCOUNT, "wrong");
            String body = reply(101, CloudServer.WRONG_PASSWORD)[2];
            assertEquals("Wrong password", new JsonParser().parse(body).getAsJsonObject().get("msg").getAsString());
        }
        request.loginByPassword(ACCOUNT, PASSWORD);
        reply(101, CloudServer.PASSWORD_LIMIT);
    }

    @Test
    public void tokenLoginWorksUntilTheTokenExpires() throws Exception {
        LoginRsp login = registerAndLogIn();
        String token = login.getResult().getData().getAUTH();
        int uid = login.getResult().getId();

        // LoginByToken takes the token and the user id it was issued for, and the reply carries
        // the same AUTH token.
        caller.LoginByToken(token, uid);
        assertEquals(token, new Gson().fromJson(reply(101, 0)[2], LoginRsp.class).getResult().getData().getAUTH());
        // The right token paired with another user id is refused.
        caller.LoginByToken(token, uid + 1);
        reply(101, CloudServer.INVALID_CODE_OR_TOKEN);

        // Once tokens expire, both a token login and a device list request (reply id 200) are
        // refused with INVALID_CODE_OR_TOKEN.
        server.expireTokens();
        caller.LoginByToken(token, uid);
        reply(101, CloudServer.INVALID_CODE_OR_TOKEN);
        caller.GetDeviceList(token);
        reply(200, CloudServer.INVALID_CODE_OR_TOKEN);
    }

    @Test
    public void boundRobotIsListedWithItsVersion() throws Exception {
        LoginRsp login = registerAndLogIn();
        // The robot is powered on with serial, MAC, model and type 41. bindDevice then uses the
        // same serial and MAC with the logged-in user id.
        Robot robot = server.powerOnRobot("SN0001", "AA:BB:CC:DD:EE:01", "CRL300V", 41);
        request.bindDevice(login.getResult().getId(), "SN0001", "AA:BB:CC:DD:EE:01", "");
        reply(206, 0);

        caller.GetDeviceList(login.getResult().getData().getAUTH());
        DeviceInfoList list = new Gson().fromJson(reply(200, 0)[2], DeviceInfoList.class);
        DeviceInfo info = list.getResult().get(0);
        // Both parse methods are called before the parsed getters are read. The version list then
        // holds 5.1.0, while getCtrlVersion stays null.
        info.parseVersion();
        info.parseDeviceStatus();
        assertEquals(robot.did, info.getRobotId());
        assertEquals("5.1.0", info.getVersionsInfo().get(0).getCtrlVersion());
        assertEquals(41, info.getDeviceType());
        assertNull(info.getCtrlVersion());
    }

    @Test
    public void commandReachesTheRobotAndItsAnswerIsPushed() throws Exception {
        LoginRsp login = registerAndLogIn();
        Robot robot = server.powerOnRobot("SN0002", "AA:BB:CC:DD:EE:02", "CRL300V", 41);
        request.bindDevice(login.getResult().getId(), "SN0002", "AA:BB:CC:DD:EE:02", "");
        reply(206, 0);
        caller.mqttConnet(ACCOUNT, login.getResult().getId(), login.getResult().getData().getAUTH());
        // The loop polls isConnected every 20 ms for up to five seconds. It does not fail when
        // time runs out, but the push waits below would then time out.
        long until = System.currentTimeMillis() + 5000;
        while (!server.isConnected(login.getResult().getId()) && System.currentTimeMillis() < until) {
            Thread.sleep(20);
        }

        // Begin and end are 21 * 60 = 1260 and 7 * 60 + 30 = 450. The reply carries ID_TRANSMIT
        // with code 0, and the robot's own answer comes separately as the set_quiet_time push.
        request.setQuietMode(robot.did, true, 21 * 60, 7 * 60 + 30);
        reply(MasterRequest.ID_TRANSMIT, 0);
        JsonObject set = push("set_quiet_time");
        assertEquals(robot.did, set.get("did").getAsInt());
        assertEquals(0, new Gson().fromJson(set, DeviceCtrl.DataBean.class).getResult());

        request.getQuietMode(robot.did);
        reply(MasterRequest.ID_TRANSMIT, 0);
        DeviceCtrl.DataBean quiet = new Gson().fromJson(push("get_quiet_time"), DeviceCtrl.DataBean.class);
        // true is read back as is_open 1, and both times come back unchanged.
        assertEquals(1, quiet.getIs_open());
        assertEquals(21 * 60, quiet.getBegin_time());
        assertEquals(7 * 60 + 30, quiet.getEnd_time());

        // Taking the robot offline pushes off_line with its did as value. A later command to it
        // gets ROBOT_OFFLINE in the reply.
        server.setOnline(robot.did, false);
        assertEquals(robot.did, push("sweeper-robot-center/off_line").get("value").getAsInt());
        request.getQuietMode(robot.did);
        reply(MasterRequest.ID_TRANSMIT, CloudServer.ROBOT_OFFLINE);
    }
}
