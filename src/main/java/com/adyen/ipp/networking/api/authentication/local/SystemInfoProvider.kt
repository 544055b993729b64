/*
 * Exposes four device and app description strings as read-only properties.
 */
package com.adyen.ipp.networking.api.authentication.local

interface SystemInfoProvider {
    val modelInfo: String
    val deviceName: String
    val systemVersion: String
    val bundleId: String
}
