/*
 * Fetches the known devices from the device manager and delivers them to the callback as a single
 * Bundle holding a parcelable ArrayList.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader.device

import com.adyen.ipp.cardreader.api.device.CardReader
import com.adyen.ipp.cardreader.api.device.KnownDevicesCallback
import com.adyen.ipp.core.android.bundleBuilder

internal class KnownDevicesLoader(
    private val callback: KnownDevicesCallback,
    private val binderImpl: DeviceManagerService.DeviceManagerBinderImpl,
) {

    suspend fun load() {
        val knownDevices = binderImpl.deviceManager.getKnownDevices()

        val knownDevicesBundle = bundleBuilder().apply {
            // Stored under CardReader's simple class name; ArrayList copies the list into the type
            // this Bundle call takes.
            putParcelableArrayList(
                requireNotNull(CardReader::class.simpleName),
                ArrayList(knownDevices),
            )
        }

        callback.onKnownDevices(
            knownDevicesBundle,
        )
    }
}
