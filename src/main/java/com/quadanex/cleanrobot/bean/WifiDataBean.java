/*
 * Every field except key has only a setter, so the object is built up and then sent. key is the
 * only value that can be read back from it.
 */
package com.quadanex.cleanrobot.bean;

/**
 * The Wi-Fi settings sent to a robot over Bluetooth.
 */
public class WifiDataBean {
    private String ssid;
    private String pwd;
    private String host;
    /** epoch seconds */
    private long id;
    private int uid;
    private int port;
    private String key;

    public void setSsid(String ssid) { this.ssid = ssid; }
    public void setPwd(String pwd) { this.pwd = pwd; }
    public void setHost(String host) { this.host = host; }
    public void setId(long id) { this.id = id; }
    public void setUid(int uid) { this.uid = uid; }
    public void setPort(int port) { this.port = port; }
    public String getKey() { return key; }
    public void setKey(String key) { this.key = key; }
}
