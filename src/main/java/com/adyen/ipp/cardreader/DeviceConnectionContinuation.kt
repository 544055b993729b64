@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.device.DeviceConnectionManagerImpl
import com.adyen.ipp.cardreader.device.mirivo.MirivoCardReader
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

class DeviceConnectionContinuation(
    @JvmField val manager: DeviceConnectionManagerImpl,
    continuation: ContinuationImpl
) : ContinuationImpl(continuation) {

    @JvmField
    var spilledReader: MirivoCardReader? = null

    @JvmField
    var spilledManager: DeviceConnectionManagerImpl? = null

    @JvmField
    var result: Any? = null

    @JvmField
    var label: Int = 0

    /**
     * Saves the result and re-enters awaitConnectedReader with this same frame.
     */
    public override fun invokeSuspend(value: Result<Any?>): Any? {
        this.result = value.value
        // Setting the sign bit marks a resume, so awaitConnectedReader reuses this frame and does not
        // allocate a new one.
        label = label or Int.MIN_VALUE
        // Re-enters awaitConnectedReader with this continuation; yields its boxed Result or COROUTINE_SUSPENDED
        @Suppress("UNCHECKED_CAST")
        val resume = DeviceConnectionManagerImpl::awaitConnectedReader as
            (DeviceConnectionManagerImpl, Any?, Continuation<Any?>) -> Any?
        return resume(manager, null, this)
    }
}
