/*
 * Defines an exception hierarchy whose no-argument and code-taking constructors get their cause
 * and further setup from native functions. Such a constructor first fetches a state array from a
 * native builder. A private constructor then passes one entry of that array to super as the cause
 * and hands the new object plus the same array to a native finisher. Constructors taking an
 * exception skip this path and pass it straight to Exception as the cause.
 */
package com.adyen.ipp.cardreader.crypto

import app.assetbridge.Loader
import java.io.IOException

internal abstract class NYCPinCryptoHelperException : Exception {
    constructor() : this(`$solviza$B6119b3e3`())
    constructor(e: Exception?) : super(e)

    // The native layer prepares the construction state; its first entry is the cause.
    private constructor(state: Array<Any?>) : super(state[0] as Throwable?) {
        `$solviza$E6119b3e3`(this, state)
    }

    class ProtocolException : NYCPinCryptoHelperException {
        constructor() : this(`$solviza$Bf054a4f6`(), 0)
        constructor(code: Int) : this(`$solviza$Bf054a55d`(code), 1)
        constructor(e: IOException?) : super(e)

        // The cause sits at causeIndex of the native state, which also selects the native finisher.
        private constructor(state: Array<Any?>, causeIndex: Int) : super(state[causeIndex] as Exception?) {
            // Index 0 comes only from the no-argument constructor and index 1 only from the code
            // constructor, so each finisher pairs with the builder that made its state.
            if (causeIndex == 0) {
                `$solviza$Ef054a4f6`(this, state)
            } else {
                `$solviza$Ef054a55d`(this, state)
            }
        }

        companion object {
            init {
                Loader.l(1577260571)
            }

            @JvmStatic
            private external fun `$solviza$Bf054a4f6`(): Array<Any?>

            @JvmStatic
            private external fun `$solviza$Bf054a55d`(code: Int): Array<Any?>

            @JvmStatic
            private external fun `$solviza$Ef054a4f6`(target: Any?, state: Any?)

            @JvmStatic
            private external fun `$solviza$Ef054a55d`(target: Any?, state: Any?)
        }
    }

    class NativeException : NYCPinCryptoHelperException()

    companion object {
        /**
         * This companion initializer runs with the class's static initialization, so Loader.l is
         * called before any of the external builders or finishers here.
         */
        init {
            Loader.l(2062745042)
        }

        @JvmStatic
        private external fun `$solviza$B6119b3e3`(): Array<Any?>

        @JvmStatic
        private external fun `$solviza$E6119b3e3`(target: Any?, state: Any?)
    }
}
