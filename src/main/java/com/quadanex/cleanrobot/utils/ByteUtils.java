/*
 * Converts an int or a float into its four bytes, using ByteBuffer's default big-endian order.
 */
package com.quadanex.cleanrobot.utils;

import java.nio.ByteBuffer;

/**
 * Numbers as 4 bytes, big endian.
 */
public class ByteUtils {
    /**
     * For example, 1 gives {0, 0, 0, 1}.
     */
    public static byte[] getByteArray(int value) {
        return ByteBuffer.allocate(4).putInt(value).array();
    }

    /**
     * Writes the IEEE 754 bits, so 1.0f gives 3F 80 00 00.
     */
    public static byte[] getByteArray(float value) {
        return ByteBuffer.allocate(4).putFloat(value).array();
    }
}
