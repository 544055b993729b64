@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.networking

import io.ktor.util.pipeline.PipelineContext
import ipp_n.Loader
import ipp_n.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/*
 * Takes the result of the native constructor part; element 1 holds the arity, element 2 the completion.
 */
class FetchPipelineLambda private constructor(
    @JvmField val handler: SecureChannelPluginImpl,
    state: Array<Any?>
) : SuspendLambda((state[1] as Value).i, state[2] as Continuation<Any?>?), Function3<Any?, Any?, Any?, Any?> {

    /**
     * The state array must hold a Value at index 1 and a Continuation or null at index 2.
     * Otherwise the superclass casts throw ClassCastException.
     */
    constructor(
        handler: SecureChannelPluginImpl,
        completion: Continuation<*>?
    ) : this(handler, `$ipp_n$B4513b98d`(handler, completion))

    companion object {

        /**
         * Static library initialization sequence.
         */
        init {
            // Loading must precede Loader.l and the constructor parts.
            System.loadLibrary("ipp_n")
            Loader.l(-1585960638)
        }

        /**
         * Native part of the constructor, run before the superclass constructor.
         */
        @JvmStatic
        private external fun `$ipp_n$B4513b98d`(
            handler: SecureChannelPluginImpl?,
            completion: Continuation<*>?
        ): Array<Any?>

        /**
         * Native part of the constructor, run after the superclass constructor.
         */
        @JvmStatic
        private external fun `$ipp_n$E4513b98d`(owner: Any?, state: Any?)
    }

    @JvmField var context: PipelineContext<*, *>? = null

    /**
     * Placed after context, so its null initializer runs first and cannot reset what the library
     * sets.
     */
    init {
        `$ipp_n$E4513b98d`(this, state)
    }

    /**
     * The three-argument form matches a Ktor pipeline interceptor: context, subject, continuation.
     */
    external override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any?

    public external override fun invokeSuspend(result: Result<Any?>): Any?

}
