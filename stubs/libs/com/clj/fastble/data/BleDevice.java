/*
 * Stand-in for the FastBle library (not served by any registry): a Bluetooth device found by a scan.
 */
package com.clj.fastble.data;

public class BleDevice {
    private final String name;

    public BleDevice(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
