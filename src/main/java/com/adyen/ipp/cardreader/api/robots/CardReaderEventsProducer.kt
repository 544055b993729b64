/*
 * Declares an events producer whose shared instance getter yields null and whose members all have
 * empty bodies.
 */
package com.adyen.ipp.cardreader.api.robots

import com.adyen.ipp.api.internal.robots.TransactionEventsObserver
import com.adyen.ipp.api.internal.robots.TransactionPresentationEvent
import com.adyen.ipp.cardreader.mvi.CardReaderResult
import com.adyen.ipp.cardreader.mvi.CardReaderUserAction

class CardReaderEventsProducer private constructor() {
    companion object {
        /**
         * Returns null on every read, and the private constructor blocks outside creation, so
         * callers of instance must handle null.
         */
        val instance: CardReaderEventsProducer?
            get() = null
    }

    internal fun setUp(callback: suspend (CardReaderUserAction) -> Unit) {}

    internal fun sendEvent(event: TransactionPresentationEvent) {}

    internal fun sendResult(result: CardReaderResult) {}

    fun registerObserver(observer: TransactionEventsObserver) {}

    fun unregister() {}
}
