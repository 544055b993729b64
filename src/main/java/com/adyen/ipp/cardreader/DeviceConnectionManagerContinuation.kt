/*
 * Drives one call to waitForBonding, passing itself as that call's continuation, so the outcome
 * comes back through invokeSuspend and then goes on to completion.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.device.DeviceConnectionManagerImpl
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Resume state for waitForBonding. savedConnectionManager holds the manager across suspension.
 */
class DeviceConnectionManagerContinuation(
    @JvmField val connectionManager: DeviceConnectionManagerImpl,
    completion: ContinuationImpl
) : ContinuationImpl(completion) {
    @JvmField
    var result: Any? = null
    @JvmField
    var label: Int = 0
    @JvmField
    var savedConnectionManager: DeviceConnectionManagerImpl? = null

    public override fun invokeSuspend(obj: Result<Any?>): Any? {
        this.result = obj.value
        // Example: on the first call, label goes from 0 to the sign bit alone, the masked check
        // sees 0, and waitForBonding starts with label set to 1. On resumption the masked value is
        // 1, so the stored outcome is returned or its exception thrown.
        this.label = this.label or Integer.MIN_VALUE
        // Once waitForBonding has been started, a resumption carries its outcome back here.
        if ((this.label and Integer.MAX_VALUE) != 0) {
            return obj.getOrThrow()
        }
        this.label = this.label or 1
        // A COROUTINE_SUSPENDED result is passed up to the caller; any other value is
        // waitForBonding's direct result.
        return (connectionManager::waitForBonding as Function1<Continuation<Any?>, Any?>)(this)
    }
}
