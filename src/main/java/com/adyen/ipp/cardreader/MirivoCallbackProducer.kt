/*
 * Bridges the card reader's EMV and PIN display callbacks into a channel of MirivoCallback values.
 * produceCallbacks registers both listeners so they send into this producer, launches a collector
 * of reader state in the same scope, and unregisters the listeners once the channel closes.
 * payDisplayPin sends the current pinDisplayFlag with each event, then clears it.
 */
package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.device.mirivo.MirivoCardReaderImpl
import com.adyen.ipp.cardreader.device.mirivo.MirivoEmv2Listener
import com.adyen.ipp.cardreader.engine.MirivoCallback
import com.adyen.ipp.cardreader.scrp.DisplayPINListener
import com.adyen.ipp.core.logging.api.d
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.launch

class MirivoCallbackProducer(
    private val impl: MirivoCardReaderImpl
) {

    suspend fun ProducerScope<MirivoCallback>.produceCallbacks() {
        impl.pinPad.setEmv2Listener(MirivoEmv2Listener(impl, this@produceCallbacks))

        val scrpHandler = impl.activeScrpHandler
        val pinListener = DisplayPINListener { enablePinEntry, enableCancel ->
            payDisplayPin(
                impl = impl,
                scope = this@produceCallbacks,
                enablePinEntry = enablePinEntry,
                enableCancel = enableCancel
            )
        }
        scrpHandler?.displayPinListener = pinListener

        launch { MirivoStateCollectLambda(impl, this@produceCallbacks)(this) }

        // Suspends until the channel is closed or cancelled, then clears the EMV and PIN listeners.
        awaitClose {
            releaseEmvListener(impl)
            // Resets the listener only if it is still the one set here, so a listener installed
            // later elsewhere is not wiped.
            if (scrpHandler?.displayPinListener === pinListener) {
                scrpHandler?.displayPinListener = { _, _ -> }
            }
        }
    }

    companion object {
        fun releaseEmvListener(impl: MirivoCardReaderImpl) {
            impl.pinPad.setEmv2Listener(null)
        }

        fun payDisplayPin(
            impl: MirivoCardReaderImpl,
            scope: ProducerScope<MirivoCallback>,
            enablePinEntry: Boolean,
            enableCancel: Boolean
        ) {
            impl.logger.d("MirivoCardReaderImpl", "PayDisplayPin")
            // trySend does not suspend; if the send fails the event is dropped, yet the flag is
            // still cleared below.
            scope.trySend(MirivoCallback.PayDisplayPin(impl, enablePinEntry, enableCancel, impl.pinDisplayFlag))
            impl.pinDisplayFlag = false
        }
    }
}
