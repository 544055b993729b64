@file:JvmName("ComposableSingletons\$StandardPresentCardScreenKt")

package com.adyen.ipp.t2p.ui.composable.present.standard

import ipp_pttp.Loader

// Loads the native library and binds this class's natives when the class is initialized.
private val nativeInit = run {
    // The library is loaded first so that the external binding call below can link.
    System.loadLibrary("ipp_pttp")
    Loader.l(-1879690053)
    // Must follow loadLibrary: calling an external function before its library is loaded throws
    // UnsatisfiedLinkError.
    `$ipp_pttp$COI`()
}

private external fun `$ipp_pttp$COI`()
