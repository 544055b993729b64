package com.adyen.ipp.cardreader.mvi.statemachine

import com.adyen.ipp.api.internal.payment.model.AdyenAmount
import com.adyen.ipp.api.internal.payment.model.TransactionType

internal data object DeviceTransactionFinishedStateImpl :
    CardReaderState.InternalState.DeviceTxDslResultToParentDelegateState<CardReaderEvent.InternalEvent.DeviceTransactionFinishedEvent>(
        "DeviceTransactionFinishedState"
    ),
    CardReaderState.DeviceTransactionFinishedState {
    /**
     * This is the only device transaction state here that reports not busy. Its results still go
     * to the parent state.
     */
    override val isBusy: Boolean
        get() = false

    // Transaction details are kept by the parent state.
    override val transactionType: TransactionType
        get() = error("use ParentState instead")
    override val amount: AdyenAmount
        get() = error("use ParentState instead")
}
