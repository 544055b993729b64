/*
 * Resume state for a suspend call on a PIN-display state. result, label and a second reference to
 * the state object are plain fields that the native invokeSuspend can read and write, and
 * completion receives the final outcome.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.mvi.statemachine.DeviceShowPinStateImpl
import app.assetbridge.Loader
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class DeviceShowPinStateContinuation(
    @JvmField val pinStateImpl: DeviceShowPinStateImpl,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    @JvmField
    var result: Any? = null
    @JvmField
    var label: Int = 0
    @JvmField
    var savedPinState: DeviceShowPinStateImpl? = null

    public external override fun invokeSuspend(arg: Result<Any?>): Any?

    companion object {
        init {
            // Runs at class initialization, before the native invokeSuspend can be reached.
            Loader.l(-243297772)
        }
    }
}
