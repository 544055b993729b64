/*
 * Fetches the dock's firmware update summary once, converts it to a Bundle, and passes it to the
 * summary callback.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader.device

import com.adyen.ipp.cardreader.api.device.FirmwareUpdateSummaryCallback
import com.adyen.ipp.core.android.toBundle

internal suspend fun DeviceManagerService.DeviceManagerBinderImpl.firmwareUpdateSummary(
    summaryCallback: FirmwareUpdateSummaryCallback,
) {
    deviceManager.dockFirmwareUpdateSummary().toBundle().let(summaryCallback::onFirmwareUpdateSummary)
}
