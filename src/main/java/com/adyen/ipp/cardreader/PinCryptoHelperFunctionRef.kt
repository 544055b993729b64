/*
 * Builds a zero-argument function reference around a PIN crypto helper. The public constructor
 * passes the helper to a native call, and entries 1 to 6 of the returned array become the
 * FunctionReferenceImpl arguments, with Value entries unwrapped through .i. Loader.l runs in the
 * companion initializer before either native call.
 */
package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.crypto.NYCPinCryptoHelper
import app.assetbridge.Loader
import app.assetbridge.Value
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Function reference bound to a [NYCPinCryptoHelper].
 *
 * The reference data and [invoke] are provided by native code.
 */
class PinCryptoHelperFunctionRef private constructor(bindings: Array<Any?>) :
    FunctionReferenceImpl(
        (bindings[1] as Value).i,
        bindings[2],
        bindings[3] as Class<*>?,
        bindings[4] as String?,
        bindings[5] as String?,
        (bindings[6] as Value).i,
    ),
    Function0<Any?> {
    companion object {
        init { Loader.l(793823533) }

        @JvmStatic
        private external fun `$solviza$B0d990bc4`(helper: NYCPinCryptoHelper): Array<Any?>

        @JvmStatic
        private external fun `$solviza$E0d990bc4`(target: Any?, bindings: Any?)
    }

    constructor(helper: NYCPinCryptoHelper) : this(`$solviza$B0d990bc4`(helper))

    /**
     * Runs after the superclass constructor, so the reference fields are already set when this
     * object and the same array go to the second native call.
     */
    init {
        `$solviza$E0d990bc4`(this, bindings)
    }

    external override fun invoke(): Any?
}
