// SuspendLambda is internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.networking

import ipp_n.Loader
import ipp_n.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Two-argument suspend lambda capturing deviceId. The array built from deviceId and the
 * continuation must have a Value at index 1 and a Continuation or null at index 2, or the super
 * call throws.
 */
public class UrlLambda private constructor(
    @JvmField public val deviceId: String,
    values: Array<Any?>,
) : SuspendLambda((values[1] as Value).i, values[2] as Continuation<Any?>?), Function2<Any?, Any?, Any?> {
    @JvmField public var value: Any? = null

    init {
        // Runs with deviceId already set, because constructor properties are assigned before init
        // blocks execute.
        `$ipp_n$Eb78dd179`(this, values)
    }

    // The native initializer supplies the arity and completion passed to the super constructor.
    public constructor(deviceId: String, continuation: Continuation<*>?) :
        this(deviceId, `$ipp_n$Bb78dd179`(deviceId, continuation))

    public override external fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    public override external fun invoke(p1: Any?, p2: Any?): Any?

    public override external fun invokeSuspend(result: Result<Any?>): Any?

    public companion object {
        init {
            System.loadLibrary("ipp_n")
            Loader.l(-1881029679)
        }

        // Receives deviceId before the primary constructor has stored it in the field.
        @JvmStatic
        private external fun `$ipp_n$Bb78dd179`(deviceId: String, continuation: Continuation<*>?): Array<Any?>

        @JvmStatic
        private external fun `$ipp_n$Eb78dd179`(target: Any?, values: Any?)
    }
}
