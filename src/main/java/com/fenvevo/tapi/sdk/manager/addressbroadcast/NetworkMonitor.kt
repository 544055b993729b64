/*
 * Watches for networks that offer internet capability and runs a caller-supplied callback whenever
 * one becomes available over Ethernet or Wi-Fi. start stores the callback before registering with
 * ConnectivityManager, and stop clears it before unregistering. If the connectivity service cannot
 * be obtained, both calls do nothing.
 */
package com.fenvevo.tapi.sdk.manager.addressbroadcast

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest

class NetworkMonitor(context: Context) : ConnectivityManager.NetworkCallback() {

    private val connectivityManager: ConnectivityManager? =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager

    private var onEthOrWifiAvailable: (() -> Unit)? = null

    /**
     * Runs for each newly available network. A network with no capabilities, or one on another
     * transport such as cellular, does not trigger the callback.
     */
    override fun onAvailable(network: Network) {
        val capabilities = connectivityManager?.getNetworkCapabilities(network)

        val hasEthernet = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ?: false
        val hasWifi = capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ?: false

        if (hasEthernet || hasWifi) {
            onEthOrWifiAvailable?.invoke()
        }
    }

    fun start(onEthOrWifiAvailable: (() -> Unit)) {
        this.onEthOrWifiAvailable = onEthOrWifiAvailable

        val request = NetworkRequest.Builder()
            .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            .build()

        connectivityManager?.registerNetworkCallback(request, this)
    }

    fun stop() {
        this.onEthOrWifiAvailable = null
        connectivityManager?.unregisterNetworkCallback(this)
    }
}
