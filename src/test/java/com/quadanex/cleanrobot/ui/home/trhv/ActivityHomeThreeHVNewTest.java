package com.quadanex.cleanrobot.ui.home.trhv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.quadanex.cleanrobot.AppTestBase;
import com.quadanex.cleanrobot.R;
import com.quadanex.robotsdk.conn.rsp.LoginRsp;

import org.junit.Test;

import standin.Robot;

/** The console: J46 starting and pausing a clean, J50 spot clean, J63 Back leaves the spot edit,
 * J59/J124 review an object the robot found. */
public class ActivityHomeThreeHVNewTest extends AppTestBase {

    private Activity openConsole(Robot[] robot) throws Exception {
        LoginRsp login = signUp("clean@example.com", "secret123");
        robot[0] = addRobot(login, "SNCLEAN1");
        storeLogin(login.getResult().getData().getAUTH(), login.getResult().getId());
        Activity home = launch();
        RecyclerView list = home.findViewById(R.id.rv_home_frag);
        tap(list.getChildAt(0).findViewById(R.id.cv_home_dev_adp));
        Activity console = followStarted();
        idle();
        return console;
    }

    @Test
    public void cleanButtonStartsAndPausesTheRobot() throws Exception {
        Robot[] robot = new Robot[1];
        Activity console = openConsole(robot);

        tap(console.findViewById(R.id.home_clean_layout));
        idle();
        assertTrue(server.commands.stream().anyMatch(c -> c.equals(robot[0].did + " set_mode {\"mode\":0,\"param\":1}")));
        assertEquals(1, robot[0].status().get("workMode").getAsInt());
        assertTrue(showsText(console.getWindow().getDecorView(), console.getString(R.string.home_status_working)));

        tap(console.findViewById(R.id.home_clean_layout));
        idle();
        assertEquals(4, robot[0].status().get("workMode").getAsInt());
    }

    /** The spot button: the robot waits in the spot edit state (work mode 14). */
    private Activity spotEdit(Robot[] robot) throws Exception {
        Activity console = openConsole(robot);
        tap(console.findViewById(R.id.home_spot_image));
        idleUntil(() -> robot[0].status().get("workMode").getAsInt() == 14);
        idle();
        idle();
        assertEquals(14, robot[0].status().get("workMode").getAsInt());
        return console;
    }

    @Test
    public void spotCleanSendsTheRobotToThePoint() throws Exception {
        Robot[] robot = new Robot[1];
        Activity console = spotEdit(robot);
        tapMap(mapView(console.getWindow().getDecorView()), -1.5f, 0f);
        tap(console.findViewById(R.id.home_clean_layout));
        idleUntil(() -> robot[0].status().get("workMode").getAsInt() == 7);
        assertEquals(7, robot[0].status().get("workMode").getAsInt());
        assertEquals(-1.5f, robot[0].navigationTarget()[0], 0.01f);
        assertEquals(0f, robot[0].navigationTarget()[1], 0.01f);
    }

    @Test
    public void backLeavesTheSpotEdit() throws Exception {
        Robot[] robot = new Robot[1];
        Activity console = spotEdit(robot);
        console.onBackPressed();
        idle();
        assertEquals(0, robot[0].status().get("workMode").getAsInt());
        assertTrue(server.commands.stream().anyMatch(c -> c.contains("set_navigation") && c.contains("\"action\":0")));
    }

    @Test
    public void foundObjectIsConfirmed() throws Exception {
        Robot[] robot = new Robot[1];
        Activity console = openConsole(robot);
        tap(console.findViewById(R.id.home_clean_layout));
        robot[0].findObject(1001, -1.5f, 0f);
        android.view.ViewGroup map = console.findViewById(R.id.home_map);
        java.util.function.Supplier<android.view.View> badge = () -> {
            for (int i = 0; i < map.getChildCount(); i++) {
                if (map.getChildAt(i).hasOnClickListeners()) {
                    return map.getChildAt(i);
                }
            }
            return null;
        };
        idleUntil(() -> badge.get() != null);
        idleUntil(() -> badge.get() != null);
        tap(badge.get());
        Activity review = followStarted();
        assertTrue(review instanceof com.quadanex.cleanrobot.ui.home.ActivityAiObjectConfirm);
        tap(review.findViewById(R.id.object_true_layout));
        idleUntil(() -> robot[0].objects().get(0).confirm == 1);
        assertEquals(1, robot[0].objects().get(0).confirm);
        assertEquals(1001, robot[0].objects().get(0).type);
        assertTrue(review.findViewById(R.id.object_show_layout).isShown());
    }
}
