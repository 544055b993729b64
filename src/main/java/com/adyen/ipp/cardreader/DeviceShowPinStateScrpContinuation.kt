/*
 * Resume state for a suspend step of a PIN-display state that involves an SCRPHandler. The
 * handler, a pin-try-counter response, the label and a saved state reference are plain fields that
 * outlive each suspension and are reachable from the native invokeSuspend. There is no result
 * field here.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.mvi.statemachine.DeviceShowPinStateImpl
import com.adyen.ipp.cardreader.scrp.SCRPHandler
import app.assetbridge.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

class DeviceShowPinStateScrpContinuation(
    @JvmField val pinStateImpl: DeviceShowPinStateImpl,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {
    @JvmField
    var scrpHandler: SCRPHandler? = null
    @JvmField
    var getPinTryCounterResponse: Any? = null
    @JvmField
    var label: Int = 0
    @JvmField
    var savedPinState: DeviceShowPinStateImpl? = null

    public external override fun invokeSuspend(arg: Result<Any?>): Any?

    companion object {
        init {
            // Part of class initialization, so it precedes any native invokeSuspend call.
            Loader.l(1899474563)
        }
    }
}
