package com.adyen.ipp.t2p.mvi.statemachine

import com.adyen.ipp.api.internal.payment.model.AdyenAmount
import com.adyen.ipp.api.internal.payment.model.TransactionType

/**
 * Base state with transaction info, providing access to transactionType and amount.
 */
interface TransactionInfoState : TapToPayState {
    fun g(): TransactionType
    fun h(): com.adyen.ipp.api.internal.payment.model.AdyenAmount
    /**
     * This is the default for every info state. An implementing state may still override it and
     * report false.
     */
    override fun i() = true
}
