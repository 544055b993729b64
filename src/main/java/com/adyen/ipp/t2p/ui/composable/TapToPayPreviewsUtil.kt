package com.adyen.ipp.t2p.ui.composable

import com.adyen.ipp.api.internal.payment.ui.DisplayAmount
import ipp_pttp.Loader

@JvmField
var sampleAmount: DisplayAmount? = null

@JvmField
var previewCount: Int = 0

private external fun `$ipp_pttp$COI`()

// Declared after the fields so the values assigned by native code are kept.
private val nativeLibraryLoaded: Unit = run {
    // The library must be loaded before Loader.l, and Loader.l must run before the native call
    // below.
    System.loadLibrary("ipp_pttp")
    Loader.l(72122070)
    `$ipp_pttp$COI`()
}
