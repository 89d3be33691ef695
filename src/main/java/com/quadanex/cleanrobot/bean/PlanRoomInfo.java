package com.quadanex.cleanrobot.bean;

/**
 * A room being edited in the room editor: id, name, clean state, type (2001…2007, 2020) and floor
 * material. The m-prefixed accessors are the same values as the plain ones.
 */
public class PlanRoomInfo {
    private byte roomId;
    private String roomName;
    private int cleanState;
    private int roomType;
    private int roomMaterialId;

    public void setRoomId(byte roomId) { this.roomId = roomId; }
    public byte getRoomId() { return roomId; }
    public byte getmRoomId() { return roomId; }
    public void setRoomName(String roomName) { this.roomName = roomName; }
    public String getmRoomName() { return roomName; }
    public void setCleanState(int cleanState) { this.cleanState = cleanState; }
    public void setRoomType(int roomType) { this.roomType = roomType; }
    public int getRoomType() { return roomType; }
    public void setmRoomType(int roomType) { this.roomType = roomType; }
    public int getmRoomType() { return roomType; }
    public void setRoomMaterialId(int roomMaterialId) { this.roomMaterialId = roomMaterialId; }
    public int getRoomMaterialId() { return roomMaterialId; }

    @Override
    public String toString() {
        return "PlanRoomInfo{roomId=" + roomId + ", roomName=" + roomName + ", cleanState=" + cleanState
                + ", roomType=" + roomType + ", roomMaterialId=" + roomMaterialId + '}';
    }
}
