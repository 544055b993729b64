package com.adyen.ipp.cardreader.mvi.statemachine

import com.adyen.ipp.api.internal.payment.model.AdyenAmount
import com.adyen.ipp.api.internal.payment.model.TransactionType
import com.adyen.ipp.core.machine.DefaultAdyenState

/**
 * Single shared instance that reports busy. Both getters throw IllegalStateException, so read
 * transaction details from the parent state.
 */
internal data object DeviceSeePhoneStateImpl :
    DefaultAdyenState<CardReaderEvent.InternalEvent.DeviceSeePhoneEvent>(),
    CardReaderState.DeviceSeePhoneState {

    override val isBusy: Boolean
        get() = true

    // Transaction details are kept by the parent state.
    override val transactionType: TransactionType
        get() = error("use ParentState instead")
    override val amount: AdyenAmount
        get() = error("use ParentState instead")
}
