package com.quadanex.cleanrobot.ui.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.quadanex.cleanrobot.AppTestBase;
import com.quadanex.cleanrobot.R;
import com.quadanex.cleanrobot.ui.home.trhv.ActivityHomeThreeHVNew;
import com.quadanex.cleanrobot.main.activity.LoginAct;
import com.quadanex.robotsdk.conn.rsp.LoginRsp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.Robot;

/** J1: the launcher logs in with the stored token; J3: a robot's console opens from its card. */
public class ActHomeDevicesTest extends AppTestBase {

    @Test
    public void storedTokenShowsTheRobotsAndABadOneOpensTheLogin() throws Exception {
        LoginRsp login = signUp("home@example.com", "secret123");
        Robot robot = addRobot(login, "SNHOME01");
        storeLogin(login.getResult().getData().getAUTH(), login.getResult().getId());

        Activity home = launch();
        assertTrue(home instanceof ActHomeDevices);
        idle();
        assertNull("no login asked for", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue("the robot is listed", showsText(home.getWindow().getDecorView(), robot.nickname));

        storeLogin("not-a-token", login.getResult().getId());
        launch();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginAct.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void tappingARobotOpensItsConsole() throws Exception {
        LoginRsp login = signUp("console@example.com", "secret123");
        Robot robot = addRobot(login, "SNCONS01");
        storeLogin(login.getResult().getData().getAUTH(), login.getResult().getId());
        Activity home = launch();
        RecyclerView list = home.findViewById(R.id.rv_home_frag);
        tap(list.getChildAt(0).findViewById(R.id.cv_home_dev_adp));

        Activity console = followStarted();
        assertTrue(console instanceof ActivityHomeThreeHVNew);
        assertTrue("the console takes control of the robot",
                server.commands.stream().anyMatch(c -> c.startsWith(robot.did + " lock_device")));
    }
}
