/*
 * A coroutine body over a TapToPayProcessor and a Boolean, whose create, invoke and invokeSuspend
 * are native. Construction calls two native functions in order: the first builds an array from the
 * arguments, and its entries configure the superclass; the second receives the new object and that
 * array in init. The companion loads ipp_pttp first, so both are available before any constructor
 * runs.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.t2p

import com.adyen.ipp.t2p.mvi.TapToPayProcessor
import ipp_pttp.Loader
import ipp_pttp.Value
import kotlin.jvm.functions.Function2

/**
 * Takes the arity from os[1] and the continuation from os[3]; os[0] and os[2] are not read here.
 */
internal class ProcessorFlagLambda private constructor(
    flag: Boolean,
    tapToPayProcessor: TapToPayProcessor,
    os: Array<Any?>,
) : kotlin.coroutines.jvm.internal.SuspendLambda(
    (os[1] as Value).i,
    os[3] as kotlin.coroutines.Continuation<Any?>?
), Function2<Any?, Any?, Any?> {
    external override fun create(receiver: Any?, continuation: kotlin.coroutines.Continuation<*>): kotlin.coroutines.Continuation<Unit>

    external override fun invoke(first: Any?, second: Any?): Any?

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    constructor(flag: Boolean, tapToPayProcessor: TapToPayProcessor, continuation: kotlin.coroutines.Continuation<Any?>?) : this(flag, tapToPayProcessor, `$ipp_pttp$B6867640a`(flag, tapToPayProcessor, continuation))

    val enabled: Boolean = flag
    val processor: TapToPayProcessor = tapToPayProcessor
    /**
     * counter starts at 0, and no Kotlin code here changes it.
     */
    var counter: Int = 0

    companion object {
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(1013634243)
        }

        @JvmStatic
        private external fun `$ipp_pttp$B6867640a`(
            flag: Boolean,
            tapToPayProcessor: TapToPayProcessor,
            continuation: kotlin.coroutines.Continuation<Any?>?,
        ): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pttp$E6867640a`(target: Any?, os: Any?)
    }

    init {
        `$ipp_pttp$E6867640a`(this, os)
    }
}
