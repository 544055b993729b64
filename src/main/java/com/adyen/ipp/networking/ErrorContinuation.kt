/*
 * Keeps the resumption state of a suspending ErrorHandler call, holding a message string and a
 * code string across suspension points for the native invokeSuspend.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.networking

import ipp_n.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

class ErrorContinuation(@JvmField val owner: ErrorHandler, continuation: ContinuationImpl?) : ContinuationImpl(
    continuation) {

    @JvmField var handler: ErrorHandler? = null
    @JvmField var message: String? = null
    @JvmField var code: String? = null
    @JvmField var result: Any? = null

    @JvmField var label: Int = 0

    external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            System.loadLibrary("ipp_n")
            Loader.l(1555376850)
        }
    }
}
