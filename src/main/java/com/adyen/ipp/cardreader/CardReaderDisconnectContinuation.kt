/*
 * Stores what a disconnect call on CardReaderDisconnectUseCase keeps while it is suspended: the
 * use case, the last resumed value and the step label. The resume step itself is the external
 * invokeSuspend.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.domain.CardReaderDisconnectUseCase
import app.assetbridge.Loader
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation of [CardReaderDisconnectUseCase]; its body is native.
 */
class CardReaderDisconnectContinuation(
    @JvmField val disconnectUseCase: CardReaderDisconnectUseCase,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {

    @JvmField var useCase: CardReaderDisconnectUseCase? = null

    @JvmField var result: Any? = null

    @JvmField var label: Int = 0

    companion object {
        init {
            // Runs once, when the companion is first initialized.
            Loader.l(627972066)
        }
    }

    /**
     * Has no Kotlin body, so the fields above are the only state of this continuation visible in
     * Kotlin.
     */
    external override fun invokeSuspend(result: Result<Any?>): Any?
}
