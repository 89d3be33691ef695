package com.quadanex.robotsdk.conn.network;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * One binary packet of a robot: [0] of the types is the kind, [1] the transfer state.
 */
public class BinaryBean {
    public static final int HEAD_LENGTH = 6;

    private final int deviceID;
    private final BinaryDataType[] binaryDataTypes;
    private final byte[] binaryData;

    public BinaryBean(int deviceID, BinaryDataType[] binaryDataTypes, byte[] binaryData) {
        this.deviceID = deviceID;
        this.binaryDataTypes = binaryDataTypes;
        this.binaryData = binaryData;
    }

    /**
     * Reads a frame of the push channel; null when it is too short or of an unknown kind or state.
     */
    public static BinaryBean parse(byte[] frame) {
        if (frame == null || frame.length < HEAD_LENGTH) {
            return null;
        }
        ByteBuffer buffer = ByteBuffer.wrap(frame);
        int did = buffer.getInt();
        BinaryDataType kind = BinaryDataType.kindOf(buffer.get());
        int state = buffer.get();
        if (kind == null || state != BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED.getCode()) {
            return null;
        }
        return new BinaryBean(did, new BinaryDataType[]{kind, BinaryDataType.PACK_DATA_TRANSMISSION_COMPLETED},
                Arrays.copyOfRange(frame, HEAD_LENGTH, frame.length));
    }

    public int getDeviceID() {
        return deviceID;
    }

    public BinaryDataType[] getBinaryDataTypes() {
        return binaryDataTypes;
    }

    public byte[] getBinaryData() {
        return binaryData;
    }

    @Override
    public String toString() {
        return "BinaryBean{deviceID=" + deviceID + ", types=" + Arrays.toString(binaryDataTypes)
                + ", length=" + binaryData.length + '}';
    }
}
