@file:JvmName("NativeLoaderKt")

package com.adyen.ipp.networking.api

/**
 * Loads the networking module's native library; loading it again does nothing.
 */
fun loadNative() {
    System.loadLibrary("ipp_n")
}
