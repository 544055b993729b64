@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.networking

import com.adyen.ipp.networking.api.channel.SecureChannelInterceptor
import io.ktor.util.pipeline.PipelineContext
import ipp_n.Loader
import ipp_n.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/*
 * Takes the result of the native constructor part; element 1 holds the arity, element 3 the completion.
 */
class SecureChannelInterceptLambda private constructor(
    @JvmField val handler: SecureChannelPluginImpl,
    @JvmField val interceptor: SecureChannelInterceptor,
    state: Array<Any?>
) : SuspendLambda((state[1] as Value).i, state[3] as Continuation<Any?>?), Function3<Any?, Any?, Any?, Any?> {

    /**
     * The state array must carry a Value at index 1 and a Continuation or null at index 3. Both
     * are cast in the superclass call.
     */
    constructor(
        handler: SecureChannelPluginImpl,
        interceptor: SecureChannelInterceptor,
        completion: Continuation<*>?
    ) : this(handler, interceptor, `$ipp_n$Bc73e51d9`(handler, interceptor, completion))

    companion object {

        /**
         * Static library initialization sequence.
         */
        init {
            // Loading must precede Loader.l and the external constructor parts.
            System.loadLibrary("ipp_n")
            Loader.l(631240611)
        }

        /**
         * Native part of the constructor, run before the superclass constructor.
         */
        @JvmStatic
        private external fun `$ipp_n$Bc73e51d9`(
            handler: SecureChannelPluginImpl?,
            interceptor: SecureChannelInterceptor?,
            completion: Continuation<*>?): Array<Any?>

        /**
         * Native part of the constructor, run after the superclass constructor.
         */
        @JvmStatic
        private external fun `$ipp_n$Ec73e51d9`(owner: Any?, state: Any?)
    }

    @JvmField var state: Int = 0

    @JvmField var context: PipelineContext<*, *>? = null
    @JvmField var result: Any? = null

    /**
     * Here state names the constructor's array, which shadows the Int property. This block runs
     * after the state, context and result initializers, so it cannot be overwritten by them.
     */
    init {
        `$ipp_n$Ec73e51d9`(this, state)
    }

    external override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any?

    public external override fun invokeSuspend(result: Result<Any?>): Any?

}
