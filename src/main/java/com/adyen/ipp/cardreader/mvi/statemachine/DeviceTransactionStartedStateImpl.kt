/*
 * Defines the one instance of the transaction-started device state on the delegating base with the
 * string "DeviceTransactionStartedState"; g returns true, and j and l throw IllegalStateException
 * on every call.
 */
package com.adyen.ipp.cardreader.mvi.statemachine

import com.adyen.ipp.api.internal.payment.model.AdyenAmount
import com.adyen.ipp.api.internal.payment.model.TransactionType

internal data object DeviceTransactionStartedStateImpl :
    CardReaderState.InternalState.DeviceTxDslResultToParentDelegateState<CardReaderEvent.InternalEvent.DeviceTransactionStartedEvent>(
        "DeviceTransactionStartedState"
    ),
    CardReaderState.DeviceTransactionStartedState {
    override fun g(): Boolean = true

    // Transaction details are kept by the parent state.
    override fun j(): TransactionType = error("use ParentState instead")
    override fun l(): AdyenAmount = error("use ParentState instead")
}
