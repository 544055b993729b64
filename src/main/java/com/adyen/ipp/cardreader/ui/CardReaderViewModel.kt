/*
 * Keeps a card reader payment transaction request together with the payment interface, reader
 * store, logger, saved state and a session timestamp. It hands ViewModel a coroutine scope built
 * from a SupervisorJob on the provider's main dispatcher, so one failing child coroutine does not
 * cancel its siblings.
 */
package com.adyen.ipp.cardreader.ui

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import com.adyen.ipp.api.payment.PaymentResult
import com.adyen.ipp.api.payment.TransactionRequest
import com.adyen.ipp.cardreader.api.CardReaderPaymentInterface
import com.adyen.ipp.cardreader.mvi.CardReaderStore
import com.adyen.ipp.core.coroutine.CoroutineDispatcherProvider
import com.adyen.ipp.core.logging.api.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.sync.Mutex

/**
 * ViewModel that coordinates a [TransactionRequest] with the [CardReaderPaymentInterface].
 */
class CardReaderViewModel(
    private val savedStateHandle: SavedStateHandle,
    private val paymentInterface: CardReaderPaymentInterface,
    private val transactionRequest: TransactionRequest,
    private val cardReaderStore: CardReaderStore,
    private val logger: Logger,
    private val sessionTimestamp: Long,
    provider: CoroutineDispatcherProvider
) : ViewModel(CoroutineScope(SupervisorJob() + provider.mainDispatcher)) {

    /**
     * Lateinit: reading it before assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var stateFlow: StateFlow<PaymentResult>
    /**
     * Two independent locks: a coroutine holding one does not block a coroutine waiting on the
     * other.
     */
    private val primaryMutex = Mutex()
    private val secondaryMutex = Mutex()
    private var isActive: Boolean = false
    private var isClosed: Boolean = false
}
