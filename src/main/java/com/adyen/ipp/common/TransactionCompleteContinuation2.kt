/*
 * Holds the suspended state of a transaction-complete call made through an AttestationCoordinator,
 * keeping the gateway, request id and request between resumptions.
 */
@file:Suppress("EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE", "INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.common

import com.adyen.ipp.api.internal.payment.data.api.model.transaction.complete.TransactionCompleteRequest
import ipp_pc.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

class TransactionCompleteContinuation2(
    private val gateway: AttestationCoordinator,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {
    var result: Any? = null
    var label: Int = 0
    var currentGateway: AttestationCoordinator? = null
    var requestId: String? = null
    var request: TransactionCompleteRequest? = null

    companion object {
        /**
         * Runs once during class initialization, ahead of any instance.
         */
        init {
            Loader.l(1929500495)
        }
    }

    /**
     * Declared external, so its body comes through JNI rather than from Kotlin.
     */
    external override fun invokeSuspend(result: kotlin.Result<Any?>): Any?
}
