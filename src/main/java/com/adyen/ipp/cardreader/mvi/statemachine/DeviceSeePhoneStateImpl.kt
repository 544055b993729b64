/*
 * Defines the one instance of the see-phone device state on DefaultAdyenState; g returns true, and
 * j and l always throw IllegalStateException, so transaction type and amount must be read from the
 * parent state.
 */
package com.adyen.ipp.cardreader.mvi.statemachine

import com.adyen.ipp.api.internal.payment.model.AdyenAmount
import com.adyen.ipp.api.internal.payment.model.TransactionType
import com.adyen.ipp.core.machine.DefaultAdyenState

internal data object DeviceSeePhoneStateImpl :
    DefaultAdyenState<CardReaderEvent.InternalEvent.DeviceSeePhoneEvent>(),
    CardReaderState.DeviceSeePhoneState {

    override fun g(): Boolean = true

    // Transaction details are kept by the parent state.
    override fun j(): TransactionType = error("use ParentState instead")
    override fun l(): AdyenAmount = error("use ParentState instead")
}
