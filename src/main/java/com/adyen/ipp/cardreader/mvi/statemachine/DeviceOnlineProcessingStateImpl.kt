/*
 * Defines the one instance of the online-processing device state, built on the delegating base
 * class with the string "DeviceOnlineProcessingState"; g returns true, and j and l throw
 * IllegalStateException whenever they are called.
 */
package com.adyen.ipp.cardreader.mvi.statemachine

import com.adyen.ipp.api.internal.payment.model.AdyenAmount
import com.adyen.ipp.api.internal.payment.model.TransactionType

internal data object DeviceOnlineProcessingStateImpl :
    CardReaderState.InternalState.DeviceTxDslResultToParentDelegateState<CardReaderEvent.InternalEvent.DeviceOnlineProcessingEvent>(
        "DeviceOnlineProcessingState",
    ),
    CardReaderState.DeviceOnlineProcessingState {

    override fun g(): Boolean = true

    // Transaction details are kept by the parent state.
    override fun j(): TransactionType = error("use ParentState instead")
    override fun l(): AdyenAmount = error("use ParentState instead")
}
