/*
 * Runs one suspending call to the repository's readLocalConfiguration as a hand-built state
 * machine, where label records whether the call has started and result keeps the latest resumption
 * value.
 */
@file:Suppress("EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE", "INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.common

import com.adyen.ipp.api.internal.configuration.ConfigurationError
import com.adyen.ipp.api.internal.configuration.ConfigurationSnapshot
import com.github.michaelbull.result.Result
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlin.coroutines.jvm.internal.ContinuationImpl

class ConfigurationFetchContinuation(
    private val repository: ConfigurationRepositoryImpl,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {
    var result: Any? = null
    var label: Int = 0

    override fun invokeSuspend(result: kotlin.Result<Any?>): Any? {
        this.result = result
        // The top bit marks the continuation as entered, and masking it off leaves the step
        // number: on first entry 0 becomes MIN_VALUE, which masks to 0 and starts the read, while
        // a later resumption sees 1.
        this.label = this.label or Int.MIN_VALUE
        // Once the read has been started, a resumption carries its outcome back here.
        if ((this.label and Int.MAX_VALUE) != 0) {
            return result.getOrThrow()
        }
        this.label = this.label or 1
        val resume: suspend () -> Any? = { repository.readLocalConfiguration() }
        val outcome = resume.startCoroutineUninterceptedOrReturn(this)
        // Suspension is passed upward unchanged, and the outcome arrives later through another
        // invokeSuspend call.
        if (outcome === COROUTINE_SUSPENDED) {
            return outcome
        }
        // A finished call is handed back as a boxed Result
        @Suppress("UNCHECKED_CAST")
        return outcome as Result<ConfigurationSnapshot, ConfigurationError>
    }
}
