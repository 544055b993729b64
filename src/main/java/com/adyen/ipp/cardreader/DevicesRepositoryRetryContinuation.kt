@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.device.DevicesRepositoryImpl
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Keeps the state of a suspended findDevice call. Each resume re-enters findDevice with a null
 * argument.
 */
@Suppress("all", "warnings", "unchecked", "unused", "cast")
class DevicesRepositoryRetryContinuation(
    val repository: DevicesRepositoryImpl,
    completion: ContinuationImpl?
) : ContinuationImpl(completion) {
    var result: Result<Any?> = Result.success(null)

    var stateLabel: Int = 0

    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Setting the sign bit marks this as a resume, so the re-entered function continues from
        // stateLabel instead of starting over.
        this.stateLabel = stateLabel or Int.MIN_VALUE
        // Re-enters the suspend function with this continuation holding its state
        return (DevicesRepositoryImpl::findDevice as (DevicesRepositoryImpl, Any?, Continuation<Any?>) -> Any?)(
            repository,
            null,
            this,
        )
    }
}
