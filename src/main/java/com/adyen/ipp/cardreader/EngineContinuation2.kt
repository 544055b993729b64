/*
 * Holds the saved state of a suspended CardReaderEngine call between resumptions, while
 * invokeSuspend has no Kotlin body. The companion initializer calls Loader.l when the class is
 * first initialized, before any instance is built.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.engine.CardReaderEngine
import app.assetbridge.Loader
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.sync.Mutex

/**
 * Continuation of a [CardReaderEngine] suspend function; its body is native.
 */
class EngineContinuation2(
    @JvmField val engine: CardReaderEngine,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    @JvmField
    var activeEngine: CardReaderEngine? = null
    @JvmField
    var mutex: Mutex? = null
    @JvmField
    var result: Any? = null
    @JvmField
    var scope: CoroutineScope? = null
    @JvmField
    var state: Int = 0

    /**
     * Declared without a body, so calling it with no bound native implementation throws
     * UnsatisfiedLinkError.
     */
    public external override fun invokeSuspend(value: Result<Any?>): Any?

    companion object {
        init {
            Loader.l(844820802)
        }
    }
}
