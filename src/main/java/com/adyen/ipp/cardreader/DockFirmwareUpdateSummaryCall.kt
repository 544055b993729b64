/*
 * Turns the binder's callback-based dock firmware summary request into a suspend call: the
 * continuation goes to DockFirmwareSummaryCallback, and the caller stays suspended until that
 * callback resumes it.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.api.device.DeviceManagerBinder
import com.adyen.ipp.cardreader.device.DeviceManagerLocal
import kotlin.coroutines.suspendCoroutine

class DockFirmwareUpdateSummaryCall(
    private val manager: DeviceManagerLocal
) {

    suspend operator fun invoke(binder: DeviceManagerBinder): Any? =
        suspendCoroutine { continuation ->
            binder.dockFirmwareUpdateSummary(
                DeviceManagerLocal.DockFirmwareSummaryCallback(continuation, manager)
            )
        }
}
