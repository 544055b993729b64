/*
 * Function reference object standing for Pinpad.emv2LoadContactCAPK; invoke passes the byte array
 * straight to that method on the given pinpad, and instance is one shared object.
 */
package com.adyen.ipp.cardreader

import com.mirivo.pinpad.Pinpad
import kotlin.jvm.functions.Function2
import kotlin.jvm.internal.FunctionReferenceImpl

class PinpadContactCapkLoader: FunctionReferenceImpl(
    2,
    Pinpad::class.java,
    "emv2LoadContactCAPK",
    "emv2LoadContactCAPK([B)V",
    0
), Function2<Pinpad, ByteArray?, Any?> {
    override fun invoke(p0: Pinpad, p1: ByteArray?) {
        p0.emv2LoadContactCAPK(p1)
    }

    companion object {
        @JvmField
        val instance = PinpadContactCapkLoader()
    }
}
