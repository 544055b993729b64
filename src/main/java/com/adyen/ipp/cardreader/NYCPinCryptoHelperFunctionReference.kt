/*
 * Function reference around an NYCPinCryptoHelper, called with no arguments through Function0,
 * with a native invoke. Native code turns the helper into a state array. From state[1] through
 * state[6] the private constructor takes, in order, the arity, receiver, owner class, name,
 * signature and flags for FunctionReferenceImpl, and the init block passes the object and the
 * array back.
 */
package com.adyen.ipp.cardreader

import com.adyen.ipp.cardreader.crypto.NYCPinCryptoHelper
import app.assetbridge.Loader
import app.assetbridge.Value
import kotlin.jvm.internal.FunctionReferenceImpl

class NYCPinCryptoHelperFunctionReference private constructor(state: Array<Any?>) :
    FunctionReferenceImpl((state[1] as Value).i,
                          state[2],
                          state[3] as Class<*>,
                          state[4] as String,
                          state[5] as String,
                          (state[6] as Value).i),
    Function0<Any?> {

    // The native code supplies the superclass arguments and completes the construction.
    constructor(helper: NYCPinCryptoHelper) : this(`$solviza$B0be43325`(helper))

    init {
        `$solviza$E0be43325`(this, state)
    }

    external override operator fun invoke(): Any?

    companion object {
        init {
            // Runs during class initialization, ahead of both native construction calls.
            Loader.l(-785121094)
        }

        @JvmStatic
        private external fun `$solviza$B0be43325`(helper: NYCPinCryptoHelper): Array<Any?>

        @JvmStatic
        private external fun `$solviza$E0be43325`(target: Any?, state: Any?)
    }
}
