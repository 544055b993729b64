/*
 * Keeps the owner, a repository reference, the last result and the label of a suspending
 * SeedRepository call for the native invokeSuspend.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.networking

import ipp_n.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

class SeedFetchContinuation(@JvmField val owner: SeedRepository, continuation: ContinuationImpl?) :
    ContinuationImpl(continuation) {

    @JvmField var seed: SeedRepository? = null
    @JvmField var result: Any? = null

    @JvmField var label: Int = 0

    external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        // Loads ipp_n during class initialization, ahead of any resumption.
        init {
            System.loadLibrary("ipp_n")
            Loader.l(243083407)
        }
    }
}
