@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.device.DevicesRepositoryImpl
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Keeps the state of a suspended findDevice call. Each resume hands findDevice's outcome back.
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
        // Setting the sign bit marks this as a resume.
        this.stateLabel = stateLabel or Int.MIN_VALUE
        // This object keeps none of findDevice's arguments, so a resumption carries the outcome of
        // the call already started with it back to the caller.
        return result.getOrThrow()
    }
}
