/*
 * A continuation frame for CardReaderConnectUseCaseImpl whose invokeSuspend is native. Unlike the
 * cancel frame, it takes a non-null ContinuationImpl as its parent and has no spilled use-case
 * slot, only the result and the label.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.domain.CardReaderConnectUseCaseImpl
import app.assetbridge.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

class ConnectContinuation(
    @JvmField val useCase: CardReaderConnectUseCaseImpl,
    continuation: ContinuationImpl
) : ContinuationImpl(continuation) {

    @JvmField
    var result: Any? = null

    @JvmField
    var label: Int = 0

    public external override fun invokeSuspend(value: Result<Any?>): Any?

    companion object {
        init {
            Loader.l(-2034563244)
        }
    }
}
