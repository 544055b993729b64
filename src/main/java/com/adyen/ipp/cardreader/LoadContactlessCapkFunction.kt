/*
 * Wraps the pinpad's contactless key loading as a plain function value, usable wherever a (Pinpad,
 * ByteArray) -> Unit is expected.
 */
package com.adyen.ipp.cardreader

import com.mirivo.pinpad.Pinpad

// Function reference to Pinpad.emv2LoadContactlessCAPK.
object LoadContactlessCapkFunction : (Pinpad, ByteArray) -> Unit {
    override operator fun invoke(pinpad: Pinpad, capk: ByteArray) {
        pinpad.emv2LoadContactlessCAPK(capk)
    }
}
