@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE", "UNCHECKED_CAST")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.device.mirivo.firmware.domain.ConnectToLastConnectedDeviceUseCase
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation of [ConnectToLastConnectedDeviceUseCase]; hands its boxed [Result] back.
 */
class ConnectToLastDeviceContinuation(
    @JvmField val useCase: ConnectToLastConnectedDeviceUseCase,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {

    @JvmField var result: Any? = null

    @JvmField var label = 0
    override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result.value
        label = label or Int.MIN_VALUE
        // This object keeps none of the use case's arguments, so a resumption carries the outcome
        // of the call already started with it, already a boxed Result, back to the caller.
        return result.getOrThrow()
    }
}
