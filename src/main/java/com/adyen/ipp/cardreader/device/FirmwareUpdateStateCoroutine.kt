/*
 * Reports the firmware update state once to the callback as a Bundle. Unlike the connection state
 * collectors, it does not stream updates.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader.device

import com.adyen.ipp.cardreader.api.device.FirmwareUpdateStateCallback
import com.adyen.ipp.core.android.toBundle

internal suspend fun DeviceManagerService.DeviceManagerBinderImpl.firmwareUpdateState(
    stateCallback: FirmwareUpdateStateCallback,
) {
    deviceManager.firmwareUpdateState().toBundle().let(stateCallback::onFirmwareUpdateState)
}
