/*
 * Firmware update status is either none, or available with a string resource and a minutes
 * estimate.
 */
package com.adyen.ipp.cardreader.bluetooth.ui.internal.ui

import androidx.annotation.StringRes

sealed interface DeviceUpdateStatus {
    data class Available(
        @StringRes val updateText: Int,
        val estimatedUpdateDurationMinutes: Int,
    ) : DeviceUpdateStatus

    data object NoUpdates : DeviceUpdateStatus
}
