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
     * Keeps the resume result and hands refreshDevices' outcome back once it has been started.
     */
    public override fun invokeSuspend(result: Result<Any?>): Any? {
        this.result = result
        // Setting the sign bit marks this as a resume.
        this.stateLabel = stateLabel or Int.MIN_VALUE
        // Once refreshDevices has been started, a resumption carries its outcome back here.
        if ((this.stateLabel and Int.MAX_VALUE) != 0) {
            return result.getOrThrow()
        }
        this.stateLabel = this.stateLabel or 1
        // Starts the suspend function with this object as its completion
        return (DevicesRepositoryImpl::refreshDevices as (DevicesRepositoryImpl, Continuation<Any?>) -> Any?)(
            repository,
            this,
        )
    }
}
