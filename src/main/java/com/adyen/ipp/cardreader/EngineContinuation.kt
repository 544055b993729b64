/*
 * Holds the suspension state of a CardReaderEngine call whose resume step is native. invokeSuspend
 * receives each resumed outcome. The engine, engineRef, error, result and label fields keep their
 * values between resumptions.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.engine.CardReaderEngine

import app.assetbridge.Loader

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class EngineContinuation(
    @JvmField val engine: CardReaderEngine,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
    
    @JvmField var engineRef: CardReaderEngine? = null
    @JvmField var error: Exception? = null
    @JvmField var result: Any? = null
    /**
     * A fresh continuation starts at label 0.
     */
    @JvmField var label: Int = 0

    public external override fun invokeSuspend(outcome: Result<Any?>): Any?

    companion object {
        init {
            // Loads the native code at class initialization, before invokeSuspend can be called.
            Loader.l(1149463210)
        }
    }
}
