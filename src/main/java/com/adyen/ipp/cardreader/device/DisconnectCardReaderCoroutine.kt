/*
 * Disconnects the current card reader and notifies the callback once disconnect returns.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader.device

import com.adyen.ipp.ipc.CoroutineCallback

internal suspend fun DeviceManagerService.DeviceManagerBinderImpl.disconnectCardReader(
    callback: CoroutineCallback,
) {
    deviceManager.disconnect()
    callback.onComplete()
}
