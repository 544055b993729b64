/*
 * Keeps the suspension state for a CardReaderEngine call whose resumable body, invokeSuspend, is
 * an external method; Kotlin only declares the fields that this body reads and writes between
 * suspension points.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.engine.CardReaderEngine
import app.assetbridge.Loader
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.coroutines.sync.Mutex

class CardReaderEngineContinuation(@JvmField val engine: CardReaderEngine, completion: Continuation<Any?>?): ContinuationImpl(completion) {

    @JvmField
    var label: Int = 0

    @JvmField
    var result: Any? = null

    @JvmField
    var currentEngine: CardReaderEngine? = null

    @JvmField
    var mutex: Mutex? = null

    companion object {
        init {
            // Runs once at class initialisation, so before any instance exists and before
            // invokeSuspend can be called.
            Loader.l(-1706486131)
        }
    }

    external override fun invokeSuspend(result: Result<Any?>): Any?
}
