/*
 * Three-argument suspend lambda bound to a SecureChannelPluginImpl, a SecureChannelInterceptor and
 * an HttpClient, with invoke and invokeSuspend in native code; it carries a Ktor PipelineContext
 * field. Construction is split so native code runs both before SuspendLambda is built, producing
 * the state array that supplies arity and completion, and after, receiving that array with the new
 * object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.networking

import com.adyen.ipp.networking.api.channel.SecureChannelInterceptor
import io.ktor.client.HttpClient
import io.ktor.util.pipeline.PipelineContext
import ipp_n.Loader
import ipp_n.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/*
 * Takes the result of the native constructor part; element 1 holds the arity, element 4 the completion.
 */
class SecureChannelPipelineLambda private constructor(
    @JvmField val handler: SecureChannelPluginImpl,
    @JvmField val interceptor: SecureChannelInterceptor,
    @JvmField val client: HttpClient,
    state: Array<Any?>
) : SuspendLambda((state[1] as Value).i, state[4] as Continuation<Any?>?), Function3<Any?, Any?, Any?, Any?> {

    /**
     * The native call is evaluated before any superclass constructor, so it sees only the four
     * arguments and not this object.
     */
    constructor(
        handler: SecureChannelPluginImpl,
        interceptor: SecureChannelInterceptor,
        client: HttpClient,
        completion: Continuation<*>?
    ) : this(handler, interceptor, client, `$ipp_n$B8f458df8`(handler, interceptor, client, completion))

    companion object {

        /**
         * Static library initialization sequence.
         */
        init {
            // Loaded before Loader.l, since companion initializers run in order when the class is
            // first initialized.
            System.loadLibrary("ipp_n")
            Loader.l(-1981164230)
        }

        /**
         * Native part of the constructor, run before the superclass constructor.
         */
        @JvmStatic
        private external fun `$ipp_n$B8f458df8`(
            handler: SecureChannelPluginImpl?,
            interceptor: SecureChannelInterceptor?,
            client: HttpClient?,
            completion: Continuation<*>?): Array<Any?>

        /**
         * Native part of the constructor, run after the superclass constructor.
         */
        @JvmStatic
        private external fun `$ipp_n$E8f458df8`(owner: Any?, state: Any?)
    }

    /**
     * These initializers run before the init block below, so values native code sets during init
     * are not reset.
     */
    @JvmField var state: Int = 0

    @JvmField var context: PipelineContext<*, *>? = null

    init {
        // Here state is the constructor's array parameter, which shadows the Int field of the same
        // name.
        `$ipp_n$E8f458df8`(this, state)
    }

    /**
     * Function3 entry point for a call with three arguments; its body is native.
     */
    external override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any?

    public external override fun invokeSuspend(result: Result<Any?>): Any?

}
