/*
 * Stores only its owner, the last result and the label for a suspending EncryptedRequestSender
 * step whose logic is the native invokeSuspend.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.networking

import ipp_n.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

class HandshakeContinuation(@JvmField val owner: EncryptedRequestSender, continuation: ContinuationImpl?) : ContinuationImpl(
    continuation) {

    @JvmField var result: Any? = null

    @JvmField var label: Int = 0

    external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        // Static initialization loads ipp_n before the first resumption.
        init {
            System.loadLibrary("ipp_n")
            Loader.l(238476498)
        }
    }
}
