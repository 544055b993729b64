// ContinuationImpl is internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.networking

import io.ktor.util.reflect.TypeInfo
import ipp_n.Loader
import kotlin.coroutines.jvm.internal.ContinuationImpl

/**
 * Frame for a suspending call on HttpTransport that carries a Ktor TypeInfo, an AuthToken, an
 * untyped value and two extra HttpTransport references.
 */
public class TypedResponseContinuation(
    @JvmField public val owner: HttpTransport,
    completion: ContinuationImpl?,
) : ContinuationImpl(completion) {
    @JvmField public var sourceOwner: HttpTransport? = null

    @JvmField public var sourceOwner2: HttpTransport? = null

    @JvmField public var value: Any? = null

    /**
     * Ktor's TypeInfo pairs a KClass with its reflected Java type, and Ktor's body conversion uses
     * it to choose the target type.
     */
    @JvmField public var typeInfo: TypeInfo? = null

    @JvmField public var requestType: AuthToken? = null

    @JvmField public var result: Any? = null

    @JvmField public var label: Int = 0

    public override external fun invokeSuspend(result: Result<Any?>): Any?

    public companion object {
        init {
            System.loadLibrary("ipp_n")
            Loader.l(909525613)
        }
    }
}
