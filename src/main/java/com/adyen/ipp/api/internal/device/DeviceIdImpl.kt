/*
 * Pairs a device id string with its connection type as a Parcelable value, so it can be passed
 * through Android Intents and Bundles.
 */
package com.adyen.ipp.api.internal.device

import android.os.Parcelable
import com.adyen.ipp.api.device.DeviceConnectionType
import com.adyen.ipp.api.device.DeviceId
import kotlinx.parcelize.Parcelize

@Parcelize
data class DeviceIdImpl(
    override val id: String,
    override val deviceConnectionType: DeviceConnectionType
) : DeviceId, Parcelable
