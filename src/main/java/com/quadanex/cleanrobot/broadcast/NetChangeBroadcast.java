/*
 * Receiver that turns each connectivity broadcast into one of three ints and hands it to a single
 * listener. A later setNetEventListener call replaces the earlier listener. With no listener set,
 * the broadcast is ignored before any system service is queried.
 */
package com.quadanex.cleanrobot.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells the network type after each connectivity change: {@link #NET_WIFI}, {@link #NET_MOBILE} or
 * {@link #NET_NONE}.
 */
public class NetChangeBroadcast extends BroadcastReceiver {
    public static final int NET_NONE = 0;
    public static final int NET_MOBILE = 1;
    public static final int NET_WIFI = 2;

    public interface NetEvent {
        void onNetChange(int netType);
    }

    private NetEvent mNetEvent;

    public void setNetEventListener(NetEvent netEvent) {
        mNetEvent = netEvent;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (mNetEvent == null) {
            return;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        int type = NET_NONE;
        // No active network, or one that is not yet connected, counts as NET_NONE.
        if (info != null && info.isConnected()) {
            // Any connected type other than Wi-Fi, such as Ethernet, is reported as NET_MOBILE.
            type = info.getType() == ConnectivityManager.TYPE_WIFI ? NET_WIFI : NET_MOBILE;
        }
        mNetEvent.onNetChange(type);
    }
}
