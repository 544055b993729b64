/*
 * Watches internet-capable networks through a ConnectivityManager callback and reports the
 * device's IPv4 addresses together with a transport label. Each availability or capability event
 * re-reads both values. The callback fires only when either value differs from the last report.
 * Losing a network clears the stored state and reports null with "No Connection". stopMonitoring
 * unregisters the same callback object that startMonitoring registered.
 */
package com.fenvevo.tapi.sdk.util.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest

class LocalIpMonitor(
  context: Context,
  private val callback: (List<String>?, connectionType: String) -> Unit,
) {
  private val connectivityManager =
    context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
  /**
   * These hold the last reported values, so checkIpAndConnectionType can skip reports that repeat
   * them.
   */
  private var lastIpAddress: List<String>? = null
  private var lastConnectionType: String? = null

  // Track connectivity status
  private val networkCallback =
    object : ConnectivityManager.NetworkCallback() {
      override fun onAvailable(network: Network) = checkIpAndConnectionType()

      // This reports without the change check. Because lastIpAddress is reset to null, the next
      // check always counts as a change, since getIPAddresses never returns null.
      override fun onLost(network: Network) {
        lastIpAddress = null
        lastConnectionType = NO_CONNECTION
        callback(null, lastConnectionType!!)
      }

      override fun onCapabilitiesChanged(
        network: Network,
        networkCapabilities: NetworkCapabilities,
      ) {
        checkIpAndConnectionType()
      }
    }

  fun startMonitoring() {
    val request =
      NetworkRequest.Builder().addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET).build()

    connectivityManager.registerNetworkCallback(request, networkCallback)
    // The state starts as null, so this first check always fires and reports the current state
    // without waiting for an event.
    checkIpAndConnectionType()
  }

  fun stopMonitoring() {
    connectivityManager.unregisterNetworkCallback(networkCallback)
  }

  private fun checkIpAndConnectionType() {
    val ipAddress = getIPAddresses()
    val connectionType = getConnectionType()

    // List inequality compares contents in order, so the same addresses in a new order also count
    // as a change.
    if (ipAddress != lastIpAddress || connectionType != lastConnectionType) {
      lastIpAddress = ipAddress
      lastConnectionType = connectionType
      callback(ipAddress, connectionType)
    }
  }

  private fun getConnectionType(): String {
    // Check connection type
    val network = connectivityManager.activeNetwork ?: return NO_CONNECTION
    val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return NO_CONNECTION

    // Wi-Fi is tested first, so a network with several transports takes the first label that
    // matches.
    return when {
      capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> WIFI
      capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) -> ETHERNET
      capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> MOBILE_DATA
      else -> UNKNOWN
    }
  }
}

private const val WIFI = "Wi-Fi"
private const val MOBILE_DATA = "Mobile Data"
private const val ETHERNET = "Ethernet"
private const val NO_CONNECTION = "No Connection"
private const val UNKNOWN = "Unknown"
