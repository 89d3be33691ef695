/*
 * Tests the robot-list home screen end to end under Robolectric. Each test signs up an account on
 * the test server, binds a robot to it, stores the login and launches the app, then taps or swipes
 * real views. Each test then checks a different result: the next started activity, the server's
 * recorded commands, the robot's owner, the shown text or the saved token. Two tests share the
 * loggedInHome helper, and the server and shown state come from AppTestBase.
 */
package com.quadanex.cleanrobot.ui.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quadanex.cleanrobot.AppTestBase;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.home.trhv.ActivityHomeThreeHVNew;
import com.quadanex.cleanrobot.main.activity.LoginAct;
import com.quadanex.robotsdk.conn.rsp.LoginRsp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.Robot;

/**
 * The launcher logs in with the stored token; a robot's console opens from its card; a
 * robot is deleted from the account; logging out.
 */
public class ActHomeDevicesTest extends AppTestBase {

    @Test
    public void storedTokenShowsTheRobotsAndABadOneOpensTheLogin() throws Exception {
        LoginRsp login = signUp("home@example.com", "secret123");
        Robot robot = addRobot(login, "SNHOME01");
        // Storing the auth token and user id lets launch() find an existing session, so the app
        // should go straight to the robot list with no login step.
        storeLogin(login.getResult().getData().getAUTH(), login.getResult().getId());

        Activity home = launch();
        assertTrue(home instanceof ActHomeDevices);
        idle();
        // getNextStartedActivity returns null when nothing was started since the last poll, so
        // null here means the home screen did not send the user on to the login screen.
        assertNull("no login asked for", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue("the robot is listed", showsText(home.getWindow().getDecorView(), robot.nickname));

        // Only the token changes while the user id stays the same, so being sent to the login
        // screen can be put down to the token alone.
        storeLogin("not-a-token", login.getResult().getId());
        launch();
        // Polling here reads and removes the start request that the second launch made.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginAct.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void tappingARobotOpensItsConsole() throws Exception {
        LoginRsp login = signUp("console@example.com", "secret123");
        Robot robot = addRobot(login, "SNCONS01");
        storeLogin(login.getResult().getData().getAUTH(), login.getResult().getId());
        Activity home = launch();
        // With one robot bound, the first laid-out row of the list is that robot's card.
        RecyclerView list = home.findViewById(R.id.rv_home_frag);
        tap(list.getChildAt(0).findViewById(R.id.cv_home_dev_adp));

        Activity console = followStarted();
        assertTrue(console instanceof ActivityHomeThreeHVNew);
        // Commands are recorded as strings that begin with the robot's did and then the command
        // name, so this prefix match finds the lock_device the console sends when it opens.
        assertTrue("the console takes control of the robot",
                server.commands.stream().anyMatch(c -> c.startsWith(robot.did + " lock_device")));
    }

    /**
     * The robot comes back through a one-element array because the method already returns the
     * activity; the caller reads robot[0] afterwards.
     */
    private Activity loggedInHome(Robot[] robot, String account) throws Exception {
        LoginRsp login = signUp(account, "secret123");
        // Both callers bind the same serial, each under its own account.
        robot[0] = addRobot(login, "SNHOME02");
        storeLogin(login.getResult().getData().getAUTH(), login.getResult().getId());
        return launch();
    }

    @Test
    public void swipedRobotIsDeleted() throws Exception {
        Robot[] robot = new Robot[1];
        Activity home = loggedInHome(robot, "delete@example.com");
        RecyclerView list = home.findViewById(R.id.rv_home_frag);
        View row = list.getChildAt(0);
        // All three events share the same down time; their event times are 0, 50 and 100 ms after
        // it.
        long now = SystemClock.uptimeMillis();
        // The finger goes down at x=300 and moves to x=100 at the same y=50, a 200 px leftward
        // swipe across the first row, after which the row's bt_Delete button is tapped.
        row.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 50, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, 100, 50, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 100, 50, 0));
        // Idling lets the row finish reacting to the swipe before its delete button is tapped.
        idle();
        tap(row.findViewById(R.id.bt_Delete));
        // The delete confirmation is found by its note title and accepted with its positive
        // button.
        tap(dialogTitled(home.getString(R.string.note)).findViewById(R.id.dialog_robot_positive));
        idle();
        // An ownerUid of -1 is the unbound state, the same value PairingTest waits to see change.
        assertEquals(-1, robot[0].ownerUid);
        assertFalse(showsText(home.getWindow().getDecorView(), robot[0].nickname));
    }

    @Test
    public void logOutFromMyPage() throws Exception {
        Robot[] robot = new Robot[1];
        Activity home = loggedInHome(robot, "leave@example.com");
        // The "my" tab must be opened first, because the exit row is on that page.
        tap(home.findViewById(R.id.menu_main_my));
        tap(home.findViewById(R.id.cv_home_my_exit));
        tap(dialogTitled(home.getString(R.string.note)).findViewById(R.id.dialog_robot_positive));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginAct.class.getName(), next.getComponent().getClassName());
        // Logging out must both start the login screen and finish the home activity.
        assertTrue(home.isFinishing());
        // The default of "" means the check passes whether the token key was removed or set to
        // empty.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("user_info", android.content.Context.MODE_PRIVATE)
                .getString("token", "").isEmpty());
    }
}
