@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.device.mirivo.MirivoCardReaderImpl
import com.adyen.ipp.cardreader.device.mirivo.MirivoTimeoutException
import kotlin.coroutines.intrinsics.suspendCoroutineUninterceptedOrReturn
import kotlinx.coroutines.delay

class MirivoTimeoutCoroutine(private val impl: MirivoCardReaderImpl) {

    suspend fun awaitTimeout() {
        // Reports only if not cancelled during the delay; with no state listener set, nothing is
        // reported.
        delay(MirivoCardReaderImpl.defaultTimeout)
        // The listener is a suspend function reference: it takes the continuation as its second
        // argument.
        val listener = impl.stateListener ?: return
        suspendCoroutineUninterceptedOrReturn<Any?> { listener.invoke(MirivoTimeoutException(), it) }
    }
}
