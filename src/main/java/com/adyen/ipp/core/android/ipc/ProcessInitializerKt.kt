/*
 * Holds the native library names that ProcessInitializer tries to load, in this order.
 */
package com.adyen.ipp.core.android.ipc

/**
 * The union of the three sets keeps nine distinct names, and a repeated name would appear only
 * once.
 */
internal val nativeLibraries = setOf("ipp_c", "ipp_l", "ipp_n") +
    setOf("ipp_maa", "ipp_pc", "ipp_pm") +
    setOf("solviza", "ipp_pttp", "ipp_saf")
