@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE", "UNCHECKED_CAST")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.device.mirivo.firmware.domain.ConnectToLastConnectedDeviceUseCase
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Continuation of [ConnectToLastConnectedDeviceUseCase]; boxes the outcome as a [Result].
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
        val outcome = (useCase::invoke as Function2<Any?, Continuation<Any?>, Any?>)(
            null,
            this,
        )
        // COROUTINE_SUSPENDED must pass back unwrapped so the caller sees the suspension. Only a
        // finished outcome is boxed as a Result.
        if (outcome === COROUTINE_SUSPENDED) {
            return outcome
        }
        return Result<Any?>(outcome)
    }
}
