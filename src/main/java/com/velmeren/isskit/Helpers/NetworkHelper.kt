/*
 * Collects the device's non-loopback IP addresses from all network interfaces, leaving out CLAT
 * interfaces and CLAT IPv4 addresses, and returns them as a sorted list of strings. getIPAddress
 * returns only the first of these and caches it in shared object fields for
 * IP_REFRESH_INTERVAL_MS. Frequent callers therefore do not enumerate the interfaces again.
 */
package com.velmeren.isskit.Helpers

import java.net.NetworkInterface
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import java.util.Locale

object NetworkHelper {
    const val LOCALHOST_IP_ADDRESS = "127.0.0.1"
    const val IP_REFRESH_INTERVAL_MS = 1000L

    private var sLastIpAddress: String = ""
    private var lastIpRefreshTimeMs: Long = 0

    @JvmStatic
    fun getIPAddress(useIPv4: Boolean): String {
        val currentTimeMs = Date().time
        // The first call always refreshes, because the stored time starts at 0; a second call 400
        // ms after a refresh gets the cached value.
        if (currentTimeMs - lastIpRefreshTimeMs < IP_REFRESH_INTERVAL_MS) {
            return sLastIpAddress
        }

        val result = getIPAddresses(useIPv4).firstOrNull() ?: ""
        sLastIpAddress = result
        lastIpRefreshTimeMs = currentTimeMs
        return result
    }

    /** Return all non-loopback IP addresses found on the network interfaces, skipping CLAT ones.
     *
     *  @param useIPv4  true=return ipv4, false=return ipv6
     */
    fun getIPAddresses(useIPv4: Boolean): List<String> {
        val ipAddresses = ArrayList<String>()
        try {
            val interfaces: Enumeration<NetworkInterface> = NetworkInterface.getNetworkInterfaces()
            for (networkInterface in Collections.list(interfaces)) {
                if (isClatInterface(networkInterface.name)) continue

                val addresses = networkInterface.inetAddresses
                for (address in Collections.list(addresses)) {
                    if (address.isLoopbackAddress) continue

                    val hostAddress = address.hostAddress!!
                    // Only IPv6 text contains ':', so its absence marks an IPv4 address.
                    val isIPv4 = hostAddress.indexOf(':') < 0
                    val useIPv4IPv6 = (useIPv4 && isIPv4 && !isClatAddress(hostAddress)) || (!useIPv4 && !isIPv4)
                    if (!useIPv4IPv6) continue

                    if (useIPv4) {
                        ipAddresses.add(hostAddress)
                    } else {
                        // drop ip6 zone suffix
                        val delim = hostAddress.indexOf('%') // drop ip6 zone suffix
                        // Example: "fe80::1%wlan0" becomes "FE80::1".
                        ipAddresses.add((if (delim < 0) hostAddress else hostAddress.substring(0, delim)).uppercase(
                            Locale.US))
                    }
                }
            }
        } catch (e: Exception) {
            // nothing to do
        }
        // Also reached after an enumeration error, in which case it returns whatever was collected
        // before the error, sorted.
        Collections.sort(ipAddresses)
        return ipAddresses
    }

    private fun isClatInterface(interfaceName: String?): Boolean =
        interfaceName != null && (interfaceName.startsWith("v4-") || interfaceName.startsWith("clat"))

    private fun isClatAddress(address: String): Boolean {
        if (!address.startsWith("192.0.0.")) {
            return false
        }

        val lastOctet = address.substringAfterLast('.').toIntOrNull()
        return lastOctet != null && lastOctet < 8
    }
}
