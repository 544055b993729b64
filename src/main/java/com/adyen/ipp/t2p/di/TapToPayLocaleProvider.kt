/*
 * Supplies a Locale derived from a Container: native code builds a state array from the container,
 * then receives it back together with this instance to initialize it.
 */
package com.adyen.ipp.t2p.di

import com.adyen.ipp.core.di.Container
import com.adyen.ipp.t2p.domain.usecases.LocaleProvider
import ipp_pttp.Loader
import java.util.Locale

class TapToPayLocaleProvider(container: Container): LocaleProvider {
    /**
     * Being lateinit, reading this before the native initializer assigns it throws
     * UninitializedPropertyAccessException.
     */
    override lateinit var locale: Locale
    init {
        `$ipp_pttp$E504b687f`(this, `$ipp_pttp$B504b687f`(container))
    }

    companion object {
        init {
            System.loadLibrary("ipp_pttp")
            Loader.l(-821756190)
        }

        @JvmStatic
        private external fun `$ipp_pttp$B504b687f`(container: Container): Array<Any?>

        @JvmStatic
        private external fun `$ipp_pttp$E504b687f`(it: Any?, os: Any?)
    }
}
