/*
 * Implements SensitiveDataHolderRegistry with its getter and registration in the ipp_c native
 * library. The companion initializer loads that library during class initialization, before the
 * constructor calls the native state functions.
 */
package com.adyen.ipp.core.sensitivedata

import ipp_c.Loader

public class DefaultSensitiveDataHolderRegistry public constructor() : SensitiveDataHolderRegistry {

    /**
     * Starts null, and nothing in this class's Kotlin code assigns it.
     */
    @JvmField
    public var providers: LinkedHashSet<() -> SensitiveDataHolder>? = null

    init {
        // The native library builds the initial state and applies it to this instance.
        val state = `$ipp_c$B48e1b719`()
        `$ipp_c$E48e1b719`(this, state)
    }

    public override val sensitiveDataHolderProviders: Set<() -> SensitiveDataHolder>
        external get

    public external override fun registerSensitiveDataHolderProvider(sensitiveDataHolderProvider: () -> SensitiveDataHolder)

    private companion object {
        init {
            System.loadLibrary("ipp_c")
            Loader.l(-1911779438)
        }

        @JvmStatic
        private external fun `$ipp_c$B48e1b719`(): Array<Any?>

        @JvmStatic
        private external fun `$ipp_c$E48e1b719`(owner: Any?, state: Any?)
    }

}
