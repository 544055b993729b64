/*
 * Two-argument suspend lambda that holds a one-argument function, block, plus a label. The public
 * constructor passes block and the continuation to $ipp_c$B84d6d030, which returns a state array.
 * SuspendLambda takes its arity from element 1 and its completion from element 2. init then gives
 * the instance and the array to $ipp_c$E84d6d030. create, invoke and invokeSuspend are external.
 * The companion loads ipp_c when the class is initialised, before any of these native calls.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "UNCHECKED_CAST")

package com.adyen.ipp.core

import ipp_c.Loader
import ipp_c.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

// Native code supplies the superclass arguments and completes initialisation after construction.
class SuspendActionLambda private constructor(
    @JvmField val block: Function1<*, *>,
    nativeState: Array<Any?>,
) : SuspendLambda((nativeState[1] as Value).i, nativeState[2] as Continuation<Any?>?),
    Function2<Any?, Any?, Any?> {

    @JvmField
    var label: Int = 0

    /**
     * Callers use this constructor; the array it builds is consumed by the private one.
     */
    constructor(block: Function1<*, *>, continuation: Continuation<Any?>?) :
        this(block, `$ipp_c$B84d6d030`(block, continuation))

    /**
     * Runs after the superclass constructor has finished.
     */
    init {
        `$ipp_c$E84d6d030`(this, nativeState)
    }

    /**
     * Returns the continuation the coroutine runtime starts for this lambda.
     */
    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    external override fun invoke(p1: Any?, p2: Any?): Any?

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            System.loadLibrary("ipp_c")
            Loader.l(1374799224)
        }

        @JvmStatic
        private external fun `$ipp_c$B84d6d030`(block: Function1<*, *>, continuation: Continuation<*>?): Array<Any?>

        @JvmStatic
        private external fun `$ipp_c$E84d6d030`(target: Any?, nativeState: Any?)
    }
}
