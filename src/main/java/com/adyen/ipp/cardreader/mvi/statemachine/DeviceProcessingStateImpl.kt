/*
 * Defines the one instance of the device-processing state on DefaultAdyenState, with no entry
 * handling of its own; g returns true, while j and l always throw IllegalStateException, so
 * transaction type and amount must come from elsewhere.
 */
package com.adyen.ipp.cardreader.mvi.statemachine

import com.adyen.ipp.api.internal.payment.model.AdyenAmount
import com.adyen.ipp.api.internal.payment.model.TransactionType
import com.adyen.ipp.core.machine.DefaultAdyenState

internal data object DeviceProcessingStateImpl :
    DefaultAdyenState<CardReaderEvent.InternalEvent.DeviceProcessingEvent>(),
    CardReaderState.DeviceProcessingState,
    CardReaderState.TransactionInfoState {

    override fun g(): Boolean = true

    // Transaction details are kept by the parent state.
    override fun j(): TransactionType = error("use ParentState instead")
    override fun l(): AdyenAmount = error("use ParentState instead")
}
