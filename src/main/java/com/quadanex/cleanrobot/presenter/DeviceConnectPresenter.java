/*
 * Drives Bluetooth pairing for a view. startScan fills the device and name lists and reports them,
 * connectDevice records the connected robot that sendMessage writes to, and getBindResult polls
 * the server for the bind result. Polling repeats through a main-thread handler until it succeeds,
 * the retries run out, or onDestroy sets the destroyed flag and clears pending posts. bindSuccess
 * and bindError are called from OkHttp callback threads, not the main thread.
 */
package com.quadanex.cleanrobot.presenter;

import android.os.Handler;
import android.os.Looper;

import com.clj.fastble.BleManager;
import com.clj.fastble.data.BleDevice;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.quadanex.cleanrobot.bean.BindDeviceResult;
import com.quadanex.cleanrobot.manager.HttpMgr;
import com.quadanex.cleanrobot.view.DeviceConnectViewImp;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Bluetooth pairing: scans for robots, sends the chosen one the Wi-Fi settings, then asks the server
 * until the robot has joined the account.
 */
public class DeviceConnectPresenter {
    /**
     * The alphabet for getStringRandom: 36 lowercase letters and digits.
     */
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyz0123456789";
    private static final int BIND_TRIES = 30;
    private static final long BIND_INTERVAL = 2000;
    private final DeviceConnectViewImp mView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<BleDevice> mDevices = new ArrayList<>();
    private final List<String> mDeviceNames = new ArrayList<>();
    private boolean mScanning;
    private BleDevice mConnected;
    /**
     * Marked volatile because HTTP callbacks read it off the main thread while onDestroy sets it.
     */
    private volatile boolean mDestroyed;

    public DeviceConnectPresenter(DeviceConnectViewImp view) {
        mView = view;
    }

    public void initBle() {
        BleManager.getInstance().enableBluetooth();
    }

    /** length random letters and digits. */
    public String getStringRandom(int length) {
        // Each character is drawn on its own, so length 8 gives 36^8 possible strings; a length of
        // 0 returns an empty string.
        SecureRandom random = new SecureRandom();
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < length; i++) {
            text.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return text.toString();
    }

    public boolean isScanning() {
        return mScanning;
    }

    public void startScan() {
        mScanning = true;
        // mScanning stays true until the scan callback runs or stopScan is called.
        BleManager.getInstance().scan(devices -> {
            mScanning = false;
            // Each result replaces the previous lists, and both stay index-aligned, so a name's
            // position picks the matching device.
            mDevices.clear();
            mDeviceNames.clear();
            for (BleDevice device : devices) {
                mDevices.add(device);
                mDeviceNames.add(device.getName());
            }
            mView.onScanResult(mDevices);
        });
    }

    public void stopScan() {
        mScanning = false;
        BleManager.getInstance().cancelScan();
    }

    public List<String> getDeviceNameList() {
        return mDeviceNames;
    }

    public List<?> getDeviceList() {
        return mDevices;
    }

    public void connectDevice(BleDevice device) {
        BleManager.getInstance().connect(device, connected -> {
            if (connected) {
                mConnected = device;
                mView.onDeviceConnect();
            } else {
                mView.onConnectFail();
            }
        });
    }

    public void disconnectDevice() {
        if (mConnected != null) {
            BleManager.getInstance().disconnect(mConnected);
            mConnected = null;
        }
    }

    /** Sends the robot a message; its answer goes to the view. */
    public void sendMessage(String json) {
        // Before a successful connect, or after disconnectDevice, nothing is written and the view
        // sees a connect failure.
        if (mConnected == null) {
            mView.onConnectFail();
            return;
        }
        BleManager.getInstance().write(mConnected, json, mView::onMessageReceive);
    }

    /** Asks the server every 2 s, up to 30 times, whether the robot with this key joined the account. */
    public void getBindResult(String token, String brand, int uid, String key) {
        JsonObject body = new JsonObject();
        body.addProperty("brand", brand);
        body.addProperty("userId", uid);
        body.addProperty("key", key);
        // The body is serialized once and reused for every retry.
        askBindResult(token, body.toString(), BIND_TRIES);
    }

    private void askBindResult(String token, String json, int triesLeft) {
        HttpMgr.getInstance().post("sweeper-robot-center/device/bind_result", token, json, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                retry(token, json, triesLeft, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A missing body is treated as empty text, which then fails parsing and is retried
                // with that text as the error.
                String text = response.body() == null ? "" : response.body().string();
                try {
                    JsonObject reply = new Gson().fromJson(text, JsonObject.class);
                    // Only code 0 counts as bound; any other code is retried, with the server's
                    // msg as the error when it has one.
                    if (reply.get("code").getAsInt() == 0) {
                        mView.bindSuccess(new Gson().fromJson(reply, BindDeviceResult.class).getResult());
                        return;
                    }
                    retry(token, json, triesLeft, reply.has("msg") ? reply.get("msg").getAsString() : text);
                } catch (RuntimeException e) {
                    retry(token, json, triesLeft, text);
                }
            }
        });
    }

    private void retry(String token, String json, int triesLeft, String error) {
        if (mDestroyed) {
            return;
        }
        // triesLeft counts the attempt just made, so starting at 30 the 30th failure reports the
        // error; with a 2 s gap that is roughly a minute of polling.
        if (triesLeft <= 1) {
            mView.bindError(error);
        } else {
            mHandler.postDelayed(() -> {
                // Checked again because onDestroy may run while the delay is pending.
                if (!mDestroyed) {
                    askBindResult(token, json, triesLeft - 1);
                }
            }, BIND_INTERVAL);
        }
    }

    public void onDestroy() {
        mDestroyed = true;
        stopScan();
        disconnectDevice();
        // Drops any pending retry; a request already in flight still returns, but its retry stops
        // at the mDestroyed check.
        mHandler.removeCallbacksAndMessages(null);
    }
}
