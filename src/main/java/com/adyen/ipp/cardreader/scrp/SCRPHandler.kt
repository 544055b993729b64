/*
 * Binds a Pinpad and its serial to a handler whose operations are external. The constructor
 * arguments go to `$solviza$B7d125c10`, and the result goes to `$solviza$E7d125c10`. The three
 * fields start null and hold only what that second call assigns. The companion can build listeners
 * that route pinpad events into the static external overload taking a handler.
 */
package com.adyen.ipp.cardreader.scrp

import com.mirivo.pinpad.Pinpad
import app.assetbridge.Loader

class SCRPHandler(pinpad: Pinpad, pinpadSerial: String) {
    @JvmField
    var pinpad: Pinpad? = null

    @JvmField
    var pinpadSerial: String? = null

    @JvmField
    var displayPinListener: DisplayPINListener? = null

    init {
        val os = `$solviza$B7d125c10`(pinpad, pinpadSerial)
        `$solviza$E7d125c10`(this, os)
    }

    external fun a(p0: ByteArray?, p1: ByteArray?, p2: ByteArray?): SCRPAuthenticationKeysResponseImpl?

    external fun a(numberOfPinDigits: Int, pinBlockCipher: ByteArray?, pekCipher: ByteArray?)

    external fun a(message: String?)

    external fun a(): ByteArray?

    external fun b(): AttestationDataImpl?

    companion object {
        // Loader.l runs before `$solviza$COI`, and both run once, when the class is initialized.
        init {
            Loader.l(836614227)
            `$solviza$COI`()
        }

        @JvmStatic
        private external fun `$solviza$B7d125c10`(pinpad: Pinpad?, pinpadSerial: String?): Array<Any?>

        // Forwards pinpad events to the native handler for the given instance.
        @JvmStatic
        private fun `$solviza$C932823e4`(handler: SCRPHandler): Pinpad.POGListener {
            // Each returned listener captures the handler it was built for and passes event,
            // status and data through unchanged.
            return Pinpad.POGListener { event, status, data -> a(handler, event, status, data) }
        }

        @JvmStatic
        private external fun `$solviza$COI`()

        @JvmStatic
        private external fun `$solviza$E7d125c10`(target: Any?, state: Any?)

        @JvmStatic
        external fun a(handler: SCRPHandler?, event: Int, status: Int, data: ByteArray?)

        @JvmStatic
        external fun a(handler: SCRPHandler?, tag: Int, data: ByteArray?, length: Int): ByteArray?
    }
}
