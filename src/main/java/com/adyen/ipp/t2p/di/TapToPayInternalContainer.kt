/*
 * Builds the internal container from an array that native code returns, passing its first entry as
 * a Set and the int of its third entry to the Container base, then handing the whole array back to
 * native code once the object exists.
 */
package com.adyen.ipp.t2p.di

import com.adyen.ipp.core.di.Container
import ipp_pttp.Loader
import ipp_pttp.Value

// The constructor arguments and the rest of the state are supplied by the native library.
class TapToPayInternalContainer private constructor(os: Array<Any?>): Container(os[0] as Set<Nothing>, (os[2] as Value).i) {
    private constructor(): this(`$ipp_pttp$Bd644149f`())
    init {
        `$ipp_pttp$Ed644149f`(this, os)
    }

    companion object {
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(1948853484)
            `$ipp_pttp$COI`()
        }

        /**
         * Reading this before it has been assigned throws UninitializedPropertyAccessException.
         */
        @JvmStatic
        lateinit var instance: TapToPayInternalContainer

        @JvmStatic
        private external fun `$ipp_pttp$Bd644149f`(): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pttp$COI`()

        @JvmStatic
        private external fun `$ipp_pttp$Ed644149f`(it: Any?, os: Any?)
    }
}
