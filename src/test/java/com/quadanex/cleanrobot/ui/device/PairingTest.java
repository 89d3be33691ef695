/*
 * Tests pairing a robot through its hotspot. phoneOnWifi reports a Wi-Fi connection to a named
 * network by setting the SSID and the connected network state on the shadowed system services.
 * connectScreen grants location, enables GPS, puts the phone on a home network and walks from the
 * launcher through the model list, the tip and the Wi-Fi password screen to ActivityDeviceConnect.
 * Each test then moves the phone to a hotspot SSID and pauses and resumes the top activity.
 * Success ends with the robot bound and listed; failure ends in the error screen and a retry.
 */
package com.quadanex.cleanrobot.ui.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.quadanex.cleanrobot.AppTestBase;
import com.quadanex.cleanrobot.R;
import com.quadanex.robotsdk.conn.rsp.LoginRsp;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import standin.Robot;

/** A new robot is paired over its hotspot and bound to the account; a failed pairing is retried. */
public class PairingTest extends AppTestBase {

    /** The phone is on a Wi-Fi network of that name. */
    private static void phoneOnWifi(String ssid) {
        // WifiInfo has no public constructor, so the shadow's newInstance builds one whose SSID
        // can be set.
        WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The SSID is wrapped in double quotes, the form Android's WifiInfo reports for names that
        // decode as UTF-8.
        shadowOf(info).setSSID("\"" + ssid + "\"");
        shadowOf(wifi).setConnectionInfo(info);
        ConnectivityManager network = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The info is marked CONNECTED, of type TYPE_WIFI, subtype 0 and available.
        NetworkInfo connected = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(network).setNetworkInfo(ConnectivityManager.TYPE_WIFI, connected);
        // Both the per-type lookup and the active network return the Wi-Fi info, so the app sees
        // Wi-Fi whichever call it makes.
        shadowOf(network).setActiveNetworkInfo(connected);
    }

    /** From the launcher through the model, the pairing tip and the Wi-Fi to the connecting screen. */
    private Activity connectScreen() throws Exception {
        // Granting both location permissions up front lets the app's permission checks pass
        // without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The GPS provider is switched on so that a location-services check on the way to the
        // Wi-Fi screen sees location enabled.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        phoneOnWifi("HomeNet");

        // No login is stored here; each caller stores one first.
        Activity home = launch();
        tap(home.findViewById(R.id.ll_home_dev_add));
        Activity models = followStarted();
        RecyclerView list = models.findViewById(R.id.rv_add_robot_list);
        // The first model in the list is picked.
        tap(list.getChildAt(0).findViewById(R.id.cv_item_robot_list));
        Activity tip = followStarted();
        // The Next button starts disabled and is enabled only once the tick row is tapped.
        assertTrue("Next waits for the tick", !tip.findViewById(R.id.config_next_button).isEnabled());
        tap(tip.findViewById(R.id.config_check_layout));
        tap(tip.findViewById(R.id.config_next_button));
        Activity wifi = followStarted();
        // The phone is on HomeNet at this point, so the password is typed for that network.
        type(wifi.findViewById(R.id.wifi_config_password_edit), "homepass1");
        tap(wifi.findViewById(R.id.wifi_config_button));
        Activity connect = followStarted();
        assertTrue(connect instanceof ActivityDeviceConnect);
        // The Done button stays hidden until the robot has joined.
        assertTrue("Done waits for the robot", !connect.findViewById(R.id.device_connect_ok_button).isShown());
        return connect;
    }

    @Test
    public void robotInHotspotModeJoinsTheAccount() throws Exception {
        LoginRsp login = signUp("pair@example.com", "secret123");
        storeLogin(login.getResult().getData().getAUTH(), login.getResult().getId());
        // The server is given a robot waiting in hotspot mode with this serial and MAC and still
        // unbound, so its ownerUid is -1.
        Robot robot = server.robotInHotspot("SNPAIR01", "AA:00:00:00:00:99", "CRL41", 41);
        Activity connect = connectScreen();

        // The phone moves to a network other than HomeNet before the activity is resumed.
        phoneOnWifi("iplus-9901"); // the user joins the robot's hotspot and comes back
        // Pausing and resuming the topmost controller runs the connect screen's resume path again
        // while the phone is on the new network.
        shown.get(shown.size() - 1).pause().resume();
        // At most 20 idle rounds are run, stopping as soon as the robot gains an owner, so a
        // failed bind ends the loop and fails the assertion below instead of hanging.
        for (int i = 0; i < 20 && robot.ownerUid == -1; i++) {
            idle();
        }
        assertEquals(login.getResult().getId(), robot.ownerUid);
        // At most 10 idle rounds are run for the Done button to appear.
        for (int i = 0; i < 10 && !connect.findViewById(R.id.device_connect_ok_button).isShown(); i++) {
            idle();
        }
        tap(connect.findViewById(R.id.device_connect_ok_button));
        Activity robots;
        // Started activities are followed until the robot list comes up; any in between are
        // skipped, and a null ends the loop so the next assertion fails.
        do {
            robots = followStarted();
        } while (robots != null && !(robots instanceof ActHomeDevices));
        assertTrue(robots instanceof ActHomeDevices);
        idle();
        assertTrue("the new robot is listed", showsText(robots.getWindow().getDecorView(), robot.nickname));
    }

    @Test
    public void failedPairingIsExplainedAndRetried() throws Exception {
        LoginRsp login = signUp("fail@example.com", "secret123");
        storeLogin(login.getResult().getData().getAUTH(), login.getResult().getId());
        Activity connect = connectScreen();
        // This hotspot has no robot registered on the server, so nothing can bind.
        phoneOnWifi("iplus-9902"); // a hotspot with no robot waiting behind it
        shown.get(shown.size() - 1).pause().resume();
        idle();
        // the user waits out the app's 90 seconds for the robot
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(91));
        idle();
        View error = connect.findViewById(R.id.device_connect_error);
        // Tapping the error view opens the screen that explains the failure.
        tap(error);
        Activity why = followStarted();
        assertTrue(why instanceof ActivityConnectError);
        // Retrying from the explanation goes back to the pairing tip, the start of the flow.
        tap(why.findViewById(R.id.device_config_wifi_try_button));
        assertTrue(followStarted() instanceof ActivityConfigTip);
    }
}
