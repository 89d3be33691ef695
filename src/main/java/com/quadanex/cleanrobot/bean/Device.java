/*
 * equals and hashCode use only devsn. Two objects with the same serial number therefore collapse
 * into one entry in a HashSet or as a HashMap key, and list contains and remove match them even
 * when id, alias or versions differ. Two devices whose serial is null also count as equal.
 */
package com.quadanex.cleanrobot.bean;

import java.io.Serializable;
import java.util.Objects;

/**
 * A robot added through the old command channel. Two devices are the same robot when their serial
 * numbers are.
 */
public class Device implements Serializable {
    private int devid;
    private String alias;
    private String version;
    private String devsn;
    private String ctrlVersion;

    public void setDevid(int devid) { this.devid = devid; }
    public void setAlias(String alias) { this.alias = alias; }
    public void setVersion(String version) { this.version = version; }
    public void setDevsn(String devsn) { this.devsn = devsn; }
    public void setCtrlVersion(String ctrlVersion) { this.ctrlVersion = ctrlVersion; }

    @Override
    public boolean equals(Object o) {
        return o instanceof Device && Objects.equals(devsn, ((Device) o).devsn);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(devsn);
    }

    @Override
    public String toString() {
        return "Device{devid=" + devid + ", alias=" + alias + ", devsn=" + devsn + ", version=" + version
                + ", ctrlVersion=" + ctrlVersion + '}';
    }
}
