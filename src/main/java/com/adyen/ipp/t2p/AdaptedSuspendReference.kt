/*
 * Defines a two-argument function reference that also counts as a suspend function, with its
 * metadata and its invoke supplied by the ipp_pttp native library. Building one runs native code
 * twice: once to produce the metadata array, and once in init with the finished object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.adyen.ipp.t2p

import ipp_pttp.Loader
import ipp_pttp.Value
import kotlin.coroutines.jvm.internal.SuspendFunction
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.AdaptedFunctionReference

/**
 * The superclass reads the arity from os[1], the receiver from os[2], the owner class from os[3],
 * the name from os[4], the signature from os[5] and the flags from os[6]; os[0] is not read here.
 */
internal class AdaptedSuspendReference private constructor(os: Array<Any?>) :
    AdaptedFunctionReference(
        (os[1] as Value).i,
        os[2],
        os[3] as Class<*>,
        os[4] as String,
        os[5] as String,
        (os[6] as Value).i
    ),
    Function2<Any?, Any?, Any?>, SuspendFunction {

    constructor(obj: Any?) : this(`$ipp_pttp$Bf116ea07`(obj))

    external override fun invoke(first: Any?, second: Any?): Any?

    companion object {
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(-942468840)
        }

        @JvmStatic
        private external fun `$ipp_pttp$Bf116ea07`(obj: Any?): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pttp$Ef116ea07`(target: Any?, os: Any?)
    }

    init {
        `$ipp_pttp$Ef116ea07`(this, os)
    }
}
