/*
 * Registers a Provider as a startup agent through native code, and the first call loads ipp_c via
 * file-class initialization.
 */
@file:JvmName("StartupRegistryKt")

package com.adyen.ipp.core.startup

import com.adyen.ipp.core.di.Provider
import ipp_c.Loader

public external fun <T : StartupAgent> Provider<T>.registerAsStartupAgent()

private val loaded: Unit = run {
    System.loadLibrary("ipp_c")
    Loader.l(993600870)
    `$ipp_c$COI`()
}

private external fun `$ipp_c$COI`()
