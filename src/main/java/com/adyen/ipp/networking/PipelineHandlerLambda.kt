/*
 * Defines a suspend lambda owned by a SecureChannelPluginImpl whose invoke and invokeSuspend are
 * native. The public constructor asks a native builder for a state array. The private constructor
 * then takes the arity from element 1 and the completion from element 2 for SuspendLambda, and
 * init passes the same array to a native binder.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package com.adyen.ipp.networking

import io.ktor.util.pipeline.PipelineContext
import ipp_n.Loader
import ipp_n.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * The array needs at least three elements of the expected types. Otherwise
 * ArrayIndexOutOfBoundsException or ClassCastException is thrown before the instance exists.
 */
public class PipelineHandlerLambda private constructor(
    @JvmField public val owner: SecureChannelPluginImpl,
    `state`: Array<Any?>,
) : SuspendLambda((`state`[1] as Value).i,
    `state`[2] as Continuation<Any?>),
    Function3<Any?, Any?, Any?, Any?> {
    public constructor(owner: SecureChannelPluginImpl, completion: Continuation<Any?>) :
            this(owner, `$ipp_n$B4a32436a`(owner, completion))

    public external override fun invoke(
        context: Any?,
        subject: Any?,
        param2: Any?,
    ): Any?

    public lateinit var context: PipelineContext<*, *>

    public external override fun invokeSuspend(`$result`: Result<Any?>): Any?

    private companion object {
        init {
            System.loadLibrary("ipp_n")
            Loader.l(816568552)
        }

        @JvmStatic
        private external fun `$ipp_n$B4a32436a`(owner: SecureChannelPluginImpl, completion: Continuation<Any?>): Array<Any?>

        @JvmStatic
        private external fun `$ipp_n$E4a32436a`(lambda: Any?, state: Any?)
    }

    init {
        // Native code completes the setup of this instance from the prepared state.
        `$ipp_n$E4a32436a`(this, state)
    }
}
