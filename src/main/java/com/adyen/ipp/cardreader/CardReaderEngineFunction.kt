/*
 * Wraps a CardReaderEngine as a two-argument suspend function reference whose invoke is native.
 * The secondary constructor passes the engine to a native builder whose returned array feeds the
 * superclass call, and the init block then passes the new object and the same array to a second
 * native routine.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.engine.CardReaderEngine

import app.assetbridge.Loader
import app.assetbridge.Value

import kotlin.coroutines.jvm.internal.SuspendFunction
import kotlin.jvm.internal.FunctionReferenceImpl

// The superclass arguments are supplied by native code.
class CardReaderEngineFunction private constructor(
    os: Array<Any?>
) : FunctionReferenceImpl(
    (os[1] as Value).i,
    os[2],
    os[3] as Class<*>,
    os[4] as String,
    os[5] as String,
    (os[6] as Value).i
), Function2<Any?, Any?, Any?>, SuspendFunction {

    /**
     * Elements 1 to 6 are cast to Value, Class and String, so a shorter array or a wrong element
     * type throws during construction.
     */
    constructor(engine: CardReaderEngine) : this(`$solviza$Be6d340cc`(engine))

    init {
        `$solviza$Ee6d340cc`(this, os)
    }
    
    external override fun invoke(p0: Any?, p1: Any?): Any?

    companion object {
        init {
            // Runs at class initialization, so native code is loaded before any constructor or
            // external call.
            Loader.l(-693685354)
        }

        @JvmStatic
        private external fun `$solviza$Be6d340cc`(p0: CardReaderEngine): Array<Any?>

        @JvmStatic
        private external fun `$solviza$Ee6d340cc`(p0: Any?, p1: Any?)
    }
}
