/*
 * Checks the device's NFC adapter and can put it into reader mode for a given activity. When the
 * platform reports NFC as unsupported, it logs and carries on rather than throwing.
 */
package com.adyen.ipp.api.internal.nfc

import android.app.Activity
import android.content.Context
import android.nfc.NfcAdapter
import com.adyen.ipp.core.di.Container
import com.adyen.ipp.core.di.propertyDelegateProvider
import com.adyen.ipp.core.logging.api.Logger
import com.adyen.ipp.core.logging.api.d
import com.adyen.ipp.core.logging.api.di.LoggerContainer

internal object NFCHelper {

    private val logger: Logger by LoggerContainer.propertyDelegateProvider(
        Logger::class,
        "",
        Container.Direction.Downwards
    )

    /**
     * Returns true only when a default adapter exists and is enabled. A missing adapter or an
     * UnsupportedOperationException both give false.
     */
    fun isNfcAvailable(context: Context): Boolean {
        return try {
            val nfcAdapter = NfcAdapter.getDefaultAdapter(context)
            nfcAdapter != null && nfcAdapter.isEnabled
        } catch (e: UnsupportedOperationException) {
            logger.d("NFCHelper", "Device doesn't support NFC", e)
            false
        }
    }

    /**
     * Binds reader mode to the given activity, polling only NFC-A with platform sounds and the
     * NDEF check turned off. With no adapter, or when NFC is unsupported, it only logs and
     * returns.
     */
    fun disableNFCReader(activity: Activity) {
        try {
            val nfcAdapter = NfcAdapter.getDefaultAdapter(activity)
            if (nfcAdapter != null) {
                // Reader mode with an empty callback keeps discovered tags away from other apps
                nfcAdapter.enableReaderMode(
                    activity,
                    { },
                    NfcAdapter.FLAG_READER_NFC_A or NfcAdapter.FLAG_READER_NO_PLATFORM_SOUNDS or NfcAdapter.FLAG_READER_SKIP_NDEF_CHECK,
                    null
                )

            } else {
                logger.d("NFCHelper", "NfcAdapter is null")
            }
        } catch (e: UnsupportedOperationException) {
            logger.d("NFCHelper", "NFC unavailable (ignore)", e)
        }
    }

}
