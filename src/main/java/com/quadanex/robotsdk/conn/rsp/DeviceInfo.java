/*
 * Holds one robot record that Gson fills from the server's list, and is Serializable so it can be
 * stored as a file. Two fields hold nested JSON as text: parseVersion turns versions into the
 * versionsInfo list, and parseDeviceStatus takes deviceType out of deviceStatus, overwriting the
 * value Gson set. Both must be called after each deserialisation, because versionsInfo starts null
 * and is never filled on its own.
 */
package com.quadanex.robotsdk.conn.rsp;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A robot of the account, as listed by the server. {@code versions} and {@code deviceStatus} are JSON
 * texts that {@link #parseVersion()} and {@link #parseDeviceStatus()} read.
 */
public class DeviceInfo implements Serializable {
    private int robotId;
    private int userId;
    private String sn;
    private String mac;
    private String nickname;
    private String modeType;
    private int deviceType;
    /** 1 online */
    private int status;
    private boolean isDefault;
    private String ctrlVersion;
    private String versions;
    private String deviceStatus;
    /**
     * Transient, so neither Java serialisation nor Gson writes it; a copy read back from storage
     * has it null until parseVersion runs again.
     */
    private transient List<Versions> versionsInfo;

    public void parseVersion() {
        if (versions == null || versions.isEmpty()) {
            return;
        }
        // versions must be a JSON array such as [{"ctrlVersion":"a","systemVersion":"b"}]; the
        // ArrayList wrap gives a list that can be resized.
        versionsInfo = new ArrayList<>(Arrays.asList(new Gson().fromJson(versions, Versions[].class)));
    }

    public void parseDeviceStatus() {
        if (deviceStatus == null || deviceStatus.isEmpty()) {
            return;
        }
        JsonObject config = new JsonParser().parse(deviceStatus).getAsJsonObject();
        // A status without deviceType keeps the value from the list.
        if (config.has("deviceType")) {
            deviceType = config.get("deviceType").getAsInt();
        }
    }

    public int getRobotId() { return robotId; }
    public int getUserId() { return userId; }
    public String getSn() { return sn; }
    public String getMac() { return mac; }
    public String getNickname() { return nickname; }
    public String getModeType() { return modeType; }
    public int getDeviceType() { return deviceType; }
    public int getStatus() { return status; }
    public String getCtrlVersion() { return ctrlVersion; }
    public List<Versions> getVersionsInfo() { return versionsInfo; }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }

    public static class Versions implements Serializable {
        private String ctrlVersion;
        private String systemVersion;

        public String getCtrlVersion() {
            return ctrlVersion;
        }
    }
}
