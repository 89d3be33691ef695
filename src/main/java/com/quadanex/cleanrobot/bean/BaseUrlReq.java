/*
 * toString writes the request to JSON with Gson, keyed by field name, and leaves out null fields;
 * robotType is therefore absent until setRobotType gives it a value. The package type and factory
 * id come from BuildConfig, so they are fixed at build time.
 */
package com.quadanex.cleanrobot.bean;

import android.content.Context;

import com.google.gson.Gson;
import com.quadanex.cleanrobot.BuildConfig;

/**
 * The app-update request: this app's package, version and kind.
 */
public class BaseUrlReq {
    private final String packageName;
    private final int versionCode;
    private final String packageType = BuildConfig.PACKAGE_TYPE;
    private final String factoryId = BuildConfig.FACTORY_ID;
    private String robotType;

    public BaseUrlReq(Context context) {
        packageName = context.getPackageName();
        versionCode = BuildConfig.VERSION_CODE;
    }

    public void setRobotType(String robotType) {
        this.robotType = robotType;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
