/*
 * Continuation for DeviceConnectionManagerImpl.createDockCardReader. On resume it records the
 * result, marks the label, and calls createDockCardReader again with itself so the call continues
 * from its saved state.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.device.DeviceConnectionManagerImpl
import com.github.michaelbull.result.Result
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class DeviceConnectionContinuation2(
    @JvmField val manager: DeviceConnectionManagerImpl,
    completion: ContinuationImpl?
) :
    ContinuationImpl(completion) {
    @JvmField
    var result: Any? = null

    @JvmField
    var label = 0

    public override fun invokeSuspend(result: kotlin.Result<Any?>): Any? {
        this.result = result.value
        // Setting the sign bit tells the re-entered function that this continuation is resuming it
        // rather than starting a new call; for example, label 1 becomes 0x80000001.
        label = label or Int.MIN_VALUE
        // The method reference is cast to a function taking an Int and a continuation, and 0 is
        // passed as the Int.
        val outcome = (manager::createDockCardReader as Function2<Int, Continuation<Any?>, Any?>)(0, this)
        if (outcome === COROUTINE_SUSPENDED) {
            return outcome
        }
        // A finished value is wrapped in the result library's Result, while COROUTINE_SUSPENDED is
        // returned unwrapped so the caller suspends too.
        return Result<Any?, Any?>(outcome)
    }
}
