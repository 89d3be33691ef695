package com.quadanex.robotsdk.conn.network;

/**
 * Kinds and transfer states of a binary packet. A packet starts with the robot id (4 bytes, big
 * endian), its kind (1 byte) and its transfer state (1 byte); the payload follows.
 */
public enum BinaryDataType {
    PACK_TYPE_ROBOT_LOCATION_DATA(0),
    PACK_TYPE_MAP_DATA(1),
    PACK_TYPE_MAP_DATA_PLAN_ALL(11),
    PACK_DATA_TRANSMISSION_COMPLETED(0);

    private final int code;

    BinaryDataType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    static BinaryDataType kindOf(int code) {
        for (BinaryDataType type : new BinaryDataType[]{PACK_TYPE_ROBOT_LOCATION_DATA, PACK_TYPE_MAP_DATA, PACK_TYPE_MAP_DATA_PLAN_ALL}) {
            if (type.code == code) {
                return type;
            }
        }
        return null;
    }
}
