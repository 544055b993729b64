/*
 * Holds the type and amount of the current device transaction and starts it from the first
 * TxDSLResult. When a receives a result, the state records the transaction's amount and type. It
 * then launches processing of DeviceTransactionStartedEvent. j and l hand the recorded values to
 * callers and throw IllegalStateException while they are unset.
 */
package com.adyen.ipp.cardreader.mvi.statemachine

import com.adyen.ipp.api.internal.payment.model.AdyenAmount
import com.adyen.ipp.api.internal.payment.model.TransactionType
import com.adyen.ipp.api.internal.payment.model.TxDSLResult
import com.adyen.ipp.core.machine.DefaultAdyenState
import com.adyen.ipp.core.machine.processEvent
import kotlinx.coroutines.launch

internal class DeviceTransactionParentStateImpl :
    DefaultAdyenState<CardReaderEvent.InternalEvent.DeviceTransactionTxDslResultEvent>(),
    CardReaderState.InternalState.DeviceTransactionParentState {

    /**
     * Set by the first call to a and never cleared here, so every later result on this instance is
     * dropped.
     */
    private var resultReceived = false

    override fun a(result: TxDSLResult) {
        // Only the first result of a transaction is taken.
        if (resultReceived) return
        resultReceived = true
        // The amount and type come from the result's transaction; the amount may be null.
        amount = result.transaction.amount
        transactionType = result.transaction.transactionType
        // Processing is launched, not awaited, so a returns before the machine handles the started
        // event; both fields are already set by then.
        coroutineScope.launch { processEvent(CardReaderEvent.InternalEvent.DeviceTransactionStartedEvent(result)) }
    }

    override fun g(): Boolean = true

    var transactionType: TransactionType? = null
        private set
    var amount: AdyenAmount? = null
        private set

    /**
     * Throws until a has run; l can still throw afterwards if the recorded transaction had no
     * amount.
     */
    override fun j(): TransactionType = transactionType ?: error("no transaction result yet")

    override fun l(): AdyenAmount = amount ?: error("no transaction amount")
}
