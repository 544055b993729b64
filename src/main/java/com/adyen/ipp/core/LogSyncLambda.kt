/*
 * Two-argument suspend lambda that carries a map of extras and a RemoteLogger. The public
 * constructor gets a state array from $ipp_c$B8830e828. The arity comes from element 1 and the
 * completion from element 3; element 2 is not read here. After the superclass is built, init
 * passes the instance and the array to $ipp_c$E8830e828. Creation, invocation and the body are all
 * external.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package com.adyen.ipp.core

import com.adyen.ipp.core.logging.internal.RemoteLogger
import ipp_c.Loader
import ipp_c.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

// Native code supplies the superclass arguments and completes initialisation after construction.
internal class LogSyncLambda private constructor(
    @JvmField val extras: Map<*, *>,
    @JvmField val logger: RemoteLogger,
    nativeState: Array<Any?>,
) : SuspendLambda((nativeState[1] as Value).i, nativeState[3] as Continuation<Any?>?),
    Function2<Any?, Any?, Any?> {

    @JvmField
    var scope: Any? = null

    /**
     * Callers must use this constructor; the array it builds sets the superclass arity and
     * completion.
     */
    constructor(extras: Map<*, *>, logger: RemoteLogger, continuation: Continuation<Any?>?) :
        this(extras, logger, `$ipp_c$B8830e828`(extras, logger, continuation))

    /**
     * Runs once the superclass is built, so native code sees a fully constructed object.
     */
    init {
        `$ipp_c$E8830e828`(this, nativeState)
    }

    /**
     * Returns the continuation that the coroutine runtime starts for this lambda.
     */
    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    external override fun invoke(p1: Any?, p2: Any?): Any?

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        // Loads ipp_c during class initialisation and calls Loader.l with a fixed number.
        init {
            System.loadLibrary("ipp_c")
            Loader.l(-1311179630)
        }

        @JvmStatic
        private external fun `$ipp_c$B8830e828`(
            extras: Map<*, *>,
            logger: RemoteLogger,
            continuation: Continuation<*>?,
        ): Array<Any?>

        @JvmStatic
        private external fun `$ipp_c$E8830e828`(target: Any?, nativeState: Any?)
    }
}
