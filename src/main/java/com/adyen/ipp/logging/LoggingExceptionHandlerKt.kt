@file:JvmName("LoggingExceptionHandlerKt")

package com.adyen.ipp.logging

import ipp_pm.Loader

/**
 * TAG is declared above nativeInit, so its null initializer runs first and cannot overwrite the
 * value set natively.
 */
private var TAG: String? = null

// Loads the native part, which sets TAG.
private val nativeInit: Unit = run {
    Loader.l(1320741860)
    `$ipp_pm$COI`()
}

private external fun `$ipp_pm$COI`()
