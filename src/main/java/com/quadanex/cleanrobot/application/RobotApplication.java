/*
 * Holds the process-wide singletons. onCreate stores the Application and builds one MasterRequest
 * and one MasterCaller, which the static getters hand out; before onCreate runs, all three getters
 * return null. It also points RobotNetWork at the saved server address and starts the run log.
 */
package com.quadanex.cleanrobot.application;

import android.app.Application;

import com.quadanex.cleanrobot.utils.SharedPreferenceUtil;
import com.quadanex.networkmqtt.caller.MasterCaller;
import com.quadanex.robotsdk.MasterRequest;
import com.quadanex.robotsdk.conn.network.RobotNetWork;

/**
 * The app's process: creates the network layer once.
 */
public class RobotApplication extends Application {
    private static RobotApplication instance;
    private static MasterRequest masterRequest;
    private static MasterCaller masterCaller;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        masterRequest = new MasterRequest();
        masterCaller = new MasterCaller();
        // the server the user chose last time
        RobotNetWork.getInstance().setServerUrl(SharedPreferenceUtil.getFromCache(this, "appConfigue", "serverUrlJava"));
        // No reference is kept here because the constructor registers the object on EventBus, and
        // the bus keeps it reachable.
        new RunLogService(this);
    }

    public static RobotApplication getInstance() {
        return instance;
    }

    public static MasterRequest getMasterRequest() {
        return masterRequest;
    }

    public static MasterCaller getMasterCaller() {
        return masterCaller;
    }
}
