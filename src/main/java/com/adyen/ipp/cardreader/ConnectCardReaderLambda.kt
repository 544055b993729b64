/*
 * Suspends the caller until the device manager binder's callback, built from the continuation,
 * reports the outcome of connecting the given card reader, which is sent as a parcelable inside a
 * bundle.
 */
package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.api.device.CardReader
import com.adyen.ipp.cardreader.api.device.DeviceManagerBinder
import com.adyen.ipp.cardreader.device.toCallback
import com.adyen.ipp.core.android.bundleBuilder
import kotlin.coroutines.suspendCoroutine

class ConnectCardReaderLambda(
    private val cardReader: CardReader
) : suspend (DeviceManagerBinder) -> Unit {

    override suspend operator fun invoke(binder: DeviceManagerBinder) {
        suspendCoroutine { cont ->
            val bundle = bundleBuilder()
            // The bundle key is the class's simple name, which is non-null for this named class,
            // so requireNotNull does not throw here.
            bundle.putParcelable(requireNotNull(CardReader::class.simpleName), cardReader)
            binder.connectCardReader(
                bundle,
                cont.toCallback()
            )
        }
    }
}
