/*
 * Wraps a payment run as a function object whose behaviour is implemented natively. The
 * constructor hands the context, transaction id, payment interface and continuation to one native
 * function, then passes the returned array together with this instance to a second native
 * function. create, invoke and invokeSuspend have no Kotlin bodies.
 */
package com.adyen.ipp.common

import com.adyen.ipp.api.internal.payment.TransactionManager
import com.adyen.ipp.api.internal.payment.model.PaymentInterface
import ipp_pc.Loader
import kotlin.coroutines.Continuation

class PaymentCoroutine(
    private val paymentContext: PaymentContext2,
    private val transactionId: String,
    private val paymentInterface: PaymentInterface,
    continuation: Continuation<Any?>?,
) : (Any?) -> Any? {

    /**
     * Neither field is assigned in Kotlin code, and reading one before it has been set throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var transactionManager: TransactionManager
    private lateinit var pendingTransactionManager: TransactionManager

    init {
        // Set-up is done in native code; the second call receives the array returned by the first.
        val state = `$ipp_pc$B9080c6a8`(paymentContext, transactionId, paymentInterface, continuation)
        `$ipp_pc$E9080c6a8`(this, state)
    }

    external fun create(completion: Continuation<*>?): Continuation<Unit>

    external override fun invoke(p1: Any?): Any?

    external fun invokeSuspend(result: Any?): Any?

    private companion object {
        // The companion initializes together with the outer class, so the native library is loaded
        // before the constructor's init block makes its external calls.
        init {
            Loader.l(-1015099091)
        }

        @JvmStatic
        private external fun `$ipp_pc$B9080c6a8`(
            x0: PaymentContext2,
            x1: String,
            x2: PaymentInterface,
            x3: Continuation<Any?>?,
        ): Array<Any>

        @JvmStatic
        private external fun `$ipp_pc$E9080c6a8`(
            x0: Any,
            x1: Any
        )
    }
}
