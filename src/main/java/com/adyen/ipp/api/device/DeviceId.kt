package com.adyen.ipp.api.device

import android.os.Parcelable

/**
 * Identifies a device together with the way it is connected.
 */
interface DeviceId : Parcelable {

    /**
     * The device's identifier, for example a Bluetooth address or a USB device id.
     */
    val id: String

    val deviceConnectionType: DeviceConnectionType
}
