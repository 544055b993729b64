@file:JvmName("ConstantsKt")

package com.adyen.ipp.core.obfuscation

import ipp_c.Loader

// Filled in by the native library while this file's class is initialized.
@JvmField
public var FUNCTION_GROUP_SPEED: String? = null

/**
 * Runs once at file class initialization; the library must load before any external function here
 * can link.
 */
private val loaded: Unit = run {
    System.loadLibrary("ipp_c")
    Loader.l(-1171331704)
    `$ipp_c$COI`()
}

private external fun `$ipp_c$COI`()
