/*
 * Android network callback that reports capability changes and network loss to native code,
 * keeping a ConnectivityMonitor reference.
 */
package com.adyen.ipp.networking;

import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import ipp_n.Loader;

public final class ConnectivityCallback extends ConnectivityManager.NetworkCallback {
    public final ConnectivityMonitor handler;
    public ConnectivityCallback(ConnectivityMonitor handler) {
        this.handler = handler;
    }

    /**
     * Other NetworkCallback events keep the platform's empty default handlers.
     */
    @Override
    public final native void onCapabilitiesChanged(Network network, NetworkCapabilities capabilities);
    @Override
    public final native void onLost(Network network);
    static { System.loadLibrary("ipp_n"); Loader.l(-987845946); }
}
