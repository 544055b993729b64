// SuspendLambda is internal to the Kotlin standard library.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.networking

import io.ktor.client.statement.HttpResponseContainer
import io.ktor.util.pipeline.PipelineContext
import ipp_n.Loader
import ipp_n.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

/**
 * Three-argument suspend lambda tied to a KtorAttestationCheckPluginImpl, with native invoke and
 * invokeSuspend. The array must hold at least three entries, with a Value at index 1, or the super
 * call throws before any field exists.
 */
public class ResponseTransformLambda private constructor(
    @JvmField public val plugin: KtorAttestationCheckPluginImpl,
    values: Array<Any?>,
) : SuspendLambda((values[1] as Value).i, values[2] as Continuation<Any?>?),
    Function3<Any?, Any?, Any?, Any?> {

    /**
     * Declared above the init block so that their null initializers run before the native call
     * that receives this instance.
     */
    @JvmField public var pipelineContext: PipelineContext<*, *>? = null

    @JvmField public var response: HttpResponseContainer? = null

    init {
        // Receives the same array that fed the super constructor. Kotlin code here never reads
        // index 0.
        `$ipp_n$E6c5c4742`(this, values)
    }

    // The native initializer supplies the arity and completion passed to the super constructor.
    public constructor(plugin: KtorAttestationCheckPluginImpl, continuation: Continuation<*>?) :
        this(plugin, `$ipp_n$B6c5c4742`(plugin, continuation))

    public override external fun invoke(p1: Any?, p2: Any?, p3: Any?): Any?

    public override external fun invokeSuspend(result: Result<Any?>): Any?

    public companion object {
        init {
            System.loadLibrary("ipp_n")
            Loader.l(9067648)
        }

        @JvmStatic
        private external fun `$ipp_n$B6c5c4742`(
            plugin: KtorAttestationCheckPluginImpl,
            continuation: Continuation<*>?,
        ): Array<Any?>

        @JvmStatic
        private external fun `$ipp_n$E6c5c4742`(target: Any?, values: Any?)
    }
}
