/*
 * Defines the device manager's navigation destinations as a closed set of route strings. Fixed
 * screens have constant routes. The location and Bluetooth permission screens carry a callback
 * destination, and their buildRoute fills the "{callback}" placeholder with that destination's
 * route.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal

import com.adyen.ipp.api.internal.ui.navigation.Screen

internal sealed class DeviceManagerScreen(override val route: String) : Screen {

    /**
     * Only the callback screens override this; every other screen returns its route unchanged.
     */
    internal open fun buildRoute() = route

    internal data object KnownDevicesList : DeviceManagerScreen("devices/known")

    internal data object DiscoveredDevicesList : DeviceManagerScreen("devices/discovered")

    internal data object FirmwareUpdate : DeviceManagerScreen("devices/current/update")

    internal data object DockFirmwareUpdate : DeviceManagerScreen("devices/dock/update")

    data object DeviceDetails : DeviceManagerScreen("devices/current/details")

    internal data object DockDetails : DeviceManagerScreen("devices/dock/details")

    internal data class LocationPermissionExplained(
        val callback: DeviceManagerScreen
    ) : DeviceManagerScreen("locationPermission?callback={callback}") {

        /**
         * A nested callback is built recursively, e.g.
         * LocationPermissionExplained(LocationEnabled(KnownDevicesList)) gives
         * "locationPermission?callback=locationEnabled?callback=devices/known".
         */
        override fun buildRoute(): String = route.replace("{callback}", callback.buildRoute())
    }

    internal data class LocationEnabled(
        val callback: DeviceManagerScreen
    ) : DeviceManagerScreen("locationEnabled?callback={callback}") {

        override fun buildRoute(): String = route.replace("{callback}", callback.buildRoute())
    }

    internal data class BluetoothPermissionExplained(
        val callback: DiscoveredDevicesList = DiscoveredDevicesList
    ) : DeviceManagerScreen("bluetoothPermission?callback={callback}") {
        /**
         * This inserts callback.route directly, which for DiscoveredDevicesList is
         * "devices/discovered".
         */
        override fun buildRoute(): String = route.replace("{callback}", callback.route)
    }
}
