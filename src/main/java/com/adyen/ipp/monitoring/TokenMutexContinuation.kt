/*
 * Continuation tied to an AttestationService that stores a kotlinx Mutex, a forceRefresh flag and
 * an untyped saved receiver beside result and label. forceRefresh has the name and type of
 * getToken's parameter, and invokeSuspend is native.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE")

package com.adyen.ipp.monitoring

import ipp_maa.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.coroutines.sync.Mutex

class TokenMutexContinuation(
    @JvmField val service: AttestationService,
    completion: ContinuationImpl,
) : ContinuationImpl(completion) {
    @JvmField var savedReceiver: Any? = null
    @JvmField var mutex: Mutex? = null
    @JvmField var forceRefresh: Boolean = false
    @JvmField var result: Any? = null
    @JvmField var label: Int = 0

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            Loader.l(1367012515)
        }
    }
}
