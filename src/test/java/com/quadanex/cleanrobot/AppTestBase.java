package com.quadanex.cleanrobot;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quadanex.cleanrobot.R;
import com.quadanex.robotsdk.MasterRequest;
import com.quadanex.robotsdk.conn.listener.OnNetMessageListener;
import com.quadanex.robotsdk.conn.network.RobotNetWork;
import com.quadanex.robotsdk.conn.rsp.LoginRsp;

import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import standin.AppRun;
import standin.Robot;

/** Screen tests: accounts made through the network layer, taps as a user makes them, text on screen. */
public abstract class AppTestBase extends AppRun {

    private final BlockingQueue<String> replies = new LinkedBlockingQueue<>();
    private final MasterRequest request = new MasterRequest();

    /** Sends a request through the network layer, before any screen runs, and waits for its reply. */
    private String send(Runnable send) throws InterruptedException {
        RobotNetWork.getInstance().setServerUrl(serverUrl);
        RobotNetWork.getInstance().setOnNetMessageListener(new OnNetMessageListener() {
            @Override
            public void onResponse(int requestId, int errorCode, String body) {
                // a request of the app run before this one may still fail against its stopped server
                if (errorCode != -1) {
                    replies.add(body);
                }
            }

            @Override
            public void onPushMessage(String method, String content) {
            }
        });
        send.run();
        String reply = replies.poll(5, TimeUnit.SECONDS);
        RobotNetWork.getInstance().setOnNetMessageListener(null);
        return reply;
    }

    /** Registers and logs in. */
    protected LoginRsp signUp(String account, String password) throws Exception {
        send(() -> request.getAuthCode(account, "en"));
        send(() -> request.register(account, password, server.lastCode(account)));
        LoginRsp login = new Gson().fromJson(send(() -> request.loginByPassword(account, password)), LoginRsp.class);
        assertNotNull(login.getResult());
        return login;
    }

    /** A robot is switched on and bound to the account logged in last. */
    protected Robot addRobot(LoginRsp login, String sn) throws Exception {
        return addRobot(login, sn, 41);
    }

    protected Robot addRobot(LoginRsp login, String sn, int deviceType) throws Exception {
        Robot robot = server.powerOnRobot(sn, "AA:00:00:00:00:" + sn.substring(sn.length() - 2), "CRL" + deviceType, deviceType);
        send(() -> request.bindDevice(login.getResult().getId(), sn, robot.mac, ""));
        return robot;
    }

    /** The robot that {@link #openConsole} bound. */
    protected Robot robot;

    /** Signs up, binds a robot of that type and opens its console from the launcher's device list. */
    protected android.app.Activity openConsole(int deviceType) throws Exception {
        LoginRsp login = signUp("owner@example.com", "secret123");
        robot = addRobot(login, "SNROBOT1", deviceType);
        storeLogin(login.getResult().getData().getAUTH(), login.getResult().getId());
        android.app.Activity home = launch();
        androidx.recyclerview.widget.RecyclerView list = home.findViewById(R.id.rv_home_frag);
        tap(list.getChildAt(0).findViewById(R.id.cv_home_dev_adp));
        android.app.Activity console = followStarted();
        idle();
        return console;
    }

    /** The robot's settings, from its console's gear. */
    protected android.app.Activity openSettings(int deviceType) throws Exception {
        android.app.Activity console = openConsole(deviceType);
        tap(console.findViewById(R.id.home_setting_image));
        return followStarted();
    }

    /** The owner, the account signed up last, shares the robot with another account. */
    protected void shareRobot(LoginRsp owner, Robot robot, String account) throws Exception {
        send(() -> request.setShareDevice(owner.getResult().getId(), robot.did, account));
    }

    /** What the app keeps after a login. */
    protected void storeLogin(String token, int userId) {
        RuntimeEnvironment.getApplication().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit()
                .putString("token", token).putInt("userId", userId).commit();
    }

    protected static void agreementAccepted(boolean accepted) {
        RuntimeEnvironment.getApplication().getSharedPreferences("first_start_app", Context.MODE_PRIVATE).edit()
                .putBoolean("first_start_app", !accepted).commit();
    }

    /** Taps the positive button of the alert that says this. */
    protected void confirm(String text) throws InterruptedException {
        android.app.Dialog dialog = dialogSaying(text);
        assertNotNull("no alert says " + text, dialog);
        tap(dialog.findViewById(R.id.dialog_robot_positive));
    }

    /** A tap as a user can make it: the view must be shown, show art or a word, and be enabled. */
    protected void tap(View view) throws InterruptedException {
        assertTrue("not shown", view.isShown());
        assertTrue("shows nothing", showsSomething(view));
        assertTrue("not enabled", view.isEnabled());
        view.performClick();
        idle();
    }

    /** Art or a word that a user sees on the view, its own or a shown child's. */
    private static boolean showsSomething(View view) {
        if (view instanceof ImageView && ((ImageView) view).getDrawable() != null
                || view instanceof Switch && ((Switch) view).getThumbDrawable() != null
                || view instanceof TextView && ((TextView) view).getText().length() > 0) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View child = ((ViewGroup) view).getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && showsSomething(child)) {
                return true;
            }
        }
        return false;
    }

    /** The map view of a screen. */
    protected static com.mivevo.glview.GlobalView mapView(View view) {
        if (view instanceof com.mivevo.glview.GlobalView) {
            return (com.mivevo.glview.GlobalView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            com.mivevo.glview.GlobalView map = mapView(((ViewGroup) view).getChildAt(i));
            if (map != null) {
                return map;
            }
        }
        return null;
    }

    /** A finger's tap on the map at a point of the map, in metres. */
    protected void tapMap(com.mivevo.glview.GlobalView map, float x, float y) throws InterruptedException {
        float[] at = map.mapToView(x, y);
        long now = android.os.SystemClock.uptimeMillis();
        map.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, at[0], at[1], 0));
        map.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, at[0], at[1], 0));
        idle();
    }

    protected void type(TextView field, String text) throws InterruptedException {
        field.setText(text);
        idle();
    }

    /** The app's alert on screen with that title, or null. */
    protected static android.app.Dialog dialogTitled(String title) {
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            TextView text = dialog.findViewById(R.id.dialog_robot_title);
            if (dialog.isShowing() && text != null && text.getText().toString().equals(title)) {
                return dialog;
            }
        }
        return null;
    }

    /** The app's alert on screen that says this, in its title or its message, or null. */
    protected static android.app.Dialog dialogSaying(String text) {
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && showsText(dialog.getWindow().getDecorView(), text)) {
                return dialog;
            }
        }
        return null;
    }

    /** Whether some shown view of the tree shows the text. */
    protected static boolean showsText(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (showsText(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
