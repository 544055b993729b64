// ContinuationImpl is internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.networking

import ipp_n.Loader
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.coroutines.sync.Mutex

/**
 * Frame for a suspending call on AuthenticationStateManager. Unlike AuthStateContinuation4, its
 * completion may be any Continuation rather than only a ContinuationImpl.
 */
public class AuthStateContinuation1(
    @JvmField public val owner: AuthenticationStateManager,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    @JvmField public var savedValue: Any? = null

    /**
     * A kotlinx Mutex is not reentrant, so a coroutine that already holds it and locks it again
     * suspends forever.
     */
    @JvmField public var mutex: Mutex? = null

    @JvmField public var result: Any? = null

    @JvmField public var label: Int = 0

    public override external fun invokeSuspend(result: Result<Any?>): Any?

    public companion object {
        init {
            System.loadLibrary("ipp_n")
            Loader.l(-130033625)
        }
    }
}
