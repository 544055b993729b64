/*
 * Reads a CardReader parcelable from the IPC arguments, connects the device manager to it, then
 * signals completion.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader.device

import android.os.Bundle
import androidx.core.os.BundleCompat
import com.adyen.ipp.cardreader.api.device.CardReader
import com.adyen.ipp.core.android.withClassLoaderOf
import com.adyen.ipp.ipc.CoroutineCallback

internal suspend fun DeviceManagerService.DeviceManagerBinderImpl.connectCardReader(
    arguments: Bundle,
    callback: CoroutineCallback,
) {
    // The lookup key is the simple class name, CardReader. A missing or null entry throws
    // IllegalArgumentException before any connect is attempted.
    arguments
        .withClassLoaderOf(this)
        .let { BundleCompat.getParcelable(it, requireNotNull(CardReader::class.simpleName), CardReader::class.java) }
        .let { requireNotNull(it) }
        .let { deviceManager.connect(it) }

    // Reached only after connect returns without throwing.
    callback.onComplete()
}
