/*
 * Keeps resume state for starting a transaction through a card-reader use case, with a native
 * invokeSuspend as its body. The reader, the request and a saved use-case reference sit in plain
 * fields next to result and label. They therefore survive each suspension and are present when
 * invokeSuspend runs again.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.api.payment.TransactionRequest
import com.adyen.ipp.cardreader.device.mirivo.MirivoCardReader
import com.adyen.ipp.cardreader.domain.CardReaderStartTransactionUseCaseImpl
import app.assetbridge.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

class CardReaderStartTransactionContinuation(
    @JvmField val useCase: CardReaderStartTransactionUseCaseImpl,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {

    @JvmField
    var mirivoCardReader: MirivoCardReader? = null

    @JvmField
    var result: Any? = null
    @JvmField
    var label: Int = 0

    @JvmField
    var savedUseCase: CardReaderStartTransactionUseCaseImpl? = null

    @JvmField
    var transactionRequest: TransactionRequest? = null

    public external override fun invokeSuspend(arg: Result<Any?>): Any?

    companion object {
        init {
            // Runs during class initialization, ahead of any call to the native invokeSuspend.
            Loader.l(1139007634)
        }
    }
}
