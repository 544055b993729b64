/*
 * Streams card reader connection states from the device manager to the callback, converting each
 * one to a Bundle.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader.device

import com.adyen.ipp.cardreader.api.device.CardReaderStateCallback
import com.adyen.ipp.core.android.toBundle
import kotlinx.coroutines.flow.map

internal suspend fun DeviceManagerService.DeviceManagerBinderImpl.collectCardReaderState(
    callback: CardReaderStateCallback,
) {
    // Collect suspends here until the flow completes or the calling coroutine is cancelled.
    deviceManager.connectionState
        .map { it.toBundle() }
        .collect(callback::onCardReaderState)
}
