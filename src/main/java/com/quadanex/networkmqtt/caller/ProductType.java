package com.quadanex.networkmqtt.caller;

/**
 * Product line of a robot, from its device type: the robots configured over Bluetooth (types 17 and
 * 19) and the robots configured through their hotspot.
 */
public enum ProductType {
    BLE_GD2(17),
    BLE_VD2(19),
    HOTSPOT(-1);

    private final int deviceType;

    ProductType(int deviceType) {
        this.deviceType = deviceType;
    }

    public static ProductType fromDeviceType(int deviceType) {
        for (ProductType type : values()) {
            if (type.deviceType == deviceType) {
                return type;
            }
        }
        return HOTSPOT;
    }
}
