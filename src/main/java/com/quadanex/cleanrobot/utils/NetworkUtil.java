/*
 * Wraps WifiManager and ConnectivityManager to read the current Wi-Fi, scan, and join a robot's
 * hotspot. Below Android 10, the robot's hotspot is joined with createWifiConfiguration then
 * addNetwork. On Android 10 and later, connectDeviceApAboveQ is used, and the process stays bound
 * to that network until unregisterNetworkCallback is called.
 */
package com.quadanex.cleanrobot.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSpecifier;
import android.os.Build;

import com.quadanex.cleanrobot.callback.RConnectCallBack;

import java.util.List;

/**
 * The phone's Wi-Fi: the network it is on, scans, and joining a robot's hotspot.
 */
public class NetworkUtil {
    private final WifiManager mWifiManager;
    private final ConnectivityManager mConnectivityManager;
    /**
     * Holds the pending hotspot request so that it can be cancelled; at most one is kept at a
     * time.
     */
    private ConnectivityManager.NetworkCallback mNetworkCallback;

    public NetworkUtil(Context context) {
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    public int getNetWorkId() {
        // WifiManager returns -1 here when the phone is on no network.
        return mWifiManager.getConnectionInfo().getNetworkId();
    }

    /** The name of the Wi-Fi the phone is on, without quotes; "" when none. */
    public String getSSID() {
        String ssid = mWifiManager.getConnectionInfo().getSSID();
        // Android wraps the name in quotes, so "\"Robot\"" becomes Robot; the unknown-SSID marker
        // becomes "".
        return ssid == null || ssid.equals(WifiManager.UNKNOWN_SSID) ? "" : ssid.replace("\"", "");
    }

    public void setWifiEnabled(boolean enabled) {
        mWifiManager.setWifiEnabled(enabled);
    }

    public void startScan() {
        mWifiManager.startScan();
    }

    public List<ScanResult> getScanResults() {
        return mWifiManager.getScanResults();
    }

    /** An open network of that name (the robot's hotspot has no password). */
    public WifiConfiguration createWifiConfiguration(String ssid) {
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration expects the SSID inside double quotes.
        config.SSID = "\"" + ssid + "\"";
        config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        return config;
    }

    public boolean addNetwork(WifiConfiguration config) {
        int id = mWifiManager.addNetwork(config);
        // addNetwork returns -1 on failure; enableNetwork with true also disables the other saved
        // networks.
        return id != -1 && mWifiManager.enableNetwork(id, true);
    }

    public void enableNetworkId(int networkId) {
        mWifiManager.enableNetwork(networkId, true);
    }

    /** Android 10 and later: asks the system to join the hotspot; the callback tells the outcome. */
    public void connectDeviceApAboveQ(Context context, String ssid, String password, RConnectCallBack callBack) {
        // WifiNetworkSpecifier exists only from Android 10, so older systems get an immediate
        // failure.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            callBack.doConnect(false);
            return;
        }
        WifiNetworkSpecifier.Builder specifier = new WifiNetworkSpecifier.Builder().setSsid(ssid);
        // An empty password leaves the request as an open network.
        if (!password.isEmpty()) {
            specifier.setWpa2Passphrase(password);
        }
        // The INTERNET capability is removed because the hotspot has no internet; otherwise the
        // request would not match it.
        NetworkRequest request = new NetworkRequest.Builder().addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                .removeCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                .setNetworkSpecifier(specifier.build()).build();
        // Drops any earlier request and process binding first, so only one callback is ever live.
        unregisterNetworkCallback();
        mNetworkCallback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                // Binding the process sends its sockets through the hotspot even though it has no
                // internet.
                mConnectivityManager.bindProcessToNetwork(network);
                callBack.doConnect(true);
            }

            @Override
            public void onUnavailable() {
                callBack.doConnect(false);
            }
        };
        mConnectivityManager.requestNetwork(request, mNetworkCallback);
    }

    public void unregisterNetworkCallback() {
        if (mNetworkCallback != null) {
            // Unbinds before unregistering, so traffic returns to the default network.
            mConnectivityManager.bindProcessToNetwork(null);
            mConnectivityManager.unregisterNetworkCallback(mNetworkCallback);
            mNetworkCallback = null;
        }
    }

    public static String intToIp(int ip) {
        // Reads the int low byte first, so 0x0100A8C0 gives 192.168.0.1.
        return (ip & 0xFF) + "." + (ip >> 8 & 0xFF) + "." + (ip >> 16 & 0xFF) + "." + (ip >> 24 & 0xFF);
    }
}
