// ContinuationImpl is internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.networking

import ipp_n.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.coroutines.sync.Mutex

/**
 * Frame for AuthenticationStateManager whose completion must itself be a ContinuationImpl, so a
 * plain Continuation, such as a callback adapter, cannot be chained to it.
 */
public class AuthStateContinuation4(
    @JvmField public val owner: AuthenticationStateManager,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {
    @JvmField public var savedValue: Any? = null

    @JvmField public var mutex: Mutex? = null

    @JvmField public var result: Any? = null

    @JvmField public var label: Int = 0

    public override external fun invokeSuspend(result: Result<Any?>): Any?

    public companion object {
        // System.loadLibrary ignores repeated calls for a library that the same class loader has
        // already loaded, so each class here can load ipp_n on its own.
        init {
            System.loadLibrary("ipp_n")
            Loader.l(912371455)
        }
    }
}
