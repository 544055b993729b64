/*
 * Wraps a reducer as an adapted suspend function reference that takes a state, an action and a
 * continuation. Setup takes two native steps. First, the reducer becomes a bindings array whose
 * entries 1 to 6 feed the AdaptedFunctionReference constructor, with Value entries unwrapped to
 * ints. Then the init block passes this object and the same array to a second native call.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.mvi.CardReaderReducer
import app.assetbridge.Loader
import app.assetbridge.Value
import kotlin.coroutines.jvm.internal.SuspendFunction
import kotlin.jvm.internal.AdaptedFunctionReference

/**
 * Adapted suspend function reference bound to a [CardReaderReducer].
 *
 * The reference data and [invoke] are provided by native code.
 */
class ReducerFunctionRef private constructor(bindings: Array<Any?>) :
    AdaptedFunctionReference(
        (bindings[1] as Value).i,
        bindings[2],
        bindings[3] as Class<*>?,
        bindings[4] as String?,
        bindings[5] as String?,
        (bindings[6] as Value).i,
    ),
    Function3<Any?, Any?, Any?, Any?>,
    SuspendFunction {
    companion object {
        init { Loader.l(-816104353) }

        @JvmStatic
        private external fun `$solviza$B5298d530`(reducer: CardReaderReducer): Array<Any?>

        @JvmStatic
        private external fun `$solviza$E5298d530`(target: Any?, bindings: Any?)
    }

    /**
     * Entry 0 of the array is never passed to the superclass constructor.
     */
    constructor(reducer: CardReaderReducer) : this(`$solviza$B5298d530`(reducer))

    init {
        `$solviza$E5298d530`(this, bindings)
    }

    external override fun invoke(state: Any?, action: Any?, continuation: Any?): Any?
}
