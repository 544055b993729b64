/*
 * Keeps only a path string alongside the owner, result and label of a suspending SessionManager2
 * call, which the native invokeSuspend steps through.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.networking

import ipp_n.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

class TokenContinuation(@JvmField val owner: SessionManager2, continuation: ContinuationImpl?) : ContinuationImpl(
    continuation) {

    @JvmField var client: SessionManager2? = null
    @JvmField var path: String? = null
    @JvmField var result: Any? = null

    @JvmField var label: Int = 0

    external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        // Loads ipp_n at class initialization, before the first resumption.
        init {
            System.loadLibrary("ipp_n")
            Loader.l(950633344)
        }
    }
}
