/*
 * A coroutine body over a TapToPayProcessor, whose create, invoke and invokeSuspend are native.
 * The public constructor has native code build an array from the processor and continuation, the
 * superclass is configured from that array, and init then passes the new object and the array back
 * to native code. The companion loads ipp_pttp before any of these calls.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.t2p

import com.adyen.ipp.t2p.mvi.TapToPayProcessor
import ipp_pttp.Loader
import ipp_pttp.Value
import kotlin.jvm.functions.Function2

/**
 * The arity comes from os[1] and the continuation from os[2]; os[0] is not read here.
 */
internal class ProcessorLambda private constructor(
    tapToPayProcessor: TapToPayProcessor,
    os: Array<Any?>,
) : kotlin.coroutines.jvm.internal.SuspendLambda(
    (os[1] as Value).i,
    os[2] as kotlin.coroutines.Continuation<Any?>?
), Function2<Any?, Any?, Any?> {
    external override fun create(receiver: Any?, continuation: kotlin.coroutines.Continuation<*>): kotlin.coroutines.Continuation<Unit>

    external override fun invoke(first: Any?, second: Any?): Any?

    public external override fun invokeSuspend(result: Result<Any?>): Any?

    constructor(tapToPayProcessor: TapToPayProcessor, continuation: kotlin.coroutines.Continuation<Any?>?) : this(tapToPayProcessor, `$ipp_pttp$B68578a11`(tapToPayProcessor, continuation))

    val processor: TapToPayProcessor = tapToPayProcessor
    /**
     * value starts as null, and no Kotlin code here writes it.
     */
    var value: Any? = null

    companion object {
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(2019913212)
        }

        @JvmStatic
        private external fun `$ipp_pttp$B68578a11`(
            tapToPayProcessor: TapToPayProcessor,
            continuation: kotlin.coroutines.Continuation<Any?>?,
        ): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pttp$E68578a11`(target: Any?, os: Any?)
    }

    init {
        `$ipp_pttp$E68578a11`(this, os)
    }
}
