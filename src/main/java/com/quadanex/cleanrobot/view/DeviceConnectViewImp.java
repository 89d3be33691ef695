package com.quadanex.cleanrobot.view;

import com.clj.fastble.data.BleDevice;
import com.quadanex.cleanrobot.bean.BindDeviceResult;

import java.util.List;

/**
 * The screen of Bluetooth pairing, as the presenter tells it what happens.
 */
public interface DeviceConnectViewImp {
    void onScanResult(List<BleDevice> bleDeviceList);

    void onDeviceConnect();

    void onConnectFail();

    void onMessageReceive(String msg);

    void bindSuccess(BindDeviceResult.ResultData data);

    void bindError(String msg);
}
