/*
 * A no-argument function reference bound to a Provider. Elements 1 to 6 of a native state array
 * fill FunctionReferenceImpl's arity, receiver, owner class, name, signature and flags, in that
 * order. The public constructor builds the array with $ipp_c$Bb750c073. init then passes the
 * instance and array to $ipp_c$Eb750c073. invoke is external.
 */
package com.adyen.ipp.core

import com.adyen.ipp.core.di.Provider
import ipp_c.Loader
import ipp_c.Value
import kotlin.jvm.internal.FunctionReferenceImpl

// Native code supplies the superclass arguments and completes initialisation after construction.
class ProviderFactoryReference private constructor(
    nativeState: Array<Any?>,
) : FunctionReferenceImpl(
    (nativeState[1] as Value).i,
    nativeState[2],
    nativeState[3] as Class<*>,
    nativeState[4] as String,
    nativeState[5] as String,
    (nativeState[6] as Value).i,
),
    Function0<Any?> {

    /**
     * The only public entry; the provider goes to native code, which returns the state array.
     */
    constructor(provider: Provider<*>) : this(`$ipp_c$Bb750c073`(provider))

    init {
        `$ipp_c$Eb750c073`(this, nativeState)
    }

    external override fun invoke(): Any?

    companion object {
        // Loads ipp_c and calls Loader.l with a fixed number before any constructor runs.
        init {
            System.loadLibrary("ipp_c")
            Loader.l(-485208608)
        }

        @JvmStatic
        private external fun `$ipp_c$Bb750c073`(provider: Provider<*>): Array<Any?>

        @JvmStatic
        private external fun `$ipp_c$Eb750c073`(target: Any?, nativeState: Any?)
    }
}
