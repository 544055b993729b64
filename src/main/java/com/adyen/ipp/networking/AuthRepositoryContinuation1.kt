// ContinuationImpl is internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.networking

import ipp_n.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Frame for a suspending call on a LocalAuthRepository. repository is fixed at construction, while
 * result and label are mutable and start at null and 0.
 */
public class AuthRepositoryContinuation1(
    @JvmField public val repository: LocalAuthRepository,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {
    @JvmField public var result: Any? = null

    @JvmField public var label: Int = 0

    public override external fun invokeSuspend(result: Result<Any?>): Any?

    public companion object {
        // Runs once when the class is initialized and loads ipp_n first, because an external
        // method called before its library is loaded throws UnsatisfiedLinkError.
        init {
            System.loadLibrary("ipp_n")
            Loader.l(433826787)
        }
    }
}
