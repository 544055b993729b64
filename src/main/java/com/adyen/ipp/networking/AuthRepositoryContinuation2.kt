// ContinuationImpl is internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.networking

import ipp_n.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Has the same field layout as AuthRepositoryContinuation1, but its static initializer passes a
 * different constant to Loader.l, so the two classes cannot be merged without changing that call.
 */
public class AuthRepositoryContinuation2(
    @JvmField public val repository: LocalAuthRepository,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {
    @JvmField public var result: Any? = null

    @JvmField public var label: Int = 0

    /**
     * The resume machinery passes the awaited step's outcome here as Result.success or
     * Result.failure, so a failure reaches this method instead of being thrown at the caller.
     */
    public override external fun invokeSuspend(result: Result<Any?>): Any?

    public companion object {
        init {
            System.loadLibrary("ipp_n")
            Loader.l(374970257)
        }
    }
}
