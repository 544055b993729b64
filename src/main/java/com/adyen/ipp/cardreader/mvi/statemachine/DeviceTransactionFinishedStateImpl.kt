/*
 * Defines the one instance of the finished-transaction state on the delegating base with the
 * string "DeviceTransactionFinishedState"; its g returns false, unlike every other device state
 * here, and j and l throw IllegalStateException.
 */
package com.adyen.ipp.cardreader.mvi.statemachine

import com.adyen.ipp.api.internal.payment.model.AdyenAmount
import com.adyen.ipp.api.internal.payment.model.TransactionType

internal data object DeviceTransactionFinishedStateImpl :
    CardReaderState.InternalState.DeviceTxDslResultToParentDelegateState<CardReaderEvent.InternalEvent.DeviceTransactionFinishedEvent>(
        "DeviceTransactionFinishedState"
    ),
    CardReaderState.DeviceTransactionFinishedState {
    override fun g(): Boolean = false

    // Transaction details are kept by the parent state.
    override fun j(): TransactionType = error("use ParentState instead")
    override fun l(): AdyenAmount = error("use ParentState instead")
}
