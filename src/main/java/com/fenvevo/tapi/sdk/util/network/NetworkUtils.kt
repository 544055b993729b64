/*
 * Reads the device's non-loopback IPv4 addresses, picks one on the same subnet as a reference
 * address, and checks whether the active network has internet capability. Subnet matching works on
 * binary strings: each octet becomes 8 bits, and masking keeps a bit only where the mask has '1'.
 */
package com.fenvevo.tapi.sdk.util.network

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import java.net.Inet4Address
import java.net.NetworkInterface
import java.util.Collections

fun getIPAddresses(): List<String> {
    val interfaces = NetworkInterface.getNetworkInterfaces()?.let { Collections.list(it) } ?: emptyList()
    val ipAddresses = interfaces.flatMap { Collections.list(it.inetAddresses) }
    return ipAddresses
        .filter { inetAddress ->
            !inetAddress.isLoopbackAddress && inetAddress is Inet4Address
        }.map { it.hostAddress }
}

fun selectIPAddressForSubdomain(referenceIp: String): String {
    val subnetIpAddresses: List<String> = filterSameSubdomain(getIPAddresses(), referenceIp)
    // If no address shares the subnet, this falls back to all addresses. first() throws
    // NoSuchElementException if the device has no addresses at all.
    return subnetIpAddresses.ifEmpty { getIPAddresses() }.first()
}

fun isDeviceOnline(context: Context): Boolean {
    val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val network = connectivityManager.activeNetwork ?: return false
    val capabilities = connectivityManager.getNetworkCapabilities(network) ?: return false
    return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
}

fun filterSameSubdomain(
    ipList: List<String>,
    referenceIp: String,
    subnetMask: String = "255.255.255.0",
): List<String> {
    // A blank reference turns off filtering and returns the input list unchanged.
    if (referenceIp.isBlank()) return ipList

    val referenceBinary = ipToBinary(referenceIp)
    val maskBinary = ipToBinary(subnetMask)
    val subnetBinary = applySubnetMask(referenceBinary, maskBinary)

    return ipList.filter { ip ->
        applySubnetMask(ipToBinary(ip), maskBinary) == subnetBinary
    }
}

/**
 * toInt() throws NumberFormatException if any part is not numeric.
 */
private fun ipToBinary(ip: String): String =
    ip.split('.')
        .joinToString("") { it.toInt().toString(2).padStart(8, '0') }

private fun applySubnetMask(
    binary: String,
    mask: String,
): String =
    (0 until minOf(binary.length, mask.length))
        .map { if (mask[it] == '1') binary[it] else '0' }
        .joinToString("")
