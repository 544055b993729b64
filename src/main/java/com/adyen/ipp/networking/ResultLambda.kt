// SuspendLambda is internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.networking

import ipp_n.Loader
import ipp_n.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Two-argument suspend lambda with no captured constructor values. Index 0 of the native-built
 * array supplies the arity and index 2 the completion, while index 1 goes unread here.
 */
public class ResultLambda private constructor(
    values: Array<Any?>,
) : SuspendLambda((values[0] as Value).i, values[2] as Continuation<Any?>?), Function2<Any?, Any?, Any?> {
    /**
     * The only field declared beyond those inherited from SuspendLambda. It starts null.
     */
    @JvmField public var value: Any? = null

    init {
        // Gets the same array whose entries 0 and 2 have already gone to the super constructor.
        `$ipp_n$Ec0977f02`(this, values)
    }

    // The native initializer supplies the arity and completion passed to the super constructor.
    public constructor(continuation: Continuation<*>?) : this(`$ipp_n$Bc0977f02`(continuation))

    public override external fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    public override external fun invoke(p1: Any?, p2: Any?): Any?

    public override external fun invokeSuspend(result: Result<Any?>): Any?

    public companion object {
        init {
            System.loadLibrary("ipp_n")
            Loader.l(-891621713)
        }

        @JvmStatic
        private external fun `$ipp_n$Bc0977f02`(continuation: Continuation<*>?): Array<Any?>

        @JvmStatic
        private external fun `$ipp_n$Ec0977f02`(target: Any?, values: Any?)
    }
}
