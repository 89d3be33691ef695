/*
 * Shares a robot between two accounts that are made through the network layer. In one test the
 * owner names a friend's account on the share screens. In the other the friend accepts an
 * invitation from a dialog shown at launch. The friend's account is made first, so the share names
 * an account that exists. The login stored with storeLogin decides whose screens the app shows.
 */
package com.quadanex.cleanrobot.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import androidx.recyclerview.widget.RecyclerView;

import com.quadanex.cleanrobot.AppTestBase;
import com.quadanex.cleanrobot.R;
import com.quadanex.robotsdk.conn.rsp.LoginRsp;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Robot;

/** Share a robot with another account; the other account accepts it. */
public class ShareJobsTest extends AppTestBase {

    @Test
    public void ownerSharesARobot() throws Exception {
        // The friend signs up first so the share has an existing account to name; the owner signs
        // up last.
        signUp("friend@example.com", "secret123");
        LoginRsp owner = signUp("owner@example.com", "secret123");
        Robot robot = addRobot(owner, "SNSHARE1");
        storeLogin(owner.getResult().getData().getAUTH(), owner.getResult().getId());
        Activity home = launch();
        tap(home.findViewById(R.id.menu_main_my));
        tap(home.findViewById(R.id.ll_home_my_share));
        Activity shares = followStarted();
        RecyclerView robots = shares.findViewById(R.id.recycler_share_dev);
        tap(robots.getChildAt(0).findViewById(R.id.cl_item_share_dev));
        // Two started activities are followed here, and only the second, the add-share screen, is
        // used.
        followStarted();
        Activity add = followStarted();
        assertTrue(add instanceof AddShareDevActivity);
        type(add.findViewById(R.id.et_share_name), "friend@example.com");
        tap(add.findViewById(R.id.cv_share_device));
        assertEquals(add.getString(R.string.setting_share_devices_done), ShadowToast.getTextOfLatestToast());
        assertTrue(add.isFinishing());
        // The server now lists the friend among the robot's shares.
        assertTrue(server.sharesOf(robot.did).contains("friend@example.com"));
    }

    @Test
    public void friendAcceptsTheShare() throws Exception {
        LoginRsp friend = signUp("friend@example.com", "secret123");
        LoginRsp owner = signUp("owner@example.com", "secret123");
        Robot robot = addRobot(owner, "SNSHARE2");
        // The share is made by a network call, so the friend's launch finds an invitation waiting.
        shareRobot(owner, robot, "friend@example.com");
        storeLogin(friend.getResult().getData().getAUTH(), friend.getResult().getId());

        Activity home = launch();
        // At launch the friend sees the share dialog, and its positive button opens the share
        // messages screen.
        tap(dialogTitled(home.getString(R.string.setting_share_device_to_someone)).findViewById(R.id.dialog_robot_positive));
        Activity shares = followStarted();
        RecyclerView invites = shares.findViewById(R.id.rv_share_msg_frag);
        tap(invites.getChildAt(0).findViewById(R.id.tv_status_share_msg));
        // The invitation dialog is the latest one shown, opened by tapping the invitation's
        // status.
        Dialog invite = ShadowDialog.getLatestDialog();
        tap(invite.findViewById(R.id.btn_accept_dialog_share_dev));
        // The looper is idled after accepting, after finishing the share screen and once more, so
        // work posted at each step runs before home is checked for the robot's nickname.
        idle();
        shares.finish();
        idle();
        idle();
        assertTrue("the shared robot is listed", showsText(home.getWindow().getDecorView(), robot.nickname));
    }
}
