package com.quadanex.robotsdk.conn.rsp;

/** One cleaning record: area (m² x 100), task id (its start, epoch seconds), rate and map image. */
public class SweepRecord {
    private int totalArea;
    private long taskId;
    private int cleanRate;
    private String sweepImgUrl;

    public int getTotalArea() { return totalArea; }
    public long getTaskId() { return taskId; }
    public int getCleanRate() { return cleanRate; }
    public String getSweepImgUrl() { return sweepImgUrl; }
}
