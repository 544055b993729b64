package com.adyen.ipp.cardreader.mvi.statemachine

import com.adyen.ipp.api.internal.payment.model.AdyenAmount
import com.adyen.ipp.api.internal.payment.model.TransactionType
import com.adyen.ipp.api.internal.payment.model.TxDSLResult
import com.adyen.ipp.core.machine.DefaultAdyenState

internal class DeviceTransactionParentStateImpl :
    DefaultAdyenState<CardReaderEvent.InternalEvent.DeviceTransactionTxDslResultEvent>(),
    CardReaderState.InternalState.DeviceTransactionParentState {

    /**
     * Never reset here, so one instance accepts a single result for its whole lifetime.
     */
    private var resultReceived = false

    override fun handleResult(result: TxDSLResult) {
        // Only the first result of a transaction is taken.
        if (resultReceived) return
        resultReceived = true
        // Only a digested transaction carries an amount and type; any other result clears both to
        // null.
        when (result) {
            is TxDSLResult.DigestedTransaction -> {
                amount = result.amount
                transactionType = result.transactionType
            }
            else -> {
                amount = null
                transactionType = null
            }
        }
        // The fields are set before the transition, so the following state can read them.
        transitionToState(CardReaderEvent.InternalEvent.DeviceTransactionTxDslResultEvent(result))
    }

    override val isBusy: Boolean
        get() = true

    override var transactionType: TransactionType? = null
        private set
    override var amount: AdyenAmount? = null
        private set
}
