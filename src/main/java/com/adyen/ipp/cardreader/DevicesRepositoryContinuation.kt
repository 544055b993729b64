@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.device.DevicesRepositoryImpl
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

@Suppress("all", "warnings", "unchecked", "unused", "cast")
class DevicesRepositoryContinuation(
    val repository: DevicesRepositoryImpl,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {
    var savedRepository: DevicesRepositoryImpl? = null

    var result: Result<Any?> = Result.success(null)

    var stateLabel: Int = 0

    /**
     * Keeps the resume result so the re-entered refreshDevices can read it.
     */
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Setting the sign bit marks this as a resume, so the re-entered function continues from
        // stateLabel instead of starting over.
        this.stateLabel = stateLabel or Int.MIN_VALUE
        // Re-enters the suspend function with this continuation holding its state
        return (DevicesRepositoryImpl::refreshDevices as (DevicesRepositoryImpl, Continuation<Any?>) -> Any?)(
            repository,
            this,
        )
    }
}
