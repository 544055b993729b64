/*
 * Gives callers a nullable access point for registering a TransactionEventsObserver, installing a
 * suspending user-action callback and sending presentation events and results.
 */
package com.adyen.ipp.t2p.api.robots

import com.adyen.ipp.api.internal.robots.TransactionEventsObserver
import com.adyen.ipp.api.internal.robots.TransactionPresentationEvent
import com.adyen.ipp.t2p.mvi.TapToPayResult
import com.adyen.ipp.t2p.mvi.TapToPayUserAction

// Inert producer: every call is a no-op and no instance is provided.
class TapToPayEventsProducer private constructor() {

    fun registerObserver(observer: TransactionEventsObserver) {
    }

    fun unregister() {
    }

    /**
     * The callback is neither stored nor invoked.
     */
    internal fun setUp(callback : suspend (TapToPayUserAction) -> Unit) {
    }

    internal fun sendEvent(event: TransactionPresentationEvent) {
    }

    internal fun sendResult(result: TapToPayResult) {
    }

    companion object {

        /**
         * The getter yields null on every read, so calls made through instance?. never reach any
         * method.
         */
        val instance : TapToPayEventsProducer?
            get() = null
    }
}
