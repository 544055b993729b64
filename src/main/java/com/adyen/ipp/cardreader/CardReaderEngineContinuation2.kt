/*
 * Holds the saved state of a suspended CardReaderEngine call between resumptions, while the resume
 * step itself is native code registered when the class is first initialised.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.engine.CardReaderEngine
import app.assetbridge.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Continuation whose resume logic is provided by native code registered through the loader.
class CardReaderEngineContinuation2(
    @JvmField val engine: CardReaderEngine,
    completion: ContinuationImpl,
) : ContinuationImpl(completion) {

    @JvmField
    var savedEngine: CardReaderEngine? = null

    @JvmField
    var result: Any? = null

    @JvmField
    var label: Int = 0

    public final external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            // Runs once at class initialisation, before any instance exists, so the native
            // invokeSuspend is bound before its first call.
            Loader.l(-1554421483)
        }
    }
}
