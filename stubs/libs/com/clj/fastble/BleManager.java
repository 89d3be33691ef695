/*
 * Stand-in for the FastBle library (not served by any registry). Bluetooth is a device: this plain
 * stand-in has no radio, so a scan finds no robot and a connection fails.
 */
package com.clj.fastble;

import android.app.Application;

import com.clj.fastble.data.BleDevice;

import java.util.Collections;
import java.util.List;

public class BleManager {
    private static final BleManager INSTANCE = new BleManager();

    public interface ScanCallback {
        void onScanFinished(List<BleDevice> devices);
    }

    public interface ConnectCallback {
        void onConnect(boolean connected);
    }

    public interface NotifyCallback {
        void onMessage(String message);
    }

    public static BleManager getInstance() {
        return INSTANCE;
    }

    public void init(Application application) {
    }

    public void enableBluetooth() {
    }

    public void scan(ScanCallback callback) {
        callback.onScanFinished(Collections.emptyList());
    }

    public void cancelScan() {
    }

    public void connect(BleDevice device, ConnectCallback callback) {
        callback.onConnect(false);
    }

    public void disconnect(BleDevice device) {
    }

    public void write(BleDevice device, String data, NotifyCallback callback) {
    }
}
