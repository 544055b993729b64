/*
 * Two-argument suspend lambda around a RemoteLogger. The public constructor asks $ipp_c$B9db7a1c0
 * for a state array. The private constructor reads the arity from element 1 and the completion
 * from element 2, then passes them to SuspendLambda. init then hands this instance and the same
 * array to $ipp_c$E9db7a1c0. create, invoke and invokeSuspend are all external. The companion's
 * loadLibrary runs during class initialisation, so the native functions are bound before the
 * constructor calls them.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package com.adyen.ipp.core

import com.adyen.ipp.core.logging.internal.RemoteLogger
import ipp_c.Loader
import ipp_c.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

// Native code supplies the superclass arguments and completes initialisation after construction.
internal class LogFlushLambda private constructor(
    @JvmField val logger: RemoteLogger,
    nativeState: Array<Any?>,
) : SuspendLambda((nativeState[1] as Value).i, nativeState[2] as Continuation<Any?>?),
    Function2<Any?, Any?, Any?> {

    @JvmField
    var scope: Any? = null

    @JvmField
    var spilled: Any? = null

    @JvmField
    var spilledLogger: RemoteLogger? = null

    @JvmField
    var label: Int = 0

    @JvmField
    var pending: Any? = null

    /**
     * This is the only way in from outside; the array it produces is what the private constructor
     * expects.
     */
    constructor(logger: RemoteLogger, continuation: Continuation<Any?>?) :
        this(logger, `$ipp_c$B9db7a1c0`(logger, continuation))

    /**
     * Runs after the superclass has been built, so native code receives a fully constructed
     * object.
     */
    init {
        `$ipp_c$E9db7a1c0`(this, nativeState)
    }

    /**
     * Produces the continuation that the coroutine machinery starts for the lambda.
     */
    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    external override fun invoke(p1: Any?, p2: Any?): Any?

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        // Loads ipp_c and calls Loader.l with a fixed number.
        init {
            System.loadLibrary("ipp_c")
            Loader.l(1103812485)
        }

        @JvmStatic
        private external fun `$ipp_c$B9db7a1c0`(logger: RemoteLogger, continuation: Continuation<*>?): Array<Any?>

        @JvmStatic
        private external fun `$ipp_c$E9db7a1c0`(target: Any?, nativeState: Any?)
    }
}
