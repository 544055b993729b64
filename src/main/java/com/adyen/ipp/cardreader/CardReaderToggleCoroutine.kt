/*
 * Runs a coroutine body that carries an enabled flag and a CardReaderProcessor, with both
 * construction and execution done natively. The public constructor passes both values and the
 * completion to a native builder. That builder's array gives SuspendLambda its arity as a Value in
 * slot 1 and its completion in slot 3. Once the superclass exists, the init block hands the
 * instance and array to a second native routine. The companion's Loader.l call registers both
 * routines at class load.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS", "EXPOSED_PARAMETER_TYPE", "EXPOSED_PROPERTY_TYPE", "EXPOSED_FUNCTION_RETURN_TYPE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.mvi.CardReaderProcessor
import app.assetbridge.Loader
import app.assetbridge.Value
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendLambda

// Suspend lambda whose construction and body are supplied by native code registered through app.assetbridge.Loader.
class CardReaderToggleCoroutine private constructor(
    @JvmField val enabled: Boolean,
    @JvmField val processor: CardReaderProcessor,
    state: Array<Any?>
) : SuspendLambda((state[1] as Value).i, state[3] as Continuation<Any?>?), Function2<Any?, Any?, Any?> {
    /**
     * Starts at 0. JvmField makes it a bare public field that native code can reach without an
     * accessor.
     */
    @JvmField
    var label: Int = 0

    constructor(enabled: Boolean, processor: CardReaderProcessor, completion: Continuation<Any?>?) :
        this(enabled, processor, `$solviza$B8db2ce58`(enabled, processor, completion))

    init {
        `$solviza$E8db2ce58`(this, state)
    }

    external override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit>

    external override fun invoke(p1: Any?, p2: Any?): Any?

    external override fun invokeSuspend(result: Result<Any?>): Any?

    companion object {
        init {
            Loader.l(-207416162)
        }

        @JvmStatic
        private external fun `$solviza$B8db2ce58`(
            enabled: Boolean,
            processor: CardReaderProcessor,
            completion: Continuation<Any?>?
        ): Array<Any?>

        @JvmStatic
        private external fun `$solviza$E8db2ce58`(instance: Any?, state: Any?)
    }
}
