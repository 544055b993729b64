// ContinuationImpl is internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.networking

import ipp_n.Loader
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Has the same fields as AuthStateContinuation2 but is a separate class with its own invokeSuspend
 * and its own Loader.l constant.
 */
public class AuthStateContinuation3(
    @JvmField public val owner: AuthenticationStateManager,
    completion: Continuation<Any?>?,
) : ContinuationImpl(completion) {
    /**
     * Both slots are typed Any?, so reading one back needs a cast, which throws ClassCastException
     * if a different type was stored.
     */
    @JvmField public var savedFirst: Any? = null

    @JvmField public var savedSecond: Any? = null

    @JvmField public var result: Any? = null

    @JvmField public var label: Int = 0

    public override external fun invokeSuspend(result: Result<Any?>): Any?

    public companion object {
        init {
            System.loadLibrary("ipp_n")
            Loader.l(-1374780575)
        }
    }
}
