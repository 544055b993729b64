/*
 * Wraps a CardReaderProcessor in a coroutine body that is built and run natively. The public
 * constructor asks a native builder for a state array. The superclass call reads the arity from
 * slot 1 as a Value and the completion from slot 2. The init block then passes the finished
 * instance and the same array back to native code. The companion initializer registers these
 * natives when the class loads, before any constructor can run.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.mvi.CardReaderProcessor
import app.assetbridge.Loader
import app.assetbridge.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

// Suspend lambda whose construction and body are supplied by native code registered through app.assetbridge.Loader.
class CardReaderProcessorCoroutine private constructor(
    @JvmField val processor: CardReaderProcessor,
    state: Array<Any?>
) : SuspendLambda((state[1] as Value).i, state[2] as Continuation<Any?>?), Function2<Any?, Any?, Any?> {
    @JvmField
    var result: Any? = null

    constructor(processor: CardReaderProcessor, completion: Continuation<Any?>?) :
        this(processor, `$solviza$B8bfc3341`(processor, completion))

    init {
        `$solviza$E8bfc3341`(this, state)
    }

    /**
     * Under the SuspendLambda contract, create makes a fresh copy for each new start, and
     * invokeSuspend is where every resumption arrives.
     */
    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    external override fun invoke(p1: Any?, p2: Any?): Any?

    external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            Loader.l(59990118)
        }

        @JvmStatic
        private external fun `$solviza$B8bfc3341`(
            processor: CardReaderProcessor,
            completion: Continuation<Any?>?
        ): Array<Any?>

        @JvmStatic
        private external fun `$solviza$E8bfc3341`(instance: Any?, state: Any?)
    }
}
