/*
 * Carries a type plus one payload: text, text with a level, text with a serial number, or a
 * numeric code. Only the type and the text can be read back.
 */
package com.quadanex.robotsdk.conn.bean;

/**
 * An EventBus event carrying a line for the run log or a log-upload request.
 */
public class LogMessage {
    private final String type;
    private String text;
    private int level;
    private String sn;
    private int code;

    public LogMessage(String type, String text) {
        this.type = type;
        this.text = text;
    }

    public LogMessage(String type, String text, int level) {
        this(type, text);
        this.level = level;
    }

    public LogMessage(String type, String sn, String configLog) {
        // The configLog string is stored as the text.
        this(type, configLog);
        this.sn = sn;
    }

    public LogMessage(String type, int code) {
        // This constructor leaves text null, so getText returns null.
        this.type = type;
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public String getText() {
        return text;
    }
}
