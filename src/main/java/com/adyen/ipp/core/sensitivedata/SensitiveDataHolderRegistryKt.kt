/*
 * Registers a Provider as a sensitive-data holder through native code. The first call initializes
 * this file's class, which loads ipp_c beforehand.
 */
@file:JvmName("SensitiveDataHolderRegistryKt")

package com.adyen.ipp.core.sensitivedata

import com.adyen.ipp.core.di.Provider
import ipp_c.Loader

public external fun <T : SensitiveDataHolder> Provider<T>.registerAsSensitiveDataHolder()

private val loaded: Unit = run {
    System.loadLibrary("ipp_c")
    Loader.l(1774906923)
    `$ipp_c$COI`()
}

private external fun `$ipp_c$COI`()
