@file:JvmName("DevNative")

package ca.dalrerix.agnos.impl

import android.content.Context
import java.io.IOException

// Bridge between the native library and Dev; the external functions keep the names bound by the library

fun forwardDevEvent(dev: Any, data: ByteArray) {
    // dev is the object given to a1. Any other type throws ClassCastException.
    val vDev = dev as Dev
    vDev.handleDevEvent(data)
}

@Throws(IOException::class)
fun forwardDevRequest(dev: Any, data: ByteArray): ByteArray? {
    val vDev = dev as Dev
    return vDev.handleDevRequest(data)
}

/**
 * JvmName fixes the class name DevNative, which the native bindings for these functions rely on.
 */
external fun a1(dev: Any, context: Context): Int
external fun a2(): ByteArray
external fun a3(): ByteArray
external fun a4(): ByteArray
external fun a5()
external fun a6(timeout: Int): Int
external fun a7(keyIn: Boolean)
