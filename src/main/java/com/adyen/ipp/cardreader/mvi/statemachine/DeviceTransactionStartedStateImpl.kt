package com.adyen.ipp.cardreader.mvi.statemachine

import com.adyen.ipp.api.internal.payment.model.AdyenAmount
import com.adyen.ipp.api.internal.payment.model.TransactionType

/**
 * Single shared state whose TxDSL results are delegated to the parent state, which keeps the
 * transaction type and amount.
 */
internal data object DeviceTransactionStartedStateImpl :
    CardReaderState.InternalState.DeviceTxDslResultToParentDelegateState<CardReaderEvent.InternalEvent.DeviceTransactionStartedEvent>(
        "DeviceTransactionStartedState"
    ),
    CardReaderState.DeviceTransactionStartedState {
    override val isBusy: Boolean
        get() = true

    // Transaction details are kept by the parent state.
    override val transactionType: TransactionType
        get() = error("use ParentState instead")
    override val amount: AdyenAmount
        get() = error("use ParentState instead")
}
