/*
 * Acts as a Function1 whose setup and body are native. The public constructor gets an argument
 * array from $ipp_pc$B583bec54, the private one builds the FunctionReferenceImpl from it, and init
 * then passes the new object and the array to $ipp_pc$E583bec54.
 */
package com.adyen.ipp.common

import ipp_pc.Loader
import ipp_pc.Value
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * os needs at least seven elements. Indices 1 to 6 feed arity, receiver, owner class, name,
 * signature and flags, and a wrong element type throws ClassCastException.
 */
internal class NativeFunctionReference private constructor(os: Array<Any?>) :
    FunctionReferenceImpl(
        (os[1] as Value).i,
        os[2],
        os[3] as Class<*>,
        os[4] as String,
        os[5] as String,
        (os[6] as Value).i,
    ), Function1<Any?, Any?> {

    constructor(nativeKotlinObject: Any?) : this(`$ipp_pc$B583bec54`(`this` = nativeKotlinObject))

    init {
        `$ipp_pc$E583bec54`(`this` = this, os = os)
    }

    public external override operator fun invoke(p1: Any?): Any?

    private companion object {
        init {
            Loader.l(441690007)
        }

        @JvmStatic
        private external fun `$ipp_pc$B583bec54`(`this`: Any?): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pc$E583bec54`(`this`: Any?, os: Any?)
    }
}
