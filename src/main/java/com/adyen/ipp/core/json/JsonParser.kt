package com.adyen.ipp.core.json

import ipp_c.Loader
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder

// Runs when the file class is loaded: loads the native library, which then sets up adyenJson.
private val libraryInit: Unit = run {
    System.loadLibrary("ipp_c")
    Loader.l(1163086796)
    initJsonHook()
}

/**
 * Reading this initializes the file class first, so libraryInit runs before the native getter.
 */
val adyenJson: Json
    external get

private external fun initJsonHook()

// Configuration applied to the builder of adyenJson.
private external fun JsonBuilder.configureJsonBuilder()
