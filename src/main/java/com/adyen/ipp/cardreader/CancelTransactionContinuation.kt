/*
 * A continuation frame for a cancel-transaction use case whose resume logic, invokeSuspend, is
 * native. It keeps the use case, a slot for a spilled copy of it, the last result and a label as
 * public fields. It chains to the given continuation through ContinuationImpl.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.domain.CardReaderCancelTransactionUseCase
import app.assetbridge.Loader
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class CancelTransactionContinuation(
    @JvmField val useCase: CardReaderCancelTransactionUseCase,
    continuation: Continuation<Any?>?
) : ContinuationImpl(continuation) {

    @JvmField
    var spilledUseCase: CardReaderCancelTransactionUseCase? = null

    @JvmField
    var result: Any? = null

    @JvmField
    var label: Int = 0

    public external override fun invokeSuspend(value: Result<Any?>): Any?

    companion object {
        init {
            Loader.l(-617945804)
        }
    }
}
